/*
 * Static settings shared across the package; favorited is read by PlaybackHandler to choose
 * between the favorite and unfavorite message.
 */
package com.obdevan.live.ui;

class Config {
   static int retryLimit = 5;
   private static int lastState = 0;
   static String[] aspectRatioNames = {"16:9", "4:3", "\u539f\u59cb"};
   static String[] bufferDelayNames = {"\u9ed8\u8ba4", "3\u79d2", "6\u79d2", "10\u79d2", "15\u79d2"};
   static int selectedAspect = 0;
   static int selectedDelay = 0;
   static boolean favorited = true;
}
