/*
 * A Button that keeps RelativeLayout parameters until its animation ends and only then applies
 * them. This lets a move animation finish before the view's real position changes.
 */
package com.pelbeza.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

public class PelbezaButton extends Button {
	
	private RelativeLayout.LayoutParams margins;
	
	public PelbezaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAnimationEnd() {
		if (margins != null) {
			setLayoutParams(margins);
			// Clearing the field means a later animation with no new margins leaves the layout as
			// it is.
			margins = null;
		}
		super.onAnimationEnd();
	}
	
	public void setMargins(RelativeLayout.LayoutParams margins) {
		this.margins = margins;
	}
}
