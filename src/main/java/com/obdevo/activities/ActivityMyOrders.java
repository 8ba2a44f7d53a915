package com.obdevo.activities;

import android.support.v7.app.AppCompatActivity;

public class ActivityMyOrders extends AppCompatActivity {
}
