package com.meltavel.live.parser;

/**
 * 定制频道插件
 */
public interface IMaked {
}
