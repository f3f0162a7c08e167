package com.zalmevik.hitv.hicloud.bean.appstore;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply bean for the service list: action name to URL.
 */
public class ServiceListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private Map<String, String> actions;
	public Map<String, String> getActions() {
		// A HashMap gives lookup by action name with no order. It is created on first read, so a
		// missing action returns null rather than throwing.
		if (actions == null) {
			actions = new HashMap<String, String>();
		}
		return actions;
	}
}
