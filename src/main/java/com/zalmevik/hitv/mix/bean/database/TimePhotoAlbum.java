/*
 * Album view of the time category: moment reads, inserts and removals, size and name-by-index
 * lookups are forwarded to AlbumDataManager with AlbumCategory.TIME, with albumName passed where
 * one album is meant. Time albums sort newest first by createDate.
 */
package com.zalmevik.hitv.mix.bean.database;

import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.provider.AlbumDataManager;

import java.io.Serializable;
import java.util.List;

public class TimePhotoAlbum extends PhotoAlbumDisplay implements Serializable{

	/**
	 * TimePhotoAlbum
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public int compareTo(PhotoAlbumDisplay another) {
		//降序
		if (another instanceof TimePhotoAlbum) {
			// Example: this at 300 against other at 300 gives 0, while this at 300 against other
			// at 100 gives -1, placing this album first.
			TimePhotoAlbum other = (TimePhotoAlbum) another;	
			// Same descending rule as location albums: equal dates compare as 0, and any
			// non-time album sorts after this one.
			return Long.compare(other.createDate, this.createDate);
		}
		return 1;
	}
	
	public static PhotoAlbumDisplay getTargetInstance(String albumName) {
		return AlbumDataManager.getTargetInstanceForOthers(albumName, AlbumHomePager.AlbumCategory.TIME);
	}

	@Override
	public List<Moment> getMoments() {
		return AlbumDataManager.getAllMomentsOfAlbum(AlbumHomePager.AlbumCategory.TIME, albumName);
	}

	/**
	 * Insert method:TIME_Album
	 */
	@Override
	public void addMoment(Moment moment) {
		// Passes the moment on without this album's name or category, leaving placement to the
		// manager.
		AlbumDataManager.addMoment(moment);
	}

	/**
	 * RemoveDoc:TIME_Album
	 */
	@Override
	synchronized public void deleteOneMomentFromAlbum(String collectionName,
							Moment momentForDelete) {
		AlbumDataManager.removeMomentFromAlbum(momentForDelete, AlbumHomePager.AlbumCategory.TIME,
				collectionName);
	}

	@Override
	public PhotoAlbumDisplay getTargetCollectionPhotoAlbumDisPlay(
			String collectionName) {
		// Always null: a time album offers no nested collection view.
		return null;
	}

	@Override
	public int getAlbumSize() {
		return AlbumDataManager.getAlbumSize(AlbumHomePager.AlbumCategory.TIME);
	}

	@Override
	public String getAlbumNameAtIndex(int index) {
		return AlbumDataManager.getAlbumNameAtIndex(index, AlbumHomePager.AlbumCategory.TIME);
	}
}
