package com.melleren.meefon.gui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.UiController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * J45: files come from the server in ranged blocks (10201) into the download cache, and go to it
 * in chunks after a handshake (13, then 15 each).
 */
public class TransferManagerTest extends RunningApp {
	@Test
	public void aPictureIsDownloadedInBlocksIntoTheCache() throws Exception {
		loggedIn("ann@example.com", "Ann", "secret1");
		byte[] picture = bytes(25 * 1024);
		String path = "/blow/2026/12/15/1/2/p1.jpg";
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
	public void aFileIsUploadedInTheChunksTheServerAsksFor() throws Exception {
		loggedIn("ann@example.com", "Ann", "secret1");
		byte[] picture = bytes(25 * 1024);
		File file = new File(application.getCacheDir(), "photo.jpg");
		Files.write(file.toPath(), picture);
		List<TransferState> events = new ArrayList<TransferState>();
		UiController.getInstance().getPopupManager().startUpload(file.getPath(), "/blow/up1.jpg", 0,
				(state, total, sent, name) -> events.add(state), 0);
		until(() -> events.contains(TransferState.UpLoadFinished));
		assertArrayEquals(picture, server.store.files.get("blow/up1.jpg"));
		assertEquals(3, Collections.frequency(server.log, "request 15 -> reply 16"));
	}

	private static byte[] bytes(int count) {
		byte[] data = new byte[count];
		new Random(1).nextBytes(data);
		return data;
	}
}
