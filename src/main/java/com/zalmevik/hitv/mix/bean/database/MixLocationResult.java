/*
 * Serializable holder for one AddressCompnent, with a static accessor exposing the class's
 * serialVersionUID constant; the component is null until set.
 */
package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;

public class MixLocationResult implements Serializable {
    private static final long serialVersionUID = -8597987909119703400L;
    AddressCompnent addressComponent;

    public AddressCompnent getAddressComponent() {
        return addressComponent;
    }

    public void setAddressComponent(AddressCompnent addressComponent) {
        this.addressComponent = addressComponent;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
