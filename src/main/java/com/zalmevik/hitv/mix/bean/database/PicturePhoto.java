package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Each inner list of imageList is one image group, and dl is the URL prefix put in front of each
 * objectId.
 */
public class PicturePhoto extends EntityBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /*
     * "images":
     * [[{"v":"v","face":"[]","tag":"[]","createdime":"2014-01-27 06:03:24 UTC" , "status":"enable","objectId":"BJZ-86-23305-20140127140324105.jpg","height"
     * :768,"width":1366,"order":1}, {"pho_1":{"v":"","face":"[]","tag":"[]","img_1":"","h":0,"img_2":"","w":0} }, {"pho_2":{"v":"","face":"[]","tag":"[]","img_1":"","h":0,"img_2":"","w":0}
     * }, {"pho_3":{"v":"","face":"[]","tag":"[]","img_1":"","h":0,"img_2":"","w":0} } ]]
     */
    String dl;
    ArrayList<ArrayList<ImageInfo>> imageList;


    /**
     * @return the dl
     */
    public String getDl() {
        return dl;
    }

    /**
     * @param dl the dl to set
     */
    public void setDl(String dl) {
        this.dl = dl;
    }

    /**
     * @return the imageList
     */
    public ArrayList<ArrayList<ImageInfo>> getImageList() {
        return imageList;
    }

    /**
     * @param imageList the imageList to set
     */
    public void setImageList(ArrayList<ArrayList<ImageInfo>> imageList) {
        this.imageList = imageList;
    }

    /**
     * Builds one PictureUrl per image group, prefixed with dl.
     */
    public ArrayList<PictureUrl> toPictureLists() {

        ArrayList<PictureUrl> argItems = new ArrayList<PictureUrl>();

        // A null or empty imageList yields an empty list, never null.
        if (imageList != null && imageList.size() > 0) {

            int toNum = imageList.size();
            int k = 0;

            while (k < toNum) {
                ArrayList<ImageInfo> minfos = imageList.get(k);
                // Each group makes one PictureUrl, so the output stays index-aligned with
                // imageList.
                PictureUrl mInfo = new PictureUrl().setContent(minfos, dl);
                argItems.add(mInfo);
                k++;
            }

        }

        return argItems;

    }
}
