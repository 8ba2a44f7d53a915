package com.obdevo.sms_auto_verification;

import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;

/**
 * Sends a verification text to a phone number through the platform SmsManager and reports the
 * outcome to a SendSmsListner. The text holds no digits, so when it reaches this device the OTP
 * receiver does not take it for a code.
 */
public class SMSSender {

    private static final String TAG = SMSSender.class.getSimpleName();
    private static final String VERIFICATION_TEXT = "Verifying this phone number.";

    private final Context mContext;

    public interface SendSmsListner {
        /**
         * status is "sent" or the reason of the failure; isSent tells whether the text went out.
         */
        void onSendSms(String status, boolean isSent);
    }

    public SMSSender(Context context) {
        this.mContext = context;
    }

    public void sendSms(String phone, SendSmsListner listener) {
        String status;
        boolean isSent;
        try {
            SmsManager.getDefault().sendTextMessage(phone, null, VERIFICATION_TEXT, null, null);
            status = "sent";
            isSent = true;
        } catch (Exception e) {
            // no SEND_SMS permission, no telephony or an empty number
            Log.e(TAG, "SMS to " + phone + " failed: " + e);
            status = String.valueOf(e.getMessage());
            isSent = false;
        }
        if (listener != null)
            listener.onSendSms(status, isSent);
    }
}
