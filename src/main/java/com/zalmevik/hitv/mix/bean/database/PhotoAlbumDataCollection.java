/*
 * Declares moment add and delete, saveOrUpdate and setHasNew, and makes implementers comparable
 * with PhotoAlbumDisplay.
 */
package com.zalmevik.hitv.mix.bean.database;

public interface PhotoAlbumDataCollection extends Comparable<PhotoAlbumDisplay>{
	
	public void addMoment(Moment moment);

	public void deleteOneMomentFromAlbum(String momentId, Moment momentForDelete);

	public void saveOrUpdate();

	public void setHasNew(boolean b);
}
