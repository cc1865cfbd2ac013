/*
 * Runs a full-screen live TV player activity. onCreate starts the URL resolver, downloads and
 * plugin loaders, and initViews binds the layout and restores saved positions. initChannelList
 * later parses the downloaded data.xml into channelData and wraps it with a favorites group at
 * index 0 and a custom-file group at the last index. Remote keys, touch swipes and list clicks all
 * change classIndex, programIndex and sourceIndex, then call refreshProgram, which resolves the
 * neighbouring channels, applies any pending source switch and calls playChannel. Timed UI work
 * travels as numeric message codes through mainHandler, playHandler and menuHandler, and exitApp
 * saves settings before ending the process.
 */
package com.obdevan.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import tv.bd2.m3u8client.M3u8Preloader;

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

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Implements the click, item-click and item-selected listeners itself, so the class, program and
 * EPG lists and the quit dialog buttons all report back to this activity and share its index
 * fields.
 */
public class WbLivePalyer extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    static final String TAG = WbLivePalyer.class.getSimpleName();
    /**
     * Digits typed with the number keys build up here as text. appendChannelDigit appends each
     * digit and reschedules message 166 for two seconds after the latest one, and refreshProgram
     * copies the value into programNumView.
     */
    public static String channelNumber = "";
    /**
     * Static, so it outlives this instance. It stays null until applyPluginAds finds the
     * "hqgw_cuxiao.png" image and wraps it.
     */
    public static BitmapDrawable promoBitmap = null;
    /**
     * Converted to milliseconds in playChannel: 3.0 gives a 3000 ms delay before message 214
     * follows a P2P channel switch.
     */
    static double switchDelaySeconds = 3.0;
    private TextView currentTitleView;
    TextView playingNameView;
    LinearLayout epgLayout;
    P2pList replayList;
    P2pAdapter replayAdapter;
    int replayIndex;
    RelativeLayout loadBgLayout;
    private ImageView loadingImageView;
    private AnimationDrawable loadingAnimation;
    private ListView classListView;
    private ListView programListView;
    TextView adView;
    /**
     * Row chosen in the EPG delay submenu. Adding 4 maps it onto applyScreenSize cases 4 to 8, so
     * 0, 1, 2, 3 and 4 give defDelay values of 5, 3, 6, 10 and 15 seconds.
     */
    private int epgSizeFlag;
    private Display display;
    TextView programNumView = null;
    AutoScrollTextView programNewsView = null;
    private View leftLayout = null;
    ProgressDialog progressDialog = null;
    /**
     * Once rebuildChannelList(true) has run, group 0 holds favorites, the last group holds the
     * custom file channels, and the parsed groups sit between them. isFirstClass, isLastClass and
     * the index fallbacks to 1 all depend on this layout.
     */
    ChannelGroup channelData = null;
    /**
     * Index into channelData groups. The value 1 is the first parsed group, and it is the fallback
     * whenever a saved or computed index is out of range.
     */
    int classIndex = 0;
    /**
     * Index of the channel inside the current group. Up and Down keys wrap it at both ends.
     */
    int programIndex = 0;
    /**
     * Index of the chosen source (stream URL) inside currentMedia's children. It is shown to the
     * user 1-based.
     */
    int sourceIndex = 0;
    ChannelEntry currentMedia = null;
    ChannelEntry lastFavorite = null;
    String diyNumber = "";
    ChannelGroup tempChannelData = null;
    /**
     * Filled by loadDiyFile with one ChannelEntry per group name, each holding one child entry per
     * URL. rebuildChannelList hands it to the last group through setChildren.
     */
    ArrayList diyChannels = new ArrayList<>();
    private boolean diyFlag = false;
    private String diyDirName = "obdevan";
    String diyFileName = "userdiy.txt";
    ChannelList itemList = new ChannelList();
    ChannelList configList = null;
    String newsText = "";
    private AudioManager audioManager = null;
    long newsInterval = 0L;
    boolean firstPlay = true;
    TextView nextNameView = null;
    private String switchDirection = "";
    private Dialog quitDialog = null;
    private Button optionButton = null;
    private Button quitYesButton = null;
    private Button quitNoButton = null;
    TextView currentSourceView = null;
    TextView totalSourceView = null;
    private boolean switching = false;
    private boolean switchNext = false;
    private boolean switchPrev = false;
    private ProgressBar progressBar = null;
    private LinearLayout progressLayout = null;
    TextView loadSpeedView = null;
    Dialog menuDialog = null;
    private TextView hintView = null;
    private int startFlag = 0;
    private int screenSize = 2;
    String toastMessage = null;
    ToastHelper toaster = null;
    TextView tipView = null;
    String tipText = "";
    /**
     * favoriteMedia and favoriteInfo are parallel lists: index i of each describes the same
     * favorite. addFavorite and deleteFavorite change both together, and saveFavorites writes
     * nothing when their sizes differ.
     */
    ArrayList favoriteMedia = new ArrayList<>();
    ArrayList favoriteInfo = new ArrayList<>();
    /**
     * Starts at 10000 so that no real list position matches it before the first deletion.
     */
    private int favoriteDeleteIndex = 10000;
    /**
     * Display labels for the start-up submenu, indexed by startFlag (0 or 1).
     */
    private String[] onOffNames = new String[]{"关闭", "打开"};
    private TextView versionView = null;
    TextView netSpeedView = null;
    String netSpeedInfo = null;
    FrameLayout makedLayout = null;
    ImageView makedPicView = null;
    TextView makedNameView = null;
    FrameLayout cacheLayout = null;
    ImageView cachePicView = null;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * addFavorite reads favorGroupIndex and favorProgramIndex, not classIndex and programIndex, to
     * look up the name it stores with each favorite.
     */
    int favorGroupIndex = 0;
    int favorProgramIndex = 0;
    boolean playEnabled = true;
    Context appContext = null;
    PluginLoader pluginManager = null;
    IPlay playerParser = null;
    private IBack pluginBack = null;
    IEpg epgPlugin = null;
    VideoView videoView = null;
    private Meltavel meltavel = new Meltavel();
    private Dialog pluginDialog = null;
    BitmapDrawable backgroundDrawable = null;
    private boolean pluginShown = false;
    ArrayList pluginList = new ArrayList<>();
    private HashMap pluginImages = null;
    private DownloadManager downloadManager = null;
    /**
     * initChannelList keeps the splash screen up until at least minLoadingTime milliseconds have
     * passed since lastRefreshTime, and hides it early only when that time has already gone by.
     */
    int minLoadingTime = 0;
    long lastRefreshTime = 0L;
    boolean backPluginEnabled = false;
    private int pluginRetryCount = 0;
    String pluginFlag = "false";
    final String shafaUrl = "http://config.example/chajian/shafa/shafa.xml";
    String streamBaseUrl = "http://stream.example/hlive/";
    private String proxyLinkUrl = "/chajian/proxy/proxyLink.xml";
    private ImageView arrowView = null;
    ListView epgListView = null;
    private String proxyHost = "203.0.113.10";
    private String proxyAddress = "";
    LinearLayout bottomAdLayout = null;
    /**
     * Stays null when the M3u8Preloader constructor throws in onCreate, because that exception is
     * only logged.
     */
    M3u8Preloader m3u8Client = null;
    boolean firstLoad = true;
    private ImageView bufferImageView = null;
    private AnimationDrawable bufferAnimation = null;
    boolean showInfoAfterLoad = true;
    /**
     * Created in onCreate before initChannelList calls init on it, so initChannelList must not run
     * before onCreate.
     */
    PlayUrlResolver urlResolver = null;
    ChannelGroup tempChannels = null;
    private ChannelEntry prevMedia = null;
    private ChannelEntry nextMedia = null;
    /**
     * Receives the timed UI messages (163, 164, 166, 173, 204, 211 and others) that the activity
     * posts and cancels by code.
     */
    Handler mainHandler = new PlayerMessageHandler(this);
    boolean autoRetry = true;
    boolean epgWidgetReady = false;
    /**
     * Carries playback-state messages: setLoadingState posts 181, 201 and 202 here, playChannel
     * posts 196 and 214, and the PlaybackMonitor created in startServices reports through it.
     */
    Handler playHandler = new PlayerUiHandler(this);
    int playMode = 0;
    private Thread workerThread = null;
    private String errorTag = "erro";
    boolean p2pReady = false;
    String playUrl = null;
    boolean p2pActive = false;
    String p2pProtocol = null;
    String p2pHost = null;
    String p2pPort = null;
    String p2pChannel = null;
    /**
     * -100 means no P2P channel is open. onDestroy stops a channel only when the id is zero or
     * more.
     */
    int p2pChannelId = -100;
    private int delayMillis = 0;
    String defaultUrl = "http://live.example";
    int linkRetryCount = 0;
    int sourceRetryCount = 0;
    private String cachedLink = null;
    String usbPath = null;
    boolean flvStream = false;
    boolean hqgwLink = false;
    HttpProxyServer httpServer = null;
    private Thread playThread = null;
    HashMap proxyHeaders = null;
    /**
     * Milliseconds between each refreshProgram and its delayed message 163. The next refresh
     * cancels the pending message, so only the latest channel's message stays queued.
     */
    int loadTimeout = 15000;
    /**
     * Posts message 2 for the menu auto-close timer handled by resetMenuTimeout and dismissMenu.
     */
    private Handler menuHandler = new MenuHandler(this);
    Runnable favoriteLoadTask = new FavoriteLoader(this);
    private float touchDownX = 0.0F;
    private float touchDownY = 0.0F;
    private float touchX = 0.0F;
    private float lastTouchX = 0.0F;
    private float lastTouchY = 0.0F;
    private float touchY = 0.0F;
    private PlayListType viewMode = null;
    private TextView menuTitleView = null;
    ListView menuListView = null;
    private ListView menuChildListView = null;
    /**
     * Menu labels. Each position equals the id that onMenuItemSelected switches on, from 0 to 6,
     * so reordering this array changes what each row does.
     */
    private String[] menuItems = new String[]{"\u7535\u89c6\u56de\u770b", "\u6536\u85cf\u9891\u9053",
            "\u753b\u9762\u6bd4\u4f8b", "\u9884\u544a\u663e\u793a", "\u5f00\u673a\u81ea\u542f",
            "\u81ea\u5b9a\u4e49", "\u70ed\u95e8\u63a8\u8350"};
    /**
     * The same selected and click listeners serve both the top-level menu list and the child list,
     * so they must tell the two apart by the view they receive.
     */
    AdapterView.OnItemSelectedListener menuItemSelectListener = new SpinnerSelectListener(this);
    AdapterView.OnItemClickListener menuItemClickListener = new WheelItemClickListener(this);
    private String recommendFlag = null;
    private Dialog recommendDialog = null;
    private RecommendDialogBuilder recommendDialogBuilder = null;
    boolean firstLink = true;
    int lastPosition = -100;
    boolean useM3u8Proxy = false;

    /**
     * Removes the start-up splash. It dismisses any progress dialog, then, only while loadBgLayout
     * is visible, hides it with an exit animation, stops the frame animation and hides the version
     * and speed labels.
     */
    final void hideLoadingView() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Setting the layout GONE before nulling loadingAnimation means a second call skips this
        // whole block, so the nulled field is never read here again.
        if (this.loadBgLayout != null && this.loadBgLayout.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_load_anim);
            this.loadBgLayout.setVisibility(View.GONE);
            if (this.loadingAnimation.isRunning()) {
                this.loadingAnimation.stop();
                this.loadingAnimation = null;
            }
            this.loadBgLayout.startAnimation(anim);
            this.versionView.setVisibility(View.GONE);
            this.netSpeedView.setVisibility(View.GONE);
            this.loadingImageView.setVisibility(View.GONE);
            // With the splash now gone, setLoadingState(0) skips its splash branch and shows the
            // buffering animation and info bar for the channel already loading.
            if (this.showInfoAfterLoad) {
                setLoadingState(0);
            }
        }
    }

    /**
     * Starts the background work the player waits on. A DownloadThread writes data.xml, the file
     * initChannelList later parses; a PlaybackMonitorThread watches videoView and reports to
     * playHandler; and a ReceiverOwner is built around this activity.
     */
    final void startServices() {
        new ForceTV().a();
        new DownloadThread(this, LinkHelper.getLink(this.appContext, this.meltavel), "data.xml", 168).start();
        new PlaybackMonitorThread(new PlaybackMonitor(this.playHandler, this.videoView, new PlayerReadyProbe(this))).start();
        new ReceiverOwner(this, this);
    }

    /**
     * Maps a 1-based flat channel number onto a group and program, counting from group 1 so
     * favorites are skipped. Example: group 1 has 10 channels and group 2 has 8. For index 13, 13
     * > 10 leaves 3 in group 2, and 3 is not more than 8, so group 2, program 2 is chosen. Index
     * 10 stays in group 1 as program 9.
     */
    final void selectProgramByIndex(int index) {
        int classIdx = 1;
        int remaining = index;
        while (remaining > ((ChannelEntry) this.channelData.getGroups().get(classIdx)).getChildren().size()) {
            remaining -= ((ChannelEntry) this.channelData.getGroups().get(classIdx)).getChildren().size();
            classIdx++;
            // A number larger than all groups together returns here and leaves the current channel
            // unchanged.
            if (classIdx >= this.channelData.getGroups().size()) {
                return;
            }
        }
        this.classIndex = classIdx;
        // Converts the 1-based remainder to a 0-based position. A remainder of 0, from index 0,
        // selects the first channel.
        int programIdx = remaining != 0 ? remaining - 1 : 0;
        if (this.classIndex < this.channelData.getGroups().size() && programIdx < ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().size()) {
            this.programIndex = programIdx;
            this.currentMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex);
            // Keeps the current source number when the new channel has that many sources, and
            // otherwise falls back to source 0.
            if (this.sourceIndex > this.currentMedia.getChildren().size() - 1) {
                this.sourceIndex = 0;
            }
            refreshProgram();
        }
    }

    /**
     * Restores the saved positions and settings from Preferences, binds every view, acquires the
     * wake lock, builds the menu dialog and starts the local HTTP server. It must run before
     * initChannelList, which uses these views.
     */
    private void initViews() {
        PlayerSettings.defDelay = Preferences.getInstance(this.appContext).getInt("epg_time", 6);
        this.classIndex = Preferences.getInstance(this.appContext).getInt("class_type", 0);
        this.programIndex = Preferences.getInstance(this.appContext).getInt("program_type", 0);
        this.screenSize = Preferences.getInstance(this.appContext).getInt("screen_size", 2);
        this.epgSizeFlag = Preferences.getInstance(this.appContext).getInt("epg_size_flag", 0);
        this.startFlag = Preferences.getInstance(this.appContext).getInt("start_flag", 0);
        // A stored epg_size_flag from 0 to 4 overrides the separately stored epg_time. For
        // example, flag 3 reaches case 7 and sets 10 seconds; any other flag value leaves epg_time
        // in place.
        switch (this.epgSizeFlag + 4) {
            case 4:
                PlayerSettings.defDelay = 5;
                break;
            case 5:
                PlayerSettings.defDelay = 3;
                break;
            case 6:
                PlayerSettings.defDelay = 6;
                break;
            case 7:
                PlayerSettings.defDelay = 10;
                break;
            case 8:
                PlayerSettings.defDelay = 15;
                break;
            default:
                break;
        }
        this.netSpeedView = (TextView) findViewById(R.id.current_net_speed);
        this.versionView = (TextView) findViewById(R.id.current_versionnn);
        this.programNewsView = (AutoScrollTextView) findViewById(R.id.program_news);
        this.programNewsView.init(getWindowManager());
        this.loadBgLayout = (RelativeLayout) findViewById(R.id.show_load_bg);
        this.makedLayout = (FrameLayout) findViewById(R.id.maked_framelayout);
        this.makedNameView = (TextView) findViewById(R.id.maked_tv_name);
        this.makedPicView = (ImageView) findViewById(R.id.maked_tv_pic);
        this.cachePicView = (ImageView) findViewById(R.id.cache_pic);
        this.cacheLayout = (FrameLayout) findViewById(R.id.cache_frame);
        this.loadingImageView = (ImageView) findViewById(R.id.loading_fram_view);
        // The splash frame animation comes from the view's background and starts at once;
        // hideLoadingView stops it when the splash is removed.
        this.loadingImageView.setBackgroundResource(R.anim.loading_anim);
        this.loadingAnimation = (AnimationDrawable) this.loadingImageView.getBackground();
        if (this.loadingAnimation != null) {
            this.loadingAnimation.start();
        }
        this.videoView = (VideoView) findViewById(R.id.vv);
        this.arrowView = (ImageView) findViewById(R.id.arrowView);
        this.classListView = (ListView) findViewById(R.id.classList);
        this.programListView = (ListView) findViewById(R.id.programList);
        this.epgListView = (ListView) findViewById(R.id.epgList);
        this.programNumView = (TextView) findViewById(R.id.program_num);
        this.leftLayout = findViewById(R.id.left_layout);
        this.epgLayout = (LinearLayout) findViewById(R.id.epg_layout);
        this.currentTitleView = (TextView) findViewById(R.id.current_tv_title);
        this.playingNameView = (TextView) findViewById(R.id.playing_tv_name);
        this.nextNameView = (TextView) findViewById(R.id.next_tv_name);
        this.classListView.setOnItemClickListener(this);
        this.classListView.setOnItemSelectedListener(this);
        this.programListView.setOnItemClickListener(this);
        this.programListView.setOnItemSelectedListener(this);
        this.epgListView.setOnItemClickListener(this);
        this.epgListView.setOnItemSelectedListener(this);
        this.currentSourceView = (TextView) findViewById(R.id.current_source);
        this.totalSourceView = (TextView) findViewById(R.id.total_source);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_img);
        this.progressLayout = (LinearLayout) findViewById(R.id.progressBar);
        this.loadSpeedView = (TextView) findViewById(R.id.load_speed);
        this.bottomAdLayout = (LinearLayout) findViewById(R.id.bottom_guanggao);
        this.bufferImageView = (ImageView) findViewById(R.id.live_control_main_bufgif_img);
        // The buffering animation also comes from a background drawable. setLoadingState starts it
        // with state 0 and stops it with state 1.
        this.bufferAnimation = (AnimationDrawable) this.bufferImageView.getBackground();
        this.display = getWindowManager().getDefaultDisplay();
        // The display size is stored in PlayerSettings so that applyScreenSize case 2 can fill the
        // whole screen.
        PlayerSettings.screenWidth = this.display.getWidth();
        PlayerSettings.screenHeight = this.display.getHeight();
        this.toaster = new ToastHelper(this);
        this.lastFavorite = new ChannelEntry();
        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A SCREEN_DIM_WAKE_LOCK keeps the screen from turning off while the player runs. It is
        // acquired once here and released in onDestroy.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "tag");
        this.wakeLock.acquire();
        this.versionView.setText(getString(R.string.version) + AppUtils.getVersionName(this.appContext));
        this.loadBgLayout.setVisibility(View.VISIBLE);
        this.versionView.setVisibility(View.VISIBLE);
        this.netSpeedView.setVisibility(View.VISIBLE);
        // When started with the "tvBack" extra, the splash and its labels are hidden at once, so
        // key handling, which is blocked while loadBgLayout is visible, works immediately.
        String tvBack = getIntent().getStringExtra("tvBack");
        if (tvBack != null && tvBack.equals("tvBack")) {
            this.loadBgLayout.setVisibility(View.GONE);
            this.versionView.setVisibility(View.GONE);
            this.netSpeedView.setVisibility(View.GONE);
        }
        // The menu dialog and the HTTP server on port 8000 are created only here, once per
        // activity instance.
        initMenuDialog();
        startHttpServer();
        this.recommendFlag = Preferences.getInstance(this.appContext).getString("apprecommend_flag", null);
    }

    /**
     * Turns the downloaded channel file into channelData, wraps it with the favorites and custom
     * groups, checks the restored positions, fills the class and program lists and starts playing
     * the current channel.
     */
    final void initChannelList() {
        this.channelData = new ChannelParser().parse(new File(getFilesDir() + File.separator + "data.xml"));
        // The downloaded file is deleted right after parsing, so the parsed copy in memory is the
        // only one kept.
        AppUtils.deleteFile(this.appContext, "data.xml");
        this.urlResolver.init(this.appContext);
        // After this call group 0 is favorites, so the checks below treat a restored class 0 as
        // "no saved group" and move to group 1.
        rebuildChannelList(true);
        this.showInfoAfterLoad = true;
        this.videoView.setOnPreparedListener(new PreparedListener(this));
        this.videoView.setOnErrorListener(new ErrorListener(this));
        applyScreenSize(this.screenSize);
        // Any out-of-range restored position resets to group 1, program 0. For example, a saved
        // class 5 with only 4 groups, or a saved program 12 in a group of 8, both end up on 1/0.
        if (this.classIndex >= this.channelData.getGroups().size() || this.classIndex == 0) {
            this.classIndex = 1;
            this.programIndex = 0;
        }
        if (this.programIndex >= ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().size()) {
            this.classIndex = 1;
            this.programIndex = 0;
        }
        if (this.classIndex <= 0) {
            this.classIndex = 1;
            this.programIndex = 0;
        }
        // When the chosen group is empty, nothing is selected, the list adapters are not set and
        // playback does not start.
        if (((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().size() != 0) {
            this.currentMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex);
            this.switchDirection = "init";
            this.classListView.setAdapter(new ClassListAdapter(this.appContext, this.channelData.getGroups()));
            this.programListView.setAdapter(new ProgramListAdapter(((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren(), this.appContext));
            // Elapsed time since lastRefreshTime. If it already exceeds minLoadingTime the splash
            // goes now; otherwise message 204 is posted for the rest. For example, a 3000 ms
            // minimum with 1200 ms gone posts 204 after 1800 ms.
            int delay = (int) (System.currentTimeMillis() - this.lastRefreshTime);
            if (delay > this.minLoadingTime) {
                hideLoadingView();
            } else {
                this.mainHandler.sendEmptyMessageDelayed(204, this.minLoadingTime - delay);
            }
            resetSwitchFlags();
            refreshProgram();
            // CLASS mode makes updateFocus give focus to the class list and select the current
            // group.
            this.viewMode = PlayListType.CLASS;
            Logger.info(TAG, "programList--" + this.programListView.getCount());
            updateFocus();
        }
    }

    /**
     * State 0 marks loading started and state 1 marks it finished. While the plugin view is shown,
     * the states are only passed to playHandler as 201 and 202. While the splash is visible, the
     * info bar is kept hidden. Otherwise the buffering animation and info bar are driven here.
     */
    final void setLoadingState(int state) {
        if (this.pluginShown) {
            if (state == 0) {
                this.playHandler.sendEmptyMessage(201);
            }
            if (state == 1) {
                this.playHandler.sendEmptyMessage(202);
            }
        } else if (this.loadBgLayout.getVisibility() == View.VISIBLE) {
            // The info bar is kept hidden under the splash whichever state is passed.
            this.epgLayout.setVisibility(View.INVISIBLE);
        } else {
            // Loading start: the buffering animation starts, the channel list is hidden when the
            // animation exists, and the info bar is shown.
            if (state == 0) {
                if (this.bufferAnimation != null) {
                    if (!this.bufferAnimation.isRunning()) {
                        this.bufferAnimation.start();
                    }
                    hideLeftList();
                }
                this.epgLayout.setVisibility(View.VISIBLE);
            }
            if (state == 1) {
                if (this.bufferAnimation != null && this.bufferAnimation.isRunning()) {
                    this.bufferAnimation.stop();
                }
                // Loading end: any earlier 181 is removed and a new one is posted defDelay seconds
                // later, so the countdown restarts on every channel. For example, defDelay 6 gives
                // 6000 ms.
                this.playHandler.removeMessages(181);
                this.playHandler.sendEmptyMessageDelayed(181, PlayerSettings.defDelay * 1000);
            }
        }
    }

    /**
     * Loads the play plugin and keeps its parser. playChannel refuses to resolve ordinary links
     * until playerParser is set.
     */
    final void initPlayer() {
        this.pluginManager.initPlayLoader();
        this.playerParser = this.pluginManager.getPlayer();
        this.playerParser.returnIP();
    }

    /**
     * Starts playback of currentMedia with the given source index. It resets the per-channel retry
     * state, updates the title and EPG text, picks the source URL, then either starts a
     * PlayUrlThread for ordinary links or switches the P2P engine for wpp2p links.
     */
    void playChannel(int resolution) {
        this.defaultUrl = "http://live.example";
        this.firstLink = true;
        this.linkRetryCount = 0;
        this.sourceRetryCount = 0;
        this.playUrl = null;
        this.currentTitleView.setText(this.currentMedia.getName());
        // A channel without an EPG key shows placeholder text in both programme lines; otherwise
        // message 211 asks for its schedule.
        if (this.currentMedia.getEpgKey() == null || this.currentMedia.getEpgKey().equals("")) {
            this.playingNameView.setText("暂无预告");
            this.nextNameView.setText("暂无预告");
        } else {
            this.mainHandler.sendEmptyMessage(211);
        }
        // A channel with no sources gets the same fixed URL that defaultUrl holds.
        if (this.currentMedia.getChildren().size() == 0) {
            this.playUrl = "http://live.example";
        } else {
            // An out-of-range source index falls back to source 0 for this call only; the
            // sourceIndex field is not changed. For example, with 3 sources, index 5 plays source
            // 0.
            if (resolution > this.currentMedia.getChildren().size() - 1) {
                resolution = 0;
            }
            this.playUrl = ((ChannelEntry) this.currentMedia.getChildren().get(resolution)).getUrl();
            if (((ChannelEntry) this.currentMedia.getChildren().get(resolution)).getType().equals("flv")) {
                this.flvStream = true;
            } else {
                this.flvStream = false;
            }
        }
        // Drops a 214 still queued from an earlier P2P switch, so it cannot fire after this
        // channel change.
        this.playHandler.removeMessages(214);
        String[] p2ps = this.playUrl.split(":");
        if (p2ps.length <= 1 || !p2ps[0].equals("wpp2p")) {
            this.p2pActive = false;
            this.p2pReady = false;
            this.p2pChannelId = -100;
            // Ordinary links need the play plugin. Without it, message 196 is posted and nothing
            // is played here.
            if (this.playerParser == null) {
                this.playHandler.sendEmptyMessage(196);
                return;
            }
            // Any still-running resolver thread from the previous channel is interrupted before
            // the new PlayUrlThread starts, so the new channel's thread is the one tracked in
            // playThread.
            if (this.playThread != null && this.playThread.isAlive()) {
                try {
                    this.playThread.interrupt();
                } catch (Exception e) {
                    Logger.error(TAG, "thread interrupt--" + e.getMessage());
                }
            }
            this.playThread = new PlayUrlThread(this);
            this.playThread.start();
            return;
        }
        // wpp2p links carry an encoded "protocol-host-port-channel" string
        String[] p2p = Encoder.getDecode(p2ps[1]).split("-");
        if (p2p.length > 3) {
            this.p2pProtocol = p2p[0];
            this.p2pHost = p2p[1];
            this.p2pPort = p2p[2];
            this.p2pChannel = p2p[3];
            try {
                P2P.switchChannel(Integer.parseInt(this.p2pChannel), this.p2pProtocol + "://" + this.p2pHost + ":" + this.p2pPort + "/" + this.p2pChannel);
                // delayMillis becomes 3000 with the default 3.0 seconds, and 214 is posted after
                // that delay.
                this.delayMillis = (int) (switchDelaySeconds * 1000.0d);
                this.p2pChannelId = Integer.parseInt(this.p2pChannel);
                this.playHandler.sendEmptyMessageDelayed(214, this.delayMillis);
            } catch (Exception e2) {
            }
            this.p2pActive = true;
        }
    }

    /**
     * Sizes the video view and centres it inside its FrameLayout parent. The WindowManager params
     * serve only to carry width and height into the FrameLayout params copy constructor.
     */
    private void setVideoSize(int width, int height) {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.width = width;
        windowParams.height = height;
        // requestLayout and invalidate below make the new size take effect at once rather than on
        // the next layout pass.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(windowParams);
        params.gravity = Gravity.CENTER;
        this.videoView.setLayoutParams(params);
        this.videoView.requestLayout();
        this.videoView.invalidate();
    }

    /**
     * One switch serves three settings that never overlap. Codes 0 to 2 set the video size, 4 to 8
     * set the EPG delay (callers add 4 to epgSizeFlag), and 10 and 11 show the start-up toast
     * (callers add 10 to startFlag). Code 0 gives 1280x720, code 1 gives 960x720 and code 2 fills
     * the screen; code 3 and other values change nothing.
     */
    private void applyScreenSize(int screenSize) {
        switch (screenSize) {
            case 0:
                setVideoSize(1280, 720);
                break;
            case 1:
                setVideoSize(960, 720);
                break;
            case 2:
                setVideoSize(PlayerSettings.screenWidth, PlayerSettings.screenHeight);
                break;
            case 4:
                PlayerSettings.defDelay = 5;
                break;
            case 5:
                PlayerSettings.defDelay = 3;
                break;
            case 6:
                PlayerSettings.defDelay = 6;
                break;
            case 7:
                PlayerSettings.defDelay = 10;
                break;
            case 8:
                PlayerSettings.defDelay = 15;
                break;
            case 10:
                showTipMessage(10);
                break;
            case 11:
                showTipMessage(11);
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the auto-close message 2 to six seconds after the latest call. It only acts while the
     * menu is showing, so calling it with the menu closed does nothing.
     */
    final void resetMenuTimeout() {
        if (this.menuDialog.isShowing()) {
            this.menuHandler.removeMessages(2);
            this.menuHandler.sendEmptyMessageDelayed(2, 6000L);
        }
    }

    /**
     * Writes every persisted setting and the favorites string. exitApp calls it just before the
     * process ends, while onPause saves only the two positions.
     */
    private void saveSettings() {
        Preferences.getInstance(this.appContext).putInt("class_type", this.classIndex);
        Preferences.getInstance(this.appContext).putInt("program_type", this.programIndex);
        Preferences.getInstance(this.appContext).putInt("screen_size", this.screenSize);
        Preferences.getInstance(this.appContext).putInt("epg_time", PlayerSettings.defDelay);
        Preferences.getInstance(this.appContext).putInt("epg_size_flag", this.epgSizeFlag);
        Preferences.getInstance(this.appContext).putInt("start_flag", this.startFlag);
        saveFavorites();
    }

    /**
     * Handles menu row id. For the submenu rows 2 to 4, init true opens the child list with the
     * current value marked, and init false applies the row the user has highlighted. The other
     * rows act at once.
     */
    void onMenuItemSelected(int id, boolean init) {
        switch (id) {
            case 0: {
                dismissMenu();
                Intent intent = new Intent();
                intent.setClass(this, TVBackActivity.class);
                startActivity(intent);
                // After TVBackActivity starts, exitApp finishes this activity and ends the
                // process.
                exitApp();
                break;
            }
            // The favorites toggle depends on the current group. In the last (custom) group a
            // toast refuses it, in group 0 (favorites) it deletes the entry at programIndex, and
            // elsewhere it adds currentMedia. rebuildChannelList(false) then refreshes the first
            // and last groups.
            case 1:
                if (isLastClass()) {
                    this.toastMessage = "节目暂不支持收藏功能";
                    this.toaster.show(this.toastMessage);
                } else if (isFirstClass()) {
                    deleteFavorite(this.programIndex);
                } else {
                    addFavorite();
                }
                rebuildChannelList(false);
                break;
            case 2:
                // On opening, the child list shows PlayerSettings.aspectRatioNames, with the saved
                // screenSize marked in the adapter and selected.
                if (init) {
                    showMenuList(false);
                    this.menuTitleView.setText(this.menuItems[id]);
                    this.menuChildListView.setAdapter(new MenuListAdapter(this.appContext, PlayerSettings.aspectRatioNames, this.screenSize));
                    this.menuChildListView.setSelection(this.screenSize);
                    break;
                }
                // The highlighted child row becomes the new value, is marked in the adapter and is
                // applied at once. For example, row 1 sets screenSize 1 and resizes the video to
                // 960x720.
                this.screenSize = this.menuChildListView.getSelectedItemPosition();
                ((MenuListAdapter) this.menuChildListView.getAdapter()).setSelectedIndex(this.screenSize);
                this.menuChildListView.setSelection(this.screenSize);
                applyScreenSize(this.screenSize);
                break;
            case 3:
                if (init) {
                    showMenuList(false);
                    this.menuTitleView.setText(this.menuItems[id]);
                    this.menuChildListView.setAdapter(new MenuListAdapter(this.appContext, PlayerSettings.delayNames, this.epgSizeFlag));
                    this.menuChildListView.setSelection(this.epgSizeFlag);
                    break;
                }
                this.epgSizeFlag = this.menuChildListView.getSelectedItemPosition();
                ((MenuListAdapter) this.menuChildListView.getAdapter()).setSelectedIndex(this.epgSizeFlag);
                this.menuChildListView.setSelection(this.epgSizeFlag);
                // The 4 offset routes the delay choice into applyScreenSize cases 4 to 8. For
                // example, row 2 reaches case 6 and sets defDelay to 6 seconds.
                applyScreenSize(this.epgSizeFlag + 4);
                break;
            case 4:
                if (init) {
                    showMenuList(false);
                    this.menuTitleView.setText(this.menuItems[id]);
                    this.menuChildListView.setAdapter(new MenuListAdapter(this.appContext, this.onOffNames, this.startFlag));
                    this.menuChildListView.setSelection(this.startFlag);
                    break;
                }
                this.startFlag = this.menuChildListView.getSelectedItemPosition();
                ((MenuListAdapter) this.menuChildListView.getAdapter()).setSelectedIndex(this.startFlag);
                this.menuChildListView.setSelection(this.startFlag);
                // The 10 offset turns start flag 0 or 1 into toast case 10 or 11. The flag itself
                // is saved later by saveSettings.
                applyScreenSize(this.startFlag + 10);
                break;
            // Opens the custom-channel dialog. Each of its four buttons gets a listener that holds
            // the dialog, so the listener can dismiss it after acting.
            case 5: {
                dismissMenu();
                final Dialog diyDialog = new Dialog(this, R.style.MyStyle);
                diyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                diyDialog.setContentView(R.layout.input_diynum);
                final EditText edit = (EditText) diyDialog.findViewById(R.id.diy_number);
                final Button buttonYes = (Button) diyDialog.findViewById(R.id.diy_yes);
                Button buttonNo = (Button) diyDialog.findViewById(R.id.diy_no);
                Button usbButton = (Button) diyDialog.findViewById(R.id.one_key_find_usb);
                Button localButton = (Button) diyDialog.findViewById(R.id.one_key_find_native);
                buttonYes.setOnClickListener(new DiyNumberConfirmListener(this, edit, diyDialog));
                buttonNo.setOnClickListener(new DialogDismissListener(this, diyDialog));
                usbButton.setOnClickListener(new UsbCopyClickListener(this, diyDialog));
                localButton.setOnClickListener(new LocalFileClickListener(this, diyDialog));
                diyDialog.show();
                break;
            }
            // recommendFlag comes from Preferences in initViews; null means there is nothing to
            // recommend. The dialog is built on first use, kept, and shown again on later
            // selections.
            case 6:
                dismissMenu();
                if (this.recommendFlag == null) {
                    this.toastMessage = "暂无应用推荐";
                    this.toaster.show(this.toastMessage);
                    break;
                }
                // Reusing the dialog avoids rebuilding the recommendation content on every menu
                // selection.
                if (this.recommendDialog != null) {
                    this.recommendDialog.show();
                    break;
                }
                this.recommendDialogBuilder = new RecommendDialogBuilder(this.appContext);
                this.recommendDialogBuilder.init(R.drawable.ic_launcher, this.recommendFlag, this.appContext.getPackageName(), R.style.menuDialogStyle);
                this.recommendDialog = this.recommendDialogBuilder.create();
                this.recommendDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                this.recommendDialog.show();
                break;
            default:
                break;
        }
    }

    // Searches the directory tree for the diy folder and loads its channel file
    void scanDiyDirectory(File file) {
        // Files that are not directories are ignored. The walk is depth-first, and a directory
        // named like diyDirName is not searched further; its diyFileName is loaded instead.
        if (file.isDirectory()) {
            // listFiles returns null for an unreadable directory, and such directories are
            // skipped. Every matching directory found loads its file, and each load replaces
            // diyChannels, so the last match found wins.
            if (!file.getName().equals(this.diyDirName)) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        scanDiyDirectory(child);
                    }
                }
                return;
            }
            loadDiyFile(new File(file.getPath() + File.separator + this.diyFileName), true);
        }
    }

    // Each line is "group,url"; consecutive lines with the same group form one channel
    void loadDiyFile(File file, boolean saveCopy) {
        // A missing file only shows a toast and leaves the current diyChannels untouched.
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
                // The list is replaced before reading starts, so a failure partway through leaves
                // the catch block to set it to null.
                this.diyChannels = new ArrayList<>();
                String lastGroupName = "";
                String content = "";
                int groupId = 0;
                ChannelEntry group = null;
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        if (group != null && this.diyChannels != null) {
                            this.diyChannels.add(group);
                        }
                        stream.close();
                        // With saveCopy set, the raw text is copied into the app's files
                        // directory, but only when it is longer than 10 characters. A single line
                        // such as "A,u\n" is 4 characters and is not copied.
                        if (saveCopy && content.length() > 10) {
                            FileOutputStream out = new FileOutputStream(getFilesDir() + File.separator + this.diyFileName);
                            out.write(content.getBytes());
                            out.flush();
                            out.close();
                        }
                        // The new list is placed into the last group, and the success toast is
                        // shown even when no line was valid.
                        rebuildChannelList(false);
                        Toast.makeText(this, "\u672c\u5730\u81ea\u5b9a\u4e49\u6210\u529f", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Every line, including one later rejected below, is kept in the text that may
                    // be copied.
                    content = content + line + "\n";
                    String[] parts = line.split(",");
                    // Only lines that split into exactly two parts count. A URL containing a comma
                    // makes three parts and its line is dropped.
                    if (parts.length == 2) {
                        // Groups form by consecutive names only. The lines "A,u1", "A,u2", "B,u3"
                        // and "A,u4" give three channels with ids 1, 2 and 3: A with two sources,
                        // B, and a second A.
                        if (!parts[0].equals(lastGroupName)) {
                            if (group != null && this.diyChannels != null) {
                                this.diyChannels.add(group);
                            }
                            group = new ChannelEntry();
                            groupId++;
                            group.setId(groupId);
                            group.setName(parts[0]);
                            ChannelEntry source = new ChannelEntry();
                            source.setUrl(parts[1]);
                            group.getChildren().add(source);
                            lastGroupName = parts[0];
                            continue;
                        }
                        // A first line with an empty group name, such as ",u1", matches the
                        // initial empty lastGroupName while no group exists yet, so it is dropped.
                        if (group != null) {
                            ChannelEntry source = new ChannelEntry();
                            source.setUrl(parts[1]);
                            group.getChildren().add(source);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a read error the custom list becomes null and the failure toast is shown.
                this.diyChannels = null;
                Toast.makeText(this, "\u672c\u5730\u81ea\u5b9a\u4e49\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "\u60a8\u7684\u81ea\u5b9a\u4e49\u6587\u4ef6\u4e0d\u5b58\u5728 ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serialises the favorites as "class,program,name" records joined by '#'. For example, entries
     * (1,3,A) and (2,0,B) are stored as "1,3,A#2,0,B" under favorite_flag.
     */
    private void saveFavorites() {
        StringBuilder favoriteText = new StringBuilder();
        // When the two parallel lists differ in size, nothing is written and the earlier stored
        // value stays.
        if (this.favoriteMedia.size() == this.favoriteInfo.size()) {
            for (int j = 0; j < this.favoriteMedia.size(); j++) {
                // Entries with a null or empty name are left out of the string.
                if (((FavoriteEntry) this.favoriteInfo.get(j)).getName() != null && !((FavoriteEntry) this.favoriteInfo.get(j)).getName().equals("")) {
                    if (j == this.favoriteMedia.size() - 1) {
                        favoriteText.append(((FavoriteEntry) this.favoriteInfo.get(j)).getClassIndex() + "," + ((FavoriteEntry) this.favoriteInfo.get(j)).getProgramIndex() + "," + ((FavoriteEntry) this.favoriteInfo.get(j)).getName());
                    } else {
                        favoriteText.append(((FavoriteEntry) this.favoriteInfo.get(j)).getClassIndex() + "," + ((FavoriteEntry) this.favoriteInfo.get(j)).getProgramIndex() + "," + ((FavoriteEntry) this.favoriteInfo.get(j)).getName());
                        favoriteText.append("#");
                    }
                }
            }
            Preferences.getInstance(this.appContext).put("favorite_flag", favoriteText.toString());
            Log.e("favorite", "favorite->" + favoriteText.toString());
        }
    }

    /**
     * Clears the pending source-switch request so that the next refreshProgram plays the current
     * source without moving to another one.
     */
    final void resetSwitchFlags() {
        this.switching = false;
        this.switchPrev = false;
        this.switchNext = false;
    }

    /**
     * Loads the plugin cache images into pluginList, and sets pluginShown only when the message
     * flag is "true". When loading throws, a cache download starts with the message's value and
     * version.
     */
    void loadPluginState(PlayerMessage message) {
        try {
            this.pluginList = this.pluginManager.loadCacheImages();
            if (message == null) {
                this.pluginShown = false;
            } else if (message.getFlag().equals("true")) {
                this.pluginShown = true;
            } else {
                this.pluginShown = false;
            }
        } catch (Exception e) {
            this.downloadManager.startCacheDownload(message.getValue(), message.getVersion());
        }
    }

    /**
     * Applies the plugin's promotional images. "hqgw_tuiguang.png" becomes the bottom banner
     * background and "hqgw_cuxiao.png" becomes the static promoBitmap. A null image map or any
     * exception starts the hqgw download instead.
     */
    void applyPluginAds(PlayerMessage message) {
        try {
            this.pluginImages = this.pluginManager.loadHqgwImages();
            if (this.pluginImages != null) {
                Bitmap bt;
                // Each image is optional; a missing key leaves that banner or promoBitmap as it
                // was.
                if (this.pluginImages.containsKey("hqgw_tuiguang.png")) {
                    bt = (Bitmap) this.pluginImages.get("hqgw_tuiguang.png");
                    this.bottomAdLayout.setBackgroundDrawable(null);
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bt);
                    this.bottomAdLayout.setBackgroundDrawable(bd);
                }
                if (this.pluginImages.containsKey("hqgw_cuxiao.png")) {
                    bt = (Bitmap) this.pluginImages.get("hqgw_cuxiao.png");
                    promoBitmap = new BitmapDrawable(getResources(), bt);
                }
            } else {
                this.downloadManager.startHqgwDownload(message.getValue(), message.getVersion());
            }
        } catch (Exception e) {
            this.downloadManager.startHqgwDownload(message.getValue(), message.getVersion());
        }
    }

    /**
     * Each Back press closes one layer, in this order: progress dialog, channel list, info bar,
     * and only then the menu together with the back plugin dialog or the quit dialog.
     */
    @Override
    public void onBackPressed() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            hideLoadingView();
        } else if (this.leftLayout != null && this.leftLayout.getVisibility() == View.VISIBLE) {
            hideLeftList();
        } else if (this.epgLayout.getVisibility() == View.VISIBLE) {
            this.epgLayout.setVisibility(View.INVISIBLE);
        } else {
            if (this.menuDialog.isShowing()) {
                this.menuDialog.dismiss();
            }
            // With the back plugin enabled, its dialog is shown only when both the plugin and its
            // dialog exist; otherwise a loading toast is shown.
            if (this.backPluginEnabled) {
                if (this.pluginDialog != null && this.pluginDialog.isShowing()) {
                    this.pluginDialog.dismiss();
                }
                if (this.pluginBack == null) {
                    this.toastMessage = getString(R.string.loading_back_plugs);
                    this.toaster.show(this.toastMessage);
                } else if (this.pluginDialog != null) {
                    this.pluginDialog.show();
                } else {
                    this.toastMessage = getString(R.string.loading_back_plugs);
                    this.toaster.show(this.toastMessage);
                }
            } else {
                // A new quit dialog is built on each press, and both of its buttons report to
                // onClick.
                this.quitDialog = new Dialog(this);
                this.quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.quitDialog.setContentView(R.layout.quit);
                this.quitYesButton = (Button) this.quitDialog.findViewById(R.id.quit_yes);
                this.quitNoButton = (Button) this.quitDialog.findViewById(R.id.quit_no);
                this.quitYesButton.setOnClickListener(this);
                this.quitNoButton.setOnClickListener(this);
                this.quitDialog.show();
            }
        }
    }

    /**
     * Routes button clicks by view id. quit_yes ends the app and quit_no closes the quit dialog;
     * ids 0 and 1 are passed to pluginBack.clickButtonID, which then either exits or closes the
     * plugin dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                this.pluginBack.clickButtonID(0);
                exitApp();
                break;
            case 1:
                this.pluginBack.clickButtonID(1);
                this.pluginDialog.dismiss();
                break;
            case R.id.quit_yes:
                exitApp();
                break;
            case R.id.quit_no:
                this.quitDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the local HTTP proxy on port 8000 and sets the User-Agent header it adds. An
     * IOException from init or start is only logged, so httpServer stays non-null even when it
     * failed to start.
     */
    private void startHttpServer() {
        this.httpServer = new HttpProxyServer(8000);
        try {
            this.httpServer.init();
            this.httpServer.start();
            this.httpServer.addHeader("User-Agent", "SuperNode Downloader/0.9.56");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup order: layout, context, analytics, the M3u8 preloader, the URL resolver thread, the
     * update check, the plugin and download managers, then initViews on both network branches, and
     * finally the P2P init and polling threads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_lives);
        // The activity itself serves as appContext for Preferences, adapters and plugin loaders.
        this.appContext = this;
        AppUtils.logSignatureHash(this.appContext);
        AppUtils.deleteUpdateApk(this.appContext);
        f_2.d(this);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            // A failure here leaves m3u8Client null and startup continues.
            this.m3u8Client = new M3u8Preloader(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.urlResolver = new PlayUrlResolver();
        new PlayUrlFetchThread(this).start();
        new UpdateManager(this).checkNetworkAndUpdate();
        this.pluginManager = new PluginLoader(this.appContext);
        this.downloadManager = new DownloadManager(this, this.mainHandler);
        // Sync tasks start only when the network is available. Without a network a toast and the
        // update dialog are shown, but initViews still runs so the screen is built.
        if (this.downloadManager.isNetworkAvailable()) {
            this.downloadManager.startSyncTasks();
            initViews();
        } else {
            Toast.makeText(this.appContext, "net link erro", Toast.LENGTH_LONG).show();
            new UpdateDialog(new Constants(), this.appContext).show();
            initViews();
        }
        // The polling thread gets a StallWatchdog built on this activity.
        new P2pInitThread(new DebugTags(), this.appContext).start();
        new PollingThread(new DebugTags(), new StallWatchdog(this)).start();
    }

    /**
     * Treats the dialog id as a string resource id and shows that text as the dialog message.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new android.app.AlertDialog.Builder(this).setMessage(id).create();
    }

    /**
     * Releases the wake lock taken in initViews and stops the open P2P channel before the shared
     * exit path.
     */
    @Override
    protected void onDestroy() {
        if (this.wakeLock != null) {
            this.wakeLock.release();
        }
        // Only a channel that actually switched has an id of zero or more, so the -100 default
        // skips the stop call.
        if (this.p2pActive && this.p2pChannelId >= 0) {
            P2P.stopChannel(this.p2pChannelId);
        }
        exitApp();
        super.onDestroy();
    }

    /**
     * A class click selects that group and moves focus to the program list. A program click makes
     * it the current channel and starts playback from source 0.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.classList) {
            if (this.channelData != null && this.channelData.getGroups().get(position) != null) {
                this.classIndex = position;
                this.viewMode = PlayListType.PROGROM;
                updateFocus();
            }
        } else if (adapterView.getId() == R.id.programList) {
            if (position <= ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().size()) {
                // Pending 163 and 173 messages from the previous channel are cleared before the
                // new one is chosen.
                this.mainHandler.removeMessages(163);
                this.mainHandler.removeMessages(173);
                this.programIndex = position;
                this.currentMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex);
                if (this.sourceIndex > this.currentMedia.getChildren().size() - 1) {
                    this.sourceIndex = 0;
                }
                // A clicked channel always starts on its first source, whatever sourceIndex held.
                this.sourceIndex = 0;
                resetSwitchFlags();
                refreshProgram();
            }
        }
    }

    /**
     * Fires when the highlight moves. The class list reloads the program list, and the program
     * list only updates currentMedia and asks for EPG data (211); playback does not change until a
     * click.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.debug(TAG, "select position--" + position);
        this.mainHandler.removeMessages(163);
        this.mainHandler.removeMessages(164);
        this.mainHandler.removeMessages(164);
        // Each highlight change restarts the ten-second message 164.
        this.mainHandler.sendEmptyMessageDelayed(164, 10000L);
        if (adapterView.getId() == R.id.classList) {
            // Middle groups always load their programs. Group 0 (favorites) and the last group
            // (custom) load only when they hold channels; otherwise the program list is cleared.
            if (position != 0 && position != this.channelData.getGroups().size() - 1) {
                this.classIndex = position;
                this.programListView.setAdapter(new ProgramListAdapter(((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren(), this.appContext));
            } else if (this.channelData != null && this.channelData.getGroups().get(position) != null && ((ChannelEntry) this.channelData.getGroups().get(position)).getChildren().size() > 0) {
                this.classIndex = position;
                this.programListView.setAdapter(new ProgramListAdapter(((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren(), this.appContext));
            } else {
                this.programListView.setAdapter(null);
            }
        } else if (adapterView.getId() == R.id.programList) {
            // currentMedia is changed without calling playChannel, so the EPG lines show the
            // highlighted channel while the old one keeps playing.
            this.programIndex = position;
            this.currentMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex);
            this.mainHandler.sendEmptyMessage(211);
        }
    }

    /**
     * All navigation is ignored while the splash (loadBgLayout) is visible. With the channel list
     * open, the arrow keys move between and within its columns; with it closed, Up and Down change
     * channel and Left and Right change source.
     */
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
                // number keys 0-9
                if (this.loadBgLayout.getVisibility() != View.VISIBLE) {
                    // Pending 163 and 173 messages are cancelled so that the typed number is not
                    // cut off by the previous channel's timers.
                    this.mainHandler.removeMessages(163);
                    this.mainHandler.removeMessages(173);
                    appendChannelDigit(event.getKeyCode() - KeyEvent.KEYCODE_0);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.e("keykey", "UP");
                if (this.loadBgLayout.getVisibility() != View.VISIBLE) {
                    // The list branch handles the key when the panel is visible. When the panel is
                    // GONE, or INVISIBLE for a key-down while the menu list is hidden, Up falls
                    // through and changes channel.
                    if (this.leftLayout.getVisibility() != View.GONE
                            && (this.leftLayout.getVisibility() != View.INVISIBLE || event.getAction() != KeyEvent.ACTION_DOWN || this.menuListView.getVisibility() == View.VISIBLE)) {
                        if (this.leftLayout.getVisibility() == View.VISIBLE) {
                            // A key that the focused list does not handle itself arrives here and
                            // jumps to the last row of the focused column. In the class column the
                            // last group loads only when it has channels.
                            if (this.classListView.isFocusable()) {
                                this.classListView.setSelection(this.classListView.getCount() - 1);
                                if (this.channelData.getGroups().get(this.classListView.getCount() - 1) != null && ((ChannelEntry) this.channelData.getGroups().get(this.classListView.getCount() - 1)).getChildren().size() > 0) {
                                    this.classIndex = this.classListView.getCount() - 1;
                                    this.programListView.setAdapter(new ProgramListAdapter(((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren(), this.appContext));
                                    break;
                                }
                                this.programListView.setAdapter(null);
                                break;
                            }
                            if (this.programListView.isFocusable()) {
                                this.programListView.setSelection(this.programListView.getCount() - 1);
                                this.programIndex = this.programListView.getCount() - 1;
                                this.currentMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex);
                                this.mainHandler.sendEmptyMessage(211);
                                break;
                            }
                            if (this.epgListView.isFocusable()) {
                                this.epgListView.setSelection(this.epgListView.getCount() - 1);
                            }
                        }
                        break;
                    }
                    // Up moves to the next channel in the current group and wraps from the last to
                    // the first. For example, with 5 channels, index 4 becomes 0.
                    this.switchDirection = "up";
                    resetSwitchFlags();
                    if (this.switchDirection.equals("up")) {
                        this.switchDirection = "";
                        if (this.classIndex >= this.channelData.getGroups().size()) {
                            this.classIndex = 1;
                        }
                        // The bound uses size minus 1, so a one-channel group always stays on
                        // index 0.
                        if (this.programIndex >= ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().size() - 1) {
                            this.programIndex = 0;
                        } else {
                            this.programIndex++;
                        }
                        this.currentMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex);
                    }
                    // A new channel always starts on its first source.
                    this.sourceIndex = 0;
                    refreshProgram();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.e("keykey", "DOWN");
                if (this.loadBgLayout.getVisibility() != View.VISIBLE) {
                    if (this.leftLayout.getVisibility() != View.GONE
                            && (this.leftLayout.getVisibility() != View.INVISIBLE || event.getAction() != KeyEvent.ACTION_DOWN || this.menuListView.getVisibility() == View.VISIBLE)) {
                        if (this.leftLayout.getVisibility() == View.VISIBLE) {
                            Logger.warning(TAG, "...down");
                            if (this.classListView.isFocusable()) {
                                this.classListView.setSelection(0);
                                if (this.channelData.getGroups().get(0) != null && ((ChannelEntry) this.channelData.getGroups().get(0)).getChildren().size() > 0) {
                                    this.classIndex = 0;
                                    this.programListView.setAdapter(new ProgramListAdapter(((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren(), this.appContext));
                                    break;
                                }
                                this.programListView.setAdapter(null);
                                break;
                            }
                            if (this.programListView.isFocusable()) {
                                this.programListView.setSelection(0);
                                this.programIndex = 0;
                                this.currentMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex);
                                this.mainHandler.sendEmptyMessage(211);
                                break;
                            }
                            if (this.epgListView.isFocusable()) {
                                this.epgListView.setSelection(0);
                            }
                        }
                        break;
                    }
                    this.switchDirection = "down";
                    resetSwitchFlags();
                    if (this.switchDirection.equals("down")) {
                        this.switchDirection = "";
                        // Down moves to the previous channel and wraps from the first to the last.
                        // For example, with 5 channels, index 0 becomes 4.
                        if (this.programIndex == 0) {
                            if (this.classIndex >= this.channelData.getGroups().size()) {
                                this.classIndex = 1;
                            }
                            this.programIndex = ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().size() - 1;
                        } else {
                            this.programIndex--;
                        }
                        this.currentMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex);
                    }
                    this.sourceIndex = 0;
                    refreshProgram();
                }
                break;
            // In the list, Left moves focus back one column: from programs to classes, or from EPG
            // to programs. Without the list it requests the previous source, which refreshProgram
            // turns into switchSource(1).
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (this.loadBgLayout.getVisibility() != View.VISIBLE) {
                    if (this.leftLayout.getVisibility() == View.VISIBLE) {
                        if (!this.classListView.hasFocus()) {
                            if (this.programListView.hasFocus()) {
                                this.viewMode = PlayListType.CLASS;
                                updateFocus();
                                break;
                            }
                            if (this.epgListView.hasFocus()) {
                                this.viewMode = PlayListType.PROGROM;
                                updateFocus();
                            }
                        }
                        break;
                    }
                    // These flags are used up by refreshProgram, which clears them before
                    // switching, so each press moves exactly one source.
                    this.switchPrev = true;
                    this.switchNext = false;
                    this.switching = true;
                    refreshProgram();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (this.loadBgLayout.getVisibility() != View.VISIBLE) {
                    // In the list, Right moves focus forward one column: from classes to programs,
                    // or from programs to EPG. Without the list it requests the next source
                    // through switchSource(2).
                    if (this.leftLayout.getVisibility() == View.VISIBLE) {
                        if (this.classListView.hasFocus()) {
                            this.viewMode = PlayListType.PROGROM;
                            updateFocus();
                            break;
                        }
                        if (this.programListView.hasFocus()) {
                            this.viewMode = PlayListType.EPG;
                            updateFocus();
                            break;
                        }
                        break;
                    }
                    this.switchPrev = false;
                    this.switchNext = true;
                    this.switching = true;
                    refreshProgram();
                }
                break;
            // Centre and Enter open the channel list only when it is fully hidden. They close the
            // info bar, focus the program column and start the ten-second message 164.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Logger.warning(TAG, "KEYCODE_DPAD_CENTER");
                if (this.loadBgLayout.getVisibility() != View.VISIBLE && this.leftLayout.getVisibility() == View.GONE) {
                    if (this.epgLayout.getVisibility() == View.VISIBLE) {
                        this.epgLayout.setVisibility(View.GONE);
                    }
                    showLeftList();
                    this.viewMode = PlayListType.PROGROM;
                    updateFocus();
                    this.mainHandler.removeMessages(164);
                    this.mainHandler.sendEmptyMessageDelayed(164, 10000L);
                }
                break;
            // Volume keys return true so the key is consumed here after adjusting the music stream
            // and showing the system volume UI.
            case KeyEvent.KEYCODE_VOLUME_UP:
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_ENTER:
                Logger.warning(TAG, "KEYCODE_ENTER");
                if (this.loadBgLayout.getVisibility() != View.VISIBLE && this.leftLayout.getVisibility() == View.GONE) {
                    if (this.epgLayout.getVisibility() == View.VISIBLE) {
                        this.epgLayout.setVisibility(View.GONE);
                    }
                    showLeftList();
                    this.viewMode = PlayListType.PROGROM;
                    updateFocus();
                    this.mainHandler.removeMessages(164);
                    this.mainHandler.sendEmptyMessageDelayed(164, 10000L);
                }
                break;
            // Menu opens or closes the settings dialog only while the channel list is hidden, and
            // the key is consumed whenever the splash is gone.
            case KeyEvent.KEYCODE_MENU:
                Log.e("screen", "keycode_menu");
                if (this.loadBgLayout.getVisibility() != View.VISIBLE) {
                    if (this.leftLayout.getVisibility() != View.VISIBLE) {
                        if (this.menuDialog.isShowing()) {
                            dismissMenu();
                        } else {
                            this.menuDialog.show();
                            this.menuListView.requestFocus();
                            this.menuListView.setSelection(this.menuListView.getSelectedItemPosition());
                            resetMenuTimeout();
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Keys handled above still return false, unlike the volume and menu keys.
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Only the two position fields are saved here; the other settings are saved by saveSettings in
     * exitApp.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Preferences.getInstance(this.appContext).putInt("class_type", this.classIndex);
        Preferences.getInstance(this.appContext).putInt("program_type", this.programIndex);
        f_2.a(this);
        f_2.c(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        f_2.b(this);
        f_2.c(getApplicationContext());
    }

    /**
     * Any source switch left over from before the activity stopped is cleared, and the
     * PlugsService that exitApp starts is stopped again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.switchNext = false;
        this.switchPrev = false;
        this.switching = false;
        Intent intent = new Intent(this, PlugsService.class);
        this.appContext.stopService(intent);
    }

    /**
     * Leaving the foreground runs the full exit path, which finishes the activity and ends the
     * process.
     */
    @Override
    protected void onStop() {
        super.onStop();
        exitApp();
    }

    /**
     * Touch controls only use the top half of the screen. A tap in the left third toggles the
     * channel list. A swipe in the other two thirds is judged on release: horizontal movement
     * changes source, vertical movement changes channel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                this.touchX = event.getX();
                this.touchY = event.getY();
                this.lastTouchX = event.getX();
                this.lastTouchY = event.getY();
                // a tap in the upper-left area toggles the channel list
                if (this.touchDownY < this.display.getHeight() / 2 && this.touchDownX < this.display.getWidth() / 3) {
                    if (this.leftLayout.getVisibility() == View.VISIBLE) {
                        hideLeftList();
                        return true;
                    } else if (this.leftLayout.getVisibility() == View.GONE) {
                        showLeftList();
                        this.mainHandler.removeMessages(164);
                        this.mainHandler.sendEmptyMessageDelayed(164, 10000L);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release is only judged when the touch started in the top half, to the right of
                // the first third.
                if (this.touchDownY < this.display.getHeight() / 2 && this.touchDownX > this.display.getWidth() / 3) {
                    // Horizontal travel of more than 15 px is tested before vertical travel, so a
                    // diagonal swipe changes source. For example, down at x=500 and up at x=530
                    // moves 30 px to the right, which requests the next source.
                    if (Math.abs(this.touchDownX - event.getX()) > 15.0f) {
                        this.lastTouchX = this.touchX;
                        this.touchX = event.getX();
                        // touchX still holds the press position, so this difference is the full
                        // swipe length; the 5 px check never adds anything after the 15 px test.
                        if (this.touchX - this.lastTouchX > 0.0f && Math.abs(this.touchX - this.lastTouchX) > 5.0f) {
                            this.switchPrev = false;
                            this.switchNext = true;
                            this.switching = true;
                            refreshProgram();
                        }
                        if (this.touchX - this.lastTouchX < 0.0f && Math.abs(this.touchX - this.lastTouchX) > 5.0f) {
                            this.switchPrev = true;
                            this.switchNext = false;
                            this.switching = true;
                            refreshProgram();
                        }
                    } else if (Math.abs(this.touchDownY - event.getY()) > 15.0f) {
                        // A downward swipe (Y grows) is fed in as DPAD_UP and gives the next
                        // channel; an upward swipe is fed in as DPAD_DOWN and gives the previous
                        // one.
                        this.lastTouchY = this.touchY;
                        this.touchY = event.getY();
                        if (this.touchY - this.lastTouchY > 0.0f && Math.abs(this.touchY - this.lastTouchY) > 5.0f) {
                            this.switchDirection = "up";
                            onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                        }
                        if (this.touchY - this.lastTouchY < 0.0f && Math.abs(this.touchY - this.lastTouchY) > 5.0f) {
                            this.switchDirection = "down";
                            onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                        }
                    }
                }
                // All touch coordinates return to zero so that the next gesture starts with no
                // values left from this one.
                this.lastTouchX = 0.0f;
                this.lastTouchY = 0.0f;
                this.touchDownX = 0.0f;
                this.touchDownY = 0.0f;
                this.touchX = 0.0f;
                this.touchY = 0.0f;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Appends one digit to channelNumber and shows it. The earlier 166 is removed and a new one is
     * posted two seconds later, so typing 1 then 2 quickly leaves "12" with one pending message.
     */
    private void appendChannelDigit(int digit) {
        Message message = new Message();
        message.what = 166;
        this.mainHandler.removeMessages(166);
        channelNumber += digit;
        this.programNumView.setText(channelNumber);
        this.mainHandler.sendMessageDelayed(message, 2000L);
    }

    /**
     * With rebuildAll, builds a new group list: favorites, then every parsed group in order, then
     * the custom group. For example, 3 parsed groups become 5, with parsed groups at 1 to 3.
     * Without it, only the first and last entries of the existing list are replaced, so that form
     * needs a list already built the first way.
     */
    void rebuildChannelList(boolean rebuildAll) {
        this.tempChannels = new ChannelGroup();
        if (rebuildAll) {
            ChannelEntry favoriteEntry = new ChannelEntry();
            favoriteEntry.setChildren(this.favoriteMedia);
            favoriteEntry.setTitle(getString(R.string.favor_channel));
            this.tempChannels.getGroups().add(favoriteEntry);
            for (int i = 0; i < this.channelData.getGroups().size(); i++) {
                this.tempChannels.getGroups().add((ChannelEntry) this.channelData.getGroups().get(i));
            }
            ChannelEntry diyEntry = new ChannelEntry();
            diyEntry.setChildren(this.diyChannels);
            diyEntry.setTitle(getString(R.string.diy_channel));
            this.tempChannels.getGroups().add(diyEntry);
            this.channelData = this.tempChannels;
        } else if (this.channelData != null && this.channelData.getGroups().size() > 0) {
            // Replacing slots 0 and size-1 in place keeps the parsed groups and their indices
            // unchanged, so classIndex stays valid.
            ChannelEntry newFavorite = new ChannelEntry();
            newFavorite.setChildren(this.favoriteMedia);
            newFavorite.setTitle(getString(R.string.favor_channel));
            this.channelData.getGroups().set(0, newFavorite);
            ChannelEntry newDiy = new ChannelEntry();
            newDiy.setChildren(this.diyChannels);
            newDiy.setTitle(getString(R.string.diy_channel));
            this.channelData.getGroups().set(this.channelData.getGroups().size() - 1, newDiy);
        }
    }

    /**
     * Central channel-change step. It starts the loading state, clamps the indices, finds the
     * neighbouring channels, applies one pending source switch, plays the current source, updates
     * the source counter, and posts message 163 after loadTimeout.
     */
    final void refreshProgram() {
        setLoadingState(0);
        this.mainHandler.removeMessages(163);
        this.mainHandler.removeMessages(173);
        // A class index past the end falls back to group 1, and a program index past the end falls
        // back to 0, before any list lookup.
        if (this.classIndex > this.channelData.getGroups().size() - 1) {
            this.classIndex = 1;
        }
        if (this.programIndex > ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().size() - 1) {
            this.programIndex = 0;
        }
        // The previous and next neighbours do not wrap: they are null at the first and last
        // channel of the group.
        if (this.programIndex - 1 < 0) {
            this.prevMedia = null;
        } else {
            this.prevMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex - 1);
        }
        this.currentMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex);
        if (this.programIndex + 1 > ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().size() - 1) {
            this.nextMedia = null;
        } else {
            this.nextMedia = (ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.classIndex)).getChildren().get(this.programIndex + 1);
        }
        // Only one direction acts, because the first branch clears both flags before the second
        // one is tested.
        if (this.switching) {
            if (this.switchPrev) {
                this.switching = false;
                this.switchPrev = false;
                this.switchNext = false;
                switchSource(1);
            }
            if (this.switchNext) {
                this.switching = false;
                this.switchPrev = false;
                this.switchNext = false;
                switchSource(2);
            }
        }
        // The field sourceIndex is passed in, so a switch made just above plays at once.
        playChannel(this.sourceIndex);
        // Shows the source position 1-based against the total. For example, 3 sources at index 2
        // switched forward show "1" of "3".
        this.currentSourceView.setText(String.valueOf(this.sourceIndex + 1));
        this.totalSourceView.setText(String.valueOf(this.currentMedia.getChildren().size()));
        this.mainHandler.removeMessages(163);
        this.programNumView.setText(channelNumber);
        // Any earlier 163 was removed above, so only this channel's message is queued.
        this.mainHandler.sendEmptyMessageDelayed(163, this.loadTimeout);
    }

    /**
     * Ends the loading state that refreshProgram started. It stops the buffering animation,
     * schedules message 181, drops any unused switch request and blanks the typed-number display.
     */
    final void hideLoading() {
        setLoadingState(1);
        if (this.switching) {
            this.switching = false;
            this.switchPrev = false;
            this.switchNext = false;
        }
        if (this.programNumView != null) {
            this.programNumView.setText("");
        }
    }

    /**
     * Direction 1 steps back and direction 2 steps forward through currentMedia's sources,
     * wrapping at both ends, then announces the new source 1-based. For example, with 4 sources,
     * going back from index 0 reaches index 3 and the toast shows 4.
     */
    void switchSource(int direction) {
        switch (direction) {
            case 1:
                // Going back from the first source wraps to the last one.
                if (this.sourceIndex == 0) {
                    this.sourceIndex = this.currentMedia.getChildren().size() - 1;
                    break;
                }
                this.sourceIndex--;
                break;
            case 2:
                // Going forward from the last source wraps to the first one.
                if (this.sourceIndex == this.currentMedia.getChildren().size() - 1) {
                    this.sourceIndex = 0;
                    break;
                }
                this.sourceIndex++;
                break;
            default:
                break;
        }
        // The toast shows the source number 1-based, the same way refreshProgram's counter does.
        this.toastMessage = getString(R.string.source_next) + (this.sourceIndex + 1);
        this.toaster.show(this.toastMessage);
    }

    /**
     * Shared exit path used by onStop, onDestroy, the quit button and the replay menu row. It
     * stops playback, clears the loading views, saves settings, starts PlugsService and ends the
     * process.
     */
    private void exitApp() {
        new PlayerIdleThread(this).start();
        f_2.e(getApplicationContext());
        if (this.videoView.isPlaying()) {
            this.videoView.stopPlayback();
        }
        hideLoadingView();
        hideLoading();
        // Settings are saved before System.exit, because nothing after that line runs.
        saveSettings();
        Intent stopIntent = new Intent(this.appContext, PlugsService.class);
        this.appContext.startService(stopIntent);
        finish();
        // System.exit ends the whole process, so any code after a call to exitApp in a caller does
        // not run.
        System.exit(0);
    }

    /**
     * Deletes the favorite at selectIndex from both parallel lists together, so their positions
     * stay aligned for saveFavorites, and records that index in favoriteDeleteIndex.
     */
    private void deleteFavorite(int selectIndex) {
        if (this.favoriteDeleteIndex == selectIndex && !this.favoriteMedia.contains(this.currentMedia)) {
            this.toastMessage = this.currentMedia.getName() + getString(R.string.delete_havaed);
            this.toaster.show(this.toastMessage);
            return;
        }
        this.favoriteMedia.remove(selectIndex);
        this.favoriteInfo.remove(selectIndex);
        this.toastMessage = this.currentMedia.getName() + getString(R.string.delete_success);
        this.favoriteDeleteIndex = selectIndex;
        this.toaster.show(this.toastMessage);
    }

    /**
     * Chooses the toast for start-up setting 10 or 11. Any other index would repeat whatever
     * toastMessage already held, but applyScreenSize passes only these two.
     */
    private void showTipMessage(int index) {
        if (index == 10) {
            this.toastMessage = getString(R.string.close);
        }
        if (index == 11) {
            this.toastMessage = getString(R.string.start);
        }
        this.toaster.show(this.toastMessage);
    }

    /**
     * Adds currentMedia to favorites unless the list already contains it. The stored FavoriteEntry
     * takes its group, program and name from favorGroupIndex and favorProgramIndex.
     */
    private void addFavorite() {
        FavoriteEntry favorite = new FavoriteEntry();
        favorite.setClassIndex(this.favorGroupIndex);
        favorite.setProgramIndex(this.favorProgramIndex);
        favorite.setName(((ChannelEntry) ((ChannelEntry) this.channelData.getGroups().get(this.favorGroupIndex)).getChildren().get(this.favorProgramIndex)).getName());
        Logger.info(TAG, "arrayListFavor--" + this.favoriteMedia.toString());
        Logger.info(TAG, "mCurrentMedia--" + this.currentMedia);
        // The duplicate check uses List.contains on currentMedia. When it matches, only the
        // "already saved" toast is shown and neither list grows.
        if (this.favoriteMedia.contains(this.currentMedia)) {
            this.toastMessage = this.currentMedia.getName() + getString(R.string.favor_haved);
        } else {
            this.lastFavorite = this.currentMedia;
            this.favoriteMedia.add(this.lastFavorite);
            this.favoriteInfo.add(favorite);
            this.toastMessage = this.currentMedia.getName() + getString(R.string.favor_success);
        }
        this.toaster.show(this.toastMessage);
    }

    /**
     * Fetches the proxy XML from the host that meltavel returns for "diyHost" (default "obdevan")
     * and returns the link attribute of its first url element. Network failure returns null; a
     * missing element or attribute also returns null; an XML parse error is thrown to the caller.
     */
    final String fetchProxyLink() throws IOException, ParserConfigurationException, SAXException {
        ByteArrayOutputStream baos;
        try {
            // Connect and read each time out after 10 seconds.
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + this.meltavel.getValue(this, "diyHost", "obdevan") + this.proxyLinkUrl).openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream inputStream = conn.getInputStream();
            baos = new ByteArrayOutputStream();
            // Reads one byte at a time until the stream ends, collecting the whole body in memory
            // before parsing.
            while (true) {
                int length = inputStream.read();
                if (length == -1) {
                    inputStream.close();
                    break;
                }
                baos.write(length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The body is decoded with the platform charset and re-encoded as UTF-8 before parsing.
        ByteArrayInputStream swapStream = new ByteArrayInputStream(baos.toString().getBytes("UTF-8"));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(swapStream);
        String result = null;
        try {
            // For a body such as <url link="X"/>, the result is "X". Any null along this chain is
            // caught and null is returned.
            result = doc.getElementsByTagName("url").item(0).getAttributes().getNamedItem("link").getTextContent();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Closes the menu and its auto-close timer, then switches the dialog back to the top-level
     * list so the next opening starts there.
     */
    final void dismissMenu() {
        if (this.menuDialog != null && this.menuDialog.isShowing()) {
            this.menuHandler.removeMessages(2);
            this.menuDialog.cancel();
            this.menuDialog.dismiss();
            showMenuList(true);
        }
    }

    /**
     * Builds the full-screen menu dialog once. Both the top list and the child list share the same
     * listeners, and a PlayerKeyListener handles the dialog's keys.
     */
    private void initMenuDialog() {
        this.menuDialog = new Dialog(this, R.style.menuDialogStyle);
        this.menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.menuDialog.setContentView(R.layout.dialog_screen);
        this.menuTitleView = (TextView) this.menuDialog.findViewById(R.id.menu_title);
        this.menuChildListView = (ListView) this.menuDialog.findViewById(R.id.child_wheel);
        this.menuListView = (ListView) this.menuDialog.findViewById(R.id.wheelView);
        // The -1 marks no row as selected in the top-level list.
        this.menuListView.setAdapter(new MenuListAdapter(this.appContext, this.menuItems, -1));
        this.menuDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.menuListView.setOnItemClickListener(this.menuItemClickListener);
        this.menuChildListView.setOnItemClickListener(this.menuItemClickListener);
        this.menuListView.setOnItemSelectedListener(this.menuItemSelectListener);
        this.menuChildListView.setOnItemSelectedListener(this.menuItemSelectListener);
        this.menuDialog.setOnKeyListener(new PlayerKeyListener(this));
    }

    /**
     * True for the custom group, which rebuildChannelList always places last.
     */
    private boolean isLastClass() {
        return this.classIndex == this.channelData.getGroups().size() - 1;
    }

    /**
     * True for the favorites group, which rebuildChannelList always places first.
     */
    private boolean isFirstClass() {
        return this.classIndex == 0;
    }

    /**
     * Shows one column state of the channel list. Only one list is focusable at a time so the
     * arrow keys stay inside it, and the arrow image points to where the hidden column is.
     */
    private void updateFocus() {
        if (this.viewMode == PlayListType.CLASS) {
            this.programListView.setFocusable(false);
            this.epgListView.setFocusable(false);
            this.classListView.setFocusable(true);
            this.classListView.setVisibility(View.VISIBLE);
            this.programListView.setVisibility(View.VISIBLE);
            this.epgListView.setVisibility(View.GONE);
            this.classListView.requestFocus();
            this.classListView.setSelection(this.classIndex);
            this.arrowView.setImageResource(R.drawable.channel_show_arrow_right);
        } else if (this.viewMode == PlayListType.PROGROM) {
            // An empty program list cannot take focus, so PROGROM mode falls back to showing and
            // focusing the class column.
            if (this.programListView.getCount() <= 0) {
                this.programListView.setFocusable(false);
                this.epgListView.setFocusable(false);
                this.classListView.setFocusable(true);
                this.classListView.setVisibility(View.VISIBLE);
                this.programListView.setVisibility(View.VISIBLE);
                this.epgListView.setVisibility(View.GONE);
                this.classListView.requestFocus();
                this.classListView.setSelection(this.classIndex);
                this.arrowView.setImageResource(R.drawable.channel_show_arrow_right);
            } else {
                this.classListView.setFocusable(false);
                this.epgListView.setFocusable(false);
                this.programListView.setFocusable(true);
                this.classListView.setVisibility(View.GONE);
                this.programListView.setVisibility(View.VISIBLE);
                this.epgListView.setVisibility(View.VISIBLE);
                this.programListView.requestFocus();
                this.programListView.setSelection(this.programIndex);
                this.arrowView.setImageResource(R.drawable.channel_show_arrow_left);
            }
        } else if (this.viewMode == PlayListType.EPG && this.epgListView.getCount() > 0) {
            // EPG mode applies only when the EPG list has rows; otherwise nothing changes and
            // focus stays where it was.
            this.classListView.setFocusable(false);
            this.programListView.setFocusable(false);
            this.epgListView.setFocusable(true);
            this.classListView.setVisibility(View.GONE);
            this.programListView.setVisibility(View.VISIBLE);
            this.epgListView.setVisibility(View.VISIBLE);
            this.epgListView.requestFocus();
            this.epgListView.setSelection(0);
            this.arrowView.setImageResource(R.drawable.channel_show_arrow_left);
        }
    }

    /**
     * True shows the top-level menu with its title and hides the child list. False shows the child
     * list, whose title the caller sets in onMenuItemSelected.
     */
    void showMenuList(boolean flag) {
        if (flag) {
            this.menuTitleView.setText("菜单");
            this.menuListView.setVisibility(View.VISIBLE);
            this.menuChildListView.setVisibility(View.GONE);
            this.menuListView.setSelected(true);
            this.menuListView.setSelection(this.menuListView.getSelectedItemPosition());
            return;
        }
        // Hides the top-level list and brings the child list forward with its current row
        // selected.
        this.menuListView.setVisibility(View.GONE);
        this.menuChildListView.setVisibility(View.VISIBLE);
        this.menuChildListView.setSelected(true);
        this.menuChildListView.setSelection(this.menuChildListView.getSelectedItemPosition());
    }

    /**
     * Runs the slide-out animation and hides the panel only when it is visible, so repeated calls
     * do nothing.
     */
    final void hideLeftList() {
        if (this.leftLayout.getVisibility() == View.VISIBLE) {
            this.leftLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_list_anim2));
            this.leftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the panel with its slide-in animation only when it is GONE; an INVISIBLE panel is left
     * as it is.
     */
    private void showLeftList() {
        if (this.leftLayout.getVisibility() == View.GONE) {
            this.leftLayout.setVisibility(View.VISIBLE);
            this.leftLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_list_anim));
        }
    }

    final void stopPlugin() {
        this.pluginManager.initLetvLoader();
    }

    /**
     * The EPG loader must be initialised before getEpg can return the plugin held in epgPlugin.
     */
    final void initEpgPlugin() {
        this.pluginManager.initEpgLoader();
        this.epgPlugin = this.pluginManager.getEpg();
    }

    /**
     * Any loader exception is ignored and getBackWidget is still called. pluginBack may then be
     * null, which onBackPressed and showPluginView both check.
     */
    final void initPluginBack() {
        try {
            this.pluginManager.initBackLoader();
        } catch (Exception e) {
        }
        this.pluginBack = this.pluginManager.getBackWidget();
    }

    /**
     * Builds the back-plugin dialog from message. If the plugin is not loaded yet, it retries
     * through message 177. With a null message it shows the quit dialog instead. A "true" flag
     * adds the advertising images first.
     */
    void showPluginView(PlayerMessage message) {
        if (this.pluginBack == null) {
            this.pluginRetryCount++;
            // The counter is never reset here, so there are at most three delayed retries in
            // total, each posted 3 seconds after the last. The fourth failure stops posting.
            if (this.pluginRetryCount <= 3) {
                Message msg_a = new Message();
                msg_a.what = 177;
                msg_a.obj = message;
                this.mainHandler.sendMessageDelayed(msg_a, 3000L);
            }
        } else if (message == null) {
            // With no plugin message, Back falls back to the same quit dialog that onBackPressed
            // builds.
            this.quitDialog = new Dialog(this);
            this.quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.quitDialog.setContentView(R.layout.quit);
            this.quitYesButton = (Button) this.quitDialog.findViewById(R.id.quit_yes);
            this.quitNoButton = (Button) this.quitDialog.findViewById(R.id.quit_no);
            this.quitYesButton.setOnClickListener(this);
            this.quitNoButton.setOnClickListener(this);
            this.quitDialog.show();
        } else if (message.getFlag().equals("true")) {
            try {
                // The advertising images are passed to the plugin before setView, so the dialog is
                // built with them.
                HashMap bitmapMap = this.pluginManager.loadAdvertisingImages();
                this.pluginBack.setNetPic(bitmapMap);
                this.pluginDialog = this.pluginBack.setView();
                this.pluginDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                this.pluginDialog.getWindow().setGravity(Gravity.CENTER);
            } catch (Exception e) {
                // When loading the images or building the dialog throws, an ad download starts
                // with the same message.
                this.downloadManager.startAdDownload(message);
            }
        } else {
            // Without the image flag, the dialog is built straight away without images.
            this.pluginDialog = this.pluginBack.setView();
            this.pluginDialog.getWindow().setGravity(Gravity.CENTER);
            this.pluginDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
