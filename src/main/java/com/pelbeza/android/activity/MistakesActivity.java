package com.pelbeza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pelbeza.android.adapter.MistakesAdapter;
import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.DataCenter;
import com.pelbeza.android.courseaccess.ProgressManager;
import com.pelbeza.android.courseaccess.SoundPlayer;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Mistake;
import com.pelbeza.android.data.Unit;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/**
 * Lists the recorded mistakes. Tapping one plays its phrase audio, and the button starts a review
 * built from all of them.
 */
public class MistakesActivity extends PelbezaActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private MistakesAdapter mistakesAdapter;
	private Button reviewButton;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.mistakes);			
		
		reviewButton = (Button) findViewById(R.id.mistakes_btn_review);
		reviewButton.setOnClickListener(this);

		List<Mistake> mlist = ProgressManager.getInstance().getMistakes();
		
		
		mistakesAdapter = new MistakesAdapter(this, R.layout.mistakes_row, mlist);
		
		ListView lv = (ListView) findViewById(R.id.mistakes_list);				
		lv.setAdapter(mistakesAdapter);		
		lv.setOnItemClickListener(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		ProgressManager.getInstance().removeInvalidMistakes(this);
		
		// since entities in the list might change, update list after every resume
		mistakesAdapter.notifyDataSetChanged();
		
		// The button is only ever disabled here. Once the list is empty it stays off for this
		// instance.
		if (ProgressManager.getInstance().getMistakes().isEmpty())
		{
			reviewButton.setEnabled(false);
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */	
	@Override
	protected void onPause()
	{
		super.onPause();
		SoundPlayer.stop(); // in case something is playing, stop it		
	}

	@Override
	public void onItemClick(AdapterView<?> view, View v, int position, long id)	{
		Mistake mistake = mistakesAdapter.getItem(position);
		
		Entity entity = DataCenter.getMistakeEntity(this, mistake);
		// No audio plays when the mistake's entity can't be resolved.
		if (entity != null) {
			SoundPlayer.play(this, entity.unit, entity.phraseAudio);			
		}	
	}

	@Override
	public void onClick(View view)
	{	
		switch(view.getId())
		{	
		case R.id.mistakes_btn_review:
			// The entities must be stored in DataCenter before the overview starts;
			// generateExercises is passed as false.
			startMistakesReview();
			
			// start Unit Review. 
			DataCenter.setReviewMode(true);				
			Intent intent = new Intent(MistakesActivity.this, UnitReviewOverviewActivity.class); 
			intent.putExtra("generateExercises", false);					
			startActivity(intent);
			break;
		}		
	}

	
	/*
	 * Collects the entities of all mistakes. If there are fewer than 10 of them, 
	 * random entities of the first entity's unit are added until there are 10.
	 */
	private void startMistakesReview() {
		// The target size is 10. Mistakes whose entity can't be resolved are dropped, so this list
		// can be shorter than mistakes.
		Vector<Entity> entityList = new Vector<Entity>(10);
		
		List<Mistake> mistakes = ProgressManager.getInstance().getMistakes(); // all mistakes, not just for current unit
			
		for (Mistake mistake : mistakes) {
			Entity e = DataCenter.getMistakeEntity(this, mistake);
			if(e != null) {
				entityList.add(e);
			}
		}		
		
		// add random entities of the first unit, making sure no two entities share the same image
		if (entityList.size() < 10)
		{
			// source for entity list expansion is the first unit
			Entity example = entityList.get(0);
			// The padding count comes from the resolved entities. For example, 7 mistakes with one
			// unresolved give 6 + 4 = 10 entities.
			int addCount = 10 - entityList.size();
			
			Unit unit = example.unit;
			int maxSize = unit.entities.size();
			Entity randomEntity = null;
			Random random = new Random();
			// Each added entity must have an image not already in the list (compared ignoring
			// case). The inner loop keeps drawing random entities until one qualifies, or until
			// every entity of the unit was drawn, when the last one drawn is taken.
			for (int i = 1; i <= addCount; i++ ) {
				Set<Integer> drawn = new HashSet<Integer>();
				do {
					int index = random.nextInt(maxSize); 
					drawn.add(index);
					randomEntity = unit.entities.get(index);	
					boolean imageUsed = false;
					for ( Entity entity : entityList) {
						if (entity.image.equalsIgnoreCase(randomEntity.image)) {
							imageUsed = true;
							break;
						}
					}
					if (!imageUsed || drawn.size() == maxSize) {
						entityList.add(randomEntity);
						break;
					}
				} while(true); 
			}
		}
		
		DataCenter.resetExerciseIndex();
		DataCenter.setEntities(entityList);
	}
	
	
	@Override
	public String getScreenName() {
		return "/myMistakes";
	}
}
