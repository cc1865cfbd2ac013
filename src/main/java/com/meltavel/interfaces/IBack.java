/*
 * Contract for an exit-dialog plugin: button clicks, network pictures and the dialog it builds.
 */
package com.meltavel.interfaces;

import android.app.Dialog;

import java.util.HashMap;

/**
 * 退出插件：退出对话框
 */
public interface IBack {

	void clickButtonID(int id);

	void setNetPic(HashMap pictures);

	Dialog setView();
}
