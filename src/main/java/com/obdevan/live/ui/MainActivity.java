/*
 * Runs a full-screen live TV player. Channels come from a downloaded data.xml and are grouped by
 * category, with a favourites group in front and a user-defined group from a text file at the end.
 * The selected source of a channel plays either through the P2P engine, for "wpp2p:" links, or
 * through a play plugin on a background thread. Remote keys, touch swipes and a settings dialog
 * drive the shared indices classIndex, programIndex and sourceIndex, which playCurrentChannel
 * turns into playback. Timeouts and plugin work travel as numbered messages on mainHandler,
 * delayHandler and menuHandler. loadChannelList has to run before any play or key navigation,
 * because those index straight into channelGroups.
 */
package com.obdevan.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.forcetech.android.ForceTV;
import com.letv.pp.service.Letv1011;
import com.letv.pp.service.Letv1024;
import com.letv.pp.service.Letv1036;
import com.lisen.Encoder;
import com.player.watch.core.PlaybackMonitor;
import com.player.watch.core.PlaybackMonitorThread;
import com.umeng.analytics.f_2;
import com.obdevan.live.R;
import com.obdevan.live.Meltavel;
import com.obdevan.live.adapter.ClassListAdapter;
import com.obdevan.live.adapter.MenuListAdapter;
import com.obdevan.live.adapter.ProgramListAdapter;
import com.obdevan.live.bean.FavoriteEntry;
import com.obdevan.live.bean.PlayerMessage;
import com.obdevan.live.download.AppUtils;
import com.obdevan.live.download.Constants;
import com.obdevan.live.download.DownloadManager;
import com.obdevan.live.download.LinkHelper;
import com.obdevan.live.download.Logger;
import com.obdevan.live.download.PluginLoader;
import com.obdevan.live.download.Preferences;
import com.obdevan.live.download.UpdateDialog;
import com.obdevan.live.link.PlayUrlResolver;
import com.obdevan.live.model.ChannelEntry;
import com.obdevan.live.model.ChannelGroup;
import com.obdevan.live.model.ChannelList;
import com.obdevan.live.model.ChannelParser;
import com.obdevan.live.adapter.P2pAdapter;
import com.obdevan.live.p2p.P2pList;
import com.obdevan.live.server.HttpProxyServer;
import com.obdevan.live.service.PlugsService;
import com.obdevan.live.task.DebugTags;
import com.obdevan.live.task.P2pInitThread;
import com.obdevan.live.task.PollingThread;
import com.obdevan.live.tvback.TVBackActivity;
import com.meltavel.interfaces.IBack;
import com.meltavel.live.parser.IPlay;
import com.meltavel.plugs.IEpg;
import com.meltavel.recommend.RecommendDialogBuilder;
import com.wp.P2P;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import tv.bd2.m3u8client.M3u8Preloader;

/**
 * Implements the click and selection listeners itself, so the class, program and EPG lists and the
 * quit buttons all report back to this activity. Each handler tells the source apart by view id.
 */
@SuppressWarnings("unused")
public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Digits typed on the remote, appended as text by appendChannelNumber and shown in
	 * programNumText. It is static, so it is shared by every instance.
	 */
	public static String channelNumberInput = "";
	/**
	 * Multiplied by 1000 in playChannel to give p2pDelayMs, so 3.0 delays message 214 by 3000 ms
	 * after a P2P channel switch.
	 */
	static double switchDelaySeconds = 3.0;

	private TextView currentTitleText;
	TextView playingNameText;
	LinearLayout epgLayout;
	P2pList replayList;
	P2pAdapter replayAdapter;
	int replayIndex;
	RelativeLayout loadBackground;
	private ImageView loadingView;
	private AnimationDrawable loadingAnimation;
	private ListView classListView;
	private ListView programListView;
	TextView msgText;
	/**
	 * Selected row of the buffer-delay submenu, 0 to 4. Adding 4 maps it onto cases 4 to 8 of
	 * applyScreenOption and of the switch in initViews.
	 */
	private int epgSizeFlag;
	private Display display;
	TextView programNumText = null;
	AutoScrollTextView newsTicker = null;
	private View leftLayout = null;
	ProgressDialog progressDialog = null;
	/**
	 * After buildChannelGroups(true), index 0 holds favourites, the last index holds the
	 * user-defined channels, and the parsed categories sit in between.
	 */
	ChannelGroup channelGroups = null;
	int classIndex = 0;
	int programIndex = 0;
	int sourceIndex = 0;
	/**
	 * Channel being played or highlighted. Its children are the alternative sources, each with its
	 * own url and type.
	 */
	ChannelEntry currentChannel = null;
	ChannelEntry lastFavorite = null;
	String diyNumber = "";
	ChannelGroup tempGroups = null;
	/**
	 * One ChannelEntry per group name read by loadDiyFile, each holding its urls as children. It
	 * is set to null when loading throws.
	 */
	ArrayList diyChannels = new ArrayList<>();
	private boolean diyLoaded = false;
	private String diyFolderName = "obdevan";
	// 自定义地址
	String diyFileName = "userdiy.txt";
	ChannelList itemList = new ChannelList();
	ChannelList configList = null;
	String pendingText = "";
	private AudioManager audioManager = null;
	long newsInterval = 0L;
	boolean keepScreenOn = true;
	TextView nextNameText = null;
	/**
	 * Set to "init", "up" or "down" before channel navigation. The key handlers clear it once they
	 * have used it.
	 */
	private String pendingDirection = "";
	private Dialog quitDialog = null;
	private Button favorButton = null;
	private Button quitYesButton = null;
	private Button quitNoButton = null;
	TextView currentSourceText = null;
	TextView totalSourceText = null;
	// 换源标志
	private boolean switchPending = false;
	private boolean nextPending = false;
	private boolean prevPending = false;
	private ProgressBar progressBar = null;
	private LinearLayout progressLayout = null;
	TextView loadSpeedText = null;
	Dialog menuDialog = null;
	private TextView hintText = null;
	private int startIndex = 0;
	/**
	 * Row of the aspect submenu: 0 and 1 are fixed sizes, and 2, the default, uses the full
	 * display size.
	 */
	private int screenSize = 2;
	String toastMessage = null;
	ToastHelper toaster = null;
	TextView statusText = null;
	String newsText = "";
	/**
	 * favorites and favoriteSources are parallel lists: entry i of one describes entry i of the
	 * other, so both are added to and removed from together.
	 */
	ArrayList favorites = new ArrayList<>();
	ArrayList favoriteSources = new ArrayList<>();
	/**
	 * Index of the last deleted favourite. 10000 lies beyond any real index, so the first deletion
	 * is never blocked.
	 */
	private int deletedIndex = 10000;
	/**
	 * Index 0 means off and 1 means on. startIndex + 10 selects the matching toast in
	 * showMenuHint.
	 */
	private String[] switchOptions = { "关闭", "打开" };
	private TextView versionText = null;
	TextView netSpeedText = null;
	String netSpeedInfo = null;
	FrameLayout maskedLayout = null;
	ImageView maskedPic = null;
	TextView maskedName = null;
	FrameLayout cacheLayout = null;
	ImageView cachePic = null;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	int favorGroupIndex = 0;
	int favorProgramIndex = 0;
	boolean autoPlay = true;
	Context appContext = null;
	PluginLoader pluginController = null;
	IPlay player = null;
	private IBack backPlugin = null;
	IEpg epgPlugin = null;
	VideoView videoView = null;
	private Meltavel meltavelCore = new Meltavel();
	private Dialog pluginDialog = null;
	BitmapDrawable netPicDrawable = null;
	/**
	 * When true, setLoadingVisible hands loading display to delayHandler with messages 201 and 202
	 * instead of toggling the progress views itself.
	 */
	private boolean hasPluginFeed = false;
	ArrayList pluginList = new ArrayList<>();
	private DownloadManager downloadManager = null;
	/**
	 * With startTime, keeps the splash up at least this many milliseconds; loadChannelList delays
	 * hiding it through message 204.
	 */
	int minRefreshMs = 0;
	long startTime = 0L;
	/**
	 * When set, the back key shows the plugin exit dialog instead of the plain quit dialog.
	 */
	boolean pluginLoaded = false;
	/**
	 * Counts calls made while the back plugin is still missing; after three, showPluginDialog
	 * stops re-posting message 177.
	 */
	private int pluginRetryCount = 0;
	String pluginSwitchFlag = "false";
	final String shafaUrl;
	String cctvUrl;
	private String proxyUrl;
	private ImageView arrowView;
	ListView epgListView;
	private String serverIp;
	private String userAgent;
	private Letv1011 letv1011Service;
	private Letv1024 letv1024Service;
	private Letv1036 letv1036Service;
	LinearLayout bottomAdLayout;
	M3u8Preloader m3u8Client;
	boolean autoRefresh;
	PlayUrlResolver urlResolver;
	ChannelGroup favorGroups;
	private ChannelEntry prevChannel;
	private ChannelEntry nextChannel;
	Handler mainHandler;
	boolean resumeFlag;
	boolean epgWidgetReady;
	Handler delayHandler;
	int retryTimes;
	private Thread watchThread;
	private String errorTag;
	// p2p
	boolean isP2PPlaying;
	String playUrl;
	boolean isP2P;
	String p2pProtocol;
	String p2pHost;
	String p2pPort;
	String p2pChannelName;
	/**
	 * -100 means no P2P channel is active. onDestroy stops a channel only for ids of 0 and above.
	 */
	int p2pChannelId;
	private int p2pDelayMs;
	String baseUrl;
	/**
	 * errorCount and stallCount are reset to 0 by playChannel on every channel start.
	 */
	int errorCount;
	int stallCount;
	private String tvPath;
	String usbPath;
	boolean isFlv;
	boolean hqgwLink;
	/**
	 * 内置网页服务器
	 */
	HttpProxyServer httpServer;
	private Thread playThread;
	HashMap proxyHeaders;
	/**
	 * Delay in milliseconds before message 163 fires after playCurrentChannel.
	 */
	int loadTimeout;
	/**
	 * Carries message 2, which closes the settings menu 6 s after scheduleMenuHide.
	 */
	private Handler menuHandler;
	Runnable refreshTask;
	/**
	 * Touch coordinates set on ACTION_DOWN and compared on ACTION_UP to tell taps from swipes. All
	 * are zeroed after each ACTION_UP.
	 */
	private float downX;
	private float downY;
	private float lastX;
	private float prevX;
	private float prevY;
	private float lastY;
	private ChannelType focusState;
	private TextView menuTitleText;
	ListView menuGroupList;
	private ListView menuSubList;
	/**
	 * Order matches the cases of handleMenuItem: 0 replay, 1 favourite, 2 aspect, 3 preview delay,
	 * 4 autostart, 5 custom, 6 recommendations.
	 */
	private String[] menuTitles;
	AdapterView.OnItemSelectedListener menuSelectListener;
	AdapterView.OnItemClickListener menuClickListener;
	private String recommendApp;
	private Dialog recommendDialog;
	private RecommendDialogBuilder recommendBuilder;
	boolean canRefresh;
	int lastPosition;

	public MainActivity() {
		shafaUrl = "http://diy.example/chajian/shafa/shafa.xml";
		cctvUrl = "http://stream.example/hlive1588/";
		proxyUrl = "http://diy.example/chajian/proxy/proxyLink.xml";
		arrowView = null;
		epgListView = null;
		serverIp = "203.0.113.10";
		userAgent = "";
		letv1011Service = null;
		letv1024Service = null;
		letv1036Service = null;
		bottomAdLayout = null;
		m3u8Client = null;
		autoRefresh = true;
		urlResolver = null;
		favorGroups = null;
		// 上一台
		prevChannel = null;
		nextChannel = null;
		// The handlers and listeners are built here with a reference to this activity, so messages
		// posted before onCreate finishes still reach its fields.
		mainHandler = new PlayerMessageHandler2(this);
		resumeFlag = true;
		epgWidgetReady = false;
		delayHandler = new PlaybackHandler(this);
		retryTimes = 0;
		watchThread = null;
		errorTag = "erro";
		isP2PPlaying = false;
		playUrl = null;
		isP2P = false;
		p2pProtocol = null;
		p2pHost = null;
		p2pPort = null;
		p2pChannelName = null;
		p2pChannelId = -100;
		p2pDelayMs = 0;
		baseUrl = "http://meltavel";
		errorCount = 0;
		stallCount = 0;
		tvPath = null;
		usbPath = null;
		isFlv = false;
		hqgwLink = false;
		httpServer = null;
		playThread = null;
		proxyHeaders = null;
		// 15 * 1000 = 15000 ms, the wait before message 163 after a channel change.
		loadTimeout = 15 * 1000;
		menuHandler = new MenuHandler2(this);
		refreshTask = new FavoriteLoader2(this);
		downX = 0.0F;
		downY = 0.0F;
		lastX = 0.0F;
		prevX = 0.0F;
		prevY = 0.0F;
		lastY = 0.0F;
		focusState = null;
		menuTitleText = null;
		menuGroupList = null;
		menuSubList = null;
		menuTitles = (new String[] { "电视回看", "收藏频道", "画面比例", "预告显示", "开机自启", "自定义",
				"热门推荐" });
		menuSelectListener = new SpinnerSelectListener2(this);
		menuClickListener = new WheelItemClickListener2(this);
		recommendApp = null;
		recommendDialog = null;
		recommendBuilder = null;
		canRefresh = true;
		lastPosition = -100;
	}

	/**
	 * 重置频道路线状态
	 */
	final void resetSwitchFlags() {
		// Clearing all three flags means the next playCurrentChannel keeps sourceIndex as it is.
		switchPending = false;
		prevPending = false;
		nextPending = false;
	}

	/**
	 * 播放频道路线
	 * 
	 * @param key
	 *            上一条:1 下一条:2
	 */
	void switchSource(int key) {

		// Wraps around both ends. With 3 sources, key 1 at index 0 gives 2, and key 2 at index 2
		// gives 0. Other keys leave the index alone but still show the toast.
		switch (key) {
		case 1:
			if (sourceIndex == 0) {
				sourceIndex = currentChannel.getChildren().size() - 1;
			} else {
				sourceIndex -= 1;
			}

			break;
		case 2:
			if (sourceIndex == currentChannel.getChildren().size() - 1) {
				sourceIndex = 0;
			} else {
				sourceIndex += 1;
			}

			break;
		default:
			break;
		}

		// The toast shows the source number 1-based, so index 0 appears as 1.
		toastMessage = (getString(R.string.source_next) + (sourceIndex + 1));

		toaster.show(toastMessage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initViews later reads preferences and views, and needs pluginController
		// and downloadManager to exist first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_lives);
		appContext = this;
		AppUtils.logSignatureHash(appContext);
		AppUtils.deleteUpdateApk(appContext);
		f_2.d(this);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		try {
			// A constructor failure is only logged, leaving m3u8Client null.
			m3u8Client = new M3u8Preloader(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlResolver = new PlayUrlResolver();
		new ServerAddressFetcher(this).start();

		new UpdateManager(this).checkNetworkAndUpdate();

		pluginController = new PluginLoader(appContext);

		// The download manager gets mainHandler so its results come back as messages on the UI
		// thread.
		downloadManager = new DownloadManager(this, mainHandler);
		// Both branches reach initViews. Without a network, a toast and an update dialog are shown
		// first and no sync tasks start.
		if (downloadManager.isNetworkAvailable()) {
			downloadManager.startSyncTasks();
			initViews();
		} else {
			Toast.makeText(appContext, "net link erro", Toast.LENGTH_LONG)
					.show();
			new UpdateDialog(new Constants(), appContext).show();
			initViews();
		}
		new P2pInitThread(new DebugTags(), appContext).start();

		// Runs in the background next to the P2P init thread; RepeatConnectChecker is the work it
		// repeats.
		new PollingThread(new DebugTags(), new RepeatConnectChecker(this))
				.start();
	}

	/**
	 * 初始化数据
	 */
	private void initViews() {
		// The stored "epg_time" (default 6) is used only when epgSizeFlag falls outside 0 to 4;
		// otherwise the switch below overrides it.
		Config.retryLimit = Preferences.getInstance(appContext).getInt("epg_time", 6);

		classIndex = Preferences.getInstance(appContext).getInt("class_type", 0);
		programIndex = Preferences.getInstance(appContext).getInt("program_type", 0);
		screenSize = Preferences.getInstance(appContext).getInt("screen_size", 2);
		epgSizeFlag = Preferences.getInstance(appContext).getInt("epg_size_flag", 0);
		startIndex = Preferences.getInstance(appContext).getInt("start_flag", 0);

		// Same mapping as applyScreenOption cases 4 to 8. For example, epgSizeFlag 1 gives case 5
		// and a limit of 3 seconds.
		switch (epgSizeFlag + 4) {
		case 4:
			Config.retryLimit = 5;
			break;
		case 5:
			Config.retryLimit = 3;
			break;
		case 6:
			Config.retryLimit = 6;
			break;
		case 7:
			Config.retryLimit = 10;
			break;
		case 8:
			Config.retryLimit = 15;
			break;
		default:
			break;
		}

		netSpeedText = ((TextView) findViewById(R.id.current_net_speed));
		versionText = ((TextView) findViewById(R.id.current_versionnn));

		newsTicker = (AutoScrollTextView) findViewById(R.id.program_news);
		newsTicker.init(getWindowManager());
		loadBackground = (RelativeLayout) findViewById(R.id.show_load_bg);
		maskedLayout = (FrameLayout) findViewById(R.id.maked_framelayout);
		maskedName = (TextView) findViewById(R.id.maked_tv_name);
		maskedPic = (ImageView) findViewById(R.id.maked_tv_pic);
		cachePic = (ImageView) findViewById(R.id.cache_pic);
		cacheLayout = (FrameLayout) findViewById(R.id.cache_frame);
		loadingView = (ImageView) findViewById(R.id.loading_fram_view);
		// The frame animation must be set as the background before getBackground can return it as
		// an AnimationDrawable.
		loadingView.setBackgroundResource(R.anim.loading_anim);
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
		videoView = (VideoView) findViewById(R.id.vv);
		arrowView = (ImageView) findViewById(R.id.arrowView);

		classListView = (ListView) findViewById(R.id.classList);
		programListView = (ListView) findViewById(R.id.programList);
		epgListView = (ListView) findViewById(R.id.epgList);

		programNumText = (TextView) findViewById(R.id.program_num);
		leftLayout = findViewById(R.id.left_layout);
		epgLayout = (LinearLayout) findViewById(R.id.epg_layout);

		currentTitleText = (TextView) findViewById(R.id.current_tv_title);
		playingNameText = (TextView) findViewById(R.id.playing_tv_name);
		nextNameText = (TextView) findViewById(R.id.next_tv_name);

		classListView.setOnItemClickListener(this);
		classListView.setOnItemSelectedListener(this);
		programListView.setOnItemClickListener(this);
		programListView.setOnItemSelectedListener(this);
		epgListView.setOnItemClickListener(this);
		epgListView.setOnItemSelectedListener(this);

		currentSourceText = (TextView) findViewById(R.id.current_source);
		totalSourceText = (TextView) findViewById(R.id.total_source);
		// 换台进度条
		progressBar = (ProgressBar) findViewById(R.id.progress_img);
		progressLayout = (LinearLayout) findViewById(R.id.progressBar);
		loadSpeedText = (TextView) findViewById(R.id.load_speed);

		// 底部广告层
		bottomAdLayout = (LinearLayout) findViewById(R.id.bottom_guanggao);

		// 获取屏幕对象
		display = getWindowManager().getDefaultDisplay();
		// Display width and height are stored so applyScreenOption case 2 can size the video to
		// the full screen.
		Config.selectedAspect = display.getWidth();
		Config.selectedDelay = display.getHeight();
		// 启动toast提示类
		toaster = new ToastHelper(this);

		lastFavorite = new ChannelEntry();
		// 保持屏幕常亮
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen from sleeping while the player runs; onDestroy releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "tag");
		wakeLock.acquire();

		// 设置程序版本
		versionText.setText((new StringBuilder())
				.append(getString(R.string.version))
				.append(AppUtils.getVersionName(appContext)).toString());

		loadBackground.setVisibility(View.VISIBLE);
		versionText.setVisibility(View.VISIBLE);
		netSpeedText.setVisibility(View.VISIBLE);

		// 监听tv back传回来的状态
		String tvBackFlag = getIntent().getStringExtra("tvBack");
		// When started from the replay screen with the "tvBack" extra, the splash background and
		// version text are hidden at once.
		if (tvBackFlag != null && tvBackFlag.equals("tvBack")) {
			loadBackground.setVisibility(View.GONE);
			versionText.setVisibility(View.GONE);

		}

		// 菜单弹出框
		initMenuDialog();

		// 启动内置服务器
		startHttpServer();
		// 应用推荐标志
		recommendApp = Preferences.getInstance(appContext).getString(
				"apprecommend_flag", null);

	}

	/**
	 * 扫描自定义文件
	 * 
	 * @param file
	 *            自定义文件
	 */
	void scanDiyFiles(File file) {

		// Walks directories depth-first. Inside a folder named diyFolderName it stops descending
		// and loads diyFileName from it with saving on; plain files are ignored.
		if (file.isDirectory()) {
			if (!file.getName().equals(diyFolderName)) {
				for (File fileChild : file.listFiles()) {
					scanDiyFiles(fileChild);
				}
			} else {
				File fileFinal = new File(file.getPath() + File.separator
						+ diyFileName);

				loadDiyFile(fileFinal, true);
			}
		}
	}

	/**
	 * 加载自定义文件
	 * 
	 * @param file
	 *            自定义文件
	 * @param isSave
	 *            是否保存到本地
	 */
	void loadDiyFile(File file, boolean isSave) {
		// Each line is "group,url". Consecutive lines with the same group add sources to one
		// entry, so "A,u1", "A,u2", "B,u3" gives A (id 1, two sources) and B (id 2, one source).
		// Lines that do not split into exactly two fields are skipped.
		if (file.exists()) {
			try {
				FileInputStream inputStream = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				// Replaces the previous list, so a second load does not merge with the first.
				diyChannels = new ArrayList();
				String diyGroup = "";
				String saveDiyFile = "";
				int m = 0;
				ChannelEntry diyLive1;
				ChannelEntry diyLive = null;
				String readLine;
				while (true) {
					readLine = br.readLine();
					if (readLine == null) {
						break;
					}
					// Every line is kept for the saved copy, including lines skipped by the
					// parser.
					saveDiyFile = (new StringBuilder()).append(saveDiyFile)
							.append(readLine).append("\n").toString();
					String[] saveSrr = readLine.split(",");
					if (saveSrr.length == 2) {
						if (!saveSrr[0].equals(diyGroup)) {
							// A new group name closes the entry being built before a fresh one
							// starts.
							if (diyLive != null && diyChannels != null) {
								diyChannels.add(diyLive);
							}
							diyLive = new ChannelEntry();
							m += 1;
							diyLive.setId(m);
							diyLive.setName(saveSrr[0]);
							diyLive1 = new ChannelEntry();
							diyLive1.setUrl(saveSrr[1]);
							diyLive.getChildren().add(diyLive1);
							diyGroup = saveSrr[0];
						} else if (diyLive != null) {
							diyLive1 = new ChannelEntry();
							diyLive1.setUrl(saveSrr[1]);
							diyLive.getChildren().add(diyLive1);
						}
					}
				}
				// The loop ends without closing the last entry, so it is added here.
				if (diyLive != null && diyChannels != null) {
					diyChannels.add(diyLive);
				}
				inputStream.close();
				// A copy goes to the app's files directory only when asked and when the text is
				// longer than 10 characters.
				if (isSave && saveDiyFile.length() > 10) {
					FileOutputStream saveTempFile = new FileOutputStream(
							getFilesDir() + File.separator + diyFileName);
					saveTempFile.write(saveDiyFile.getBytes());
					saveTempFile.flush();
					saveTempFile.close();
				}
				Toast.makeText(this, "本地自定义成功", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				// After a failure diyChannels is null, and buildChannelGroups then gives the
				// custom group null children.
				diyChannels = null;
				Toast.makeText(this, "本地自定义失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "您的自定义文件不存在 ", Toast.LENGTH_SHORT).show();
		}
	}

	void buildChannelGroups(boolean isCreate) {

		// With isCreate true, the parsed groups are wrapped as [favourites, parsed..., custom].
		// For example, 3 parsed groups become 5, with favourites at 0 and custom at 4.
		favorGroups = new ChannelGroup();

		if (isCreate) {
			ChannelEntry favorLive = new ChannelEntry();
			favorLive.setChildren(favorites);
			favorLive.setTitle(getString(R.string.favor_channel));
			favorGroups.getGroups().add(favorLive);

			for (int i = 0; i < channelGroups.getGroups().size(); i++) {
				favorGroups.getGroups().add(
						(ChannelEntry) channelGroups.getGroups().get(i));
			}

			ChannelEntry diyLive = new ChannelEntry();
			diyLive.setChildren(diyChannels);
			diyLive.setTitle(getString(R.string.diy_channel));
			favorGroups.getGroups().add(diyLive);
			channelGroups = favorGroups;
		} else {
			// With isCreate false, only the first and last slots are replaced, so they pick up the
			// current favorites and diyChannels lists and every other index stays put.
			if (channelGroups != null && channelGroups.getGroups().size() > 0) {
				ChannelEntry favorLive = new ChannelEntry();
				favorLive.setChildren(favorites);
				favorLive.setTitle(getString(R.string.favor_channel));
				channelGroups.getGroups().set(0, favorLive);

				ChannelEntry diyLive = new ChannelEntry();
				diyLive.setChildren(diyChannels);
				diyLive.setTitle(getString(R.string.diy_channel));
				channelGroups.getGroups().set(
						channelGroups.getGroups().size() - 1, diyLive);
			}

		}
	}

	/**
	 * 跳转频道
	 * 
	 * @param keyIndex
	 */
	final void jumpToChannel(int keyIndex) {
		// Treats keyIndex as a 1-based channel number counted across groups from index 1, skipping
		// favourites. With groups of 10 and 20, number 15 becomes 5 in group 2, so programIndex is
		// 4.
		int index = 1;
		// 换频道
		while (keyIndex > ((ChannelEntry) channelGroups.getGroups().get(index))
				.getChildren().size()) {

			keyIndex -= ((ChannelEntry) channelGroups.getGroups().get(index))
					.getChildren().size();
			index++;

			// Returns without playing when the number exceeds all channels in the remaining
			// groups.
			if (index >= channelGroups.getGroups().size()) {
				return;
			}
		}
		classIndex = index;

		// Number 0 is taken as the first channel of the group found.
		if (keyIndex == 0) {
			programIndex = 0;
		} else {
			programIndex = (keyIndex - 1);
		}
		// 切换
		if (classIndex >= channelGroups.getGroups().size()
				|| programIndex >= ((ChannelEntry) channelGroups.getGroups()
						.get(classIndex)).getChildren().size()) {
			return;
		}
		currentChannel = (ChannelEntry) ((ChannelEntry) channelGroups
				.getGroups().get(classIndex)).getChildren().get(programIndex);
		// The current source number is kept when the new channel has that many sources; otherwise
		// it goes back to the first.
		if (sourceIndex > currentChannel.getChildren().size() - 1) {
			sourceIndex = 0;
		}
		playCurrentChannel();
	}

	/**
	 * 按分类和频道播放
	 * 
	 * @param position
	 */
	private void playChannel(int position) {

		// Resets per-channel state so counters and the url from the previous channel do not carry
		// over.
		baseUrl = "http://meltavel";
		canRefresh = true;
		errorCount = 0;
		stallCount = 0;
		playUrl = null;
		currentTitleText.setText(currentChannel.getName());
		// 设置预告
		if (currentChannel.getEpgKey() != null && !currentChannel.getEpgKey().equals("")) {
			mainHandler.sendEmptyMessage(211);
		} else {
			playingNameText.setText("暂无预告");
			nextNameText.setText("暂无预告");
		}
		// 检查播放链接合法性
		if (currentChannel.getChildren().size() == 0) {
			playUrl = "http://meltavel";
		} else {
			// A source index past the end falls back to the first source.
			if (position > currentChannel.getChildren().size() - 1) {
				position = 0;
			}
			playUrl = ((ChannelEntry) currentChannel.getChildren().get(position))
					.getUrl();
			if (!((ChannelEntry) currentChannel.getChildren().get(position))
					.getType().equals("flv")) {
				isFlv = false;
			} else {
				isFlv = true;
			}
		}

		// Drops a pending 214 from an earlier P2P switch so it cannot fire after this channel
		// change.
		delayHandler.removeMessages(214);
		String[] saveSrr = playUrl.split(":");

		// A "wpp2p:" url carries an encoded part that Encoder turns into at least four
		// dash-separated fields: protocol, host, port and channel name.
		if (saveSrr.length > 1 && saveSrr[0].equals("wpp2p")) {
			String channelInfo = Encoder.getDecode(saveSrr[1]);
			String[] channelSrr = channelInfo.split("-");
			if (channelSrr.length > 3) {
				p2pProtocol = channelSrr[0];
				p2pHost = channelSrr[1];
				p2pPort = channelSrr[2];
				p2pChannelName = channelSrr[3];
				try {
					P2P.switchChannel(Integer.parseInt(p2pChannelName),
							(new StringBuilder())
									.append(p2pProtocol)
									.append("://")
									.append(p2pHost)
									.append(":")
									.append(p2pPort)
									.append("/")
									.append(p2pChannelName)
									.toString());

					p2pDelayMs = (int) (switchDelaySeconds * 1000);
					p2pChannelId = Integer.parseInt(p2pChannelName);
					// Message 214 follows after p2pDelayMs, 3000 ms by default, once the P2P
					// engine has had time to switch.
					delayHandler.sendEmptyMessageDelayed(214, p2pDelayMs);
				} catch (Exception e) {

				}

				// Set even when parsing the channel name threw, in which case no 214 is scheduled.
				isP2P = true;
			}
		} else {
			isP2P = false;
			isP2PPlaying = false;
			p2pChannelId = -100;
			// Without a loaded play plugin, message 196 goes to delayHandler; otherwise any
			// running play thread is interrupted before a new one starts for this channel.
			if (player == null) {
				delayHandler.sendEmptyMessage(196);
			} else {
				if (playThread != null && playThread.isAlive()) {
					try {
						playThread.interrupt();
					} catch (Exception e) {
						Logger.error(TAG, (new StringBuilder("thread interrupt--"))
								.append(e.getMessage()).toString());
					}
				}

				playThread = new ChannelPlayThread(this);
				playThread.start();
			}
		}
	}

	/**
	 * 播放当前选中频道
	 */
	final void playCurrentChannel() {
		// Shows the loading indicator and cancels the pending 163 and 173 timeouts before indices
		// change.
		setLoadingVisible(0);
		mainHandler.removeMessages(163);
		mainHandler.removeMessages(173);
		// 检查索引是否合法
		if (classIndex > channelGroups.getGroups().size() - 1) {
			classIndex = 1;

		}

		if (programIndex > ((ChannelEntry) channelGroups.getGroups().get(classIndex))
				.getChildren().size() - 1) {
			programIndex = 0;
		}

		// 设置前一个频道
		if (programIndex - 1 < 0) {
			prevChannel = null;
		} else {
			prevChannel = (ChannelEntry) ((ChannelEntry) channelGroups
					.getGroups().get(classIndex)).getChildren()
					.get(programIndex - 1);
		}

		currentChannel = (ChannelEntry) ((ChannelEntry) channelGroups
				.getGroups().get(classIndex)).getChildren().get(programIndex);

		if (programIndex + 1 > ((ChannelEntry) channelGroups.getGroups()
				.get(classIndex)).getChildren().size() - 1) {
			nextChannel = null;
		} else {
			nextChannel = (ChannelEntry) ((ChannelEntry) channelGroups
					.getGroups().get(classIndex)).getChildren()
					.get(programIndex + 1);
		}

		// 换源
		if (switchPending) {
			// A pending source switch is used once: the flags are cleared before switchSource, so
			// a later replay keeps the chosen source.
			if (prevPending) {
				switchPending = false;
				prevPending = false;
				nextPending = false;
				// 上一源
				switchSource(1);
			}

			if (nextPending) {
				switchPending = false;
				prevPending = false;
				nextPending = false;
				switchSource(2);
			}
		}
		// 播放频道
		playChannel(sourceIndex);
		currentSourceText.setText("" + (sourceIndex + 1));
		totalSourceText.setText("" + currentChannel.getChildren().size());
		mainHandler.removeMessages(163);
		programNumText.setText(channelNumberInput);
		// The pending 163 message is replaced, so it fires loadTimeout (15 s) after the
		// latest channel change.
		mainHandler.sendEmptyMessageDelayed(163, loadTimeout);
	}

	/**
	 * 设置加载进度条显示
	 * 
	 * @param flag
	 *            0：显示进度条 1；隐藏进度条
	 */
	final void setLoadingVisible(int flag) {
		// There are three modes: with a plugin feed, delayHandler gets 201 (show) or 202 (hide);
		// while the splash is up, only the EPG layout is hidden; otherwise the progress views are
		// toggled here.
		if (hasPluginFeed) {
			if (flag == 0) {
				delayHandler.sendEmptyMessage(201);
			}
			if (flag == 1) {
				delayHandler.sendEmptyMessage(202);
			}
		} else if (loadBackground.getVisibility() == View.VISIBLE) {
			epgLayout.setVisibility(View.INVISIBLE);
		} else {
			if (flag == 0) {
				// Hides the channel pane only when the progress views are first shown, so a
				// repeated flag 0 does not replay its animation.
				if (progressLayout.getVisibility() == View.INVISIBLE
						|| progressLayout.getVisibility() == View.GONE) {
					progressLayout.setVisibility(View.VISIBLE);
					loadSpeedText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					hideChannelPane();
				}
				epgLayout.setVisibility(View.VISIBLE);
			}

			if (flag == 1) {
				progressLayout.setVisibility(View.INVISIBLE);
				loadSpeedText.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);

				// Replaces any pending 181 so it fires retryLimit seconds after the latest hide. A
				// limit of 6 gives 6000 ms.
				delayHandler.removeMessages(181);
				delayHandler.sendEmptyMessageDelayed(181,
						Config.retryLimit * 1000);

				progressLayout.getVisibility();
			}
		}
	}

	final void loadChannelList() {
		// Parses the downloaded data.xml from the files directory and then deletes it.
		channelGroups = new ChannelParser().parse(new File(getFilesDir()
				+ File.separator + "data.xml"));
		// 删除缓存文件
		AppUtils.deleteFile(appContext, "data.xml");
		urlResolver.init(appContext);
		buildChannelGroups(true);
		autoRefresh = true;
		// Prepared and error listeners are attached only once a channel list exists to play from.
		videoView
				.setOnPreparedListener(new PlaybackPreparedListener(this));
		videoView.setOnErrorListener(new PlaybackErrorListener(this));

		applyScreenOption(screenSize);

		// A saved group of 0 (favourites) or past the end goes back to the first channel of group
		// 1.
		if (classIndex >= channelGroups.getGroups().size() || classIndex == 0) {
			classIndex = 1;
			programIndex = 0;
		}

		if (programIndex >= ((ChannelEntry) channelGroups.getGroups()
				.get(classIndex)).getChildren().size()) {
			classIndex = 1;
			programIndex = 0;
		}

		if (classIndex <= 0) {

			classIndex = 1;
			programIndex = 0;
		}

		// Adapters are set and playback starts only when the selected group has channels; with an
		// empty group nothing plays.
		if (((ChannelEntry) channelGroups.getGroups().get(classIndex))
				.getChildren().size() != 0) {

			currentChannel = (ChannelEntry) ((ChannelEntry) channelGroups
					.getGroups().get(classIndex)).getChildren()
					.get(programIndex);

			pendingDirection = "init";

			classListView.setAdapter(new ClassListAdapter(appContext, channelGroups
					.getGroups()));
			// 设置节目列表适配器
			programListView.setAdapter(new ProgramListAdapter(
					((ChannelEntry) channelGroups.getGroups().get(classIndex))
							.getChildren(), appContext));

			// Keeps the splash up for at least minRefreshMs. With minRefreshMs 3000 and 1200 ms
			// elapsed, message 204 hides it 1800 ms later.
			int elapsed = (int) (System.currentTimeMillis() - startTime);
			if (elapsed > minRefreshMs) {
				hideLoadingOverlay();
			} else {
				mainHandler.sendEmptyMessageDelayed(204,
						minRefreshMs - elapsed);
			}

			resetSwitchFlags();
			// 播放频道
			playCurrentChannel();
			focusState = ChannelType.CLASS;
			Logger.info(TAG,
					(new StringBuilder())
							.append("programList--")
							.append(programListView.getCount()).toString());

			updateFocusPane();

		}
	}

	/**
	 * 开机自启提示
	 * 
	 * @param menuItemIndex
	 */
	private void showMenuHint(int menuItemIndex) {

		// Only 10 and 11 set a text; any other value shows the previous toastMessage again.
		if (menuItemIndex == 10) {
			toastMessage = getString(R.string.close);
		}
		if (menuItemIndex == 11) {
			toastMessage = getString(R.string.start);
		}
		toaster.show(toastMessage);
	}

	/**
	 * 设置比例和预告显示时间
	 * 
	 * @param menuItemIndex
	 * 
	 */
	private void applyScreenOption(int menuItemIndex) {
		// One switch serves three settings through offsets: 0 to 2 are aspect rows, 4 to 8 are
		// epgSizeFlag + 4, and 10 to 11 are startIndex + 10.
		switch (menuItemIndex) {
		case 0:
			applyVideoSize(1280, 720);
			break;

		case 1:
			applyVideoSize(960, 720);
			break;

		case 2:

			// Uses the display width and height stored by initViews.
			applyVideoSize(Config.selectedAspect, Config.selectedDelay);
			break;

		case 4:
			Config.retryLimit = 5;
			break;

		case 5:
			Config.retryLimit = 3;
			break;

		case 6:
			Config.retryLimit = 6;
			break;

		case 7:
			Config.retryLimit = 10;
			break;

		case 8:
			Config.retryLimit = 15;
			break;

		case 10:
			showMenuHint(10);
			break;

		case 11:
			showMenuHint(11);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置画面比例
	 * 
	 * @param width
	 *            width
	 * @param height
	 *            height
	 */
	private void applyVideoSize(int width, int height) {
		// WindowManager.LayoutParams only carries the width and height into the
		// FrameLayout.LayoutParams copy constructor, which adds centre gravity.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;

		FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
				layoutParams);
		videoLayoutParams.gravity = Gravity.CENTER;

		videoView.setLayoutParams(videoLayoutParams);
		videoView.requestLayout();
		videoView.invalidate();

	}

	/**
	 * 菜单点击事件
	 * 
	 * @param menuItemIndex
	 *            menuItemIndex
	 * 
	 * @param isFirstLavel
	 *            isFirstLavel
	 */
	void handleMenuItem(int menuItemIndex, boolean isFirstLavel) {
		// isFirstLavel is true for a click in the main menu list, which opens the submenu, and
		// false for a click in the submenu, which applies the chosen row.
		switch (menuItemIndex) {
		case 0:

			dismissMenu();
			Intent it = new Intent();
			it.setClass(MainActivity.this, TVBackActivity.class);
			startActivity(it);

			// Opens the replay screen, then exitApp ends this activity and its process.
			exitApp();
			break;

		case 1:

			// The custom group at the last index cannot be favourited; in the favourites group at
			// 0 the click removes programIndex; anywhere else it adds.
			if (isLastClass()) {
				toastMessage = "节目暂不支持收藏功能";
				toaster.show(toastMessage);
			} else if (isFirstClass()) {
				removeFavorite(programIndex);
			} else {
				addFavorite();
			}

			// Rebuilds only the first and last slots so the favourites list shown matches the
			// change.
			buildChannelGroups(false);
			break;

		case 2:
			if (isFirstLavel) {
				switchMenuPane(false);
				menuTitleText.setText(menuTitles[menuItemIndex]);
				menuSubList.setAdapter(new MenuListAdapter(appContext,
						Config.aspectRatioNames, screenSize));

				menuSubList.setSelection(screenSize);
			} else {
				// The submenu's selected row becomes the new setting and is marked in the adapter
				// before being applied.
				screenSize = menuSubList.getSelectedItemPosition();
				((MenuListAdapter) menuSubList.getAdapter())
						.setSelectedIndex(screenSize);
				menuSubList.setSelection(screenSize);
				applyScreenOption(screenSize);
			}
			break;

		case 3:
			if (isFirstLavel) {
				switchMenuPane(false);
				menuTitleText.setText(menuTitles[menuItemIndex]);

				menuSubList.setAdapter(new MenuListAdapter(appContext,
						Config.bufferDelayNames, epgSizeFlag));
				menuSubList.setSelection(epgSizeFlag);
			} else {
				epgSizeFlag = menuSubList.getSelectedItemPosition();
				((MenuListAdapter) menuSubList.getAdapter())
						.setSelectedIndex(epgSizeFlag);
				menuSubList.setSelection(epgSizeFlag);
				// Shifted by 4 to reach the delay cases of applyScreenOption.
				applyScreenOption(epgSizeFlag + 4);
			}
			break;

		case 4:
			if (isFirstLavel) {
				switchMenuPane(false);
				menuTitleText.setText(menuTitles[menuItemIndex]);
				menuSubList.setAdapter(new MenuListAdapter(appContext,
						switchOptions, startIndex));
				menuSubList.setSelection(startIndex);// 设置默认选中项
			} else {// 第二次点击item
				// 获取开机自启动标志
				startIndex = menuSubList.getSelectedItemPosition();
				((MenuListAdapter) menuSubList.getAdapter())
						.setSelectedIndex(startIndex);
				menuSubList.setSelection(startIndex);// 设置默认选中项
				// Shifted by 10, which only shows a toast here; saveSettings stores startIndex.
				applyScreenOption(startIndex + 10);
			}
			break;

		// Opens the custom-list dialog: a number input with confirm and cancel, and two buttons
		// bound to UsbExportListener and ConfigExportListener.
		case 5:
			dismissMenu();

			Dialog diyDialog = new Dialog(MainActivity.this,
					R.style.MyStyle);
			diyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			diyDialog.setContentView(R.layout.input_diynum);

			EditText diyNumText = (EditText) diyDialog
					.findViewById(R.id.diy_number);
			Button diyYesButton = (Button) diyDialog.findViewById(R.id.diy_yes);
			Button diyNoButton = (Button) diyDialog.findViewById(R.id.diy_no);
			Button usbDiyButton = (Button) diyDialog
					.findViewById(R.id.one_key_find_usb);
			Button nativeDiyButton = (Button) diyDialog
					.findViewById(R.id.one_key_find_native);

			diyYesButton
					.setOnClickListener(new DiyNumberConfirmListener2(
							this, diyNumText, diyDialog));
			diyNoButton.setOnClickListener(new DialogDismissListener2(
					this, diyDialog));

			usbDiyButton.setOnClickListener(new UsbExportListener(this, diyDialog));
			nativeDiyButton.setOnClickListener(new ConfigExportListener(this, diyDialog));
			diyDialog.show();
			break;
		case 6:
			dismissMenu();

			// With no recommendation stored, only the toast shows.
			if (recommendApp == null) {
				toastMessage = "暂无应用推荐";
				toaster.show(toastMessage);
				break;
			}
			// The recommendation dialog is built on first use and reused afterwards.
			if (recommendDialog != null) {
				recommendDialog.show();
			} else {
				recommendBuilder = new RecommendDialogBuilder(appContext);
				recommendBuilder.init(R.drawable.ic_launcher, recommendApp,
						appContext.getPackageName(), R.style.menuDialogStyle);
				recommendDialog = recommendBuilder.create();
				recommendDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				recommendDialog.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 添加收藏
	 */
	private void addFavorite() {
		// 添加收藏信息
		FavoriteEntry favorInfo = new FavoriteEntry();
		// Favourite details come from favorGroupIndex and favorProgramIndex, which this method
		// does not set, while the duplicate check below uses currentChannel.
		favorInfo.setClassIndex(favorGroupIndex);
		favorInfo.setProgramIndex(favorProgramIndex);
		favorInfo.setName(((ChannelEntry) ((ChannelEntry) channelGroups
				.getGroups().get(favorGroupIndex)).getChildren()
				.get(favorProgramIndex)).getName());
		Logger.info(TAG,
				(new StringBuilder())
						.append("arrayListFavor--")
						.append(favorites.toString()).toString());

		Logger.info(TAG,
				(new StringBuilder()).append("mCurrentMedia--")
						.append(currentChannel).toString());

		// A channel already in favorites only shows a "favourited" toast and nothing is added.
		if (favorites.contains(currentChannel)) {
			toastMessage = (new StringBuilder()).append(
					currentChannel.getName())
					.append(getString(R.string.favor_haved)).toString();
		} else {
			lastFavorite = currentChannel;
			favorites.add(lastFavorite);
			// Both lists grow together so their indices stay parallel.
			favoriteSources.add(favorInfo);
			toastMessage = (new StringBuilder()).append(
					currentChannel.getName())
					.append(getString(R.string.favor_success)).toString();

		}
		toaster.show(toastMessage);
	}

	/**
	 * 从收藏夹中移除节目
	 * 
	 * @param index
	 */
	private void removeFavorite(int index) {
		// deletedIndex starts at 10000, so the first delete always goes ahead. Deleting the same
		// index twice in a row, while the deleted channel still plays, only shows a toast.
		if (deletedIndex == index && !favorites.contains(currentChannel)) {

			toastMessage = (new StringBuilder()).append(
					currentChannel.getName())
					.append(getString(R.string.delete_havaed)).toString();
			toaster.show(toastMessage);
		} else {

			// The same index is removed from both lists to keep them parallel.
			favorites.remove(index);
			favoriteSources.remove(index);
			toastMessage = (new StringBuilder()).append(
					currentChannel.getName())
					.append(getString(R.string.delete_success)).toString();
			deletedIndex = index;

			toaster.show(toastMessage);

		}
	}

	/**
	 * 保存收藏信息
	 */
	private void saveFavorites() {

		// Writes "class,program,name" entries joined by "#". For example, two entries give
		// "1,3,A#2,0,B". Entries with an empty name are skipped.
		StringBuilder builder = new StringBuilder();
		// Nothing is stored when the two lists differ in length.
		if (favorites.size() == favoriteSources.size()) {
			for (int i = 0; i < favorites.size(); i++) {
				FavoriteEntry entry = (FavoriteEntry) favoriteSources.get(i);
				if (!entry.getName().equals("")
						&& entry.getName() != null) {
					if (i == favorites.size() - 1) {
						builder.append(
								(new StringBuilder())
										.append(entry.getClassIndex())
										.append(",")
										.append(entry.getProgramIndex())
										.append(",")
										.append(entry.getName())
										.toString());
					} else {
						builder.append(
								(new StringBuilder())
										.append(entry.getClassIndex())
										.append(",")
										.append(entry.getProgramIndex())
										.append(",")
										.append(entry.getName())
										.toString());
						builder.append("#");
					}
				}
			}
			Preferences.getInstance(appContext).put("favorite_flag",
					builder.toString());
			Log.e("favorite", (new StringBuilder()).append("favorite->")
					.append(builder.toString()).toString());
		}

	}

	/**
	 * 发送隐藏菜单消息
	 */
	final void scheduleMenuHide() {
		// Restarts the 6-second close timer, but only while the menu is open.
		if (menuDialog.isShowing()) {
			menuHandler.removeMessages(2);

			menuHandler.sendEmptyMessageDelayed(2, 6000);
		}
	}

	/**
	 * 隐藏菜单
	 */
	final void dismissMenu() {
		// Resets the dialog to the main list so the next open starts there.
		if (menuDialog != null && menuDialog.isShowing()) {
			menuHandler.removeMessages(2);
			menuDialog.cancel();
			menuDialog.dismiss();
			switchMenuPane(true);
		}
	}

	/**
	 * 隐藏加载画面
	 */
	final void hideLoadingOverlay() {
		// The splash branch runs only while the splash is visible, so the frame animation is
		// stopped and dropped once.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (loadBackground != null
				&& loadBackground.getVisibility() == View.VISIBLE) {
			Animation loadAnim = AnimationUtils.loadAnimation(this,
					R.anim.hide_load_anim);
			loadBackground.setVisibility(View.GONE);

			if (this.loadingAnimation.isRunning()) {
				loadingAnimation.stop();
				loadingAnimation = null;
			}

			loadBackground.startAnimation(loadAnim);
			versionText.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			// Once the splash is gone, the progress indicator is shown for the channel still
			// loading.
			if (autoRefresh) {
				setLoadingVisible(0);
			}
		}
	}

	/**
	 * 设置菜单标志
	 * 
	 * @param isClose
	 *            true ；显示 false : 隐藏
	 */
	void switchMenuPane(boolean isClose) {
		// true shows the main menu list and restores its title; false shows the submenu list.
		if (isClose) {
			menuTitleText.setText("菜单");
			menuGroupList.setVisibility(View.VISIBLE);
			menuSubList.setVisibility(View.GONE);
			menuGroupList.setSelected(true);
			menuGroupList.setSelection(menuGroupList.getSelectedItemPosition());
		} else {
			menuGroupList.setVisibility(View.GONE);
			menuSubList.setVisibility(View.VISIBLE);
			menuSubList.setSelected(true);
			menuSubList.setSelection(menuSubList.getSelectedItemPosition());
		}

	}

	/**
	 * 判断当前分类是否为第一类
	 * 
	 * @return
	 */
	private boolean isFirstClass() {
		// Group 0 is the favourites group added by buildChannelGroups(true).
		return classIndex == 0;
	}

	/**
	 * 判断当前分类是否为最后一类
	 * 
	 * @return
	 */
	private boolean isLastClass() {
		// The last group is the custom group added by buildChannelGroups(true).
		return classIndex == channelGroups.getGroups().size() - 1;
	}

	/**
	 * 隐藏左侧菜单
	 */
	final void hideChannelPane() {
		// Acts only when the pane is visible, so repeated calls do not replay the slide-out
		// animation.
		if (leftLayout.getVisibility() == View.VISIBLE) {
			Animation loadAnim = AnimationUtils.loadAnimation(this,
					R.anim.left_list_anim2);
			leftLayout.setAnimation(loadAnim);
			leftLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * 显示左侧菜单
	 */
	private void showChannelPane() {
		// Acts only when the pane is gone, so the slide-in animation plays once per opening.
		if (leftLayout.getVisibility() == View.GONE) {
			leftLayout.setVisibility(View.VISIBLE);
			Animation loadAnim = AnimationUtils.loadAnimation(this,
					R.anim.left_list_anim);
			leftLayout.setAnimation(loadAnim);

		}
	}

	/**
	 * 更新当前选中频道
	 */
	private void updateFocusPane() {
		// CLASS shows the class and program lists with the class list focused. PROGROM with an
		// empty program list falls back to that same layout. EPG changes nothing when the guide
		// list is empty.
		if (focusState == ChannelType.CLASS) {
			programListView.setFocusable(false);
			epgListView.setFocusable(false);
			classListView.setFocusable(true);
			classListView.setVisibility(View.VISIBLE);
			programListView.setVisibility(View.VISIBLE);
			epgListView.setVisibility(View.GONE);
			classListView.requestFocus();
			classListView.setSelection(classIndex);
			arrowView
					.setImageResource(R.drawable.channel_show_arrow_right);
		} else if (focusState == ChannelType.PROGROM) {
			if (programListView.getCount() <= 0) {
				programListView.setFocusable(false);
				epgListView.setFocusable(false);
				classListView.setFocusable(true);
				classListView.setVisibility(View.VISIBLE);
				programListView.setVisibility(View.VISIBLE);
				epgListView.setVisibility(View.GONE);
				classListView.requestFocus();
				classListView.setSelection(classIndex);
				arrowView
						.setImageResource(R.drawable.channel_show_arrow_right);
			} else {
				classListView.setFocusable(false);
				epgListView.setFocusable(false);
				programListView.setFocusable(true);
				classListView.setVisibility(View.GONE);
				programListView.setVisibility(View.VISIBLE);
				epgListView.setVisibility(View.VISIBLE);
				programListView.requestFocus();
				programListView.setSelection(programIndex);
				arrowView
						.setImageResource(R.drawable.channel_show_arrow_left);
			}
		} else if (focusState == ChannelType.EPG) {
			if (epgListView.getCount() > 0) {
				classListView.setFocusable(false);
				programListView.setFocusable(false);
				epgListView.setFocusable(true);
				classListView.setVisibility(View.GONE);
				programListView.setVisibility(View.VISIBLE);
				epgListView.setVisibility(View.VISIBLE);
				epgListView.requestFocus();
				epgListView.setSelection(0);
				arrowView
						.setImageResource(R.drawable.channel_show_arrow_left);
			}
		}
	}

	/**
	 * 输入频道号
	 * 
	 * @param keyCode
	 *            keyCode
	 */
	private void appendChannelNumber(int keyCode) {
		// Each digit is appended as text, so 1 then 2 gives "12". Message 166 is replaced each
		// time and fires 2 s after the last digit.
		Message msg = new Message();
		msg.what = 166;
		mainHandler.removeMessages(msg.what);
		channelNumberInput += keyCode;
		programNumText.setText(channelNumberInput);
		mainHandler.sendMessageDelayed(msg, 2000);

	}

	/**
	 * 重置频道号
	 */
	final void resetChannelInput() {
		// Hides the progress views (which schedules 181), drops any pending source switch and
		// clears the number display.
		setLoadingVisible(1);
		if (switchPending) {
			switchPending = false;
			prevPending = false;
			nextPending = false;
		}
		if (programNumText != null) {
			programNumText.setText("");
		}
	}

	/**
	 * 保存信息
	 */
	private void saveSettings() {
		// Uses the preference keys initViews reads. retryLimit goes under "epg_time", and
		// favourites are written last.
		Preferences.getInstance(appContext).putInt("class_type", classIndex);
		Preferences.getInstance(appContext).putInt("program_type", programIndex);
		Preferences.getInstance(appContext).putInt("screen_size", screenSize);
		Preferences.getInstance(appContext).putInt("epg_time", Config.retryLimit);
		Preferences.getInstance(appContext).putInt("epg_size_flag", epgSizeFlag);
		Preferences.getInstance(appContext).putInt("start_flag", startIndex);
		saveFavorites();
	}

	/**
	 * 初始化播放插件
	 */
	final void initPluginService() {
		// play must exist before playChannel can start ChannelPlayThread; until then playChannel
		// sends 196 instead.
		pluginController.initPlayLoader();
		player = pluginController.getPlayer();
		this.player.returnIP();
	}

	final void releasePluginService() {
		pluginController.initLetvLoader();
	}

	/**
	 * 初始化epg服务
	 */
	final void initEpgService() {
		// Loads the EPG plugin and keeps its interface in epgPlugin.
		pluginController.initEpgLoader();
		epgPlugin = pluginController.getEpg();
	}

	final void startServices() {
		new ForceTV().a();

		//服务器域名/data.xml
		new FileDownloadThread(this, LinkHelper.getLink(appContext, meltavelCore), "data.xml", 168).start();

		// The monitor watches videoView and reports through delayHandler, with
		// PlaybackStateProvider giving it the activity's state.
		new PlaybackMonitorThread(new PlaybackMonitor(delayHandler, videoView, new PlaybackStateProvider(this)))
				.start();

		new MediaMountWatcher(this, this);
	}

	/**
	 * 启动内置网页服务器
	 */
	private void startHttpServer() {
		// Starts the local proxy on port 8000 and sets the User-Agent header it sends. An
		// IOException is only logged.
		httpServer = new HttpProxyServer(8000);

		try {
			httpServer.init();

			httpServer.start();

			httpServer.addHeader("User-Agent",
					"SuperNode Downloader/0.9.56");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析节目代理连接
	 */
	final String fetchProxyUrl() throws IOException,
			ParserConfigurationException, SAXException {
		ByteArrayOutputStream outputStream;
		try {
			// Reads the whole response into memory with 10-second connect and read timeouts. Any
			// network failure returns null.
			URL url = new URL(proxyUrl);
			HttpURLConnection httpURL = (HttpURLConnection) url
					.openConnection();

			httpURL.setDoInput(true);

			httpURL.setConnectTimeout(10000);
			httpURL.setReadTimeout(10000);

			InputStream by = httpURL.getInputStream();

			outputStream = new ByteArrayOutputStream();
			int ch = 0;
			while ((ch = by.read()) != -1) {
				outputStream.write(ch);
			}
			by.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		ByteArrayInputStream input = new ByteArrayInputStream(
				outputStream.toString().getBytes("UTF-8"));
		Document doc = null;
		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try {
			// Turns off DOCTYPE declarations so the parser cannot expand external entities. A
			// parser without the feature only logs it and goes on.
			docFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		DocumentBuilder builder = docFactory.newDocumentBuilder();
		doc = builder.parse(input);
		String localUrl = null;
		// Returns the "link" attribute of the first url element, or null when the element or
		// attribute is missing.
		try {
			localUrl = doc.getElementsByTagName("url").item(0).getAttributes()
					.getNamedItem("link").getTextContent();
		} catch (Exception e) {
		}
		return localUrl;
	}

	/**
	 * 初始化设置菜单
	 */
	private void initMenuDialog() {
		// Both menu lists share the same click and select listeners; BackKeyListener handles keys
		// while the dialog is focused.
		menuDialog = new Dialog(this, R.style.menuDialogStyle);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.setContentView(R.layout.dialog_screen);
		menuTitleText = (TextView) menuDialog.findViewById(R.id.menu_title);
		menuSubList = (ListView) menuDialog.findViewById(R.id.child_wheel);
		menuGroupList = (ListView) menuDialog.findViewById(R.id.wheelView);

		menuGroupList.setAdapter(new MenuListAdapter(appContext, menuTitles, -1));

		menuDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		menuGroupList.setOnItemClickListener(menuClickListener);
		menuSubList.setOnItemClickListener(menuClickListener);
		menuGroupList.setOnItemSelectedListener(menuSelectListener);
		menuSubList.setOnItemSelectedListener(menuSelectListener);
		menuDialog.setOnKeyListener(new BackKeyListener(this));

	}

	void updatePluginFlag(PlayerMessage msg) {
		try {
			// Cached plugin images load first. If that throws, a cache download starts with the
			// message's value and version.
			pluginList = pluginController.loadCacheImages();

			if (msg == null) {
				hasPluginFeed = false;
			} else if (msg.getFlag().equals("true")) {
				hasPluginFeed = true;
			} else {

				hasPluginFeed = false;
			}
		} catch (Exception e) {
			downloadManager.startCacheDownload(msg.getValue(), msg.getVersion());
		}

	}

	/**
	 * 绑定退出插件
	 */
	final void bindBackPlugin() {
		try {
			// A load failure is ignored, leaving backPlugin as whatever getBackWidget returns.
			// showPluginDialog retries when that is null.
			pluginController.initBackLoader();
		} catch (Exception e) {

		}

		backPlugin = pluginController.getBackWidget();
	}

	/**
	 * 显示退出插件
	 * 
	 * @param msg
	 *            msg
	 */
	void showPluginDialog(PlayerMessage msg) {
		// While the back plugin is missing, message 177 is re-posted with the same msg after 3 s.
		// The counter is never reset here, so the fourth such call returns for good.
		if (backPlugin == null) {
			if (++pluginRetryCount > 3) {
				return;
			}
			Message messageForTask = new Message();
			messageForTask.what = 177;
			messageForTask.obj = msg;
			mainHandler.sendMessageDelayed(messageForTask, 3000);
		} else {
			// With no message, a plain quit dialog is shown instead of the plugin view.
			if (msg == null) {
				this.quitDialog = new Dialog(this);
				quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				quitDialog.setContentView(R.layout.quit);

				quitYesButton = (Button) quitDialog.findViewById(R.id.quit_yes);
				quitNoButton = (Button) quitDialog.findViewById(R.id.quit_no);
				quitYesButton.setOnClickListener(this);
				quitNoButton.setOnClickListener(this);
				quitDialog.show();
			} else {
				// With flag "true", ad images are attached to the plugin view; if that throws, an
				// ad download starts instead. The plugin dialog is built here but shown later by
				// onBackPressed.
				if (msg.getFlag().equals("true")) {
					try {

						HashMap picDrawableMap = pluginController
								.loadAdvertisingImages();

						backPlugin.setNetPic(picDrawableMap);

						pluginDialog = backPlugin.setView();
						pluginDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
						pluginDialog.getWindow().setGravity(Gravity.CENTER);

					} catch (Exception e) {
						downloadManager.startAdDownload(msg);
					}
				} else {
					pluginDialog = backPlugin.setView();
					pluginDialog.getWindow().setGravity(Gravity.CENTER);
					pluginDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				}

			}
		}
	}

	/**
	 * 退出应用
	 */
	private void exitApp() {

		// Order: stop playback, clear overlays and input, save settings, start PlugsService, then
		// finish and end the process. System.exit means nothing after this call runs.
		new IdleThread(this).start();
		f_2.e(getApplicationContext());
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		hideLoadingOverlay();
		resetChannelInput();
		saveSettings();

		Intent intent = new Intent(appContext, PlugsService.class);
		appContext.startService(intent);// 启动服务
		finish();
		System.exit(0);
	}

	@Override
	public void onBackPressed() {
		// Back closes one layer at a time: progress dialog, channel pane, EPG layout, and only
		// then the exit dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			hideLoadingOverlay();

		} else if (leftLayout != null && leftLayout.getVisibility() == View.VISIBLE) {
			hideChannelPane();

		} else if (epgLayout.getVisibility() == View.VISIBLE) {
			epgLayout.setVisibility(View.INVISIBLE);

		} else {
			if (menuDialog.isShowing()) {
				menuDialog.dismiss();
			}

			// With the plugin loaded, back shows its prepared exit dialog, or a loading toast when
			// the plugin or its dialog is missing.
			if (pluginLoaded) {
				if (pluginDialog != null && pluginDialog.isShowing()) {
					pluginDialog.dismiss();
				}

				if (this.backPlugin == null) {

					toastMessage = getString(R.string.loading_back_plugs);
					toaster.show(toastMessage);

				} else if (this.pluginDialog != null) {
					this.pluginDialog.show();
				} else {
					toastMessage = getString(R.string.loading_back_plugs);
					toaster.show(toastMessage);
				}
			} else {
				this.quitDialog = new Dialog(this);
				quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				quitDialog.setContentView(R.layout.quit);
				quitYesButton = (Button) quitDialog.findViewById(R.id.quit_yes);
				quitNoButton = (Button) quitDialog.findViewById(R.id.quit_no);
				quitYesButton.setOnClickListener(this);
				quitNoButton.setOnClickListener(this);
				quitDialog.show();
			}

		}
	}

	/**
	 * 退出监听
	 * 
	 * @param view
	 *            view
	 */
	@Override
	public void onClick(View view) {
		// Ids 0 and 1 are treated as the plugin dialog's exit and stay buttons, passed back
		// through clickButtonID before the activity acts.
		switch (view.getId()) {
		case 0:
			backPlugin.clickButtonID(0);

			exitApp();
			break;
		case 1:
			backPlugin.clickButtonID(1);
			pluginDialog.dismiss();
			break;
		case R.id.quit_yes:
			exitApp();
			break;
		case R.id.quit_no:
			quitDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the wake lock taken in initViews, and stops the P2P channel only when one was
		// started.
		if (wakeLock != null) {
			wakeLock.release();
		}
		if (isP2P) {
			if (p2pChannelId >= 0) {
				P2P.stopChannel(p2pChannelId);
			}
		}
		exitApp();
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView parent, View arg1, int index, long arg3) {
		// A class click moves focus to that group's programs; a program click plays it from its
		// first source.
		if (parent.getId() == R.id.classList) {

			if (channelGroups != null
					&& channelGroups.getGroups().get(index) != null) {
				classIndex = index;
				focusState = ChannelType.PROGROM;
				updateFocusPane();
			}

		} else if (parent.getId() == R.id.programList) {
			if (index <= ((ChannelEntry) channelGroups.getGroups().get(classIndex))
					.getChildren().size()) {
				mainHandler.removeMessages(163);
				mainHandler.removeMessages(173);

				programIndex = index;
				currentChannel = (ChannelEntry) ((ChannelEntry) channelGroups
						.getGroups().get(classIndex)).getChildren()
						.get(programIndex);
				// 判断线路
				if (sourceIndex > currentChannel.getChildren().size() - 1) {
					sourceIndex = 0;
				}
				// A list click always starts at the first source, whatever the check above did.
				sourceIndex = 0;
				resetSwitchFlags();
				playCurrentChannel();
			}
		} else {
			parent.getId();
		}

	}

	@Override
	public void onItemSelected(AdapterView parent, View arg1, int index,
							   long arg3) {
		Logger.debug(TAG,
				(new StringBuilder()).append("select position--")
						.append(index).toString());
		// Any selection cancels the 163 timeout and restarts the 10-second 164 timer.
		mainHandler.removeMessages(163);
		mainHandler.removeMessages(164);
		mainHandler.removeMessages(164);
		mainHandler.sendEmptyMessageDelayed(164, 10 * 1000);
		if (parent.getId() == R.id.classList) {
			// Middle groups always load their programs; the favourites and custom groups at either
			// end load only when non-empty and clear the list otherwise.
			if (index != 0 && index != channelGroups.getGroups().size() - 1) {
				classIndex = index;

				programListView.setAdapter(new ProgramListAdapter(
						((ChannelEntry) channelGroups.getGroups()
								.get(classIndex)).getChildren(), appContext));
			} else {
				if (channelGroups != null
						&& channelGroups.getGroups().get(index) != null
						&& ((ChannelEntry) channelGroups.getGroups().get(index))
								.getChildren().size() > 0) {
					classIndex = index;
					programListView
							.setAdapter(new ProgramListAdapter(
									((ChannelEntry) channelGroups.getGroups()
											.get(classIndex)).getChildren(),
									appContext));

				} else {
					programListView.setAdapter(null);
				}
			}
		} else if (parent.getId() == R.id.programList) {
			Logger.info(TAG,
					(new StringBuilder()).append("view.id==")
							.append(parent.getId()).toString());

			// Moving through programs changes currentChannel and the guide (211) without starting
			// playback.
			programIndex = index;

			currentChannel = (ChannelEntry) ((ChannelEntry) channelGroups
					.getGroups().get(classIndex)).getChildren()
					.get(programIndex);
			mainHandler.sendEmptyMessage(211);
		} else {
			parent.getId();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			onBackPressed();

			return true;

		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			// Digits are ignored while the splash is visible.
			if (loadBackground.getVisibility() != View.VISIBLE) {
				mainHandler.removeMessages(163);
				mainHandler.removeMessages(173);
				// Turns the key code into its digit; for example, KEYCODE_5 minus KEYCODE_0 is 5.
				appendChannelNumber(event.getKeyCode()
						- KeyEvent.KEYCODE_0);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			Log.e("keykey", "UP");
			if (loadBackground.getVisibility() != View.VISIBLE) {
				// Switches channel when the pane is GONE, or when it is INVISIBLE, the event is a
				// key-down and the main menu list is hidden. Otherwise the key moves within the
				// visible lists.
				if (!(leftLayout.getVisibility() != View.GONE && ((leftLayout
						.getVisibility() != View.INVISIBLE)
						|| event.getAction() != KeyEvent.ACTION_DOWN || menuGroupList
						.getVisibility() == View.VISIBLE))) {

					pendingDirection = "up";
					resetSwitchFlags();
					if (pendingDirection.equals("up")) {
						pendingDirection = "";
						if (classIndex >= channelGroups.getGroups().size()) {
							classIndex = 1;

						}
						// UP steps to the next program and wraps from the last to 0. With 5
						// channels, index 4 goes to 0.
						if (programIndex >= ((ChannelEntry) channelGroups
								.getGroups().get(classIndex)).getChildren()
								.size() - 1) {
							programIndex = 0;
						} else {
							programIndex += 1;
						}

						currentChannel = (ChannelEntry) ((ChannelEntry) channelGroups
								.getGroups().get(classIndex)).getChildren()
								.get(programIndex);

					}
					// A channel change starts from the first source.
					sourceIndex = 0;
					playCurrentChannel();

				} else {
					if (leftLayout.getVisibility() == View.VISIBLE) {
						if (classListView.isFocusable()) {
							// In the pane, UP jumps the focused list to its last row. The class
							// list also loads that group's programs when there are any.
							classListView.setSelection(classListView.getCount() - 1);

							if (channelGroups.getGroups().get(classListView.getCount() - 1) != null
									&& ((ChannelEntry) channelGroups.getGroups()
											.get(classListView.getCount() - 1)).getChildren()
											.size() > 0) {
								classIndex = classListView.getCount() - 1;
								programListView
										.setAdapter(new ProgramListAdapter(
												((ChannelEntry) channelGroups
														.getGroups()
														.get(classIndex))
														.getChildren(),
												appContext));
							} else {
								programListView.setAdapter(null);
							}
						} else if (programListView.isFocusable()) {
							programListView.setSelection(programListView
									.getCount() - 1);
							programIndex = programListView.getCount() - 1;
							currentChannel = (ChannelEntry) ((ChannelEntry) channelGroups
									.getGroups().get(classIndex))
									.getChildren().get(programIndex);
							mainHandler.sendEmptyMessage(211);
						} else if (epgListView.isFocusable()) {
							epgListView.setSelection(epgListView.getCount() - 1);
						}
					}
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			Log.e("keykey", "DOWN");

			if (loadBackground.getVisibility() != View.VISIBLE) {
				if (!(leftLayout.getVisibility() != View.GONE && ((leftLayout
						.getVisibility() != View.INVISIBLE)
						|| event.getAction() != KeyEvent.ACTION_DOWN || menuGroupList
						.getVisibility() == View.VISIBLE))) {

					pendingDirection = "down";
					resetSwitchFlags();

					if (pendingDirection.equals("down")) {
						pendingDirection = "";
						// DOWN steps to the previous program and wraps from 0 to the last index of
						// the group.
						if (programIndex == 0) {
							if (classIndex >= channelGroups.getGroups().size()) {
								classIndex = 1;

							}
							programIndex = ((ChannelEntry) channelGroups
									.getGroups().get(classIndex))
									.getChildren().size() - 1;
						} else {
							programIndex -= 1;
						}

						currentChannel = (ChannelEntry) ((ChannelEntry) channelGroups
								.getGroups().get(classIndex)).getChildren()
								.get(programIndex);
					}
					// 切换频道
					sourceIndex = 0;
					playCurrentChannel();

				} else {
					if (leftLayout.getVisibility() == View.VISIBLE) {
						Logger.debug(TAG, "...down");
						if (classListView.isFocusable()) {
							// In the pane, DOWN jumps the focused list to its first row, loading
							// group 0's programs when it has any.
							classListView.setSelection(0);

							if (channelGroups.getGroups().get(0) != null
									&& ((ChannelEntry) channelGroups.getGroups()
											.get(0)).getChildren()
											.size() > 0) {
								classIndex = 0;
								programListView
										.setAdapter(new ProgramListAdapter(
												((ChannelEntry) channelGroups
														.getGroups()
														.get(classIndex))
														.getChildren(),
												appContext));
							} else {
								programListView.setAdapter(null);
							}
						} else if (programListView.isFocusable()) {
							programListView.setSelection(0);
							programIndex = 0;
							currentChannel = (ChannelEntry) ((ChannelEntry) channelGroups
									.getGroups().get(classIndex))
									.getChildren().get(programIndex);
							mainHandler.sendEmptyMessage(211);
						} else if (epgListView.isFocusable()) {
							epgListView.setSelection(0);
						}
					}
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (loadBackground.getVisibility() != View.VISIBLE) {
				// In the pane, LEFT moves focus one list left; with the pane closed, it asks
				// playCurrentChannel to step to the previous source.
				if (leftLayout.getVisibility() == View.VISIBLE) {
					if (classListView.hasFocus()) {

					} else if (programListView.hasFocus()) {

						focusState = ChannelType.CLASS;
						updateFocusPane();

					} else if (epgListView.hasFocus()) {
						focusState = ChannelType.PROGROM;
						updateFocusPane();
					}
				} else {
					prevPending = true;
					nextPending = false;
					switchPending = true;
					playCurrentChannel();
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (loadBackground.getVisibility() != View.VISIBLE) {
				// In the pane, RIGHT moves focus one list right; with the pane closed, it steps to
				// the next source.
				if (leftLayout.getVisibility() == View.VISIBLE) {
					if (classListView.hasFocus()) {

						focusState = ChannelType.PROGROM;
						updateFocusPane();

					} else if (programListView.hasFocus()) {

						focusState = ChannelType.EPG;
						updateFocusPane();

					} else {
						epgListView.hasFocus();
					}
				} else {
					prevPending = false;
					nextPending = true;
					switchPending = true;
					playCurrentChannel();
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			Logger.debug(TAG, "KEYCODE_DPAD_CENTER");
			// With the pane closed, centre opens it on the program list and starts the 10-second
			// 164 timer.
			if (loadBackground.getVisibility() != View.VISIBLE
					&& leftLayout.getVisibility() == View.GONE) {
				if (epgLayout.getVisibility() == View.VISIBLE) {
					epgLayout.setVisibility(View.GONE);
				}
				showChannelPane();
				focusState = ChannelType.PROGROM;
				updateFocusPane();
				mainHandler.removeMessages(164);
				mainHandler.sendEmptyMessageDelayed(164, 10 * 1000);
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys change the music stream, show the system volume bar and are consumed.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;

		case KeyEvent.KEYCODE_ENTER:
			Logger.debug(TAG, "KEYCODE_ENTER");
			// Enter behaves the same as centre.
			if (loadBackground.getVisibility() != View.VISIBLE
					&& leftLayout.getVisibility() == View.GONE) {
				if (epgLayout.getVisibility() == View.VISIBLE) {
					epgLayout.setVisibility(View.GONE);
				}
				showChannelPane();
				focusState = ChannelType.PROGROM;
				updateFocusPane();
				mainHandler.removeMessages(164);
				mainHandler.sendEmptyMessageDelayed(164, 10 * 1000);
			}
			break;

		case KeyEvent.KEYCODE_MENU:
			Log.e("screen", "keycode_menu");
			// Menu toggles the settings dialog and is consumed whenever the splash is gone, even
			// when the channel pane blocks opening it.
			if (loadBackground.getVisibility() != View.VISIBLE) {
				if (leftLayout.getVisibility() != View.VISIBLE) {
					if (menuDialog.isShowing()) {
						dismissMenu();
						return true;
					}
					menuDialog.show();
					menuGroupList.requestFocus();
					menuGroupList
							.setSelection(menuGroupList.getSelectedItemPosition());
					scheduleMenuHide();
				}
				return true;
			}
			break;

		default:
			break;
		}
		// Keys that break out of the switch, including digits and arrows, still return false.
		return false;
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only the channel position is saved here; exitApp saves the full settings.
		Preferences.getInstance(appContext).putInt("class_type", classIndex);
		Preferences.getInstance(appContext).putInt("program_type", programIndex);

		f_2.a(this);
		f_2.c(getApplicationContext());
	}

	@Override
	protected void onResume() {

		super.onResume();
		f_2.b(this);
		f_2.c(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Drops pending source switches and stops the PlugsService that exitApp started.
		nextPending = false;
		prevPending = false;
		switchPending = false;
		Intent intent = new Intent(this, PlugsService.class);
		appContext.stopService(intent); // 停止服务
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Every stop runs exitApp, so leaving the activity ends the process.
		exitApp();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 触摸屏幕时刻
			downX = event.getX();
			downY = event.getY();
			lastX = event.getX();
			lastY = event.getY();

			prevX = event.getX();
			prevY = event.getY();

			// 左上区域切换左侧菜单
			if (downY < display.getHeight() / 2
					&& downX < display.getWidth() / 3) {

				if (leftLayout.getVisibility() == View.VISIBLE) {

					hideChannelPane();
					return true;
				}
				if (leftLayout.getVisibility() == View.GONE) {

					showChannelPane();
					mainHandler.removeMessages(164);
					mainHandler.sendEmptyMessageDelayed(164, 10 * 1000);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Gestures in the upper half right of the left third change sources or channels;
			// horizontal movement over 15 px is checked before vertical.
			if (downY < display.getHeight() / 2
					&& downX > display.getWidth() / 3) {
				// switch-next
				if (Math.abs(downX - event.getX()) > 15) {
					// prevX still holds the touch-down x, so the difference is the full swipe.
					// Down at 800 and up at 900 gives +100, which picks the next source.
					prevX = lastX;
					lastX = event.getX();
					if ((lastX - prevX) > 0 && Math.abs(lastX - prevX) > 5) {
						prevPending = false;
						nextPending = true;
						switchPending = true;
						playCurrentChannel();
					}
					if ((lastX - prevX) < 0 && Math.abs(lastX - prevX) > 5) {
						prevPending = true;
						nextPending = false;
						switchPending = true;
						playCurrentChannel();
					}
				}
				// switch-channel
				else if (Math.abs(downY - event.getY()) > 15) {
					// A downward swipe, such as from y 200 to y 300, is sent as DPAD_UP, which
					// moves to the next program; an upward swipe is sent as DPAD_DOWN.
					prevY = lastY;
					lastY = event.getY();
					if ((lastY - prevY) > 0 && Math.abs(lastY - prevY) > 5) {
						pendingDirection = "up";
						onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
					}
					if ((lastY - prevY) < 0 && Math.abs(lastY - prevY) > 5) {
						pendingDirection = "down";
						onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
					}
				}
			}
			// Zeroed so the next gesture does not reuse these coordinates.
			prevX = 0;
			prevY = 0;
			downX = 0;
			downY = 0;
			lastX = 0;
			lastY = 0;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

}
