/*
 * Callback receiving a registration success flag and the registration id.
 */
package com.obdevo.gcm;

public interface OnGCMTokenRegistered {
	public void onGCMTokenRegisteredSucessfully(boolean status,String result);
}
