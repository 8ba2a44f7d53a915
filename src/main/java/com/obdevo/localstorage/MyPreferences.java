/*
 * Stores the app's user, session, address, tax and cart values as key-value pairs in the default
 * SharedPreferences. Callers get the single instance from getActiveInstance, which creates it and
 * sets the static preferences handle on first use. Each setter opens a new editor, writes one key
 * and commits it. Each getter reads the same key back with its own default. logOutUser wipes every
 * stored key at once.
 */
package com.obdevo.localstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This helper class simplifies the use of
 * {@link SharedPreferences} class in the application.
 * 
 */
public class MyPreferences {

	/**
	 * These strings are the keys actually stored on disk; changing one makes values saved under
	 * the old key unreachable.
	 */
	public static final String ID = "id";
	public static final String USER_NAME = "user_name";
	public static final String IMAGE = "image";
	public static final String PHONE = "phone";
	public static final String IS_PHONE_VERIFIED = "phone_verified";
	public static final String PROFILE_STATUS ="profile_status";
	public static final String FB_SIGNUP_STATUS_CODE = "FB_SINUP_STATUS_CODE";
	public static final String REMEMBER_TOKEN = "remember_token";
	public static final String SOCIAL_ACCESS_TOKEN = "social_access_token";
	public static final String FB_ACCESS_TOKEN = "access_token";
	public static final String GCM_TOKEN = "gcm_token";
	private static final String LANGUAGE = "language";
	private static final String GET_CHECKED = "getcheck";
	private static final String IS_LOGED_IN = "is_loged_in";
	private static final String EMAIL_ID = "email_id";
	private static final String HAS_DEFAULT_ADDRESS = "has_default_address";
	private static final String DEFAULT_ADDRESS = "default_address";
	private static final String TAX = "tax";
	private static final String HAS_STATE_CITY = "has_state_city";
	private static final String STATE_AND_CITY = "state_and_city";
	private static final String CART_COUNT = "cart_count";
	private static final String GPLUS_SIGNUP_STATUS_CODE = "gplus_signup_status_code";
	private static final String DEFAULT_ADDRESS_ID = "default_address";

	/**
	 * commit writes synchronously before returning, so a getter called right after sees the new
	 * value.
	 */
	public void setId(String id)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(ID,id);
		editor.commit();
	}
	public String getId()
	{
		// A null result means no id has been saved yet or the store was cleared by logOutUser.
		return mpSharedPreferences.getString(ID, null);
	}
	public void setUserName(String userName)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(USER_NAME,userName);
		editor.commit();
	}
	public String getUserName()
	{
		return mpSharedPreferences.getString(USER_NAME, null);
	}
	public void setPhone(String phone)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(PHONE,phone);
		editor.commit();
	}
	public String getPhone()
	{
		return mpSharedPreferences.getString(PHONE, null);
	}
	public void setImage(String image)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(IMAGE,image);
		editor.commit();
	}
	public void setLanguage(String language)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(LANGUAGE,language);
		editor.commit();
	}
	public String getLanguage()
	{
		// With no saved language the app falls back to "English".
		return mpSharedPreferences.getString(LANGUAGE, "English");
	}
	public String getImage()
	{
		return mpSharedPreferences.getString(IMAGE, null);
	}



	/**
	 * Private so that instances only come from getActiveInstance; the Context serves just to open
	 * the default preferences file.
	 */
	private MyPreferences(Context mContext) {
		mpSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	public void setGcmToken(String gcmToken)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(GCM_TOKEN,gcmToken);
		editor.commit();
	}
	public String getGcmToken()
	{
		return mpSharedPreferences.getString(GCM_TOKEN, null);
	}
	public void setProfileStatus(String profileStatus)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(PROFILE_STATUS,profileStatus);
		editor.commit();
	}
	public String getProfileStatus()
	{
		return mpSharedPreferences.getString(PROFILE_STATUS, null);
	}

	public void setSocialAccessToken(String socialAccessToken)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(SOCIAL_ACCESS_TOKEN,socialAccessToken);
		editor.commit();
	}
	public String getSocialAccessToken()
	{
		return mpSharedPreferences.getString(SOCIAL_ACCESS_TOKEN, null);
	}
	public void setRememberToken(String rememberToken)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(REMEMBER_TOKEN,rememberToken);
		editor.commit();
	}
	public String getRememberToken()
	{
		return mpSharedPreferences.getString(REMEMBER_TOKEN, null);
	}
	public void setSignUpType(String signUpType)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(SIGNUP_TYPE,signUpType);
		editor.commit();
	}
	public String getSignupType()
	{
		return mpSharedPreferences.getString(SIGNUP_TYPE, null);
	}
	public static final String SIGNUP_TYPE = "sign_up_type";
	private SharedPreferences.Editor editor;
	/**
	 * Static and assigned only in the constructor, so it stays null until getActiveInstance has
	 * been called once.
	 */
	public static SharedPreferences mpSharedPreferences;
	public static MyPreferences myPreferences;
	public static final String ARRAYLIST_MODEL = "araylist_model";

	/**
	 * The first call builds the instance with the given Context; every later call returns that
	 * same object and ignores its argument.
	 */
	public static MyPreferences getActiveInstance(Context mContext){

		if(myPreferences == null){
			myPreferences =  new MyPreferences(mContext);
			return myPreferences;
		}

		return myPreferences;

	}
	/**
	 * Unlike the other setters this uses apply, which updates memory at once and writes to disk in
	 * the background.
	 */
	public void setChecked(int checked)
	{
		editor = mpSharedPreferences.edit();
		editor.putInt(GET_CHECKED,checked);
		editor.apply();
	}
	public int getChecked()
	{
		// Returns 0 when nothing has been stored.
		return mpSharedPreferences.getInt(GET_CHECKED, 0);
	}
	public int setcheck()
	{
		return mpSharedPreferences.getInt(GET_CHECKED, 0);

	}

	public void setFbAccessToken(String accessToken)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(FB_ACCESS_TOKEN,accessToken);
		editor.commit();
	}
	public String getFbAccessToken()
	{
		return mpSharedPreferences.getString(FB_ACCESS_TOKEN, null);
	}
	public void setEmailId(String emailId)
	{
		editor = mpSharedPreferences.edit();
		editor.putString(EMAIL_ID,emailId);
		editor.commit();
	}
	public String getEmailId()
	{
		return mpSharedPreferences.getString(EMAIL_ID, null);
	}

	public void setLogInStatus(boolean logedIn)
	{
		editor = mpSharedPreferences.edit();
		editor.putBoolean(IS_LOGED_IN, logedIn);
		editor.commit();
	}
	public boolean getLogInStatus()
	{
		return mpSharedPreferences.getBoolean(IS_LOGED_IN, false);
	}

	public void setIsPhoneVerified(boolean status)
	{
		editor = mpSharedPreferences.edit();
		editor.putBoolean(IS_PHONE_VERIFIED, status);

		editor.commit();
	}
	public boolean getIsPhondeVerified()
	{
		return mpSharedPreferences.getBoolean(IS_PHONE_VERIFIED, false);
	}

	public void setFbSignupStatusCode(String fbSignupStatusCode) {
		editor = mpSharedPreferences.edit();
		editor.putString(FB_SIGNUP_STATUS_CODE,fbSignupStatusCode);

		editor.commit();
	}
	public String getFbSignupStatusCode()
	{
		// Defaults to an empty string rather than null, so callers can compare without a null
		// check.
		return mpSharedPreferences.getString(FB_SIGNUP_STATUS_CODE, "");
	}

	/**
	 * clear removes every key in the file, not only login data, so language, GCM token, tax and
	 * cart count all revert to their getter defaults.
	 */
	public void logOutUser(){
		editor = mpSharedPreferences.edit();
		editor.clear();
		editor.commit();

	}
	public void setGplusSignUpStatusCode(String signUpStatusCode){
		editor = mpSharedPreferences.edit();
		editor.putString(GPLUS_SIGNUP_STATUS_CODE,signUpStatusCode);

		editor.commit();
	}

	public String getGplusSignupStatusCode(){
		return mpSharedPreferences.getString(GPLUS_SIGNUP_STATUS_CODE, "");
	}

	public void setHasDefaultAddress(boolean hasDefaultAddress) {
		editor = mpSharedPreferences.edit();
		editor.putBoolean(HAS_DEFAULT_ADDRESS, hasDefaultAddress);
		editor.commit();

	}
	public boolean getHasDefaultAddress(){
		return mpSharedPreferences.getBoolean(HAS_DEFAULT_ADDRESS, false);
	}
	public void setDefaultAddress(String defaultAddress){
		editor = mpSharedPreferences.edit();
		editor.putString(DEFAULT_ADDRESS, defaultAddress);
		editor.commit();
	}
	public String getDefaultAddress(){
		// Empty string when no address is stored; getHasDefaultAddress is the separate flag for
		// whether one exists.
		return mpSharedPreferences.getString(DEFAULT_ADDRESS, "");
	}

	public void setTax(String tax) {
		editor = mpSharedPreferences.edit();
		editor.putString(TAX,tax);
		editor.commit();
	}
	public String getTax(){
		// Defaults to the text "0", so parsing a number from it works before any tax has been
		// saved.
		return mpSharedPreferences.getString(TAX,"0");
	}

	public void setHasStatesCity(boolean hasStatesCity){
		editor = mpSharedPreferences.edit();
		editor.putBoolean(HAS_STATE_CITY, hasStatesCity);
		editor.commit();

	}
	public boolean getHasStateCity() {
		return mpSharedPreferences.getBoolean(HAS_STATE_CITY, false);

	}

	public void setStateAndCity(String stateAndCity) {
		editor = mpSharedPreferences.edit();
		editor.putString(STATE_AND_CITY, stateAndCity);
		editor.commit();

	}
	public String getStateAndCity(){
		return mpSharedPreferences.getString(STATE_AND_CITY, "");
	}

	public void setCartCount(int cartCount) {
		editor = mpSharedPreferences.edit();
		editor.putInt(CART_COUNT, cartCount);
		editor.commit();
	}

	public int getCartCount(){
		// Starts at 0 until setCartCount stores a count, and returns to 0 after logOutUser.
		return mpSharedPreferences.getInt(CART_COUNT, 0);
	}
}
