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
        // Only a push carries a message; other broadcasts (a registration, deleted messages) post nothing.
        if(extras!=null && extras.getString("message")!=null)
        {
            strMessage = extras.getString("message"); // Message
            Log.e(TAG,strMessage);

            String msg=strMessage;
            String push_type="";

            // The payload is a JSON object carrying "push_msg" and "push_type".
            try {
                 // On a parse or missing-key failure, msg keeps the raw text, push_type stays empty
                 // and the notification is still posted; json_msg is null only when the message
                 // text itself is not valid JSON.
                 json_msg=new JSONObject(strMessage);
                Log.e(TAG,"message"+json_msg);
                msg = json_msg.getString("push_msg");
                push_type = json_msg.getString("push_type");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG,"Message -> "+msg);
            Log.e(TAG,"Push Type -> "+push_type);

            // The notification displays the push message.
            GCMNotificationGenerator.generate_Notification(context,json_msg,msg,push_type);
        }
        else
        {
            Log.wtf(TAG,"No message in the broadcast");
        }


    }//onReceive

}
