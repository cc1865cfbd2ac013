/*
 * Fetches an XML list from url, downloads the images it names into two fixed files, then saves the
 * version under "hqgw_pic" and sends message 218 with a null obj. Each url element is matched on
 * its "flag" attribute: "cuxiao" goes to hqgw_cuxiao.png and "tuiguang" to hqgw_tuiguang.png. Both
 * files are created through manager.createHqgwFile, and the image is read from the element's
 * "link" attribute. Other flags are skipped, and a repeated flag overwrites the earlier image.
 */
package com.obdevan.live.download;

import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.obdevan.live.task.CheckedTask;

class HqgwPicTask extends CheckedTask
{
  final DownloadManager manager;
  String url = null;
  String version = null;
  ArrayList urls = null;

  HqgwPicTask(DownloadManager manager, String url, String version)
  {
    this.manager = manager;
    this.url = url;
    this.version = version;
    urls = new ArrayList();
  }

  @Override
  public void onFinish()
  {
  }

  @Override
  public void execute()
  {
    try
    {
      InputStream listStream = this.manager.fetchUrl(this.url);
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      try
      {
        // reject DOCTYPE declarations so no external entities get resolved
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      }
      catch (ParserConfigurationException e)
      {
        // the platform parser does not support this feature
      }
      Document document = factory.newDocumentBuilder().parse(listStream);
      NodeList nodes = document.getElementsByTagName("url");
      // The loop ends only when the index passes the node count, so an empty list saves the
      // version and signals at once.
      for (int i = 0; ; i++)
      {
        if (i >= nodes.getLength())
        {
          Preferences.getInstance(this.manager.context).put("hqgw_pic", this.version);
          Message message = this.manager.handler.obtainMessage();
          message.obj = null;
          message.what = 218;
          this.manager.handler.sendMessage(message);
          return;
        }
        Node node = nodes.item(i);
        // For an element without a "flag" or "link" attribute, getNamedItem returns null and the
        // call throws. The outer catch prints the error and the version is not saved, so the whole
        // list is retried next time.
        if (node.getAttributes().getNamedItem("flag").getTextContent().equals("cuxiao"))
        {
          InputStream imageStream = this.manager.openUrlStream(node.getAttributes().getNamedItem("link").getTextContent());
          FileOutputStream out = new FileOutputStream(this.manager.createHqgwFile("hqgw_cuxiao.png"));
          // The image is copied to disk in 4096-byte chunks rather than buffered whole, so a read
          // that fails partway leaves a partial file behind.
          byte[] chunk = new byte[4096];
          while (true)
          {
            int read = imageStream.read(chunk);
            if (read == -1)
            {
              out.close();
              break;
            }
            out.write(chunk, 0, read);
          }
        }
        else if (node.getAttributes().getNamedItem("flag").getTextContent().equals("tuiguang"))
        {
          InputStream imageStream = this.manager.openUrlStream(node.getAttributes().getNamedItem("link").getTextContent());
          FileOutputStream out = new FileOutputStream(this.manager.createHqgwFile("hqgw_tuiguang.png"));
          byte[] chunk = new byte[4096];
          while (true)
          {
            int read = imageStream.read(chunk);
            if (read == -1)
            {
              out.close();
              break;
            }
            out.write(chunk, 0, read);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public boolean shouldRun()
  {
    return true;
  }
}
