/*
 * Collects or confirms a phone number and runs the OTP check that completes a sign-up, a login or
 * a profile update. onCreate reads the launching intent's extras in getValuesFromBundle, which
 * picks a mode from the "type", "from", "signup_type" and "case_social" values, fills the shared
 * phone, emailId and userBean fields, and either shows the phone form or opens the OTP dialog at
 * once. onClick reads those same fields to choose between a social sign-up request and a
 * resend-OTP request. A resend answer carrying the not-verified code opens the four-digit dialog,
 * and typed digits or digits pushed in through the static updateMessageBox lead to the verify
 * request. A success code there stores the user in MyPreferences and replaces this screen with
 * ActivityHome.
 */
package com.obdevo.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.UserBean;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.sms_auto_verification.SMSSender;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, but onClick only reacts to btn_next; the OK and cancel buttons
 * of the OTP dialog get their own anonymous listeners.
 */
public class AcitivityInputMobileAndOtp extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = AcitivityInputMobileAndOtp.class.getSimpleName();
    private TextView btn_next;
    private EditText edt_phone;
    private Button btn_resend;
    /**
     * Each request method creates a new client and stores it here, so the field only holds the
     * client of the latest request.
     */
    private AsyncHttpClient client;
    /**
     * Shared by every request path: whichever spinner was shown last is the one the response
     * handlers dismiss through this field.
     */
    private ProgressDialog progressDialog;
    private Dialog dialogOtp;
    /**
     * The four digit fields are static so the static updateMessageBox can write into them without
     * an activity reference; they stay null until showOtpVerifierDialog first builds the dialog.
     */
    private static EditText edt_digt1;
    private static EditText edt_digt2;
    private static EditText edt_digt3;
    private static EditText edt_digt4;
    /**
     * Rebuilt from scratch on every isOtpComplete call, in field order, so digits 1, 2, 3 and 4 in
     * the four fields give "1234".
     */
    private StringBuilder otpString;
    private RelativeLayout layout_main;
    private TextView lbl_phone_number;
    private String emailId;
    /**
     * Mode taken from the "type" extra and compared, ignoring case, against AppConstants values
     * both while reading the extras and again in onClick.
     */
    private String type;
    /**
     * A value equal to SIGN_UP_FB or SIGN_UP_GMAIL selects the social branches; any other value,
     * or null, leads to the plain email handling.
     */
    private String sign_up_type;
    private UserBean userBean;
    /**
     * Set to true only in INPUT_MOBILE mode with "is_sing_up" true; it routes onClick to the
     * social sign-up and, for Facebook, makes isValidParam skip the email check.
     */
    private boolean isSignUp;
    /**
     * Filled from extras, saved preferences or the bean, overwritten from edt_phone by most
     * onClick branches, and read by the SMS send, the resend and the verify requests alike.
     */
    private String phone;
    private String mobileNumber;
    private String from;
    private CoordinatorLayout layout_cordinator;
    private String gplus_access_token;
    private String udid;
    private String gcm_token;
    private int device_type;
    private String fb_acces_token;
    private String image;
    private String userNmae;
    private String password;
    /**
     * Assigned only when the "case_social" extra equals "case_social", so a non-null value here is
     * that string.
     */
    private String caseSocial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_input_mobile_and_otp);
        initializedToolBar();
        initializeUi();
        // Must run after initializeUi, because the branches inside call changeUi, which uses
        // layout_main and edt_phone.
        getValuesFromBundle();
    }

    private void startRegistrationOnGcmServer() {
        progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Preparing for regestration.");
        progressDialog.show();
    }

    /**
     * Looks up the views that changeUi, onClick and the snackbars use; only btn_next gets a click
     * listener here.
     */
    private void initializeUi() {
        layout_cordinator = (CoordinatorLayout) findViewById(R.id.layout_cordinator);
        layout_main = (RelativeLayout) findViewById(R.id.container_mobile);
        btn_next = (TextView) findViewById(R.id.btn_next);
        edt_phone = (EditText) findViewById(R.id.et_mobile);
        btn_next.setOnClickListener(this);
    }

    private void getValuesFromBundle() {
        // The top-level type checks below are separate ifs rather than else-ifs, so each is tested
        // in turn, and a branch acts only when the extras it reads are present and non-null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type") && bundle.getString("type") != null) {
                type = bundle.getString("type");
                // OTP verification entry: the "from" extra then picks the sign-up, login or
                // profile update handling.
                if (type.equalsIgnoreCase(AppConstants.VERIFY_OTP)) {
                    if (bundle.containsKey("from") && bundle.getString("from") != null) {
                        from = bundle.getString("from");
                        if (from.equalsIgnoreCase("SIGNUP")) {
                            if (bundle.containsKey("phone") && bundle.getString("phone") != null) {
                                phone = bundle.getString("phone");
                            }
                            if (bundle.containsKey("email_id") && bundle.getString("email_id") != null) {
                                emailId = bundle.getString("email_id");
                            }
                            // Sign-up opens the dialog right away, which calls sendSms with the
                            // phone extra; the form is shown as well, prefilled with that number.
                            changeUi(true);
                            showOtpVerifierDialog();
                        } else if (from.equalsIgnoreCase("login")) {
                            if (bundle.containsKey("signup_type") && bundle.getString("signup_type") != null) {
                                sign_up_type = bundle.getString("signup_type");
                            }
                            // For Facebook and Gmail logins the phone comes from saved preferences
                            // rather than from the extras, and no dialog is opened; pressing next
                            // later sends a resend request with the bean's email and the typed
                            // phone.
                            if (sign_up_type != null && sign_up_type.equalsIgnoreCase(AppConstants.SIGN_UP_FB)) {
                                if (bundle.containsKey("bean")) {
                                    userBean = (UserBean) bundle.getSerializable("bean");
                                }
                                phone = MyPreferences.getActiveInstance(this).getPhone();
                                changeUi(true);
                                // On a fresh screen dialogOtp is still null, so this call does
                                // nothing at this point.
                                hideOtpDialog();
                            } else if (sign_up_type != null && sign_up_type.equalsIgnoreCase(AppConstants.SIGN_UP_GMAIL)) {
                                if (bundle.containsKey("bean")) {
                                    userBean = (UserBean) bundle.getSerializable("bean");
                                }
                                phone = MyPreferences.getActiveInstance(this).getPhone();
                                changeUi(true);
                                hideOtpDialog();
                            } else {
                                if (bundle.containsKey("phone") && bundle.getString("phone") != null) {
                                    phone = bundle.getString("phone");
                                }
                                if (bundle.containsKey("email_id") && bundle.getString("email_id") != null) {
                                    emailId = bundle.getString("email_id");
                                }
                                // Only an empty string ends the screen; a missing (null) email
                                // passes through and the form is shown.
                                if (emailId != null && emailId.length() <= 0) {
                                    Toast.makeText(this, "Email id can't be null or empty", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    changeUi(true);
                                    hideOtpDialog();
                                }
                            }
                        } else if (from.equalsIgnoreCase("update_profile")) {
                            // For a profile update the phone form stays hidden and the SMS is sent
                            // at once, to the bean's phone.
                            changeUi(false);
                            if (bundle.containsKey("bean")) {
                                userBean = (UserBean) bundle.getSerializable("bean");
                                if (userBean != null) {
                                    phone = userBean.getPhone();
                                    emailId = userBean.getEmailId();
                                }
                            }
                            showOtpVerifierDialog();

                        }
                    }
                }
                // Handled only when "is_sing_up" is present and true; otherwise this mode leaves
                // every field and view as it was. phone is not set here, so changeUi does not
                // prefill the form.
                if (type.equalsIgnoreCase(AppConstants.INPUT_MOBILE)) {
                    if (bundle.containsKey("is_sing_up")) {
                        if (bundle.getBoolean("is_sing_up")) {
                            if (bundle.containsKey("signup_type") && bundle.getString("signup_type") != null) {
                                sign_up_type = bundle.getString("signup_type");
                            }
                            if (bundle.containsKey("bean")) {
                                userBean = (UserBean) bundle.getSerializable("bean");
                            }
                            isSignUp = bundle.getBoolean("is_sing_up");
                            changeUi(true);
                            hideOtpDialog();
                        }
                    }
                }
                // Login with no phone on record: only the email is taken, so the user types the
                // phone and onClick sends it with that email to the resend endpoint.
                if (type.equalsIgnoreCase(AppConstants.CODE_MOBILE_NOT_REGISTERED)) {
                    if (bundle.containsKey("from") && bundle.getString("from") != null) {
                        if (bundle.getString("from").equalsIgnoreCase("login")) {
                            from = bundle.getString("from");
                            if (bundle.containsKey("email_id") && bundle.getString("email_id") != null) {
                                emailId = bundle.getString("email_id");
                            }
                            hideOtpDialog();
                            changeUi(true);
                        }
                    }

                }

                // Social login whose phone is not yet verified: the email and phone extras are
                // kept, the phone prefills the form, and the matching onClick branch resends the
                // OTP.
                if (type.equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {
                    if (bundle.containsKey("case_social") && bundle.getString("case_social") != null) {
                        if (bundle.getString("case_social").equalsIgnoreCase("case_social")) {
                            caseSocial = bundle.getString("case_social");
                            if (bundle.containsKey("from") && bundle.getString("from") != null) {
                                if (bundle.getString("from").equalsIgnoreCase("login")) {
                                    from = bundle.getString("from");
                                    if (bundle.containsKey("email_id") && bundle.getString("email_id") != null) {
                                        emailId = bundle.getString("email_id");
                                    }
                                    if (bundle.containsKey("phone") && bundle.getString("phone") != null) {
                                        phone = bundle.getString("phone");
                                    }
                                    hideOtpDialog();
                                    changeUi(true);
                                }
                            }

                        }
                    }


                }


            }

        } else {
            Log.e(TAG, "Data is missing from last screen");
        }
    }

    /**
     * Hiding leaves edt_phone untouched; showing prefills it only with a non-empty phone, so a
     * null or empty phone keeps whatever text the field already had.
     */
    private void changeUi(boolean showPhoneForm) {
        if (!showPhoneForm) {
            layout_main.setVisibility(View.GONE);
        } else {
            layout_main.setVisibility(View.VISIBLE);
            if (phone != null && phone.length() > 0) {
                edt_phone.setText(phone);
            }

        }
    }

    /**
     * Does nothing when the dialog was never built; it is only dismissed here, never recreated.
     */
    private void hideOtpDialog() {
        if (dialogOtp != null) {
            dialogOtp.dismiss();
        }
    }

    /**
     * Sets the layout's toolbar as the action bar with the up arrow and no logo;
     * getSupportActionBar is dereferenced directly, so the layout must contain a Toolbar with this
     * id.
     */
    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    /**
     * Shows the OTP digit dialog (built once; each digit moves the focus on, the fourth verifies),
     * then sends to whatever phone holds at call time; the callback's status and auto-verify flag
     * are not used.
     */
    private void showOtpVerifierDialog() {
        // Built once per activity; later calls reuse the same dialog and listeners, so digits
        // typed before a cancel are still in the fields when it is shown again.
        if (dialogOtp == null) {
            dialogOtp = new Dialog(this);
            dialogOtp.setTitle(R.string.enter_otp);
            dialogOtp.setContentView(R.layout.dialog_otp);
            edt_digt1 = (EditText) dialogOtp.findViewById(R.id.edt_digt1);
            edt_digt2 = (EditText) dialogOtp.findViewById(R.id.edt_digt2);
            edt_digt3 = (EditText) dialogOtp.findViewById(R.id.edt_digt3);
            edt_digt4 = (EditText) dialogOtp.findViewById(R.id.edt_digt4);
            // Each watcher moves focus to the next field after one character; the fourth is paired
            // with itself so focus stays put, and any of them can start verification once all four
            // fields are filled.
            edt_digt1.addTextChangedListener(new CustomTextWatcher(edt_digt1, edt_digt2));
            edt_digt2.addTextChangedListener(new CustomTextWatcher(edt_digt2, edt_digt3));
            edt_digt3.addTextChangedListener(new CustomTextWatcher(edt_digt3, edt_digt4));
            edt_digt4.addTextChangedListener(new CustomTextWatcher(edt_digt4, edt_digt4));
            dialogOtp.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isOtpComplete must run before executeOtpVerifierService, because it is what
                    // rebuilds otpString from the fields.
                    if (isOtpComplete()) {
                        executeOtpVerifierService();
                    } else {
                        Toast.makeText(AcitivityInputMobileAndOtp.this, AppConstants.MSG_INVALID_OTP, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialogOtp.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only hides the dialog; no request is sent and the typed digits are
                    // kept.
                    dialogOtp.dismiss();
                }
            });
        }
        dialogOtp.show();
        // A new SMSSender is made and sendSms called on every call of this method, including when
        // the existing dialog is only shown again, using phone as it is at that moment.
        SMSSender securitySMS = new SMSSender(this);
        securitySMS.sendSms(phone, new SMSSender.SendSmsListner() {
            @Override
            public void onSendSms(String status, boolean isAutoverfied) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        // The first matching condition wins; anything not matched falls to the final path, which
        // reads the phone field and sends it with emailId to the resend endpoint.
        if (v.equals(btn_next)) {
            if (AppUtitlity.isConnectedToInternet(this)) {
                // Social sign-up set up by INPUT_MOBILE extras with "is_sing_up" true.
                if (type != null && type.equalsIgnoreCase(AppConstants.INPUT_MOBILE) && isSignUp) {
                    prepareDataForSocialSignup(sign_up_type);
                } else if (type != null && type.equalsIgnoreCase(AppConstants.VERIFY_OTP) && sign_up_type != null && sign_up_type.equalsIgnoreCase(AppConstants.SIGN_UP_FB)) {
                    RequestParams params = new RequestParams();
                    emailId = userBean.getEmailId();
                    phone = edt_phone.getText().toString();
                    params.put("email_id", emailId);
                    params.put("phone", phone);

                    progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Please wait...");
                    progressDialog.show();
                    executeResendOtp(params);

                } else if (type != null && type.equalsIgnoreCase(AppConstants.VERIFY_OTP) && sign_up_type != null && sign_up_type.equalsIgnoreCase(AppConstants.SIGN_UP_GMAIL)) {
                    RequestParams params = new RequestParams();
                    emailId = userBean.getEmailId();
                    phone = edt_phone.getText().toString();
                    params.put("email_id", emailId);
                    params.put("phone", phone);

                    progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Please wait...");
                    progressDialog.show();
                    executeResendOtp(params);
                } else if (type != null && type.equalsIgnoreCase(AppConstants.CODE_MOBILE_NOT_REGISTERED) && from != null && from.equalsIgnoreCase("login")) {
                    phone = edt_phone.getText().toString();
                    if (phone != null && phone.length() > 0) {
                        RequestParams params = new RequestParams();
                        params.put("email_id", emailId);
                        params.put("phone", phone);
                        progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Please wait getting data from server");
                        // The progress dialog helper's result is null-checked here before showing,
                        // unlike in the other branches.
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        executeResendOtp(params);
                    } else {
                        Toast.makeText(this, "Please enter a valid phone.", Toast.LENGTH_LONG).show();
                    }

                } else if (type != null && type.equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED) && from != null && from.equalsIgnoreCase("login") && caseSocial != null && caseSocial.equalsIgnoreCase("case_social")) {
                    phone = edt_phone.getText().toString();
                    if (phone != null && phone.length() > 0) {
                        RequestParams params = new RequestParams();
                        params.put("email_id", emailId);
                        params.put("phone", phone);
                        progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Please wait getting data from server");
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        executeResendOtp(params);
                    } else {
                        Toast.makeText(this, "Please enter a valid phone.", Toast.LENGTH_LONG).show();
                    }

                } else {

                    // Fallback path: for example, with type VERIFY_OTP and from "SIGNUP", the
                    // typed phone and the email extra go to the resend endpoint once isValidParam
                    // accepts them.
                    getUiParameter();
                    if (isValidParam()) {
                        progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Please wait...");
                        progressDialog.show();
                        prePareDataForService();
                    }

                }
            } else {
                Snackbar.make(layout_cordinator, "Please enable internet and try again", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The type parameter is not read; the choice is made on the sign_up_type field, which must be
     * non-null here. Both branches build the same request and differ only in the sign-up constant
     * and which token field is filled; any other value sends nothing.
     */
    private void prepareDataForSocialSignup(String type) {
        if (sign_up_type.equalsIgnoreCase(AppConstants.SIGN_UP_FB)) {
            emailId = userBean.getEmailId();
            phone = edt_phone.getText().toString();
            // ANDROID_ID from the secure settings is sent to the server as the device's udid.
            udid = Settings.Secure.getString(AcitivityInputMobileAndOtp.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            device_type = AppConstants.ANDROID;
            fb_acces_token = userBean.getSocialAccessToke();
            image = userBean.getProfilePicUrl();
            userNmae = userBean.getUserName();
            // For Facebook, isSignUp makes isValidParam check only the phone, so a null or empty
            // email from the bean still gets through.
            if (isValidParam()) {
                progressDialog = AppUtitlity.serviceProgressDialog(AcitivityInputMobileAndOtp.this, "", "Please wait it's take few second to register you.");
                progressDialog.show();
                RequestParams params = new RequestParams();
                params.put("email_id", emailId);
                params.put("phone", phone);
                params.put("udid", udid);
                params.put("gcm_token", gcm_token);
                params.put("device_type", device_type);
                params.put("social_access_token", fb_acces_token);
                params.put("image", image);
                params.put("username", userNmae);
                params.put("signup_type", AppConstants.SIGN_UP_FB);
                executeSocialSignUpService(params);


            }
        } else if (sign_up_type.equalsIgnoreCase(AppConstants.SIGN_UP_GMAIL)) {
            emailId = userBean.getEmailId();
            phone = edt_phone.getText().toString();
            udid = Settings.Secure.getString(AcitivityInputMobileAndOtp.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            device_type = AppConstants.ANDROID;
            gplus_access_token = userBean.getSocialAccessToke();
            image = userBean.getProfilePicUrl();
            userNmae = userBean.getUserName();
            // For Gmail the same call also rejects an empty email, because the Facebook-only
            // shortcut in isValidParam does not apply.
            if (isValidParam()) {
                progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Please wait it's take few second to register you.");
                progressDialog.show();
                RequestParams params = new RequestParams();
                params.put("email_id", emailId);
                params.put("phone", phone);
                params.put("udid", udid);
                params.put("gcm_token", gcm_token);
                params.put("device_type", device_type);
                params.put("social_access_token", gplus_access_token);
                params.put("image", image);
                params.put("username", userNmae);
                params.put("signup_type", AppConstants.SIGN_UP_GMAIL);
                executeSocialSignUpService(params);

            }
        }
    }

    /**
     * Posts the sign-up form; a non-null JSON body goes to checkSocialSignUpResponse, and a
     * JSONException or a null body dismisses the progress dialog.
     */
    private void executeSocialSignUpService(RequestParams params) {
        Log.e(TAG, "Social sign up request");
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.post(this, "https://api.example/dryfruit/user/signup", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "On failure" + throwable.getMessage());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "ON SUCCESS" + response);
                if (response != null) {
                    try {
                        checkSocialSignUpResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * getString throws JSONException when "code" is missing, and the caller then dismisses the
     * progress dialog. Codes other than the two handled here take neither branch.
     */
    private void checkSocialSignUpResponse(JSONObject response) throws JSONException {
        String code = response.getString("code");

        if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {

            String msg = response.getString("msg");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Snackbar.make(layout_main, msg, Snackbar.LENGTH_SHORT).show();

        } else if (code.equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {
            // The message is read but not shown; the call still throws if "msg" is absent, which
            // skips the rest of this branch.
            response.getString("msg");

            // The status code is stored under the provider in use, and the phone is saved as
            // unverified before the resend request is made.
            if (sign_up_type.equalsIgnoreCase(AppConstants.SIGN_UP_GMAIL)) {
                MyPreferences.getActiveInstance(this).setGplusSignUpStatusCode(code);

            } else if (sign_up_type.equalsIgnoreCase(AppConstants.SIGN_UP_FB)) {

                MyPreferences.getActiveInstance(this).setFbSignupStatusCode(code);

            }
            MyPreferences.getActiveInstance(this).setIsPhoneVerified(false);
            MyPreferences.getActiveInstance(this).setPhone(phone);
            RequestParams params = new RequestParams();
            params.put("email_id", userBean.getEmailId());
            params.put("phone", phone);
            // The progress dialog is left open here; the resend response handling dismisses it.
            executeResendOtp(params);


        }
    }

    /**
     * Sends the same two fields as the other resend calls: phone from getUiParameter and emailId
     * as set from the extras.
     */
    private void prePareDataForService() {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("email_id", emailId);
        executeResendOtp(params);


    }

    /**
     * Shared by every resend path; only a JSON body whose code is the not-verified one opens the
     * OTP dialog.
     */
    private void executeResendOtp(RequestParams params) {
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.post(this, "https://api.example/dryfruit/user/resend/otp", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, String.valueOf(throwable.getMessage()));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "Success" + response);
                if (response != null) {
                    try {
                        checkResendOtpResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    Log.e(TAG, "Response is null can't process");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

        });
    }

    /**
     * The not-verified code is taken as the cue to ask for the OTP: the server's message is shown
     * and showOtpVerifierDialog opens the digit dialog and calls sendSms with the current phone.
     * The missing-param code only shows the message.
     */
    private void checkResendOtpResponse(JSONObject response) throws JSONException {
        String code = response.getString("code");
        if (code.equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String msg = response.getString("msg");
            Snackbar.make(layout_cordinator, msg, Snackbar.LENGTH_SHORT).show();

            showOtpVerifierDialog();

        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            String msg = response.getString("msg");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Snackbar.make(layout_cordinator, msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a non-null empty string fails a check; null values pass. Example: phone "" fails with a
     * snackbar, while phone null with emailId null returns true. For a Facebook sign-up the email
     * is not checked at all.
     */
    private boolean isValidParam() {
        boolean isValid = false;
        if (isSignUp && sign_up_type != null && sign_up_type.equalsIgnoreCase(AppConstants.SIGN_UP_FB)) {
            if (phone != null && phone.length() == 0) {
                Snackbar.make(layout_cordinator, "Please enter a valid phone.", Snackbar.LENGTH_SHORT).show();
            } else {
                isValid = true;
            }
        } else {
            if (phone != null && phone.length() == 0) {
                Snackbar.make(layout_cordinator, "Please enter a valid phone.", Snackbar.LENGTH_SHORT).show();
            } else if (emailId != null && emailId.length() <= 0) {
                Snackbar.make(layout_cordinator, "Please enter a valid phone.", Snackbar.LENGTH_SHORT).show();
            } else {

                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Overwrites phone with the typed text; blank input becomes "", which isValidParam then
     * rejects.
     */
    private void getUiParameter() {
        phone = edt_phone.getText().toString();

    }

    /**
     * Declared as an inner class so afterTextChanged can call the activity's isOtpComplete and
     * executeOtpVerifierService.
     */
    class CustomTextWatcher implements TextWatcher {
        EditText edtText;
        private final EditText chagneFocusEditText;

        public CustomTextWatcher(EditText watchedEditText, EditText nextEditText) {
            this.edtText = watchedEditText;
            this.chagneFocusEditText = nextEditText;

        }

        /**
         * Replaces only the watched field; the focus target is final and stays the one given to
         * the constructor.
         */
        public void setEdtText(EditText e) {
            edtText = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Acts only when the field holds exactly one character, so clearing a field does
            // nothing. When the last missing digit arrives the OTP is verified without pressing
            // OK, and digits set by updateMessageBox fire this in the same way.
            if (edtText.getText().length() == 1) {
                chagneFocusEditText.requestFocus();
                if (isOtpComplete()) {
                    executeOtpVerifierService();
                }
            }
        }
    }

    /**
     * The nested checks stop at the first empty field, leaving otpString partial and the result
     * false. Example: fields 4, 7, empty, 9 give "47" and false; fields 4, 7, 2, 9 give "4729" and
     * true.
     */
    private boolean isOtpComplete() {
        boolean status = false;
        otpString = new StringBuilder();

        if (edt_digt1.length() > 0) {
            otpString.append(edt_digt1.getText().toString());
            if (edt_digt2.length() > 0) {
                otpString.append(edt_digt2.getText());
                if (edt_digt3.length() > 0) {
                    otpString.append(edt_digt3.getText());
                    if (edt_digt4.length() > 0) {
                        otpString.append(edt_digt4.getText());
                        status = true;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Posts otp, phone and email; a non-null JSON body goes to checkServerResponse, while a
     * request failure or a JSONException closes the OTP dialog.
     */
    private void executeOtpVerifierService() {
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        RequestParams params = new RequestParams();
        // otpString must already have been rebuilt by isOtpComplete; this method sends whatever it
        // holds at this moment.
        params.put("otp", otpString);
        // phone and emailId are sent as the fields hold them at the time of the call.
        params.put("phone", phone);
        params.put("email_id", emailId);
        client.post(this, "https://api.example/dryfruit/user/verify/otp", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    Log.e(TAG, "Verify otp code " + response.optString("code"));
                    try {
                        checkServerResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dialogOtp != null) {
                            dialogOtp.dismiss();
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (dialogOtp != null) {
                    dialogOtp.dismiss();
                }
                Log.e(TAG, "ON FAILURE" + throwable.getMessage());
            }
        });
    }

    /**
     * Success stores the user, closes the dialog and replaces this screen with ActivityHome; the
     * missing-param code only toasts the message and leaves the dialog open for another try; other
     * codes do nothing.
     */
    private void checkServerResponse(JSONObject response) throws JSONException {
        String code = response.getString("code");
        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            UserBean user = JsonResponseParser.parseUserResponse(response);
            saveDataInPrefrences(user);
            if (dialogOtp != null) {
                dialogOtp.dismiss();
            }
            Intent intent = new Intent(this, ActivityHome.class);
            intent.putExtra("from", "otp_verify_screen");
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the home screen does
            // not return to the OTP entry.
            finish();
        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            String msg = response.getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * The branch is chosen by the sign-up type of the userBean passed in the extras, not of the
     * server's user. Both social branches store the same fields, mark the phone verified and reset
     * the Facebook sign-up code to ""; the plain branch does neither and takes the cart count from
     * the server's user when no bean was passed.
     */
    private void saveDataInPrefrences(UserBean user) {
        if (user != null) {
            MyPreferences preferences = MyPreferences.getActiveInstance(this);
            if (userBean != null && userBean.getSignUpType() != null && userBean.getSignUpType().equalsIgnoreCase(AppConstants.SIGN_UP_FB)) {
                preferences.setId(user.getId());
                preferences.setEmailId(user.getEmailId());
                preferences.setPhone(user.getPhone());
                preferences.setImage(user.getProfilePicUrl());
                preferences.setUserName(user.getUserName());
                preferences.setGcmToken(user.getGcmToken());
                preferences.setProfileStatus(user.getProfileStatus());
                preferences.setSocialAccessToken(user.getSocialAccessToke());
                preferences.setRememberToken(user.getRememberToken());
                preferences.setSignUpType(user.getSignUpType());
                preferences.setLogInStatus(true);
                preferences.setFbSignupStatusCode("");
                preferences.setIsPhoneVerified(true);
                preferences.setCartCount(userBean.getCartCount());

            } else if (userBean != null && userBean.getSignUpType() != null && userBean.getSignUpType().equalsIgnoreCase(AppConstants.SIGN_UP_GMAIL)) {
                preferences.setId(user.getId());
                preferences.setEmailId(user.getEmailId());
                preferences.setPhone(user.getPhone());
                preferences.setImage(user.getProfilePicUrl());
                preferences.setUserName(user.getUserName());
                preferences.setGcmToken(user.getGcmToken());
                preferences.setProfileStatus(user.getProfileStatus());
                preferences.setSocialAccessToken(user.getSocialAccessToke());
                preferences.setRememberToken(user.getRememberToken());
                preferences.setSignUpType(user.getSignUpType());
                preferences.setLogInStatus(true);
                preferences.setFbSignupStatusCode("");
                preferences.setIsPhoneVerified(true);
                preferences.setCartCount(userBean.getCartCount());
            } else {
                preferences.setId(user.getId());
                preferences.setEmailId(user.getEmailId());
                preferences.setPhone(user.getPhone());
                preferences.setImage(user.getProfilePicUrl());
                preferences.setUserName(user.getUserName());
                preferences.setGcmToken(user.getGcmToken());
                preferences.setProfileStatus(user.getProfileStatus());
                preferences.setSocialAccessToken(user.getSocialAccessToke());
                preferences.setRememberToken(user.getRememberToken());
                preferences.setSignUpType(user.getSignUpType());
                preferences.setLogInStatus(true);
                if (userBean != null) {
                    preferences.setCartCount(userBean.getCartCount());
                } else {
                    preferences.setCartCount(user.getCartCount());
                }

            }

        } else {
            Log.e(TAG, "USER IS NULL");
        }
    }

    /**
     * Keeps every digit extracted from the last message, not only the four put into the fields.
     */
    private static String otp;

    /**
     * Static, so it can be called without an activity reference; null input is ignored, and the
     * text it writes fires each CustomTextWatcher, so filling the fourth field can start
     * verification.
     */
    public static void updateMessageBox(String messageBody) {
        if (messageBody != null) {
            try {
                // keep only the digits of the SMS; the first four are the OTP
                String s = messageBody.replaceAll("[^\\d]", "");
                otp = s;
                // With fewer than four digits charAt throws here, before any field is written, and
                // the catch below swallows it.
                Log.d(TAG, "updateMessageBox: "+s.charAt(0)+s.charAt(1)+s.charAt(2)+s.charAt(3));
                // Example: "Your code is 4821, valid 10 min" reduces to "482110", so the fields
                // get 4, 8, 2 and 1.
                edt_digt1.setText(s.charAt(0)+"");
                edt_digt2.setText(s.charAt(1)+"");
                edt_digt3.setText(s.charAt(2)+"");
                edt_digt4.setText(s.charAt(3)+"");
            } catch (Exception e) {
                // ignored: message without a four digit code or OTP fields not set up
            }
        }
    }
}
