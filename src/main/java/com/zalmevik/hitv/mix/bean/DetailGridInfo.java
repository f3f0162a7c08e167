/*
 * Mutable holder for one grid entry: a text, an int resource value and a praise count. The
 * constructor sets only text and resource, so praiseNum is 0 until setPraiseNum.
 */
package com.zalmevik.hitv.mix.bean;

public class DetailGridInfo {
    private String text;
    private int resouce;
    private int praiseNum;

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public DetailGridInfo(String text, int resouce) {
        this.text = text;
        this.resouce = resouce;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getResouce() {
        return this.resouce;
    }

    public void setResouce(int resouce) {
        this.resouce = resouce;
    }
}
