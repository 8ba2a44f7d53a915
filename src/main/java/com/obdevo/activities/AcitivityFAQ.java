/*
 * Shows an FAQ web page in a WebView under a toolbar whose title follows the user's chosen
 * language. onCreate reads the stored language from MyPreferences, picks the title string and sets
 * up the toolbar, then builds the page address from AppConstants.URL_FAQ and loads it. The inner
 * WebClient shows one shared progress dialog while each page loads and hides it when loading ends.
 * The toolbar's up arrow acts like back.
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
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;

public class AcitivityFAQ extends AppCompatActivity {
    /**
     * Toolbar title text; stays null when the stored language is neither English nor Hindi.
     */
    private String FAQ_US;
    private WebSettings web_view_settings;
    private WebView web_view;
    private ProgressDialog pd;
    private String url;
    private MyPreferences mPrefrences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acitivity_faq);
        // The preferences must be fetched before changeUiText, which reads the language, and that
        // must run before initializedToolBar, which reads FAQ_US.
        mPrefrences = MyPreferences.getActiveInstance(AcitivityFAQ.this);
        changeUiText();
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initializedToolBar();
        initializeUi();
    }
    private void changeUiText() {
        if(mPrefrences.getLanguage().equalsIgnoreCase("English")){
            FAQ_US = getResources().getString(R.string.faq);
        } else  if(mPrefrences.getLanguage().equalsIgnoreCase("Hindi")){
            FAQ_US = getResources().getString(R.string.faq_hn);

        }

    }

    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(FAQ_US);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    private void initializeUi() {
        url = "http://shop.example/dryfruit/" + AppConstants.URL_FAQ;
        pd = AppUtitlity.serviceProgressDialog(AcitivityFAQ.this, "", "Loading...");
        web_view = (WebView) findViewById(R.id.web_view_terms);
        web_view_settings = web_view.getSettings();
        web_view_settings.setJavaScriptEnabled(true);

        web_view.loadUrl(url);
        web_view.setWebViewClient(new WebClient());
        WebChromeClient webChromeClient = new WebChromeClient();
        web_view.setWebChromeClient(webChromeClient);

    }

    /**
     * Ties the progress dialog to page loading: each page start shows pd and each finish dismisses
     * it, including pages reached by links followed inside the view.
     */
    private class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pd.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pd.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow is handled as a back press, closing this screen.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
