/*
 * Stand-in for the Facebook SDK's GraphResponse: what a GraphRequest got back (the object, or
 * an error message when the token carries no profile).
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    final JSONObject jsonObject;
    final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }
}
