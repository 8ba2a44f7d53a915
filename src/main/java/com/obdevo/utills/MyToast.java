/*
 * Shows a long-duration Android toast with the given message in one static call.
 */
package com.obdevo.utills;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void Lmsg(Context cntx, String Message) {
        Toast.makeText(cntx, Message, Toast.LENGTH_LONG).show();
    }
}
