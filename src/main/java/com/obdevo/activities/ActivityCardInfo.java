/*
 * Collects card details for a payment and hands them on to MakePaymentActivity. onCreate binds the
 * views, applies language-dependent strings and the toolbar, adds faded icons to the three card
 * fields, then wires the listeners. Touching the expiry field opens a month/year picker that
 * writes the chosen date back as text. Pressing the payment button checks the inputs in turn. Once
 * all pass, it forwards them with the payment type, total and bank code read from the Intent that
 * started this screen, then closes this screen.
 */
package com.obdevo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdevo.R;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.utills.Commons;
import com.payUMoney.sdk.dialog.SdkCustomDatePicker;

public class ActivityCardInfo extends AppCompatActivity {

    private RelativeLayout rlMain;
    private EditText etLabel;
    private Button btnMakePayment;
    /**
     * Extra keys for the Intents. The payment type, total payment and bank code are read from the
     * incoming Intent and copied forward unchanged; the name, card number, CVV and expiry fields
     * are filled from this screen's inputs.
     */
    public static final String KEY_PAYMENT_TYPE = "key payment type";
    public static final String KEY_BANK_CODE = "key bank code";
    public static final String KEY_NAME_ON_CARD = "key name on card";
    public static final String KEY_TOTAL_PAYMENT = "key total payment";
    public static final String KEY_CARD_NUMBER = "key CARD NUMBER";
    public static final String KEY_CVV = "key CVV";
    public static final String KEY_EXPIRY_MONTH = "key EXPIRY MONTH";
    public static final String KEY_EXPIRY_YEAR = "key EXPIRY YEAR";

    private EditText cardNumberEditText;
    private EditText expiryDatePickerEditText;
    private EditText cvvEditText;
    private Drawable cardNumberDrawable = null;
    private Drawable calenderDrawable = null;
    private Drawable cvvDrawable = null;

    private int expiryMonth = 7;
    private int expiryYear = 2025;
    private LinearLayout llBanks;
    private String cardNumber = "";
    private String cvv = "";


    /**
     * The picker is built with mMonth and mYear as its initial month and year; this class only
     * reads them and never updates them.
     */
    int mYear = 0;
    int mMonth = 0;
    int mDay = 0;
    private SdkCustomDatePicker mDatePicker = null;


    private Boolean isCardNumberValid = false, isExpired = true, isCvvValid = false;

    private String TITLE, errorOfNameOnCard, errorCardNumber, errorCVVNumber, errorExpiryMonYear, errorSelectBank;

    private MyPreferences myPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_card_info);
        // Views must be bound before setData, since the Hindi branch of makeLanguageRelatedChanges
        // sets the hint on etLabel and the text on btnMakePayment.
        findViewsId();
        setData();
        setClickListeners();

    }


    private void findViewsId() {
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        cardNumberEditText = (EditText) findViewById(R.id.cardNumberEditText);
        expiryDatePickerEditText = (EditText) findViewById(R.id.expiryDatePickerEditText);
        cvvEditText = (EditText) findViewById(R.id.cvvEditText);
        etLabel = (EditText) findViewById(R.id.etLabel);
        btnMakePayment = (Button) findViewById(R.id.btnMakePayment);
        llBanks = (LinearLayout) findViewById(R.id.llBanks);
    }

    private void setData() {
        // Runs before initializedToolBar because the toolbar title is taken from TITLE, which only
        // this method sets.
        makeLanguageRelatedChanges();
        initializedToolBar();
        cardNumberDrawable = getResources().getDrawable(R.drawable.card);
        calenderDrawable = getResources().getDrawable(R.drawable.calendar);
        cvvDrawable = getResources().getDrawable(R.drawable.lock);
        // Alpha 100 out of 255 dims each icon to roughly 40% opacity.
        cardNumberDrawable.setAlpha(100);
        calenderDrawable.setAlpha(100);
        cvvDrawable.setAlpha(100);
        // Icons go in the right-hand drawable slot, each sized to its own intrinsic dimensions.
        cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, cardNumberDrawable, null);
        expiryDatePickerEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, calenderDrawable, null);
        cvvEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, cvvDrawable, null);

        // The bank list is hidden on this screen; the bank code forwarded later comes from the
        // incoming Intent instead.
        llBanks.setVisibility(View.GONE);
    }

    private void setClickListeners() {

        expiryDatePickerEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-lift opens the picker, so a tap opens one dialog rather than one
                // per down or move event. A new picker is built on each such tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    /**
                     * Instantiate custom date picker
                     * */

                    mDatePicker = new SdkCustomDatePicker(ActivityCardInfo.this);
                    mDatePicker.build(mMonth, mYear, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button writes the month, a slash, then the year, with
                            // one added to the picker's month first. For example, a selected month
                            // of 2 and year 2026 give padZero(3) followed by "/2026". The payment
                            // button later splits this text on "/".
                            expiryDatePickerEditText.setText(Commons.padZero(mDatePicker.getSelectedMonth() + 1) + "/" + mDatePicker.getSelectedYear());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDatePicker.dismissDialog();
                        }
                    });
                    mDatePicker.show();
                }


                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch normally.
                return false;
            }
        });

        btnMakePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nameOnCard = etLabel.getText().toString();
                String cardNumber = cardNumberEditText.getText().toString();
                String cvvNumber = cvvEditText.getText().toString();
                String expiryMonYear = expiryDatePickerEditText.getText().toString();


                // Checks run in this order and stop at the first failure, so one press shows at
                // most one Snackbar. The name and expiry must be non-empty, the card number
                // exactly 16 characters and the CVV at least 3; their contents are not otherwise
                // inspected.
                if (nameOnCard.length() == 0) {
                    Snackbar.make(rlMain, errorOfNameOnCard, Snackbar.LENGTH_SHORT).show();
                } else if (cardNumber.length() != 16) {
                    Snackbar.make(rlMain, errorCardNumber, Snackbar.LENGTH_SHORT).show();
                }  else if (cvvNumber.length() < 3) {
                    Snackbar.make(rlMain, errorCVVNumber, Snackbar.LENGTH_SHORT).show();
                } else if (expiryMonYear.length() == 0) {
                    Snackbar.make(rlMain, errorExpiryMonYear, Snackbar.LENGTH_SHORT).show();
                } else {
                    String paymentType = getIntent().getStringExtra(KEY_PAYMENT_TYPE);

                    Intent intent = new Intent(ActivityCardInfo.this, MakePaymentActivity.class);
                    intent.putExtra(KEY_NAME_ON_CARD, nameOnCard);
                    intent.putExtra(KEY_CARD_NUMBER, cardNumber);
                    intent.putExtra(KEY_CVV, cvvNumber);
                    intent.putExtra(KEY_TOTAL_PAYMENT, getIntent().getStringExtra(KEY_TOTAL_PAYMENT));
                    // The month is the text before the slash and the year the text after it, so
                    // "03/2026" gives "03" and "2026". This relies on the field holding the
                    // picker's month/year format.
                    intent.putExtra(KEY_EXPIRY_MONTH, expiryMonYear.split("/")[0]);
                    intent.putExtra(KEY_EXPIRY_YEAR, expiryMonYear.split("/")[1]);
                    intent.putExtra(KEY_PAYMENT_TYPE, paymentType);
                    intent.putExtra(KEY_BANK_CODE, getIntent().getStringExtra(KEY_BANK_CODE));
                    startActivity(intent);
                    // finish removes this screen from the back stack, so leaving the payment
                    // screen does not return to the card form.
                    finish();
                }


            }
        });
    }
    /**
     * method to change UI text for the selected language
     * */

    private void makeLanguageRelatedChanges() {
        // Strings are chosen by a case-insensitive match on the stored language. English keeps the
        // layout's own hint and button text, while Hindi replaces both. For any other value the
        // title and error strings stay null.
        myPreferences = MyPreferences.getActiveInstance(this);

        if (myPreferences.getLanguage().equalsIgnoreCase("English")) {
            TITLE = getString(R.string.card_details);
            errorOfNameOnCard = getString(R.string.invalid_name);
            errorCardNumber = getString(R.string.invalid_card_number);
            errorCVVNumber = getString(R.string.invalid_cvv);
            errorExpiryMonYear = getString(R.string.invalid_date);
            errorSelectBank = getString(R.string.please_select_bank);
        } else if (myPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            TITLE = getString(R.string.card_details_hn);
            etLabel.setHint(getString(R.string.name_on_card_hn));
            btnMakePayment.setText(getString(R.string.make_payment_hn));
            errorOfNameOnCard = getString(R.string.invalid_name_hn);
            errorCardNumber = getString(R.string.invalid_card_number_hn);
            errorCVVNumber = getString(R.string.invalid_cvv_hn);
            errorExpiryMonYear = getString(R.string.invalid_date_hn);
            errorSelectBank = getString(R.string.please_select_bank_hn);
        }
    }


    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(TITLE);
        setSupportActionBar(toolbar);
        // Home is shown as an up arrow, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow acts like the back button rather than navigating to a declared
                // parent activity.
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean isValidCreditCard() {
        return true;
    }

    private boolean isValidDebitCard() {
        return true;
    }
}
