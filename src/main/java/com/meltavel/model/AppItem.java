/*
 * Mutable holder for one app's download link, icon, name, package name and two description
 * strings; every field starts null and stays null until its setter runs, and XmlInfoTask fills it
 * from the first url element of an XML reply.
 */
package com.meltavel.model;

import android.graphics.drawable.Drawable;

public class AppItem {

	private String apkLink = null;
	/**
	 * Set by XmlInfoTask from an icon fetched over the network, so it stays null if that fetch
	 * throws.
	 */
	private Drawable picture = null;
	private String name = null;
	private String packageName = null;
	private String description1 = null;
	private String description2 = null;

	public Drawable getPicture() {
		return picture;
	}

	public void setPicture(Drawable picture) {
		this.picture = picture;
	}

	public void setPackageName( String packageName ) {
		this.packageName = packageName;
	}
	
	public String getPackageName( ) {
		return packageName;
	}
	
	public void setApkLink( String apkLink ) {
		this.apkLink = apkLink;
	}
	
	public String getApkLink( ) {
		return apkLink;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public String getName( ) {
		return name;
	}
	
	public void setDescription1( String description1 ) {
		this.description1 = description1;
	}
	
	public String getDescription1( ) {
		return description1;
	}
	
	public void setDescription2( String description2 ) {
		this.description2 = description2;
	}
	
	public String getDescription2( ) {
		return description2;
	}
	
}
