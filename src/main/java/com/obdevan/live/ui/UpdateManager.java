/*
 * Self-update flow. checkNetworkAndUpdate starts VersionCheckThread only when a network is
 * available, and fetchVersion reads link, version and description from the first url element of an
 * XML file whose address is built from config values. showUpdateDialog shows that description with
 * confirm and cancel listeners. startDownload opens a horizontal progress dialog and starts
 * ApkDownloadThread, downloadApk writes the package to private storage while updating the dialog,
 * and installApk hands the file to the package installer. UpdateHandler and the thread and
 * listener classes all receive this instance.
 */
package com.obdevan.live.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.obdevan.live.R;
import com.obdevan.live.Meltavel;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;

public class UpdateManager {
    private String APK_NAME = "UpdateAPK";
    String apkUrl = "";
    ProgressDialog progressDialog;
    boolean isChecking;
    private float newVerCode;
    private String description = "";
    private Meltavel config = new Meltavel();
    Context context;
    Dialog dialog;

    Handler handler = new UpdateHandler(this);

    public UpdateManager(Context context) {
        this.context = context;
    }

    private String buildVersionUrl() {
        String webHost = "http://" + config.getValue(context, "obdevanHost", "obdevan");
        String webapk = webHost + "/" + config.getValue(context, "apk", "obdevan");
        return webapk + "/qipo/" + config.getValue(context, "tvlive.xml", "obdevan");
    }

    /**
     * Reads 1 KB at a time and moves pd to the running byte total, with pd's maximum taken from
     * Content-Length, which is -1 when the server omits it. It always writes updata.apk in the
     * files directory, replacing any earlier download, and returns a File pointing there.
     */
    public File downloadApk(String urlString, ProgressDialog pd) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(5000);
        pd.setMax(conn.getContentLength());
        InputStream inStream = conn.getInputStream();
        FileOutputStream fs = this.context.openFileOutput("updata.apk", Context.MODE_PRIVATE);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inStream);
        byte[] buffer = new byte[1024];
        int len = 0;
        int total = 0;

        while((len = bufferedInputStream.read(buffer)) != -1) {
            fs.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }

        fs.close();
        bufferedInputStream.close();
        inStream.close();
        return new File(this.context.getFilesDir() + File.separator, "updata.apk");
    }

    /**
     * Buffers the whole response in memory one byte at a time, then re-encodes it as UTF-8 bytes;
     * connect and read each time out after 20 s, and any failure is rethrown as a SocketException.
     */
    public InputStream openUrlStream(String pathUrl) throws UnsupportedEncodingException, SocketException {
        ByteArrayOutputStream outputStream;

        try {
            URL url = new URL(pathUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            InputStream inputStream = connection.getInputStream();
            outputStream = new ByteArrayOutputStream();

            int len;
            while((len = inputStream.read()) != -1) {
                outputStream.write(len);
            }

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new SocketException();
        }

        return new ByteArrayInputStream(outputStream.toString().getBytes("utf-8"));
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, and then no check is
     * started.
     */
    public void checkNetworkAndUpdate() {
        boolean networkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null) {
            networkAvailable = networkInfo.isAvailable();
        }

        if(networkAvailable) {
            (new VersionCheckThread(this)).start();
        }

    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The package-archive MIME type sends the intent to the installer, and
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    public void showUpdateDialog() {
        this.dialog = (new AlertDialog.Builder(this.context)).setTitle(this.context.getText(R.string.update_apk_title) + "\n").setMessage(this.description)
                .setPositiveButton(R.string.update_apk_ok, new UpdateConfirmListener(this))
                .setNegativeButton(R.string.update_apk_cancel, new UpdateCancelListener(this)).create();
        this.dialog.getWindow().setLayout(500, WindowManager.LayoutParams.MATCH_PARENT);
        this.dialog.getWindow().setGravity(Gravity.CENTER);
        this.dialog.show();
    }

    public void startDownload() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setMessage(this.context.getText(R.string.update_apk_progress));
        this.progressDialog.show();
        this.progressDialog.getWindow().setLayout(400, 300);
        (new ApkDownloadThread(this)).start();
    }

    /**
     * Returns newVerCode as left by the last parse; parse errors are swallowed, so a first failed
     * check returns 0.
     */
    public float fetchVersion() {
        InputStream inputStream;

        try {
            inputStream = this.openUrlStream(this.buildVersionUrl());
        } catch (Exception e) {
            e.printStackTrace();
            inputStream = null;
        }

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Disallowing DOCTYPE stops external entity expansion; a parser without that
                // feature instead gets entity reference expansion turned off.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                factory.setExpandEntityReferences(false);
            }
            NodeList nl = factory.newDocumentBuilder().parse(inputStream).getElementsByTagName("url");
            // For example <url link="..." version="1.2" description="..."/> gives newVerCode 1.2;
            // a missing attribute stops parsing there, and fields already set keep their values.
            this.apkUrl = nl.item(0).getAttributes().getNamedItem("link").getTextContent();
            this.newVerCode = Float.valueOf(nl.item(0).getAttributes().getNamedItem("version").getTextContent());
            this.description = nl.item(0).getAttributes().getNamedItem("description").getTextContent();
        } catch (Exception e) {
        }

        return this.newVerCode;
    }
}
