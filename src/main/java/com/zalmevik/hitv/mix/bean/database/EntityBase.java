package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;

/**
 * Base of the server beans.
 */
public class EntityBase implements Serializable {
	/**
	 * Keep this id fixed; changing it stops stored serialized instances from loading.
	 */
	private static final long serialVersionUID = 1L;
}
