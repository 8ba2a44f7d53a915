/*
 * Runs the sign-in screen: email and password login, Facebook and Google sign-in, a
 * forgot-password dialog that turns into a reset-password form, and a language picker that
 * relabels the screen. onCreate sets up the Facebook SDK, the views, the Google client and the
 * Facebook callback, then starts push-token registration and opens the language dialog. Both
 * social logins end in executeSocialLoginService, which posts the account data and the registered
 * gcm_token and routes to the home screen or the phone/OTP screen by the response code. Most flows
 * share the one progressDialog field, showing it before a request and dismissing it in the
 * response handlers. onStart sends a user already marked as logged in straight to the home screen.
 */
package com.obdevo.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.obdevo.R;
import com.obdevo.beans.UserBean;
import com.obdevo.gcm.GCMRegistrationThread;
import com.obdevo.gcm.OnGCMTokenRegistered;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.obdevo.utills.Commons;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as its own Google API, Facebook, click, push-token and dialog-button
 * listener. onClick tells views apart by comparing them with the view fields, so those fields must
 * point at the live views before their clicks arrive.
 */
public class ActivityLogInOption extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        FacebookCallback<LoginResult>, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener,
        OnGCMTokenRegistered, IPositiveButtonDialogListener {
    private static final String TAG = ActivityLogInOption.class.getSimpleName();
    /**
     * Request code for the Google sign-in intent; onActivityResult sends only this code to
     * handleSignInResult and hands every other code to the Facebook callback manager.
     */
    private static final int GOOGLE_SIGN_IN = 9;
    /**
     * Request code sent with the READ_SMS permission request in checkReadSmsPermission.
     */
    private static final int MY_PERMISSION_READ_SMS = 999;
    /**
     * Static so the static setOtp can store a code without an instance; the reset button's check
     * reads it along with the typed fields.
     */
    private static String otp;
    /**
     * Static for the same reason as otp; it is only assigned when showForgotPasswordDialog builds
     * the dialog, so a setOtp call before that hits a null field and the exception is swallowed by
     * setOtp's catch.
     */
    private static EditText et_otp_r;
    AccessTokenTracker accessTokenTracker;
    ProfileTracker profileTracker;
    private AppCompatButton btn_fb_login, btn_gplus_login, btn_naitive_login, btn_ok_d, btn_ok_r,
            btn_cancel_r, btn_cancel, btn_cncl_ln, btn_ok_ln;
    private TextView txt_details, txt_create_account, txt_frgt_password;
    private CoordinatorLayout layout_main;
    /**
     * Set only by a successful push-token registration callback and sent as gcm_token with every
     * social login; it stays null if all registration attempts fail.
     */
    private String gcm_token;
    private RelativeLayout layout_fb_login, layout_gplus_login, container_forgot, container_reset;
    private RadioGroup rd_grp;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private RadioButton rd_btn, rd_btn_en, rd_btn_hn;
    private EditText et_new_pwd_r, et_cnf_pwd_r, et_email_d, et_phone_d;
    private AppCompatEditText edt_userEmail, edt_password;
    private TextInputLayout txt_in_pwd, txt_in_email, txt_in_phone, txt_in_otp, txt_in_nw_pwd, txt_in_cnf_pwd;
    /**
     * Validation messages with no fixed value: changeLanguage, showForgotPasswordDialog and
     * changeUiForResetPassword fill them for English or Hindi. If the stored language is neither,
     * they stay null or keep older values.
     */
    private String msg_invalid_email, msg_invalid_password, msg_valid_passowrd, msg_invalid_phone,
            msg_valid_otp, msg_valid_confirm_password, msg_password_mismatch;
    private MyPreferences mPreferences;
    private AsyncHttpClient client;
    private Dialog dialog_change_lang, dialog_frgtpswd;
    /**
     * Shared between flows: the Facebook Graph parse, the verify response and the social login
     * response each replace it, and the reset request reads its id.
     */
    private UserBean userBean;
    private CallbackManager callbackManger;
    private AppCompatSpinner spinner_lang;
    private GoogleApiClient mGoogleApiClient;
    /**
     * emailId and password come from the main form, emailId_d and phone_d from the forgot dialog,
     * newPassword and cnfPassword from the reset form; each is refreshed just before its button's
     * validation.
     */
    private String emailId, password, emailId_d, phone_d, newPassword, cnfPassword;
    private GCMRegistrationThread gcmRegistrationThread;
    /**
     * Number of push-token registrations restarted after failure; it is never reset, so the limit
     * applies once per activity instance.
     */
    private int gcmRetries;
    private String language = "";
    private GoogleSignInOptions googleSignInOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK is initialised and the callback manager created before the layout is
        // inflated and before initiateFbLoginProcess registers a callback with LoginManager.
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        callbackManger = CallbackManager.Factory.create();

        setContentView(R.layout.activity_login_option);
        mPreferences = MyPreferences.getActiveInstance(this);
        // The language is forced back to English on every creation, so the Hindi labels appear
        // only after the user picks Hindi again in the dialog shown below.
        mPreferences.setLanguage("English");
        generateKeyHash();
        // The views must be found before showDialogForLangChange runs, because its OK and Cancel
        // buttons call changeLanguage, which sets text on these views.
        initializeUserInterface();
        initializeGoogleClient();
        initiateFbLoginProcess();
        // This progress dialog is shown before the language dialog is built, so both are open
        // together until the registration callback dismisses the progress dialog.
        startRegistrationOnGcmServer();
        showDialogForLangChange();
        generateHashKey();

        // The token and profile trackers have empty handlers; onDestroy stops both, so any change
        // here must keep that pairing.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "Activity Destroyed");
        // Both trackers are created unconditionally in onCreate, so neither field is null here.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
        super.onDestroy();
    }


    /**
     * Builds a title-less, full-width language dialog whose OK and Cancel buttons both reach
     * onClick. The radio listener writes the preference on every change, so Cancel still applies
     * the last option checked.
     */
    private void showDialogForLangChange() {
        dialog_change_lang = new Dialog(this);
        dialog_change_lang.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog_change_lang.setContentView(inflater.inflate(R.layout.dialog_change_language, null));
        dialog_change_lang.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        rd_grp = (RadioGroup) dialog_change_lang.findViewById(R.id.rd_grp);
        btn_ok_ln = (AppCompatButton) dialog_change_lang.findViewById(R.id.btn_okk);
        btn_cncl_ln = (AppCompatButton) dialog_change_lang.findViewById(R.id.btn_cancel);
        rd_btn_en = (RadioButton) dialog_change_lang.findViewById(R.id.rd_eng);
        rd_btn_hn = (RadioButton) dialog_change_lang.findViewById(R.id.rd_hn);
        btn_ok_ln.setOnClickListener(this);
        btn_cncl_ln.setOnClickListener(this);
        dialog_change_lang.show();

        // Each selection stores the language at once and asks for READ_SMS; nothing is applied to
        // the screen until OK or Cancel calls changeLanguage.
        rd_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (group.getCheckedRadioButtonId() == rd_btn_en.getId()) {
                    MyPreferences.getActiveInstance(ActivityLogInOption.this).setLanguage("English");
                    checkReadSmsPermission();


                }
                if (group.getCheckedRadioButtonId() == rd_btn_hn.getId()) {
                    MyPreferences.getActiveInstance(ActivityLogInOption.this).setLanguage("Hindi");
                    checkReadSmsPermission();
                }
            }
        });
    }

    /**
     * May run up to three times in one instance: once from onCreate and again from the
     * registration callback after failures. Each run stores a new dialog in the shared
     * progressDialog field, which the callback dismisses.
     */
    private void startRegistrationOnGcmServer() {
        progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Preparing for regestration.");
        progressDialog.show();
        gcmRegistrationThread = new GCMRegistrationThread(this);
        gcmRegistrationThread.setOnGcmTokenRegistered(this);
        // The registration outcome comes back through onGCMTokenRegisteredSucessfully, which this
        // activity receives because of the listener set just above.
        gcmRegistrationThread.execute(new String[]{""});
    }

    /**
     * Returns true only when READ_SMS is already granted; otherwise it starts the system request
     * and returns false at once, since the user's answer arrives later.
     */
    private boolean checkReadSmsPermission() {
        boolean hasPermission = true;
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS},
                    MY_PERMISSION_READ_SMS);
            hasPermission = false;
        }
        return hasPermission;
    }

    // Google Sign in
    private void initializeGoogleClient() {

        // The web client id goes to requestIdToken, so the signed-in account carries an id token
        // for that server client; handleSignInResult sends it as social_access_token.
        final String serverCinetId = getString(R.string.client_id_for_web_app);

        googleSignInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(serverCinetId)
                .requestProfile()
                .build();

        // enableAutoManage lets the Google library connect and disconnect the client with this
        // activity's lifecycle and report failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOption)
                .addConnectionCallbacks(this)
                .build();

    }

    /**
     * Registers the callback that actually receives Facebook login results. It only fires because
     * onActivityResult forwards non-Google request codes to callbackManger; success passes the
     * result on to getFbProfileInformation.
     */
    private void initiateFbLoginProcess() {
        callbackManger = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManger, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFbProfileInformation(loginResult);
            }

            @Override
            public void onCancel() {
                Log.d("FB Login", "cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("FB Login", "" + exception.getMessage());
            }
        });
    }

    /**
     * Looks up the main-screen views and makes this activity their click listener; onClick later
     * matches clicks against exactly these field references.
     */
    private void initializeUserInterface() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("DryFrruitWala");
        setSupportActionBar(toolbar);
        // The toolbar becomes the support action bar and is then hidden, so its title is not shown
        // on this screen.
        getSupportActionBar().hide();
        txt_frgt_password = (TextView) findViewById(R.id.txt_frgt_password);
        layout_main = (CoordinatorLayout) findViewById(R.id.layout_main);
        layout_fb_login = (RelativeLayout) findViewById(R.id.layout_fb_login);
        layout_gplus_login = (RelativeLayout) findViewById(R.id.layout_gplus_login);
        btn_naitive_login = (AppCompatButton) findViewById(R.id.btn_naitive_login);
        btn_gplus_login = (AppCompatButton) findViewById(R.id.btn_gplus_login);
        btn_fb_login = (AppCompatButton) findViewById(R.id.btn_fb_login);
        txt_create_account = (TextView) findViewById(R.id.txt_create_account);
        txt_in_email = (TextInputLayout) findViewById(R.id.txt_input_email);
        edt_userEmail = (AppCompatEditText) findViewById(R.id.et_email);
        txt_in_pwd = (TextInputLayout) findViewById(R.id.txt_in_pwd);
        edt_password = (AppCompatEditText) findViewById(R.id.et_password);
        layout_fb_login.setOnClickListener(this);
        layout_gplus_login.setOnClickListener(this);
        txt_create_account.setOnClickListener(this);
        btn_naitive_login.setOnClickListener(this);
        txt_frgt_password.setOnClickListener(this);

    }


    /**
     * For each signing certificate of the named package, takes a "SHA" (SHA-1) digest, encodes it
     * in Base64 and logs it. If that package is not installed, getPackageInfo throws
     * NameNotFoundException, which is only logged.
     */
    private void generateKeyHash() {
        String packageName = "com.obdevo.app";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("keyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.e(TAG, "access token received");
        getFbProfileInformation(loginResult);
    }

    // Get user information from the Facebook login result
    private void getFbProfileInformation(final LoginResult loginResult) {
        if (loginResult.getAccessToken() != null) {
            GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        userBean = JsonResponseParser.parseFbUserData(object);
                        userBean.setSocialAccessToke(loginResult.getAccessToken().getToken());
                        Log.e(TAG, userBean.toString());
                        executeSocialLoginService(AppConstants.LOGIN_TYPE_FACEBOOK, userBean.getUserName(), userBean.getProfilePicUrl(), userBean.getEmailId(),
                                userBean.getSocialAccessToke(), AppConstants.ANDROID, AppUtitlity.getUdid(ActivityLogInOption.this));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "FB" + e.getMessage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });
            Bundle params = new Bundle();
            // Limits the reply to these fields; picture.width(600) requests a picture 600 pixels
            // wide.
            params.putString("fields", "id,name,link,picture.width(600),email");
            graphRequest.setParameters(params);
            graphRequest.executeAsync();
        } else {
            Log.e(TAG, "login result is null");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Picks the next screen from stored state. If the phone is unverified and a Facebook sign-up
     * code other than OTP-not-verified is stored, it opens mobile entry; if that code is
     * OTP-not-verified, it opens OTP entry. If the phone is verified or no code is stored, it only
     * dismisses the progress dialog.
     */
    private void prepareDataForSocialSignup() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (userBean != null) {
            if (userBean.getUserName() != null && userBean.getEmailId() != null) {
                Log.e(TAG, "STATUS" + mPreferences.getIsPhondeVerified() + " lsdkfj" + mPreferences.getFbSignupStatusCode());
                // Both branches need getFbSignupStatusCode to be non-null, and they differ only in
                // whether it equals CODE_OTP_NOT_VERIFIED, ignoring case.
                if (!mPreferences.getIsPhondeVerified() && mPreferences.getFbSignupStatusCode() != null
                        && !mPreferences.getFbSignupStatusCode().equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {
                    Intent intent = new Intent(this, AcitivityInputMobileAndOtp.class);
                    intent.putExtra("type", AppConstants.INPUT_MOBILE);
                    intent.putExtra("bean", userBean);
                    intent.putExtra("signup_type", AppConstants.SIGN_UP_FB);
                    intent.putExtra("is_sing_up", true);
                    startActivity(intent);


                } else if (!mPreferences.getIsPhondeVerified() && mPreferences.getFbSignupStatusCode() != null
                        && mPreferences.getFbSignupStatusCode().equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {

                    Intent intent = new Intent(this, AcitivityInputMobileAndOtp.class);
                    intent.putExtra("type", AppConstants.VERIFY_OTP);
                    intent.putExtra("from", "login");
                    intent.putExtra("signup_type", AppConstants.SIGN_UP_FB);
                    intent.putExtra("bean", userBean);
                    startActivity(intent);

                }
            } else {
                Snackbar.make(layout_main, "Cant register without email," +
                        "or username please change setting", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Snackbar.make(layout_main, "Can't fetch your profile info please try later.",
                    Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel() {
        Log.e(TAG, "Log in cancel");
    }

    @Override
    public void onError(FacebookException error) {

    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "clidked");
        if (v.equals(txt_frgt_password)) {
            showForgotPasswordDialog();
        } else if (v.equals(layout_fb_login)) {
            FbLogin();
        } else if (v.equals(layout_gplus_login)) {

            initiateGplusLogin();
            Log.e(TAG, "clidked");
        } else if (v.equals(btn_naitive_login)) {
            // Nothing is read or checked while offline; a snackbar asks for a connection instead.
            if (AppUtitlity.isConnectedToInternet(this)) {
                getUiParam();
                if (isValidParam()) {
                    // The progress dialog stays up until the sign-in handlers dismiss it, either
                    // on failure, on a JSON error or in the branches of checkServerNativeResponse.
                    progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Please wait it's take few seconds to sign in you.");
                    progressDialog.show();
                    prepareDataForNaitiveSignIn();
                }
            } else {
                Snackbar.make(layout_main, "Please enable internet and try again", Snackbar.LENGTH_LONG).show();
            }
        } else if (v.equals(txt_create_account)) {
            Intent intent = new Intent(this, ActivityCreateAccount.class);
            intent.putExtra("type", "create_new_account");
            startActivity(intent);
        } else if (v.equals(btn_ok_d)) {
            if (AppUtitlity.isConnectedToInternet(this)) {
                getparamFromDialog();
                // Only checks that the email and phone are non-empty; their format is left to the
                // server's verify response.
                if (emailId_d != null && emailId_d.length() > 0) {
                    if (phone_d != null && phone_d.length() > 0) {
                        progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Loading...");
                        progressDialog.show();
                        prepareDataForgotPassword();
                    } else {
                        Toast.makeText(this, msg_invalid_phone, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.e(TAG, msg_invalid_email);
                    Toast.makeText(this, msg_invalid_email, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please enable internet and try again", Toast.LENGTH_SHORT).show();
            }
        } else if (v.equals(btn_cancel)) {
            if (dialog_frgtpswd != null) {
                dialog_frgtpswd.dismiss();
            }
        } else if (v.equals(btn_cancel_r)) {
            if (dialog_frgtpswd != null) {
                dialog_frgtpswd.dismiss();
            }
        } else if (v.equals(btn_ok_r)) {
            if (AppUtitlity.isConnectedToInternet(this)) {
                getResetParam();
                if (newPassword != null && newPassword.length() > 0) {
                    if (cnfPassword != null && cnfPassword.length() > 0) {
                        // The comparison ignores case, so "Abc1" and "abc1" pass as matching.
                        if (newPassword.equalsIgnoreCase(cnfPassword)) {
                            // The code may have been typed or filled in by setOtp; getResetParam
                            // just above re-reads the field, so the field's current text is what
                            // counts.
                            if (otp != null && otp.length() > 0) {
                                progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Loading...");
                                progressDialog.show();
                                preparedDataForResetPassword();
                            } else {
                                Toast.makeText(this, msg_valid_otp, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, msg_password_mismatch, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, msg_valid_confirm_password, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, msg_valid_passowrd, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please enable internet and try again", Toast.LENGTH_SHORT).show();
            }
        } else if (v.equals(btn_ok_ln)) {
            // The language preference was already written by the radio listener, so the choice is
            // in effect before this click.
            Log.e(TAG, "Selected language" + MyPreferences.getActiveInstance(this).getLanguage());
            changeLanguage();
            if (dialog_change_lang != null) {
                dialog_change_lang.dismiss();
            }
        } else if (v.equals(btn_cncl_ln)) {
            // Cancel also calls changeLanguage, so the screen takes whichever language was last
            // stored, the English default set in onCreate unless a radio button was checked.
            changeLanguage();
            if (dialog_change_lang != null) {
                dialog_change_lang.dismiss();
            }
        }
    }

    private void FbLogin() {
        // The outcome comes back through onActivityResult, then callbackManger, then the callback
        // registered in initiateFbLoginProcess.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));
    }

    /**
     * Relabels the main screen from the stored language. English uses fixed message strings plus
     * the plain resource ids; Hindi uses the _hn resources. Any other stored value changes
     * nothing, and the email and password messages stay as they were.
     */
    private void changeLanguage() {
        String mLang = MyPreferences.getActiveInstance(this).getLanguage();
        if (mLang.equalsIgnoreCase("English")) {
            Log.e(TAG, "english language" + mLang);
            // The locale is changed first, but every label below names its language's resource id
            // explicitly, so the labels do not depend on the locale switch.
            setLocale("en");
            msg_invalid_email = "Please enter a valid email id.";
            msg_invalid_password = "Password can't be empty.";
            txt_in_email.setHint(getResources().getString(R.string.email));
            txt_in_pwd.setHint(getResources().getString(R.string.password));
            btn_naitive_login.setText(getResources().getString(R.string.naitive_login));
            txt_frgt_password.setText(getResources().getString(R.string.txt_forgot_password));
            txt_create_account.setText(getResources().getString(R.string.txt_need_a_account));
            btn_fb_login.setText(getResources().getString(R.string.login_with_fb));
            btn_gplus_login.setText(getResources().getString(R.string.login_with_gmail));
        } else if (mLang.equalsIgnoreCase("Hindi")) {
            setLocale("hi");
            msg_invalid_email = getResources().getString(R.string.msg_invalid_email_hn);
            msg_invalid_password = getResources().getString(R.string.msg_invalid_password_hn);
            txt_in_email.setHint(getResources().getString(R.string.email_hn));
            txt_in_pwd.setHint(getResources().getString(R.string.password_hn));
            btn_naitive_login.setText(getResources().getString(R.string.naitive_login_hn));
            txt_frgt_password.setText(getResources().getString(R.string.txt_forgot_password_hn));
            txt_create_account.setText(getResources().getString(R.string.txt_need_a_account_hn));
            btn_fb_login.setText(getResources().getString(R.string.login_with_fb_hn));
            btn_gplus_login.setText(getResources().getString(R.string.login_with_gmail_hn));
        }
    }

    /**
     * Changes the locale of this activity's Resources in place. Views that are already on screen
     * keep their text, which is why changeLanguage sets each label itself.
     */
    public void setLocale(String lang) {
        Locale myLocale;
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Builds the reset request from the new password, the code and, when the verify step filled
     * userBean, that user's id. If userBean is null, no user_id is sent at all.
     */
    private void preparedDataForResetPassword() {
        RequestParams params = new RequestParams();
        params.put("new_password", newPassword);
        if (userBean != null) {
            params.put("user_id", userBean.getId());
        }
        params.put("otp", otp);
        executeResetPasswordService(params);
    }

    /**
     * Posts the reset request on a new client kept in the client field. A missing-parameter code
     * shows the server's message; success closes the forgot dialog and shows the server's message.
     * A failure or a JSON error only dismisses the progress dialog.
     */
    private void executeResetPasswordService(RequestParams params) {
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.post(this, "https://backend.example/dryfruit/user/set/password", params, new JsonHttpResponseHandler() {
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
                Log.e(TAG, "" + response);
                if (response != null) {
                    try {
                        String code = response.getString("code");
                        if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(ActivityLogInOption.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                        } else if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
                            String msg = response.getString("msg");
                            if (dialog_frgtpswd != null) {
                                dialog_frgtpswd.dismiss();
                            }
                            Toast.makeText(ActivityLogInOption.this, msg, Toast.LENGTH_SHORT).show();

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e(TAG, e1.getMessage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });

    }

    private void getResetParam() {
        newPassword = et_new_pwd_r.getText().toString();
        cnfPassword = et_cnf_pwd_r.getText().toString();
        otp = et_otp_r.getText().toString();
    }


    private void getparamFromDialog() {
        // Read without trimming, so an input of only spaces still passes the non-empty checks in
        // onClick.
        emailId_d = et_email_d.getText().toString();
        phone_d = et_phone_d.getText().toString();

    }

    /**
     * Sends the email and phone to the verify endpoint; checkServerResponse then turns the same
     * dialog into the reset form.
     */
    private void prepareDataForgotPassword() {
        RequestParams params = new RequestParams();
        params.put("email_id", emailId_d);
        params.put("phone", phone_d);
        executeUserVerifyService(params);
    }

    /**
     * A new client replaces the client field for each verify request. A successful reply goes to
     * checkServerResponse, while a network failure or a JSON error only dismisses the progress
     * dialog.
     */
    private void executeUserVerifyService(RequestParams params) {
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.post(this, "https://backend.example/dryfruit/user/verify", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, response.toString());
                if (response != null) {
                    try {
                        checkServerResponse(response);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e(TAG, e1.getMessage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * On success, stores the parsed user in userBean (the reset request takes its id from there),
     * hides the forgot fields, shows the reset fields in the same dialog, and localizes them. It
     * depends on showForgotPasswordDialog having set both containers. A missing-parameter code
     * shows the server's message.
     */
    private void checkServerResponse(JSONObject response) throws JSONException {
        String code = response.getString("code");
        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            userBean = JsonResponseParser.parseUserResponse(response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            container_forgot.setVisibility(View.GONE);
            container_reset.setVisibility(View.VISIBLE);
            changeUiForResetPassword();
        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            String msg = response.getString("msg");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the messages used by the reset button's checks and the reset labels for the stored
     * language. As in changeLanguage, a language other than English or Hindi leaves them
     * untouched.
     */
    private void changeUiForResetPassword() {
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            msg_valid_confirm_password = AppConstants.MSG_INVALID_CNF_PASSWORD;
            msg_valid_otp = AppConstants.MSG_INVALID_OTP;
            msg_valid_passowrd = "Password can't be empty.";
            msg_password_mismatch = "Password mismatch.";
            txt_details.setText(getResources().getString(R.string.txt_reset_password));
            txt_in_nw_pwd.setHint(getResources().getString(R.string.new_password));
            txt_in_cnf_pwd.setHint(getResources().getString(R.string.confirm_password));
            txt_in_otp.setHint(getResources().getString(R.string.enter_otp));
            btn_ok_r.setText(getResources().getString(R.string.submit));
            btn_cancel_r.setText(getResources().getString(R.string.cancel));
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            msg_valid_confirm_password = getResources().getString(R.string.msg_invalid_cnf_pwd_hn);
            msg_valid_otp = getResources().getString(R.string.msg_invalid_otp_hn);
            msg_valid_passowrd = getResources().getString(R.string.msg_invalid_password_hn);
            msg_password_mismatch = getResources().getString(R.string.msg_password_mismatch_hn);
            txt_details.setText(getResources().getString(R.string.txt_reset_password_hn));
            btn_ok_r.setText(getResources().getString(R.string.submit_hn));
            btn_cancel_r.setText(getResources().getString(R.string.cancel_hn));
            txt_in_nw_pwd.setHint(getResources().getString(R.string.txt_new_password_hn));
            txt_in_cnf_pwd.setHint(getResources().getString(R.string.confirm_pwd_hn));
            txt_in_otp.setHint(getResources().getString(R.string.txt_enter_otp_hn));
        }
    }

    /**
     * Tries a silent Google sign-in. A result that is already available is handled at once;
     * otherwise a progress dialog stays up until the callback hides it and passes the result on.
     */
    private void checkForPendngResult() {
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // No cached result yet, wait for the silent sign-in to finish
            showProgressDialog();
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }

    }

    /**
     * Returns false and shows a snackbar only for an empty email or password, checking the email
     * first. getUiParam trims both, so "  " becomes "" and fails. Anything non-empty passes,
     * because the format is left to the server.
     */
    private boolean isValidParam() {
        boolean valid = false;
        if (emailId != null && emailId.length() == 0) {
            Snackbar.make(layout_main, msg_invalid_email, Snackbar.LENGTH_LONG).show();
        } else if (password != null && password.length() == 0) {
            Snackbar.make(layout_main, msg_invalid_password, Snackbar.LENGTH_LONG).show();
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Both values are trimmed, so leading or trailing spaces around the email or password are
     * never sent to the server.
     */
    private void getUiParam() {
        emailId = edt_userEmail.getText().toString().trim();
        password = edt_password.getText().toString().trim();
    }

    /**
     * The parameters come from getRequestParameter, which builds a fresh object every time, so the
     * sign-in request is always sent.
     */
    private void prepareDataForNaitiveSignIn() {
        RequestParams requestParams = getRequestParameter();
        if (requestParams != null) {
            executeSignInService(requestParams, AppConstants.NATIVE);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                Log.e(TAG, "REQUEST PARAMETER IS NULL");
            }
        }
    }


    /**
     * Posts the native sign-in on a new client kept in the client field. A non-null reply goes to
     * checkServerNativeResponse; a JSON error, a null reply or a network failure only dismisses
     * the progress dialog.
     */
    private void executeSignInService(RequestParams requestParams, String naitiveType) {
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        String url = "https://backend.example/dryfruit/" + AppConstants.URL_SIGN_IN;
        Log.d(TAG, "Login Url: " + url);
        client.post("https://backend.example/dryfruit/" + AppConstants.URL_SIGN_IN, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "oN failure" + throwable.getMessage());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "ON SUCCESS");
                if (response != null) {
                    try {
                        checkServerNativeResponse(response);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.e(TAG, e1.getMessage());
                    }
                    Log.e(TAG, "RESPONSE " + response);

                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Log.e(TAG, "RESPONSE IS NULL");
                }
            }
        });
    }

    /**
     * Routes on the sign-in code. OTP-not-verified opens the OTP screen with the typed email and
     * the phone from the reply. A missing-parameter code shows the server's message. Success saves
     * the parsed user and opens the home screen, which saveDataInPrefrences marks as logged in.
     */
    private void checkServerNativeResponse(JSONObject response) throws JSONException {
        String code = response.getString("code");
        if (code.equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String msg = response.getString("msg");
            String phone = response.getString("phone");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, AcitivityInputMobileAndOtp.class);
            intent.putExtra("type", AppConstants.VERIFY_OTP);
            intent.putExtra("from", "login");
            intent.putExtra("email_id", emailId);
            // The phone comes from the reply while the email is the one typed here, so the OTP
            // screen gets both without another request.
            intent.putExtra("phone", phone);
            startActivity(intent);
        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            String msg = response.getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.e(TAG, "PARSING" + response);
        } else if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            UserBean user = JsonResponseParser.parseUserResponse(response);
            saveDataInPrefrences(user);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent(this, ActivityHome.class);
            intent.putExtra("from", "login");
            startActivity(intent);
            Log.e(TAG, response.toString());
        }

    }

    /**
     * Copies the user's fields into preferences and sets the logged-in flag, which onStart reads
     * so that later launches skip this screen. A null user only logs.
     */
    private void saveDataInPrefrences(UserBean user) {
        if (user != null) {
            MyPreferences mPreferences = MyPreferences.getActiveInstance(this);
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
            mPreferences.setLogInStatus(true);
            mPreferences.setCartCount(user.getCartCount());
        } else {
            Log.e(TAG, "USER IS NULL");
        }
    }

    /**
     * The sign-up type is always the native constant here; social logins send their own type in
     * executeSocialService.
     */
    private RequestParams getRequestParameter() {
        RequestParams params = new RequestParams();
        params.put("email_id", emailId);
        params.put("password", password);
        params.put("signup_type", AppConstants.NATIVE);
        return params;
    }

    /**
     * Starts Google's account picker under GOOGLE_SIGN_IN; the account comes back through
     * onActivityResult to handleSignInResult.
     */
    private void initiateGplusLogin() {
        Log.e(TAG, "initiate");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);

    }

    /**
     * Reads the connected account's Plus profile into local variables. If there is none and a
     * progress dialog is showing, that dialog is cancelled; any exception is printed.
     */
    private void getPlusInfomation() {

        String personPhotoUrl, personName, personGooglePlusProfile;
        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

                Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                personName = person.getDisplayName();

                personPhotoUrl = person.getImage().getUrl();
                personGooglePlusProfile = person.getUrl();
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            Toast.makeText(getApplicationContext(), "Person information is null", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Connection failed");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManger.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs the full sign-in status, then, on success, starts the Google social login with the
     * account's name, email, photo and id token. An account without an email gets only a toast; an
     * unsuccessful result only produces the logs.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult: " + result.isSuccess());
        Status status = result.getStatus();
        Log.d(TAG, "statusMessage: " + status.getStatusMessage());
        Log.d(TAG, "status: " + status.getStatus());
        Log.d(TAG, "statusCode: " + status.getStatusCode());
        Log.d(TAG, "resolution: " + status.getResolution());
        Log.d(TAG, "toString: " + status.toString());
        Log.d(TAG, "isInterrupted: " + status.isInterrupted());
        Log.d(TAG, "isCancelled:" + status.isCanceled());
        Log.d(TAG, "isSuccess: " + status.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(TAG, "Display name " +
                    acct.getDisplayName() + "\n photo url " + acct.getPhotoUrl() + "\n EmailId " + acct.getEmail());
            Uri picUrl = acct.getPhotoUrl();
            if (acct.getEmail() != null) {
                if (picUrl != null) {
                    executeSocialLoginService(AppConstants.LOGIN_TYPE_GOOGLE,
                            acct.getDisplayName(), picUrl.toString(), acct.getEmail(),
                            acct.getIdToken(), AppConstants.ANDROID, AppUtitlity.getUdid(this));
                } else {
                    // With no photo, Uri.parse("").toString() gives "", so the image parameter is
                    // sent as an empty string rather than null.
                    Uri picUrl1 = Uri.parse("");
                    executeSocialLoginService(AppConstants.LOGIN_TYPE_GOOGLE,
                            acct.getDisplayName(), picUrl1.toString(), acct.getEmail(),
                            acct.getIdToken(), AppConstants.ANDROID, AppUtitlity.getUdid(this));
                }
            } else {
                Toast.makeText(this, "Problem to retrive your email id ,Can't register you", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a UserBean from the Google account and routes it like prepareDataForSocialSignup,
     * reading the Google sign-up code. It opens mobile entry for a stored code other than
     * OTP-not-verified and OTP entry when the code is OTP-not-verified. An empty email shows a
     * snackbar instead.
     */
    private void prepareDatForGplusSignUp(GoogleSignInAccount acct) {
        String userName = acct.getDisplayName();
        String emailId = acct.getEmail();
        String socialAccessToken = acct.getIdToken();
        String photoUrl = acct.getPhotoUrl().toString();
        if (emailId != null && emailId.length() > 0) {
            UserBean userBean = new UserBean();
            userBean.setUserName(userName);
            userBean.setEmailId(emailId);
            userBean.setProfilePicUrl(photoUrl);
            userBean.setSocialAccessToke(socialAccessToken);
            if (!mPreferences.getIsPhondeVerified() && mPreferences.getGplusSignupStatusCode() != null
                    && !mPreferences.getGplusSignupStatusCode().equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(this, AcitivityInputMobileAndOtp.class);
                intent.putExtra("type", AppConstants.INPUT_MOBILE);
                intent.putExtra("bean", userBean);
                intent.putExtra("signup_type", AppConstants.SIGN_UP_GMAIL);
                intent.putExtra("is_sing_up", true);
                startActivity(intent);


            } else if (!mPreferences.getIsPhondeVerified() && mPreferences.getGplusSignupStatusCode() != null
                    && mPreferences.getGplusSignupStatusCode().equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(this, AcitivityInputMobileAndOtp.class);
                intent.putExtra("type", AppConstants.VERIFY_OTP);
                intent.putExtra("from", "login");
                intent.putExtra("signup_type", AppConstants.SIGN_UP_GMAIL);
                intent.putExtra("bean", userBean);
                startActivity(intent);

            }
        } else {
            Snackbar.make(layout_main, "Problem to get ur gmail id please change your setting of gmail..", Snackbar.LENGTH_LONG).show();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mPreferences.getLogInStatus()) {
            Intent intent = new Intent(this, ActivityHome.class);
            intent.putExtra("from", "login");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so any Facebook login session held by the SDK is cleared whenever
        // this screen goes to the background.
        LoginManager.getInstance().logOut();
    }

    /**
     * Dismisses only a dialog that is actually showing, so a dialog that is already closed is left
     * as it is.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Signs the current account out of Google; the callback only logs that it finished.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        Log.e(TAG, "sIGN OUT");
                    }
                });
    }

    /**
     * Creates a dialog only when none is stored; otherwise it shows whatever dialog the field last
     * held, with that dialog's message.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Please wait getting data from server");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is disconnected on every stop, and the options object is released.
        googleSignInOption = null;
        mGoogleApiClient.disconnect();

    }

    /**
     * Builds a new forgot-password dialog on each call, holding both the forgot fields and the
     * reset fields; checkServerResponse later swaps which container is visible. It then localizes
     * the forgot labels and registers this activity on all four buttons.
     */
    public void showForgotPasswordDialog() {
        dialog_frgtpswd = new Dialog(this);
        dialog_frgtpswd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog_frgtpswd.setContentView(inflater.inflate(R.layout.dialog_frgt_pswd, null));
        dialog_frgtpswd.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        container_forgot = (RelativeLayout) dialog_frgtpswd.findViewById(R.id.container_forgot);
        // This reassigns txt_in_email from the main form's layout to the dialog's, so a later
        // changeLanguage sets the email hint on the dialog's field.
        txt_in_email = (TextInputLayout) dialog_frgtpswd.findViewById(R.id.txt_in_email);
        txt_in_phone = (TextInputLayout) dialog_frgtpswd.findViewById(R.id.txt_in_phone);
        et_email_d = (EditText) dialog_frgtpswd.findViewById(R.id.et_email);
        et_phone_d = (EditText) dialog_frgtpswd.findViewById(R.id.et_mobile);
        btn_ok_d = (AppCompatButton) dialog_frgtpswd.findViewById(R.id.btn_ok);
        btn_cancel = (AppCompatButton) dialog_frgtpswd.findViewById(R.id.btn_cancel);
        txt_details = (TextView) dialog_frgtpswd.findViewById(R.id.txt_details);

        container_reset = (RelativeLayout) dialog_frgtpswd.findViewById(R.id.container_reset);
        txt_in_nw_pwd = (TextInputLayout) dialog_frgtpswd.findViewById(R.id.txt_in_nw_pwd);
        txt_in_cnf_pwd = (TextInputLayout) dialog_frgtpswd.findViewById(R.id.txt_in_cnf_pwd);
        txt_in_otp = (TextInputLayout) dialog_frgtpswd.findViewById(R.id.txt_in_otp);


        et_new_pwd_r = (EditText) dialog_frgtpswd.findViewById(R.id.et_new_password);
        et_cnf_pwd_r = (EditText) dialog_frgtpswd.findViewById(R.id.et_confirm_password);
        et_otp_r = (EditText) dialog_frgtpswd.findViewById(R.id.et_otp);


        // The language dialog also has a button with id btn_okk, but each lookup is done on its
        // own dialog, so btn_ok_ln and btn_ok_r stay separate views.
        btn_ok_r = (AppCompatButton) dialog_frgtpswd.findViewById(R.id.btn_okk);
        btn_cancel_r = (AppCompatButton) dialog_frgtpswd.findViewById(R.id.btn_cancell);
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            txt_in_email.setHint(getResources().getString(R.string.email));
            txt_in_phone.setHint(getResources().getString(R.string.mobile));
            btn_cancel.setText(getResources().getString(R.string.cancel));
            btn_ok_d.setText(getResources().getString(R.string.submit));
            txt_details.setText(getResources().getString(R.string.txt_reset_password));
            msg_invalid_phone = "Please enter a valid phone.";
            msg_invalid_email = "Please enter a valid email id.";
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            msg_invalid_phone = getResources().getString(R.string.msg_enter_valid_phone_hn);
            msg_invalid_email = getResources().getString(R.string.msg_invalid_email_hn);
            txt_details.setText(getResources().getString(R.string.txt_reset_password_hn));
            txt_in_email.setHint(getResources().getString(R.string.email_hn));
            txt_in_phone.setHint(getResources().getString(R.string.phone_hn));
            btn_cancel.setText(getResources().getString(R.string.cancel_hn));
            btn_ok_d.setText(getResources().getString(R.string.submit_hn));
        }
        btn_ok_d.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok_r.setOnClickListener(this);
        btn_cancel_r.setOnClickListener(this);
        dialog_frgtpswd.show();

    }


    /**
     * Keeps only the digits of a message, so "Your OTP is 4821." gives "4821", which is stored and
     * put in the reset field. With fewer than four digits, charAt throws after otp is already set,
     * and the field is not updated.
     */
    public static void setOtp(String messageBody) {
        if (messageBody != null) {
            try {
                String otpConverted = messageBody.replaceAll("[^\\d]", "");
                otp = otpConverted;
                Log.d(TAG, "updateMessageBox: " + otpConverted.charAt(0) +
                        otpConverted.charAt(1) + otpConverted.charAt(2) + otpConverted.charAt(3));
                et_otp_r.setText(otp);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onGCMTokenRegisteredSucessfully(boolean isEverythingOk, String GCMToken) {
        try {
            Log.e(TAG, "registered successfully" + GCMToken);
            if (isEverythingOk) {
                // On success the registration dialog is closed and the token is kept for later
                // social logins.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                gcm_token = GCMToken;
            } else {
                // a failed registration is tried twice more, each try with its own dialog; then the
                // screen goes on without a token
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Trace: the first failure checks 0 < 2 and retries, the second checks 1 < 2 and
                // retries, the third checks 2 < 2 and stops, so there are three attempts in total.
                if (gcmRetries++ < 2) {
                    startRegistrationOnGcmServer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for both social logins. Offline, it shows a toast and sends nothing; online, it
     * shows a waiting dialog and sends the current gcm_token, which may still be null if
     * registration has not finished.
     */
    private void executeSocialLoginService(String socialtype,
                                           String username, String picURL, String emailID,
                                           String socialAccessToken, int device_type, String udid) {
        if (AppUtitlity.isConnectedToInternet(this)) {
            progressDialog = AppUtitlity.generateWaitingDialog(this, "Logging in, Please wait...");
            progressDialog.show();
            executeSocialService(socialtype, emailID, username, picURL,
                    socialAccessToken, gcm_token, device_type, udid);
        } else {
            Toast.makeText(this, "Please enable internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the social account as form fields, with device_type turned into a string. The raw
     * reply is parsed as JSON. Success saves the user and opens the home screen;
     * mobile-not-registered and OTP-not-verified open the phone or OTP screen; any other code
     * shows the server's message in an alert.
     */
    private void executeSocialService(String socialtype, final String emailID, String username,
                                      String picURL, String socialAccessToken, String gcmToken, int deviceType, String udid) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.cancelAllRequests(true);
        RequestParams param = new RequestParams();
        param.add("signup_type", socialtype);
        param.add("email_id", emailID);
        param.add("username", username);
        param.add("image", picURL);
        param.add("social_access_token", socialAccessToken);
        param.add("gcm_token", gcmToken);
        param.add("device_type", String.valueOf(deviceType));
        param.add("udid", udid);

        client.post("https://backend.example/dryfruit/" + AppConstants.URL_SOCIAL_LOGIN, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The body arrives as bytes with this handler, so it is converted to a string
                // before JSON parsing; a parse error falls into the catch below and only dismisses
                // the dialog.
                String response = AppUtitlity.convetResponse(responseBody);
                Log.e("", "Social Login Response->" + response);

                try {
                    JSONObject main_obj = new JSONObject(response);
                    String code = main_obj.getString("code");
                    if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {

                        userBean = JsonResponseParser.parseUserResponse(main_obj);
                        //Update SharePref
                        saveDataInPrefrences(userBean);
                        Intent intent = new Intent(ActivityLogInOption.this, ActivityHome.class);
                        intent.putExtra("from", "login");
                        startActivity(intent);
                        Log.e(TAG, response.toString());

                    } else if (code.equalsIgnoreCase(AppConstants.CODE_MOBILE_NOT_REGISTERED)) {
                        Intent intent = new Intent(ActivityLogInOption.this, AcitivityInputMobileAndOtp.class);
                        // For this code the email is read from the nested user object of the
                        // reply, not taken from the account that signed in.
                        String email_id = main_obj.getJSONObject("user").getString("email_id");
                        intent.putExtra("email_id", email_id);
                        intent.putExtra("type", AppConstants.CODE_MOBILE_NOT_REGISTERED);
                        intent.putExtra("from", "login");
                        startActivity(intent);

                    } else if (code.equalsIgnoreCase(AppConstants.CODE_OTP_NOT_VERIFIED)) {
                        String phone = main_obj.getString("phone");
                        Intent intent = new Intent(ActivityLogInOption.this, AcitivityInputMobileAndOtp.class);
                        intent.putExtra("type", AppConstants.CODE_OTP_NOT_VERIFIED);
                        intent.putExtra("from", "login");
                        intent.putExtra("case_social", "case_social");
                        // The email passed on here is the one this login sent (emailID), together
                        // with the phone from the reply.
                        intent.putExtra("email_id", emailID);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                    } else {
                        showAlertStatusDialog("Social Login Error", JsonResponseParser.getServiceMessage(main_obj));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On failure the raw response body, converted to a string, becomes the alert text.
                String response = AppUtitlity.convetResponse(responseBody);
                showAlertStatusDialog("Social Login Error", response);
                Log.e("", "Social Login failure : " + response);
            }
        });
    }

    /**
     * Dismisses any progress dialog, then shows a dialog that cannot be cancelled. Its request
     * code 111 is the one onPositiveButtonClicked checks.
     */
    private void showAlertStatusDialog(String title, String message) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonText("Ok")
                .setCancelable(false)
                .setRequestCode(111)
                .show();
    }

    /**
     * Does what generateKeyHash does but for this app's own package, logging at debug and info
     * levels; both exception types are caught and ignored.
     */
    public void generateHashKey() {
        try {
            // Print out the key hash
            String myAppPackage = getApplicationContext().getPackageName();
            Log.d("KeyHash", "PackageName: " + myAppPackage);

            PackageInfo info = getPackageManager().getPackageInfo(
                    myAppPackage,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("Debug KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
                Log.i("Informational KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e1) {

        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 111) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Api Client Connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Connection Suspended: " + i);
    }

    @Override
    public void onBackPressed() {
        Commons.showExitPrompt(this);

    }

}
