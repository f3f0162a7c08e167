package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

/**
 * Part of a cloud file (FileInfo); no field is read yet.
 */
public class FileExternInfo implements Serializable {

	/**
	 * Has no fields, so every instance serializes to the same empty state.
	 */
	private static final long serialVersionUID = 1L;
}
