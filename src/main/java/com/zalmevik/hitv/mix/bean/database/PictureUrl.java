package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;
import java.util.List;

/**
 * All fields start as "", so a PictureUrl whose group has no matching entries returns empty URLs.
 */
public class PictureUrl implements Serializable {

    private static final long serialVersionUID = 6899067471063998842L;
    String momentId = "", oUrl = "", sUrl = "", order = "";

    /**
     * @return the oUrl
     */
    public String getUrl() {
        return oUrl;
    }

    @Override
    public String toString() {
        return this.oUrl;
    }

    /**
     * @param oUrl the oUrl to set
     */
    public void setUrl(String oUrl) {
        this.oUrl = oUrl;
    }

    /**
     * @return the momentId
     */
    public String getMomentId() {
        return momentId;
    }

    /**
     * @param momentId the momentId to set
     */
    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    /**
     * @return the sUrl
     */
    public String getsUrl() {
        return sUrl;
    }

    /**
     * @param sU the sUrl to set
     */
    public void setsUrl(String sU) {
        this.sUrl = sU;
    }

    /**
     * @return the order
     */
    public String getOrder() {
        return order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Sets the original url from the original image and the small url from the fourth entry.
     */
    public PictureUrl setContent(List<ImageInfo> list, String domainUrl) {

        if (list != null) {
            int i = 0;
            while (i < list.size()) {
                String objectId;
                // If several entries are original, the last one wins. A null domainUrl gives a URL
                // that starts with "null".
                if (list.get(i).isOrignal()) {
                    objectId = list.get(i).objectId;
                    this.setUrl(domainUrl + objectId);
                }

                // Only the entry at index 3 sets sUrl. A group of three or fewer entries leaves it
                // "". For example, a four-entry group takes its small URL from the fourth entry.
                if (i == 3) {
                    objectId = list.get(3).objectId;
                    this.setsUrl(domainUrl + objectId);
                }
                i++;
            }
        }

        return this;
    }
}
