/*
 * Reads a p2p playlist XML file with a pull parser into a P2pList. A file start tag creates a
 * P2pItem, the filmid, Server, filmname, linkid and domain child elements fill it, and the
 * matching end tag appends it. The list and current item live in fields, so one instance must not
 * parse two files at once; each call starts a new list.
 */
package com.obdevan.live.p2p;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class P2pXmlParser
{
  private P2pList playlist = null;
  private P2pItem currentItem = null;
  private InputStream inputStream = null;

  public P2pList parseFile(final File inputFile)
  {
    // Returns null for a null or missing file.
    if ((inputFile == null) || (!inputFile.exists()) || (inputFile.getTotalSpace() <= 0L))
      return null;
    try
    {
      XmlPullParser parser = Xml.newPullParser();
      this.inputStream = new FileInputStream(inputFile);
      this.playlist = new P2pList();
      parser.setInput(this.inputStream, "utf-8");

      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        switch (eventType)
        {
        default:
          break;
        case XmlPullParser.START_TAG:
          if (parser.getName().equals("Category"))
          {
            // The outday value is read and thrown away.
            parser.getAttributeValue(null, "outday");
          }

          if ("file".equals(parser.getName())) {
            this.currentItem = new P2pItem();
          }
          // Child elements outside a file element are ignored, because currentItem is null there.
          if (this.currentItem != null) {
            if ("filmid".equals(parser.getName())) {
              // nextText leaves the parser on this element's end tag, whose name none of the later
              // checks match, so each tag fills at most one field.
              String filmid = parser.nextText();
              this.currentItem.setFilmId(filmid);
            }

            if ("Server".equals(parser.getName())) {
              String serverid = parser.nextText();
              this.currentItem.setServiceId(serverid);
            }

            if ("filmname".equals(parser.getName())) {
              String filmname = parser.nextText();
              this.currentItem.setFilmName(filmname);
            }

            if ("linkid".equals(parser.getName())) {
              String linkid = parser.nextText();
              this.currentItem.setLinkId(linkid);
            }

            if ("domain".equals(parser.getName())) {
              String domain = parser.nextText();
              this.currentItem.setDomain(domain);
            }
          }
          break;
        case XmlPullParser.END_TAG:
          // Clearing currentItem after the append stops later children from changing an item
          // already in the list.
          if (("file".equals(parser.getName())) && (this.currentItem != null)) {
            this.playlist.getItems().add(this.currentItem);
            this.currentItem = null;
          }
        }

      }

      if (this.inputStream != null) {
        this.inputStream.close();
        this.inputStream = null;
      }
    }
    catch (XmlPullParserException e) {
      // If the error comes after the file is opened, the items completed before it are returned.
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return this.playlist;
  }
}
