/*
 * Settings screen with rows to change the password, open saved addresses and log out, labelled in
 * English or Hindi according to the stored language preference. onCreate reads preferences and
 * fills the label fields before binding views and the toolbar, because both copy those fields. One
 * onClick serves the three rows and the two buttons of the logout dialog, telling them apart by
 * comparing the clicked view with stored fields. showLogOutDialog stores its buttons in those
 * fields, so the dialog must have been shown before its buttons can match in onClick.
 */
package com.obdevo.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.R;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;

public class ActivitySettings extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout container_password;
    private RelativeLayout container_address;
    private CoordinatorLayout layout_main;
    private RelativeLayout container_log_out;
    private AppCompatButton btn_yes;
    private AppCompatButton btn_no;
    private Dialog dialog_log_out;
    private String signUpType;
    private TextView txt_chng_pwd;
    private TextView txt_log_out;
    private TextView txt_my_addresses;
    private String changePassword;
    private String log_out;
    private String myAddresses;
    private String dialog_logout_heading;
    private String msg_dialog_logout;
    private String txt_no;
    private String txt_yes;
    private MyPreferences mPreferences;
    private String msg_no_internet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must be set before changeUiText and initializedToolBar, which both read the language
        // through it.
        mPreferences = MyPreferences.getActiveInstance(this);
        signUpType = MyPreferences.getActiveInstance(this).getSignupType();
        // Runs before initializeUserInterface, which copies these string fields into the views; in
        // the other order the views would get null text.
        changeUiText();

        initializeUserInterface();
        initializedToolBar();
    }

    /**
     * Compares the stored language case-insensitively. English takes the heading, the message and
     * the no-internet text from literals, while Hindi takes every string from resources. Any other
     * value leaves all the fields null.
     */
    private void changeUiText() {
        if(mPreferences.getLanguage().equalsIgnoreCase("English")){
            changePassword = getResources().getString(R.string.change_password);
            log_out = getResources().getString(R.string.txt_log_out);
            myAddresses = getResources().getString(R.string.my_address);
            dialog_logout_heading = 	"LogOut";
            msg_dialog_logout = "Do you really want to LogOut?";
            txt_no = getResources().getString(R.string.no);
            txt_yes = getResources().getString(R.string.txt_yes);
            msg_no_internet = "Please enable internet and try again";

        }else if(mPreferences.getLanguage().equalsIgnoreCase("Hindi")){
            changePassword = getResources().getString(R.string.change_password_hn);
            log_out = getResources().getString(R.string.log_out_hn);
            myAddresses = getResources().getString(R.string.my_address_hn);
            msg_no_internet = getResources().getString(R.string.txt_no_internet_hn);

            msg_dialog_logout = getResources().getString(R.string.msg_logout_hn);
            dialog_logout_heading = getResources().getString(R.string.log_out_hn);
            txt_no = getResources().getString(R.string.no_hn);
            txt_yes = getResources().getString(R.string.yes_hn);
        }
    }

    private void initializeUserInterface() {
        container_password = (RelativeLayout) findViewById(R.id.container_change_password);
        container_address = (RelativeLayout) findViewById(R.id.address_container);
        layout_main = (CoordinatorLayout) findViewById(R.id.layout_main);
        container_log_out = (RelativeLayout) findViewById(R.id.container_log_out);
        txt_chng_pwd = (TextView) findViewById(R.id.txt_chng_pwd);
        txt_log_out = (TextView) findViewById(R.id.txt_lg_out);
        txt_my_addresses = (TextView) findViewById(R.id.txt_my_address);

        txt_chng_pwd.setText(changePassword);
        txt_log_out.setText(log_out);
        txt_my_addresses.setText(myAddresses);

        // All three rows share this activity as listener, and onClick distinguishes them by
        // identity.
        container_log_out.setOnClickListener(this);
        container_address.setOnClickListener(this);
        container_password.setOnClickListener(this);

        if(signUpType!=null && signUpType.equalsIgnoreCase(AppConstants.SIGN_UP_GMAIL))
        {
        }
        // The row is hidden here for every sign-up type. Only a NATIVE match below makes it
        // visible again, so Gmail, Facebook, null and any other type all end hidden.
        container_password.setVisibility(View.GONE);

        if(signUpType!=null && signUpType.equalsIgnoreCase(AppConstants.SIGN_UP_FB))
        {
            container_password.setVisibility(View.GONE);
        }
        if(signUpType!=null && signUpType.equalsIgnoreCase(AppConstants.NATIVE))
        {
            container_password.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The title follows the same language choice; any other language keeps whatever title the
     * layout gives the toolbar. setSupportActionBar must run before the getSupportActionBar calls
     * so that they configure this toolbar.
     */
    private void initializedToolBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(mPreferences.getLanguage().equalsIgnoreCase("English")){
            toolbar.setTitle(getResources().getString(R.string.title_settings));
        }else if(mPreferences.getLanguage().equalsIgnoreCase("Hindi")){
            toolbar.setTitle(getResources().getString(R.string.settings_hn));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            // The Up arrow behaves like Back, and returning true tells the framework the item is
            // consumed.
            case android.R.id.home:
                handled = true;
                super.onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        // View.equals is identity. btn_no and btn_yes stay null until the dialog has been built,
        // and equals against null is false, so those branches cannot match before then.
        if(v.equals(container_address))
        {
            // The address screen is opened only with a connection; otherwise a short snackbar on
            // layout_main shows the localized no-internet text.
            if(AppUtitlity.isConnectedToInternet(ActivitySettings.this)){
                Intent intent = new Intent(this, ActivityMyAddresses.class);
                startActivity(intent);
            }else {
                Snackbar snackbar = Snackbar.make(layout_main, msg_no_internet, Snackbar.LENGTH_SHORT);
                snackbar.show();
            }

        }
        else if(v.equals(container_password))
        {
            Intent intent = new Intent(this,ActivityChangePassword.class);
            startActivity(intent);
        }

        else if(v.equals(container_log_out))
        {
            showLogOutDialog(msg_dialog_logout, dialog_logout_heading);
        }
        else if(v.equals(btn_no))
        {
            // Checked for null because the dialog field is only assigned inside
            // showLogOutDialog().
            if (dialog_log_out != null) {
                dialog_log_out.dismiss();
            }

        }

        else if(v.equals(btn_yes))
        {
            MyPreferences.getActiveInstance(ActivitySettings.this).logOutUser();

            if (dialog_log_out != null) {
                dialog_log_out.dismiss();
            }

            MyPreferences.getActiveInstance(this).logOutUser();
            Intent i = new Intent(this, ActivityLogInOption.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login option
            // screen cannot return to this or earlier signed-in screens.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

    }

    /**
     * Each call builds a new dialog and overwrites dialog_log_out, btn_yes and btn_no, so onClick
     * always matches the buttons of the latest dialog.
     */
    public void showLogOutDialog(String msg,String heading){
        dialog_log_out = new Dialog(this);
        dialog_log_out.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.dialog_prevent_user, null);
        dialog_log_out.setContentView(view);
        // Applied after setContentView so the dialog spans the full screen width and wraps its
        // content height.
        dialog_log_out.getWindow().
                setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtMsg = (TextView)dialog_log_out.findViewById(R.id.txt_prevent_msg);
        TextView txtHeading = (TextView)dialog_log_out.findViewById(R.id.txt_heading);
        txtHeading.setText(heading);
        btn_yes=(AppCompatButton)dialog_log_out.findViewById(R.id.btn_yes);
        btn_no=(AppCompatButton)dialog_log_out.findViewById(R.id.btn_no);
        btn_no.setText(txt_no);
        btn_yes.setText(txt_yes);
        btn_no.setOnClickListener(this);
        btn_yes.setOnClickListener(this);
        // Back and outside taps do not close it; only the two buttons do.
        dialog_log_out.setCancelable(false);
        // A null message keeps the text the layout already has.
        if(msg != null){
            txtMsg.setText(msg);
        }
        dialog_log_out.show();
    }

}
