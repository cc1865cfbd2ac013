/*
 * Rebuilds the favorite channels from a saved preference string and then rebuilds the channel
 * list. PlayerMessageHandler starts it on a new thread right after initChannelList, so the channel
 * groups exist when it reads them. Each match is appended to player.favoriteInfo and
 * player.favoriteMedia, and player.lastFavorite ends up pointing at the last one found.
 */
package com.obdevan.live.ui;

import com.obdevan.live.bean.FavoriteEntry;
import com.obdevan.live.model.ChannelEntry;
import com.obdevan.live.download.Preferences;

import java.util.ArrayList;

class FavoriteLoader implements Runnable{

	final WbLivePalyer player;

	FavoriteLoader(WbLivePalyer context) {
		player = context;
	}
	
	@Override
	public void run() {
		ArrayList<ChannelEntry> channels= player.channelData
				.getGroups();
		String favoriteInfo = Preferences.getInstance(
				player.appContext).getString("favorite_flag", "favor");
		// "favor" is the default returned when nothing is saved, so with no saved favorites
		// nothing is parsed and nothing is rebuilt.
		if (!favoriteInfo.equals("favor")) {
			// 收藏格式：分类序号,节目序号,节目名#...
			String[] tempStrings=null;
			if ((tempStrings = favoriteInfo.split("#"))!=null&&tempStrings.length>0) {
				FavoriteEntry tempFavorite=null;
				for (int i = 0; i < tempStrings.length; i++) {
					tempFavorite=new FavoriteEntry();
					String favInfo = tempStrings[i];
					String[] progInfos=null;
					progInfos=favInfo.split(",");
					// An entry needs a non-empty first field and at least three fields, for
					// example "2,5,News" is used while "2,5" is skipped.
					if (!progInfos[0].equals("")&&progInfos.length>=3&&progInfos[2]!=null&&!progInfos[2].equals("")) {
						ChannelEntry tempSearchEntry=null;
						try {
							// Group positions are offset by one, so class index 2 reads
							// groups.get(3). The hit is kept only if its name still equals the
							// saved name, and any parse or index error falls through to the name
							// search.
							tempSearchEntry=(ChannelEntry) ((ChannelEntry) channels.get(Integer.parseInt(progInfos[0])+1)).getChildren().get(Integer.parseInt(progInfos[1]));
							if (!progInfos[2].equals(tempSearchEntry.getName())) {
								tempSearchEntry=null;
							}
						} catch (Exception e) {
							e.printStackTrace();
							tempSearchEntry=null;
						}
						
						// 按序号找不到时按节目名查找
						if (tempSearchEntry==null) {
							boolean found=false;
							for (int j = 0; j < channels.size(); j++) {
								for (int j2 = 0; j2 < ((ChannelEntry) channels.get(j)).getChildren().size()
										; j2++) {
									if (progInfos[2].equals(((ChannelEntry) ((ChannelEntry) channels.get(j)).getChildren().get(j2)).getName())) {
										player.lastFavorite = (ChannelEntry) ((ChannelEntry) channels.get(j)).getChildren().get(j2);
										tempFavorite.setClassIndex(j);
										tempFavorite.setProgramIndex(j2);
										tempFavorite.setName(progInfos[2]);
										player.favoriteInfo.add(tempFavorite);
										player.favoriteMedia.add(player.lastFavorite);
										found=true;
										break;
									}
								}
								if (found) {
									break;
								}
							}
						}else{
							player.lastFavorite = tempSearchEntry;
							tempFavorite.setClassIndex(Integer.parseInt(progInfos[0]));
							tempFavorite.setProgramIndex(Integer.parseInt(progInfos[1]));
							tempFavorite.setName(progInfos[2]);
							player.favoriteInfo.add(tempFavorite);
							player.favoriteMedia.add(player.lastFavorite);
						}
					
					}
					
				}
			}
			// This runs even when no entry matched, so each load rebuilds the list once with
			// whatever favorites were found.
			player.rebuildChannelList(false);
		}
	}

}
