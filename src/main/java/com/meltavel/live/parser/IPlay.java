/*
 * Contract for a plugin that turns a channel address into a playable one.
 */
package com.meltavel.live.parser;

/**
 * 播放插件：把频道地址解析成可播放的地址
 */
public interface IPlay {

	String returnIP();

	String returnPlayUrl(String url);
}
