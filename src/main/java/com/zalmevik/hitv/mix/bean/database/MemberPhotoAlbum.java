/*
 * Album view of the member category: moment reads, inserts and removals, size and name-by-index
 * lookups are forwarded to AlbumDataManager with AlbumCategory.MEMBER. Unlike the location and
 * time albums, member albums sort by name using Chinese-locale collation rather than by date.
 */
package com.zalmevik.hitv.mix.bean.database;

import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.provider.AlbumDataManager;

import java.io.Serializable;
import java.text.Collator;
import java.util.List;
import java.util.Locale;

public class MemberPhotoAlbum extends PhotoAlbumDisplay implements Serializable {

	/**
	 * MemberPhotoAlbum
	 */
	private static final long serialVersionUID = 1L;
	
	public static PhotoAlbumDisplay getTargetInstance(String albumName) {
		return AlbumDataManager.getTargetInstanceForOthers(albumName, AlbumHomePager.AlbumCategory.MEMBER);
	}

	@Override
	public List<Moment> getMoments() {
		return AlbumDataManager.getAllMomentsOfAlbum(AlbumHomePager.AlbumCategory.MEMBER, albumName);
	}

	@Override
	public void addMoment(Moment moment) {
		AlbumDataManager.addMoment(moment);
	}

	@Override
	synchronized public void deleteOneMomentFromAlbum(String collectionName,
							Moment momentForDelete) {
		AlbumDataManager.removeMomentFromAlbum(momentForDelete, AlbumHomePager.AlbumCategory.MEMBER,
				collectionName);
	}

	@Override
	public PhotoAlbumDisplay getTargetCollectionPhotoAlbumDisPlay(
			String collectionName) {
		return null;
	}

	@Override
	public int getAlbumSize() {
		return AlbumDataManager.getAlbumSize(AlbumHomePager.AlbumCategory.MEMBER);
	}
	
	/**
	 * 按名称字母排序
	 */
	@Override
	public int compareTo(PhotoAlbumDisplay another) {
		// Collator.getInstance returns a new collator on each call, so every comparison builds
		// one; it orders names by Chinese-locale rules instead of raw char codes.
		Collator c = Collator.getInstance(Locale.CHINA);
		// The argument must be a MemberPhotoAlbum, since it is cast without a type check.
		MemberPhotoAlbum other = (MemberPhotoAlbum) another;
		return c.compare(albumName, other.getAlbumName());
	}

	@Override
	public String getAlbumNameAtIndex(int index) {
		return AlbumDataManager.getAlbumNameAtIndex(index, AlbumHomePager.AlbumCategory.MEMBER);
	}
}
