/*
 * Renders each recorded mistake as a row with the phrase, its native translation, the unit topic
 * and a unit image. For each row it asks DataCenter for the entity the mistake refers to. If the
 * mistake or that entity is null, the row is returned without being filled. Views are found with
 * findViewById on every bind rather than through a holder.
 */
package com.pelbeza.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Mistake;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.app.R;

import java.util.List;

public class MistakesAdapter extends ArrayAdapter<Mistake> {

    private List<Mistake> mistakes;
    private Context context;

    public MistakesAdapter(Context context, int resource, List<Mistake> objects) {
        super(context, resource, objects);
        this.mistakes = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled; a recycled row is refilled below, but it
        // keeps its old contents when the mistake or the entity is null.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.mistakes_row, null);
        }

        Mistake mistake = mistakes.get(position);
        if (mistake != null) {
            Entity mEntity = DataCenter.getMistakeEntity(context, mistake);
            if (mEntity != null) {
                // populate text
                TextView mPhraseText = (TextView) convertView.findViewById(R.id.mistakes_row_txt_phrase);
                TextView mOtherPhraseText = (TextView) convertView.findViewById(R.id.mistakes_row_txt_otherphrase);
                TextView mUnitTopicText = (TextView) convertView.findViewById(R.id.mistakes_row_txt_unitTopic);

                // The three text views are null-checked, so a layout lacking one still binds; the
                // image view below is used without a check.
                if (mPhraseText != null) {
                    mPhraseText.setText(mEntity.phrase);
                }

                if (mOtherPhraseText != null) {
                    mOtherPhraseText.setText(mEntity.phraseNative);
                }

                if (mUnitTopicText != null) {
                    mUnitTopicText.setText(mEntity.unit.topic);
                }

                // populate image
                ImageView mIcon = (ImageView) convertView.findViewById(R.id.mistakes_row_Image);
                Drawable bg = CoursePaths.openUnitDrawable(context, mEntity.unit, mEntity.image);
                mIcon.setImageDrawable(bg);
            }
        }

        return convertView;
    }
}
