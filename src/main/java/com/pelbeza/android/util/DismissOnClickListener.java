package com.pelbeza.android.util;

import android.app.Dialog;
import android.view.View;

/**
 * A general view.OnClickListener which dismisses the given dialog.
 */
final class DismissOnClickListener implements View.OnClickListener {
	final Dialog dialog;
	
	/**
	 * Keeps the dialog so that a click on any view dismisses it.
	 */
	DismissOnClickListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}
}
