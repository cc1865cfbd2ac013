/*
 * Holds only a private log tag; UpdateDialog takes an instance of this class as its host.
 */
package com.obdevan.live.download;

public class Constants
{
  private static final String TAG = Constants.class.getSimpleName();
}
