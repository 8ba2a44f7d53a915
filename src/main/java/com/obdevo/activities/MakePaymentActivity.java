/*
 * Takes card or bank details from the launching intent, asks the shop server for a transaction id,
 * hash and callback URLs, then form-posts everything to the gateway page inside a WebView.
 * onCreate reads the extras and preferences, sets the localized strings and the toolbar, and calls
 * generateHashKeyOnServer. Its success callback feeds checkHashKeyResponse, which overwrites the
 * default merchant and URL fields and then calls getresponse. The WebViewClient checks each
 * finished page, and when the URL ends in the success or failure callback it opens the booking
 * confirmation screen with a status extra.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdevo.R;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.obdevo.utills.Commons;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.EncodingUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/*
*
* This file contains all the methods needed to generate hash key and call the PayU Gateway to do the payment.
* When Payment will not Complete or there will any error, the gateway redirects user to the failure URL,
* and in Case of successful payment, it redirects user to the success URL.
* */
public class MakePaymentActivity extends AppCompatActivity {
    private final String TAG = MakePaymentActivity.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the activity being
     * destroyed, so destroying an older activity cannot wipe a newer one.
     */
    private static MakePaymentActivity instance;
    /**
     * Reset to false when a page starts loading and set to true when a page finishes.
     */
    private static boolean isViewShowing = false;
    /**
     * onPageStarted shows the waiting overlay only while this is false.
     */
    private static boolean isPageAlreadyLoaded = false;

    public static final String NAME_ON_CARD = "name on card";
    private WebView webview;
    private RelativeLayout rlMain;
    private LinearLayout layout_waiting;
    /**
     * merchantKey and merchantID start with defaults from onCreate and are replaced by the values
     * in the server's hash response.
     */
    private String merchantKey, amount, firstname, email, phone, productinfo, hashkey, transactionID;
    /**
     * Card fields come from intent extras and are posted to the gateway as they are, apart from
     * the URL encoding.
     */
    private String ccvv, ccexpmon, cardtype, ccexpyr, ccname, ccnum, bankcode, payu_url, enforce_paymethod, merchantID;
    /**
     * surl and furl start with defaults, but checkHashKeyResponse replaces them, so the redirect
     * URLs the gateway sees are the server's.
     */
    private String surl, furl, udf1, udf2, udf3, udf4, udf5;
    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    /**
     * Filled by makeLanguageRelatedChanges; they stay null if the stored language is neither
     * English nor Hindi.
     */
    private String dataNotReceived, retryMessage, title, progressDialogTitle;
    private MyPreferences myPreferences;

    /**
     * Order matters here: the localized strings must be set before the toolbar title and the
     * waiting dialog use them, and progressDialog must exist before generateHashKeyOnServer calls
     * show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_payment);
        instance = this;
        myPreferences = MyPreferences.getActiveInstance(this);
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        webview = (WebView) findViewById(R.id.webview);
        // The WebView stays hidden until the first gateway page finishes loading, and the waiting
        // layout covers that gap.
        webview.setVisibility(View.GONE);
        isViewShowing = false;
        merchantKey="YOUR_MERCHANT_KEY";
        merchantID = "YOUR_MERCHANT_ID";
        surl = "https://shop.example/dryfruit/transaction/paymentSuccess";
        furl = "https://shop.example/dryfruit/transaction/paymentFailure";
        payu_url = "https://secure.payu.in/_payment";
        // Every extra read with trim() must be present, because trim is called directly on the
        // returned string.
        if (getIntent().getExtras() != null) {
            ccname = getIntent().getExtras().getString("key name on card").trim();
            ccnum = getIntent().getExtras().getString("key CARD NUMBER").trim();
            ccvv = getIntent().getExtras().getString("key CVV").trim();
            amount = getIntent().getExtras().getString("key total payment").trim();
            // Keeps only the text before the first space of the stored user name, so "first last"
            // gives "first".
            firstname = myPreferences.getUserName().split(" ")[0];
            email = myPreferences.getEmailId();
            ccexpmon = getIntent().getExtras().getString("key EXPIRY MONTH").trim();
            ccexpyr = getIntent().getExtras().getString("key EXPIRY YEAR").trim();
            bankcode = getIntent().getExtras().getString("key bank code");
            cardtype = getIntent().getExtras().getString("key payment type");
            phone = myPreferences.getPhone();
            // Bank code CC or DC limits the gateway to card payments, and any other code limits it
            // to net banking; bankcode must be non-null here.
            if (bankcode.equals("CC") || bankcode.equals("DC"))
                enforce_paymethod = "creditcard|debitcard";
            else
                enforce_paymethod = "netbanking";
        }
        makeLanguageRelatedChanges();
        initializedToolBar();
        progressDialog = AppUtitlity.generateWaitingDialog(this, progressDialogTitle);
       generateHashKeyOnServer();
    }

    /**
     * Picks the English or Hindi resource strings by the stored language, ignoring case.
     */
    private void makeLanguageRelatedChanges() {
        myPreferences = MyPreferences.getActiveInstance(this);
        if (myPreferences.getLanguage().equalsIgnoreCase("English")) {
            dataNotReceived = getString(R.string.data_not_received);
            retryMessage = getString(R.string.retry_api);
            title = getString(R.string.complete_your_payment);
            progressDialogTitle = getString(R.string.doing_transaction_please_wait);
        } else if (myPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            dataNotReceived = getString(R.string.data_not_received_hn);
            retryMessage = getString(R.string.retry_api_hn);
            title = getString(R.string.complete_your_payment_hn);
            progressDialogTitle = getString(R.string.doing_transaction_please_wait_hn);
        }
    }

    /**
     * setSupportActionBar must run before getSupportActionBar, which otherwise returns no action
     * bar to configure.
     */
    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

  /**
   * Sends the user and amount details to the shop server, which returns the hash and transaction
   * data; the progress dialog stays up until one of the callbacks runs.
   */
  public void generateHashKeyOnServer() {
     RequestParams params =   getParamsToCreateHashKey();
        client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 80000 allows 80 seconds.
        client.setTimeout(80000);
        progressDialog.show();
        client.post(this, "https://shop.example/dryfruit/user/make-hash", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, "On failure");
                // The retry dialog finishes this activity, so a server failure ends the payment
                // attempt here.
                Commons.showRetryDialogWithActivityFinish(MakePaymentActivity.this, TAG, "", response + "\n" + retryMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, "On Success");
                if (response != null) {
                    checkHashKeyResponse(response);
                } else {
                    // A success with no JSON body is handled like missing data.
                    Commons.showRetryDialogWithActivityFinish(MakePaymentActivity.this, TAG, "", dataNotReceived + "\n" + retryMessage);
                }
            }
        });
    }

    /**
     * user_id and remember_token identify the logged-in session; the amount is sent as a double,
     * so "499.50" is sent as 499.5.
     */
    private RequestParams getParamsToCreateHashKey() {
        RequestParams params = new RequestParams();
        params.put("user_id", myPreferences.getId());
        params.put("remember_token", myPreferences.getRememberToken());
        params.put(AppConstants.KEY_AMOUNT, Double.parseDouble(amount));
        params.put("firstname", firstname);
        params.put("email", email);
        params.put("phone", phone);

        return params;
    }

    private void checkHashKeyResponse(JSONObject response) {
        try {
            // Any code other than "1" shows the server's own message. A missing key throws
            // JSONException, which the catch below handles.
            if (response.getString("code").equalsIgnoreCase("1")) {
                merchantKey = response.getString(AppConstants.KEY_MERCHANT_KEY);
                transactionID = response.getString("transactionId");
                merchantID = response.getString(AppConstants.KEY_MERCHANT_ID);
                // the server makes the hash with the merchant salt, which stays on the server
                hashkey = response.getString(AppConstants.KEY_HASH_KEY);
                surl = response.getString(AppConstants.KEY_SUCCESS_URL);
                furl = response.getString(AppConstants.KEY_FAILURE_URL);
                productinfo = response.getString("productinfo");
                udf1 = response.getString(AppConstants.KEY_UDF1);
                udf2 = response.getString(AppConstants.KEY_UDF2);
                udf3 = response.getString(AppConstants.KEY_UDF3);
                udf4 = response.getString(AppConstants.KEY_UDF4);
                udf5 = response.getString(AppConstants.KEY_UDF5);
                // Called only after every field has been set, because the gateway form uses all of
                // them.
                getresponse();
            } else {
                Commons.showRetryDialogWithActivityFinish(MakePaymentActivity.this, TAG, "", JsonResponseParser.getServiceMessage(response) + "\n" + retryMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Commons.showRetryDialogWithActivityFinish(MakePaymentActivity.this, TAG, "", dataNotReceived + "\n" + retryMessage);
        }
    }


    private void getresponse() {
        // form values are URL-encoded, so a "+", "&" or "=" in them reaches the gateway as written
        String post_Data = "hash=" + Uri.encode(hashkey) + "&key=" + Uri.encode(merchantKey)
                + "&txnid=" + Uri.encode(transactionID)
                + "&amount=" + Uri.encode(amount)
                + "&productinfo=" + Uri.encode(productinfo)
                + "&firstname=" + Uri.encode(firstname)
                + "&email=" + Uri.encode(email)
                + "&phone=" + Uri.encode(phone)
                + "&pg=" + Uri.encode(cardtype) + "&bankcode="
                + Uri.encode(bankcode) + "&ccnum=" + Uri.encode(ccnum)
                + "&ccname=" + Uri.encode(ccname) + "&ccvv=" + Uri.encode(ccvv)
                + "&ccexpmon=" + Uri.encode(ccexpmon) + "&ccexpyr="
                + Uri.encode(ccexpyr) + "&surl=" + Uri.encode(surl) + "&furl=" + Uri.encode(furl)
                + "&enforce_paymethod=" + Uri.encode(enforce_paymethod);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getCertificate();
        // postUrl sends the form body as a POST to the gateway, so the card fields travel in the
        // request body and not in the query string.
        webview.postUrl(payu_url, EncodingUtils.getBytes(post_Data, "base64"));

        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The client handles the gateway's redirect pages as well as the first one, which is how
        // the surl or furl callback gets noticed.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                if (!isPageAlreadyLoaded) {

                    isViewShowing = false;
                    layout_waiting = (LinearLayout) findViewById(R.id.layout_waiting);
                    // The waiting overlay stays visible until onPageFinished hides it.
                    layout_waiting.setVisibility(View.VISIBLE);

                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                isViewShowing = true;

                layout_waiting = (LinearLayout) findViewById(R.id.layout_waiting);
                layout_waiting.setVisibility(View.GONE);
                // The page is shown from the first finished load onward. Pages that match neither
                // callback leave the user on the gateway.
                webview.setVisibility(View.VISIBLE);
                String str_url = url;
                Log.d("", "finish url is : " + url);
                String[] split_str = str_url.split("/");
                Intent intent = new Intent(MakePaymentActivity.this, ActivityBookingConfirmation.class);
                // Clearing the task means Back from the confirmation screen cannot return to the
                // payment page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // the last path segment of the gateway's redirect tells the outcome
                if (split_str[split_str.length - 1].equals("paymentSuccess")) {
                    intent.putExtra("payment status", "Successful");
                    startActivity(intent);
                } else if (split_str[split_str.length - 1].equals("paymentFailure")) {
                    intent.putExtra("payment status", "Failed");
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Returns the SHA-512 digest of the input's default-charset bytes as lowercase hex, 128
     * characters for the 64-byte digest; it returns an empty string if the algorithm is
     * unavailable.
     */
    public static String hashCal(String input) {
        byte[] hashseq = input.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // The mask stops sign extension, so byte -1 becomes 255 and "ff", not "ffffffff".
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                // Single-digit values get a leading zero, so 0x0a is written as "0a" and every
                // byte takes two characters.
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        return hexString.toString();
    }


    /**
     * Returns null before onCreate has run and after this activity is destroyed.
     */
    public static MakePaymentActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
