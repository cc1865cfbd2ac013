/*
 * Runs the main activity's message loop on the thread it was created on, one integer code per
 * step. Config loading chains through it: 168 parses data.xml and starts downloads tagged 160,
 * 170, 182 and 192, and this handler's cases with those numbers parse and then delete their files.
 * News display alternates between 171 and 172, while 163 and 211 re-post themselves and 173
 * advances to the next program. 175 and 176 read the plugin switch from arg1, 177 and 205 carry a
 * PlayerMessage in obj, and 212 picks the stream URL by source kind.
 */
package com.obdevan.live.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdevan.live.R;
import com.obdevan.live.model.ChannelEntry;
import com.obdevan.live.model.ChannelParser;
import com.obdevan.live.data.PlaylistItem;
import com.obdevan.live.data.PlaylistXmlParser;
import com.obdevan.live.download.AppUtils;
import com.obdevan.live.download.Logger;
import com.obdevan.live.download.Preferences;
import com.obdevan.live.bean.PlayerMessage;
import com.obdevan.live.adapter.P2pAdapter;
import com.obdevan.live.p2p.P2pXmlParser;
import com.meltavel.update.ShafaUpdater;
import com.wp.P2P;

import java.io.File;
import java.util.ArrayList;

class PlayerMessageHandler2 extends Handler
{
  final MainActivity activity;
  
  PlayerMessageHandler2(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 160: 
      this.activity.loadChannelList();
      new Thread(this.activity.refreshTask).start();
      break;
    case 162: 
      this.activity.showDialog(R.string.load_err);
      break;
    // Source switch step: it plays sourceIndex and shows it 1-based against the channel's child
    // count, so index 0 of 3 shows 1 and 3. It then re-arms itself after loadTimeout ms, removing
    // any queued copy first, and keeps firing until something removes 163.
    case 163: 
      this.activity.setLoadingVisible(2);
      this.activity.setLoadingVisible(0);
      this.activity.switchSource(this.activity.sourceIndex);
      this.activity.currentSourceText.setText("" + (this.activity.sourceIndex + 1));
      this.activity.totalSourceText.setText("" + this.activity.currentChannel.getChildren().size());
      this.activity.mainHandler.removeMessages(163);
      this.activity.programNumText.setText(MainActivity.channelNumberInput);
      this.activity.mainHandler.sendEmptyMessageDelayed(163, this.activity.loadTimeout);
      break;
    case 164: 
      this.activity.hideChannelPane();
      break;
    case 165: 
      this.activity.programNumText.setText("");
      break;
    // A typed number that fails to parse stays 0 and still goes to jumpToChannel; the input and
    // its label are cleared either way.
    case 166: 
      if (!MainActivity.channelNumberInput.equals(""))
      {
        int number = 0;
        try
        {
          number = Integer.parseInt(MainActivity.channelNumberInput);
        }
        catch (NumberFormatException e) {}
        this.activity.jumpToChannel(number);
      }
      MainActivity.channelNumberInput = "";
      this.activity.programNumText.setText(MainActivity.channelNumberInput);
      break;
    case 168: 
      // data.xml is parsed and deleted before any download starts, so the follow-up download can
      // write a fresh data.xml under the same name.
      this.activity.itemList = new PlaylistXmlParser().parse(new File(this.activity.getFilesDir() + File.separator + "data.xml"));
      AppUtils.deleteFile(this.activity.appContext, "data.xml");
      // Entry positions are fixed: 2 is the list URL, 3 the custom-list base, 5 news, 7 ptop and 8
      // an optional loading value. Each use has a size check that makes its index exist.
      if ((this.activity.itemList != null) && (this.activity.itemList.getList().size() > 2))
      {
        new FileDownloadThread(this.activity, ((PlaylistItem)this.activity.itemList.getList().get(2)).getValue(), "data.xml", 160).start();
        if (this.activity.itemList.getList().size() > 5) {
          new FileDownloadThread(this.activity, ((PlaylistItem)this.activity.itemList.getList().get(5)).getValue(), "news.xml", 170).start();
        }
        if (this.activity.itemList.getList().size() > 7) {
          new FileDownloadThread(this.activity, ((PlaylistItem)this.activity.itemList.getList().get(7)).getValue(), "ptop.xml", 182).start();
        }
        // Only an entry 8 keyed loading sets minRefreshMs; a missing, differently keyed or
        // non-numeric entry gives 5000.
        if ((this.activity.itemList.getList().size() > 8) && (((PlaylistItem)this.activity.itemList.getList().get(8)).getKey().equals("loading")))
        {
          try
          {
            this.activity.minRefreshMs = Integer.parseInt(((PlaylistItem)this.activity.itemList.getList().get(8)).getValue());
          }
          catch (NumberFormatException e)
          {
            this.activity.minRefreshMs = 5000;
          }
        }
        else
        {
          this.activity.minRefreshMs = 5000;
        }
        this.activity.startTime = ((int)System.currentTimeMillis());
        // configList keeps this list because itemList is overwritten when news.xml is parsed; the
        // custom-number dialog later reads entry 3 from configList.
        this.activity.configList = this.activity.itemList;
        this.activity.diyNumber = Preferences.getInstance(this.activity.appContext).getString("diy_number", "");
        // A number saved by an earlier 192 case is reused, so the custom list is fetched again
        // without asking.
        if ((!this.activity.diyNumber.equals("")) && (this.activity.itemList.getList().size() > 3)) {
          new FileDownloadThread(this.activity, ((PlaylistItem)this.activity.itemList.getList().get(3)).getValue() + this.activity.diyNumber, "diy.xml", 192).start();
        }
        break;
      }
      // A failed parse or fewer than three entries shows a toast and returns, which skips
      // super.handleMessage.
      Toast.makeText(this.activity, "no data", Toast.LENGTH_SHORT).show();
      return;
    case 170: 
      this.activity.itemList = new PlaylistXmlParser().parse(new File(this.activity.getFilesDir() + File.separator + "news.xml"));
      AppUtils.deleteFile(this.activity.appContext, "news.xml");
      if (this.activity.itemList != null) {
        // Entries keyed timeout set the news interval in minutes, and a bad value leaves it
        // unchanged; every other entry's value is appended to newsText in order.
        for (int i = 0; i < this.activity.itemList.getList().size(); i++) {
          if (((PlaylistItem)this.activity.itemList.getList().get(i)).getKey().equals("timeout"))
          {
            if (((PlaylistItem)this.activity.itemList.getList().get(i)).getKey().equals("timeout")) {
              try
              {
                this.activity.newsInterval = Long.parseLong(((PlaylistItem)this.activity.itemList.getList().get(i)).getValue());
              }
              catch (Exception e) {}
            }
          }
          else
          {
            this.activity.newsText += ((PlaylistItem)this.activity.itemList.getList().get(i)).getValue();
          }
        }
      }
      // 171 is posted even after a failed parse, and it does nothing unless newsInterval is above
      // zero.
      this.activity.mainHandler.sendEmptyMessage(171);
      break;
    case 171: 
      if (this.activity.newsInterval > 0L)
      {
        this.activity.newsTicker.setText(this.activity.newsText);
        this.activity.newsTicker.init(this.activity.getWindowManager());
        this.activity.newsTicker.startScroll();
        // Each showing scrolls for 40 seconds before 172 clears it.
        this.activity.mainHandler.sendEmptyMessageDelayed(172, 40000L);
      }
      break;
    case 172: 
      this.activity.newsTicker.setText("");
      this.activity.newsTicker.stopScroll();
      // The pause lasts newsInterval minutes, so 10 gives 600000 ms, after which 171 shows the
      // news again.
      this.activity.mainHandler.sendEmptyMessageDelayed(171, this.activity.newsInterval * 60000L);
      break;
    case 173: 
      // Advance to the next program of the current class, wrapping at the end
      if (this.activity.programIndex >= ((ChannelEntry)this.activity.channelGroups.getGroups().get(this.activity.classIndex)).getChildren().size() - 1) {
        this.activity.programIndex = 0;
      } else {
        this.activity.programIndex += 1;
      }
      // Wrapping turns the last index into 0, so size 4 and index 3 give 0. This check fails only
      // for an empty class, where 0 is not below 0, and it returns without playing and without
      // calling super.
      if (this.activity.programIndex < ((ChannelEntry)this.activity.channelGroups.getGroups().get(this.activity.classIndex)).getChildren().size())
      {
        this.activity.currentChannel = ((ChannelEntry)((ChannelEntry)this.activity.channelGroups.getGroups().get(this.activity.classIndex)).getChildren().get(this.activity.programIndex));
        // A new channel starts from its first source, with the switch flags reset before playing.
        this.activity.sourceIndex = 0;
        this.activity.resetSwitchFlags();
        this.activity.playCurrentChannel();
        this.activity.pendingText = this.activity.getString(R.string.play_next);
        this.activity.toaster.show(this.activity.pendingText);
        break;
      }
      return;
    case 174: 
      this.activity.initPluginService();
      break;
    case 175: 
    {
      // arg1 0 turns the plugin switch on and 1 turns it off; any other value keeps the current
      // flag.
      int state = message.arg1;
      if (state == 0) {
        this.activity.pluginSwitchFlag = "true";
      }
      if (state == 1) {
        this.activity.pluginSwitchFlag = "false";
      }
      // Unlike 176, this case also sets the loading background to the plugin's start image before
      // the same update check and service start.
      Bitmap bitmap = this.activity.pluginController.loadStartImage();
      BitmapDrawable drawable = new BitmapDrawable(bitmap);
      this.activity.loadBackground.setBackgroundDrawable(drawable);
      if (this.activity.pluginSwitchFlag.equals("true"))
      {
        ShafaUpdater updater = new ShafaUpdater(this.activity.appContext);
        updater.init("http://diy.vendor.example/chajian/shafa/shafa.xml", this.activity.appContext.getPackageName());
        updater.check();
      }
      this.activity.startServices();
      break;
    }
    case 176: 
    {
      int state = message.arg1;
      if (state == 0) {
        this.activity.pluginSwitchFlag = "true";
      }
      if (state == 1) {
        this.activity.pluginSwitchFlag = "false";
      }
      if (this.activity.pluginSwitchFlag.equals("true"))
      {
        ShafaUpdater updater = new ShafaUpdater(this.activity.appContext);
        updater.init("http://diy.vendor.example/chajian/shafa/shafa.xml", this.activity.appContext.getPackageName());
        updater.check();
      }
      this.activity.startServices();
      break;
    }
    case 177: 
    {
      // Dropping queued 177 messages means a burst of requests shows only this one dialog.
      removeMessages(177);
      PlayerMessage playerMessage = (PlayerMessage)message.obj;
      this.activity.showPluginDialog(playerMessage);
      break;
    }
    case 178: 
      this.activity.bindBackPlugin();
      this.activity.pluginLoaded = true;
      break;
    case 182: 
    {
      P2pXmlParser parser = new P2pXmlParser();
      this.activity.replayList = parser.parseFile(new File(this.activity.getFilesDir() + File.separator + "ptop.xml"));
      AppUtils.deleteFile(this.activity.appContext, "ptop.xml");
      // A new adapter over the parsed items replaces the previous one.
      this.activity.replayAdapter = new P2pAdapter(this.activity.getApplicationContext(), this.activity.replayList.getItems());
      break;
    }
    case 192: 
    {
      ChannelParser parser = new ChannelParser();
      this.activity.tempGroups = parser.parse(new File(this.activity.getFilesDir() + File.separator + "diy.xml"));
      AppUtils.deleteFile(this.activity.appContext, "diy.xml");
      // The children of every group are flattened into one new list; a null parse leaves it empty,
      // and the groups are rebuilt either way.
      this.activity.diyChannels = new ArrayList<>();
      if (this.activity.tempGroups != null) {
        for (int group = 0; group < this.activity.tempGroups.getGroups().size(); group++) {
          for (int child = 0; child < ((ChannelEntry)this.activity.tempGroups.getGroups().get(group)).getChildren().size(); child++) {
            this.activity.diyChannels.add((ChannelEntry)((ChannelEntry)this.activity.tempGroups.getGroups().get(group)).getChildren().get(child));
          }
        }
      }
      this.activity.buildChannelGroups(false);
      // Saving the number lets the 168 case fetch the same custom list on the next config load.
      Preferences.getInstance(this.activity.appContext).put("diy_number", this.activity.diyNumber);
      break;
    }
    case 204: 
      this.activity.hideLoadingOverlay();
      break;
    case 205: 
    {
      PlayerMessage playerMessage = (PlayerMessage)message.obj;
      this.activity.updatePluginFlag(playerMessage);
      break;
    }
    case 206: 
      this.activity.releasePluginService();
      break;
    case 208: 
      break;
    case 210: 
      this.activity.initEpgService();
      break;
    case 211: 
      // Until the EPG plugin exists, this case re-posts itself every 500 ms and keeps one pending
      // copy. Once the plugin is there it sets the current channel's domain, builds the list
      // widget once under the epgWidgetReady guard, and fills the playing and next labels.
      if (this.activity.epgPlugin != null)
      {
        this.activity.epgPlugin.setEpgDomain(this.activity.currentChannel.getDomain());
        if (!this.activity.epgWidgetReady)
        {
          this.activity.epgPlugin.initListEpgWidget(this.activity.epgListView, R.layout.adapter_epg, R.id.epg_time, R.id.epg_value);
          this.activity.epgWidgetReady = true;
        }
        Logger.warning(MainActivity.TAG, "show menu epg");
        this.activity.epgPlugin.setEpg(this.activity.playingNameText, this.activity.nextNameText);
        break;
      }
      removeMessages(211);
      sendEmptyMessageDelayed(211, 500L);
      break;
    case 212: 
      if (this.activity.isP2P) {
        this.activity.videoView.setVideoURI(Uri.parse("http://127.0.0.1:8099/" + this.activity.p2pChannelName + "?auth=" + P2P.getAuth(Integer.parseInt(this.activity.p2pChannelName))));
      } else if (this.activity.isFlv) {
        this.activity.videoView.setVideoPath(this.activity.baseUrl);
      } else {
        this.activity.videoView.setVideoPath("http://127.0.0.1:" + this.activity.m3u8Client.currentPlayingPort() + "/m3u8");
      }
      break;
    default: 
      break;
    }
    // Cases that return instead of breaking skip this call.
    super.handleMessage(message);
  }
}
