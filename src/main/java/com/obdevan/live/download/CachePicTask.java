/*
 * Downloads a zip archive and writes each file entry, under its last path segment, straight into
 * manager.storage.cacheDir rather than the private files directory. After the last entry both
 * streams are closed, the version is saved under "cache_pic" and message 205 goes to the handler.
 * StartupDispatchThread sends the same code when the stored version is already current. Any
 * exception is printed and ends the task before the version is saved, so the next check downloads
 * the archive again.
 */
package com.obdevan.live.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.obdevan.live.task.CheckedTask;

class CachePicTask extends CheckedTask
{
  final DownloadManager manager;
  String url = null;
  String version = null;

  CachePicTask(DownloadManager manager, String url, String version)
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
      InputStream urlStream = this.manager.openUrlStream(this.url);
      ZipInputStream zipIn = new ZipInputStream(urlStream);
      while (true)
      {
        ZipEntry entry = zipIn.getNextEntry();
        if (entry != null)
        {
          if (!entry.isDirectory())
          {
            String[] parts = entry.getName().split("/");
            String fileName = parts[(-1 + parts.length)];
            // Each entry is read whole into memory before its file is opened. A read failure
            // partway through therefore throws before an earlier copy of that file is overwritten.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (true)
            {
              int read = zipIn.read(chunk);
              if (read == -1)
              {
                byte[] data = buffer.toByteArray();
                buffer.close();
                File file = new File(this.manager.storage.cacheDir + File.separator, fileName);
                if (file.isDirectory())
                {
                  if (!file.exists())
                    file.mkdirs();
                }
                else if (!file.exists())
                  file.createNewFile();
                if (!file.getParentFile().exists())
                  file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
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
          urlStream.close();
          Preferences.getInstance(this.manager.context).put("cache_pic", String.valueOf(this.version));
          this.manager.handler.sendEmptyMessage(205);
          return;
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
