/*
 * Reads the whole file into a DOM and turns every item element, at any depth and in document
 * order, into a PlaylistItem. A missing attribute becomes the empty string. Any parse or IO
 * failure prints the stack trace and returns null, which callers must check.
 */
package com.obdevan.live.data;

import com.obdevan.live.model.ChannelList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 解析配置列表：&lt;list&gt;&lt;item key value/&gt;
 */
public class PlaylistXmlParser {

	public ChannelList parse(File file) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			ChannelList channelList = new ChannelList();
			NodeList items = document.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				channelList.getList().add(new PlaylistItem(item.getAttribute("key"), item.getAttribute("value")));
			}
			return channelList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
