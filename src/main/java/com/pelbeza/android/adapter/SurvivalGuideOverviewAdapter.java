/*
 * Shows one row per survival guide section with its title and an icon looked up by name among the
 * app's drawable resources. A null section returns convertView as it was passed in.
 */
package com.pelbeza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.data.xml.SurvivalGuideSection;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.R;

import java.util.List;

public class SurvivalGuideOverviewAdapter extends ArrayAdapter<SurvivalGuideSection> {

	private Context context;
	private List<SurvivalGuideSection> sections;

	public SurvivalGuideOverviewAdapter(final Context context, final int resource, final int textViewResourceId,
			final List<SurvivalGuideSection> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		sections = objects;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final SurvivalGuideSection section = sections.get(position);
		if (section != null) {
			if (convertView == null) {
				final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.survival_guide_overview_row, null);
			}

			final ImageView icon = (ImageView) convertView.findViewById(R.id.survival_guide_overview_row_icon);
			final TextView title = (TextView) convertView.findViewById(R.id.survival_guide_overview_row_title);
			GeneralUtils.logWithTag("SurvivalGuideOverViewAdapter", "Section: " + section.title);
			title.setText(section.title);

			// The icon file name minus its extension serves as the drawable name; for example,
			// icon "greetings.png" looks up the drawable "greetings".
			final String drawable = FileUtil.removeExtension(section.icon);

			// getIdentifier returns 0 when no resource has that name, and the check then
			// substitutes the basic expressions drawable, so every row shows an icon.
			int resId = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
			if (resId <= 0) {
				resId = R.drawable.travel_course_basic_expressions;
			}
			icon.setImageResource(resId);
		}
		return convertView;
	}
}
