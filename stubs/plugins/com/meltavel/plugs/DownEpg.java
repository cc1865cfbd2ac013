// Stand-in for the downloaded EPG plug-in (epg.jar, class com.meltavel.plugs.DownEpg): written from
// the app's calls. The app loads it by name through PluginLoader; here it comes from the class path.
// It fetches a channel's programme list from the content server (http://<diyHost>/epg/<domain>.xml,
// <epg><program time="HH:mm" name=""/>...</epg>), fills the list with one row per programme and
// shows the programme on now and the next one.
package com.meltavel.plugs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdevan.live.Meltavel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DownEpg implements IEpg {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String domain = null;
	private ListView listView = null;
	private int layoutId;
	private int timeId;
	private int valueId;
	private int request = 0;

	public DownEpg(Context context) {
		this.context = context;
	}

	@Override
	public void initListEpgWidget(ListView listView, int layoutId, int timeId, int valueId) {
		this.listView = listView;
		this.layoutId = layoutId;
		this.timeId = timeId;
		this.valueId = valueId;
	}

	@Override
	public void setEpgDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public void setEpg(final TextView playingView, final TextView nextView) {
		final int current = ++request;
		final String epgDomain = domain;
		new Thread() {
			@Override
			public void run() {
				final List<Map<String, String>> programs = load(epgDomain);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (current == request)
							show(programs, playingView, nextView);
					}
				});
			}
		}.start();
	}

	/** The domain's programmes in order, each with "time" and "name"; empty when there is none. */
	private List<Map<String, String>> load(String epgDomain) {
		List<Map<String, String>> programs = new ArrayList<Map<String, String>>();
		if (epgDomain == null || epgDomain.equals(""))
			return programs;
		try {
			String host = new Meltavel().getValue(context, "diyHost", "obdevan");
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + "/epg/" + epgDomain + ".xml").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("program");
			in.close();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element node = (Element) nodes.item(i);
				Map<String, String> program = new HashMap<String, String>();
				program.put("time", node.getAttribute("time"));
				program.put("name", node.getAttribute("name"));
				programs.add(program);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return programs;
	}

	private void show(List<Map<String, String>> programs, TextView playingView, TextView nextView) {
		if (listView != null) {
			listView.setAdapter(new SimpleAdapter(context, programs, layoutId,
					new String[] { "time", "name" }, new int[] { timeId, valueId }));
		}
		// the programme on now is the last one that started at or before the current time
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		int playing = -1;
		for (int i = 0; i < programs.size(); i++) {
			if (programs.get(i).get("time").compareTo(now) <= 0)
				playing = i;
		}
		playingView.setText(playing >= 0 ? line(programs.get(playing)) : "");
		nextView.setText(playing + 1 < programs.size() ? line(programs.get(playing + 1)) : "");
	}

	private static String line(Map<String, String> program) {
		return program.get("time") + " " + program.get("name");
	}
}
