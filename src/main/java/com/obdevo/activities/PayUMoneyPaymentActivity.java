/*
 * Displays the activity_pay_umoney_payment layout and does nothing else; it reads no intent data
 * and holds no state.
 */
package com.obdevo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obdevo.R;

public class PayUMoneyPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_umoney_payment);
    }
}
