/*
 * Downloads a zip archive from url and stores each file entry flat in the app's private files
 * directory, replacing files of the same name. Once the entries run out the stream is closed, the
 * version is saved under "epg_plugs" and message 210 is sent. LivePlugsDispatchThread sends that
 * same code when no update is needed. An IOException while reading returns before the version is
 * saved, so the same version is fetched again next time.
 */
package com.obdevan.live.download;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.obdevan.live.task.CheckedTask;

class EpgPlugsTask extends CheckedTask
{
  final DownloadManager manager;
  String url = null;
  String version = null;

  public EpgPlugsTask(DownloadManager manager, String url, String version)
  {
    this.manager = manager;
    this.url = url;
    this.version = version;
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
      ZipInputStream zipIn = new ZipInputStream(this.manager.openUrlStream(this.url));
      try
      {
        while (true)
        {
          ZipEntry entry = zipIn.getNextEntry();
          if (entry != null)
          {
            if (!entry.isDirectory())
            {
              // Keeps only the last segment of the entry name: "a/b/c.dat" becomes "c.dat", and a
              // later entry with the same name overwrites an earlier one.
              String[] parts = entry.getName().split("/");
              String fileName = parts[(-1 + parts.length)];
              ByteArrayOutputStream buffer = new ByteArrayOutputStream();
              byte[] chunk = new byte[1024];
              while (true)
              {
                int read = zipIn.read(chunk);
                if (read == -1)
                {
                  byte[] data = buffer.toByteArray();
                  buffer.close();
                  FileOutputStream out = this.manager.context.openFileOutput(fileName, Context.MODE_PRIVATE);
                  out.write(data);
                  out.close();
                  break;
                }
                buffer.write(chunk, 0, read);
              }
            }
          }
          else
            break;
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return;
      }
      finally
      {
        zipIn.close();
      }
      Preferences.getInstance(this.manager.context).put("epg_plugs", version + "");
      this.manager.handler.sendEmptyMessage(210);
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
