package com.pelbeza.android.util;

/**
 * Holds the Facebook permissions requested by the app.
 * Providing an Interface without methods allows to write FacebookPermissions.PERMISSIONS
 * without having to implement the Interface.
 */
public interface FacebookPermissions {
	
	/**
	 * Interface fields are implicitly public static final, but the array contents remain mutable.
	 */
	String[] PERMISSIONS = new String[] { "email", "publish_stream" };

}
