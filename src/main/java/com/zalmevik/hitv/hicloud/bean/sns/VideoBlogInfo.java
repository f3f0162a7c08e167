package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

/**
 * Part of a blog entry (BlogInfo, ProfilePicture, DesignCommentList); no field is read yet.
 */
public class VideoBlogInfo implements Serializable {

	/**
	 * Has no fields, so every instance serializes to the same empty state.
	 */
	private static final long serialVersionUID = 1L;
}
