/*
 * Restores saved favorite channels from preferences into the activity's favorite lists, then
 * rebuilds the channel groups once. For each saved entry, the stored indices are tried first; if
 * that throws or the name there differs, the first channel with the same name in any group is used
 * instead. Each match goes to favoriteSources as a FavoriteEntry and to favorites as the
 * ChannelEntry, and lastFavorite ends on the last match. It reads activity.channelGroups, so the
 * groups must be loaded before run is called.
 */
package com.obdevan.live.ui;

import com.obdevan.live.model.ChannelEntry;
import com.obdevan.live.download.Preferences;
import com.obdevan.live.bean.FavoriteEntry;

import java.util.ArrayList;

class FavoriteLoader2 implements Runnable {
   final MainActivity activity;

   FavoriteLoader2(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      ArrayList groups = this.activity.channelGroups.getGroups();
      // The default "favor" means nothing was saved, and then neither the lists nor the groups are
      // touched.
      String saved = Preferences.getInstance(this.activity.appContext).getString("favorite_flag", "favor");
      if(!saved.equals("favor")) {
         // entries separated by '#', each "groupIndex,channelIndex,name"
         String[] entries = saved.split("#");
         if(entries != null && entries.length > 0) {
            for(int i = 0; i < entries.length; ++i) {
               FavoriteEntry favorite = new FavoriteEntry();
               String[] fields = entries[i].split(",");
               // Entries with an empty first field, fewer than three fields or an empty name are
               // skipped; for example "2,5,News" passes, while ",5,News" and "2,5" do not.
               if(!fields[0].equals("") && fields.length >= 3 && fields[2] != null && !fields[2].equals("")) {
                  ChannelEntry channel;

                  try {
                     // The stored group index is shifted by one when reading the list, so
                     // "2,5,News" looks at groups.get(3) child 5; a bad number or an out-of-range
                     // index lands in the catch and leads to the name search.
                     channel = (ChannelEntry)((ChannelEntry)groups.get(Integer.parseInt(fields[0]) + 1)).getChildren().get(Integer.parseInt(fields[1]));
                     if(!fields[2].equals(channel.getName())) {
                        channel = null;
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                     channel = null;
                  }

                  if(channel == null) {
                     // stored position is stale: search all groups by name
                     boolean found = false;
                     // Groups and then children are scanned in order, and only the first channel
                     // whose name matches is taken; if none matches, the entry is dropped
                     // silently.
                     for(int group = 0; group < groups.size(); ++group) {
                        int child = 0;
                        while(child < ((ChannelEntry)groups.get(group)).getChildren().size()) {
                           if(!fields[2].equals(((ChannelEntry)((ChannelEntry)groups.get(group)).getChildren().get(child)).getName())) {
                              ++child;
                              continue;
                           }

                           this.activity.lastFavorite = (ChannelEntry)((ChannelEntry)groups.get(group)).getChildren().get(child);
                           favorite.setClassIndex(group);
                           favorite.setProgramIndex(child);
                           favorite.setName(fields[2]);
                           this.activity.favoriteSources.add(favorite);
                           this.activity.favorites.add(this.activity.lastFavorite);
                           found = true;
                           break;
                        }

                        if(found) {
                           break;
                        }
                     }
                  } else {
                     this.activity.lastFavorite = channel;
                     favorite.setClassIndex(Integer.parseInt(fields[0]));
                     favorite.setProgramIndex(Integer.parseInt(fields[1]));
                     favorite.setName(fields[2]);
                     this.activity.favoriteSources.add(favorite);
                     this.activity.favorites.add(this.activity.lastFavorite);
                  }
               }
            }
         }

         // Runs once after all entries, whenever something was saved, even if no entry matched.
         this.activity.buildChannelGroups(false);
      }

   }
}
