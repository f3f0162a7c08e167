/*
 * Holds one moment as the server describes it, with a getter and setter for each field. The three
 * list setters turn null into an empty list, so callers can iterate comments, likes and pictureUrl
 * without null checks. equals and hashCode use idFromServer alone, so collections find a moment by
 * its server id whatever its other content.
 */
package com.zalmevik.hitv.mix.bean.database;

import com.zalmevik.hitv.mix.bean.ErrorInfo;
import com.zalmevik.hitv.mix.bean.PictureInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A post of a group member: a picture (type 0) or a text (type 1), with its pictures, location,
 * comments and likes. Two moments are equal when they carry the same server id. The comment, like
 * and picture lists are never null.
 */
public class Moment extends ErrorInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the moment's only identity for equals and hashCode. Changing it while the moment
	 * sits in a HashSet, or is a HashMap key, leaves the moment unfindable there.
	 */
	private String idFromServer;
	private String userid;
	private String memberId;
	/**
	 * The value is 0 for a picture moment and 1 for a text one; the setter accepts any int.
	 */
	private int momentType;
	private String content;
	/**
	 * pictureurl (one PicturePhoto, may be null) and pictureUrl (a list, never null) differ only
	 * by case, so make sure you change the right one.
	 */
	private PicturePhoto pictureurl;
	/**
	 * Set here and guarded in setPictureUrl, so the list is non-null even before any setter runs.
	 */
	private List<PictureUrl> pictureUrl = new ArrayList<PictureUrl>();
	private MixLocation location;
	private String locationId;
	private String coordinate;
	private String createddate;
	private String status;
	private String task;
	private List<Comment> comments = new ArrayList<Comment>();
	private List<Like> likes = new ArrayList<Like>();
	private String lastupdateddate;
	/**
	 * These address parts are stored on the moment itself, but getLocationString does not read
	 * them; it reads the parts held under location instead.
	 */
	private String city;
	private String province;
	private String district;
	private String street;
	private String street_number;
	private String timeId;
	private PictureInfo picres;
	private boolean newMoment;

	public String getIdFromServer() {
		return idFromServer;
	}

	public void setIdFromServer(String idFromServer) {
		this.idFromServer = idFromServer;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getMomentType() {
		return momentType;
	}

	public void setMomentType(int momentType) {
		this.momentType = momentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public PicturePhoto getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(PicturePhoto pictureurl) {
		this.pictureurl = pictureurl;
	}

	public List<PictureUrl> getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(List<PictureUrl> pictureUrl) {
		this.pictureUrl = pictureUrl != null ? pictureUrl : new ArrayList<PictureUrl>();
	}

	public MixLocation getLocation() {
		return location;
	}

	public void setLocation(MixLocation location) {
		this.location = location;
	}

	/**
	 * The location as one line of text, province to street number; null when there is none.
	 */
	public String getLocationString() {
		// location, its result or the address component may each be null; any of them missing
		// returns null rather than an empty string.
		if (location == null || location.getResult() == null || location.getResult().getAddressComponent() == null) {
			return null;
		}
		AddressCompnent a = location.getResult().getAddressComponent();
		StringBuilder sb = new StringBuilder();
		// Parts are joined with no separator and null parts are skipped. E.g. province "A", city
		// null and district "B" give "AB"; five null parts give "", not null.
		for (String part : new String[] { a.getProvince(), a.getCity(), a.getDistrict(), a.getStreet(), a.getStreet_number() }) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getCreateddate() {
		return createddate;
	}

	public void setCreateddate(String createddate) {
		this.createddate = createddate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments != null ? comments : new ArrayList<Comment>();
	}

	public List<Like> getLikes() {
		return likes;
	}

	public void setLikes(List<Like> likes) {
		this.likes = likes != null ? likes : new ArrayList<Like>();
	}

	public String getLastupdateddate() {
		return lastupdateddate;
	}

	public void setLastupdateddate(String lastupdateddate) {
		this.lastupdateddate = lastupdateddate;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet_number() {
		return street_number;
	}

	public void setStreet_number(String street_number) {
		this.street_number = street_number;
	}

	public String getTimeId() {
		return timeId;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	public PictureInfo getPicres() {
		return picres;
	}

	public void setPicres(PictureInfo picres) {
		this.picres = picres;
	}

	public boolean isNewMoment() {
		return newMoment;
	}

	public void setNewMoment(boolean newMoment) {
		this.newMoment = newMoment;
	}

	/**
	 * Tidies the likes after a local change: drops empty entries and a second like by the same user.
	 */
	public void organize() {
		HashSet<String> users = new HashSet<String>();
		// An explicit Iterator is needed because removing from likes inside a for-each loop would
		// throw ConcurrentModificationException.
		for (Iterator<Like> it = likes.iterator(); it.hasNext();) {
			Like like = it.next();
			// Set.add returns false for a user id already seen, so each user's first like stays.
			// E.g. likes by u1, u2, u1 leave u1, u2. A null like or null user id is removed before
			// add runs, because || short-circuits.
			if (like == null || like.getUserid() == null || !users.add(like.getUserid())) {
				it.remove();
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Moment)) {
			return false;
		}
		String other = ((Moment) o).idFromServer;
		// Two moments that both lack a server id are equal, and hashCode gives both 0, which keeps
		// the two methods consistent.
		return idFromServer == null ? other == null : idFromServer.equals(other);
	}

	@Override
	public int hashCode() {
		return idFromServer == null ? 0 : idFromServer.hashCode();
	}
}
