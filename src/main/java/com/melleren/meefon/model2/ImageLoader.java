/*
 * Loads, scales, rounds and caches pictures for views, and writes downloaded or uploaded bytes to
 * files at paths chosen by CachePathManager. The display methods loadImage, loadUserImage and
 * loadImageFromBytes first look in the per-instance ItemCache by file path through tryLoadEntry,
 * and then fall back to assets or disk through ImageCache. Bitmaps are fitted into the per-screen
 * boxes from sizeFor with scaleBitmapTo, and avatar types get rounded corners from roundCorners.
 * Each new ImageBinder gets display bounds from applyBounds and is added to the cache only when a
 * target view is given. The static save methods check cache space with CachePathManager before
 * writing and add the written sizes to the shared CachePathManager.cacheStats.value counter.
 */
package com.melleren.meefon.model2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.data.MediaKind;
import com.melleren.meefon.data.FileKind;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.data.UploadType;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.ScreenResolution;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This model is used to load and cache the images.
 */
public class ImageLoader extends BaseModel {

    /**
     * In-memory store of ImageBinder entries keyed by their file path string. It belongs to this
     * instance, while every disk path and the byte counter are static in CachePathManager. Entries
     * are found with findByKey, added only when a target view exists, removed per view in
     * unregisterView, and removed all at once in clearCache.
     */
    private ItemCache cache = null;

    /**
     * The constructor
     *
     * @param manager The SessionManager instance
     */
    public ImageLoader(final SessionManager manager) {
        super(manager);
        // Created here so the instance methods can use it without null checks; nothing in this
        // class assigns it again afterwards.
        cache = new ItemCache();
    }

    /**
     * Store a picture in the upload cache and return it scaled to the given size.
     * An existing file at imageUrl is copied, otherwise the bitmap is compressed to the cache.
     *
     * @param index       The upload index, -1 for a picture that is checked against the cache space.
     * @param imageUrl    The path of an existing picture file.
     * @param bitmap      The picture bitmap.
     * @param size        The bitmap size
     * @param imageFormat The image format (1 and 3 are stored as PNG)
     * @param pathOut     Receives the local path of the stored picture.
     * @return      The scaled bitmap.
     */
    public static Bitmap fetchAndStore(int index, String imageUrl, Bitmap bitmap,
                                       IntPair size, int imageFormat, StringBuffer pathOut) {

        // Index -1 stores into the space-managed upload cache: cleanAndCheckSpace runs first, and
        // the file length is added to cacheStats.value afterwards. Any other index only checks
        // free space and is not counted. A scaled copy is written beside the stored file only for
        // index 0 or more.
        Bitmap result = null;

        // manager is kept only for cleanAndCheckSpace, which is an instance method; the other path
        // helpers are static.
        CachePathManager manager = CachePathManager.getInstance();
        final String localPath;

        // A readable existing file takes the copy branch, so the stored bytes are the file's own
        // rather than a recompression of bitmap. The third argument to getUploadPicturePath is
        // true here and false in the compress branch below.
        if (imageUrl != null && imageUrl.length() > 0 && CachePathManager.fileExists(imageUrl)) {

            localPath = CachePathManager.getUploadPicturePath(index, imageFormat, true);
            if (localPath != null && localPath.length() > 0) {
                if (-1 == index) {
                    if (!manager.cleanAndCheckSpace(localPath)) {
                        // Returning null before anything is written leaves pathOut untouched, so a
                        // refused store shows as a null result with no path appended.
                        return null;
                    }
                } else {
                    if (!CachePathManager.hasEnoughFreeSpace()) {
                        return null;
                    }
                }

                // saveFileBytes copies imageUrl to localPath and its outcome is not checked, so
                // the amount added below is whatever fileLength reports after the copy.
                CachePathManager.saveFileBytes(imageUrl, localPath);
                if (-1 == index) {
                    CachePathManager.cacheStats.value += CachePathManager.fileLength(localPath);
                }
            } else {
                return null;
            }
        } else {
            // When imageUrl is null, empty or not an existing file, the in-memory bitmap is
            // encoded into the new path instead, so the stored file is a re-encoding of that
            // picture.
            localPath = CachePathManager.getUploadPicturePath(index, imageFormat, false);
            if (localPath != null && localPath.length() > 0) {
                if (-1 == index) {
                    if (!manager.cleanAndCheckSpace(localPath)) {
                        return null;
                    }
                } else {
                    if (!CachePathManager.hasEnoughFreeSpace()) {
                        return null;
                    }
                }

                // Format codes 1 and 3 select compress mode 0, which compressToFile writes as PNG;
                // every other code, unknown ones included, is written as JPEG at quality 80.
                if (1 != imageFormat && 3 != imageFormat) {
                    compressToFile(localPath, 1, bitmap);
                } else {
                    compressToFile(localPath, 0, bitmap);
                }

                if (-1 == index) {
                    CachePathManager.cacheStats.value += CachePathManager.fileLength(localPath);
                }
            } else {
                return null;
            }
        }

        // The path is appended rather than set, so a pathOut that already holds text ends with the
        // new path after that text.
        pathOut.append(localPath);
        // Scaling always starts from the passed bitmap, even in the copy branch. scaleBitmapTo
        // returns null for a null bitmap, and then no scaled copy is written, although the stored
        // file and pathOut remain in place.
        result = scaleBitmapTo(bitmap, size, false);

        if (result != null && index >= 0) {
            // The scaled copy's path is derived from localPath, so loadUserImage finds it again
            // through getScaledPicturePath when given the same stored path.
            final String scaleCachePath = CachePathManager.getScaledPicturePath(localPath);
            // This write is guarded only by the free-space check, and its size is never added to
            // cacheStats, whatever the index.
            if (CachePathManager.hasEnoughFreeSpace()) {
                if (1 != imageFormat && 3 != imageFormat) {
                    compressToFile(scaleCachePath, 1, result);
                } else {
                    compressToFile(scaleCachePath, 0, result);
                }
            }
        }

        return result;
    }

    /**
     * Fits src into a box of sctor_w by sctor_h while keeping its aspect ratio, first by width
     * and, if the height then overflows, by height. Example: a 400x300 source fitted into 200x200
     * gives ratio_w 2.0 and max_h 150, which fits, so the target is 200x150. Fitted into 200x100,
     * the height 150 overflows, ratio_h becomes 3.0, and the target becomes 133x100. Returns a new
     * bitmap, src itself when no usable size results, or null when scaling fails.
     */
    private static Bitmap scaleBitmap(Bitmap src, int sctor_w, final int sctor_h,
                                      final boolean mFull) {
        // A zero sctor_w makes ratio_w infinite and max_h 0. With a non-negative sctor_h, the size
        // check below then skips scaling, and src comes back unchanged.
        float ratio_w = (float) src.getWidth() / sctor_w;
        int max_h = (int) (src.getHeight() / ratio_w);

        if (max_h > sctor_h) {
            float ratio_h = (float) src.getHeight() / sctor_h;
            sctor_w = (int) (src.getWidth() / ratio_h);
            max_h = sctor_h;
        }

        final IntPair soctorScale;
        if (sctor_w > 0 && max_h > 0) {
            if (!mFull) {
                // never scale up beyond the source size
                if (sctor_w > src.getWidth() && max_h > src.getHeight()) {
                    sctor_w = src.getWidth();
                    max_h = src.getHeight();
                }
            } else {
                // With mFull set, the width is capped at twice the screen width, or at twice the
                // screen height when the box is wider than tall, and the height shrinks in
                // proportion. Example: on a 480x800 screen a 2000x1000 box uses the cap 1600, so
                // max_h becomes 1000 * 0.8 = 800 and the target is 1600x800.
                int max = ScreenConfig.screenWidth * 2;
                if (sctor_w > max_h) {
                    max = ScreenConfig.screenHeight * 2;
                }

                if (sctor_w > max) {
                    max_h = (int) (max_h * ((float) max / sctor_w));
                    sctor_w = max;
                }
            }
            // IntPair fields are changed in place by the one-pixel adjustment below, so this
            // object must stay local to the method.
            soctorScale = new IntPair(sctor_w, max_h);
        } else {
            soctorScale = null;
        }

        if (soctorScale != null) {
            // When the target equals the source size, both sides shrink by one pixel before
            // createScaledBitmap is called. Example: a 100x80 source with a 200x150 box is first
            // clamped to 100x80 above, then requested as 99x79.
            if (soctorScale.first == src.getWidth() && soctorScale.second == src.getHeight()) {
                --soctorScale.first;
                --soctorScale.second;
            }

            // A failed allocation or an invalid size is logged and yields null, so callers must
            // treat null as no bitmap even when src was not null. The source bitmap is never
            // recycled here.
            try {
                src = Bitmap.createScaledBitmap(src, soctorScale.first, soctorScale.second, true);
            } catch (OutOfMemoryError e) {
                Logger.log(e.getMessage());
                src = null;
            } catch (RuntimeException re) {
                Logger.log(re.getMessage());
                src = null;
            }
        }

        return src;
    }

    /**
     * Null-safe entry to scaleBitmap that takes the target box as an IntPair. aim must be non-null
     * whenever src is not null, because its fields are read directly.
     */
    public static Bitmap scaleBitmapTo(final Bitmap src, final IntPair aim, final boolean mFull) {
        return (src == null) ? null : scaleBitmap(src, aim.first, aim.second, mFull);
    }


    /**
     * Clip the source bitmap corners.
     *
     * @param imgType   The image type
     * @param bitmap    The bitmap to process.
     * @return          The new bitmap with rounded corners.
     */
    public static Bitmap roundCorners(final ImageType imgType, final Bitmap bitmap) {
        // Only the four avatar types get rounded corners: a radius of 3 pixels for the small and
        // normal avatars, 5 for the big one and 7 for AvatarMeeShow. Every other type gets the
        // input object back unchanged, with no copy made.
        int cornerRadius = 0;
        if (ImageType.AvatarSmall == imgType) {
            cornerRadius = 3;
        } else if (ImageType.AvatarNormal == imgType) {
            cornerRadius = 3;
        } else if (ImageType.AvatarBig == imgType) {
            cornerRadius = 5;
        } else if (ImageType.AvatarMeeShow == imgType) {
            cornerRadius = 7;
        } else {
            return bitmap;
        }

        Bitmap output = null;
        if (null == bitmap) {
            output = null;
        } else {
            try {
                // The output is a fresh ARGB_8888 bitmap of the same size, so the transparent
                // corners can be stored whatever config the source uses.
                output = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(output);

                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rectF = new RectF(rect);
                float roundPx = (float) cornerRadius;

                paint.setAntiAlias(true);
                // The order of these steps matters. The canvas is cleared to transparent, an
                // opaque rounded rectangle is painted as a mask, and the source is then drawn with
                // SRC_IN, so only its pixels inside the mask are kept.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(0xff424242);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            } catch (OutOfMemoryError e) {
                Logger.log("Try to create Bitmap object failed. ");
                return bitmap;
            }
        }

        if (null != output) {
            try {
                // On success the source is recycled, so a caller must not draw the bitmap it
                // passed in; it should keep only the returned output.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                return output;
            } catch (OutOfMemoryError e) {
                Logger.log("Try to create Bitmap object failed. ");
                return bitmap;
            }
        }

        return bitmap;
    }

    /**
     * Load the cover bitmap from a local file.
     *
     * @param url       The local file path.
     * @return          The loaded bitmap.
     */
    public static Bitmap loadCoverBitmap(String url) {
        CachePathManager.getInstance();

        Bitmap result = null;
        // url must be non-null. An empty or missing path yields null without calling the decoder.
        if (url.length() > 0 && CachePathManager.fileExists(url)) {
            final IntPair size = sizeFor(ImageType.CoverOri);
            // Decoding is bounded by the CoverOri box that sizeFor gives for the current screen,
            // for example 458x665 on an 800x480-class screen.
            result = ImageCache.loadScaledFile(url, true, size.first, size.second);
        }

        return result;
    }

    /**
     * Try to load the bitmap from the memory cache, prevent to apply to disk.
     *
     * @param imgType    The image type
     * @param url        The remote file url.
     * @param target     The base view.
     * @param rescale    Whether the cached entry is scaled and rounded into a new entry for imgType
     * @param localPath  The cache key
     * @param x          The first bound value
     * @param y          The second bound value
     * @param width      The third bound value
     * @param height     The fourth bound value
     *
     * @return           The loaded binder.
     */
    private ImageBinder tryLoadEntry(final ImageType imgType, final String url, final BaseView target,
                                     final boolean rescale, final String localPath,
                                     final int x, final int y,
                                     int width, int height) {

        // Returns null for a null target, a missing key or an entry whose bitmap is null, so the
        // caller goes on to load from disk or assets.
        ImageBinder binder = null;

        if (null == target) {
            binder = null;
        } else {
            final IntPair sizeScale = sizeFor(imgType);

            CachePathManager.getInstance();
            // The lookup uses the exact path string, so the same picture requested with other
            // bounds or another type is a separate entry.
            binder = cache.findByKey(localPath);

            if (null != binder && null != binder.bitmap) {
                // With rescale set, the found entry is treated as a larger source. It is scaled
                // into sizeFor(imgType), corner-rounded and stored as a new entry under the path
                // for imgType, and the source entry stays in the cache.
                if (rescale) {

                    final Bitmap bitmap = scaleBitmapTo(binder.bitmap, sizeScale, false);

                    // targetPath is built from the same arguments that loadImage uses for its
                    // first lookup, so the next request for this type and these bounds hits the
                    // new entry directly.
                    final String targetPath = CachePathManager.getPictureDownloadPath(imgType, url, x
                            , y, width, height);
                    if (null == bitmap || null == targetPath || targetPath.length() <= 0) {
                        binder = null;
                    } else {
                        // roundCorners may recycle its input, which here is the bitmap returned by
                        // scaleBitmapTo, not the cached binder's bitmap reference.
                        final Bitmap targetMap = roundCorners(imgType, bitmap);
                        binder = new ImageBinder(targetPath, targetMap, target);
                        applyBounds(binder, x, y, width, height, targetPath);
                        if (null != target) {
                            cache.add(binder);
                        }
                    }
                } else {
                    // Without rescale, the existing entry is reused and target is attached to it,
                    // so one bitmap serves several views; the stored display bounds are left as
                    // they were.
                    binder.addBinding(target, null);
                }
            } else {
                binder = null;
            }
        }

        return binder;
    }

    /**
     * Returns the pixel box each image type is fitted into, chosen by screen-size class. Example:
     * AvatarBig is 65x65 on the 240-wide group, 85x85 on the 320 and 360 group, and 100x100 on
     * both larger groups. HairBig and ChatNormal use the full current screen size, read from
     * ScreenConfig at call time.
     */
    public static IntPair sizeFor(final ImageType imgType) {
        final ScreenResolution imgResolution = AppUtils.getScreenSize();
        final int screenWidth = ScreenConfig.screenWidth;
        final int screenHeight = ScreenConfig.screenHeight;
        // The assert only runs when assertions are enabled; the null check below covers a missing
        // resolution either way.
        assert imgResolution != null;

        IntPair result = null;
        // With no known resolution the box is half the current screen, for example 240x400 on a
        // 480x800 screen. The same half-screen box is used for a listed resolution when the type
        // is not in its group.
        if (null == imgResolution) {
            result = new IntPair(screenWidth / 2, screenHeight / 2);
        } else {
            switch (imgResolution) {
                case Screen_240x320:        case Screen_240x400:    case Screen_240x432:
                case Screen_240x480:        case Screen_320x240:    case Screen_400x240:
                case Screen_480x240:
                    switch (imgType) {
                        case AvatarSmall:           return new IntPair(24, 24);
                        case AvatarNormal:          return new IntPair(30, 30);
                        case AvatarBig:             return new IntPair(65, 65);
                        case AvatarMeeShow:         return new IntPair(75, 75);
                        case HairSmall:             return new IntPair(100, 100);
                        case HairNormal:            return new IntPair(150, 240);
                        case HairBig:               return new IntPair(screenWidth, screenHeight);
                        case ChatSmall:             return new IntPair(100, 100);
                        case ChatNormal:            return new IntPair(screenWidth, screenHeight);
                        case PropsSmall:            return new IntPair(40, 40);
                        case PropsNormal:           return new IntPair(160, 160);
                        case PresentSmall:          return new IntPair(60, 60);
                        case PresentNormal:         return new IntPair(150, 240);
                        case PostcardSmall:         return new IntPair(72, 48);
                        case PostcardNormal:        return new IntPair(220, 146);
                        case PostcardOri:           return new IntPair(220, 146);
                        case HaiPictureChatSmall:   return new IntPair(60, 60);
                        case HaiPictureChatNormal:  return new IntPair(180, 180);
                        case ScratchTASmall:        return new IntPair(60, 60);
                        case ScratchTANormal:       return new IntPair(100, 100);
                        case ActivityThemeSmall:    return new IntPair(84, 56);
                        case ActivityThemeNormal:   return new IntPair(220, 146);
                        case ActivityThemeOri:      return new IntPair(220, 146);
                        case ActivityProductNormal: return new IntPair(200, 200);
                        case MeeBlessingNormal:     return new IntPair(200, 200);
                        case MeeBlessingOri:        return new IntPair(200, 200);
                        case LoadPageOri:           return new IntPair(240, 320);
                        case CoverOri:              return new IntPair(218, 265);
                        case ArchiveBgBig:          return new IntPair(240, 160);
                        case ArchiveBgOri:          return new IntPair(240, 160);
                        case EmotionIconSmall:      return new IntPair(36, 36);
                        case EmotionIconNormal:     return new IntPair(80, 80);
                        default:                    break;
                    }
                    break;
                // The groups list the same types and differ only in the numbers. Types such as
                // AvatarOri, HairOri, ChatOri and EmotionThumbnail appear in none of them, so they
                // reach the half-screen fallback.
                case Screen_320x400:    case Screen_320x480:    case Screen_320x640:
                case Screen_360x600:    case Screen_360x640:    case Screen_400x320:
                case Screen_480x320:    case Screen_600x360:    case Screen_640x320:
                case Screen_640x360:
                    switch (imgType) {
                        case AvatarSmall:           return new IntPair(30, 30);
                        case AvatarNormal:          return new IntPair(40, 40);
                        case AvatarBig:             return new IntPair(85, 85);
                        case AvatarMeeShow:         return new IntPair(75, 75);
                        case HairSmall:             return new IntPair(120, 120);
                        case HairNormal:            return new IntPair(220, 150);
                        case HairBig:               return new IntPair(screenWidth, screenHeight);
                        case ChatSmall:             return new IntPair(160, 160);
                        case ChatNormal:            return new IntPair(screenWidth, screenHeight);
                        case PropsSmall:            return new IntPair(60, 60);
                        case PropsNormal:           return new IntPair(160, 160);
                        case PresentSmall:          return new IntPair(60, 60);
                        case PresentNormal:         return new IntPair(220, 220);
                        case PostcardSmall:         return new IntPair(84, 56);
                        case PostcardNormal:        return new IntPair(300, 200);
                        case PostcardOri:           return new IntPair(345, 230);
                        case HaiPictureChatSmall:   return new IntPair(60, 60);
                        case HaiPictureChatNormal:  return new IntPair(180, 180);
                        case ScratchTASmall:        return new IntPair(80, 80);
                        case ScratchTANormal:       return new IntPair(160, 160);
                        case ActivityThemeSmall:    return new IntPair(114, 76);
                        case ActivityThemeNormal:   return new IntPair(300, 200);
                        case ActivityThemeOri:      return new IntPair(345, 230);
                        case ActivityProductNormal: return new IntPair(300, 300);
                        case MeeBlessingNormal:     return new IntPair(200, 200);
                        case MeeBlessingOri:        return new IntPair(300, 300);
                        case LoadPageOri:           return new IntPair(320, 480);
                        case CoverOri:              return new IntPair(298, 400);
                        case ArchiveBgBig:          return new IntPair(320, 217);
                        case ArchiveBgOri:          return new IntPair(320, 217);
                        case EmotionIconSmall:      return new IntPair(36, 36);
                        case EmotionIconNormal:     return new IntPair(80, 80);
                        default:                    break;
                    }
                    break;
                case Screen_438x800:    case Screen_480x640:    case Screen_480x720:
                case Screen_480x800:    case Screen_480x825:    case Screen_480x845:
                case Screen_480x854:    case Screen_480x960:    case Screen_540x960:
                case Screen_640x480:    case Screen_720x480:    case Screen_800x438:
                case Screen_800x480:    case Screen_825x480:    case Screen_845x480:
                case Screen_854x480:    case Screen_960x480:    case Screen_960x540:
                    switch (imgType) {
                        case AvatarSmall:           return new IntPair(40, 40);
                        case AvatarNormal:          return new IntPair(60, 60);
                        case AvatarBig:             return new IntPair(100, 100);
                        case AvatarMeeShow:         return new IntPair(150, 150);
                        case HairSmall:             return new IntPair(140, 140);
                        case HairNormal:            return new IntPair(300, 240);
                        case HairBig:               return new IntPair(screenWidth, screenHeight);
                        case ChatSmall:             return new IntPair(240, 240);
                        case ChatNormal:            return new IntPair(screenWidth, screenHeight);
                        case PropsSmall:            return new IntPair(120, 120);
                        case PropsNormal:           return new IntPair(240, 240);
                        case PresentSmall:          return new IntPair(110, 140);
                        case PresentNormal:         return new IntPair(300, 240);
                        case PostcardSmall:         return new IntPair(124, 84);
                        case PostcardNormal:        return new IntPair(450, 300);
                        case PostcardOri:           return new IntPair(525, 350);
                        case HaiPictureChatSmall:   return new IntPair(100, 100);
                        case HaiPictureChatNormal:  return new IntPair(180, 180);
                        case ScratchTASmall:        return new IntPair(120, 120);
                        case ScratchTANormal:       return new IntPair(240, 240);
                        case ActivityThemeSmall:    return new IntPair(180, 120);
                        case ActivityThemeNormal:   return new IntPair(450, 300);
                        case ActivityThemeOri:      return new IntPair(525, 350);
                        case ActivityProductNormal: return new IntPair(300, 300);
                        case MeeBlessingNormal:     return new IntPair(200, 200);
                        case MeeBlessingOri:        return new IntPair(400, 400);
                        case LoadPageOri:           return new IntPair(480, 800);
                        case CoverOri:              return new IntPair(458, 665);
                        case ArchiveBgBig:          return new IntPair(480, 326);
                        case ArchiveBgOri:          return new IntPair(480, 326);
                        case EmotionIconSmall:      return new IntPair(48, 48);
                        case EmotionIconNormal:     return new IntPair(80, 80);
                        default:                    break;
                    }
                    break;
                case Screen_600x800:    case Screen_600x960:    case Screen_600x976:
                case Screen_600x1024:   case Screen_640x960:    case Screen_720x1280:
                case Screen_752x1280:   case Screen_768x1280:   case Screen_800x600:
                case Screen_800x1024:   case Screen_800x1280:   case Screen_960x640:
                case Screen_976x600:    case Screen_1024x600:   case Screen_1024x800:
                case Screen_1080x1920:  case Screen_1280x720:   case Screen_1280x752:
                case Screen_1280x768:   case Screen_1280x800:   case Screen_1920x1080:
                    switch (imgType) {
                        case AvatarSmall:           return new IntPair(40, 40);
                        case AvatarNormal:          return new IntPair(60, 60);
                        case AvatarBig:             return new IntPair(100, 100);
                        case AvatarMeeShow:         return new IntPair(150, 150);
                        case HairSmall:             return new IntPair(140, 140);
                        case HairNormal:            return new IntPair(300, 240);
                        case HairBig:               return new IntPair(screenWidth, screenHeight);
                        case ChatSmall:             return new IntPair(240, 240);
                        case ChatNormal:            return new IntPair(screenWidth, screenHeight);
                        case PropsSmall:            return new IntPair(120, 120);
                        case PropsNormal:           return new IntPair(240, 240);
                        case PresentSmall:          return new IntPair(110, 140);
                        case PresentNormal:         return new IntPair(300, 240);
                        case PostcardSmall:         return new IntPair(150, 100);
                        case PostcardNormal:        return new IntPair(525, 350);
                        case PostcardOri:           return new IntPair(750, 500);
                        case HaiPictureChatSmall:   return new IntPair(100, 100);
                        case HaiPictureChatNormal:  return new IntPair(180, 180);
                        case ScratchTASmall:        return new IntPair(120, 120);
                        case ScratchTANormal:       return new IntPair(240, 240);
                        case ActivityThemeSmall:    return new IntPair(225, 150);
                        case ActivityThemeNormal:   return new IntPair(525, 350);
                        case ActivityThemeOri:      return new IntPair(750, 500);
                        case ActivityProductNormal: return new IntPair(300, 300);
                        case MeeBlessingNormal:     return new IntPair(200, 200);
                        case MeeBlessingOri:        return new IntPair(400, 400);
                        case LoadPageOri:           return new IntPair(640, 960);
                        case CoverOri:              return new IntPair(458, 665);
                        case ArchiveBgBig:          return new IntPair(480, 326);
                        case ArchiveBgOri:          return new IntPair(480, 326);
                        case EmotionIconSmall:      return new IntPair(72, 72);
                        case EmotionIconNormal:     return new IntPair(80, 80);
                        default:                    break;
                    }
                    break;
                // A resolution that is in no group returns half the screen at once.
                default:
                    return new IntPair(screenWidth / 2, screenHeight / 2);
            }
            // Reached only after an inner default break, that is, for a type not listed in the
            // matched group.
            result = new IntPair(screenWidth / 2, screenHeight / 2);
        }

        return result;
    }

    /**
     * Save the bitmap object to cache.
     *
     * @param coverType The cover type (1 and 3 are stored as PNG)
     * @param bitmap    The bitmap object.
     * @return          The file path
     */
    public static String saveBitmapForType(Bitmap bitmap, int coverType) {
        CachePathManager.getInstance();

        // The cover path depends only on coverType, so each save with the same type writes to the
        // same path.
        final String path = CachePathManager.getCoverPath(coverType);
        if (path != null && path.length() > 0) {
            // Unlike the upload paths, no space check runs and the size is not added to
            // cacheStats. The path is returned even when compression fails, because compressToFile
            // only logs its errors.
            if (1 != coverType && 3 != coverType) {
                compressToFile(path, 1, bitmap);
            } else {
                compressToFile(path, 0, bitmap);
            }
        } else {
            return null;
        }

        return path;
    }

    /**
     * Save the bitmap to the upload cache, in the image format of the given path.
     *
     * @param bitmap      The bitmap to save to cache.
     * @param destination The file path whose image format is used
     * @return            The saved file path, or null
     */
    public static String saveBitmapByPath(Bitmap bitmap, String destination) {
        // destination is read only for its image format; the picture is written to a new upload
        // cache path, never to destination itself. An unrecognised format (-1) becomes 0, which is
        // neither 1 nor 3, so the picture is saved as JPEG.
        int dstFmt = AppUtils.getImageFormat(destination);

        if (-1 == dstFmt) {
            dstFmt = 0;
        }

        CachePathManager manager = CachePathManager.getInstance();

        final String filename;
        // Index -1 selects the space-managed upload cache, as in fetchAndStore with -1, so
        // cleanAndCheckSpace runs first and the written file length is counted.
        filename = CachePathManager.getUploadPicturePath(-1, dstFmt, false);
        if (filename != null && filename.length() > 0) {
            if (!manager.cleanAndCheckSpace(filename)) {
                return null;
            }

            if (1 != dstFmt && 3 != dstFmt) {
                compressToFile(filename, 1, bitmap);
            } else {
                compressToFile(filename, 0, bitmap);
            }

            CachePathManager.cacheStats.value += CachePathManager.fileLength(filename);
        } else {
            return null;
        }

        return filename;
    }

    /**
     * Build the file name for the given image type
     *
     * @param fileName The original file name.
     * @param imgType  The image type
     * @return         The new file name.
     */
    public static String buildFileName(final ImageType imgType, final String fileName) {
        // Returns the empty string, not null, for an unknown type, a null or empty name, or a name
        // without a dot.
        String newFileName = "";

        if (ImageType.Unkown_Type == imgType || null == fileName || fileName.length() <= 0) {
            return newFileName;
        }

        // Only the first dot and the first dash are used. So a.b.jpg keeps .b.jpg as its extension
        // part.
        int dotIndex = fileName.indexOf(".");
        if (dotIndex < 0) {
            return newFileName;
        }

        final StringBuffer nameFormater = new StringBuffer();
        int scrIndex = fileName.indexOf("-");
        // Without a dash the name is treated as unsuffixed. A derived type gets -width-height from
        // sizeFor inserted before the first dot: pic.jpg for AvatarBig on an 800x480-class screen
        // becomes pic-100-100.jpg, and the family's root type keeps the name as it is.
        if (scrIndex < 0) {
            // Types that originalTypeOf does not list map to Unkown_Type, which never equals them
            // here, so they are always treated as derived and get a size suffix.
            if (imgType != originalTypeOf(imgType)) {
                dotIndex = fileName.indexOf(".");
                nameFormater.append(fileName.substring(0, dotIndex));
                final IntPair bounds = sizeFor(imgType);
                nameFormater.append("-").append(bounds.first).append("-").append(bounds.second);
                nameFormater.append(fileName.substring(dotIndex));
                newFileName = nameFormater.toString();
            } else {
                newFileName = fileName;
            }
        } else {
            // With a dash, everything from the first dash up to the first dot is replaced. For the
            // root type the suffix is dropped, so pic-100-100.jpg becomes pic.jpg; for any other
            // type the current box for that type is inserted instead.
            if (imgType == originalTypeOf(imgType)) {
                nameFormater.append(fileName.substring(0, scrIndex));
                nameFormater.append(fileName.substring(fileName.indexOf(".")));
                newFileName = nameFormater.toString();
            } else {
                nameFormater.append(fileName.substring(0, scrIndex));
                final IntPair bounds = sizeFor(imgType);
                nameFormater.append("-").append(bounds.first).append("-").append(bounds.second);
                nameFormater.append(fileName.substring(fileName.indexOf(".")));
                newFileName = nameFormater.toString();
            }
        }

        return newFileName;
    }

    /**
     * Writes bytes to a .tmp file beside the audio path. It renames the file onto the real path
     * only when overwritten is true; otherwise the data stays in the .tmp file. An unknown kind, a
     * refused cache space or a path without a dot returns silently.
     */
    public static void saveAudioFile(MediaKind audioFileType, String url, byte[] bytes, boolean overwritten) {
        if (MediaKind.AudioFile_Unkown == audioFileType) {
            return;
        }

        CachePathManager manager = CachePathManager.getInstance();

        final String fullPath = CachePathManager.getAudioDownloadPath(audioFileType, url);
        if (fullPath != null && fullPath.length() > 0) {
            if (!manager.cleanAndCheckSpace(fullPath)) {
                return ;
            }
        } else {
            return;
        }

        // The last dot is used, so only the final extension is replaced by .tmp.
        final int pos = fullPath.lastIndexOf(".");
        if (-1 == pos) {
            return;
        }

        // The temp file is opened with true as the second argument, while saveImageBytes and
        // compressToFile pass false.
        final String shortPath = fullPath.substring(0, pos) + ".tmp";
        OutputStream temp = null;

        try {
            temp = CachePathManager.openOutputStream(shortPath, true);
            DataOutputStream data = new DataOutputStream(temp);
            data.write(bytes);
            data.flush();
            temp.close();
            data.close();

            // Counts bytes.length rather than the length on disk, and only when the write finishes
            // without an IOException.
            CachePathManager.cacheStats.value += (long) bytes.length;
        } catch (IOException e) {
            Logger.log("Try to save file failed. ");
        } finally {
            closeStream(temp);
        }

        // ext runs from the last dot to the end, so the rename target rebuilt here is exactly
        // fullPath.
        if (overwritten) {
            final String ext = fullPath.substring(pos);
            CachePathManager.renameFile(shortPath, fullPath.substring(0, pos) + ext);
        }
    }

    /**
     * Writes downloaded picture bytes straight to the final path for these bounds, with no temp
     * file, and counts the resulting file length. A null or empty url, null bytes, an unknown
     * type, no path or refused space all return without writing.
     */
    public static void saveImageBytes(final ImageType imgType, String url, byte[] bytes,
                                      int x, int y, int width, int height) {
        if (ImageType.Unkown_Type == imgType || null == url
                || url.length() <= 0 || null == bytes) {
            return;
        }

        CachePathManager manager = CachePathManager.getInstance();

        // loadImage and loadImageFromBytes call getPictureDownloadPath with the same six
        // arguments, so bytes saved here are the file those methods look for.
        final String shortPath = CachePathManager.getPictureDownloadPath(imgType, url, x,
                y, width, height);
        if (shortPath != null && shortPath.length() > 0) {
            if (!manager.cleanAndCheckSpace(shortPath)) {
                return;
            }
        } else {
            return;
        }

        OutputStream temp = null;

        try {
            temp = CachePathManager.openOutputStream(shortPath, false);
            DataOutputStream data = new DataOutputStream(temp);
            data.write(bytes);
            data.flush();
            temp.close();
            data.close();

            CachePathManager.cacheStats.value += CachePathManager.fileLength(shortPath);
        } catch (IOException e) {
            Logger.log("Try to save file failed. ");
        } finally {
            closeStream(temp);
        }
    }

    /**
     * Same .tmp-then-rename scheme as saveAudioFile, with the target taken from getPictureDownloadPath.
     */
    public static void saveTempFile(final ImageType imgType, String url, byte[] bytes, boolean overwriting) {
        if (ImageType.Unkown_Type == imgType) {
            return;
        }

        CachePathManager manager = CachePathManager.getInstance();

        // Uses the two-argument getPictureDownloadPath, without bounds, unlike saveImageBytes and
        // loadImage.
        final String fullPath = CachePathManager.getPictureDownloadPath(imgType, url);
        if (fullPath != null && fullPath.length() > 0) {
            if (!manager.cleanAndCheckSpace(fullPath)) {
                return;
            }
        } else {
            return;
        }

        final int pos = fullPath.lastIndexOf(".");
        if (-1 == pos) {
            return;
        }

        final String shortPath = fullPath.substring(0, pos) + ".tmp";
        OutputStream temp = null;
        try {
            temp = CachePathManager.openOutputStream(shortPath, true);
            DataOutputStream data = new DataOutputStream(temp);
            data.write(bytes);
            data.flush();
            temp.close();
            data.close();

            // As in saveAudioFile, the counter grows by bytes.length, and only after a write
            // without an IOException.
            CachePathManager.cacheStats.value += (long) bytes.length;
        } catch (IOException e) {
            Logger.log("Try to save file failed. ");
        } finally {
            closeStream(temp);
        }

        if (overwriting) {
            String ext = fullPath.substring(pos);
            CachePathManager.renameFile(shortPath, fullPath.substring(0, pos) + ext);
        }
    }

    /**
     * Third use of the tmp-then-rename scheme, with the target from getFileDownloadPath for a
     * FileKind. File_Unkown returns at once, and data stays in the .tmp file unless overwriting is
     * true.
     */
    public static void saveFileOfType(FileKind type, String url, byte[] bytes, boolean overwriting) {
        if (FileKind.File_Unkown == type) {
            return;
        }

        CachePathManager manager = CachePathManager.getInstance();

        final String fullPath = CachePathManager.getFileDownloadPath(type, url);
        if (fullPath != null && fullPath.length() > 0) {
            if (!manager.cleanAndCheckSpace(fullPath)) {
                return;
            }
        } else {
            return;
        }

        final int pos = fullPath.lastIndexOf(".");
        if (-1 == pos) {
            return;
        }

        final String shortPath = fullPath.substring(0, pos) + ".tmp";
        OutputStream temp = null;

        try {
            temp = CachePathManager.openOutputStream(shortPath, true);
            DataOutputStream data = new DataOutputStream(temp);
            data.write(bytes);
            data.flush();
            temp.close();
            data.close();

            CachePathManager.cacheStats.value += (long) bytes.length;
        } catch (IOException e) {
            Logger.log("Try to save file failed. ");
        } finally {
            closeStream(temp);
        }

        if (overwriting) {
            String ext = fullPath.substring(pos);
            CachePathManager.renameFile(shortPath, fullPath.substring(0, pos) + ext);
        }
    }

    /**
     * Sets a binder's display geometry, passed to setDisplay as width, height, x, y. A negative x
     * or y means no placement, and all four values become -1.
     */
    private static void applyBounds(ImageBinder bind, int x, int y, int w, int h, String localPath) {
        if (x < 0 || y < 0) {
            bind.setDisplay(-1, -1, -1, -1);
        } else {
            if (w < 0 || h < 0) {
                // fall back to the "#w_h" part of the file name
                final int pos = localPath.indexOf("#");
                if (pos < 0) {
                    bind.setDisplay(-1, -1, -1, -1);
                } else {
                    final String dimes = localPath.substring(pos + 1);
                    String[] dimePair = dimes.substring(0, dimes.indexOf(".")).split("_");
                    if (dimePair.length < 2) {
                        bind.setDisplay(-1, -1, -1, -1);
                    } else {
                        w = Integer.parseInt(dimePair[0]);
                        h = Integer.parseInt(dimePair[1]);
                        bind.setDisplay(w, h, x, y);
                    }
                }
            } else {
                bind.setDisplay(w, h, x, y);
            }
        }
    }

    /**
     * Compresses this bitmap to the cache file.
     *
     * @param filePath       The destination file path
     * @param compressFormat 0 for PNG, otherwise JPEG
     * @param bitmap         The bitmap to compress
     */
    private static void compressToFile(final String filePath, final int compressFormat, final Bitmap bitmap) {
        // filePath must be non-null; an empty path or a null bitmap does nothing. Quality 80 is
        // passed for both formats.
        if (filePath.length() <= 0 || null == bitmap) {
            return;
        }

        OutputStream out = null;

        try {
            CachePathManager.getInstance();
            out = CachePathManager.openOutputStream(filePath, false);
            // Errors are only logged and the result of compress is not checked, so callers cannot
            // tell whether the file was written.
            if (0 == compressFormat) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            Logger.log("Try to save file failed. " + e.getMessage());
        } finally {
            // The close in finally covers the case where compress or flush throws before the close
            // inside the try.
            closeStream(out);
        }
    }

    /**
     * Closes a stream, tolerating null, and logs instead of throwing; every write in this class
     * closes its stream through it in a finally block.
     */
    private static void closeStream(final OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.log("Try to close file failed. ");
            }
        }
    }

    /**
     * Pass-through to CachePathManager.readFileRange; this class adds no bounds checks of its own.
     */
    public static byte[] readFileRange(String fullPath, int startPos, int size) {
        CachePathManager.getInstance();
        return CachePathManager.readFileRange(fullPath, startPos, size);
    }

    private Bitmap loadBitmapFor(final ImageType imgType, final String url) {
        CachePathManager.getInstance();

        // Decodes through ImageCache.loadAsset using the context from the inherited application
        // field. Returns null when no path exists for the type and url.
        String path = CachePathManager.getPictureCachePath(imgType, url);
        if (path != null && path.length() > 0) {
            final Bitmap bitmap = ImageCache.loadAsset(application.getContext(), path);
            return bitmap;
        }

        return null;
    }

    /**
     * Returns a small pair of per-type values by screen class, using the same resolution groups as
     * sizeFor. Example: HairBig gives (3, 3), (4, 4), (5, 4) and (4, 4) across the four groups. An
     * unknown or unlisted resolution, or a type missing from its group, gives (2, 2).
     */
    public static IntPair thumbSizeFor(final ImageType imgType) {
        final ScreenResolution imgResolution = AppUtils.getScreenSize();
        assert imgResolution != null;

        IntPair result = null;
        if (null == imgResolution) {
            result = new IntPair(2, 2);
        } else {
            switch (imgResolution) {
                case Screen_240x320:        case Screen_240x400:    case Screen_240x432:
                case Screen_240x480:        case Screen_320x240:    case Screen_400x240:
                case Screen_480x240:
                    switch (imgType) {
                        case AvatarSmall:           return new IntPair(1, 1);
                        case AvatarNormal:          return new IntPair(1, 1);
                        case AvatarBig:             return new IntPair(1, 1);
                        case AvatarOri:             return new IntPair(2, 2);
                        case AvatarMeeShow:         return new IntPair(1, 1);
                        case HairSmall:             return new IntPair(1, 1);
                        case HairNormal:            return new IntPair(2, 2);
                        case HairBig:               return new IntPair(3, 3);
                        case HairOri:               return new IntPair(4, 4);
                        case ChatSmall:             return new IntPair(1, 1);
                        case ChatNormal:            return new IntPair(3, 3);
                        case ChatOri:               return new IntPair(4, 4);
                        case PropsSmall:            return new IntPair(1, 1);
                        case PropsNormal:           return new IntPair(1, 1);
                        case PresentSmall:          return new IntPair(1, 1);
                        case PresentNormal:         return new IntPair(2, 2);
                        case PostcardSmall:         return new IntPair(1, 1);
                        case PostcardNormal:        return new IntPair(2, 2);
                        case PostcardOri:           return new IntPair(2, 2);
                        case HaiPictureChatSmall:   return new IntPair(1, 1);
                        case HaiPictureChatNormal:  return new IntPair(1, 1);
                        case ScratchTASmall:        return new IntPair(1, 1);
                        case ScratchTANormal:       return new IntPair(1, 1);
                        // Grouped case labels give several types the same pair through
                        // fall-through.
                        case ActivityThemeSmall:
                        case ActivityThemeNormal:
                        case ActivityThemeOri:
                        case ActivityProductNormal: return new IntPair(1, 1);
                        case MeeBlessingNormal:
                        case MeeBlessingOri:        return new IntPair(1, 1);
                        case LoadPageOri:           return new IntPair(1, 1);
                        case ArchiveBgBig:          return new IntPair(3, 3);
                        case ArchiveBgOri:          return new IntPair(3, 3);
                        case EmotionIconSmall:      return new IntPair(1, 1);
                        case EmotionIconNormal:     return new IntPair(1, 1);
                        case EmotionThumbnail:      return new IntPair(1, 1);
                        default:                    break;
                    }
                    break;
                case Screen_320x400:    case Screen_320x480:    case Screen_320x640:
                case Screen_360x600:    case Screen_360x640:    case Screen_400x320:
                case Screen_480x320:    case Screen_600x360:    case Screen_640x320:
                case Screen_640x360:
                    switch (imgType) {
                        case AvatarSmall:           return new IntPair(1, 1);
                        case AvatarNormal:          return new IntPair(1, 1);
                        case AvatarBig:             return new IntPair(1, 1);
                        case AvatarOri:             return new IntPair(2, 2);
                        case AvatarMeeShow:         return new IntPair(1, 1);
                        case HairSmall:             return new IntPair(1, 1);
                        case HairNormal:            return new IntPair(2, 2);
                        case HairBig:               return new IntPair(4, 4);
                        case HairOri:               return new IntPair(4, 4);
                        case ChatSmall:             return new IntPair(1, 1);
                        case ChatNormal:            return new IntPair(4, 4);
                        case ChatOri:               return new IntPair(4, 4);
                        case PropsSmall:            return new IntPair(1, 1);
                        case PropsNormal:           return new IntPair(1, 1);
                        case PresentSmall:          return new IntPair(1, 1);
                        case PresentNormal:         return new IntPair(2, 2);
                        case PostcardSmall:         return new IntPair(1, 1);
                        case PostcardNormal:        return new IntPair(3, 2);
                        case PostcardOri:           return new IntPair(4, 4);
                        case HaiPictureChatSmall:   return new IntPair(1, 1);
                        case HaiPictureChatNormal:  return new IntPair(1, 1);
                        case ScratchTASmall:        return new IntPair(1, 1);
                        case ScratchTANormal:       return new IntPair(1, 1);
                        case ActivityThemeSmall:
                        case ActivityThemeNormal:
                        case ActivityThemeOri:
                        case ActivityProductNormal: return new IntPair(1, 1);
                        case MeeBlessingNormal:
                        case MeeBlessingOri:        return new IntPair(1, 1);
                        case LoadPageOri:           return new IntPair(1, 1);
                        case ArchiveBgBig:          return new IntPair(4, 4);
                        case ArchiveBgOri:          return new IntPair(4, 4);
                        case EmotionIconSmall:      return new IntPair(1, 1);
                        case EmotionIconNormal:     return new IntPair(1, 1);
                        case EmotionThumbnail:      return new IntPair(1, 1);
                        default:                    break;
                    }
                    break;
                case Screen_438x800:    case Screen_480x640:    case Screen_480x720:
                case Screen_480x800:    case Screen_480x825:    case Screen_480x845:
                case Screen_480x854:    case Screen_480x960:    case Screen_540x960:
                case Screen_640x480:    case Screen_720x480:    case Screen_800x438:
                case Screen_800x480:    case Screen_825x480:    case Screen_845x480:
                case Screen_854x480:    case Screen_960x480:    case Screen_960x540:
                    switch (imgType) {
                        case AvatarSmall:           return new IntPair(1, 1);
                        case AvatarNormal:          return new IntPair(1, 1);
                        case AvatarBig:             return new IntPair(1, 1);
                        case AvatarOri:             return new IntPair(2, 2);
                        case AvatarMeeShow:         return new IntPair(1, 1);
                        case HairSmall:             return new IntPair(1, 1);
                        case HairNormal:            return new IntPair(3, 3);
                        case HairBig:               return new IntPair(5, 4);
                        case HairOri:               return new IntPair(5, 4);
                        case ChatSmall:             return new IntPair(1, 1);
                        case ChatNormal:            return new IntPair(5, 4);
                        case ChatOri:               return new IntPair(5, 4);
                        case PropsSmall:            return new IntPair(1, 1);
                        case PropsNormal:           return new IntPair(1, 1);
                        case PresentSmall:          return new IntPair(1, 1);
                        case PresentNormal:         return new IntPair(3, 3);
                        case PostcardSmall:         return new IntPair(1, 1);
                        case PostcardNormal:        return new IntPair(4, 4);
                        case PostcardOri:           return new IntPair(4, 4);
                        case HaiPictureChatSmall:   return new IntPair(1, 1);
                        case HaiPictureChatNormal:  return new IntPair(1, 1);
                        case ScratchTASmall:        return new IntPair(1, 1);
                        case ScratchTANormal:       return new IntPair(1, 1);
                        case ActivityThemeSmall:
                        case ActivityThemeNormal:
                        case ActivityThemeOri:
                        case ActivityProductNormal: return new IntPair(1, 1);
                        case MeeBlessingNormal:
                        case MeeBlessingOri:        return new IntPair(1, 1);
                        case LoadPageOri:           return new IntPair(1, 1);
                        case ArchiveBgBig:          return new IntPair(4, 4);
                        case ArchiveBgOri:          return new IntPair(4, 4);
                        case EmotionIconSmall:      return new IntPair(1, 1);
                        case EmotionIconNormal:     return new IntPair(1, 1);
                        case EmotionThumbnail:      return new IntPair(1, 1);
                        default:                    break;
                    }
                    break;
                case Screen_600x800:    case Screen_600x960:    case Screen_600x976:
                case Screen_600x1024:   case Screen_640x960:    case Screen_720x1280:
                case Screen_752x1280:   case Screen_768x1280:   case Screen_800x600:
                case Screen_800x1024:   case Screen_800x1280:   case Screen_960x640:
                case Screen_976x600:    case Screen_1024x600:   case Screen_1024x800:
                case Screen_1080x1920:  case Screen_1280x720:   case Screen_1280x752:
                case Screen_1280x768:   case Screen_1280x800:   case Screen_1920x1080:
                    switch (imgType) {
                        case AvatarSmall:           return new IntPair(1, 1);
                        case AvatarNormal:          return new IntPair(1, 1);
                        case AvatarBig:             return new IntPair(1, 1);
                        case AvatarOri:             return new IntPair(2, 2);
                        case AvatarMeeShow:         return new IntPair(1, 1);
                        case HairSmall:             return new IntPair(1, 1);
                        case HairNormal:            return new IntPair(3, 3);
                        case HairBig:               return new IntPair(4, 4);
                        case HairOri:               return new IntPair(4, 4);
                        case ChatSmall:             return new IntPair(1, 1);
                        case ChatNormal:            return new IntPair(4, 4);
                        case ChatOri:               return new IntPair(4, 4);
                        case PropsSmall:            return new IntPair(1, 1);
                        case PropsNormal:           return new IntPair(1, 1);
                        case PresentSmall:          return new IntPair(1, 1);
                        case PresentNormal:         return new IntPair(3, 3);
                        case PostcardSmall:         return new IntPair(1, 1);
                        case PostcardNormal:        return new IntPair(4, 4);
                        case PostcardOri:           return new IntPair(4, 4);
                        case HaiPictureChatSmall:   return new IntPair(1, 1);
                        case HaiPictureChatNormal:  return new IntPair(1, 1);
                        case ScratchTASmall:        return new IntPair(1, 1);
                        case ScratchTANormal:       return new IntPair(1, 1);
                        case ActivityThemeSmall:
                        case ActivityThemeNormal:
                        case ActivityThemeOri:
                        case ActivityProductNormal: return new IntPair(1, 1);
                        case MeeBlessingNormal:
                        case MeeBlessingOri:        return new IntPair(1, 1);
                        case LoadPageOri:           return new IntPair(1, 1);
                        case ArchiveBgBig:          return new IntPair(4, 4);
                        case ArchiveBgOri:          return new IntPair(4, 4);
                        case EmotionIconSmall:      return new IntPair(1, 1);
                        case EmotionIconNormal:     return new IntPair(1, 1);
                        case EmotionThumbnail:      return new IntPair(1, 1);
                        default:                    break;
                    }
                    break;
                default:
                    return new IntPair(2, 2);
            }
            result = new IntPair(2, 2);
        }

        return result;
    }

    public static void warmUp() {
    }

    /**
     * Resolves a picture for a view in stages. It tries the exact memory entry first. If the file
     * for these bounds is missing, it tries the type's asset, then a larger file of the same
     * family, then a larger source in memory or in assets scaled down. Last it decodes the chosen
     * file itself. Returns null for an unknown type or empty url, or when every stage fails.
     */
    public final ImageBinder loadImage(final ImageType imgType, String url, int x, int y,
                                       int width, int height, BaseView target) {
        if (ImageType.Unkown_Type == imgType || null == url || url.length() <= 0) {
            return null;
        }

        CachePathManager.getInstance();
        String shortPath = CachePathManager.getPictureDownloadPath(imgType, url, x,
                y, width, height);
        if (shortPath == null || shortPath.length() <= 0) {
            return null;
        }

        // First stage: an exact entry in memory is reused and bound to target, with no disk
        // access.
        ImageBinder result = tryLoadEntry(imgType, url, target, false, shortPath,
                x, y, width, height);
        if (null == result) {
            // The target box is computed up front because both the asset-source branch and the
            // variant-file branch scale into it.
            final IntPair sizeScale = sizeFor(imgType);
            boolean scaled = false;

            // When the file for these bounds already exists on disk, all fallbacks are skipped,
            // scaled stays false and the file is decoded below.
            if (!CachePathManager.fileExists(shortPath)) {
                // An asset for this type and url is preferred over any larger variant. It is
                // returned after rounding, without further scaling.
                Bitmap bitmap = loadBitmapFor(imgType, url);
                if (null != bitmap) {
                    final Bitmap targetMap = roundCorners(imgType, bitmap);
                    result = new ImageBinder(shortPath, targetMap, target);
                    applyBounds(result, x, y, width, height, shortPath);
                    if (null != target) {
                        cache.add(result);
                    }

                    return result;
                }

                // look for a larger cached variant of the same picture
                CachePathManager.getInstance();
                // shortPath is reset so that types with no larger variant end up with an empty
                // path.
                shortPath = "";
                // Each case tries the next larger types of the same family in order and stops at
                // the first one on disk. The last candidate is kept even if missing, so
                // AvatarSmall tries AvatarNormal, then AvatarBig, then AvatarOri.
                switch (imgType) {
                    case AvatarSmall:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.AvatarNormal, url, x, y, width, height);
                        if (!CachePathManager.fileExists(shortPath)) {
                            shortPath = CachePathManager.getPictureDownloadPath(ImageType.AvatarBig, url, x, y, width, height);
                            if (!CachePathManager.fileExists(shortPath)) {
                                shortPath = CachePathManager.getPictureDownloadPath(ImageType.AvatarOri, url, x, y, width, height);
                            }
                        }
                        break;
                    case AvatarNormal:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.AvatarBig, url, x, y, width, height);
                        if (!CachePathManager.fileExists(shortPath)) {
                            shortPath = CachePathManager.getPictureDownloadPath(ImageType.AvatarOri, url, x, y, width, height);
                        }
                        break;
                    case AvatarBig:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.AvatarOri, url, x, y, width, height);
                        break;
                    case AvatarMeeShow:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.AvatarOri, url, x, y, width, height);
                        break;
                    case HairSmall:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.HairNormal, url, x, y, width, height);
                        if (!CachePathManager.fileExists(shortPath)) {
                            shortPath = CachePathManager.getPictureDownloadPath(ImageType.HairBig, url, x, y, width, height);
                            if (!CachePathManager.fileExists(shortPath)) {
                                shortPath = CachePathManager.getPictureDownloadPath(ImageType.HairOri, url, x, y, width, height);
                            }
                        }
                        break;
                    case HairNormal:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.HairBig, url, x, y, width, height);
                        if (!CachePathManager.fileExists(shortPath)) {
                            shortPath = CachePathManager.getPictureDownloadPath(ImageType.HairOri, url, x, y, width, height);
                        }
                        break;
                    case HairBig:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.HairOri, url, x, y, width, height);
                        break;
                    case ChatSmall:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.ChatNormal, url, x, y, width, height);
                        if (!CachePathManager.fileExists(shortPath)) {
                            shortPath = CachePathManager.getPictureDownloadPath(ImageType.ChatOri, url, x, y, width, height);
                        }
                        break;
                    case ChatNormal:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.ChatOri, url, x, y, width, height);
                        break;
                    case PropsSmall:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.PropsNormal, url, x, y, width, height);
                        break;
                    case PresentSmall:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.PresentNormal, url, x, y, width, height);
                        break;
                    case PostcardSmall:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.PostcardNormal, url, x, y, width, height);
                        if (!CachePathManager.fileExists(shortPath)) {
                            shortPath = CachePathManager.getPictureDownloadPath(ImageType.PostcardOri, url, x, y, width, height);
                        }
                        break;
                    case PostcardNormal:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.PostcardOri, url, x, y, width, height);
                        break;
                    case HaiPictureChatSmall:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.HaiPictureChatNormal, url, x, y, width, height);
                        break;
                    case ScratchTASmall:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.ScratchTANormal, url, x, y, width, height);
                        break;
                    case ActivityThemeSmall:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.ActivityThemeNormal, url, x, y, width, height);
                        if (!CachePathManager.fileExists(shortPath)) {
                            shortPath = CachePathManager.getPictureDownloadPath(ImageType.ActivityThemeOri, url, x, y, width, height);
                        }
                        break;
                    case ActivityThemeNormal:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.ActivityThemeOri, url, x, y, width, height);
                        break;
                    case MeeBlessingNormal:
                        shortPath = CachePathManager.getPictureDownloadPath(ImageType.MeeBlessingOri, url, x, y, width, height);
                        break;
                    default:
                        break;
                }

                // A last candidate that is not on disk is cleared, so a non-empty shortPath from
                // here on names a file that existed at this check.
                if (shortPath.length() > 0 && !CachePathManager.fileExists(shortPath)) {
                    shortPath = "";
                }

                // No larger file is on disk. For the four families listed, the source type's
                // memory entry is tried with rescale, so a cached source is scaled down into a new
                // entry. For other types bitmapPath stays empty.
                if (shortPath.length() <= 0) {
                    CachePathManager.getInstance();
                    String bitmapPath = "";
                    switch (imgType) {
                        case PostcardSmall: case PostcardNormal:
                            bitmapPath = CachePathManager.getPictureDownloadPath(ImageType.PostcardOri, url, x, y, width, height);
                            break;
                        case HaiPictureChatSmall:
                            bitmapPath = CachePathManager.getPictureDownloadPath(ImageType.HaiPictureChatNormal, url, x, y, width, height);
                            break;
                        case ScratchTASmall:
                            bitmapPath = CachePathManager.getPictureDownloadPath(ImageType.ScratchTANormal, url, x, y, width, height);
                            break;
                        case EmotionIconSmall:
                            bitmapPath = CachePathManager.getPictureDownloadPath(ImageType.EmotionIconNormal, url, x, y, width, height);
                            break;
                        default:
                            break;
                    }

                    result = tryLoadEntry(imgType, url, target, true, bitmapPath, x, y,
                            width, height);
                    if (null == result) {
                        // Next the source type's asset is tried. It is rounded using the requested
                        // imgType, cached under bitmapPath as its own entry, then scaled into
                        // sizeScale for a second entry under the requested path, which is
                        // returned.
                        bitmap = null;
                        switch (imgType) {
                            case PostcardSmall:
                            case PostcardNormal:
                                bitmap = loadBitmapFor(ImageType.PostcardOri, url); break;
                            case HaiPictureChatSmall:
                                bitmap = loadBitmapFor(ImageType.HaiPictureChatNormal, url); break;
                            case ScratchTASmall:
                                bitmap = loadBitmapFor(ImageType.ScratchTANormal, url); break;
                            case EmotionIconSmall:
                                bitmap = loadBitmapFor(ImageType.EmotionIconNormal, url); break;
                            default:
                                break;
                        }

                        if (null != bitmap) {
                            Bitmap targetMap = roundCorners(imgType, bitmap);
                            // The source entry is cached only when a target exists, but the scaled
                            // result is still built and returned for a null target.
                            if (null != target) {
                                ImageBinder original = new ImageBinder(bitmapPath, targetMap, target);
                                applyBounds(original, x, y, width, height, bitmapPath);
                                cache.add(original);
                            }

                            Bitmap scaledMap = scaleBitmapTo(targetMap, sizeScale, false);
                            String targetPath = CachePathManager.getPictureDownloadPath(imgType, url, x, y, width, height);
                            if (null != scaledMap && targetPath != null && targetPath.length() > 0) {
                                result = new ImageBinder(targetPath, scaledMap, target);
                                applyBounds(result, x, y, width, height, targetPath);
                                if (null != target) {
                                    cache.add(result);
                                }
                                return result;
                            }
                            return null;
                        }
                        // No source bitmap for this type leaves result null, and null is returned.
                        result = null;
                    }
                    return result;
                }

                // A larger variant file exists. If it is already in memory, it is scaled into a
                // new entry and returned. Otherwise scaled is set, so the decode below also
                // produces a downscaled entry.
                result = tryLoadEntry(imgType, url, target, true, shortPath, x, y,
                        width, height);
                if (null != result) {
                    return result;
                }
                scaled = true;
            }

            // Decodes shortPath, which is either the requested file or a larger variant, bounded
            // by the screen size. The boolean is false only for the five Ori types named here.
            Bitmap bitmap = ImageCache.loadScaledFile(shortPath, ImageType.ChatOri != imgType && ImageType.HairOri != imgType
                    && ImageType.PostcardOri != imgType && ImageType.AvatarOri != imgType &&
                    ImageType.ActivityThemeOri != imgType, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            if (null != bitmap) {
                // touchFile is called only after a successful decode.
                CachePathManager.touchFile(shortPath);
                bitmap = roundCorners(imgType, bitmap);
                // The decoded file gets its own entry keyed by the path it came from, so a later
                // request for that larger type can reuse it from memory.
                result = new ImageBinder(shortPath, bitmap, target);
                applyBounds(result, x, y, width, height, shortPath);
                if (null != target) {
                    cache.add(result);
                }

                // For a variant source, a second entry under the requested type's path is made and
                // returned. A failed scale returns null, even though the source entry stays
                // cached.
                if (scaled) {
                    final Bitmap targetMap = scaleBitmapTo(bitmap, sizeScale, false);
                    String targetPath = CachePathManager.getPictureDownloadPath(imgType, url, x, y, width, height);

                    if (null != targetMap && targetPath != null && targetPath.length() > 0) {
                        result = new ImageBinder(targetPath, targetMap, target);
                        applyBounds(result, x, y, width, height, targetPath);
                        if (null != target) {
                            cache.add(result);
                        }
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }
        }

        return result;
    }

    /**
     * Shows a picture that fetchAndStore or saveBitmapByPath stored, given its local path. The two
     * big display types decode the stored file and scale it. Every other type reads only the
     * scaled copy written beside it, so those types return null when the copy is absent; index -1
     * stores and saveBitmapByPath write no copy.
     */
    public final ImageBinder loadUserImage(final UploadType displayType, final String url, BaseView target) {
        if (UploadType.UL_UnKown_Type == displayType) {
            return null;
        }

        CachePathManager.getInstance();
        // url must be non-null. A missing file returns null before any memory lookup.
        if (url.length() <= 0 || !CachePathManager.fileExists(url)) {
            return null;
        }

        ImageBinder result = null;
        // UL_ChatBig uses the ChatNormal box and UL_HairBig the HairBig box; both are the full
        // current screen in every sizeFor group, so these pictures are fitted within the screen.
        if (UploadType.UL_ChatBig == displayType || UploadType.UL_HairBig == displayType) {
            result = cache.findByKey(url);
            if (null != result && null != result.bitmap) {
                result.addBinding(target, null);
            } else {
                final IntPair sizeScale;
                if (UploadType.UL_ChatBig == displayType) {
                    sizeScale = sizeFor(ImageType.ChatNormal);
                } else {
                    sizeScale = sizeFor(ImageType.HairBig);
                }

                // Decoding is capped at one and a half times the screen, for example 720x1200 on a
                // 480x800 screen. The decoded bitmap is recycled after scaling, and only the
                // scaled copy goes into the entry.
                Bitmap bitmap = ImageCache.loadScaledFile(url, true, ScreenConfig.screenWidth * 3 / 2, ScreenConfig.screenHeight * 3 / 2);
                if (null != bitmap) {
                    CachePathManager.touchFile(url);
                    Bitmap targetMap = scaleBitmapTo(bitmap, sizeScale, false);
                    bitmap.recycle();
                    if (null != targetMap) {
                        // The entry is keyed by url itself, the same key the memory lookup above
                        // uses.
                        result = new ImageBinder(url, targetMap, target);
                        if (null != target) {
                            cache.add(result);
                        }

                        return result;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } else {
            // The scaled copy's entry is keyed by its own path, separate from any big-display
            // entry keyed by url.
            String scaleCachePath = CachePathManager.getScaledPicturePath(url);
            if (scaleCachePath.length() <= 0 || !CachePathManager.fileExists(scaleCachePath)) {
                return null;
            }

            // A cached entry is shared and target is added to it. Otherwise the copy is decoded,
            // bounded by the screen size, into a new entry.
            result = cache.findByKey(scaleCachePath);
            if (null == result || null == result.bitmap) {
                Bitmap bitmap = ImageCache.loadScaledFile(scaleCachePath, true,
                        ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                if (null != bitmap) {
                    CachePathManager.touchFile(scaleCachePath);
                    result = new ImageBinder(scaleCachePath, bitmap, target);
                    if (null != target) {
                        cache.add(result);
                    }
                } else {
                    return null;
                }
            } else {
                result.addBinding(target, null);
            }
        }

        return result;
    }

    /**
     * Saves downloaded bytes to disk, then returns the memory entry if one exists. Otherwise it
     * decodes the bytes directly rather than reading the file back.
     */
    public final ImageBinder loadImageFromBytes(final ImageType imgType, String url,
                                                byte[] bytes, int x, int y,
                                                int width, int height, BaseView target) {
        if (ImageType.Unkown_Type == imgType || null == url
                || url.length() <= 0 || null == bytes) {
            return null;
        }

        // The save runs before the lookup and regardless of its outcome, so bytes are written even
        // when a cached entry exists, and a refused save does not stop decoding.
        saveImageBytes(imgType, url, bytes, x, y, width, height);
        CachePathManager.getInstance();
        final String shortPath = CachePathManager.getPictureDownloadPath(imgType, url, x,
                y, width, height);
        if (shortPath == null || shortPath.length() <= 0) {
            return null;
        }

        ImageBinder result = tryLoadEntry(imgType, url, target, false, shortPath,
                x, y, width, height);
        if (null == result) {
            Bitmap bitmap = null;
            try {
                // Out-of-memory is caught and logged. Bytes the decoder cannot read give a null
                // bitmap, and both cases return null.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (OutOfMemoryError e) {
                Logger.log("Try to create Bitmap object failed. ");
            }

            if (null != bitmap) {
                bitmap = roundCorners(imgType, bitmap);
                result = new ImageBinder(shortPath, bitmap, target);
                applyBounds(result, x, y, width, height, shortPath);
                if (null != target) {
                    cache.add(result);
                }
            } else {
                return null;
            }
        }

        return result;
    }

    /**
     * These BaseModel overrides neither persist nor reset anything; only clearCache empties the
     * memory cache.
     */
    @Override
    public final void clear() {
    }

    @Override
    public final void writeTo(DataOutputStream out) {
    }

    @Override
    public final void readFrom(DataInputStream in) {
    }

    /**
     * Drops every memory entry; files on disk and cacheStats are left as they are.
     */
    public final void clearCache() {
        cache.clear();
    }

    /**
     * Removes the entries tied to view; a null view is ignored.
     */
    public final void unregisterView(final BaseView view) {
        if (view != null) {
            cache.removeForView(view);
        }
    }

    /**
     * Writes a photo to the path derived from url: PNG for format 1 or 3, JPEG for any other
     * format including -1. Returns true once compression has been attempted, even if
     * compressToFile only logged an error, and false when there is no path or not enough free
     * space. The size is not counted in cacheStats.
     */
    public static boolean saveBitmapIfValid(Bitmap bitmap, String url) {
        boolean saved = false;
        CachePathManager.getInstance();
        final String filename = CachePathManager.getCameraPhotoPath(url);
        if (filename != null && filename.length() > 0 && CachePathManager.hasEnoughFreeSpace()) {
            int dstFmt = AppUtils.getImageFormat(url);
            if (1 != dstFmt && 3 != dstFmt) {
                compressToFile(filename, 1, bitmap);
            } else {
                compressToFile(filename, 0,  bitmap);
            }

            saved = true;
        }

        return saved;
    }

    /**
     * Maps each type to the root type of its family, which buildFileName treats as the unsuffixed
     * name. Families without an Ori member map to their Normal type, for example PropsSmall to
     * PropsNormal. Unlisted types, such as the emotion icon types, map to Unkown_Type.
     */
    public static ImageType originalTypeOf(final ImageType imgType) {
        switch (imgType) {
            case AvatarSmall:
            case AvatarNormal:
            case AvatarBig:
            case AvatarOri:
            case AvatarMeeShow:
                return ImageType.AvatarOri;
            case HairSmall:
            case HairNormal:
            case HairBig:
            case HairOri:
                return ImageType.HairOri;
            case ChatSmall:
            case ChatNormal:
            case ChatOri:
                return ImageType.ChatOri;
            case PropsSmall:
            case PropsNormal:
                return ImageType.PropsNormal;
            case PresentSmall:
            case PresentNormal:
                return ImageType.PresentNormal;
            case PostcardSmall:
            case PostcardNormal:
            case PostcardOri:
                return ImageType.PostcardOri;
            case HaiPictureChatSmall:
            case HaiPictureChatNormal:
                return ImageType.HaiPictureChatNormal;
            case ScratchTASmall:
            case ScratchTANormal:
                return ImageType.ScratchTANormal;
            case ActivityThemeSmall:
            case ActivityThemeNormal:
            case ActivityThemeOri:
                return ImageType.ActivityThemeOri;
            case ActivityProductNormal:
                return ImageType.ActivityProductNormal;
            case MeeBlessingNormal:
            case MeeBlessingOri:
                return ImageType.MeeBlessingOri;
            case LoadPageOri:
                return ImageType.LoadPageOri;
            default:
                return ImageType.Unkown_Type;
        }
    }
}
