/*
 * Fetches an XML document from url, reads the attributes of its first url element into an AppItem,
 * and downloads the icon named by picLink into a drawable. doInBackground runs parseInfo, which
 * always returns an AppItem and never null. checkResult accepts it and returns true.
 */
package com.meltavel.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.meltavel.recommend.base.NetworkTask;
import com.meltavel.recommend.base.TaskCallback;
import com.meltavel.model.AppItem;
import com.obdevan.live.download.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlInfoTask extends NetworkTask {

	private String url = null;

	public XmlInfoTask(TaskCallback callback, String url) {
		super(callback);
		this.url = url;
	}

	@Override
	public boolean onPostExecute(Object obj) {
		return checkResult((AppItem) obj);
	}
	
	@Override
	public Object doInBackground() {
		return parseInfo();
	}

	public boolean checkResult( AppItem item ) {
		return true;
	}
	
	public AppItem parseInfo() {
		HttpURLConnection conn = NetworkTask.openConnection(url);
		AppItem item = new AppItem();
		InputStream is = null;
		try {
			is = conn.getInputStream();
			DocumentBuilderFactory domfac = DocumentBuilderFactory
					.newInstance();
			try {
				// refuse DOCTYPE declarations so no external entities are resolved
				domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				// parser does not support the feature; keep its defaults
			}
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(is);
			is.close();
			NodeList nodeList = doc.getElementsByTagName("url");
			// With no url element every field stays null; only the first match is used.
			if (nodeList.getLength() > 0) {
				Node node = nodeList.item(0);
				// A missing attribute makes getNamedItem return null and the call throw, so fields
				// set before it keep their values and later ones stay null.
				item.setApkLink(node.getAttributes().getNamedItem("apkLink").getTextContent());
				// If the icon stream cannot be decoded, decodeStream returns null and the drawable
				// wraps no bitmap.
				Bitmap icon = BitmapFactory.decodeStream(NetworkTask.openConnection(node.getAttributes().getNamedItem("picLink").getTextContent()).getInputStream());
				item.setPicture(new BitmapDrawable(icon));
				item.setName(node.getAttributes().getNamedItem("name").getTextContent());
				Logger.debug("DownInfoThread", "name=>" + item.getName());
				item.setDescription1(node.getAttributes().getNamedItem("description1").getTextContent());
				item.setDescription2(node.getAttributes().getNamedItem("description2").getTextContent());
				item.setPackageName(node.getAttributes().getNamedItem("packageName").getTextContent());
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, so the caller still gets the partly filled item.
			e.printStackTrace();
		} 
		return item;
	}
}
