/*
 * Caches the views of one course catalog row, looked up once when the row is inflated, so
 * CourseCatalogAdapter can refill a recycled row without searching the view tree again. Both unit
 * rows and the survival guide row use it.
 */
package com.pelbeza.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.app.R;

class CourseCatalogRowHolder {
	final CourseCatalogAdapter adapter;
	TextView topicText;
	TextView contentText;
	TextView grammarText;
	TextView freeText;
	ImageView crownImage;
	ImageView leftImage;
	ImageView vocabImage;
	ImageView dialogueImage;
	ImageView reviewImage;
	ImageView writingImage;

	/**
	 * A view id missing from the inflated layout leaves its field null, and the adapter writes to
	 * every view field without null checks.
	 */
	public CourseCatalogRowHolder(final CourseCatalogAdapter adapter, final View view) {
		this.adapter = adapter;
		topicText = (TextView) view.findViewById(R.id.course_catalog_txt_topic);
		contentText = (TextView) view.findViewById(R.id.course_catalog_txt_content);
		grammarText = (TextView) view.findViewById(R.id.course_catalog_txt_grammer);
		freeText = (TextView) view.findViewById(R.id.course_catalog_txt_free);
		crownImage = (ImageView) view.findViewById(R.id.course_catalog_img_crown);
		leftImage = (ImageView) view.findViewById(R.id.course_catalog_img_leftImage);
		vocabImage = (ImageView) view.findViewById(R.id.course_catalog_img_vocab_small);
		dialogueImage = (ImageView) view.findViewById(R.id.course_catalog_img_dialogueimg_small);
		reviewImage = (ImageView) view.findViewById(R.id.course_catalog_img_reviewimg_small);
		writingImage = (ImageView) view.findViewById(R.id.course_catalog_img_writing_small);
	}
}
