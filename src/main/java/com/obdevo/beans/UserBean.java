/*
 * Serializable holder for one user's profile, device and session fields, which are set and read
 * through plain getters and setters. The class has no logic of its own beyond toString, which
 * prints a readable subset of the fields.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class UserBean implements Serializable {

	/**
	 * Every string field stays null until its setter is called.
	 */
	private String phone, gcmToken, udid, deviceType, profileStatus, socialAccessToke, signUpType, rememberToken, emailId, id,
			profilePicUrl, userName, profileLink;
	/**
	 * Starts at 0 until setCartItemCount is called.
	 */
	private int cartCount;

	public int getCartCount() {
		return cartCount;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getGcmToken() {
		return gcmToken;
	}

	public String getPhone() {
		return phone;
	}

	public String getProfileStatus() {
		return profileStatus;
	}

	public String getRememberToken() {
		return rememberToken;
	}

	public String getSignUpType() {
		return signUpType;
	}

	public String getSocialAccessToke() {
		return socialAccessToke;
	}

	public String getUdid() {
		return udid;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setProfileLink(String profileLink) {
		this.profileLink = profileLink;
	}

	public String getProfileLink() {
		return profileLink;
	}

	@Override
	public String toString() {
		// Prints only id, email, profile link, profile pic url and name. Phone, the tokens, device
		// data and cartCount are left out, and any unset field prints as "null".
		String beans = "user id" + getId() + "\n user email id " + getEmailId() + "\n profile url " + getProfileLink() + "\n profile pic url "
				+ getProfilePicUrl() + "\n name " + getUserName();
		return beans;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setGcmToken(String gcmToken) {
		this.gcmToken = gcmToken;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setProfileStatus(String profileStatus) {
		this.profileStatus = profileStatus;
	}

	public void setSocialAccessToke(String socialAccessToke) {
		this.socialAccessToke = socialAccessToke;
	}

	public void setSignUpType(String signUpType) {
		this.signUpType = signUpType;
	}

	public void setRememberToken(String rememberToken) {
		this.rememberToken = rememberToken;
	}

	/**
	 * This method is the writer for the value read by getCartCount, even though the two names
	 * differ.
	 */
	public void setCartItemCount(int cartCount) {
		this.cartCount = cartCount;
	}

}
