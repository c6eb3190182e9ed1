/*
 * Works like PelbezaButton but takes LinearLayout parameters, so it fits a layout placed inside a
 * LinearLayout. The margins are applied and dropped once an animation ends.
 */
package com.pelbeza.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PelbezaRelativeLayout extends RelativeLayout {
	
	private LinearLayout.LayoutParams margins;
	
	public PelbezaRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAnimationEnd() {
		if (margins != null) {
			setLayoutParams(margins);
			// Reset so that later animations don't apply stale margins again.
			margins = null;
		}
		super.onAnimationEnd();
	}
	
	public void setMargins(LinearLayout.LayoutParams margins) {
		this.margins = margins;
	}
}
