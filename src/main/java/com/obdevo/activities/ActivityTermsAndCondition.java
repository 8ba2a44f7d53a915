/*
 * Shows the terms and conditions page from the backend in a WebView with JavaScript turned on,
 * under a toolbar titled in English or Hindi from stored preferences. A progress dialog opens
 * whenever a page starts loading and closes when it finishes, and the toolbar's up arrow acts as
 * back.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdevo.R;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.utills.AppUtitlity;

public class ActivityTermsAndCondition extends AppCompatActivity {

    private String url;
    private WebView web_view;
    private WebSettings web_view_settings;
    private ProgressDialog pd;

    private MyPreferences mPrefrences;
    private String TERMS_CONDITION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_terms_and_condition);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mPrefrences = MyPreferences.getActiveInstance(this);

        // Must run before initializedToolBar, which uses TERMS_CONDITION as the title; for a
        // language other than English or Hindi the field stays null.
        changeUiText();
        setSupportActionBar(toolbar);
        initializedToolBar();
        initializeUi();
    }


    private void changeUiText() {
        if (mPrefrences.getLanguage().equalsIgnoreCase("English")) {
            TERMS_CONDITION = getResources().getString(R.string.termandcontdint);
        } else if (mPrefrences.getLanguage().equalsIgnoreCase("Hindi")) {
            TERMS_CONDITION = getResources().getString(R.string.terms_nd_condition_hn);
        }
    }

    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(TERMS_CONDITION);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

    }

    private void initializeUi() {
        url = "http://shop-backend.example/dryfruit/user/terms";
        // The dialog is only created here; WebClient shows it when a page starts and dismisses it
        // when that page finishes.
        pd = AppUtitlity.serviceProgressDialog(this, "", "Loading...");
        web_view = (WebView) findViewById(R.id.web_view_terms);
        web_view_settings = web_view.getSettings();
        web_view_settings.setJavaScriptEnabled(true);
        web_view.loadUrl(url);
        web_view.setWebViewClient(new WebClient());
        WebChromeClient webChromeClient = new WebChromeClient();
        web_view.setWebChromeClient(webChromeClient);

    }

    /**
     * Shows pd on every page start and hides it on every finish, so following a link inside the
     * page shows the dialog again.
     */
    private class WebClient extends WebViewClient {
        //When loading is started Show dialog
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pd.show();
        }

        //When loading is finished dismiss dialog box
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pd.dismiss();
        }

    }

    //event to work when click on back button in toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initializedToolBar arrives as android.R.id.home and acts like
        // the back key; other items get the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
