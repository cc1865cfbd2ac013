/*
 * Launches the player screen under Robolectric and checks its first state: the channel list holds
 * five rows, the row at index 1 is titled 综合, the channel playing is 新闻综合, and the play address is
 * on the local loopback host.
 */
package com.obdevan.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obdevan.live.R;
import com.obdevan.live.model.ChannelEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WbLivePalyerTest {

	@Test
	public void startsWithTheChannelListAndPlaysAChannel() throws Exception {
		WbLivePalyer player = Launch.started();
		ListView classList = (ListView) player.findViewById(R.id.classList);
		assertEquals(5, classList.getAdapter().getCount());
		assertEquals("综合", ((ChannelEntry) classList.getAdapter().getItem(1)).getTitle());
		assertEquals("新闻综合", player.currentMedia.getName());
		// The address doubles as the failure message, so a failing run shows what was actually
		// played.
		assertTrue(Launch.address(player), Launch.address(player).startsWith("http://127.0.0.1:"));
	}
}
