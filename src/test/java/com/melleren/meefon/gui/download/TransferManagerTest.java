/*
 * Drives downloads through the popup manager against the test server. The cases are a whole file
 * arriving in several blocks, a block asked for again after the client's read timeout, and two
 * listeners on one path that both reach the finish when a never-registered key is removed. Each
 * test waits on the DownloadState events that its listener collects.
 */
package com.melleren.meefon.gui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.UiController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/** Files come from the server in ranged blocks (10201) into the download cache. */
public class TransferManagerTest extends RunningApp {
	@Test
	public void aPictureIsDownloadedInBlocksIntoTheCache() throws Exception {
		loggedIn("ann@example.com", "Ann", "secret1");
		// 25 KB is more than two 10 KB blocks, so three requests are expected: 10, 10 and 5 KB.
		byte[] picture = new byte[25 * 1024];
		// A fixed seed keeps the bytes the same from run to run.
		new Random(1).nextBytes(picture);
		String path = "/blow/2026/12/15/1/2/p1.jpg";
		// The store's keys leave out the path's leading slash.
		server.store.files.put(path.substring(1), picture);
		List<DownloadState> events = new ArrayList<DownloadState>();
		UiController.getInstance().getPopupManager().startDownload(path, 0,
				(state, total, current, name) -> events.add(state), ImageType.HairNormal);
		until(() -> events.contains(DownloadState.DownLoadFinished));
		assertArrayEquals(picture, Files.readAllBytes(Paths.get(CachePathManager.getPictureDownloadPath(ImageType.HairNormal, path))));
		// 10 KB blocks while the network type is unknown (80 KB on Wi-Fi, 20 KB on a direct net)
		assertEquals(3, Collections.frequency(server.log, "get /files" + path));
	}

	@Test
	public void aBlockThatTimesOutIsAskedForAgain() throws Exception {
		loggedIn("ann@example.com", "Ann", "secret1");
		String path = "/blow/2026/12/15/1/2/p3.jpg";
		server.store.files.put(path.substring(1), new byte[5 * 1024]);
		List<DownloadState> events = new ArrayList<DownloadState>();
		synchronized (server.store.files) { // the stand-in answers only after the client's 30 s read timeout
			UiController.getInstance().getPopupManager().startDownload(path, 0,
					(state, total, current, name) -> events.add(state), ImageType.HairNormal);
			// Holding the files lock for 33 s keeps the server from answering until the 30 s read
			// timeout has passed, so the first block request fails and the block is asked for
			// again once the lock is released.
			Thread.sleep(33000);
		}
		until(() -> events.contains(DownloadState.DownLoadFinished));
		// The listener sees the timeout as well as the eventual finish.
		assertTrue(events.contains(DownloadState.DownLoadTimeOut));
	}

	@Test
	public void removingAnEventNoListenerHoldsKeepsTheDownloadForTheOthers() throws Exception {
		loggedIn("ann@example.com", "Ann", "secret1");
		String path = "/blow/2026/12/15/1/2/p2.jpg";
		server.store.files.put(path.substring(1), new byte[5 * 1024]);
		List<DownloadState> first = new ArrayList<DownloadState>(), second = new ArrayList<DownloadState>();
		TransferManager loader = UiController.getInstance().getPopupManager();
		loader.startDownload(path, 1, (state, total, current, name) -> first.add(state), ImageType.HairNormal);
		loader.startDownload(path, 2, (state, total, current, name) -> second.add(state), ImageType.HairNormal);
		// Key 3 was never registered, so removing it must not stop the download that keys 1 and 2
		// wait on.
		loader.removeDownloadListener(path, 3);
		until(() -> first.contains(DownloadState.DownLoadFinished) && second.contains(DownloadState.DownLoadFinished));
	}
}
