/*
 * Reports the outcome of a payment and then sends the user to the home screen. The launching
 * intent passes the status under PAYMENT_STATUS; onCreate loads the localized success, failure and
 * title strings, sets up the toolbar, and shows one of the two messages. Both the OK button and
 * the back key start ActivityHome in a fresh task, while the toolbar's up arrow only closes this
 * screen.
 */
package com.obdevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdevo.R;
import com.obdevo.localstorage.MyPreferences;

public class ActivityBookingConfirmation extends AppCompatActivity {
    /**
     * Extra key read in onCreate; only the exact, case-sensitive value PAYMENT_SUCCESSFUL counts
     * as success.
     */
    public static final String PAYMENT_STATUS = "payment status";
    public static final String PAYMENT_SUCCESSFUL = "Successful";
    public static final String PAYMENT_FAILED = "Failed";
    private TextView tvPaymentStatus;
    private Button btnOk;
    private String successful;
    private String failed;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_confirmation);
        // Must come before initializedToolBar, which uses the title set here.
        makeLanguageRelatedChanges();
        initializedToolBar();
        tvPaymentStatus = (TextView) findViewById(R.id.tvPaymentStatus);
        btnOk = (Button) findViewById(R.id.btnOK);
        // The extra must be present; any value other than "Successful", such as "Failed" or
        // "successful", shows the failure text.
        if (getIntent().getStringExtra(PAYMENT_STATUS).equals(ActivityBookingConfirmation.PAYMENT_SUCCESSFUL)) {
            tvPaymentStatus.setText(successful);
        } else {
            tvPaymentStatus.setText(failed);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHomeActivity();

            }
        });
    }

    private void makeLanguageRelatedChanges() {
        // Stores the instance in the static MyPreferences.myPreferences field, replacing whatever
        // instance that field held before.
        MyPreferences.myPreferences = MyPreferences.getActiveInstance(ActivityBookingConfirmation.this);
        if(MyPreferences.myPreferences.getLanguage().equalsIgnoreCase("English")){
            successful =  getString(R.string.transaction_successful);
            failed =  getString(R.string.transaction_failed);
            title = getString(R.string.booking_confirmation);
        } else  if(MyPreferences.myPreferences.getLanguage().equalsIgnoreCase("Hindi")){
            successful =  getString(R.string.transaction_successful_hn);
            failed =  getString(R.string.transaction_failed_hn);
            title = getString(R.string.booking_confirmation_hn);

        }
    }

    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of returning to the previous screen.
        startHomeActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the back key, the up arrow runs the default back handling, finishing this
                // screen without starting home.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void startHomeActivity() {
        Intent intenthome = new Intent(this, ActivityHome.class);
        // CLEAR_TASK combined with NEW_TASK empties the current task, so ActivityHome becomes its
        // root and back from it cannot return here.
        intenthome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intenthome);
    }
}
