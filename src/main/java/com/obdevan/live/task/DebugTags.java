/*
 * Holds only a private tag string; task threads take an instance as their owner reference.
 */
package com.obdevan.live.task;

public class DebugTags {
	private static final String TAG = DebugTags.class.getSimpleName();
}
