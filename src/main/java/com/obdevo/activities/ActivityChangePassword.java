/*
 * Lets a signed-in user change their password. onCreate reads the stored language, fills the
 * message and label strings for English or Hindi, and then binds the views. Tapping save reads and
 * trims the three fields, checks them, shows a progress dialog and posts the old and new passwords
 * with the stored remember token and user id. The HTTP callbacks dismiss the dialog and branch on
 * the returned code: success closes the screen, a missing-parameter code shows the server message,
 * and an invalid token logs the user out and restarts at the login options screen. The eye icons
 * switch each field between masked and plain text.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChangePassword extends AppCompatActivity implements View.OnClickListener{
    private String TAG = ActivityChangePassword.class.getSimpleName();
    private ProgressDialog progressDialog;
    private AsyncHttpClient client;
    private EditText et_old_password, et_new_password, et_confirm_password;
    private AppCompatButton btn_save;
    private TextInputLayout txt_in_old_pwd, txt_in_new_pwd, txt_in_confirm_pwd;
    private CoordinatorLayout layout_main;
    private ImageView imv_show_old_pwd, imv_show_new_pwd, imv_show_cnf_pwd;
    /**
     * Visibility flags, one per field. True means the last tap switched that field to plain text.
     * False, the default, means the next tap on its icon reveals the text.
     */
    private boolean isOldText, isNewText, isCnfText;

    private MyPreferences mPreferences;
    /**
     * Localized texts are filled by changeUiText. The three password values are refilled from the
     * fields by getUiParameter before each validation.
     */
    private String msg_missing_network, oldPassword, newPassword, confirmPassword, msg_submit,
                    msg_invalid_new_pwd,
                    msg_invalid_old_pwd, msg_password_mismatch,txtNewPassword, txtOldPassword, msg_wait,
            txtConfirmPassword;
         @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

             // Must be set before the next three calls, because each of them reads the stored
             // language.
             mPreferences=MyPreferences.getActiveInstance(this);


        initializedToolBar();
        // changeUiText runs before initializeUserInterface because that method sets the button
        // label from msg_submit.
        changeUiText();
        initializeUserInterface();
    }


             /**
              * Chooses texts by the stored language, compared case-insensitively. In the English
              * branch the empty-field messages are literals and the labels come from resources; in
              * the Hindi branch the Hindi resource strings are used. Any other language value sets
              * none of these fields.
              */
             private void changeUiText() {
                 if(mPreferences.getLanguage().equalsIgnoreCase("English")) {
                     msg_invalid_new_pwd = "Password can't be empty.";
                     msg_invalid_old_pwd = "Password can't be empty.";
                     msg_password_mismatch = "Password mismatch.";

                     txtNewPassword = getResources().getString(R.string.new_password);
                     txtOldPassword = getResources().getString(R.string.old_password);
                     txtConfirmPassword=getResources().getString(R.string.confirm_password);
                     msg_wait = "Please wait changing your password.";
                     msg_missing_network = "Please enable internet and try again";
                     msg_submit = "Submit";
                 }
                 else if(mPreferences.getLanguage().equalsIgnoreCase("Hindi")){
                     msg_invalid_new_pwd = getResources().getString(R.string.msg_invalid_password_hn);
                     msg_invalid_old_pwd = getResources().getString(R.string.msg_invalid_old_password_hn);
                     msg_password_mismatch =getResources().getString(R.string.msg_password_mismatch_hn);

                     txtNewPassword = getResources().getString(R.string.new_password);
                     txtOldPassword = getResources().getString(R.string.old_password);
                     msg_wait = getResources().getString(R.string.msg_waiting_hn);
                     msg_missing_network = getResources().getString(R.string.txt_no_internet_hn);
                     msg_submit = getResources().getString(R.string.submit_hn);
                 }
    }

    /**
     * Binds the wrapped password fields and gives them hints in the stored language. It then
     * registers this activity as the click listener for the save button and the three eye icons,
     * so onClick handles all four.
     */
    private void initializeUserInterface() {
        txt_in_old_pwd =(TextInputLayout)findViewById(R.id.old_password_wrapper);
        txt_in_new_pwd =(TextInputLayout)findViewById(R.id.new_password);
        txt_in_confirm_pwd =(TextInputLayout)findViewById(R.id.cnf_password);

                if(mPreferences.getLanguage().equalsIgnoreCase("Hindi")){
                    txt_in_old_pwd.setHint(getResources().getString(R.string.old_password_hn));
                     txt_in_new_pwd.setHint(getResources().getString(R.string.new_password_hn));
                     txt_in_confirm_pwd.setHint(getResources().getString(R.string.confirm_password_hn));
                }else if(mPreferences.getLanguage().equalsIgnoreCase("English")){
                     txt_in_old_pwd.setHint(getResources().getString(R.string.old_password));
                     txt_in_new_pwd.setHint(getResources().getString(R.string.new_password));
                     txt_in_confirm_pwd.setHint(getResources().getString(R.string.confirm_password));
                }

        et_old_password =(EditText)findViewById(R.id.et_old_password);
        et_new_password =(EditText)findViewById(R.id.et_new_password);
        et_confirm_password =(EditText)findViewById(R.id.et_cnf_password);
        btn_save =(AppCompatButton)findViewById(R.id.btn_save);
        // Uses msg_submit, which changeUiText has already set.
        btn_save.setText(msg_submit);
        layout_main =(CoordinatorLayout)findViewById(R.id.layout_main);
        imv_show_old_pwd =(ImageView)findViewById(R.id.imv_old_pwd);
        imv_show_new_pwd =(ImageView)findViewById(R.id.imv_new_pwd);
        imv_show_cnf_pwd =(ImageView)findViewById(R.id.imv_cnf_pwd);
        imv_show_cnf_pwd.setOnClickListener(this);
        imv_show_new_pwd.setOnClickListener(this);
        imv_show_old_pwd.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) acts like the back button. Every other item
        // is passed to the superclass, and its result is returned.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Sets the localized title before installing the toolbar as the action bar, then shows the up
     * arrow that onOptionsItemSelected handles.
     */
    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(mPreferences.getLanguage().equalsIgnoreCase("Hindi")){
                toolbar.setTitle(getResources().getString(R.string.change_password_hn));
        }else if(mPreferences.getLanguage().equalsIgnoreCase("English")){
                toolbar.setTitle(getResources().getString(R.string.change_password));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Save is handled first. Without a connection nothing is read or sent. The progress dialog
        // opens only after validation passes, so a rejected form never leaves a dialog on screen.
        if(v.equals(btn_save)){
            if(AppUtitlity.isConnectedToInternet(this)){
                getUiParameter();
                if(isValidParams()){
                    // The network callbacks and ceheckServerResponse dismiss this dialog.
                    progressDialog = AppUtitlity.serviceProgressDialog(this, "", msg_wait);
                    progressDialog.show();
                    prepareDataForChangePasswordService();
                }
            }else{
                Snackbar.make(layout_main,msg_missing_network,Snackbar.LENGTH_SHORT).show();
            }

        }else if(v.equals(imv_show_old_pwd)){
            // Each eye icon flips its field between a masked password input type and plain text.
            // The cursor is put back at the end of the existing text. The icon switches to the
            // drawable for the opposite action: hide while the text is shown, show while it is
            // masked.
            if(isOldText){
                et_old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                isOldText=false;
                et_old_password.setSelection(et_old_password.getText().length());
                imv_show_old_pwd.setBackground(getResources().getDrawable(R.drawable.show_password));
            }else{
                et_old_password.setInputType(InputType.TYPE_CLASS_TEXT);
                isOldText=true;
                et_old_password.setSelection(et_old_password.getText().length());
                imv_show_old_pwd.setBackground(getResources().getDrawable(R.drawable.hide_password));
            }

        }else if(v.equals(imv_show_new_pwd)){
            if(isNewText){
                isNewText=false;
                et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_new_password.setSelection(et_new_password.getText().length());
                imv_show_new_pwd.setBackground(getResources().getDrawable(R.drawable.show_password));
            }else{
                isNewText=true;
                et_new_password.setInputType(InputType.TYPE_CLASS_TEXT);
                et_new_password.setSelection(et_new_password.getText().length());
                imv_show_new_pwd.setBackground(getResources().getDrawable(R.drawable.hide_password));
            }

        }else if(v.equals(imv_show_cnf_pwd)){
            if(isCnfText){
                isCnfText=false;
                et_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_confirm_password.setSelection(et_confirm_password.getText().length());
                imv_show_cnf_pwd.setBackground(getResources().getDrawable(R.drawable.show_password));
            }else{
                et_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT);
                isCnfText=true;
                et_confirm_password.setSelection(et_confirm_password.getText().length());
                imv_show_cnf_pwd.setBackground(getResources().getDrawable(R.drawable.hide_password));
            }

        }
    }

    /**
     * Runs the checks in order and reports only the first problem: empty old password, empty new
     * password, empty confirmation (shown with the mismatch message), and then a confirmation that
     * differs from the new password. For example, new "abc" with confirm "abd" fails only the last
     * check. The comparison is case-sensitive.
     */
    private boolean isValidParams() {
        boolean isvalid = false;
        if (oldPassword!=null && oldPassword.length() == 0) {
            Snackbar.make(layout_main, msg_invalid_old_pwd, Snackbar.LENGTH_SHORT).show();
        } else if (newPassword!=null && newPassword.length() == 0) {
            Snackbar.make(layout_main, msg_invalid_new_pwd, Snackbar.LENGTH_SHORT).show();
        } else if (confirmPassword!=null && confirmPassword.length() == 0) {
            Snackbar.make(layout_main, msg_password_mismatch, Snackbar.LENGTH_SHORT).show();
        } else if (confirmPassword != null && newPassword!=null && !confirmPassword.equals(newPassword)) {
            Snackbar.make(layout_main, msg_password_mismatch, Snackbar.LENGTH_SHORT).show();
        } else {
            isvalid = true;
        }

        return isvalid;
    }

    /**
     * Trimming makes a value of only spaces count as empty. For example, "  " becomes "" and fails
     * validation. getText().toString() gives a string, so the null guards in isValidParams pass.
     */
    private void getUiParameter() {
        oldPassword = et_old_password.getText().toString().trim();
        newPassword = et_new_password.getText().toString().trim();
        confirmPassword = et_confirm_password.getText().toString().trim();
    }

        /**
         * Builds the form body from the trimmed old and new passwords plus the stored remember
         * token and user id. The confirmation is checked only on the device and is not sent.
         */
        private void prepareDataForChangePasswordService() {
                RequestParams params = new RequestParams();
                params.put(AppConstants.OLd_PASSWORD, oldPassword);
                params.put("new_password", newPassword);
                params.put("remember_token", mPreferences.getRememberToken());
                params.put("user_id", mPreferences.getId());
                executeChangePasswordService(params);
        }

            /**
             * Creates a new client for each submission and posts asynchronously with the
             * configured timeout. The handler's callbacks run once the request completes or fails,
             * and they close the dialog opened in onClick.
             */
            private void executeChangePasswordService(RequestParams params) {
                client=new AsyncHttpClient();
                client.setTimeout(AppConstants.CLIENT_TIME_OUT);
                client.post(this, "https://shop.example/dryfruit/"+AppConstants.URL_CHANGE_PASSWORD,params,new JsonHttpResponseHandler(){

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if(progressDialog!=null)
                            progressDialog.dismiss();
                        Log.e(TAG,"On failure");
                        Snackbar.make(layout_main,"Try again may be server is down",Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e(TAG,"On Success=> response"+response);
                        // A null body, and a body without the "code" or "msg" keys (reported as
                        // JSONException), both end with the same retry snackbar.
                        if(response!=null){
                            try {
                                ceheckServerResponse(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if(progressDialog!=null)
                                    progressDialog.dismiss();
                                Log.e(TAG,e.getMessage());
                                Snackbar.make(layout_main,"Try again may be server is down",Snackbar.LENGTH_SHORT).show();
                            }
                        }else{
                            if(progressDialog!=null)
                                progressDialog.dismiss();
                            Snackbar.make(layout_main,"Try again may be server is down",Snackbar.LENGTH_SHORT).show();
                        }

                    }
                });
            }

                /**
                 * Branches on the "code" string, compared case-insensitively with the AppConstants
                 * values. Success shows the server's msg in a toast and calls finish(), which
                 * returns to the previous screen. A missing-parameter code keeps the form open and
                 * shows msg in a snackbar.
                 */
                private void ceheckServerResponse(JSONObject response) throws JSONException {
                        // getString throws JSONException if the key is absent, and onSuccess
                        // catches it.
                        String code=response.getString("code");
                        if(code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)){
                            if(progressDialog!=null)
                                progressDialog.dismiss();
                            String msg=response.getString("msg");
                            Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }else if(code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)){
                            if(progressDialog!=null)
                                progressDialog.dismiss();
                            String msg=response.getString("msg");
                            Snackbar.make(layout_main,msg,Snackbar.LENGTH_SHORT).show();
                        }  else if(code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN)){
                            if(progressDialog!=null)
                                progressDialog.dismiss();
                            Toast.makeText(this,"Sessin time out Please login again", Toast.LENGTH_SHORT).show();
                            MyPreferences.getActiveInstance(this).logOutUser();
                            Intent i=new Intent(this, ActivityLogInOption.class);
                            // NEW_TASK together with CLEAR_TASK discards the existing back stack,
                            // so back cannot return to this screen or to others that need a login.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                }
}
