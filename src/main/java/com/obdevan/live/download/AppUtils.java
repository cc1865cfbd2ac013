/*
 * Static helpers for the app's own package: they log the first signing certificate's hash code,
 * delete files from the private files directory and read the installed version name.
 */
package com.obdevan.live.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public class AppUtils
{
  public static void logSignatureHash(Context context)
  {
    try
    {
      // Logs the hashCode of signatures[0] under the tag "test". Any failure is printed instead.
      Log.i("test", "hashCode : " + context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode());
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void deleteFile(Context context, String fileName)
  {
    String dirPath = context.getFilesDir() + File.separator;
    String path = dirPath + fileName;
    File file = new File(path);
    if (file.exists())
      file.delete();
  }

  public static void deleteUpdateApk(Context context)
  {
    try
    {
      // Removes "updata.apk" from the files directory if it is there. The result of delete and any
      // exception are ignored.
      File file = new File(context.getFilesDir() + File.separator, "updata.apk");
      if (file.exists())
        file.delete();
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Returns null when the lookup throws NameNotFoundException.
   */
  public static String getVersionName(Context context)
  {
    String versionName = null;
    PackageManager packageManager = context.getPackageManager();
    try
    {
      versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
      return versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    return versionName;
  }
}
