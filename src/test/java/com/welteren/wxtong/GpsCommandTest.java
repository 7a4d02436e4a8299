/*
 * Calls CreateNewTask.settingGPSPhones directly and checks two things: what the fake server
 * forwarded to the tracker, and what the handler received. Replies are copied with Message.obtain
 * because the dispatched message is recycled after handleMessage returns.
 */
package com.welteren.wxtong;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Message;

import com.welteren.wxtong.task.CreateNewTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Device commands (CreateNewTask.settingGPSPhones) reach the tracker through notify/forward. */
public class GpsCommandTest extends AppTestBase {
	private final List<Message> replies = new ArrayList<Message>();
	/**
	 * Created on the test thread, so replies arrive through that thread's looper while the test
	 * waits.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};

	@Test
	public void commandGoesThroughNotifyForward() {
		CreateNewTask.getInstance().settingGPSPhones("860000000000001", "05", "13800000002", handler);
		waitUntil(() -> !replies.isEmpty());
		// A sent command yields one reply with what 1; the forwarded text is the serial, then
		// SLC1, then the command and value inside braces.
		assertEquals(1, replies.get(0).what);
		assertEquals(Arrays.asList("860000000000001SLC1{<D05#13800000002>}"), server.forwarded());
	}

	/** A value with query characters arrives whole; an empty or missing SN, command or value sends nothing. */
	@Test
	public void commandBuildingAndEmptyArguments() {
		CreateNewTask t = CreateNewTask.getInstance();
		// Each row leaves one of serial, command or value empty or null.
		String[][] empty = { { "", "41", "1" }, { null, "41", "1" }, { "A1", "", "1" }, { "A1", null, "1" },
				{ "A1", "41", "" }, { "A1", "41", null } };
		for (String[] e : empty) {
			t.settingGPSPhones(e[0], e[1], e[2], handler);
		}
		t.settingGPSPhones("A1", "04", "1 3&x=+,#", handler);
		waitUntil(() -> !replies.isEmpty());
		// idle after the first reply lets any later message through, so a count of one proves the
		// six empty calls sent nothing.
		idle();
		assertEquals(1, replies.size());
		assertEquals(Arrays.asList("A1SLC1{<D04#1 3&x=+,#>}"), server.forwarded());
	}
}
