/*
 * Builds a flat list of catalog rows and renders three kinds of row: the optional survival guide
 * first, then units with no section, then each section header followed by its units. The
 * constructor builds that list once, together with a map from unit uid to the unit's running index
 * among units only. unitView uses that index to decide which units get the free label and whether
 * a unit is accessible. getCount, getItemViewType, getViewTypeCount and isEnabled all read the
 * same list, so recycled views match their row kind and only unit and guide rows can be clicked.
 */
package com.pelbeza.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.data.Section;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.xml.SurvivalGuide;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseCatalogAdapter extends ArrayAdapter {

	/**
	 * Rows in display order, mixing SurvivalGuide, Unit and Section objects; getCount and every
	 * view lookup index into this list, not the superclass list.
	 */
	private List<Object> items;
	private SurvivalGuide survivalGuide;
	/**
	 * Unit uid mapped to its index counting units only, skipping the guide and section headers;
	 * for example guide, unit a, section S, unit b gives a→0 and b→1.
	 */
	private HashMap<String, Integer> unitPositions;
	private Context context;

	@Override
	public Object getItem(final int position) {
		return getUnit(position);
	}

	/**
	 * The list must hold at least one unit, and all units should share one course, because
	 * buildItems reads the sections and the survival guide from the first unit; an empty list
	 * fails at get(0).
	 */
	public CourseCatalogAdapter(final Context context, final int textViewResourceId, final List objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		items = buildItems(objects);
	}

	private List<Object> buildItems(final List<Unit> units) {
		final List<Object> result = new ArrayList<Object>();
		unitPositions = new HashMap<String, Integer>();
		int unitCount = 0;

		// sections
		final List<Section> sections = units.get(0).course.sectionList;
		// survival guide
		survivalGuide = units.get(0).course.survivalGuide;

		// add survival guide
		if (survivalGuide != null) {
			result.add(survivalGuide);
		}
		// add all units with no section first
		for (final Unit unit : units) {
			// Units whose section id is empty come first, ahead of any section header, and take
			// the lowest unit indices.
			if (GeneralUtils.isEmptyString(unit.sectionId)) {
				result.add(unit);
				unitPositions.put(unit.uid, unitCount);
				++unitCount;
			}
		}
		// Each header is followed by the units whose section id matches it while ignoring case; a
		// unit that matches no section never appears, and unitCount keeps running across sections.
		for (final Section section : sections) {
			result.add(section);
			for (final Unit unit : units) {
				if (unit.sectionId.equalsIgnoreCase(section.id)) {
					result.add(unit);
					unitPositions.put(unit.uid, unitCount);
					++unitCount;
				}
			}
		}
		return result;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Object item = items.get(position);
		// A null item, or one of any other type, leaves the passed convertView unchanged.
		if (item != null) {
			if (item instanceof Unit) {
				convertView = unitView(convertView, (Unit) item, position);
			} else if (item instanceof Section) {
				convertView = sectionView(convertView, (Section) item);
			} else if (item instanceof SurvivalGuide) {
				convertView = survivalGuideView(convertView, (SurvivalGuide) item);
			}
		}
		return convertView;
	}

	private View sectionView(View convertView, final Section section) {
		GeneralUtils.logDebug(section.name);
		if (convertView == null) {
			final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.course_catalog_section, null);
		}

		final TextView title = (TextView) convertView.findViewById(R.id.course_catalog_txt_section_title);
		title.setText(section.name);
		return convertView;
	}

	private View survivalGuideView(View convertView, final SurvivalGuide guide) {
		// The guide reuses the unit row layout and holder, hiding the free label, grammar tag and
		// all four progress icons, and always shows a gold crown with the unpadded, centred guide
		// icon.
		if (convertView == null) {
			final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.course_catalog_row, null);
			final CourseCatalogRowHolder holder = new CourseCatalogRowHolder(this, convertView);
			convertView.setTag(holder);
		}

		final CourseCatalogRowHolder holder = (CourseCatalogRowHolder) convertView.getTag();
		holder.freeText.setVisibility(View.GONE);
		holder.topicText.setText(context.getText(R.string.survival_guide_title));
		holder.contentText.setText(context.getText(R.string.survival_guide_description));
		holder.grammarText.setVisibility(View.GONE);
		holder.crownImage.setImageDrawable(context.getResources().getDrawable(R.drawable.shared_crown_gold));
		holder.leftImage.setImageResource(R.drawable.starticon_survival);
		holder.leftImage.setPadding(0, 0, 0, 0);
		holder.leftImage.setBackgroundColor(Color.TRANSPARENT);
		holder.leftImage.setScaleType(ImageView.ScaleType.CENTER);
		holder.vocabImage.setVisibility(ImageView.GONE);
		holder.dialogueImage.setVisibility(ImageView.GONE);
		holder.reviewImage.setVisibility(ImageView.GONE);
		holder.writingImage.setVisibility(ImageView.GONE);

		return convertView;
	}

	private View unitView(View convertView, final Unit unit, final int position) {
		if (convertView == null) {
			final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.course_catalog_row, null);
			final CourseCatalogRowHolder holder = new CourseCatalogRowHolder(this, convertView);
			convertView.setTag(holder);
		}

		final CourseCatalogRowHolder holder = (CourseCatalogRowHolder) convertView.getTag();
		holder.topicText.setText(unit.topic);
		holder.contentText.setText(unit.content);
		holder.grammarText.setVisibility(unit.isGrammarUnit ? View.VISIBLE : View.GONE);

		// In an activated course every unit shows a gold crown and no free label.
		if (CourseAccessManager.getInstance().isCourseActivated2(unit.course.cid)) {
			holder.freeText.setVisibility(View.GONE);
			holder.crownImage.setVisibility(View.VISIBLE);
			holder.crownImage.setImageDrawable(context.getResources().getDrawable(R.drawable.shared_crown_gold));
		} else {
			// showing the status of the activation for free available units
			int pos = unitPositions.get(unit.uid);
			holder.freeText.setVisibility(pos < 5 ? View.VISIBLE : View.GONE);
			holder.crownImage.setVisibility(pos < 5 ? View.GONE : View.VISIBLE);

			// the first 5 units show the free label instead of a crown
			if (pos >= 5) {
				if (CourseAccessManager.getInstance().isUnitAccessible(unit.course.cid, pos)) {
					holder.crownImage.setImageDrawable(context.getResources().getDrawable(R.drawable.shared_crown_gold));
				} else {
					holder.crownImage.setImageDrawable(context.getResources().getDrawable(R.drawable.shared_crown_grey));
				}
			}
		}
		GeneralUtils.logDebug("Fetching image for: " + unit.uid + ": " + unit.image + ": " + unit.topic);
		// The left image is set on every bind, so a recycled row never keeps another unit's
		// picture.
		final Drawable bg = CoursePaths.loadCatalogDrawable(context, unit, unit.image);
		holder.leftImage.setImageDrawable(bg);

		final ProgressManager progMan = ProgressManager.getInstance();
		// Each progress icon is green when ProgressManager reports that sub type of the unit as
		// completed, and red otherwise.
		final boolean vocabularyCompleted = progMan.isUnitSubTypeCompleted(unit.uid,
				Unit.UnitSubType.Vocabulary);
		final boolean dialogueCompleted = progMan.isUnitSubTypeCompleted(unit.uid, Unit.UnitSubType.Dialogue);
		final boolean reviewCompleted = progMan.isUnitSubTypeCompleted(unit.uid, Unit.UnitSubType.Review);
		boolean writingCompleted = progMan.isUnitSubTypeCompleted(unit.uid, Unit.UnitSubType.Writing);

		holder.vocabImage.setImageResource(vocabularyCompleted ? R.drawable.unitoverview_vocabulary_green_small
				: R.drawable.unitoverview_vocabulary_red_small);
		holder.dialogueImage.setImageResource(dialogueCompleted ? R.drawable.unitoverview_dialogue_green_small
				: R.drawable.unitoverview_dialogue_red_small);
		holder.reviewImage.setImageResource(reviewCompleted ? R.drawable.unitoverview_review_green_small
				: R.drawable.unitoverview_review_red_small);

		final String learningLanguage = PelbezaApplication.getInstance().getLearningLanguage();
		final String currentCourseId = unit.course.cid;
		// The writing icon is hidden for grammar units and for course A1 when the learning
		// language is Chinese or Japanese (codes zh, ja); otherwise it shows writing progress.
		final boolean isZhJaCourse = ("zh".equals(learningLanguage) || "ja".equals(learningLanguage))
				&& "A1".equals(currentCourseId);

		if (unit.isGrammarUnit || isZhJaCourse) {
			holder.writingImage.setVisibility(ImageView.GONE);
		} else {
			holder.writingImage.setVisibility(ImageView.VISIBLE);
			holder.writingImage.setImageResource(writingCompleted ? R.drawable.unitoverview_writing_green_small
					: R.drawable.unitoverview_writing_red_small);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Unit rows are type 0 and section rows type 1; type 2 for the guide exists only when a
		// guide is present, matching getItemViewType, so ListView recycles views within one kind.
		return (survivalGuide != null ? 1 : 0) + 2;
	}

	@Override
	public int getItemViewType(final int position) {
		final Object item = items.get(position);
		if (item != null && item instanceof Unit) {
			return 0;
		} else if (item != null && item instanceof Section) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(final int position) {
		final Object item = items.get(position);
		return (item != null) && (item instanceof Unit || item instanceof SurvivalGuide);
	}

	public Unit getUnit(final int position) {
		// Rows that are not units give null, so callers must check the result before use.
		final Object o = items.get(position);
		return o instanceof Unit ? (Unit) o : null;
	}

	public SurvivalGuide getSurvivalGuide() {
		return survivalGuide;
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
