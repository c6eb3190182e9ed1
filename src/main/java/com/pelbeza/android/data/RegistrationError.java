/*
 * XML error element: message from the body, plus an optional field attribute listing the fields
 * involved.
 */
package com.pelbeza.android.data;

import java.util.List;
import java.util.Vector;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="error")
public class RegistrationError {
	@Text
	public String message = null;
	
	@Attribute(required=false)
	public String field;
	
	public List<String> getErrorFields() {
		List<String> fields = new Vector<String>();
		if (field != null) {
			// Comma-split and trimmed, e.g. "mail, name" gives [mail, name]; with no attribute the
			// list is empty.
			String[] splitted = field.split(",");
			for (String string : splitted) {
				fields.add(string.trim());				
			}
		}
		return fields;
	}
}
