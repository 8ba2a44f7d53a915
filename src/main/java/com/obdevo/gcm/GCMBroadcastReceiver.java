package com.obdevo.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles incoming push intents and turns each one into a notification directly in onReceive.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver{
    private String TAG="Gcm GCMBroadcastReceiver";
    @SuppressWarnings("null")
	@Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String strMessage;
        JSONObject json_msg = null;
        if(extras!=null )
        {
            strMessage = extras.getString("message"); // Message
            Log.e(TAG,strMessage);

            String msg="";
            String push_type="";

            // The payload is a JSON object carrying "push_msg" and "push_type".
            try {
                 // On a parse or missing-key failure, msg and push_type stay empty and the
                 // notification is still posted; json_msg is null only when the message text
                 // itself is not valid JSON.
                 json_msg=new JSONObject(strMessage);
                Log.e(TAG,"message"+json_msg);
                msg = json_msg.getString("push_msg");
                push_type = json_msg.getString("push_type");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG,"Message -> "+msg);
            Log.e(TAG,"Push Type -> "+push_type);

            // The raw message string is passed on too, and it is what the notification displays.
            GCMNotificationGenerator.generate_Notification(context,json_msg,strMessage,push_type);
        }
        else
        {
            Log.wtf(TAG,"Bundle is Null");
        }


    }//onReceive

}
