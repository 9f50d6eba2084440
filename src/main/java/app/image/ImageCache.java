package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.yodesoft.android.game.yopuzzleHorses.R;

public class ImageCache {

    private final LruCache<String, Bitmap> memoryCache;

    public Bitmap placeholderBitmap;

    public ImageCache(Context context) {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);

        // Use 1/12th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 12;

        // For example, a 262144 KB heap gives a 21845 KB cache.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            // Bitmaps under 1024 bytes count as zero.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                        Bitmap newValue) {
                Log.d("ImageCache", "Remove " + key);
                // Runs on eviction, removal and replacement alike, so a Bitmap returned by
                // getBitmap is recycled once its key leaves the cache.
                oldValue.recycle();
                logUsage();
            }
        };

        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_image_placeholder);
    }

    private void logUsage() {
        Log.d("ImageCache", "Image Cache Usages: " + memoryCache.size() + "K/" + memoryCache.maxSize() + "K");
    }

    public void addBitmap(String key, Bitmap bitmap) {
        Log.d("ImageCache", "Add " + key);
        // Skipping an existing key keeps put from replacing, and so recycling, the cached bitmap;
        // the new bitmap is not stored. The lookup also refreshes LRU order.
        if (getBitmap(key) == null) {
            memoryCache.put(key, bitmap);
        }
        logUsage();
    }

    /**
     * clear all cache data and release the placeholder bitmap
     */
    public void clear() {
        // Recycles every cached bitmap through entryRemoved.
        memoryCache.evictAll();
        if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }
    }

    public void removeBitmap(String key) {
        memoryCache.remove(key);
    }

    public Bitmap getBitmap(String key) {
        return memoryCache.get(key);
    }
}
