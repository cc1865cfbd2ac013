/*
 * Holds shared static player settings: a default delay of 5, labels for three aspect-ratio choices
 * and five delay choices, and screen size fields that start at zero.
 */
package com.obdevan.live.ui;

class PlayerSettings
{
  static int defDelay = 5;
  private static int counter = 0;
  static String[] aspectRatioNames = {"16:9", "4:3", "原始"};
  static String[] delayNames;
  static int screenWidth = 0;
  static int screenHeight = 0;
  static boolean favorited = true;
  
  static
  {
    delayNames = new String[] { "默认", "3秒", "6秒", "10秒", "15秒" };
  }
  
  PlayerSettings() {}
}
