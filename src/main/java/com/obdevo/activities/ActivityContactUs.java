/*
 * Sends a contact request from a signed-in user. onCreate loads the language, picks the toolbar
 * title and the texts put into the username and email fields, and then binds the views. Tapping
 * post, when a connection exists, reads the three fields, checks that none is empty, shows a
 * progress dialog and posts the reason with the stored user id and remember token. The returned
 * code decides the outcome: success shows the server message and closes the screen, a
 * missing-parameter code shows it in a toast, and an invalid token logs the user out and restarts
 * at the login options screen.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

public class ActivityContactUs extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = ActivityContactUs.class.getSimpleName();
    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    private String reason,username,email;
    private EditText edt_reason,edt_username,edt_email;
    private MyPreferences mPreferences;
    private CoordinatorLayout layout_main;
    private AppCompatButton btn_post;
        private MyPreferences mPrefrences;
        /**
         * Localized texts set by changeUiText: the toolbar title and the initial contents of the
         * username and email fields.
         */
        private String CONTACT_US,USERNAME,EMAIL,SUBMITT;
         private Toolbar toolbar;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_contact_us);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);

        mPreferences=MyPreferences.getActiveInstance(this);
        // Runs before initializedToolBar and initializeUserInterface, which read CONTACT_US,
        // USERNAME and EMAIL.
        changeUiText();

        setSupportActionBar(toolbar);

        initializedToolBar();//init toolbar
        initializeUserInterface();//view initialisation
    }

            /**
             * English and Hindi each select their own resource strings. The comparison ignores
             * case, and any other stored language leaves the three values unset.
             */
            private void changeUiText()  {

            if(mPreferences.getLanguage().equalsIgnoreCase("English")) {
                    CONTACT_US=getResources().getString(R.string.contact_us);
                    USERNAME=getResources().getString(R.string.user_name);
                    EMAIL=getResources().getString(R.string.email);
            }
            else if(mPreferences.getLanguage().equalsIgnoreCase("Hindi")){
                    CONTACT_US=getResources().getString(R.string.contact_us_hn);
                    USERNAME=getResources().getString(R.string.user_name_hn);
                    EMAIL=getResources().getString(R.string.email_hn);
            }
    }

        /**
         * The username and email fields start out holding the localized USERNAME and EMAIL
         * strings. Only btn_post gets a click listener, so onClick handles just that button.
         */
        private void initializeUserInterface() {
                layout_main=(CoordinatorLayout) findViewById(R.id.layout_main);
                btn_post=(AppCompatButton) findViewById(R.id.btn_post);
                edt_reason =(EditText) findViewById(R.id.et_reason);
                edt_username =(EditText) findViewById(R.id.et_username);
                edt_username.setText(USERNAME);
                edt_email =(EditText) findViewById(R.id.et_email);
                edt_email.setText(EMAIL);
                btn_post.setOnClickListener(this);
        }

        /**
         * Titles the toolbar with CONTACT_US, installs it as the action bar and shows the up arrow
         * that onOptionsItemSelected handles.
         */
        private void initializedToolBar() {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(CONTACT_US);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
        }
        @Override
        public void onClick(View v) {
            // The dialog opens only after validation passes. Each outcome in
            // executeContactUsService and checkServerResponse dismisses it.
            if(v.equals(btn_post)){
                if(AppUtitlity.isConnectedToInternet(this)){
                    getUiParameter();
                    if(isValidParams()){
                        //user validated now we prepare data for contact us service
                        progressDialog=AppUtitlity.serviceProgressDialog(this,"","Please wait.");
                        progressDialog.show();
                        prepareDataForService();
                    }
                }
                else {
                    // Without a connection the fields are not read and only this toast appears.
                    Toast.makeText(this,"Please enable internet and try again",Toast.LENGTH_SHORT).show();
                }
            }
        }

                    /**
                     * Sends the reason with the stored user id and remember token. The username
                     * and email are validated but are not part of the request.
                     */
                    private void prepareDataForService() {
                                        RequestParams params = new RequestParams();
                                       params.put("user_id",mPreferences.getId());
                                       params.put("remember_token",mPreferences.getRememberToken());
                                       params.put("reason", reason);
                        executeContactUsService(params);
               }

                        /**
                         * Creates a new client for each submission and posts asynchronously with
                         * the configured timeout. Each callback path dismisses the dialog. A
                         * failure or a JSONException is only logged, so the user stays on the
                         * form.
                         */
                        private void executeContactUsService(RequestParams params) {

                                               client=new AsyncHttpClient();
                                               client.setTimeout(AppConstants.CLIENT_TIME_OUT);
                                               client.post(this, "https://shop.example/dryfruit/user/contact/us", params, new JsonHttpResponseHandler() {
                                                       @Override
                                                       public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                                               super.onFailure(statusCode, headers, throwable, errorResponse);
                                                               if (progressDialog != null)
                                                                       progressDialog.dismiss();
                                                               // The throwable's message may be null; concatenation
                                                               // then logs the text "null".
                                                               Log.e(TAG,"ERROR ON FAILURE"+throwable.getMessage());
                                                       }

                                                       @Override
                                                       public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                               super.onSuccess(statusCode, headers, response);
                                                               Log.e(TAG,"Response "+response);
                                                               // A null body just closes the dialog and shows no
                                                               // message.
                                                               if (response != null) {
                                                                       try {
                                                                                checkServerResponse(response);
                                                                       } catch (JSONException e) {
                                                                               e.printStackTrace();
                                                                               Log.e(TAG,e.getMessage());
                                                                               if (progressDialog != null)
                                                                                       progressDialog.dismiss();
                                                                       }
                                                               } else {
                                                                       if (progressDialog != null)
                                                                               progressDialog.dismiss();
                                                               }
                                                       }
                                                   });
               }

                        /**
                         * Branches on the "code" string, compared case-insensitively with the
                         * AppConstants values. The missing-parameter branch shows the server's msg
                         * in a toast and keeps the form. The invalid-token branch clears the
                         * stored login and starts the login options screen with NEW_TASK and
                         * CLEAR_TASK, so the back stack is discarded. The success branch shows msg
                         * and closes the screen.
                         */
                        private void checkServerResponse(JSONObject response) throws JSONException {
                                               String code=response.getString("code");
                                               if(code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)){
                                                       // getString throws JSONException when "msg" is
                                                       // absent, and onSuccess logs it.
                                                       String msg=response.getString("msg");
                                                       Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
                                                       if (progressDialog != null)
                                                               progressDialog.dismiss();
                                               }else if(code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN)){
                                                       if (progressDialog != null)
                                                               progressDialog.dismiss();
                                                       MyPreferences.getActiveInstance(this).logOutUser();
                                                       Intent i=new Intent(this,ActivityLogInOption.class);
                                                       i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                       startActivity(i);
                                               }
                                               else if(code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {

                                                       String msg=response.getString("msg");
                                                       Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
                                                       if (progressDialog != null)
                                                               progressDialog.dismiss();
                                                       finish();
                                        }
                   }

        /**
         * Checks the values in the order reason, email, username, and reports only the first empty
         * one. Values are not trimmed, so a reason of only spaces passes. Because the username and
         * email fields start out filled, they are empty only if the user clears them. Only
         * emptiness is tested; the email is not matched against any pattern.
         */
        private boolean isValidParams() {
            boolean isValid=false;
            if(reason!=null && reason.length()==0){
                Snackbar.make(layout_main,"Enter a reason.",Snackbar.LENGTH_SHORT).show();
            }else if(email!=null && email.length()==0){
                Snackbar.make(layout_main,"Please enter a valid email id.",Snackbar.LENGTH_SHORT).show();
            }else if(username!=null && username.length()==0){
                Snackbar.make(layout_main,"Please enter a valid user name.",Snackbar.LENGTH_SHORT).show();
            }else {
                isValid=true;
            }

            return isValid;
        }

        /**
         * Reads the raw text without trimming. getText().toString() gives a string, so the null
         * guards in isValidParams always pass and only the length checks matter.
         */
        private void getUiParameter() {
            reason= edt_reason.getText().toString();
            username=edt_username.getText().toString();
            email=edt_email.getText().toString();
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The up arrow behaves like back. Other items go to the superclass, and its result is
            // returned.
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

}
