/*
 * Downloads the live plugin archive and writes each file entry flat into the app's private files
 * directory, replacing files of the same name. Native-library entries are also copied into the
 * private "libs" directory, and their name is stored under "soName". Only after the last entry is
 * the stream closed, the version saved under "plugs" (the key LivePlugsDispatchThread compares
 * against) and message 174 sent.
 */
package com.obdevan.live.download;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.obdevan.live.task.CheckedTask;

class PlugsTask extends CheckedTask
{
  final DownloadManager manager;
  String url = null;
  String version = null;

  PlugsTask(DownloadManager manager, String url, String version)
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
      while (true)
      {
        ZipEntry entry = zipIn.getNextEntry();
        if (entry != null)
        {
          if (!entry.isDirectory())
          {
            String[] parts = entry.getName().split("/");
            // Only the last path segment is used, so "x/y/z.so" is written as "z.so" in both
            // directories.
            String fileName = parts[(-1 + parts.length)];
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (true)
            {
              int read = zipIn.read(chunk);
              if (read == -1)
              {
                // Buffering the whole entry lets the same bytes go to both files. A read failure
                // also throws before openFileOutput truncates an existing copy.
                byte[] data = buffer.toByteArray();
                buffer.close();
                FileOutputStream out = this.manager.context.openFileOutput(fileName, Context.MODE_PRIVATE);
                out.write(data);
                if ((fileName.contains("libutp")) || (fileName.contains("libletvp2p")) || (fileName.endsWith(".so")))
                {
                  // native libraries are also copied into the private "libs" directory
                  File libDir = this.manager.context.getDir("libs", Context.MODE_PRIVATE);
                  FileOutputStream libOut = new FileOutputStream(new File(libDir + File.separator, fileName));
                  libOut.write(data);
                  libOut.close();
                  Preferences.getInstance(this.manager.context).put("soName", fileName);
                }
                out.close();
                break;
              }
              buffer.write(chunk, 0, read);
            }
          }
        }
        else
        {
          zipIn.close();
          // The version is saved last, so a failure at any earlier step keeps the old version and
          // the next check retries.
          Preferences.getInstance(this.manager.context).put("plugs", version + "");
          this.manager.handler.sendEmptyMessage(174);
          return;
        }
      }
    }
    catch (Exception e)
    {
      // a failed download is silently ignored
    }
  }

  @Override
  public boolean shouldRun()
  {
    return true;
  }
}
