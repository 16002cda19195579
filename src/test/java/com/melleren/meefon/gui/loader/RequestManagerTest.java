/*
 * One test logs a member in, puts a picture file into the server's store, asks the page manager
 * for a request that names it with an avatar type and loads it. It then waits for the file at that
 * type's cache path and checks that the 91 exchange was logged and that a media view can be made
 * for the name.
 */
package com.melleren.meefon.gui.loader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;

/** Pictures a screen names are fetched by name (91) and kept in the picture cache. */
public class RequestManagerTest extends RunningApp {
	@Test
	public void aNamedPictureIsFetchedAndCached() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		String name = "/avatar/2026/12/15/1/a1.jpg";
		// The store's file key drops the leading slash that the requested name carries.
		server.store.files.put(name.substring(1), png(120));

		Request request = UiController.getInstance().getPageManager().createResultRequest(0, home);
		request.addTypedItem(name, ImageType.AvatarNormal, null);
		request.load();
		String cached = CachePathManager.getPictureDownloadPath(ImageType.AvatarNormal, name);
		// The cached file appearing marks the end of the fetch, so the log and the media view are
		// checked only after it.
		until(() -> CachePathManager.fileExists(cached));
		assertTrue(server.log.contains("request 91 -> reply 92"));
		assertNotNull(home.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, name, home));
	}
}
