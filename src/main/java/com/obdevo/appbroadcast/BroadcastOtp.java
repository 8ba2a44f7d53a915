/*
 * Receives SMS broadcasts and rebuilds one SmsMessage for each entry in the "pdus" extra. Each
 * message body is pushed into two activities through their static methods,
 * AcitivityInputMobileAndOtp.updateMessageBox and ActivityLogInOption.setOtp. The sender address
 * is trimmed by getOtpHeader, but that result is only logged.
 */
package com.obdevo.appbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.obdevo.activities.AcitivityInputMobileAndOtp;
import com.obdevo.activities.ActivityLogInOption;

/**
 * This class extends {@link BroadcastReceiver} to manage the otp received on the mobile.
 */
public class BroadcastOtp extends BroadcastReceiver {

	private Context contex;
	private static final String TAG = BroadcastOtp.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		// Storing context and handling bundle object for incoming messages.
		contex = context;
		final Bundle bundle = intent.getExtras();

		// Handling bundle object
		if (bundle != null) {
			Object[] pdusObj = (Object[]) bundle.get("pdus");
			// One iteration runs per PDU, so a text that arrives in several parts reaches both
			// activities once per part, each time with only that part's body.
			for (int i = 0; i < pdusObj.length; i++) {
				SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
				String phoneNumber = currentMessage.getDisplayOriginatingAddress();

				String otpHeaderNumber = getOtpHeader(phoneNumber);
				Log.e(TAG, "OTP HEADER" + otpHeaderNumber);

				AcitivityInputMobileAndOtp.updateMessageBox(currentMessage.getDisplayMessageBody());

				ActivityLogInOption.setOtp(currentMessage.getDisplayMessageBody());
			}
		}
	}

	/**
	 * Returns everything after the first '-' in the address, so "AB-XYZ" gives "XYZ". With no
	 * hyphen, indexOf returns -1 and substring(0, length) returns the whole address.
	 */
	private String getOtpHeader(String senderAddress) {
		int index = senderAddress.indexOf('-');
		int messageLength = senderAddress.length();
		return senderAddress.substring(index + 1, messageLength);
	}

}
