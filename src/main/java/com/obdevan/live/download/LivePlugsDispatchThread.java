/*
 * Runs on its own thread: reads the plugin list from the manager and, for each known item name,
 * either starts the matching download or reports that the stored copy is current. Each plugin
 * pairs a preferences key with a handler code: "livePlugs" uses "plugs" and 174, "backPlugs" uses
 * "advertising_plugs" and 178, "letvPlugs" uses "letv_plugs" and 206, and "epgPlugs" uses
 * "epg_plugs" and 210. The download tasks send the same code when they finish, so the handler gets
 * one signal per plugin either way. Items with other names are ignored.
 */
package com.obdevan.live.download;

import android.os.Message;

import java.util.ArrayList;

import com.obdevan.live.bean.PlayerMessage;

class LivePlugsDispatchThread extends Thread
{
  final DownloadManager manager;
  ArrayList items = null;

  LivePlugsDispatchThread(DownloadManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    super.run();
    items = this.manager.parsePluginList();
    // The raw list is cast element by element, so every entry must be a PlayerMessage or the loop
    // throws ClassCastException.
    for (PlayerMessage item : (ArrayList<PlayerMessage>) items)
    {
      if (item.getName().equals("livePlugs"))
      {
        try
        {
          // A missing value defaults to "0.0", so any positive server version triggers the first
          // download. Versions compare as floats: a stored "1.2" against a server "1.3" downloads,
          // while "1.10" parses as 1.1 and counts as lower than "1.9".
          String savedVersion = Preferences.getInstance(this.manager.context).getString("plugs", "0.0");
          if ((!savedVersion.equals("")) && (savedVersion != null))
          {
            if (Float.parseFloat(savedVersion) < Float.valueOf(item.getVersion()).floatValue())
            {
              this.manager.startPlugsDownload(item.getValue(), item.getVersion());
            }
            else
            {
              this.manager.handler.sendEmptyMessage(174);
            }
          }
          else
            this.manager.startPlugsDownload(item.getValue(), item.getVersion());
        }
        catch (Exception e)
        {
          // An unparsable version ends up here; that item is skipped and the loop moves on to the
          // next one.
          e.printStackTrace();
        }
      }
      else if (item.getName().equals("backPlugs"))
      {
        try
        {
          String savedVersion = Preferences.getInstance(this.manager.context).getString("advertising_plugs", "0.0");
          if ((!savedVersion.equals("")) && (savedVersion != null))
          {
            if (Float.parseFloat(savedVersion) < Float.valueOf(item.getVersion()).floatValue())
            {
              this.manager.startAdvertisingPlugsDownload(item.getValue(), item.getVersion());
            }
            else
            {
              this.manager.handler.sendEmptyMessage(178);
            }
          }
          else
            this.manager.startAdvertisingPlugsDownload(item.getValue(), item.getVersion());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else if (item.getName().equals("letvPlugs"))
      {
        try
        {
          String savedVersion = Preferences.getInstance(this.manager.context).getString("letv_plugs", "0.0");
          if ((!savedVersion.equals("")) && (savedVersion != null))
          {
            if (Float.parseFloat(savedVersion) < Float.valueOf(item.getVersion()).floatValue())
            {
              this.manager.startLetvPlugsDownload(item.getValue(), item.getVersion());
            }
            else
            {
              this.manager.handler.sendEmptyMessage(206);
            }
          }
          else
            this.manager.startLetvPlugsDownload(item.getValue(), item.getVersion());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else if (item.getName().equals("epgPlugs"))
      {
        try
        {
          String savedVersion = Preferences.getInstance(this.manager.context).getString("epg_plugs", "0.0");
          if ((!savedVersion.equals("")) && (savedVersion != null))
          {
            if (Float.parseFloat(savedVersion) < Float.valueOf(item.getVersion()).floatValue())
            {
              this.manager.startEpgPlugsDownload(item.getValue(), item.getVersion());
            }
            else
            {
              this.manager.handler.sendEmptyMessage(210);
            }
          }
          else
            this.manager.startEpgPlugsDownload(item.getValue(), item.getVersion());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else if (item.getName().equals("p2pServer"))
      {
        // Only stores the server value and flag for later use; no message is sent.
        Preferences.getInstance(this.manager.context).put("p2p_server", item.getValue());
        Preferences.getInstance(this.manager.context).put("p2p_mac", item.getFlag());
      }
      else if (item.getName().equals("m3u8Plugs"))
      {
        Message message = this.manager.handler.obtainMessage();
        message.what = 217;
        Logger.warning(DownloadManager.TAG, "m2u8Flag=>" + item.getFlag());
        // arg1 is 0 only for the exact string "true"; any other flag, null included, gives 1.
        if ("true".equals(item.getFlag()))
          message.arg1 = 0;
        else
          message.arg1 = 1;
        this.manager.handler.sendMessage(message);
      }
    }
  }
}
