/*
 * Every method has an empty body, so nothing is logged, although callers still build the message
 * strings.
 */
package com.obdevan.live.download;

public class Logger
{
  public static void info(String tag, String msg)
  {
  }

  public static void warning(String tag, String msg)
  {
  }

  public static void error(String tag, String msg)
  {
  }

  public static void debug(String tag, String msg)
  {
  }
}
