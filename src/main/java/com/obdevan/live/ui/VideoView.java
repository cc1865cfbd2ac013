package com.obdevan.live.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放器视图：即平台的 VideoView（停止播放用 stopPlayback）
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
