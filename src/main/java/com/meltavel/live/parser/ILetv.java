package com.meltavel.live.parser;

/**
 * 乐视插件
 */
public interface ILetv {
}
