/*
 * Holds shared constants: two label keys, three praise states (0 to 2), codes for a picture's net
 * or local source, and codes for content placed top-left (0) or in the centre (1).
 */
package com.zalmevik.hitv.mix.utils;

public class DetailConst {
	public static final String LABEL_MOMENTS = "moments";

	public static final String LABEL_POSITION = "position";

	public static final int PRAISE_TYPE_NOPRAISE = 0;
	public static final int PRAISE_TYPE_HASPRAISE = 1;
	public static final int PRAISE_TYPE_CANTPRAISE = 2;

	public static final int MOMENT_PIC_NET = 0;
	public static final int MOMENT_PIC_LOCAL = 1;
	//内容位置，左上角和中央
	public static final int COTENT_POS_LT=0;
	public static final int COTENT_POS_CE=1;
}
