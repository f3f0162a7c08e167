/*
 * Pairs a genre id with its name. The id can only be set here, while the name has both a getter
 * and a setter.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One app genre.
 */
public class AppGenre implements Serializable {
	private static final long serialVersionUID = 1L;
	private long genreId;
	private String genreName;
	public void setGenreId(long genreId) {
		this.genreId = genreId;
	}
	public String getGenreName() {
		return genreName;
	}
	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}
}
