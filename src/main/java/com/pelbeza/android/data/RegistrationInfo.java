/*
 * Plain holder of sign-up data: account fields, languages, a registration type and fb uid, token
 * and expiry.
 */
package com.pelbeza.android.data;

public class RegistrationInfo {
	
	public String username;
	public String password;
	public String email;
	public String learningLanguage;
	public String nativeLanguage;
	
	public RegistrationType registrationType;
	
	public String fbUid;
	public String fbToken;
	public long fbExpire;

	public enum RegistrationType {
		NORMAL,
		FACEBOOK
	}
}
