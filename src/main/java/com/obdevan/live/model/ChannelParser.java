/*
 * Builds a three-level ChannelEntry tree from the channel XML. Each class element becomes a group,
 * and each channel under it becomes a channel whose sources are its children, all in document
 * order. Elements are matched by tag at any depth, and missing attributes become empty strings.
 */
package com.obdevan.live.model;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 解析频道数据：&lt;channels&gt;&lt;class name&gt;&lt;channel name epg domain&gt;&lt;source type url/&gt;
 */
public class ChannelParser {

	public ChannelGroup parse(File file) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			ChannelGroup channelGroup = new ChannelGroup();
			// getElementsByTagName searches all depths, so a class nested inside another class is
			// also read as a group, and its channels then appear under both.
			NodeList classes = document.getElementsByTagName("class");
			for (int i = 0; i < classes.getLength(); i++) {
				Element classNode = (Element) classes.item(i);
				ChannelEntry group = new ChannelEntry();
				// Ids start at 1: the third class gets id 3, and channel ids restart at 1 in each
				// class. Sources keep id 0.
				group.setId(i + 1);
				group.setTitle(classNode.getAttribute("name"));
				NodeList channels = classNode.getElementsByTagName("channel");
				for (int j = 0; j < channels.getLength(); j++) {
					Element channelNode = (Element) channels.item(j);
					ChannelEntry channel = new ChannelEntry();
					channel.setId(j + 1);
					channel.setName(channelNode.getAttribute("name"));
					channel.setEpgKey(channelNode.getAttribute("epg"));
					channel.setDomain(channelNode.getAttribute("domain"));
					NodeList sources = channelNode.getElementsByTagName("source");
					for (int k = 0; k < sources.getLength(); k++) {
						Element sourceNode = (Element) sources.item(k);
						ChannelEntry source = new ChannelEntry();
						source.setUrl(sourceNode.getAttribute("url"));
						source.setType(sourceNode.getAttribute("type"));
						channel.getChildren().add(source);
					}
					group.getChildren().add(channel);
				}
				channelGroup.getGroups().add(group);
			}
			return channelGroup;
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or IO error yields null rather than an empty group, so callers must check
			// for it.
			return null;
		}
	}
}
