/*
 * Loads two files in a chain driven by one main-looper handler. onCreate downloads the config list
 * from link1 into the files dir. CONFIG_LOADED parses it and downloads the replay list named by
 * the item at index 7. REPLAY_LOADED parses that into a P2pList and fills the list view. Each file
 * is deleted right after it is parsed. Clicking a row plays that item's URL in the VideoView, and
 * back returns to WbLivePalyer.
 */
package com.obdevan.live.tvback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.VideoView;

import com.net.http.client.Downloader;
import com.obdevan.live.Meltavel;
import com.obdevan.live.R;
import com.obdevan.live.adapter.P2pAdapter;
import com.obdevan.live.data.PlaylistItem;
import com.obdevan.live.data.PlaylistXmlParser;
import com.obdevan.live.download.AppUtils;
import com.obdevan.live.download.Logger;
import com.obdevan.live.model.ChannelList;
import com.obdevan.live.p2p.P2pList;
import com.obdevan.live.p2p.P2pXmlParser;
import com.obdevan.live.ui.WbLivePalyer;

import java.io.File;

/**
 * 电视回看：下载配置列表中第 8 项（下标 7）指向的回看列表，点选后播放
 */
public class TVBackActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = "TVBackActivity";
	/**
	 * Message codes that Downloader sends back; LOAD_FAILED matches its failure code.
	 */
	private static final int CONFIG_LOADED = 168;
	private static final int REPLAY_LOADED = 182;
	private static final int LOAD_FAILED = 162;
	private static final String CONFIG_FILE = "tvback_data.xml";
	private static final String REPLAY_FILE = "tvback_ptop.xml";
	private ListView listView = null;
	private VideoView videoView = null;
	private P2pList replayList = null;

	/**
	 * Bound to the main looper, so Downloader can send from worker threads while parsing and
	 * adapter changes run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONFIG_LOADED:
				ChannelList config = new PlaylistXmlParser().parse(new File(getFilesDir(), CONFIG_FILE));
				AppUtils.deleteFile(TVBackActivity.this, CONFIG_FILE);
				// Needs at least eight entries; a failed parse or a shorter list logs and ends the
				// chain.
				if (config != null && config.getList().size() > 7)
					download(((PlaylistItem) config.getList().get(7)).getValue(), REPLAY_FILE, REPLAY_LOADED);
				else
					Logger.error(TAG, "config list has no replay address");
				break;
			case REPLAY_LOADED:
				replayList = new P2pXmlParser().parseFile(new File(getFilesDir(), REPLAY_FILE));
				AppUtils.deleteFile(TVBackActivity.this, REPLAY_FILE);
				// A null parse leaves the list empty.
				if (replayList != null) {
					listView.setAdapter(new P2pAdapter(TVBackActivity.this, replayList.getItems()));
					listView.requestFocus();
				}
				break;
			case LOAD_FAILED:
				Logger.error(TAG, "replay list download failed");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvback);
		listView = (ListView) findViewById(R.id.tvback_list);
		videoView = (VideoView) findViewById(R.id.tvback_video);
		listView.setOnItemClickListener(this);
		download(Meltavel.getLink1(this), CONFIG_FILE, CONFIG_LOADED);
	}

	/**
	 * Each download runs on a thread of its own because Downloader blocks; the outcome comes back
	 * as message what, or LOAD_FAILED.
	 */
	private void download(final String url, final String fileName, final int what) {
		new Thread() {
			@Override
			public void run() {
				new Downloader(handler).download(getFilesDir() + File.separator + fileName, url, getApplicationContext(), what);
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stops the current stream before switching, so the old one does not keep playing.
		if (videoView.isPlaying())
			videoView.stopPlayback();
		videoView.setVideoURI(Uri.parse(replayList.getUrl(position)));
		videoView.start();
	}

	@Override
	public void onBackPressed() {
		videoView.stopPlayback();
		Intent intent = new Intent(this, WbLivePalyer.class);
		intent.putExtra("tvBack", "tvBack");
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The BACK key goes through onBackPressed as well, so both paths stop playback and reopen
		// the player.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
