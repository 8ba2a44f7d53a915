/*
 * Splash screen that fetches the state and city list, caches the outcome in preferences, then
 * routes to the home screen or the login option screen by the stored login status. With a
 * connection, chekInternet starts the request; without one it shows a non-cancellable prompt that
 * can open system settings or close the app. Every outcome (success code, other code, parsing
 * error, null body, HTTP failure) writes the has-states flag and the stored string, then calls
 * checkLogedInOrNot, which finishes this activity. onPause cancels the live request and dismisses
 * the prompt.
 */
package com.obdevo.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.obdevo.R;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends AppCompatActivity implements  View.OnClickListener{

    private ProgressBar prg_bar;

    private static final String TAG = ActivitySplash.class.getSimpleName();
    private MyPreferences mPreferences;
    private CoordinatorLayout lyt_main;
    private Button btn_resend;
    private Dialog dialog;
    private AppCompatButton btn_ok;
    private AppCompatButton btn_cancel;
    /**
     * Request code for the settings screen; no result handler reads it, since the re-check on
     * return comes from onResume.
     */
    private final static int INTERNET_REQUEST_CODE=111;
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mPreferences=MyPreferences.getActiveInstance(this);
        initializeUserInterface();
    }

    private void chekInternet(ActivitySplash activitySplash) {
        if(AppUtitlity.isConnectedToInternet(this)) {
                executeStateCityService();

        } else {

            showNoInternetDialog(); }
    }


    private void initializeUserInterface() {
        prg_bar=(ProgressBar)findViewById(R.id.prg_bar);
        lyt_main = (CoordinatorLayout) findViewById(R.id.lyt_splash_main);


    }

    private void showNoInternetDialog() {

        // Each call builds a new dialog and rebinds btn_ok and btn_cancel, so onClick matches the
        // buttons of the dialog now shown.
        dialog = new Dialog(ActivitySplash.this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_otp,null);
        dialog.setContentView(view);
         btn_ok = (AppCompatButton) dialog.findViewById(R.id.btn_ok);
        btn_cancel = (AppCompatButton) dialog.findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        dialog.getWindow(). setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void onClick(View v) {

        if (v.equals(btn_ok)) {
            if(dialog !=null){
                dialog.dismiss();
            }
            // Opens the general system settings screen; coming back triggers onResume, which
            // checks the connection again.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivityForResult(intent,INTERNET_REQUEST_CODE);
        } else if (v.equals(btn_cancel)) {
            if(dialog !=null){
                dialog.dismiss();
            }
            // Closes the splash without routing anywhere.
            finish();
        }

    }

    /**
     * Running the check here rather than in onCreate() repeats it after returning from settings.
     * It also starts a new request on every resume; onPause cancels the pending one and closes the
     * prompt, so one request or one prompt is live at a time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        chekInternet(ActivitySplash.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (client != null) {
            // Passing true lets in-flight requests tied to this context be interrupted, so a late
            // reply does not route away from a paused screen.
            client.cancelRequests(this, true);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void executeStateCityService() {

        // A new client is made for every request and kept in the field so onPause can cancel it.
        client=new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.get(ActivitySplash.this, "http://api.example/app//states", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "ERROR" + throwable.getMessage());

                // A failure clears the cache (flag false, empty string) and still proceeds to
                // routing, so the app opens without state data.
                MyPreferences.getActiveInstance(ActivitySplash.this).setHasStatesCity(false);
                MyPreferences.getActiveInstance(ActivitySplash.this).setStateAndCity("");
                checkLogedInOrNot();
            }

            // The other forms of a reply (an error with a plain or empty body, a JSON array) take
            // the same failure path.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A JSON array reply is passed on as a null object, which lands in the else branch
                // below and stores the same result as a failure. The cast selects the JSONObject
                // overload.
                onSuccess(statusCode, headers, (JSONObject) null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    Log.e(TAG, "STATE CITY " + response);
                    try {
                        chekServerResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG,"PARSING ERROR "+e.getMessage());
                        MyPreferences.getActiveInstance(ActivitySplash.this).setHasStatesCity(false);
                        MyPreferences.getActiveInstance(ActivitySplash.this).setStateAndCity("");
                        checkLogedInOrNot();
                    }
                } else {
                    MyPreferences.getActiveInstance(ActivitySplash.this).setHasStatesCity(false);
                    MyPreferences.getActiveInstance(ActivitySplash.this).setStateAndCity("");
                    checkLogedInOrNot();
                }
            }
        });
    }

    private void chekServerResponse(JSONObject response) throws JSONException {
        // getString throws JSONException when "code" is absent; the caller catches it and takes
        // the failure path. On a success code the whole response is stored as its JSON text.
        if(response.getString("code").equalsIgnoreCase(AppConstants.CODE_SUCCESS)){

            mPreferences.setHasStatesCity(true);
            mPreferences.setStateAndCity(response.toString());
            checkLogedInOrNot();

        }else {

            mPreferences.setHasStatesCity(false);
            mPreferences.setStateAndCity("");
            checkLogedInOrNot();

        }
    }

    /**
     * Reads the login flag from preferences. When true it opens home with extra "from" set to
     * "login"; otherwise it opens the login option screen. Both branches finish the splash so Back
     * cannot return to it.
     */
    public void checkLogedInOrNot() {
        if(MyPreferences.getActiveInstance(this).getLogInStatus()){
            Intent intent=new Intent(this,ActivityHome.class);
            intent.putExtra("from","login");
            startActivity(intent);
            finish();
        }else{
            Intent intent=new Intent(this,ActivityLogInOption.class);
            startActivity(intent);
            finish();
        }
    }

}
