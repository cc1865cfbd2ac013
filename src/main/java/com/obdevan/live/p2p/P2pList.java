/*
 * Ordered list of parsed P2pItem entries; getItems returns the live list, which the parser appends
 * to directly.
 */
package com.obdevan.live.p2p;

import java.util.ArrayList;

public class P2pList {

	private ArrayList items = null;
	private int limit = 4;
	private int selected = -1;

	public P2pList() {
		this.items = new ArrayList();
	}
	
	public String getUrl(int position) {
		P2pItem item = (P2pItem)items.get(position);
		return "http://127.0.0.1:9906/" + item.getFilmId() + ".ts";
	}

	public ArrayList getItems() {
		return items;
	}

	@Override
	public String toString() {
		return "PtoPCollection [p2p=" + items + "]";
	}
}
