package com.zalmevik.hitv.hicloud.bean.appstore;

/**
 * Reply bean for the app store settings.
 */
public class AppStoreSettingsReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive, so an absent setting reads as false, meaning comments are not allowed.
	 */
	private boolean canComment;
	public boolean isCanComment() {
		return canComment;
	}
	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}
}
