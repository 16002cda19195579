/*
 * Builds local file paths for cached images, audio, downloaded files and app data, and keeps the
 * cache within a size limit. Most paths sit under a storage root that is the SD card directory
 * when external storage is mounted and the app data directory otherwise, though some data paths
 * always use the data directory. The download-path builders split a server path on "/", choose
 * which segments to keep with a switch on a small integer code looked up from lazily built
 * enum-ordinal tables, and then check through canonical paths that the result stays inside its
 * base directory. The static cacheStats counter is shared by the cleanup methods: cleanAllCaches
 * resets it and refills it while gathering files, trimCache and cleanAndCheckSpace subtract the
 * length of each file they delete, and cleanAndCheckSpace also reads it to decide whether to
 * delete. The stream helpers at the end do the raw reads and writes, and openOutputStream stamps
 * every file it opens with the current time.
 */
package com.melleren.meefon.cache;

import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;

import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.FileKind;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.MediaKind;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.LongHolder;
import com.melleren.meefon.widget.ScreenConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

/**
 * Holds a single instance, created on the first call to getInstance, whose only per-instance state
 * is the cache limit; every path builder and file helper is static.
 */
public class CachePathManager {
	/**
	 * Divisor that turns byte counts into whole megabytes; integer division drops the remainder,
	 * so 1,572,864 bytes counts as 1 MB.
	 */
	private static int BYTES_PER_MB = 1024 * 1024;
	
	// 聊天词典页面的大小
	private static int WORD_LIST_PAGE_SIZE = 100000;
	
	// Disk space limits for file storage, set as 1M for SD card and 3M for
	// data 
	private static int minFreeMbSdCard = 1;
	/**
	 * hasEnoughFreeSpace reports no free space when the free amount, in whole MB, is at or below
	 * this value (or minFreeMbSdCard when the card is mounted).
	 */
	private static int minFreeMbData   = 3;
	/**
	 * 15 * 24 * 3,600,000 = 1,296,000,000 ms, which still fits in an int; cleanAllCaches passes it
	 * to FileUtils.collectOldFiles for each directory it scans.
	 */
	private static int maxCacheAgeMs   = 15 * 24 * 3600000;		// 15 days
	
	/** 
	 * Cache size limit in MB.
	 */
	private int cacheLimitMb = 512;
	
	/**
	 * Evaluated once when the class loads, so the path is fixed even if the card is later mounted
	 * or removed.
	 */
	private static String sdCardRoot = Environment.getExternalStorageDirectory().getPath() + "/meefon/";
	/**
	 * Used directly, without checking the card, by the sysconfig, version, download/upload list,
	 * city, message and TAMsg paths, so those files stay in app storage whatever the card state.
	 */
	private static String dataRoot = "/data/data/com.melleren.meefon/";
	/**
	 * Set on the first getInstance call; no synchronization guards it.
	 */
	private static CachePathManager instance = null;
	
	/**
	 * Running byte total for the cache: cleanAllCaches sets it to 0 and passes it to
	 * FileUtils.collectOldFiles, and each deletion in trimCache and cleanAndCheckSpace subtracts
	 * that file's length.
	 */
	public static LongHolder cacheStats = new LongHolder();
	/**
	 * The limit comes from the card state at construction time only: 512 MB with a mounted card,
	 * 16 MB without, and it is not recomputed later.
	 */
	private CachePathManager() {
		if (isSdCardMounted()) {
			cacheLimitMb = 512;	// 512MB
		} else {
			cacheLimitMb = 16;
		}
	}
	
	/**
	 * Lazy creation; the first caller fixes cacheLimitMb through the constructor.
	 */
	public static CachePathManager getInstance() {
		if (null != instance) {
			return instance;
		}
		instance = new CachePathManager();
		return instance;
	}
	
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns sdCardRoot when the card is mounted and dataRoot otherwise; every path built on it
	 * ends with "/", so callers append relative segments directly.
	 */
	private static String getStorageRoot() {
		String r = dataRoot;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			r = sdCardRoot;	
		}
		// Creates the ".nomedia" entry under sdCardRoot if missing; mkdir creates only the last
		// level, so nothing is created when the meefon directory itself is missing.
		File f = new File(sdCardRoot + ".nomedia" + File.separator);
		if (!f.exists()) {
			f.mkdir();
		}
		return r;
	}
	
	/**
	 * Checks only the volume that getStorageRoot would choose: the external storage directory when
	 * mounted, the data directory otherwise.
	 */
	public static boolean hasEnoughFreeSpace() {
		boolean hasFree = true;
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDirectory = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdCardDirectory.getPath());
			long blockSize = sf.getBlockSize();
			long blocks = sf.getAvailableBlocks();
			double availableSize = ((double) blocks * blockSize);
			// Example: 4096-byte blocks with 256 available give 1,048,576 bytes, which is 1 MB,
			// and 1 <= minFreeMbSdCard, so the result is false; 257 blocks still round down to 1
			// MB.
			if ((int) (availableSize / BYTES_PER_MB) <= minFreeMbSdCard) {
				hasFree = false;
			}
		} else {
			File pathfile = Environment.getDataDirectory();
			StatFs sf = new StatFs(pathfile.getPath());
			long blockSize = sf.getBlockSize();
			long blocks = sf.getAvailableBlocks();
			long availableSize = (blocks * blockSize);
			// Same test in long arithmetic against a 3 MB floor; for example, 3.9 MB free rounds
			// down to 3 and reports no free space.
			if (availableSize / BYTES_PER_MB <= minFreeMbData) {
				hasFree = false;
			}
		}
		return hasFree;
	}
	
	/**
	 * Rebuilds cacheStats from scratch and then trims; calling trimCache without the reset and
	 * collection first would act on a stale total and an empty list.
	 */
	public final void cleanAllCaches() {
		String imgRoot = getStorageRoot();
		cacheStats.value = 0;
		
		// FileUtils.collectOldFiles fills this list of paths and trimCache deletes from its front,
		// so the order collectOldFiles adds entries decides which files go first.
		LinkedList<String> cacheItem = new LinkedList<String>();

		// Each call covers one fixed subdirectory under the current storage root, with the same
		// age limit and the same shared counter and list; a directory added to the cache layout
		// must also be added here to be cleaned.
		FileUtils.collectOldFiles(new StringBuffer().append(imgRoot).append("picture/upload/microBlog").toString(), maxCacheAgeMs, cacheStats, cacheItem);
		FileUtils.collectOldFiles(new StringBuffer().append(imgRoot).append("picture/download/microBlog").toString(), maxCacheAgeMs, cacheStats, cacheItem);
		FileUtils.collectOldFiles(new StringBuffer().append(imgRoot).append("picture/download/headIcon").toString(), maxCacheAgeMs, cacheStats, cacheItem);
		FileUtils.collectOldFiles(new StringBuffer().append(imgRoot).append("audio/download").toString(), maxCacheAgeMs, cacheStats, cacheItem);
		FileUtils.collectOldFiles(new StringBuffer().append(imgRoot).append("picture/download/privateMsgImg").toString(), maxCacheAgeMs, cacheStats, cacheItem);
		FileUtils.collectOldFiles(new StringBuffer().append(imgRoot).append("file").toString(), maxCacheAgeMs, cacheStats, cacheItem);
		FileUtils.collectOldFiles(new StringBuffer().append(imgRoot).append("picture/download/card").toString(), maxCacheAgeMs, cacheStats, cacheItem);
		FileUtils.collectOldFiles(new StringBuffer().append(imgRoot).append("picture/download/property").toString(), maxCacheAgeMs, cacheStats, cacheItem);
		
		// Trims against the total gathered from the eight directories above.
		trimCache(cacheItem, cacheStats);
	}
	
	/**
	 * Deletes paths from the front of the list until the total, in whole MB plus a 10 MB margin,
	 * is within cacheLimitMb or the list runs out.
	 */
	private void trimCache(LinkedList<String> cacheItem, LongHolder cacheStats) {
		// Example with the 512 MB limit: 505 MB gives 505 + 10 = 515 > 512, so a file is deleted;
		// at 502 MB, 512 is not above the limit and the loop stops.
		while (cacheItem.size() > 0 && cacheStats.value / BYTES_PER_MB + 10 > cacheLimitMb) {
			// The length is read before delete, because a deleted file reports length 0 and would
			// leave the counter unchanged.
			File f = new File(cacheItem.remove(0));
			cacheStats.value = cacheStats.value - f.length();
			f.delete();
		}
	}
	
	/**
	 * Frees space in the directory that will hold pathToNewCache, then reports whether the volume
	 * now has enough free space; a null or empty path skips the cleanup and only checks free
	 * space.
	 */
	public final boolean cleanAndCheckSpace(String pathToNewCache) {
		if (null != pathToNewCache && pathToNewCache.length() > 0) {
			// A path with no "/" has no directory to clean, so only the free-space check runs.
			int lastSlash = pathToNewCache.lastIndexOf("/");
			if (-1 == lastSlash) {
				return hasEnoughFreeSpace();
			}
			// Example: "/sd/meefon/picture/download/a/b.jpg" gives the directory
			// "/sd/meefon/picture/download/a/", and only files in that one directory are
			// candidates.
			String cacheDir = pathToNewCache.substring(0, lastSlash);
			if (!cacheDir.endsWith(File.separator)) {
				cacheDir = cacheDir + File.separator;
			}
			File cacheDirFile = new File(cacheDir);
			// listFiles returns null when the directory does not exist or cannot be read; in that
			// case nothing is deleted.
			File[] cacheFileArray = cacheDirFile.listFiles();
			if (null == cacheFileArray) {
				return hasEnoughFreeSpace();
			}
			// Cleanup runs when the volume is low or when the cached total plus a 1 MB margin is
			// above the limit; otherwise the directory is left alone.
			if (!hasEnoughFreeSpace() 
					|| cacheStats.value / BYTES_PER_MB + 1 > cacheLimitMb) {
				if (cacheFileArray.length > 0) {
					
					// Delete about 40% of the files, in sorted order. 
					int limit = (int) (1 + .4 * cacheFileArray.length); 
					
					// Sorted with FileModifiedComparator in mode 0, so which files fall in the
					// first limit entries depends on that comparator.
					Arrays.sort(cacheFileArray, new FileModifiedComparator(this, (byte) 0));
					
					int i;
					// limit never exceeds the array length: 1 file gives 1, 2 files give (int) 1.8
					// = 1, and 10 files give 5.
					for (i = 0; i < limit; ++i) {
						cacheStats.value = cacheStats.value - cacheFileArray[i].length();
						cacheFileArray[i].delete();
					}
				}
			}
			
			// The result reflects the volume after any deletions; deleting cache files does not
			// guarantee this becomes true.
			return hasEnoughFreeSpace();
		}
		return hasEnoughFreeSpace();
	}
	
	/**
	 * Cached lookup from ImageType ordinal to the numeric codes that the switches in
	 * getPictureDownloadPath and getPictureCachePath use.
	 */
	private static int[] imageTypeCodeMap = null;
	/**
	 * Built on first use and then reused; any ImageType constant not listed keeps code 0, which
	 * matches no case and falls to each switch's default.
	 */
	private static int[] buildImageTypeCodeMap() {
		int[] tmp = imageTypeCodeMap;
		if (null != tmp) {
			return tmp;
		}
		// Sized from ImageType.values() so every ordinal is a valid index.
		tmp = new int[ImageType.values().length];
		try {
			// Each assignment has its own catch for NoSuchFieldError, raised when the enum class
			// in use at runtime lacks that constant; that constant is skipped and the remaining
			// entries are still filled.
			tmp[ImageType.ActivityProductNormal.ordinal()] = 28;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ActivityThemeNormal.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ActivityThemeOri.ordinal()] = 27;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ActivityThemeSmall.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ArchiveBgBig.ordinal()] = 33;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ArchiveBgOri.ordinal()] = 34;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.AvatarBig.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.AvatarMeeShow.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.AvatarNormal.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.AvatarOri.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.AvatarSmall.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ChatNormal.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ChatOri.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ChatSmall.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.CoverOri.ordinal()] = 32;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.EmotionIconNormal.ordinal()] = 36;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.EmotionIconSmall.ordinal()] = 35;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.EmotionThumbnail.ordinal()] = 37;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.HaiPictureChatNormal.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.HaiPictureChatSmall.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.HairBig.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.HairNormal.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.HairOri.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.HairSmall.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.LoadPageOri.ordinal()] = 31;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.MeeBlessingNormal.ordinal()] = 29;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.MeeBlessingOri.ordinal()] = 30;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.PostcardNormal.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.PostcardOri.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.PostcardSmall.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.PresentNormal.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.PresentSmall.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.PropsNormal.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.PropsSmall.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ScratchTANormal.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.ScratchTASmall.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[ImageType.Unkown_Type.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		// Published only after the whole table is filled, so a reader of the field sees either
		// null or a complete table.
		imageTypeCodeMap = tmp;
		return imageTypeCodeMap;
	}
	
	private static int[] audioTypeCodeMap = null;
	/**
	 * Same pattern for MediaKind; only code 2 has a case in getAudioDownloadPath, so EHairType
	 * (code 3) reaches the default there.
	 */
	private static int[] buildAudioTypeCodeMap() {
		int[] tmp = audioTypeCodeMap;
		if (null != tmp) {
			return tmp;
		}
		tmp = new int[MediaKind.values().length];
		try {
			tmp[MediaKind.AudioFile_Unkown.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[MediaKind.EHairType.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[MediaKind.ESweetWordsType.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		audioTypeCodeMap = tmp;
		return audioTypeCodeMap;
	}
	
	private static int[] fileTypeCodeMap = null;
	/**
	 * Same pattern for FileKind; code 2 selects the apk branch in getFileDownloadPath.
	 */
	private static int[] buildFileTypeCodeMap() {
		int[] tmp = fileTypeCodeMap;
		if (null != tmp) {
			return tmp;
		}
		tmp = new int[FileKind.values().length];
		try {
			tmp[FileKind.File_Install_Apk.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			tmp[FileKind.File_Unkown.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		fileTypeCodeMap = tmp;
		return fileTypeCodeMap;
	}
	
	/**
	 * Copies the whole source file into targetFile, replacing any existing content; nothing is
	 * written when the source is missing or readAllBytes returns null, which includes an empty
	 * source.
	 */
	public static void saveFileBytes(String sourcefile,String targetFile) {
		byte[] bb = null;
		if (!fileExists(sourcefile)) {
			return;
		}

		bb = readAllBytes(sourcefile);
		
		if (null != bb) {
			OutputStream os = null;
			try {
				// openOutputStream creates the parent directories and stamps the target with the
				// current time.
				os = openOutputStream(targetFile, false);
				DataOutputStream stream = new DataOutputStream(os);
				stream.write(bb);
				stream.flush();
				os.close();
				stream.close();
				stream = null;
			} catch (IOException ioe) {
				Logger.log("Try to save file failed. ");
				Logger.log(ioe.getMessage());
			} finally {
				if (null != os) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	/**********************************************************************************
	 * Paths for caching images
	 *********************************************************************************/
	
	/**
	 * Maps a server image path to its local cache path under picture/download/.
	 * When width and height are given without a position, an existing cached
	 * file starting with the computed prefix is looked up instead.
	 */
	public static String getPictureDownloadPath(ImageType imgType, String originalSrc) {
		// Passing -1 for width and height means no size suffix and no prefix lookup, so the result
		// is the plain cache path with its extension.
		return getPictureDownloadPath(imgType, originalSrc, -1, -1, -1, -1);
	}
	
	/**
	 * Returns "" for an unknown type, empty source, malformed segment counts or a result outside
	 * picture/download/, but null when the type's code matches no case, so callers must handle
	 * both.
	 */
	public static String getPictureDownloadPath(ImageType imgType, String originalSrc, int width, int height, int x, int y) {
		if (ImageType.Unkown_Type == imgType || null == originalSrc || 0 >= originalSrc.length()) {
			return "";
		}
		
		// This buffer holds the base directory first and then the relative part appended by the
		// switch, so baseDir below is a prefix of the final path.
		StringBuffer buf = new StringBuffer();
		buf.append(CachePathManager.getStorageRoot());
		buf.append("picture/download/");
		String baseDir = buf.toString();

		// item[0] is never copied in any case below; each case fixes how many segments it expects
		// and which indices it keeps.
		String[] item = originalSrc.split("/");
		
		// The configured size for imgType supplies the "_first_second" suffix added to most
		// non-original sizes.
		IntPair imageSize = ImageLoader.sizeFor(imgType);
		int fileFormat = AppUtils.getImageFormat(originalSrc);
		
		// The switch selects on the integer code from the table, not on the enum itself.
		switch(buildImageTypeCodeMap()[imgType.ordinal()]) {
		case 2: // AvatarSmall
		case 3: // AvatarNormal
		case 4: // AvatarBig
		case 5: // AvatarOri
		case 6: // AvatarMeeShow
			// The assert only fires when assertions are enabled; the if below enforces the same
			// rule in every build.
			assert (7 == item.length || 6 == item.length);
			if (7 != item.length && 6 != item.length) {
				return "";
			}
			
			// Keeps segments 1 to 4 as directories; with 7 segments, segment 5 is dropped and
			// segment 6 is the file name.
			buf.append(item[1]).append("/");
			buf.append(item[2]).append("/");
			buf.append(item[3]).append("/");
			buf.append(item[4]).append("/");
			
			// Example: "/p/q/r/s/t/abc-1-2.jpg" splits into 7 items; fn becomes ["abc", "1",
			// "2.jpg"], so the path gets "p/q/r/s/abc_W_H" with W and H from sizeFor.
			String[] fn;
			if (7 == item.length) {
				fn = item[6].split("-");
			} else {
				fn = item[5].split("-");
			}
			assert (3 == fn.length || 1 == fn.length);
			if (3 != fn.length && 1 != fn.length) {
				return "";
			}
			// The three-part form keeps only the part before the first "-"; the one-part form must
			// contain exactly one "." and keeps the part before it.
			if (3 == fn.length) {
				buf.append(fn[0]);
				if (ImageType.AvatarOri != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			} else {
				// Example: "abc.jpg" gives ["abc", "jpg"]; "a.b.jpg" gives three parts and yields
				// "".
				String[] temporary = fn[0].split("\\.");
				if (2 != temporary.length) {
					return "";
				}
				buf.append(temporary[0]);
				if (ImageType.AvatarOri != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			}
			break;
		// These types keep segments 1, 4, 5 and 6 as directories, skipping 2 and 3, and take the
		// name from segment 7.
		case 7: // HairSmall
		case 8: // HairNormal
		case 9: // HairBig
		case 10: // HairOri
		case 11: // ChatSmall
		case 12: // ChatNormal
		case 13: // ChatOri
		case 21: // HaiPictureChatSmall
		case 22: // HaiPictureChatNormal
			assert(8 == item.length);
			if (8 != item.length) {
				return "";
			}
			
			// Example: "/a/b/c/d/e/f/n-1-2.png" keeps "a/d/e/f/" and then "n", plus the size
			// suffix except for HairOri, ChatOri and HaiPictureChatNormal.
			buf.append(item[1]).append("/");
			buf.append(item[4]).append("/");
			buf.append(item[5]).append("/");
			buf.append(item[6]).append("/");
			
			String[] fnItem = item[7].split("-");
			assert(3 == fnItem.length || 1 == fnItem.length);
			if (3 != fnItem.length && 1 != fnItem.length) {
				return "";
			}
			if (3 == fnItem.length) {
				buf.append(fnItem[0]);
				if (ImageType.HairOri != imgType && ImageType.ChatOri != imgType 
						&& ImageType.HaiPictureChatNormal != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			} else {
				fnItem = fnItem[0].split("\\.");
				if (2 != fnItem.length) {
					return "";
				}
				buf.append(fnItem[0]);
				if (ImageType.HairOri != imgType && ImageType.ChatOri != imgType 
						&& ImageType.HaiPictureChatNormal != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			}
			break;
		// Props images use one directory level, and the name is the first of exactly four
		// "&"-separated parts; the size suffix is always added.
		case 14: // PropsSmall
		case 15: // PropsNormal
			assert (3 == item.length);
			if (3 != item.length) {
				return "";
			}
			
			buf.append(item[1]);
			buf.append("/");
			
			// Example: "x&y&z&w" gives "x", so the result is ".../item1/x_W_H" plus the extension.
			String[] splitItem = item[2].split("&");
			assert (4 == splitItem.length);
			if (4 != splitItem.length) {
				return "";
			}
			
			buf.append(splitItem[0])
							.append("_").append(imageSize.first)
							.append("_").append(imageSize.second);
			
			break;
		// Present images need exactly three "-"-separated parts and keep the first, always with
		// the size suffix.
		case 16: // PresentSmall
		case 17: // PresentNormal
			assert (3 == item.length);
			if (3 != item.length) {
				return "";
			}
			
			buf.append(item[1]);
			buf.append("/");
			
			String[] remainder = item[2].split("-");
			assert (3 == remainder.length);
			if (3 != remainder.length) {
				return "";
			}
			
			buf.append(remainder[0])
							.append("_").append(imageSize.first)
							.append("_").append(imageSize.second);
			
			break;
		// These types keep three directory levels from segments 1 to 3; the original-size types in
		// the group (PostcardOri, ActivityThemeOri, MeeBlessingOri) get no size suffix.
		case 18: // PostcardSmall
		case 19: // PostcardNormal
		case 20: // PostcardOri
		case 25: // ActivityThemeSmall
		case 26: // ActivityThemeNormal
		case 27: // ActivityThemeOri 
		case 28: // ActivityProductNormal
		case 29: // MeeBlessingNormal
		case 30: // MeeBlessingOri
			assert (5 == item.length);
			if (5 != item.length) {
				return "";
			}
			
			buf.append(item[1]);
			buf.append("/");
			buf.append(item[2]);
			buf.append("/");
			buf.append(item[3]);
			buf.append("/");
			
			String[] part = item[4].split("-");
			assert (3 == part.length || 1 == part.length);
			if (3 != part.length && 1 != part.length) {
				return "";
			}
			
			if (3 == part.length) {
				buf.append(part[0]);
				if (ImageType.PostcardOri != imgType 
						&& ImageType.ActivityThemeOri != imgType
						&& ImageType.MeeBlessingOri != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			} else if (1 == part.length) {
				String[] temp = part[0].split("\\.");
				if (2 != temp.length) {
					return "";
				}
				buf.append(temp[0]);
				if (ImageType.PostcardOri != imgType
						&& ImageType.ActivityThemeOri != imgType
						&& ImageType.MeeBlessingOri != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			}
			break;
		// The "&" split only checks that the name has exactly three "&" parts; the stored name is
		// then the whole segment before its single ".", "&" characters included.
		case 23: // ScratchTASmall
		case 24: // ScratchTANormal
			assert (3 == item.length);
			if (3 != item.length) {
				return "";
			}
			
			buf.append(item[1]);
			buf.append("/");
			
			String[] blocks = item[2].split("&");
			assert (3 == blocks.length);
			if (3 != blocks.length) {
				return "";
			}
			
			String[] tmp = item[2].split("\\.");
			if (2 != tmp.length) {
				return "";
			}
			
			buf.append(tmp[0]);
			// Here ScratchTANormal, not a small size, is the type stored without a size suffix.
			if (ImageType.ScratchTANormal != imgType) {
				buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
			} 
			break;
		// Load-page images keep one directory and the name without its extension, with no size
		// suffix; the name must contain no "-".
		case 31: // LoadPageOri 
			assert (3 == item.length);
			if (3 != item.length) {
				return "";
			}
			
			buf.append(item[1]);
			
			buf.append("/");
			String[] remains = item[2].split("-");
			assert (1 == remains.length);
			if (1 != remains.length) {
				return "";
			}
			
			String[] withExt = remains[0].split("\\.");
			if (2 != withExt.length) {
				return "";
			}

			buf.append(withExt[0]);
			break;
		// Archive backgrounds need six segments, keep four directory levels, and only ArchiveBgBig
		// gets the size suffix.
		case 33: // ArchiveBgBig
		case 34: // ArchiveBgOri
			assert (6 == item.length);
			if (6 != item.length) {
				return "";
			}
			
			buf.append(item[1]);
			buf.append("/");
			buf.append(item[2]);
			buf.append("/");
			buf.append(item[3]);
			buf.append("/");
			buf.append(item[4]);
			buf.append("/");
			
			String[] fnParts = item[5].split("-");
			assert (3 == fnParts.length || 1 == fnParts.length);
			if (3 != fnParts.length && 1 != fnParts.length) {
				return "";
			}
			if (3 == fnParts.length) {
				buf.append(fnParts[0]);
				if (ImageType.ArchiveBgOri != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			} else {
				String[] moreParts = fnParts[0].split("\\.");
				if (2 != moreParts.length) {
					return "";
				}
				buf.append(moreParts[0]);
				if (ImageType.ArchiveBgOri != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			}
			break;
		// Emotion images keep two directory levels; in the three-part form the size suffix is
		// added for all three types, because the type test there names only hair and chat types.
		case 35: // EmotionIconSmall
		case 36: // EmotionIconNormal
		case 37: // EmotionThumbnail
			assert (4 == item.length);
			if (4 != item.length) {
				return "";
			}
			
			buf.append(item[1]);
			buf.append("/");
			buf.append(item[2]);
			buf.append("/");
			
			String[] emotionParts = item[3].split("-");
			assert (3 == emotionParts.length || 1 == emotionParts.length);
			if (3 != emotionParts.length && emotionParts.length != 1) {
				return "";
			}
			
			if (3 == emotionParts.length) {
				buf.append(emotionParts[0]);
				if (ImageType.HairOri != imgType && ImageType.ChatOri != imgType 
						&& ImageType.HaiPictureChatNormal != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			} else {
				String[] moreEmotionParts = emotionParts[0].split("\\.");
				if (2 != moreEmotionParts.length) {
					return "";
				}
				buf.append(moreEmotionParts[0]);
				
				// In the one-part form only EmotionIconSmall gets the size suffix.
				if (ImageType.EmotionIconNormal != imgType && ImageType.EmotionThumbnail != imgType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
				}
			}
			
			break;
		// Reached for codes with no case, including 0 for constants missing from the table,
		// LoadPage-style codes not listed, and CoverOri (32).
		default:
			return null;
		}
		
		// Checks the path before the size, position and extension suffixes are added; a segment
		// such as ".." that climbs out of picture/download/ makes the method return "".
		if (!isInsideDir(baseDir, buf.toString())) {
			return "";
		}
		
		// Only non-negative width and height add "_width_height"; a negative value in either skips
		// both the suffix and the prefix lookup.
		if (0 <= width && 0 <= height) {
			buf.append("_").append(width).append("_").append(height);
			// With a size but a negative x or y, the result is the first existing file whose path
			// contains the built prefix, or "" when none matches; no extension is added on this
			// route.
			if (0 > x || 0 > y) {
				return findFileByPrefix(buf);
			}
			// Example: width 100, height 80, x 5, y 7 add "_100_80#5_7" before the extension.
			buf.append("#").append(x).append("_").append(y);
		}
		
		// The extension follows the format detected from originalSrc, not the cached file's
		// content.
		appendImageExtension(fileFormat, buf);
		
		return buf.toString();
	}
	
	/**
	 * Both paths are resolved with getCanonicalPath, so "." and ".." segments are resolved before
	 * comparing; any IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator after base rejects the base itself and sibling names that share its
			// prefix, such as ".../download2/x" against ".../download".
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Searches the directory part of the prefix and returns the absolute path of the first listed
	 * file whose path contains the whole prefix; listFiles gives no defined order, so with several
	 * matches any one may be returned.
	 */
	private static String findFileByPrefix(StringBuffer buf) {
		String oPath = buf.toString();
		
		int lastSlash = oPath.lastIndexOf("/");
		if (-1 == lastSlash) {
			return "";
		}
		
		// The directory is taken up to the last "/", the same way cleanAndCheckSpace does it.
		String cacheDir = oPath.substring(0, lastSlash);
		if (!cacheDir.endsWith(File.separator)) {
			cacheDir = cacheDir + File.separator;
		}
		File cacheDirFile = new File(cacheDir);
		File[] cacheFileArray = cacheDirFile.listFiles();
		if (null == cacheFileArray) { 
			return "";
		}
		
		int i;
		// Matching uses indexOf on the full prefix, so a file must sit in this directory and carry
		// the complete name stem.
		for (i = 0; i < cacheFileArray.length; ++i) {
			String cacheFileName = cacheFileArray[i].getAbsolutePath();
			if (cacheFileName.indexOf(buf.toString()) >= 0) {
				return cacheFileName;
			}
		}
		return "";
	}
	
	// Format codes as returned by AppUtils.getImageFormat.
	private static void appendImageExtension(int fileFormat, StringBuffer buf) {
		// Codes 0 to 6 each map to a fixed extension.
		switch (fileFormat) {
		case 0:
			buf.append(".jpg");
			break;
		case 1:
			buf.append(".png");
			break;
		case 2:
			buf.append(".bmp");
			break;
		case 3:
			buf.append(".gif");
			break;
		case 4:
			buf.append(".gp2");
			break;
		case 5:
			buf.append(".wbmp");
			break;
		case 6:
			buf.append(".jpeg");
			break;
		// Any other code, including a negative one, gets ".xxx", so the path is still well formed.
		default:
			buf.append(".xxx");
			break;
		}
	}
	
	/**
	 * Inserts "_s" before the extension of the given path. Returns "" unless
	 * the path contains exactly one dot.
	 */
	public static String getScaledPicturePath(String oriSrc) {
		// A trailing dot also yields "", since split drops trailing empty strings: "abc." gives
		// one part.
		String[] oriArray = oriSrc.split("\\."); 
		if (2 != oriArray.length) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		buf.append(oriArray[0]).append("_s.").append(oriArray[1]);
		return buf.toString();
	}
	
	/**
	 * The name carries the configured CoverOri size, for example "coverbg-640-960.png" when
	 * sizeFor returns 640 and 960; codes 1 and 3 give ".png", and every other code gives ".jpg".
	 */
	public static String getCoverPath(int imgType) {
		StringBuffer buf = new StringBuffer();
		buf.append(CachePathManager.getStorageRoot());
		// The directory is fixed, so there is one cover file for each size and extension.
		buf.append("picture/cover/").append("coverbg-");
		IntPair p = ImageLoader.sizeFor(ImageType.CoverOri);
		buf.append(p.first).append("-").append(p.second);
		// 1: PNG, 3: GIF
		if (1 == imgType || 3 == imgType) {
			buf.append(".png");
		} else {
			buf.append(".jpg");
		}
		return buf.toString();
	}
	
	/**
	 * The name is a second-resolution timestamp, so two uploads of the same kind within one second
	 * get the same path; imageType -1 selects microBlog, any other value becomes a chat
	 * subdirectory named by that number.
	 */
	public static String getUploadPicturePath(int imageType, int fileFormat, boolean isRef) {
		StringBuffer buf = new StringBuffer();
		buf.append(CachePathManager.getStorageRoot());
		buf.append("picture/").append("upload").append("/");
		
		Date now = new Date();
		// The deprecated Date getters give local time; adding 1900 to the year and 1 to the month
		// gives names like "20240105093007" in the form yyyyMMddHHmmss.
		String timeStamp = String.format("%d%02d%02d%02d%02d%02d", 
				now.getYear() + 1900, 
				now.getMonth() + 1, 
				now.getDate(), 
				now.getHours(), 
				now.getMinutes(), 
				now.getSeconds()); 
		
		if (-1 == imageType) {
			buf.append("microBlog/").append(timeStamp);
		} else {
			buf.append("chat/").append(imageType).append("/").append(timeStamp);
		}
		
		// 1: PNG, 3: GIF
		if (!isRef) {
			// Without isRef, GIF (3) is given ".png" like PNG (1), and all other formats ".jpg".
			if (1 != fileFormat && 3 != fileFormat) {
				buf.append(".jpg");
			} else {
				buf.append(".png");
			}
			return buf.toString();
		}

		// With isRef, each of PNG and GIF keeps its own extension.
		if (1 == fileFormat) {
			buf.append(".png");
		} else if (3 == fileFormat) {
			buf.append(".gif");
		} else {
			buf.append(".jpg");
		}
		
		return buf.toString();
	}
	
	public static String getHoneyWordListPath(String appId, String limit) {
		// The appId and limit strings are appended directly with no separator before appId.
		return new StringBuffer().append(getStorageRoot()).append("chat/HoneyWordListData").append(appId).append("_").append(limit).toString();
	}
	
	public static String getLastHoneyWordListPath(String appId) {
		return new StringBuffer().append(getStorageRoot()).append("chat/LastHoneyWordListData").append(appId).toString();
	}
	
	public static String getHoneyWordListPathByIndex(String index) {
		// Maps an index to its page: "250000" / 100000 = 2 gives "HoneyWordListData2"; a
		// non-numeric index throws NumberFormatException. The result is a bare name, not a full
		// path.
		return new StringBuffer().append("HoneyWordListData").append(Integer.parseInt(index)/WORD_LIST_PAGE_SIZE).toString();
	}
	
	public static String getHoneyWordListName(String limit) {
		return new StringBuffer().append("HoneyWordListData").append(limit).toString();
	}
	
	public static String getLastHoneyWordListName() {
		return new StringBuffer().append("LastHoneyWordListData").toString();
	}
	
	public static String getMessageMaxIdPath(String appId) {
		return new StringBuffer().append(getStorageRoot()).append("MessageMaxIDData").append(appId).toString();
	}
	
	public static String getMessageMaxIdName() {
		return new StringBuffer().append("MessageMaxIDData").toString();
	}
	
	public static String getMessageListDataName() {
		return new StringBuffer().append("MessageListDataData").toString();
	}
	
	public static String getCoverInfoName() {
		return new StringBuffer().append("CoverInfoData").toString();
	}
	
	public static String getSynchronousInfoName() {
		return new StringBuffer().append("Synchronousinfo").toString();
	}
	
	public static String getAnimationManName() {
		return new StringBuffer().append("AnimationMan").toString();
	}
	
	public static String getAnimationTypeName() {
		return new StringBuffer().append("AnimationType").toString();
	}
	
	public static String getBlessManagerName() {
		return new StringBuffer().append("BlessManager").toString();
	}
	
	public static String getRemarkListName() {
		return new StringBuffer().append("RemarkList").toString();
	}
	
	public static String getUserInfoName() {
		return new StringBuffer().append("Userinfo").toString();
	}
	
	public static String getRecentFriendName() {
		return new StringBuffer().append("RecentFriend").toString();
	}
	
	public static String getVoteLimitName() {
		return new StringBuffer().append("VoteLimit").toString();
	}
	
	/**
	 * Returns "" for AudioFile_Unkown; otherwise an ".amr" name built from the same
	 * second-resolution timestamp, under microBlog when senderId is -1 or under chat/senderId
	 * otherwise.
	 */
	public static String getAudioUploadPath(MediaKind fileType, int senderId) {
		if (MediaKind.AudioFile_Unkown == fileType) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		buf.append(CachePathManager.getStorageRoot());
		buf.append("audio/").append("upload").append("/");
		
		Date now = new Date();
		String timeStamp = String.format("%d%02d%02d%02d%02d%02d", 
				now.getYear() + 1900, 
				now.getMonth() + 1, 
				now.getDate(), 
				now.getHours(), 
				now.getMinutes(), 
				now.getSeconds()); 
		
		if (-1 == senderId) {
			buf.append("microBlog/").append(timeStamp).append(".amr");
		} else {
			buf.append("chat/").append(senderId).append("/").append(timeStamp).append(".amr");
		}
		
		return buf.toString();
	}
	
	/**
	 * Returns "" for an unknown type, empty source or a result outside audio/download/, and null
	 * for types with no case here.
	 */
	public static String getAudioDownloadPath(MediaKind fileType, String originalSrc) {
		if (MediaKind.AudioFile_Unkown == fileType) {
			return "";
		}
		if (null == originalSrc || 0 >= originalSrc.length()) {
			return "";
		}
		
		StringBuffer buf = new StringBuffer();
		buf.append(CachePathManager.getStorageRoot());
		buf.append("audio/").append("download").append("/");
		String baseDir = buf.toString();
		
		String[] item = originalSrc.split("/");
		// Only ESweetWordsType has a case: the source must have eight segments, and segments 1, 4,
		// 5, 6 and 7 are kept, so the file name and its extension come straight from the source.
		switch(buildAudioTypeCodeMap()[fileType.ordinal()]) {
		case 2: // ESweetWordsType
			assert(8 == item.length);
			if (8 != item.length) {
				return "";
			}
			buf.append(item[1]).append("/");
			buf.append(item[4]).append("/");
			buf.append(item[5]).append("/");
			buf.append(item[6]).append("/");
			buf.append(item[7]);
			
			break;
		default:
			return null;
		}
		
		if (!isInsideDir(baseDir, buf.toString())) {
			return "";
		}
		
		return buf.toString();
	}
	
	/**
	 * Keeps only the last segment of the source under file/download/apk/, so "a/b/app.apk" becomes
	 * ".../file/download/apk/app.apk".
	 */
	public static String getFileDownloadPath(FileKind fileType, String originalSrc) {
		if (FileKind.File_Unkown == fileType) {
			return "";
		}
		if (null == originalSrc || 0 >= originalSrc.length()) {
			return "";
		}
		
		StringBuffer buf = new StringBuffer();
		buf.append(CachePathManager.getStorageRoot());
		buf.append("file/download/");
		String baseDir = buf.toString();
		
		String[] item = originalSrc.split("/");
		switch (buildFileTypeCodeMap()[fileType.ordinal()]) {
		case 1: // File_Unkown
			return "";
		case 2: // File_Install_Apk
			buf.append("apk/");
			// Only the last segment is used, so identical file names from different server
			// directories share one cache path.
			buf.append(item[item.length - 1]);
			break;
		default:
			return "";
		}
		// Rejects a last segment such as ".." that resolves outside file/download/.
		if (!isInsideDir(baseDir, buf.toString())) {
			return "";
		}
		return buf.toString();
	}
	
	/**
	 * An empty string is treated as missing without touching the file system.
	 */
	public static boolean fileExists(String src) {
		if (src.length() <= 0) {
			return false;
		}
		File f = new File(src);
		return f.exists();
	}
	
	/**
	 * Returns 0 for an empty path; File.length also gives 0 when the file does not exist.
	 */
	public static long fileLength(String filePath) {
		if (filePath.length() <= 0) {
			return 0;
		}
		File f = new File(filePath);
		return f.length();
	}
	
	public static String getSysConfigPath() {
		return new StringBuilder(dataRoot).append("sysconfig").toString();
	}
	
	public static String getVersionPath() {
		return new StringBuilder(dataRoot).append("version").toString();
	}
	
	public static String getUserInfoPath() {
		return new StringBuilder(getStorageRoot()).append("user/userinfo").toString();
	}
	
	public static String getDownloadListPath() {
		return new StringBuilder(dataRoot).append("dowloadlist").toString();
	}
	
	public static String getUploadListPath() {
		return new StringBuilder(dataRoot).append("uploadlist").toString();
	}
	
	public static String getSynchronousInfoPath(String appId) {
		return new StringBuilder(getStorageRoot()).append("synchronous/synchronousinfo").append(appId).toString();
	}
	
	public static String getHistoryCityPath(String appId) {
		return new StringBuilder(dataRoot).append("historycity/historycity").append(appId).toString();
	}
	
	public static String getCityListPath() {
		return new StringBuilder(dataRoot).append("citylist").toString();
	}
	
	public static String getCityDataPath(String appId) {
		return new StringBuilder(dataRoot).append("citydata/citydata2").append(appId).toString();	
	}
	
	public static String getMeeMessageDataPath(String appId) {
		return new StringBuilder(dataRoot).append("meemessagedata").append(appId).toString();
	}
	
	/**
	 * Chooses a small, medium or large GIF by screen size with the orientation removed; the result
	 * is a relative resource path with no storage root.
	 */
	public static String getBlowerTabIconPath() {
		StringBuffer buf = new StringBuffer();
		
		int w = ScreenConfig.screenWidth;
		int h = ScreenConfig.screenHeight;
		// Order so that w is the shorter side and h the longer one.
		if (w > h) {
			// XOR swap: for 1280 by 720, w ends as 720 and h as 1280.
			w = w ^ h;
			h = w ^ h;
			w = w ^ h;
		}
		// Example: 480 by 800 fails the first test (480 > 360) and passes the second, giving the
		// "_m" file; 720 by 1280 falls through to "_h".
		if (w <= 360 && h <= 640) {
			buf.append("other-gif-resource/ic_blower_tab2_l.gif");
		} else if (w <= 540 && h <= 960) {
			buf.append("other-gif-resource/ic_blower_tab2_m.gif");
		} else {
			buf.append("other-gif-resource/ic_blower_tab2_h.gif");
		}
		return buf.toString();
	}
	
	/**
	 * Same size rule as getBlowerTabIconPath, for the ic_to_be_member GIFs.
	 */
	public static String getMember() {
		StringBuffer buf = new StringBuffer();
		
		int w = ScreenConfig.screenWidth;
		int h = ScreenConfig.screenHeight;
		// Order so that w is the shorter side and h the longer one.
		if (w > h) {
			w = w ^ h;
			h = w ^ h;
			w = w ^ h;
		}
		if (w <= 360 && h <= 640) {
			buf.append("other-gif-resource/ic_to_be_member_l.gif");
		} else if (w <= 540 && h <= 960) {
			buf.append("other-gif-resource/ic_to_be_member_m.gif");
		} else {
			buf.append("other-gif-resource/ic_to_be_member_h.gif");
		}
		return buf.toString();
	}
	
	public static String getTamsgDataPath() {
		return new StringBuilder(dataRoot).append("TAMsgData").toString();
	}
	
	/**
	 * Builds a relative path (props/, postcard/, hairPictureChat/, scratch/, blesses/ or emotion/
	 * plus a name) with no storage root; the segment rules here are stricter than in
	 * getPictureDownloadPath, for example Props names must have no "-" rather than four "&" parts.
	 */
	public static String getPictureCachePath(ImageType imageType, String path) {
		if (ImageType.Unkown_Type == imageType || null == path || 0 >= path.length()) {
			return "";
		}
		
		StringBuffer buf = new StringBuffer();
		String[] item = path.split("/");
		
		IntPair imageSize = ImageLoader.sizeFor(imageType);
		int fileFormat = AppUtils.getImageFormat(path);
		
		// Types without a case here, such as avatars and hair images, fall to the default and get
		// null.
		switch(buildImageTypeCodeMap()[imageType.ordinal()]) {
		case 14: // PropsSmall
		case 15: // PropsNormal
			assert (3 == item.length);
			if (3 != item.length) {
				return "";
			}
			
			// Props names must contain no "-", and the stored name is the part before the single
			// ".".
			String[] splitItem = item[2].split("-");
			assert (1 == splitItem.length);
			if (1 != splitItem.length) {
				return "";
			}
			
			buf.append("props/");
			
			String[] sub = splitItem[0].split("\\.");
			if (2 != sub.length) {
				return "";
			}
			buf.append(sub[0]);
			
			appendImageExtension(fileFormat, buf);
			break;
		case 18: // PostcardSmall
		case 19: // PostcardNormal
		case 20: // PostcardOri
			assert (5 == item.length);
			if (5 != item.length) {
				return "";
			}
			
			// Postcards accept three or one "-" parts; the size suffix is omitted for PostcardOri.
			String[] part = item[4].split("-");
			assert (3 == part.length || 1 == part.length);
			if (3 != part.length && 1 != part.length) {
				return "";
			}
			
			buf.append("postcard/");
			if (3 == part.length) {
				buf.append(part[0]);
				if (ImageType.PostcardOri != imageType) {
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);	// width & height
				}
				appendImageExtension(fileFormat, buf);
			} else if (1 == part.length) {
				// For a one-part PostcardOri the name is kept whole, extension included, and
				// appendImageExtension is not called, so the source's own extension is used.
				if (ImageType.PostcardOri != imageType) {
					String[] temp = part[0].split("\\.");
					if (2 != temp.length) {
						return "";
					}
					buf.append(temp[0]);
					buf.append("_").append(imageSize.first).append("_").append(imageSize.second);	// width, height
					appendImageExtension(fileFormat, buf);
				} else {
					buf.append(part[0]);
				}
			}
			break;
		case 21: // HaiPictureChatSmall
		case 22: // HaiPictureChatNormal
			assert(8 == item.length);
			if (8 != item.length) {
				return "";
			}
			
			// Only the eighth segment is used; it must contain no "-" and exactly one ".", and
			// only HaiPictureChatSmall gets the size suffix.
			String[] str = item[7].split("-");
			assert (1 == str.length);
			if (1 != str.length) {
				return "";
			}
			
			buf.append("hairPictureChat/");
			
			String[] nameParts = str[0].split("\\.");
			if (2 != nameParts.length) {
				return "";
			}
			buf.append(nameParts[0]);
			
			if (ImageType.HaiPictureChatNormal != imageType) {
				buf.append("_").append(imageSize.first).append("_").append(imageSize.second);
			}
			appendImageExtension(fileFormat, buf);
			break;
		case 23: // ScratchTASmall
		case 24: // ScratchTANormal
			assert (3 == item.length);
			if (3 != item.length) {
				return "";
			}
			
			// As in the download path, the "&" count is only checked, and the stored name is the
			// whole segment before its single ".".
			String[] blocks = item[2].split("&");
			assert (3 == blocks.length);
			if (3 != blocks.length) {
				return "";
			}
			
			buf.append("scratch/");
			
			String[] tmp = item[2].split("\\.");
			if (2 != tmp.length) {
				return "";
			}
			
			buf.append(tmp[0]);
			if (ImageType.ScratchTANormal != imageType) {
				buf.append("_").append(imageSize.first)
				               .append("_").append(imageSize.second);
			} 
			
			appendImageExtension(fileFormat, buf);
			break;
		case 29: // MeeBlessingNormal
		case 30: // MeeBlessingOri
			assert (5 == item.length);
			if (5 != item.length) {
				return "";
			}
			
			// MeeBlessing names must have no "-" and exactly one "."; neither type gets a size
			// suffix here.
			String boom = item[4];
			String[] boomParts = boom.split("-");
			assert (1 == boomParts.length);
			if (1 != boomParts.length) {
				return "";
			}
			
			buf.append("blesses/");
			
			String[] name = boomParts[0].split("\\.");
			if (2 != name.length) {
				return "";
			}
			buf.append(name[0]);
			appendImageExtension(fileFormat, buf);
			
			break;
		case 35: // EmotionIconSmall
		case 36: // EmotionIconNormal
		case 37: // EmotionThumbnail
			assert (4 == item.length);
			if (4 != item.length) {
				return "";
			}
			
			// Emotion names must have no "-"; only EmotionIconSmall gets the size suffix.
			String[] emotionParts = item[3].split("-");
			assert (1 == emotionParts.length);
			if (1 != emotionParts.length) {
				return "";
			}
			
			buf.append("emotion/");
			
			String[] moreEmotionParts = emotionParts[0].split("\\.");
			if (2 != moreEmotionParts.length) {
				return "";
			}
			buf.append(moreEmotionParts[0]);
			
			if (ImageType.EmotionIconNormal != imageType && ImageType.EmotionThumbnail != imageType) {
				buf.append("_").append(imageSize.first)
				                 .append("_").append(imageSize.second);
			}
			
			appendImageExtension(fileFormat, buf);
			break;
		// null for codes without a case, while malformed input for handled codes gives "".
		default:
			return null;
		}
		
		return buf.toString();
	}
	
	/**
	 * Returns null, not "", for an empty or null input; the path is under the external storage
	 * DCIM/Camera directory even when the card is not mounted, named by the local timestamp.
	 */
	public static String getCameraPhotoPath(String path) {
		if (null == path || 0 >= path.length()) {
			return null;
		}
		
		// Only the format of the given path is used; its name is discarded.
		int fileFormat = AppUtils.getImageFormat(path);
		
		StringBuffer buf = new StringBuffer();
		buf.append(Environment.getExternalStorageDirectory().toString());
		buf.append("/DCIM/Camera/");
		
		Date now = new Date();
		String timeStamp = String.format("%d%02d%02d%02d%02d%02d", 
				now.getYear() + 1900, 
				now.getMonth() + 1, 
				now.getDate(), 
				now.getHours(), 
				now.getMinutes(), 
				now.getSeconds());
		buf.append(timeStamp);
		
		// 1: PNG, 3: GIF
		if (1 != fileFormat && 3 != fileFormat) {
			// As in getUploadPicturePath without isRef, GIF and PNG both get ".png" and everything
			// else ".jpg".
			buf.append(".jpg");
		} else {
			buf.append(".png");
		}
		
		return buf.toString();
	}
	
	/**
	 * Returns null for a missing file, an empty file, or an IOException; otherwise an array sized
	 * from available().
	 */
	public static byte[] readAllBytes(String filePath) {
		InputStream is = null;
		byte[] bb = null;
		
		try {
			is = openInputStream(filePath);
			if (null == is) {
				return null;
			}
			// For a FileInputStream, available() gives the bytes left in the file, which is used
			// as the whole file size.
			int bufSize = is.available();
			// An empty file gives null rather than a zero-length array.
			if (bufSize <= 0) {
				is.close();
				return null;
			}
			
			// The read result is not checked, so the array length is the size reported by
			// available().
			byte[] data = new byte[bufSize];
			is.read(data);
			is.close();
			bb = data;
		} catch (IOException ioe) {
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bb;
	}
	
	/**
	 * Returns null for a negative start or count, a missing or empty file, or an IOException.
	 */
	public static byte[] readFileRange(String filePath, int startPosition, int byteCount) {
		if (startPosition < 0 || byteCount < 0) {
			return null;
		}
		InputStream is = null;
		byte[] bb = null;
		
		try {
			is = CachePathManager.openInputStream(filePath);
			if (null == is) {
				return null;
			}
			int bufSize = is.available();
			if (bufSize <= 0) {
				is.close();
				return null;
			}

			// Clamps the count to what remains: a 100-byte file with start 90 and count 20 reads
			// 10 bytes; a start of 150 gives count 0 and an empty array.
			if (startPosition + byteCount > bufSize) {
				byteCount = Math.max(0, bufSize - startPosition);
			}
			
			// The skip result is not checked; the read starts wherever the skip left the stream.
			is.skip(startPosition);
			
			byte[] data = new byte[byteCount];
			is.read(data, 0, byteCount);
			is.close();
			bb = data;
			
		} catch (IOException ie) {
			Logger.log("Try to read file range failed. ");
			Logger.log(ie.getMessage());
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			
		}
		return bb;
	}
	
	/**
	 * Creates the databases directory under the current storage root on each call if missing, so
	 * the database location follows the card state.
	 */
	public static String getDatabasePath() {
		StringBuffer buf = new StringBuffer();
		buf.append(CachePathManager.getStorageRoot()).append("databases/");
		File f = new File(buf.toString());
		if (!f.exists()) {
			f.mkdirs();
		}
		buf.append("Meefon2.db");
		return buf.toString();
	}
	public static InputStream openRawResource(Resources resources, int id) {
		InputStream is = resources.openRawResource(id);
		return is;
	}
	
	/**
	 * Returns null for a missing file instead of throwing, so callers must check for null;
	 * FileNotFoundException can still come from FileInputStream, for example for an unreadable
	 * file.
	 */
	public static InputStream openInputStream(String filePath) throws FileNotFoundException {
		File f = new File(filePath);
		if (!f.exists()) {
			return null;
		}
		InputStream is = new FileInputStream(f);
		return is;
	}
	
	/**
	 * Creates parent directories, recreates the file when it is not writable, and stamps it with
	 * the current time before opening; append false truncates existing content.
	 */
	public static OutputStream openOutputStream(String filePath, boolean append) throws IOException {
		File f = new File(filePath);
		// f.getParent() is built from the path string, so filePath must contain a directory part.
		File dirFile = new File(f.getParent());
		dirFile.mkdirs();
		// canWrite is also false for a file that does not exist, so the delete is harmless there
		// and the file is then created.
		if (!f.canWrite()) {
			f.delete();
		}
		if (!f.exists()) {
			f.createNewFile();
		}
		// Mark this file as recent, avoiding deletions
		// at the moment. 
		f.setLastModified(System.currentTimeMillis());
		
		OutputStream os = new FileOutputStream(f, append);
		return os;
	}
	
	/**
	 * Skips empty paths; the result of renameTo is not reported, so a failed rename goes
	 * unnoticed.
	 */
	public static void renameFile(String filePath, String destName) {
		if (filePath.length() > 0 && destName.length() > 0) {
			File f = new File(filePath);
			f.renameTo(new File(destName));
		}
	}
	
	/**
	 * Refreshing the timestamp keeps a file from looking old to age-based cleanup and to the
	 * modified-time sort in cleanAndCheckSpace.
	 */
	public static void touchFile(String path) {
		File f = new File(path);
		f.setLastModified(System.currentTimeMillis());
	}
	
	/**
	 * Removes the sysconfig entry under dataRoot with FileUtils, as a file or as a directory,
	 * whichever it is.
	 */
	public static void deleteSysConfig() {
		// Calling getInstance creates the singleton if needed; the returned reference is not used
		// further.
		CachePathManager m = CachePathManager.getInstance();
		String filePath = CachePathManager.getSysConfigPath();
		if (filePath != null && filePath.length() > 0) {
			File file = new File(filePath);
			if (file.exists()) {
				// isFile chooses between the two FileUtils calls, so a directory at this path is
				// removed as a whole directory.
				if (file.isFile()) {
					FileUtils.deleteFile(filePath);
				} else {
					FileUtils.deleteDirectory(filePath);
				}
			}
		}
	}
}
