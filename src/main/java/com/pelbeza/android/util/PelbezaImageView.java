/*
 * An ImageView that holds a bitmap to show later. The bitmap is swapped in when an animation ends,
 * or at once through setImageNow.
 */
package com.pelbeza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PelbezaImageView extends ImageView {
	
	private Bitmap nextImage;
	
	public PelbezaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAnimationEnd() {
		// nextImage is not cleared here, so every later animation end sets the same bitmap again.
		setImageBitmap(nextImage);
		super.onAnimationEnd();
	}
	
	public void setNextImage(Bitmap image) {
		this.nextImage = image;
	}
	
	public void setImageNow() {
		setImageBitmap(nextImage);
	}
}
