package com.obdevo.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obdevo.utills.AppConstants;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * AsyncTask for registering with GCM servers asynchronously.
 *
 */
public class GCMRegistrationThread extends AsyncTask<String, String, String>{

	private final String TAG = getClass().getSimpleName();

	private GoogleCloudMessaging gcm;

	private Context context;

	private OnGCMTokenRegistered onGCMTokenRegistered;

	public GCMRegistrationThread(Context context) {
		this.context = context;
		gcm = GoogleCloudMessaging.getInstance(context);
	}



	/**
	 * Optional. If no listener is set, a received token is only logged.
	 */
	public void setOnGcmTokenRegistered(OnGCMTokenRegistered onGcmTokenRegistered) {
		this.onGCMTokenRegistered = onGcmTokenRegistered;
	}







	@Override
	protected String doInBackground(String... params) {
		String regid = "";
		try {
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(context);
			}
			// Any failure leaves regid as "", which onPostExecute treats as no token.
			regid = gcm.register("YOUR_GCM_SENDER_ID");
		} catch (Exception ae) {
			Log.e(TAG , "Error in GCM Registration" + ae.getMessage());
		}

		return regid;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The listener hears a non-empty id with status true, and a failure (no id) with status
		// false.
		if (!result.equals("")) {
			Log.e(TAG , "Registration ID Received : " + result);
			if(onGCMTokenRegistered!=null){
				this.onGCMTokenRegistered.onGCMTokenRegisteredSucessfully(true, result);
			}
		} else if(onGCMTokenRegistered!=null){
			this.onGCMTokenRegistered.onGCMTokenRegisteredSucessfully(false, result);
		}

	}

	/**
	 * Marks this device as registered on the server, retrying with
	 * exponential backoff.
	 *
	 * Return whether the registration succeeded or not.
	 */
	public boolean register(final Context context, final String regId) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		// Starts at 2000..2999 ms and doubles after each failure, for example 2500, 5000, 10000,
		// 20000. That gives four sleeps across five attempts, blocking the calling thread for at
		// most about 45 s.
		long backoff = AppConstants.random.nextInt(1000) + AppConstants.BACKOFF_MILLI_SECONDS;
		for (int i = 1; i <= AppConstants.MAX_ATTEMPTS; i++) {
			Log.d(TAG, "Attempt #" + i + " to register");
			try {
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			} catch (Exception e) {
				Log.e(TAG, "Failed to register on attempt " + i, e);
				// There is no sleep after the final attempt.
				if (i == AppConstants.MAX_ATTEMPTS) {
					break;
				}
				try {
					Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Activity finished before we complete - exit.
					Log.d(TAG, "Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag so the caller can still see the interruption.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		return false;
	}

	/**
	 * Marks this device as no longer registered on the server.
	 */
	public void unregister(final Context context, final String regId) {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		try {
			// Failures are only logged; callers get no signal.
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (Exception e) {
			Log.e(TAG, "Exception in Unregister GCM from server");
		}
	}

}
