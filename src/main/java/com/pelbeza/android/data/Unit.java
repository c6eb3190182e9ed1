/*
 * One unit of a course with its entities, questions and dialog, plus lookup of an entity by image
 * name.
 */
package com.pelbeza.android.data;

import com.pelbeza.android.util.FileUtil;

import java.util.Vector;

public class Unit {

	public String uid;
	public String topic;
	public String content;
	public String image;
	public String sectionId;
	public boolean free;
	public boolean isGrammarUnit;

	public Vector<Entity> entities;
	public Question[] questions;
	public Dialog dialog;

	public final Course course;

	/**
	 * uid and sectionId start empty rather than null; course is fixed for the unit's life.
	 */
	public Unit(String topic, String content, Course course) {
		this.uid = "";
		this.topic = topic;
		this.content = content;
		this.course = course;
		this.sectionId = "";
	}

	/**
	 * Compares against each image with its extension removed and returns the first hit, or null
	 * when none match or entities is unset.
	 */
	public Entity findEntity(String entityImageName) {
        if(entities != null) {
		    for (Entity entity : entities) {
			    if (entityImageName.equals(FileUtil.removeExtension(entity.image)))
				    return entity;
		    }
		}
		return null;
	}

	public String toString() {
		return uid + " | " + image + " | " + topic + " | " + sectionId + " | " + content;
	}

	public enum UnitSubType {
		Vocabulary,
		Dialogue,
		Review,
		Writing
	}
}
