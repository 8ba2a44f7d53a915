/*
 * Stand-in for the Facebook SDK's GraphRequest: the "me" request. executeAsync answers the
 * callback on the main looper with a JSONObject made from the profile the log-in returned with
 * the token, holding the fields asked for in the "fields" parameter (default "id,name"; a
 * field's modifiers such as "picture.width(600)" are ignored): id, name, link, email and
 * picture as {"data":{"url":...}}. Fields the profile lacks are left out.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private static final String TAG = "GraphRequest";

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final String fields = parameters.getString("fields", "id,name");
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.REQUESTS)) {
            Log.d(TAG, "GET me?fields=" + fields);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Profile profile = accessToken == null ? null : accessToken.profile;
                if (profile == null) {
                    if (callback != null) {
                        callback.onCompleted(null, new GraphResponse(null, "No profile for this access token"));
                    }
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    for (String field : fields.split(",")) {
                        String name = field.trim().split("[.(]")[0];
                        if (name.equals("id")) {
                            me.putOpt("id", profile.id);
                        } else if (name.equals("name")) {
                            me.putOpt("name", profile.name);
                        } else if (name.equals("link")) {
                            me.putOpt("link", profile.link);
                        } else if (name.equals("email")) {
                            me.putOpt("email", profile.email);
                        } else if (name.equals("picture") && profile.pictureUrl != null) {
                            me.put("picture", new JSONObject().put("data",
                                    new JSONObject().put("url", profile.pictureUrl)));
                        }
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onCompleted(null, new GraphResponse(null, e.getMessage()));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me, null));
                }
            }
        });
    }
}
