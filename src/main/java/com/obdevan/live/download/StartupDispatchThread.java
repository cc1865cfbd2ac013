/*
 * Runs on its own thread: reads the picture list from the manager and routes each item by name,
 * either starting a download task, posting a message to the handler or storing a preference. A
 * download is chosen by comparing, as floats, a stored version key (default "0.0") with the item's
 * version. When no download is needed, 175, 205 and 218 are sent directly; these are the same
 * codes StartPicTask, CachePicTask and HqgwPicTask send when they finish. Items with other names
 * are ignored.
 */
package com.obdevan.live.download;

import android.os.Message;

import java.util.ArrayList;

import com.obdevan.live.bean.PlayerMessage;

class StartupDispatchThread extends Thread
{
  final DownloadManager manager;
  ArrayList items = null;

  StartupDispatchThread(DownloadManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    super.run();
    items = this.manager.parsePictureList();
    // Message 176 with adState is sent before any item is handled, and only when hasStartPicture
    // is 0.
    if (this.manager.hasStartPicture == 0)
    {
      Message startMessage = new Message();
      startMessage.what = 176;
      startMessage.arg1 = this.manager.adState;
      this.manager.handler.sendMessage(startMessage);
    }
    for (PlayerMessage item : (ArrayList<PlayerMessage>) items)
    {
      if (item.getName().equals("shafaService"))
      {
        Message message = new Message();
        message.obj = item;
        message.what = 208;
        this.manager.handler.sendMessage(message);
      }
      else if (item.getName().equals("startPicture"))
      {
        try
        {
          String savedVersion = Preferences.getInstance(this.manager.context).getString("start_pic", "0.0");
          if ((!savedVersion.equals("")) && (savedVersion != null))
          {
            // A stored "1.2" against a server "1.3" starts the download; an equal or higher stored
            // version sends 175 straight away.
            if (Float.parseFloat(savedVersion) < Float.valueOf(item.getVersion()).floatValue())
            {
              this.manager.startStartPicDownload(item.getValue(), item.getVersion());
            }
            else
            {
              Message message = new Message();
              message.what = 175;
              message.arg1 = this.manager.adState;
              this.manager.handler.sendMessage(message);
            }
          }
          else
            this.manager.startStartPicDownload(item.getValue(), item.getVersion());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else if (item.getName().equals("advertisingPic"))
      {
        // Unlike "startPicture", this branch has no try block: a null flag or an unparsable
        // version throws out of run, and the remaining items are not handled.
        if (item.getFlag().equals("true"))
        {
          String savedVersion = Preferences.getInstance(this.manager.context).getString("advertising_pic", "0.0");
          if ((!savedVersion.equals("")) && (savedVersion != null))
          {
            if (Float.parseFloat(savedVersion) < Float.valueOf(item.getVersion()).floatValue())
            {
              this.manager.startAdDownload(item);
            }
            else
            {
              Message message = new Message();
              message.obj = item;
              message.what = 177;
              this.manager.handler.sendMessage(message);
            }
          }
          else
            this.manager.startAdDownload(item);
        }
        else
        {
          Message message = new Message();
          message.obj = item;
          message.what = 177;
          this.manager.handler.sendMessage(message);
        }
      }
      else if (item.getName().equals("cachePic"))
      {
        // When the flag is not "true" nothing is sent for this item, whereas "advertisingPic"
        // still sends 177.
        if (item.getFlag().equals("true"))
        {
          String savedVersion = Preferences.getInstance(this.manager.context).getString("cache_pic", "0.0");
          if ((!savedVersion.equals("")) && (savedVersion != null))
          {
            if (Float.parseFloat(savedVersion) < Float.valueOf(item.getVersion()).floatValue())
            {
              this.manager.startCacheDownload(item.getValue(), item.getVersion());
            }
            else
            {
              Message message = new Message();
              message.obj = item;
              message.what = 205;
              this.manager.handler.sendMessage(message);
            }
          }
          else
            this.manager.startCacheDownload(item.getValue(), item.getVersion());
        }
      }
      else if (item.getName().equals("apprecommend"))
      {
        // Only stores the item's value; no message follows.
        Preferences.getInstance(this.manager.context).put("apprecommend_flag", item.getValue());
      }
      else if ((item.getName().equals("hqgw")) && (item.getFlag().equals("true")))
      {
        // Reached only when the flag is exactly "true"; any other hqgw item is skipped without a
        // message.
        String savedVersion = Preferences.getInstance(this.manager.context).getString("hqgw_pic", "0.0");
        if ((!savedVersion.equals("")) && (savedVersion != null))
        {
          if (Float.parseFloat(savedVersion) < Float.valueOf(item.getVersion()).floatValue())
          {
            this.manager.startHqgwDownload(item.getValue(), item.getVersion());
          }
          else
          {
            Message message = new Message();
            message.obj = item;
            message.what = 218;
            this.manager.handler.sendMessage(message);
          }
        }
        else
          this.manager.startHqgwDownload(item.getValue(), item.getVersion());
      }
    }
  }
}
