/*
 * Returns the link from Meltavel.getLink1 for the given context. Logger.info has an empty body, so
 * nothing is actually logged.
 */
package com.obdevan.live.download;

import android.content.Context;

import com.obdevan.live.Meltavel;

public class LinkHelper
{
  private static final String TAG = LinkHelper.class.getSimpleName();

  public static String getLink(Context context, Meltavel meltavel)
  {
    String link = Meltavel.getLink1(context);
    Logger.info(TAG, "link=>" + link);
    return link;
  }
}
