package com.obdevo.utills;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public class Commons {

    /**
     * Asks before leaving. Yes closes this activity and the ones below it in the task, so the
     * app is left; No only closes the dialog.
     */
    public static void showExitPrompt(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Exit");
        builder.setMessage("Do you really want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.finishAffinity(activity);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows message in a dialog that cannot be cancelled; its OK button finishes the activity.
     * tag is only used for the log, an empty title leaves the dialog without one.
     */
    public static void showRetryDialogWithActivityFinish(final Activity activity, String tag, String title, String message) {
        Log.e(tag, message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && title.length() > 0)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.show();
    }

    /**
     * Two digits at least: 5 gives "05", 12 gives "12".
     */
    public static String padZero(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
