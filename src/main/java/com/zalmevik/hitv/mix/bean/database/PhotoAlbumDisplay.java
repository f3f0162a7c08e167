/*
 * Abstract base for album cards: it stores display fields such as name, counts, cover url and
 * createDate, and gives default behaviour that the location, member and time subclasses override.
 * The defaults do nothing or return empty or null results, so an album type that does not override
 * a method gets an empty moment list, null collection data and a compareTo of 0. Counts are kept
 * as strings that default to "0", and equality depends on album name alone.
 */
package com.zalmevik.hitv.mix.bean.database;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoAlbumDisplay implements Comparable<PhotoAlbumDisplay> {

    protected String id;
    protected String albumName;// 相册名称或时间

    protected String author;// "位置"相册或"时间"相册没有author属性
    protected String picNum = "0";// "位置"相册或"时间"相册为动态包中的图片数,"成员"相册为动态总数
    protected String msgNum = "0";// "成员"相册为消息总数,"位置"相册或"时间"相册为"0"
    protected String content;
    protected int type;
    protected String displayUrl;
    protected String picDes;
    protected List<String> nameList;
    protected String albumNameCollection;

    protected List<Moment> mLists;
    protected boolean hasNew = false;
    /**
     * Sort key for the location and time albums, which order by it newest first; it stays 0 until
     * setCreateDate is called.
     */
    protected long createDate = 0;

    public boolean isHasNew() {
        return hasNew;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public void setPicDes(String picDes) {
        this.picDes = picDes;
    }

    public String getAlbumNameCollection() {
        return albumNameCollection;
    }

    public void setAlbumNameCollection(String albumNameCollection) {
        this.albumNameCollection = albumNameCollection;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public abstract int getAlbumSize();

    public abstract String getAlbumNameAtIndex(int index);

    /**
     * Static, so subclasses hide rather than override it; the lookup reaches AlbumDataManager only
     * when called through a subclass name, and this base version returns null.
     */
    public static PhotoAlbumDisplay getTargetInstance(String albumName) {
        return null;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * The base version hands back a new empty ArrayList on each call, so adding to it changes
     * nothing stored; subclasses replace it with a manager query.
     */
    public List<Moment> getMoments() {
        return getListMoments2();
    }

    synchronized private List<Moment> getListMoments2() {
        List<Moment> mTmp = new ArrayList<Moment>();
        return mTmp;
    }

    synchronized private List<Moment> getListMoments() {
        return mLists;
    }

    public String getPicNum() {
        return picNum;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public String getPicDes() {
        return picDes;
    }

    public void addMoment(Moment moment) {

    }

    public void setHasNew(boolean bHasNew) {
        hasNew = bHasNew;
    }

    /**
     * Returns the same flag as isHasNew.
     */
    public boolean getHashNew() {
        return hasNew;
    }

    @Override
    public int compareTo(PhotoAlbumDisplay another) {
        return 0;
    }

    synchronized public void deleteOneMomentFromAlbum(String collectionName,
            Moment momentForDelete) {

    }

    /**
     * This and the two collection lookups below return null by default, so callers must handle
     * null when a subclass does not override them.
     */
    public List<Moment> getCollectionMoments(String albumName) {
        return null;
    }

    public String getCollectionPicNum(String albumName) {
        return null;
    }

    public String getCollectionMsgNum(String albumName) {
        return null;
    }

    public PhotoAlbumDisplay getTargetCollectionPhotoAlbumDisPlay(
            String collectionName) {
        return null;
    }

    public long getCreatedDate() {
        return createDate;
    }

    public void setCreateDate(long time) {
        createDate = time;
    }

    public String getMomentId() {
        return id;
    }

    /**
     * Names are compared across subtypes, so a location album and a member album both named "A"
     * are equal. A PhotoAlbumDisplay of any other subclass leaves tmp null and yields false, and
     * this album's own name must be non-null because it is dereferenced.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PhotoAlbumDisplay) {
            // albums are equal when their names match
            String tmp = null;
            if (o instanceof LocationPhotoAlbum) {
                tmp = ((LocationPhotoAlbum) o).albumName;
            } else if (o instanceof MemberPhotoAlbum) {
                tmp = ((MemberPhotoAlbum) o).albumName;
            } else if (o instanceof TimePhotoAlbum) {
                tmp = ((TimePhotoAlbum) o).albumName;
            }
            return this.albumName.equals(tmp);
        }
        // Anything that is not an album falls back to Object's identity check.
        return super.equals(o);
    }

}
