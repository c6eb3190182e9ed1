/*
 * XML record naming an entity by its image name without extension, plus its course and unit ids.
 */
package com.pelbeza.android.data;

import com.pelbeza.android.util.FileUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="mistake")
public class Mistake {
	@Element(name="eim")
	public String entityImageName;

	@Element
	public String cid;

	@Element(required=false)
	public String unitId;

	public Mistake() {
		
	}

	/**
	 * Needs entity.unit and its course set; the stored name is the form Unit.findEntity compares
	 * against.
	 */
	public Mistake(Entity entity) {
		this.entityImageName = FileUtil.removeExtension(entity.image);
		this.cid = entity.unit.course.cid;
		this.unitId = entity.unit.uid;
	}
	
	/**
	 * Only entityImageName counts, so the same image name in two courses compares equal.
	 */
	public boolean equals(Object o) {
		return entityImageName.equals(((Mistake) o).entityImageName);
	}
	
	public String toString() {
		return cid + "|" + entityImageName;
	}
}
