/*
 * Album view of the location category: it keeps no moment list of its own, and each query or
 * change is forwarded to AlbumDataManager with AlbumCategory.LOCATION, adding albumName where a
 * single album is meant. Sorting puts newer albums first by createDate.
 */
package com.zalmevik.hitv.mix.bean.database;

import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;
import com.zalmevik.hitv.mix.provider.AlbumDataManager;

import java.io.Serializable;
import java.util.List;

public class LocationPhotoAlbum extends PhotoAlbumDisplay implements Serializable {

    /**
     * LocationPhotoAlbum
     */
    private static final long serialVersionUID = 1L;

    public static PhotoAlbumDisplay getTargetInstance(String albumName) {
        return AlbumDataManager.getTargetInstanceForOthers(albumName,
                AlbumHomePager.AlbumCategory.LOCATION);
    }

    @Override
    public List<Moment> getMoments() {
        return AlbumDataManager.getAllMomentsOfAlbum(AlbumHomePager.AlbumCategory.LOCATION,
                albumName);
    }

    /**
     * 向"位置"相册中插入一个moment
     *
     * @param moment
     */
    @Override
    public void addMoment(Moment moment) {
        // The moment goes to the manager as-is, without this album's name or category, so where it
        // is filed is decided by the manager.
        AlbumDataManager.addMoment(moment);
    }

    @Override
    public int compareTo(PhotoAlbumDisplay another) {
        // 降序
        if (another instanceof LocationPhotoAlbum) {
            // Example: this dated 100 and other dated 200 gives Long.compare(200, 100) = 1, so
            // this album sorts after the newer one.
            LocationPhotoAlbum other = (LocationPhotoAlbum) another;
            // Descending by createDate; equal dates compare as 0. Any non-location album
            // sorts after this one.
            return Long.compare(other.createDate, this.createDate);
        }
        return 1;
    }

    @Override
    synchronized public void deleteOneMomentFromAlbum(String collectionName,
                                                      Moment momentForDelete) {
        AlbumDataManager.removeMomentFromAlbum(momentForDelete,
                AlbumHomePager.AlbumCategory.LOCATION, collectionName);
    }

    @Override
    public PhotoAlbumDisplay getTargetCollectionPhotoAlbumDisPlay(
            String collectionName) {
        return null;
    }

    @Override
    public int getAlbumSize() {
        // Size is asked for the whole LOCATION category and does not depend on this instance's
        // albumName.
        return AlbumDataManager.getAlbumSize(AlbumHomePager.AlbumCategory.LOCATION);
    }

    @Override
    public String getAlbumNameAtIndex(int index) {
        return AlbumDataManager
                .getAlbumNameAtIndex(index, AlbumHomePager.AlbumCategory.LOCATION);
    }
}
