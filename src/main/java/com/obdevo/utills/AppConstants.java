/*
 * Holds the app's shared constants as public static fields in one class, with no methods. Relative
 * endpoint paths sit beside BASE_URL, and the payment result URLs are built by joining the two
 * when the class is compiled. Most other fields are keys, server status and type codes kept as
 * strings, user-facing messages and titles, and Android request codes. Several names share one
 * value, such as "user_id", "default" or "1", so a value alone does not say which constant
 * produced it. Fields without final can be reassigned at run time by any class, and every reader
 * then sees the new value.
 */
package com.obdevo.utills;

import android.Manifest;

import java.util.Random;

public class AppConstants {

    public static final String APP_NAME = "DryFrruitWala";
    /**
     * Ends with a slash, so a relative path joins to it with plain concatenation, as SUCCESS_URL
     * does below. Because it is a final String set from a literal, each concatenation that uses it
     * is a compile-time constant.
     */
    public static final String BASE_URL = "https://api.shop.example/dryfruit/";

    /**
     * This path, URL_ABOUT_US, URL_FAQ and a few others below lack final, so any class may
     * overwrite them at run time and they are not inlined into other classes. Check for such
     * assignments before changing their values.
     */
    public static String URL_SIGN_IN = "user/login";
    public static String URL_ABOUT_US = "user/about_us";
    public static String URL_FAQ = "user/faq";
    public static final String URL_CONTACT_US = "user/contact/us";
    /**
     * Absolute base for a different host than BASE_URL, kept apart from the relative paths around
     * it.
     */
    public static final String FB_BASE_URL = "http://graph.facebook.com/";
    public static final String URL_SIGN_UP = "user/signup";
    public static final String URL_OTP = "user/verify/otp";
    public static final String RESEND_OTP = "user/resend/otp";
    public static final String URL_VERIFY_USER = "user/verify";
    public static final String URL_VERIFY_USER_AFTER = "user/update/profile_status";
    public static String URL_ADD_NEW_ADDRESS = "user/add/address";
    public static String URL_CHANGE_PASSWORD = "user/change/password";
    public static final String URL_CATEGORY = "categories";
    public static final String URL_PARENT_CATEGORY = "parent_categories";
    public static final String URL_SUB_CATEGORIES = "sub_categories";
    public static String URL_PRODUCTS = "products";
    public static final String URL_SEARCH = "search/product";
    public static final String URL_RESET_PASSWORD = "user/set/password";
    public static final String URL_TERMS_AND_CONDITION = "user/terms";
    public static final String URL_LIST_USER_ORDERS = "user/orders";
    public static final String URL_GET_ADDRESSES = "/user/get/address";
    public static final String URL_STATES = "/states";

    public static final String URL_REMOVE_ADDRESSS = "user/remove/address";
    public static final String URL_EDIT_ADDRESS = "user/edit/address";

    public static final String URL_ADD_TO_CART = "user/add/cart";
    public static final String URL_SHOW_CART = "user/show/cart";
    public static final String URL_UPDATE_ACCOUNT = "user/update/account";
    public static String URL_TRANSACTION = "transaction/insert";
    public static String URL_UPDATE_TRANSACTION = "transaction/update";
    /**
     * Written as a full URL rather than a relative path. Its text equals BASE_URL +
     * "user/make-hash", but it is spelled out, so a change to BASE_URL does not carry over to it.
     */
    public static final String URL_MAKE_HASH = "https://api.shop.example/dryfruit/user/make-hash";
    public static final String URL_REMOVE_CART = "user/delete/cart";

    public static final String URL_CANCEL_COMPLETE_ORDER = "user/cancel/complete/order";
    public static final String URL_CANCEL_ORDER = "user/cancel/order";
    public static final String FAILURE_URL_WITHOUT_BASE = "transaction/paymentFailure";
    public static final String SUCCESS_URL_WITHOUT_BASE = "transaction/paymentSuccess";
    public static final String SUCCESS_URL = BASE_URL+SUCCESS_URL_WITHOUT_BASE;
    public static final String FAILURE_URL = BASE_URL+FAILURE_URL_WITHOUT_BASE;
    public static final String CANCEL_URL = BASE_URL+"transaction/paymentCancel";
    public static String URL_SOCIAL_LOGIN = "user/login/social";


    /**
     * Packing type codes held as strings. The three values differ, so each one selects a single
     * packing style, and any comparison against them must use string equality.
     */
    public static final String AIR_TIGHT_PACKING = "6";
    public static final String BOX_PACKING = "5";
    public static final String BUCKET_PACKING = "7";

    /**
     * A double, so fractional quantities compare against it without a cast. With MIN_QUANTITY set
     * to 0.25 further down, a check against both bounds accepts 0.25 up to 1000.
     */
    public static final double MAX_QUANTITY = 1000;
    public static final String MSG_ERROR_FETCH_PROFILE = "Can't fetch your profile info please try later.";
    public static final String MSG_UPDATING_PASSWORD = "Please wait changing your password.";
    /**
     * Two payment endpoints that differ only in host. Which one a request uses is decided by the
     * code that reads it.
     */
    public static final String PAYU_URL = "https://secure.payu.in/_payment";
    public static final String PAYU_TEST_URL = "https://test.payu.in/_payment";

    // Google project id
    public static final String GCM_KEY = "YOUR_GCM_SENDER_ID";
    public static final String CODE = "code";
    public static final String MSG = "msg";

    /**
     * CODE_SUCCESS, CODE_MISSINGPARAM_ERROR and INVALID_REMEMBER_TOKEN are "1", "0" and "2".
     * CODE_OTP_NOT_VERIFIED is "3" and CODE_MOBILE_NOT_REGISTERED is "4" further down. All five
     * codes differ and are strings, so a comparison must be written like
     * CODE_SUCCESS.equals(value), not as an int test.
     */
    public static final String CODE_SUCCESS = "1";
    public static final String CODE_MISSINGPARAM_ERROR = "0";
    public static final String INVALID_REMEMBER_TOKEN = "2";

    public static final String CASE_SOCIAL = "case_social";

    // logs tags
    public static final String LOG_IN = "LOGIN";
    public static final String SIGN_UP = "SIGNUP";
    public static final String URL = "url";

    /**
     * Language names as plain strings. String equals is case-sensitive, so "english" would not
     * match LANG_ENG.
     */
    public static final String LANG_ENG = "English";
    public static final String LANG_HN = "Hindi";

    // Request Codes
    public static final int PICK_IMAGE_FRM_GALLERY = 222;
    /**
     * The int request codes in this class are 222, 333, 778 (REQUEST_CODE_ADD_NEW_ADDRES) and 1000
     * (RC_PERMISSION_READ_SMS). All four differ, so a handler that switches on the returned code
     * can tell each request apart.
     */
    public static final int REQUEST_CAMERA = 333;

    // message constant
    public static final String MSG_LOG_OUT = "Do you really want to LogOut?";
    /**
     * User-facing texts are hard-coded in English here instead of in Android string resources, so
     * changing their wording means editing this class.
     */
    public static final String MSG_FB_LOAD_PROFILE = "Loading profile info..";
    public static final String MSG_ABOUT_US = "Please wait Loading About Us";
    public static final String MSG_CONTACT_US = "Please wait.";
    public static final String MSG_ABOUT_FAQ = "Please wait Loading Frequently Asked Questions";
    public static final String MSG_TC = "Please wait loading terms and conditions.";
    public static final String MSG_SIGNIN = "Please wait it's take few seconds to sign in you.";
    public static final String MSG_SIGNUP_SERVICE = "Please wait it's take few second to register you.";
    public static final String MSG_INVALID_PIN = "Please enter a valid pin";
    public static final String MSG_INVALID_CITY = "Please slelect a city";
    public static final String MSG_INVALID_STATE = "Please select a state";
    public static final String MSG_INVALID_LOCALITY = "Please enter a locality.";
    public static final String MSG_INVALID_PASSWORD = "Password can't be empty.";
    public static String MSG_INVALID_CNF_PASSWORD = "Please enter valid confirm password.";
    public static final String MSG_INVALID_EMAIL = "Please enter a valid email id.";
    public static final String MSG_INVALID_PHONE = "Please enter a valid phone.";
    public static final String MSG_INVALID_ADDRESS = "Please enter valid address.";
    public static String MSG_INVALID_OTP = "Please enter valid one time password.";
    public static final String MSG_INVALID_QUANTITY = "Please enter valid quantity";
    public static final String MSG_GREATER_QUANTITY = "Please enter quanitity greater then or equal to 1000kg.";
    public static final String MSG_MIN_QUANTITY = "Please enter quantity can't be less then .25 gm.";
    public static final String MSG_ADDING_ADDRESS = "Please wait adding your address.";
    public static final String MSG_LOADING_CHANGE_PASSWORD = "Please wait changin your password";
    public static final String MSG_LOADING_CATEGORIES = "Please wait loading categories";
    public static final String MSG_CART = "Loading cart details.";
    public static final String MSG_ADDING_TO_CART = "Please wait adding item to cart.";
    public static final String MSG_TRY_AGAIN = "Try again may be server is down";
    public static final String MSG_MISSING_NETWRK = "Please enable internet and try again";
    public static final String MSG_LOGIN_AGAIN = "Sessin time out Please login again";
    public static final String MSG_EMPTY_CART = "Cart is empty. Please add somthing";
    public static final String MSG_LOADING = "Loading...";
    public static final String MSG_PASSWORD_MISMATCH = "Password mismatch.";
    public static final String MSG_USER_NAME_CANT_NULL = "Please enter a valid user name.";
    public static final String MSG_GCM_REGISTER = "Preparing for regestration.";
    public static final String MSG_WAIT = "Please wait getting data from server";
    public static final String MSG_LOADING_PROFILE = "Loading profile.";
    public static final String MSG_UPLOADING_PROFILE = "Uploading changes on server.";
    public static final String MSG_LOADING_ADDRESS = "Please wait loading addresses";
    public static final String MSG_REMOVE_ADDRESS = "Do you really want to remove this address from your address list?";
    public static final String MSG_REMOVING_ADDRESS = "Please wait removing address";
    public static final String MSG_REMOVE_ITEM = "Please remove item from cart";
    public static final String HEADING_LOG_OUT = "LogOut";
    public static final String HEADING_REMOVE_ITEM = "Remove Item";

    public static final String HEADING_REMOVE_ADDRESS = "Remove Address";
    public static final String NO_DATA_TO_SHOW = "No data to show";
    public static final String MSG_REMOVE_CART_ITEM = "Are you sure want to remove this item?";
    public static final String BUNDLE_IS_NULL = "Data is missing from last screen";
    public static final String CANT_NULL_OLD_PASSWORD = "Old password can't be empty";
    public static final String CANT_NULL_NEWPASSWORD = "New password can't be empty";
    public static final String CANT_NULL_CONFIRM_PASSWORD = "Confirm password can't be empty";


    // title Constants
    public static final String TITILE_SIGNUP = "SignUp";
    public static final String TITILE_EDIT_PROFILE = "Edit Profile";
    public static final String TITLE_GIFT_ITEMS = "Gift Items";
    /**
     * Holds the same text as TITLE_GIFT_ITEMS, but the two are separate fields, so editing one
     * leaves the other unchanged.
     */
    public static final String TITLE_SGIFT_ITEMS = "Gift Items";
    public static final String TITLE_LUXARY_PRODUCTS = "Luxury Products";
    public static final String TITLE_REGULAR_PRODUCTS = "Regular Products";
    public static final String TITLE_ORDER_DELIVERED = "Delivered Order";
    public static final String TITLE_ORDER_INPROGRESS = "In Progress Order";
    public static String TITLE_HOME = "Home";
    public static final String TITLE_MY_CART = "My Cart";
    public static final String TITLE_OTHERS = "Others";
    public static final String TITLE_EDIT_ADDRESS = "Edit Address";
    public static final String TITLE_ADD_NEW_ADDRESS = "Add New Address";
    public static final String PAYMENT_RECEIVED = "Payment Received";
    public static final String DISPATCHED = "Dispatched";
    public static final String DELIVERED = "Delivered";

    /**
     * Many unrelated codes here share "1": ONE, GIFT_ITEM, IS_LUXURY, VERIFY_OTP, TYPE_PRODUCT,
     * TYPE_DEBIT_CARD, CODE_SUCCESS and others. Which constant applies depends on the field being
     * read, not on the value.
     */
    public static final String ONE = "1";
    public static final String IS_GIFT = "gift_item";
    public static final String PRODUCT_ID = "product_id";
    public static final String QUANTITIY = "quantity";
    public static final String KEY_PRODUCT = "0";
    public static final String GRM = "Grm";
    public static final String KG = "Kg";
    public static final String CANCEL = "Cancel";
    public static final String CAMERA = "Camera";
    public static final String GALLERY = "Gallery";
    /**
     * These hold the same values, "1" and "2", as LOGIN_TYPE_GOOGLE and LOGIN_TYPE_FACEBOOK near
     * the end, but they live in separate fields that can drift apart.
     */
    public static final String SIGN_UP_GMAIL = "1";
    public static final String SIGN_UP_FB = "2";


    public static final String UPDATE_PROFILE = "update_profile";
    public static final String FROM_SEARCH_SCREEN = "search";
    public static final String FROM_LOGIN_SCREEN = "login";
    public static final String FROM_OTP_VERIFY_SCREEN = "otp_verify_screen";
    public static final String FROM_SOCIAL_SIGN_UP = "from_social_sign_up";


    /**
     * ANDROID is the int 0, while NATIVE and INPUT_MOBILE are the string "0". An Integer never
     * equals a String under equals, so each must be compared against a value of its own type.
     */
    public static final int ANDROID = 0;
    public static final String NATIVE = "0";
    public static final String INPUT_MOBILE = "0";

    /**
     * Order status codes 1 to 3 as strings. STATUS_CANCEL further down is "0", so all four status
     * values differ.
     */
    public static final String STATUS_PAYMENT_RECEIVED = "1";
    public static final String STATUS_DISPATCHED = "2";
    public static final String STATUS_DELIVERED = "3";


    public static final String KEY_PRODUCT_INFO = "productinfo";

    public static final String KEY_TRANS_ID = "transactionId";

    public static final String KEY_DATA = "data";
    public static final String IS_LUXURY = "1";
    public static final String IS_REGURLAR = "0";
    public static final String VERIFY_OTP = "1";

    /**
     * A pipe-separated list of two methods. ENFORCE_PAYMETHOD and ENFORCE_PAYMETHOD_CARDS hold
     * identical text, and the netbanking form names a single method.
     */
    public static final String ENFORCE_PAYMETHOD = "creditcard|debitcard";
    public static final String ENFORCE_PAYMETHOD_CARDS = "creditcard|debitcard";

    public static final String ENFORCE_PAYMETHOD_NETBANKING = "netbanking";

    // Fragment constants;
    public static final String IS_SIGN_UP = "is_sing_up";
    /**
     * If two of these keys ever shared a string, storing both in one Bundle or map would keep only
     * the value put last.
     */
    public static final String HAS_SUBCATEGORIES = "has_sub_categories";
    public static final String TOTAL_QUANTITY = "total_quantity";
    public static final String TOTAL_PRICE_OF_ITEMS = "total_price_of_items";
    public static final String QUANTITIY_OF_PRODUCTS = "quantity_of_products";
    public static final String PRICE_OF_PRODUCTS = "price_of_products";
    public static final String STATUS_OF_PRODUCTS = "status_of_products";
    public static final String LUXURY = "luxury";
    public static final String LIST_IN_PROGRESS = "in_progress";
    public static final String LIST_DELIVERED = "list_delivered";
    public static final String LIST_LUXURY_PRODUCTS = "list_luxury_product";
    public static final String PACKGIN_CHARGES = "packing_charges";

    public static final String LIST_CART = "list_cart";
    public static final String GIFT_WRP_PRDT_IDS = "gift_wrap_p_ids";

    public static final String LIST_REGULAR_PRODUCTS = "list_regular_product";
    public static final String GIFT_LIST_STATE = "gift_list_state";
    public static final String STATE_LIST = "state_list";


    public static final String KEY_FIRST_NAME = "firstname";
    /**
     * Same string as EMAIL further down, so either constant gives the key "email".
     */
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phone";


    public static final String LINK = "link";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_HINDI = "description_hindi";
    public static final String IMAGE = "image";
    public static final String PICTURE = "picture";

    public static final String CODE_MOBILE_NOT_REGISTERED = "4";
    public static final String CODE_OTP_NOT_VERIFIED = "3";

    // Constant Keys
    public static  String KEY_USERID = "user_id";
    /**
     * These keys are not final, so a run-time assignment anywhere changes them for every reader.
     * KEY_USERID and KEY_REMEMBERTOKEN hold the same strings as USER_ID and REMEMBER_TOKEN further
     * down.
     */
    public static  String KEY_REMEMBERTOKEN = "remember_token";
    public static  String KEY_AMOUNT = "amount";
    public static  String KEY_PAYMENTMETHOD = "payment_method";
    /**
     * Same key "status" as ORDER_STATUS. KEY_AMOUNT likewise matches AMT ("amount").
     */
    public static  String KEY_TRANSACTION_STATUS = "status";
    public static  String KEY_TRANSACTION_ID = "transaction_id";

    //payment
    public static  String KEY_MERCHANT_ID = "merchantId";
    /**
     * Like the keys above, these payment keys are not final and can be reassigned at run time.
     */
    public static  String KEY_MERCHANT_KEY = "merchantKey";
    public static  String KEY_MERCHANT_SALT = "salt";
    public static  String KEY_HASH_KEY = "keyHash";
    public static  String KEY_SUCCESS_URL = "successUrl";
    public static  String KEY_FAILURE_URL = "failureUrl";
    public static  String KEY_UDF1 = "udf1";
    public static  String KEY_UDF2 = "udf2";
    public static  String KEY_UDF3 = "udf3";
    public static  String KEY_UDF4 = "udf4";
    public static  String KEY_UDF5 = "udf5";

    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    public static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";
    public static final String SALT = "YOUR_MERCHANT_SALT";

    public static final String ZERO = "0";
    public static final String HINDI_BRAND ="brand_hindi";
    public static final String HINDI_NAME = "name_hindi";



    /**
     * A boxed Double and not final. It unboxes when compared with a double such as MAX_QUANTITY,
     * so assigning null here would make that comparison throw NullPointerException.
     */
    public static Double MIN_QUANTITY = 0.25;
    public static int MIN_PIN_LENGTH = 6;

    public static final String ADD_NEW_ADDRESS = "add_new_address";
    public static final String USER_ID = "user_id";
    public static final String GIFT_ITEM = "1";
    public static final String GIFT_ITEMS = "gift_items";
    public static final int CONST_THIRD = 3;




    // parent Category Keys;
    public static final String DATA = "data";


        public static final String ID = "id";
        /**
         * A relative path like the URL_ constants at the top, and it is not final.
         */
        public static String URL_GIFT_PACK_LIST = "giftpacking";
        /**
         * TYPE_PRODUCT "1", TYPE_GIFT_TRYA "2" and this "3" form one set of distinct item-type
         * strings.
         */
        public static final String TYPE_GIFT_WRAP = "3";
        public static final String GFT_PKNG_BEAN = "bean_gift_pkng";
        public static final String CART_COUNT = "cart_count";
        public static final String CART = "cart";

        /**
         * Item-count codes 1 to 4, declared out of order. ONE_ITEM is display text rather than a
         * code, so it never equals ONE_ITEM_THALI.
         */
        public static final String THREE_ITEM_THALI = "3";
        public static final String TWO_ITEM_THALI = "2";
        public static final String ONE_ITEM_THALI = "1";
        public static final String FOUR_ITEM_THALI = "4";
        public static final String ONE_ITEM  = "1 Item";


        /**
         * These hold the same strings as URL_PARENT_CATEGORY and URL_SUB_CATEGORIES but are
         * declared separately, so changing one set leaves the other as it was.
         */
        public static final String PARENT_CATEGORIES = "parent_categories";
        public static final String PARENT_CATEGORY = "parent_category";
        public static final String SUB_CATEGORIES = "sub_categories";
        public static final String  SUB_CATEGORY = "subcategory";


    // Cart Unit Keys
    public static final String TYPE = "type";
    public static final String PRICE_ON_ORDER = "price_on_order";
    public static final String PRODUCT = "product";

        public static final String ORDER_STATUS = "status";
        public static final String ORDERS = "orders";

    // Address keys
    public static final String LOCALITY = "locality";
        public static final String ADDRESS_ID = "address_id";
        public static final String ADDRESSES = "addresses";
        /**
         * Same string as DEFAULT further down, so both names give the key "default".
         */
        public static final String IS_DEFAULT_ADDRESS = "default";
        public static final String ADDRESS = "address";
        public static final String STATUS_CANCEL = "0";

        public static final String REMEMBER_TOKEN = "remember_token";
        /**
         * Not final, unlike NEW_PASSWORD and PASSWORD next to it.
         */
        public static  String OLd_PASSWORD = "old_password";
        public static final String NEW_PASSWORD = "new_password";
        public static final String PASSWORD = "password";

        public static final String CATEGORY_ID = "category_id";
        public static final String ADDED_ON = "added_on";

        public static final String ORDER_ID = "order_id";
        public static final String REASON = "reason";

        public static final String PLEASE_ENTER_REASON = "Enter a reason.";

        public static final String PIN_CODE = "pincode";
        public static final String CONFIRMED_ON = "confirmed_on";
        public static final String PRODUCTS = "products";


        public static final String PRODUCT_DETAILS = "product_details";
        public static final String DEFAULT = "default";
        public static final String USER_DATA = "user_data";

        public static final String CART_ID = "cart_id";
        public static final String PRODUCT_NAME = "quantity";
        public static final String USER_NAME = "username";
        public static final String EMAIL = "email";

        public static final String EMAIL_ID = "email_id";
        public static final String PHONE = "phone";
        public static final String AMT = "amount";

        public static final String ZIP_CODE = "zipcode";
        public static final String CATEGORY = "category";
        public static final String SUBCATEGORY = "sub_category";
        public static final String PRODUCT_PRICE = "product_price";
        
        public static final String PRICE = "price";
        public static final String BRAND = "brand";
        public static final String OTP = "otp";
        public static final String USER = "user";
        public static final String CITIES = "cities";
        public static final String CITY = "city";
        public static final String STATE = "state";

        public static final String CITY_NAME = "city_name";
        public static final String CITY_ID = "city_id";

    public static final String SOCIAL_ACCESS_TOKEN = "social_access_token";

    public static final String SIGNUP_TYPE = "signup_type";
    public static final String CATEGORIES = "categories";
    public static final String PROFILE_STATUS = "profile_status";


    public static final String STATES = "states";


    public static final String BEAN = "bean";

        public static final String TOTAL_COST = "total_cost";
        public static final String CONTACT_PERSON = "contact_person";
        public static final String TAX = "tax";
        public static final String EDIT_OLD_ACCOUNT = "edit_old_account";
        public static final String EDIT_OLD_ADDRESS = "edit_old_address";
        public static final String CREATE_NEW_ACCOUNT = "create_new_account";
        public static final String STATE_ID = "state_id";
        public static final String STATE_NAME = "state_name";

        // Differentiate platform
        public static final String DEVICE_TYPE = "device_type";
        /**
         * GCM_TOKEN and gcm_token hold the same string, so either name yields the same key.
         */
        public static final String GCM_TOKEN = "gcm_token";
        public static final String gcm_token = "gcm_token";
        public static final String UDID = "udid";

        public static final String SUB_CATEGORY_ID = "sub_category_id";
        public static final String GFT_WRAP_TYPE = "wrap_type";

    // Payment Mode
        public static final String TYPE_PRODUCT = "1";
        /**
         * Each payment mode has a number code, and cards and net banking also have a two-letter
         * code: 1/DC, 2/CC and 3/NB. Modes 4 and 5 have no letter form. TYPE_PRODUCT just above is
         * also "1", so a mode and an item type cannot be told apart by value.
         */
        public static final String TYPE_DEBIT_CARD = "1";
        public static final String TYPE_DC = "DC";

        public static final String TYPE_CREDIT_CARD = "2";
        public static final String TYPE_CC = "CC";

        public static final String TYPE_NET_BANKING = "3";
        public static final String TYPE_NB = "NB";

        public static final String TYPE_CASH_ON_DELIVERY = "4";
        public static final String TYPE_PAYUMONEY = "5";

        public static final int REQUEST_CODE_ADD_NEW_ADDRES = 778;
        public static final String FROM = "from";


        public static final String TYPE_GIFT_TRYA = "2";

        // retrys service throttling error
        public static final int MAX_ATTEMPTS = 5;
        public static final int BACKOFF_MILLI_SECONDS = 2000;
        /**
         * One Random, created when the class loads and shared by every caller, so its sequence is
         * never reset between uses.
         */
        public static final Random random = new Random();
        public static final String EXPECTED_DELIVERY_DAYS = "With In Two Working Days";

        // Custom timout
    public static final int CLIENT_TIME_OUT = 80000;


    // Social login types
    public static String LOGIN_TYPE_GOOGLE = "1";
    /**
     * Not final, unlike SIGN_UP_GMAIL and SIGN_UP_FB, which hold the same "1" and "2".
     */
    public static String LOGIN_TYPE_FACEBOOK = "2";

    // Run Time Permissions
    public static final int RC_PERMISSION_READ_SMS = 1000;
    /**
     * Resolves to the platform string "android.permission.READ_SMS". Because it is a compile-time
     * constant from the SDK, its text is copied into this class at build time.
     */
    public static final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;

}
