/*
 * Describes one profile picture entry: a numeric id, sequence and default flag; a string picture
 * sequence, URL and profile name; and a list of further pictures. ProfilePictureInfo has the same
 * properties but keeps every scalar as a string.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;
import java.util.List;

public class ProfilePicture implements Serializable {
    private static final long serialVersionUID = -5098231667807282665L;
    private int profilePicId;
    private String picSeq;
    private String picUrl;
    private String profileName;
    private int profileSeq;
    private int defaultFlag;
    private List<PictureInfo> pictureInfos;

    /**
     * The int fields profilePicId, profileSeq and defaultFlag read 0 until set, so an unset value
     * looks the same as an explicit 0.
     */
    public int getProfilePicId() {
        return profilePicId;
    }

    public void setProfilePicId(int profilePicId) {
        this.profilePicId = profilePicId;
    }

    public int getProfileSeq() {
        return profileSeq;
    }

    public void setProfileSeq(int profileSeq) {
        this.profileSeq = profileSeq;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Unlike profileSeq, picSeq is a string, so comparing the two needs a conversion.
     */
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

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public List<PictureInfo> getPictureInfos() {
        return pictureInfos;
    }

    public void setPictureInfos(List<PictureInfo> pictureInfos) {
        this.pictureInfos = pictureInfos;
    }
}
