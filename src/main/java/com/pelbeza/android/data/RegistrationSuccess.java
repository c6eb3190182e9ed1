/*
 * XML mapping of a success element whose body text becomes message.
 */
package com.pelbeza.android.data;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="success", strict=true)
public class RegistrationSuccess {
	
	@Text
	public String message = null;
}
