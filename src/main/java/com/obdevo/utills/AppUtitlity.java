/*
 * Static helpers for network calls and screens: a connectivity check, builders for progress
 * dialogs the user cannot cancel, a dismiss that tolerates null, conversion of epoch-second
 * strings to date and clock text, UTF-8 decoding of a byte response, a file path for a new photo,
 * and the device's Android ID. The class keeps no state, so the helpers can be called in any
 * order. A dialog from serviceProgressDialog or generateWaitingDialog is only built here; the
 * caller shows it and later passes it to dismissProgressDailog.
 */
package com.obdevo.utills;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtitlity {

    /**
     * To check the internet connection is available or not on it's mobile
     */
    public static boolean isConnectedToInternet(Context contextc) {

        // Returned only when no network is CONNECTED, because every match returns true from inside
        // a loop.
        boolean status = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) contextc.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 21 and up, each Network's info is read separately, and it can be null for a
        // network that goes away during the scan, hence the null check. Older versions use
        // getAllNetworkInfo instead.
        if (Build.VERSION.SDK_INT >= 21) {
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }

        return status;
    }

    /**
     * Creating and generating a ProgressDailog obejct for dispalying a dailog when ass webservice calling
     */
    public static ProgressDialog serviceProgressDialog(Context context, String tittle, String msg) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(tittle);
        progressDialog.setMessage(msg);
        // Not cancelable, so the back button cannot close it, and dismissProgressDailog must be
        // called when the call ends.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        return progressDialog;

    }

    /**
     * Converting time stamp to formated date
     */
    public static String getNewsDate(String timeStamp) {
        String postDate = "";
        try {

            Calendar cal = Calendar.getInstance();
            // The input is read as seconds and multiplied by 1000 to get milliseconds. For
            // example, "86400" becomes 86,400,000 ms, which formats as 02-01-1970 in UTC; the
            // output follows the device's time zone.
            cal.setTimeInMillis(Long.parseLong(timeStamp) * 1000L);
            SimpleDateFormat sfd = new SimpleDateFormat("dd-MM-yyy");
            postDate = sfd.format(cal.getTime());
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int year = cal.get(Calendar.YEAR);
        } catch (Exception e) {
            Log.e("EX", e.getMessage());
        }
        return postDate;

    }

    public static String getTime(String post_time) {
        Calendar cal = Calendar.getInstance();
        // Unlike getNewsDate, this does not catch a non-numeric value, so NumberFormatException
        // reaches the caller.
        cal.setTimeInMillis(Long.parseLong(post_time) * 1000L);
        // HOUR runs 0 to 11, so 0 is shown as 12. For example, 00:05 gives "12:05 AM" and 13:07
        // gives "1:07 PM".
        int hour = cal.get(Calendar.HOUR);
        int min = cal.get(Calendar.MINUTE);
        int ampm = cal.get(Calendar.AM_PM);
        StringBuffer reponse = new StringBuffer();
        if (hour == 0)
            reponse.append(12);
        else
            reponse.append(hour);

        // Minutes below 10 get a leading zero, so 5 minutes prints ":05".
        if (min >= 10)
            reponse.append(":" + min);
        else
            reponse.append(":0" + min);
        // Calendar.AM is 0, and any other value means PM.
        if (ampm == 0)
            reponse.append(" AM");
        else
            reponse.append(" PM");

        return reponse.toString();
    }

    // dismiss Progress Dailog
    public static void dismissProgressDailog(ProgressDialog progressDailog) {
        if (progressDailog != null) {
            progressDailog.dismiss();
        }

    }


    // converting response to string
    public static String convetResponse(byte[] responseChar) {
        // Null input returns null instead of throwing.
        String resposne = null;
        if (responseChar != null) {
            // the server answers in UTF-8
            resposne = new String(responseChar, Charset.forName("UTF-8"));

        }
        return resposne;
    }


    public static String getPath() {
        String sdState = Environment.getExternalStorageState();
        Log.e("sdcard state", sdState + "mounted");
        File path = new File(Environment.getExternalStorageDirectory() + "/Need/");
        // mkdir returns false both when the Need folder already exists and when creation fails,
        // and the path is returned either way. The file name adds the current epoch milliseconds
        // between "need" and ".jpg".
        boolean dirCreated = path.mkdir();
        Log.e("status", "" + dirCreated);
        String picName = path + "/need" + new Date().getTime() + ".jpg";
        return picName;

    }

    public static  String getUdid(Context mContext){
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static boolean isServiceRunning(Class<?> serviceClass, Context ctxt) {
        ActivityManager manager = (ActivityManager) ctxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }

    public static ProgressDialog generateWaitingDialog(Context mContext,  String message){
        ProgressDialog dialog = new ProgressDialog(mContext);
        // Unlike serviceProgressDialog, this sets no title and leaves the indeterminate setting
        // unchanged.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        return dialog;
    }

}
