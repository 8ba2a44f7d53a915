/*
 * Shows the checkout screen where the user picks cash on delivery, debit card, credit card, net
 * banking or PayUmoney, with labels in English or Hindi taken from the stored language and order
 * data read from the launching intent. Each tap on an option updates the selected mode and its
 * tick icon, and the continue button routes on that mode. Cash on delivery posts the order
 * straight to the transaction endpoint and returns to the home screen when the server answers code
 * "1". Card and net banking hand off to ActivityCardInfo with a gateway type and bank code.
 * PayUmoney first asks the server for a hash and payment parameters, then launches the PayUmoney
 * SDK, whose result comes back through onActivityResult.
 */
package com.obdevo.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.obdevo.R;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives taps on the payment option rows and the continue button through onClick, and the
 * positive button of its SimpleDialogFragment dialogs through onPositiveButtonClicked.
 */
public class ActivityPaymentMode extends AppCompatActivity implements View.OnClickListener, IPositiveButtonDialogListener {

    private static final String TAG = ActivityPaymentMode.class.getSimpleName();
    /**
     * Holds the launching intent's extras; getValuesFromBundle copies the values it needs out of
     * it into the fields below.
     */
    private Bundle bundle;
    private AppCompatButton btn_continue;
    /**
     * Set by payWithPayUMoney, which creates a new client for each hash request; the cash on
     * delivery and transaction requests use local clients of their own.
     */
    private AsyncHttpClient client;
    /**
     * Tick icons, one per payment option; exactly one is made visible to mark the current choice.
     */
    private ImageView iv_credit, iv_debit, iv_netbanking, iv_cod, iv_payUMoney;
    private String amount, productName;
    private LinearLayout lout_credit, lout_payumoney, lout_debit, lout_netbanking, lout_cod;
    private LinearLayout lout_spinnerview;
    /**
     * Numeric code of the selected mode, as the click branches set it: 1 debit card, 2 credit
     * card, 3 net banking, 4 cash on delivery, 5 PayUmoney. It is static, so it is shared by every
     * instance of this activity, and initializeInitialPaymentStatus resets it to 4 on each
     * creation.
     */
    private static int paymentstatus;
    /**
     * The same mode code as a string, kept in step with paymentstatus; payWithPayUBiz and the cash
     * on delivery request read this form.
     */
    private static String paymentType;
    private String transaction_status;
    private Spinner sp_banklist;
    /**
     * Index of the bank last picked in the spinner; payWithPayUBiz uses it to look up
     * arr_bankCodes.
     */
    private int bank_position;
    /**
     * Parallel arrays: the name shown at a spinner index and the code sent for it share the same
     * index, so both resources must list banks in the same order and length.
     */
    private String[] arr_bankNames, arr_bankCodes;
    /**
     * One waiting dialog shared by the PayUmoney hash request and the cash on delivery request;
     * each response handler dismisses it.
     */
    private ProgressDialog progressDialog;
    private TextView txt_choose_pymnt_mode, txt_cod, txt_debit_card, txt_crdt_card, txt_nt_banking, txt_bank;
    /**
     * Localized labels filled by changeUiText; they stay null if the stored language is neither
     * English nor Hindi.
     */
    private String TITLE;
    private String DEBIT_CARD;
    private String CREDIT_CARD;
    private String NET_BANKING;
    private String CASH_ON_DELIVERY;
    private String CHOOSE_BANK;
    private String CONTINUE;

    private MyPreferences myPreferences;
    private String userFirstName;
    //Payment parameters
    private String merchantKey;
    private String keyHash;
    private String successUrl;
    private String failureUrl;
    private String transactionId;
    private String productInfo;
    private String merchantId;

    /**
     * Passed unchanged from the server's hash reply into the PayUmoney payment parameters.
     */
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    /**
     * Delivery address id from the previous screen, sent with both the hash request and the cash
     * on delivery request.
     */
    private String addressId;

    /**
     * Gift wrap product ids and wrap type from the previous screen, forwarded to the server with
     * the hash and cash on delivery requests.
     */
    private String gftWrapPrdIds;
    private String wrapType;
    /**
     * Root layout, used as the anchor view for the error snackbars.
     */
    private LinearLayout llMain;

    /**
     * Sets up the screen in a fixed order: changeUiText must run before initializeToolbar and
     * initXMLResources, because both read the label fields it fills, otherwise the toolbar and
     * texts would get null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_payment_mode);
        //init preferences
        myPreferences = MyPreferences.getActiveInstance(this);
        // change language for text in xml
        changeUiText();
        //init toolbar
        initializeToolbar();
        // init xml resorces
        initXMLResources();
        // bundle values
        getValuesFromBundle();

        // Starts as "0" and is passed into prepareForCashOnDelivery, which writes it to the log.
        transaction_status = "0";
        // Created once here and reused by every request started from this screen.
        progressDialog = AppUtitlity.generateWaitingDialog(ActivityPaymentMode.this, "Doing Transaction. Please wait...");
    }

    /**
     * Puts the localized title on the toolbar and turns on the up arrow, whose click
     * onOptionsItemSelected turns into a back press.
     */
    private void initializeToolbar() {
        // initializing toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(TITLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    /**
     * Picks each label from English or Hindi string resources by the stored language, compared
     * ignoring case, so "hindi" matches too. For any other value every label field stays null and
     * the texts set from them show empty.
     */
    private void changeUiText() {
        if(myPreferences.getLanguage().equalsIgnoreCase("English")){
            //english
            TITLE = getResources().getString(R.string.choose_payment_mode);
            DEBIT_CARD = getResources().getString(R.string.debit_card);
            CREDIT_CARD = getResources().getString(R.string.credit_card);
            NET_BANKING = getResources().getString(R.string.netbanking);
            CASH_ON_DELIVERY = getResources().getString(R.string.cod);
            CHOOSE_BANK = getResources().getString(R.string.choose_bank);
            CONTINUE = "CONTINUE";
        }else if(myPreferences.getLanguage().equalsIgnoreCase("Hindi")){
            //hindi
            CASH_ON_DELIVERY = getResources().getString(R.string.cod_hn);
            TITLE = getResources().getString(R.string.choose_payment_mode_hn);
            DEBIT_CARD = getResources().getString(R.string.debit_card_hn);
            CREDIT_CARD = getResources().getString(R.string.credit_card_hn);
            NET_BANKING = getResources().getString(R.string.netbanking_hn);
            CHOOSE_BANK = getResources().getString(R.string.choose_bank_hn);
            CONTINUE = getString(R.string.continue_to_payment_hn);

        }
    }

    /**
     * Copies the order data out of the intent extras; keys that are missing leave their fields
     * null. If there are no extras at all, only a toast is shown and the screen carries on.
     */
    private void getValuesFromBundle() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // The amount must later parse as a number, for example "499.50" becomes 499.5, because
            // both payment requests call Double.parseDouble on it.
            if (bundle.containsKey("amount") && bundle.getString("amount") != null) {
                amount = bundle.getString("amount");
            }
            // The "quantity" extra is stored in productName.
            if (bundle.containsKey("quantity") && bundle.getString("quantity") != null) {
                productName = bundle.getString("quantity");
            }

            if(bundle.containsKey("gift_wrap_p_ids")){
                gftWrapPrdIds = bundle.getString("gift_wrap_p_ids");
            }
            if(bundle.containsKey("wrap_type")){
                wrapType = bundle.getString("wrap_type");
            }
            if(bundle.containsKey("address_id")){
                addressId = bundle.getString("address_id");
            }

        } else {
            Toast.makeText(this, "Data missing from last screen", Toast.LENGTH_SHORT).show();
        }
        // Keeps only the text before the first space of the stored user name, for example "First
        // Last" gives "First"; it is sent as the first name to the hash server and to PayUmoney.
        userFirstName = myPreferences.getUserName().split(" ")[0];

    }

    /**
     * Binds the views, writes the localized labels into them, registers this activity as the click
     * listener for every option row and the continue button, then sets the default choice and
     * fills the bank spinner.
     */
    private void initXMLResources() {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        arr_bankNames= getResources().getStringArray(R.array.bank_names);
        arr_bankCodes = getResources().getStringArray(R.array.bank_codes);

        iv_credit = (ImageView) findViewById(R.id.iv_creditcard);
        iv_debit = (ImageView) findViewById(R.id.iv_debitcard);
        iv_netbanking = (ImageView) findViewById(R.id.iv_netbanking);
        iv_cod = (ImageView) findViewById(R.id.iv_cod);
        iv_payUMoney = (ImageView) findViewById(R.id.iv_payUMoney);
        lout_credit = (LinearLayout) findViewById(R.id.lout_creditcard);
        lout_debit = (LinearLayout) findViewById(R.id.lout_debitcard);
        lout_cod = (LinearLayout) findViewById(R.id.lout_cod);
        lout_payumoney = (LinearLayout) findViewById(R.id.lout_payumoney);
        lout_netbanking = (LinearLayout) findViewById(R.id.lout_netbanking);
        lout_spinnerview = (LinearLayout) findViewById(R.id.lout_netbanking_spinner);
        sp_banklist = (Spinner) findViewById(R.id.sp_bankcodes);
        btn_continue = (AppCompatButton) findViewById(R.id.btn_continuepayment);
        txt_choose_pymnt_mode = (TextView) findViewById(R.id.txt_choose_payment_mode);
        txt_cod = (TextView) findViewById(R.id.txt_cod);
        txt_debit_card = (TextView) findViewById(R.id.txt_dbt_card);
        txt_crdt_card = (TextView) findViewById(R.id.txt_crdt_card);
        txt_nt_banking = (TextView) findViewById(R.id.txt_net_banking);
        txt_bank = (TextView) findViewById(R.id.choose_bank);

        txt_choose_pymnt_mode.setText(TITLE);
        txt_cod.setText(CASH_ON_DELIVERY);
        txt_debit_card.setText(DEBIT_CARD);
        txt_crdt_card.setText(CREDIT_CARD);
        txt_nt_banking.setText(NET_BANKING);
        txt_bank.setText(CHOOSE_BANK);
        btn_continue.setText(CONTINUE);

        btn_continue.setOnClickListener(this);
        lout_credit.setOnClickListener(this);
        lout_debit.setOnClickListener(this);
        lout_netbanking.setOnClickListener(this);
        lout_cod.setOnClickListener(this);
        lout_payumoney.setOnClickListener(this);
        initializeInitialPaymentStatus();
        setSpinnerInitialization();
    }

    /**
     * Makes cash on delivery the default choice, mode 4, with only its tick shown and the bank
     * spinner hidden.
     */
    private void initializeInitialPaymentStatus() {
        paymentstatus = 4;
        paymentType = "4";
        iv_payUMoney.setVisibility(View.INVISIBLE);
        iv_debit.setVisibility(View.INVISIBLE);
        iv_credit.setVisibility(View.INVISIBLE);
        iv_netbanking.setVisibility(View.INVISIBLE);
        iv_cod.setVisibility(View.VISIBLE);
        lout_spinnerview.setVisibility(View.GONE);
    }

    /**
     * Fills the bank spinner with the bank names and records the picked index. A spinner selects
     * its first item by default, so bank_position starts at 0, the first bank.
     */
    private void setSpinnerInitialization() {
        //Bank spinner initialization
        ArrayAdapter<String> adapter_banks = new ArrayAdapter<String>(ActivityPaymentMode.this, R.layout.spinnertext_netbanking, R.id.spinnernetbanking_tv, arr_bankNames);
        sp_banklist.setAdapter(adapter_banks);
        sp_banklist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                ActivityPaymentMode.this.bank_position = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Each option row sets both mode fields and shows only its own tick; net banking alone makes
     * the bank spinner visible. The continue button then routes on paymentstatus.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(lout_debit)) {
            paymentstatus = 1;
            paymentType = "1";
            iv_debit.setVisibility(View.VISIBLE);
            iv_payUMoney.setVisibility(View.INVISIBLE);
            iv_credit.setVisibility(View.INVISIBLE);
            iv_netbanking.setVisibility(View.INVISIBLE);
            iv_cod.setVisibility(View.INVISIBLE);
            lout_spinnerview.setVisibility(View.GONE);
        } else if (view.equals(lout_payumoney)) {
            paymentstatus = 5;
            paymentType = "5";
            iv_payUMoney.setVisibility(View.VISIBLE);
            iv_debit.setVisibility(View.INVISIBLE);
            iv_credit.setVisibility(View.INVISIBLE);
            iv_netbanking.setVisibility(View.INVISIBLE);
            iv_cod.setVisibility(View.INVISIBLE);
            lout_spinnerview.setVisibility(View.GONE);
        } else if (view.equals(lout_credit)) {
            // Unlike the other option branches, this one leaves the PayUmoney tick as it was.
            paymentstatus = 2;
            paymentType = "2";
            iv_debit.setVisibility(View.INVISIBLE);
            iv_cod.setVisibility(View.INVISIBLE);
            iv_credit.setVisibility(View.VISIBLE);
            iv_netbanking.setVisibility(View.INVISIBLE);
            lout_spinnerview.setVisibility(View.GONE);
        } else if (view.equals(lout_netbanking)) {
            paymentstatus = 3;
            paymentType = "3";
            iv_cod.setVisibility(View.INVISIBLE);
            iv_debit.setVisibility(View.INVISIBLE);
            iv_credit.setVisibility(View.INVISIBLE);
            iv_netbanking.setVisibility(View.VISIBLE);
            lout_spinnerview.setVisibility(View.VISIBLE);
        } else if (view.equals(lout_cod)) {
            // This branch leaves the bank spinner's visibility as it was.
            paymentstatus = 4;
            paymentType = "4";
            iv_debit.setVisibility(View.INVISIBLE);
            iv_credit.setVisibility(View.INVISIBLE);
            iv_netbanking.setVisibility(View.INVISIBLE);
            iv_payUMoney.setVisibility(View.INVISIBLE);
            iv_cod.setVisibility(View.VISIBLE);
        } else if (view.equals(btn_continue)) {
            // No payment path starts without a connection; the toast asks the user to enable
            // internet.
            if (!AppUtitlity.isConnectedToInternet(this)) {
                Toast.makeText(this, "Please enable internet and try again", Toast.LENGTH_SHORT).show();
            } else if (paymentstatus == 5) {
                // PayUmoney needs a phone number; when none is stored, the dialog collects one and
                // then starts the payment itself.
                if (myPreferences.getPhone() != null) {
                    payWithPayUMoney();
                } else {
                    showPhoneNumberDialog();
                }
            } else if (paymentstatus == 4) {
                //user_id, remember_token, amount, transaction_status, paymentMethod
                if (AppUtitlity.isConnectedToInternet(this)) {
                    // Shown before the request; prepareForCashOnDelivery's success and failure
                    // handlers dismiss it.
                    progressDialog.show();
                    prepareForCashOnDelivery(myPreferences.getId(), myPreferences.getRememberToken(), amount, transaction_status, paymentType);
                } else {
                    Toast.makeText(this, "Please enable internet and try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Modes 1, 2 and 3 reach here; payWithPayUBiz maps them to a gateway type.
                payWithPayUBiz();
            }
        }
    }

    /**
     * Builds a title-less, full-width dialog asking for a phone number, with Hindi texts when that
     * language is stored. Saving stores the number and proceeds to the PayUmoney payment, which
     * reads the phone back from preferences.
     */
    private void showPhoneNumberDialog() {
        final Dialog dialogNumber = new Dialog(this);
        dialogNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        dialogNumber.setContentView(inflater.inflate(R.layout.dialog_enter_phone_number, null));
        dialogNumber.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tvHeader = (TextView) dialogNumber.findViewById(R.id.tvHeader);
        TextInputLayout tilPhoneNumber = (TextInputLayout) dialogNumber.findViewById(R.id.tilPhoneNumber);
        final EditText etPhoneNumber = (EditText) dialogNumber.findViewById(R.id.etPhoneNumber);
        Button btn_save = (Button) dialogNumber.findViewById(R.id.btn_save);

        String error10Digit = getString(R.string.enter_ten_digit_number);
        if(myPreferences.getLanguage().equalsIgnoreCase("Hindi")){
            tvHeader.setText(getString(R.string.lbl_10_digit_number_hn));
            tilPhoneNumber.setHint(getString(R.string.lbl_10_digit_number_hn));
            btn_save.setText(getString(R.string.submit_hn));
            error10Digit = getString(R.string.enter_ten_digit_number_hn);
        }
        // Copied into a final local so the click listener below can read it.
        final String error10Digits = error10Digit;
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the character count is checked, so 10 characters pass and 9 or 11 show the
                // error toast with the dialog left open.
                if (etPhoneNumber.getText().length() == 10) {
                    // Stored before payWithPayUMoney because both the hash request and the
                    // PayUmoney parameters read the phone from preferences.
                    myPreferences.setPhone(etPhoneNumber.getText().toString());
                    dialogNumber.dismiss();
                    payWithPayUMoney();
                } else {
                    Toast.makeText(ActivityPaymentMode.this, error10Digits, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialogNumber.show();


    }


    /**
     * Opens ActivityCardInfo with the amount, a gateway type and a bank code. Debit gives "DC" and
     * credit gives "CC", with the bank code set to the same value; net banking gives "NB" with the
     * code at the spinner's index. Any other mode sends two empty strings.
     */
    private void payWithPayUBiz() {

        Intent intent = new Intent(this, ActivityCardInfo.class);
        intent.putExtra("key total payment", amount);
        String pgType = "";
        String bankCode = "";
        if (paymentType.equals("1")) {
            //debitcard
            pgType = "DC";
            bankCode = pgType;
        } else if (paymentType.equals("2")) {
            //creditcard
            pgType = "CC";
            bankCode = pgType;
        } else if (paymentType.equals("3")) {
            //netbanking
            pgType = "NB";
            // Looks up the code at the index the spinner reported, so index 0 sends the first
            // entry of the bank codes resource.
            bankCode = arr_bankCodes[bank_position];
        }
        intent.putExtra("key payment type", pgType);
        intent.putExtra("key bank code", bankCode);
        startActivity(intent);
    }




    // PAY UMONEY integration code

    public void startPayUMoneyPayment() {
        // Builds PayUmoney payment parameters from the values checkHashKeyResponse stored, so it
        // must run only after a reply with code "1"; before that the merchant and transaction
        // fields are null.
        PayUmoneySdkInitilizer.PaymentParam.Builder builder = new PayUmoneySdkInitilizer.PaymentParam.Builder();
        builder
                .setMerchantId(merchantId)
                .setKey(merchantKey)
                .setIsDebug(false)
                .setAmount(Double.parseDouble(amount))
                .setTnxId(transactionId)
                .setPhone(myPreferences.getPhone())
                .setProductName(productInfo)
                .setFirstName(userFirstName)
                .setEmail(myPreferences.getEmailId())
                .setsUrl(successUrl)
                .setfUrl(failureUrl)
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5);
        PayUmoneySdkInitilizer.PaymentParam mPaymentParams = builder.build();
        // the server makes the hash with the merchant salt, which stays on the server
        mPaymentParams.setMerchantHash(keyHash);
        // Hands control to the PayUmoney payment screen; its outcome comes back through
        // onActivityResult, which acts only on request code 1001.
        PayUmoneySdkInitilizer.startPaymentActivityForResult(ActivityPaymentMode.this, mPaymentParams);
    }

    /**
     * Asks the server for the PayUmoney hash and payment parameters. Success passes a non-null
     * reply to checkHashKeyResponse, which launches the payment; failure or a null body shows a
     * retry snackbar.
     */
    private void payWithPayUMoney() {
        RequestParams params = getParamsToCreateHashKey();
        client = new AsyncHttpClient();
        // 80000 milliseconds, so the request waits up to 80 seconds before failing.
        client.setTimeout(80000);

        // Both callbacks below dismiss this dialog whatever the outcome.
        progressDialog.show();
        client.post(ActivityPaymentMode.this, "https://api.example/dryfruit/user/make-hash", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, "On failure");
                Snackbar.make(llMain, "Try again may be server is down", Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, "On Success=> response" + response);
                if(response != null){
                    checkHashKeyResponse(response);
                }else{
                    Snackbar.make(llMain, "Try again may be server is down", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Collects the user's credentials, the amount, name, email, phone, address and gift wrap data
     * for the hash request.
     */
    private RequestParams getParamsToCreateHashKey() {
        RequestParams params = new RequestParams();
        params.put("user_id", myPreferences.getId());
        params.put("remember_token", myPreferences.getRememberToken());
        // Parsed here on the main thread, before any request is sent, so a non-numeric amount
        // throws at this point.
        params.put(AppConstants.KEY_AMOUNT, Double.parseDouble(amount));
        params.put("firstname", userFirstName);
        params.put("email", myPreferences.getEmailId());
        params.put("phone", myPreferences.getPhone());
        params.put("address_id", addressId);
        if(gftWrapPrdIds != null && gftWrapPrdIds.length() > 0) {
            params.add("gift_wrap_p_ids", gftWrapPrdIds);
        }else{
            params.add("gift_wrap_p_ids", gftWrapPrdIds);
        }
        if(wrapType != null && wrapType.length() > 0){
            params.add("wrap_type", wrapType);
        }else{
            params.add("wrap_type", wrapType);
        }
        return params;
    }

    /**
     * Reads every payment field from a reply with code "1" and then starts the PayUmoney payment.
     * Any other code shows the server's message in a dialog. A missing key makes getString throw,
     * which lands in the catch and shows the retry snackbar without starting the payment.
     */
    private void checkHashKeyResponse(JSONObject response) {


        try {

            String statusCode = response.getString("code");
            if (statusCode.equalsIgnoreCase("1")) {
                merchantKey = response.getString(AppConstants.KEY_MERCHANT_KEY);
                transactionId = response.getString("transactionId");
                merchantId = response.getString(AppConstants.KEY_MERCHANT_ID);
                keyHash = response.getString(AppConstants.KEY_HASH_KEY);
                successUrl = response.getString(AppConstants.KEY_SUCCESS_URL);
                failureUrl = response.getString(AppConstants.KEY_FAILURE_URL);
                productInfo = response.getString("productinfo");
                udf1 = response.getString(AppConstants.KEY_UDF1);
                udf2 = response.getString(AppConstants.KEY_UDF2);
                udf3 = response.getString(AppConstants.KEY_UDF3);
                udf4 = response.getString(AppConstants.KEY_UDF4);
                udf5 = response.getString(AppConstants.KEY_UDF5);
                startPayUMoneyPayment();
            } else {
                // Any code other than "1", compared ignoring case, ends here with the server's
                // message.
                showAlertStatusDialog("Transaction Status", JsonResponseParser.getServiceMessage(response));
            }


        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(llMain, "Try again may be server is down", Snackbar.LENGTH_SHORT).show();
        }
    }



    // Cash on delivery
    private void prepareForCashOnDelivery(String id, String rememberToken, String amount, String transaction_status, String paymentType) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(80000);
        client.cancelAllRequests(true);
        RequestParams params = new RequestParams();
        params.put(AppConstants.KEY_USERID, id);
        params.put(AppConstants.KEY_REMEMBERTOKEN, rememberToken);
        params.put(AppConstants.KEY_AMOUNT, amount);
        // The transaction status is sent as "1" here; the transaction_status argument only reaches
        // the log lines below.
        params.put(AppConstants.KEY_TRANSACTION_STATUS, "1");
        params.put(AppConstants.KEY_PAYMENTMETHOD, paymentType);
        params.put("address_id", addressId);
        Log.e(TAG, "User id=> " + id);
        Log.e(TAG, "Amount=> " + amount);
        Log.e(TAG, "Transaction Status=> " + transaction_status);
        Log.e(TAG, "Payment Method=> " + paymentType);

        if(gftWrapPrdIds != null && gftWrapPrdIds.length() > 0) {
            params.add("gift_wrap_p_ids", gftWrapPrdIds);
        }else{
            params.add("gift_wrap_p_ids", gftWrapPrdIds);
        }
        if(wrapType != null && wrapType.length() > 0){
            params.add("wrap_type", wrapType);
        }else{
            params.add("wrap_type", wrapType);
        }

        // The response is read as raw bytes and parsed by hand, so a body that is not JSON can be
        // shown as text instead of being dropped.
        client.post("https://api.example/dryfruit/" + AppConstants.URL_TRANSACTION, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String response = AppUtitlity.convetResponse(responseBody);
                Log.e(TAG, "Response->" + response);
                try {
                    JSONObject main_obj;
                    try {
                        main_obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON is shown as is, and the handler stops here.
                        showAlertStatusDialog("Transaction Error", response);
                        return;
                    }
                    try {
                        if (main_obj.getString("code").equalsIgnoreCase("1")) {
                            // Success
                            Intent intent = new Intent(ActivityPaymentMode.this, ActivityHome.class);
                            // Together these flags clear the current task and start the home
                            // screen at its root, so back does not return to the payment screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            showAlertStatusDialog("Transaction Status", JsonResponseParser.getServiceMessage(main_obj));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showAlertStatusDialog("Transaction Error", response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String response = AppUtitlity.convetResponse(responseBody);
                Log.e("", "Transaction Status failure : " + response);
                showAlertStatusDialog("Transaction Error", response);
            }
        });


    }


    /**
     * Posts a transaction with the given status and payment method. With code "1" it reads
     * transaction.transaction_id, which throws if missing and is caught below; other codes show
     * the server's message, and failures show the response body.
     */
    private void transactionThread(String user_id, String remember_token, String amount, String status, String payment_method) {

        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(80000);
        client.cancelAllRequests(true);
        RequestParams params = new RequestParams();

        params.add(AppConstants.KEY_USERID, user_id);
        params.add(AppConstants.KEY_REMEMBERTOKEN, remember_token);
        params.add(AppConstants.KEY_AMOUNT, amount);
        params.add(AppConstants.KEY_TRANSACTION_STATUS, status);
        params.add(AppConstants.KEY_PAYMENTMETHOD, payment_method);

        Log.e(TAG, "User ID -> " + user_id);
        Log.e(TAG, "Amount -> " + amount);
        Log.e(TAG, "Payment Type -> " + payment_method);
        Log.e(TAG, "Transaction Status -> " + status);


        client.post("https://api.example/dryfruit/" + AppConstants.URL_TRANSACTION, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String response = AppUtitlity.convetResponse(responseBody);
                Log.e("", "Response->" + response);
                try {
                    JSONObject main_obj;
                    try {
                        main_obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showAlertStatusDialog("Transaction Error", response);
                        return;
                    }
                    try {
                        if (main_obj.getString("code").equalsIgnoreCase("1")) {
                            //Success
                            JSONObject transactionObject = main_obj.getJSONObject("transaction");
                            transactionObject.getString("transaction_id");
                        } else {
                            showAlertStatusDialog("Transaction Status", JsonResponseParser.getServiceMessage(main_obj));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showAlertStatusDialog("Transaction Error", response.toString());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String response = AppUtitlity.convetResponse(responseBody);
                Log.e("", "Transaction Status failure : " + response);
                showAlertStatusDialog("Transaction Error", response);

            }
        });
    }

    /**
     * Non-cancelable dialog with request code 1; its OK button reaches onPositiveButtonClicked,
     * which does nothing, so the dialog just closes.
     */
    private void showAlertStatusDialog(String title, String message) {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).
                setTitle(title).setMessage(message).setPositiveButtonText("Ok").setRequestCode(1).setCancelable(false).show();
    }

    /**
     * Same dialog as showAlertStatusDialog, but with request code 2.
     */
    private void showInfoDialog(String title, String message) {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).
                setTitle(title).setMessage(message).setPositiveButtonText("Ok").setRequestCode(2).setCancelable(false).show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    /**
     * The toolbar's up arrow acts as a back press; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    // Callback method for the PayUMoney payment screen
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 is handled. OK shows the payment id, cancel shows "cancelled", 90
        // shows "Transaction cancelled" or "failure" from the "result" extra, and 8 shows the
        // logged message; other result codes show nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                String paymentId = data.getStringExtra("paymentId");
                showDialogMessage("Payment Success Id : " + paymentId);
            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "failure");
                showDialogMessage("cancelled");
            } else if (resultCode == 90) {
                Log.i("app_activity", "failure");

                // The dialog for result code 90 needs data; with null data no message is shown.
                if (data != null) {
                    if (data.getStringExtra("result").equals("cancel")) {
                        showDialogMessage("Transaction cancelled");
                    } else {
                        showDialogMessage("failure");
                    }
                }
            } else if (resultCode == 8) {
                Log.i(TAG, "User returned without login");
                showDialogMessage("User returned without login");
            }
        }
    }

    /**
     * Shows the payment outcome in a dialog. OK goes to the home screen, clearing the task, only
     * when the message contains "success" ignoring case. For example "Payment Success Id : 42"
     * lowercases to contain "success" and goes home, while "cancelled" or "failure" keeps the user
     * on this screen to choose again.
     */
    private void showDialogMessage(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Payment Status");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (message.toLowerCase().contains("success")) {
                    Intent intent = new Intent(ActivityPaymentMode.this, ActivityHome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }
}
