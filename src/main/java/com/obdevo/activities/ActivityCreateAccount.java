/*
 * Validates a name, email, phone and, for sign-up only, password form, then sends it either as a
 * new account or as an update of the stored account. onCreate fixes the mode once in isEdit, and
 * isEdit then decides the labels, which fields show, which checks run, which request is built and
 * what the OTP hand-off carries. Both requests share executeAccountService, whose reply goes to
 * checkServerResponse. On success the returned user is stored in MyPreferences and Home's header
 * is refreshed through a static call. Each save click reads the fields again before validation and
 * before a request is built.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.UserBean;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account screen of two callers, told apart by the "type" extra. "create_new_account" (login
 * screen) signs up with user/signup and goes on to the OTP screen. "edit_old_account" (Home's
 * drawer header) shows the stored profile and saves it with user/update/account; a changed phone
 * goes to the OTP screen first.
 */
public class ActivityCreateAccount extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ActivityCreateAccount.class.getSimpleName();
    private EditText et_name, et_email, et_phone, et_password, et_cnf_password;
    private AppCompatButton btn_save;
    private CoordinatorLayout layout_main;
    private ProgressDialog progressDialog;
    private AsyncHttpClient client;
    private MyPreferences mPreferences;
    /**
     * Must be set before changeUiText and the toolbar, which both read it. A missing extra counts
     * as sign-up, because equalsIgnoreCase(null) is false.
     */
    private boolean isEdit;
    /**
     * Trimmed copies of the form fields, read again on every save click. In edit mode the hidden
     * password fields are read but never checked or sent.
     */
    private String userName, emailId, phone, password, confirmPassword;
    private String txtName, txtEmail, txtPhone, txtPassword, txtConfirmPassword, txtSave, msgWait,
            msg_invalid_user_name, msg_invalid_email, msg_invalid_phone, msg_invalid_password,
            msg_password_mismatch, msg_no_internet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        mPreferences = MyPreferences.getActiveInstance(this);
        isEdit = AppConstants.EDIT_OLD_ACCOUNT.equalsIgnoreCase(getIntent().getStringExtra("type"));
        changeUiText();
        initializedToolBar();
        initializeUserInterface();
    }

    private void changeUiText() {
        // The Hindi branch takes every text from string resources and uses one wait message for
        // both modes. Any other language gets the English texts, where the wait message depends on
        // isEdit.
        if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            txtName = getString(R.string.user_name_hn);
            txtEmail = getString(R.string.email_hn);
            txtPhone = getString(R.string.phone_hn);
            txtPassword = getString(R.string.password_hn);
            txtConfirmPassword = getString(R.string.confirm_password_hn);
            txtSave = getString(R.string.submit_hn);
            msgWait = getString(R.string.msg_wait_hn);
            msg_invalid_user_name = getString(R.string.msg_invalid_user_name_hn);
            msg_invalid_email = getString(R.string.msg_invalid_email_hn);
            msg_invalid_phone = getString(R.string.msg_enter_valid_phone_hn);
            msg_invalid_password = getString(R.string.msg_invalid_password_hn);
            msg_password_mismatch = getString(R.string.msg_password_mismatch_hn);
            msg_no_internet = getString(R.string.txt_no_internet_hn);
        } else {
            txtName = getString(R.string.user_name);
            txtEmail = getString(R.string.email);
            txtPhone = getString(R.string.mobile);
            txtPassword = getString(R.string.password);
            txtConfirmPassword = getString(R.string.confirm_password);
            txtSave = getString(R.string.submit);
            msgWait = isEdit ? AppConstants.MSG_UPLOADING_PROFILE : AppConstants.MSG_SIGNUP_SERVICE;
            msg_invalid_user_name = AppConstants.MSG_USER_NAME_CANT_NULL;
            msg_invalid_email = AppConstants.MSG_INVALID_EMAIL;
            msg_invalid_phone = AppConstants.MSG_INVALID_PHONE;
            msg_invalid_password = AppConstants.MSG_INVALID_PASSWORD;
            msg_password_mismatch = AppConstants.MSG_PASSWORD_MISMATCH;
            msg_no_internet = AppConstants.MSG_MISSING_NETWRK;
        }
    }

    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(isEdit ? AppConstants.TITILE_EDIT_PROFILE : AppConstants.TITILE_SIGNUP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    private void initializeUserInterface() {
        layout_main = (CoordinatorLayout) findViewById(R.id.layout_main);
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        et_cnf_password = (EditText) findViewById(R.id.et_cnf_password);
        btn_save = (AppCompatButton) findViewById(R.id.btn_save);
        et_name.setHint(txtName);
        et_email.setHint(txtEmail);
        et_phone.setHint(txtPhone);
        et_password.setHint(txtPassword);
        et_cnf_password.setHint(txtConfirmPassword);
        btn_save.setText(txtSave);
        btn_save.setOnClickListener(this);
        // Editing shows the stored profile; the password is changed on its own screen.
        if (isEdit) {
            et_name.setText(mPreferences.getUserName());
            et_email.setText(mPreferences.getEmailId());
            et_phone.setText(mPreferences.getPhone());
            et_password.setVisibility(View.GONE);
            et_cnf_password.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_save)) {
            // Connectivity is checked first; when offline the fields are not read and only the
            // snackbar shows.
            if (AppUtitlity.isConnectedToInternet(this)) {
                getUiParameter();
                if (isValidParams()) {
                    // The dialog appears only after validation passes, so an invalid form never
                    // blocks the screen. Both response callbacks dismiss it.
                    progressDialog = AppUtitlity.serviceProgressDialog(this, "", msgWait);
                    progressDialog.show();
                    if (isEdit) {
                        prepareDataForUpdateAccount();
                    } else {
                        prepareDataForSignUp();
                    }
                }
            } else {
                Snackbar.make(layout_main, msg_no_internet, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void getUiParameter() {
        // Trimming means a name of only spaces counts as empty, and spaces around a phone number
        // do not count toward its length.
        userName = et_name.getText().toString().trim();
        emailId = et_email.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        confirmPassword = et_cnf_password.getText().toString().trim();
    }

    /** Checks in order, only the first failure is shown; the passwords only when signing up. */
    private boolean isValidParams() {
        String msg = null;
        if (userName.length() == 0) {
            msg = msg_invalid_user_name;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            msg = msg_invalid_email;
        } else if (phone.length() < 10) {
            msg = msg_invalid_phone;
        } else if (!isEdit && password.length() == 0) {
            msg = msg_invalid_password;
        } else if (!isEdit && !password.equals(confirmPassword)) {
            msg = msg_password_mismatch;
        }
        if (msg != null) {
            Snackbar.make(layout_main, msg, Snackbar.LENGTH_SHORT).show();
        }
        // Returns true exactly when no check set a message.
        return msg == null;
    }

    private void prepareDataForSignUp() {
        RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("email_id", emailId);
        // The password is sent once. confirmPassword is compared only on the device and never
        // sent.
        params.put("password", password);
        params.put("phone", phone);
        params.put("signup_type", AppConstants.NATIVE);
        params.put("device_type", AppConstants.ANDROID);
        // The device id from AppUtitlity is sent with the platform and sign-up-type constants.
        params.put("udid", AppUtitlity.getUdid(this));
        executeAccountService(AppConstants.URL_SIGN_UP, params);
    }

    private void prepareDataForUpdateAccount() {
        RequestParams params = new RequestParams();
        // An update authenticates with the stored id and remember token instead of a password, and
        // sends no password field.
        params.put("user_id", mPreferences.getId());
        params.put("remember_token", mPreferences.getRememberToken());
        params.put("username", userName);
        params.put("email_id", emailId);
        params.put("phone", phone);
        executeAccountService(AppConstants.URL_UPDATE_ACCOUNT, params);
    }

    private void executeAccountService(String relativeUrl, RequestParams params) {
        // A new client is made for each request; the relative path is appended to BASE_URL.
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.post(this, AppConstants.BASE_URL + relativeUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "On failure " + throwable.getMessage());
                if (progressDialog != null)
                    progressDialog.dismiss();
                Snackbar.make(layout_main, AppConstants.MSG_TRY_AGAIN, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismissed first, so no branch below leaves the dialog showing.
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (response != null) {
                    try {
                        checkServerResponse(response);
                        // Returning here skips the generic retry message, which shows only for a
                        // null body or a JSON parse error.
                        return;
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                Snackbar.make(layout_main, AppConstants.MSG_TRY_AGAIN, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 1: profile saved, Home's drawer header refreshed. 3: the OTP was sent, the phone is verified
     * on the OTP screen (after sign-up or a changed phone). 2: session expired. 0: the message.
     */
    private void checkServerResponse(JSONObject response) throws JSONException {
        // Both keys are required; if either is missing, getString throws and the caller shows the
        // retry message.
        String code = response.getString("code");
        String msg = response.getString("msg");
        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            // Every stored user field is overwritten from the reply, including the remember token
            // that later requests send.
            saveDataInPrefrences(JsonResponseParser.parseUpdateProfileResponse(response));
            // The static call on ActivityHome redraws its header from the values just stored, so
            // it must run after saveDataInPrefrences.
            ActivityHome.setData();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            finish();
        } else if (code.equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {
            Intent intent = new Intent(this, AcitivityInputMobileAndOtp.class);
            intent.putExtra("type", AppConstants.VERIFY_OTP);
            // Edit mode passes the parsed user as "bean"; sign-up passes only the phone and email
            // typed here.
            if (isEdit) {
                intent.putExtra("from", AppConstants.UPDATE_PROFILE);
                intent.putExtra("bean", JsonResponseParser.parseUpdateProfileResponse(response));
            } else {
                intent.putExtra("from", AppConstants.SIGN_UP);
                intent.putExtra("phone", phone);
                intent.putExtra("email_id", emailId);
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            startActivity(intent);
            // Finishing removes this form, so going back from the OTP screen skips it.
            finish();
        } else if (code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN)) {
            Toast.makeText(this, AppConstants.MSG_LOGIN_AGAIN, Toast.LENGTH_SHORT).show();
            mPreferences.logOutUser();
            Intent i = new Intent(this, ActivityLogInOption.class);
            // The flags clear the task, so back cannot return to this screen after logout.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            // Any other code, for example the missing-parameter code, shows the server's own
            // message.
            Snackbar.make(layout_main, msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void saveDataInPrefrences(UserBean user) {
        mPreferences.setId(user.getId());
        mPreferences.setEmailId(user.getEmailId());
        mPreferences.setPhone(user.getPhone());
        mPreferences.setImage(user.getProfilePicUrl());
        mPreferences.setUserName(user.getUserName());
        mPreferences.setGcmToken(user.getGcmToken());
        mPreferences.setProfileStatus(user.getProfileStatus());
        mPreferences.setSocialAccessToken(user.getSocialAccessToke());
        mPreferences.setRememberToken(user.getRememberToken());
        mPreferences.setSignUpType(user.getSignUpType());
        // Sets the logged-in flag, so a successful sign-up or update also leaves the user logged
        // in locally.
        mPreferences.setLogInStatus(true);
        mPreferences.setCartCount(user.getCartCount());
    }
}
