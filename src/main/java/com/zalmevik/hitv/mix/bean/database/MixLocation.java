/*
 * Serializable wrapper around one MixLocationResult; result is null until setResult is called, and
 * the getter does not check it.
 */
package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;

/**
 * MixLocation bean
 */
public class MixLocation implements Serializable {

    private static final long serialVersionUID = -5987550025473530345L;

    MixLocationResult result;

    public MixLocationResult getResult() {
        return result;
    }

    public void setResult(MixLocationResult result) {
        this.result = result;
    }

}
