/*
 * Carries the result string and the subscriber's addresses as AddressInfoReply items.
 * getAddressList creates the list on first use, so it never returns null.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for the subscriber's list of addresses.
 */
public class AddressInfoListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private String result;
	private List<AddressInfoReply> addressList;
	public void setResult(String result) {
		this.result = result;
	}
	public List<AddressInfoReply> getAddressList() {
		if (addressList == null) {
			addressList = new ArrayList<AddressInfoReply>();
		}
		return addressList;
	}
}
