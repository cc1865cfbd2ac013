/*
 * Constructing it registers a MediaMountReceiver, given this owner so it can reach the player, for
 * mount and removal broadcasts.
 */
package com.obdevan.live.ui;

import android.content.Context;
import android.content.IntentFilter;

/**
 * 注册U盘挂载/移除广播，记录U盘路径
 */
class ReceiverOwner
{
  final WbLivePalyer activity;
  
  ReceiverOwner(WbLivePalyer activity, Context context)
  {
    this.activity = activity;
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.MEDIA_MOUNTED");
    filter.addAction("android.intent.action.MEDIA_REMOVED");
    // Media broadcasts carry a file: URI; without this scheme the filter would not match them.
    filter.addDataScheme("file");
    context.registerReceiver(new MediaMountReceiver(this), filter);
  }
}
