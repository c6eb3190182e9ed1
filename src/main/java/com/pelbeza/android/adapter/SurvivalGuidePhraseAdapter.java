/*
 * Lists survival guide phrases, each row showing the native text beside the learning-language text
 * on alternating backgrounds. A null phrase leaves convertView unfilled and returns it as passed.
 */
package com.pelbeza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelbeza.android.data.xml.SurvivalGuidePhrase;
import com.pelbeza.android.app.R;

import java.util.List;

public class SurvivalGuidePhraseAdapter extends ArrayAdapter<SurvivalGuidePhrase> {

	private Context context;
	private List<SurvivalGuidePhrase> phrases;

	public SurvivalGuidePhraseAdapter(final Context context, final int resource,
			final List<SurvivalGuidePhrase> phrases) {
		super(context, resource, phrases);
		this.context = context;
		this.phrases = phrases;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final SurvivalGuidePhrase phrase = phrases.get(position);
		if (phrase != null) {
			// A new row is inflated only when the list offers no recycled one.
			if (convertView == null) {
				final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.survival_guide_phrase_row, null);
			}

			final TextView nativeText = (TextView) convertView.findViewById(R.id.survival_guide_row_native_label);
			final TextView learningText = (TextView) convertView.findViewById(R.id.survival_guide_row_learning_label);
			nativeText.setText(phrase.nativeText);
			learningText.setText(phrase.learningText);
			// The background is chosen by position parity on every bind, so recycled rows keep the
			// stripes: rows 0, 2, 4 use the even selector and rows 1, 3 use the odd one.
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_listview_row_even
					: R.drawable.selector_listview_row_odd);
		}
		return convertView;
	}
}
