/*
 * Holds one film entry from the p2p XML list, filled through setters by P2pXmlParser. Only filmId
 * and filmName can be read back: P2pList builds the local stream URL from the id and P2pAdapter
 * shows the name. The other fields appear only in toString.
 */
package com.obdevan.live.p2p;

public class P2pItem {

	private String filmId = null;
	private String serviceId = null;
	private String filmName = null;
	private String linkId = null;
	private String domain = null;

	public String getFilmName() {
		return filmName;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getFilmId() {
		return filmId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	@Override
	public String toString() {
		return "PtoP [filmId=" + filmId + ", serviceId=" + serviceId + ", filmname=" + filmName + ", linkid=" + linkId + ", domain=" + domain + "]";
	}
}
