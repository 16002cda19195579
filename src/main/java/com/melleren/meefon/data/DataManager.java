/*
 * Keeps one DatabaseHelper and a set of model stores, builds them all in the constructor with the
 * session host, and loads and saves them through the DataStore singleton, choosing file, database
 * or resource as each store's source. Startup calls load, which opens the database, checks a
 * stored data version, cleans caches and loads the core stores from file, falling back to
 * resources; loadAllStores then loads the remaining stores. save, saveAll, saveSettings and
 * releaseAll persist different subsets of the stores. Static helpers map asset and audio cache
 * paths through CachePathManager, and all bitmap and media-file work goes to a single ImageLoader.
 */
package com.melleren.meefon.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.cache.DataStore;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.model.MemberInfo2;
import com.melleren.meefon.model.PicOrAudioSureRequest;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model2.AniListStore;
import com.melleren.meefon.model2.AniListTable;
import com.melleren.meefon.model2.BlessManager;
import com.melleren.meefon.model2.CityData;
import com.melleren.meefon.model2.CityListModel;
import com.melleren.meefon.model2.CoverInfo;
import com.melleren.meefon.model2.DownloadModel;
import com.melleren.meefon.model2.HelpModel;
import com.melleren.meefon.model2.HistoryCity;
import com.melleren.meefon.model2.HoneyWordModel;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.model2.InputSource;
import com.melleren.meefon.model2.MessageCache;
import com.melleren.meefon.model2.MessageListCache;
import com.melleren.meefon.model2.MessageMaxIdCache;
import com.melleren.meefon.model2.RecentFriendModel;
import com.melleren.meefon.model2.RemarkListModel;
import com.melleren.meefon.model2.ServiceItem;
import com.melleren.meefon.model2.SynchronousAccountTable;
import com.melleren.meefon.model2.SysConfig;
import com.melleren.meefon.model2.TAMessage;
import com.melleren.meefon.model2.Upload;
import com.melleren.meefon.model2.UserInfoStore;
import com.melleren.meefon.model2.VersionStore;
import com.melleren.meefon.model2.VoteLimitStore;
import com.melleren.meefon.store.sqlite.DatabaseHelper;
import com.melleren.meefon.widget.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

/**
 * Every field below is assigned only in the constructor, so each getter hands out the same shared
 * instance for the life of this manager.
 */
public final class DataManager {

	private StreamBuffer buffer = null;
	/**
	 * The one DatabaseHelper passed to every database-backed model; load opens it and closeStore
	 * closes it.
	 */
	private DatabaseHelper store = null;
	private SessionManager host = null;
	private UserInfoStore cacheStore = null;
	private SysConfig settings = null;
	private DownloadModel profileStore = null;
	private Upload fileStore = null;
	private SynchronousAccountTable playlistStore = null;
	private TAMessage scheduleStore = null;
	private CityListModel listStore = null;
	private CityData counterStore = null;
	private HistoryCity recentStore;

	private MessageCache searchStore;
	private MessageListCache helpStore;
	private HoneyWordModel sequenceStore;
	private MessageMaxIdCache themeStore;
	private CoverInfo playerStore;
	private AniListTable viewStore;
	private AniListStore sessionStore;
	private BlessManager albumStore;
	private VoteLimitStore timerStore;
	private RecentFriendModel serviceItemStore;
	private RemarkListModel resourceStore;

	private ImageLoader bitmapUtil;

	/**
	 * Package-private; set only by load, and only once the core stores have loaded from file or
	 * resource.
	 */
	boolean initialized = false;

	/**
	 * Builds the stores but loads nothing and does not open the database, so load must run before
	 * any store is read. The helper is created first because the database-backed models take it as
	 * a constructor argument.
	 */
	public DataManager(SessionManager host2) {
		host = host2;

		store = new DatabaseHelper(host.getContext());
		cacheStore = new UserInfoStore(host, store);
		settings = new SysConfig(host);
		profileStore = new DownloadModel(host);
		fileStore = new Upload(host);
		playlistStore = new SynchronousAccountTable(host, store);

		scheduleStore = new TAMessage(host);
		listStore = new CityListModel(host);
		counterStore = new CityData(host);
		recentStore = new HistoryCity(host);

		searchStore = new MessageCache(host, store);
		helpStore = new MessageListCache(host, store);
		sequenceStore = new HoneyWordModel(host, store);
		themeStore = new MessageMaxIdCache(host, store);
		viewStore = new AniListTable(host, store);
		sessionStore = new AniListStore(host, store);
		albumStore = new BlessManager(host, store);
		timerStore = new VoteLimitStore(host, store);

		bitmapUtil = new ImageLoader(host);

		// The StreamBuffer constructor assigns its static array, so building a DataManager
		// replaces the shared buffer with a fresh 8 * 512 = 4096-byte one.
		buffer = new StreamBuffer();
		playerStore = new CoverInfo(host, store);
		resourceStore = new RemarkListModel(host, store);
		serviceItemStore = new RecentFriendModel(host, store);
	}

	/**
	 * Maps the type and file name to a path through CachePathManager and opens it from the app's
	 * assets. Returns null when the path is null or empty or when opening throws IOException, so
	 * callers must null-check and close the stream.
	 */
	static public InputStream openAsset(Context context, ImageType type,
			String fileName) {
		InputStream ris = null;
		String path = CachePathManager.getInstance().
				getPictureCachePath(type, fileName);
		if (path != null && path.length() > 0) {
			AssetManager am = context.getAssets();
			try {
				ris = am.open(path);
			} catch (IOException e) {
			}
		}

		return ris;
	}

	/**
	 * Same as openAsset but opens the given asset path directly; a null or empty path or an
	 * IOException gives null.
	 */
	public static InputStream openAssetPath(Context context, String path) {
		InputStream ris = null;
		if (path != null && path.length() > 0) {
			AssetManager am = context.getAssets();
			try {
				ris = am.open(path);
			} catch (IOException e) {
			}
		}

		return ris;
	}

	/**
	 * Returns "" for an unknown media kind, a null or empty id, or a cache file that does not
	 * exist. Only a file that is found is passed to touchFile before its path is returned.
	 */
	public static String resolvePath(MediaKind audioType, String becd) {
		String path = "";

		if (audioType != MediaKind.AudioFile_Unkown && becd != null
				&& becd.length() > 0) {
			path = CachePathManager.getInstance().getAudioDownloadPath(
					audioType, becd);
			if (path != null && CachePathManager.fileExists(path)) {
				CachePathManager.touchFile(path);
			} else {
				path = "";
			}
		}

		return path;
	}

	/**
	 * Writes only when the cache path is non-empty and cleanAndCheckSpace returns true. The path
	 * is then looked up again whatever the write's outcome, so a failed or skipped write still
	 * returns a path if the file was already there, and "" otherwise.
	 */
	public static String saveFile(MediaKind audioType, String becd,
			byte[] content) {
		String path = "";
		if (audioType != MediaKind.AudioFile_Unkown && becd != null
				&& becd.length() > 0 && content != null) {
			CachePathManager cpm = CachePathManager.getInstance();
			String tmppath = CachePathManager.getAudioDownloadPath(audioType,
					becd);
			if (tmppath != null && tmppath.length() > 0
					&& cpm.cleanAndCheckSpace(tmppath)) {
				OutputStream ror = null;
				try {
					ror = CachePathManager.openOutputStream(tmppath, false);
					ror.write(content);
					ror.flush();
					ror.close();
					// Clearing the reference after a successful close stops the finally block from
					// closing the stream a second time; on failure it stays set and finally closes
					// it.
					ror = null;
					// The written file's length is added to the cache statistics only after the
					// write and close have both succeeded.
					CachePathManager.cacheStats.value += CachePathManager
							.fileLength(tmppath);
				} catch (IOException e) {
					// An IOException is logged and swallowed; the lookup below decides what is
					// returned.
					Logger.error("Try to save file failed. ");
				} finally {
					if (ror != null) {
						try {
							ror.close();
						} catch (IOException e) {
						}
					}
				}
			}
			// look the file up again; an existing file is not touched here
			path = CachePathManager.getInstance().getAudioDownloadPath(
					audioType, becd);
			if (path == null || !CachePathManager.fileExists(path)) {
				path = "";
			}
		}

		return path;
	}

	/**
	 * Settings are always loaded from file and their result is ignored; only the city list, loaded
	 * from the given source, decides success. The other stores load only after it succeeds, and an
	 * IOException from any of them skips the rest and returns false.
	 */
	private boolean loadAll(InputSource type) {

		boolean ret = false;

		try {

			DataStore.getInstance().loadData(settings, InputSource.Input_From_File);
			if (DataStore.getInstance().loadData(listStore, type)) {
				DataStore.getInstance().loadData(cacheStore, InputSource.Input_From_Database);
				DataStore.getInstance().loadData(profileStore, InputSource.Input_From_File);
				DataStore.getInstance().loadData(fileStore, InputSource.Input_From_File);
				DataStore.getInstance().loadData(scheduleStore, InputSource.Input_From_File);
				DataStore.getInstance().loadData(playerStore, InputSource.Input_From_Database);
				DataStore.getInstance().loadData(viewStore, InputSource.Input_From_Database);
				DataStore.getInstance().loadData(sessionStore, InputSource.Input_From_Database);
				ret = true;
			}
		} catch (IOException e) {
			Logger.error(e.getMessage());
		}
		return ret;
	}

	public final Vector getHistory() {
		return listStore.getCities();
	}

	public final Vector getFavorites() {
		return listStore.getFlaggedCities();
	}

	public final String getUserName() {
		return settings.getText();
	}

	public final boolean isNewMsgTip() {
		return settings.isNewMsgTip();
	}

	public final boolean isEnabled() {
		return settings.isValid();
	}

	public final void reset() {
		settings.invalidate();
	}

	public final SysConfig getSettings() {
		return settings;
	}

	public final UserInfoStore getCacheStore() {
		return cacheStore;
	}

	public final SynchronousAccountTable getPlaylistStore() {
		return playlistStore;
	}

	public final boolean isVoice() {
		return settings.isSoundEnabled();
	}

	public final void closeStore() {
		if (store != null) {
			store.close();
		}
	}

	/**
	 * Returns the instance made in the constructor; its methods are static, so they act on the
	 * shared array whichever instance is used.
	 */
	public final StreamBuffer refreshPersonal() {
		return buffer;
	}

	public final DatabaseHelper getStore() {
		return store;
	}

	/**
	 * Persists only the cover store, to the database; any exception is logged and swallowed.
	 */
	public final void saveSettings() {
		try {
			playerStore.setInputSource(InputSource.Input_From_Database);
			DataStore.getInstance().saveData(playerStore);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	public final Bitmap drawText(int streamVersion, String text, Bitmap buffer,
			IntPair lineFeed, int align, StringBuffer caps) {
		Bitmap next = null;
		next = bitmapUtil.fetchAndStore(streamVersion, text, buffer, lineFeed,
				align, caps);
		return next;
	}

	/**
	 * A null bitmap returns null without calling the loader.
	 */
	public final Bitmap scaleBitmap(Bitmap bitmap, int newWidth,
			int newHeight, boolean high_quality) {
		Bitmap result = null;
		if (bitmap != null) {
			result = bitmapUtil.scaleBitmapTo(bitmap, new IntPair(newWidth,
					newHeight), high_quality);
		}
		return result;
	}

	public final ImageType getMedia(ImageType type) {
		return bitmapUtil.originalTypeOf(type);
	}

	public final ImageBinder getMediaView(ImageType type, String name,
			byte quality, byte size, int desiredWidth, int desiredHeight,
			BaseView target) {
		ImageBinder holder = null;
		holder = bitmapUtil.loadImage(type, name, quality, size, desiredWidth,
				desiredHeight, target);
		return holder;
	}

	/**
	 * Same as getMediaView with -1 passed for quality, size, width and height.
	 */
	public final ImageBinder getMediaDefaultView(ImageType type, String name,
			BaseView target) {
		ImageBinder holder = null;
		holder = bitmapUtil
				.loadImage(type, name, (byte) -1, (byte) -1, -1, -1, target);
		return holder;
	}

	public final ImageBinder bindPartImage(ImageType type, String name,
			byte[] data, byte quality, byte size, short desiredWidth,
			short desiredHeight, BaseView target) {
		ImageBinder holder = null;
		holder = bitmapUtil.loadImageFromBytes(type, name, data, quality, size,
				desiredWidth, desiredHeight, target);
		return holder;
	}

	/**
	 * Same as bindPartImage with -1 passed for quality, size, width and height.
	 */
	public final ImageBinder bindImage(ImageType type, String name,
			byte[] data, BaseView target) {
		ImageBinder holder = null;
		holder = bitmapUtil.loadImageFromBytes(type, name, data, (byte) -1,
				(byte) -1, (short) -1, (short) -1, target);
		return holder;
	}

	public final ImageBinder getImageView(UploadType category, String name,
			BaseView target) {
		ImageBinder holder = null;

		holder = bitmapUtil.loadUserImage(category, name, target);

		return holder;
	}

	public final String toPath(Bitmap raw, int category) {
		String path = "";
		path = bitmapUtil.saveBitmapForType(raw, category);
		return path;
	}

	public final String saveBitmap(Bitmap raw, String path) {
		return bitmapUtil.saveBitmapByPath(raw, path);
	}

	public final String resolveMedia(ImageType type, String path) {
		String ret = "";
		ret = bitmapUtil.buildFileName(type, path);
		return ret;
	}

	/**
	 * Pushes into the history store, which saveAll and releaseAll later write out through
	 * DataStore.
	 */
	public final void dispatchEvent(MemberInfo2 t) {
		recentStore.push(t);
	}

	public final void writeFile(MediaKind audioType, String path,
			byte[] raw, boolean isMessage) {
		bitmapUtil.saveAudioFile(audioType, path, raw, isMessage);
	}

	/**
	 * Same as storePartImage with -1 passed for quality, size, width and height.
	 */
	public final void storeImage(ImageType type, String path, byte[] raw) {
		bitmapUtil.saveImageBytes(type, path, raw, (byte) -1, (byte) -1,
				(short) -1, (short) -1);
	}

	public final void storePartImage(ImageType type, String path, byte[] raw,
			byte quality, byte size, short desiredWidth, short desiredHeight) {
		bitmapUtil.saveImageBytes(type, path, raw, quality, size, desiredWidth,
				desiredHeight);
	}

	public final void writeMediaFlag(ImageType type, String path, byte[] raw,
			boolean hires) {
		bitmapUtil.saveTempFile(type, path, raw, hires);
	}

	public final void writeStream(FileKind type, String path, byte[] raw,
			boolean hires) {
		bitmapUtil.saveFileOfType(type, path, raw, hires);
	}

	public final void attachView(BaseView view) {
		bitmapUtil.unregisterView(view);
	}

	/**
	 * Every entry must be a PicOrAudioSureRequest, or the cast throws ClassCastException. A
	 * separate HoneyWordModel is used, so the shared sequenceStore is left untouched. Each pass
	 * keys the model by the head entry's getCount, loads that record from the database, marks
	 * matches against the whole list and saves it.
	 */
	public final void processList(List theList) {

		if (theList.size() > 0) {

			HoneyWordModel revision = new HoneyWordModel(host, store);

			while (theList.size() > 0) {
				
				PicOrAudioSureRequest r= (PicOrAudioSureRequest)theList.get(0);
				int read = 0;
				try {
					revision.setMeefonUserId(r.getCount());
					DataStore.getInstance().loadData(revision, InputSource.Input_From_Database);
					read = revision.markMatchedRead(theList, null, null);
					DataStore.getInstance().saveData(revision);
				} catch (IOException e) {
					Logger.error(e.getMessage());
				}
				// The head entry is removed here only when nothing was marked. An IOException
				// leaves read at 0, so the head is dropped and the loop moves on.
				if (read <= 0) {
					theList.remove(0);
				}
			}

		}
	}

	public final void setList(Vector lst) {
		listStore.setCities(lst);
	}

	public final void setNewMsgTip(boolean idEnabled) {
		settings.setNewMsgTip(idEnabled);
	}

	public final boolean load() {
		boolean ret = false;
		// If the database cannot be opened nothing is loaded and false is returned.
		if (store.open()) {
			// Clear the cached system configuration when the stored data
			// version differs from the current one.

			try {
				VersionStore vs = new VersionStore(host);
				DataStore.getInstance().loadData(vs, InputSource.Input_From_File);
				// Any difference from the stored version string counts as a mismatch. Failures in
				// this check are only logged and do not stop loading.
				if (vs.getVersion().compareTo("2.7.3") != 0) {
					
					// Runs before loadAll, so settings are read without the old configuration
					// file.
					CachePathManager.getInstance().deleteSysConfig();
					vs.setVersion("2.7.3");
					DataStore.getInstance().saveData(vs);

				}
			} catch (IOException e) {
				Logger.error(e.getMessage());
			}

			CachePathManager.getInstance().cleanAllCaches();
			// The file copy is tried first; if its city list fails, every core store is loaded
			// again with the city list taken from resources.
			ret = loadAll(InputSource.Input_From_File);
			if (!ret) {
				ret = loadAll(InputSource.Input_From_Resource);
			}
			if (ret) {
				initialized = true;
			}
		}
		return ret;
	}

	/**
	 * The user id must be set before loading so the query targets that user. Returns DataStore's
	 * result, or false on IOException.
	 */
	public final boolean loadById(int idUser) {
		sequenceStore.setMeefonUserId(idUser);
		boolean ret = false;
		try {
			ret = DataStore.getInstance().loadData(sequenceStore, InputSource.Input_From_Database);
		} catch (IOException e) {
			Logger.error(e.getMessage());
		}
		return ret;
	}
	
	/**
	 * A null or empty name returns false and leaves counterStore unchanged.
	 */
	public final boolean loadByName(String cityName) {
		boolean ret = false;
		if (cityName != null && cityName.length() > 0) {
			counterStore.setCityName(cityName);
			try {
				ret = DataStore.getInstance().loadData(counterStore,
						InputSource.Input_From_File);
			} catch (IOException e) {
				Logger.error(e.getMessage());
			}

		}

		return ret;
	}

	public final byte[] readChunk(String source, int offset, int size) {

		return ImageLoader.readFileRange(source, offset, size);
	}

	public final Bitmap loadBitmap(String source) {

		return bitmapUtil.loadCoverBitmap(source);
	}

	/**
	 * A fresh HelpModel with its text cleared is used for each call, so null comes back when the
	 * resource has no text or any exception is thrown.
	 */
	public final String loadHelp(int idHelp) {
		String data = null;
		HelpModel helpEntry = new HelpModel(host);
		helpEntry.helpId = idHelp;
		helpEntry.helpText = null;
		try {
			DataStore.getInstance().loadData(helpEntry, InputSource.Input_From_Resource);
			data = helpEntry.helpText;
		} catch (Exception e) {
			Logger.error("load help " + idHelp + " failed");
		}

		return data;
	}

	public final void addList(Vector v) {
		listStore.setFlaggedCities(v);
	}

	public final void setVoice(boolean flag) {
		settings.setSoundEnabled(flag);
	}

	/**
	 * Unlike loadAll, each store's boolean result is ignored; only an IOException returns false,
	 * and it skips every store after the failing one. viewStore and sessionStore are loaded here
	 * as well as in loadAll.
	 */
	public final boolean loadAllStores() {
		boolean ret = true;
		try {
			DataStore.getInstance().loadData(recentStore, InputSource.Input_From_File);
			DataStore.getInstance().loadData(playlistStore, InputSource.Input_From_Database);

			DataStore.getInstance().loadData(searchStore, InputSource.Input_From_Database);
			DataStore.getInstance().loadData(helpStore, InputSource.Input_From_Database);
			DataStore.getInstance().loadData(themeStore, InputSource.Input_From_Database);

			DataStore.getInstance().loadData(viewStore, InputSource.Input_From_Database);
			DataStore.getInstance().loadData(sessionStore, InputSource.Input_From_Database);
			DataStore.getInstance().loadData(albumStore, InputSource.Input_From_Database);
			DataStore.getInstance().loadData(timerStore, InputSource.Input_From_Database);

			DataStore.getInstance().loadData(serviceItemStore, InputSource.Input_From_Database);
			DataStore.getInstance().loadData(resourceStore, InputSource.Input_From_Database);
		} catch (IOException e) {
			Logger.error(e.getMessage());
			ret = false;
		}
		return ret;
	}

	/**
	 * A null image returns false without calling the loader.
	 */
	public final boolean writeBitmap(Bitmap image, String path) {
		boolean ret = false;
		if (image == null) {
			return ret;
		}

		ret = bitmapUtil.saveBitmapIfValid(image, path);
		return ret;
	}

	public final Vector getListFor(String letter) {
		return listStore.findCities(letter);
	}

	/**
	 * The nickname is updated from the server info only when the host has one. The user store goes
	 * to the database and the settings go to file; an IOException while saving the user store also
	 * skips the settings.
	 */
	public final void save() {
		try {
			
			cacheStore.setInputSource(InputSource.Input_From_Database);
			ServerInfoMessage com = host.getServerInfo();
			if (com != null) {
				cacheStore.setNickName(settings.getLoginType(), com.getHost());
			}
			
			DataStore.getInstance().saveData(cacheStore);
			settings.setInputSource(InputSource.Input_From_File);
			DataStore.getInstance().saveData(settings);

		} catch (IOException e) {
			Logger.error("save data failed");
		}
	}

	public final void setCounter(int index) {
		counterStore.setIndex(index);
	}

	/**
	 * setInputSource picks the destination right before each save; stores saved without it use
	 * whatever source they already hold. The first IOException skips every later save, and the
	 * sequence store is not saved here.
	 */
	public final void saveAll() {
		try {
			
			
			cacheStore.setInputSource(InputSource.Input_From_Database);
			DataStore.getInstance().saveData(cacheStore);

			settings.setInputSource(InputSource.Input_From_File);
			DataStore.getInstance().saveData(settings);

			profileStore.setInputSource(InputSource.Input_From_File);
			DataStore.getInstance().saveData(profileStore);

			fileStore.setInputSource(InputSource.Input_From_File);
			DataStore.getInstance().saveData(fileStore);

			playlistStore.setInputSource(InputSource.Input_From_Database);
			DataStore.getInstance().saveData(playlistStore);

			scheduleStore.setInputSource(InputSource.Input_From_File);
			DataStore.getInstance().saveData(scheduleStore);

			listStore.setInputSource(InputSource.Input_From_File);
			DataStore.getInstance().saveData(listStore);

			DataStore.getInstance().saveData(counterStore);
			playerStore.setInputSource(InputSource.Input_From_Database);
			DataStore.getInstance().saveData(playerStore);
			DataStore.getInstance().saveData(recentStore);
			
			DataStore.getInstance().saveData(viewStore);
			DataStore.getInstance().saveData(sessionStore);
			DataStore.getInstance().saveData(albumStore);
			playerStore.setInputSource(InputSource.Input_From_Database);
			DataStore.getInstance().saveData(resourceStore);
			DataStore.getInstance().saveData(timerStore);
			DataStore.getInstance().saveData(serviceItemStore);
		} catch (IOException e) {
			Logger.error("save data failed");
		}
	}

	public final void setCounterValue(int max) {
		counterStore.setVersion(max);
	}

	/**
	 * Forgets the last network name; ApnManager.applyApn stores the new one.
	 */
	public final void prepareNetwork() {
		settings.setText("");
	}

	public final void setName(String name) {
		settings.setText(name);
	}

	/**
	 * Most stores save themselves through save(); the counter and history stores go through
	 * DataStore, and ImageLoader.warmUp runs in between. An IOException from any step skips all
	 * the later ones.
	 */
	public final void releaseAll() {
		try {
			
			cacheStore.save();
			playlistStore.save();
			ImageLoader.warmUp();
			listStore.persist();
			DataStore.getInstance().saveData(counterStore);
			DataStore.getInstance().saveData(recentStore);
			searchStore.save();
			helpStore.save();
			sequenceStore.save();
			themeStore.save();
			playerStore.save();

			viewStore.save();
			sessionStore.save();
			albumStore.save();
			timerStore.save();
			resourceStore.save();
			serviceItemStore.save();

		} catch (IOException e) {
			Logger.error(e.getMessage());
		}
	}

	public final void setIndex(int index) {
		listStore.setVersion(index);
	}

	public final MessageCache getSearchStore() {
		return searchStore;
	}

	public final MessageListCache getHelpStore() {
		return helpStore;
	}

	public final HoneyWordModel getHoneyWordModel() {
		return sequenceStore;
	}

	public final MessageMaxIdCache getThemeStore() {
		return themeStore;
	}

	public final CoverInfo getPlayerStore() {
		return playerStore;
	}

	public final AniListTable getAniListTable() {
		return viewStore;
	}

	public final AniListStore getSessionStore() {
		return sessionStore;
	}

	public final BlessManager getBlessManager() {
		return albumStore;
	}

	public final VoteLimitStore getTimerStore() {
		return timerStore;
	}

	public final RemarkListModel getResourceStore() {
		return resourceStore;
	}

	public final RecentFriendModel getServiceItemStore() {
		return serviceItemStore;
	}

	/**
	 * Loads service item 26 from resources into a fresh ServiceItem; returns null if it has no
	 * payload or any exception is thrown.
	 */
	public final String loadServiceName() {
		String data = null;
		ServiceItem eeeItem = new ServiceItem(host);
		eeeItem.serviceId = 26;
		eeeItem.payload = null;
		try {
			DataStore.getInstance().loadData(eeeItem, InputSource.Input_From_Resource);
			data = eeeItem.payload;

		} catch (Exception e) {
			Logger.error("load serviceitem 26 failed");
		}

		return data;
	}

	public final void refreshBitmaps() {
		bitmapUtil.clearCache();
	}

	public final DownloadModel getDownloadRecords() {
		return profileStore;
	}

	public final Upload getUploadRecords() {
		return fileStore;
	}

	public final int getCounter() {
		return counterStore.getIndex();
	}

	public final int getCounterMax() {
		return counterStore.getVersion();
	}

	public final CityData getCounterStore() {
		return counterStore;
	}

	public final Vector getRecent() {
		return recentStore.getHistory();
	}

	/**
	 * Saves the counter store and then reloads it from file, so the in-memory copy matches what
	 * was written. Exceptions are logged and swallowed.
	 */
	public final void resetStores() {

		try {
			DataStore.getInstance().saveData(counterStore);
			DataStore.getInstance().loadData(counterStore, InputSource.Input_From_File);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	public final int getIndex() {
		return listStore.getVersion();
	}
}
