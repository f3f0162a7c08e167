/*
 * Carries one channel poster entry, which is a picture type plus its list of resolutions. toString
 * turns it into markup text: the type is written as a pictype element, then the text SDKUtil.a
 * returns for the list is added, and all of it is wrapped in picinfo tags.
 */
package com.zalmevik.hitv.hicloud.bean.chca;

import com.zalmevik.hitv.hicloud.annotation.ComplexDescription;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <p>
 * 频道海报对象
 * </p>
 * 
 */
@ComplexDescription("picinfos")
public class ChannelPicInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Package-private, as is resolutions. An unset value prints as 0, for example
     * <pictype>0</pictype>.
     */
    int picType;
    
    List<Resolution> resolutions;

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public List<Resolution> getResolutions() {
        return resolutions;
    }

    public void setResolutions(List<Resolution> resolutions) {
        this.resolutions = resolutions;
    }


    /**
     * Serializes this object as a &lt;picinfo&gt; XML fragment.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<picinfo>").append("<pictype>").append(getPicType()).append("</pictype>");
        sb.append(SDKUtil.a(resolutions));
        sb.append("</picinfo>");
        return sb.toString();
    }
    
}
