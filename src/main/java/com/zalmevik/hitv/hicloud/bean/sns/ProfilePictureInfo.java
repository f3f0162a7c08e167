/*
 * Describes a profile picture entry with an id, sequences, URL, name, default flag and a list of
 * further pictures, keeping all scalars as strings. It mirrors ProfilePicture, whose id, profile
 * sequence and default flag are ints, so moving data between the two means parsing or formatting
 * those three.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;
import java.util.List;

public class ProfilePictureInfo implements Serializable {
    private static final long serialVersionUID = -4310231617259755424L;
    private String profilePicId;
    private String picSeq;
    private String picUrl;
    private String profileName;
    private String profileSeq;
    private String defaultFlag;
    private List<PictureInfo> pictureInfos;

    public String getProfilePicId() {
        return profilePicId;
    }

    public void setProfilePicId(String profilePicId) {
        this.profilePicId = profilePicId;
    }

    public String getProfileSeq() {
        return profileSeq;
    }

    public void setProfileSeq(String profileSeq) {
        this.profileSeq = profileSeq;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicSeq() {
        return picSeq;
    }

    public void setPicSeq(String picSeq) {
        this.picSeq = picSeq;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    /**
     * The default flag is text, so tests on it compare strings and must allow for null when it was
     * never set.
     */
    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<PictureInfo> getPictureInfos() {
        return pictureInfos;
    }

    public void setPictureInfos(List<PictureInfo> pictureInfos) {
        this.pictureInfos = pictureInfos;
    }

}
