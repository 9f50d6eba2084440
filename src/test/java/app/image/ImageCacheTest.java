/*
 * Robolectric tests of ImageCache, each with a fresh cache on the test application, fill it with
 * bitmaps sized against a budget of one twelfth of the heap, then check lookups, recycling on
 * removal, eviction order and the logged usage line.
 */
package app.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private final ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
    private final int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 12;
    // Two fit in the cache, a third evicts.
    private final Bitmap a = big(), b = big();

    private Bitmap big() {
        // ARGB_8888 uses 4 bytes per pixel, so each bitmap takes four tenths of the budget:
        // cacheKb 1000 gives 102400 pixels, 400K.
        return Bitmap.createBitmap(cacheKb * 1024 / 10, 1, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void createDecodesPlaceholderAndSizesCache() {
        assertNotNull(cache.placeholderBitmap);
        cache.addBitmap("a", a);
        // Index 1 expects the usage line from the add to follow one earlier entry under this tag.
        assertEquals("Image Cache Usages: " + a.getByteCount() / 1024 + "K/" + cacheKb + "K",
                ShadowLog.getLogsForTag("ImageCache").get(1).msg);
    }

    @Test
    public void addKeepsCachedBitmap() {
        cache.addBitmap("a", a);
        cache.addBitmap("a", b);
        assertSame(a, cache.getBitmap("a"));
        assertFalse(a.isRecycled());
        assertNull(cache.getBitmap("b"));
    }

    @Test
    public void removeRecycles() {
        cache.addBitmap("a", a);
        cache.removeBitmap("a");
        assertNull(cache.getBitmap("a"));
        assertTrue(a.isRecycled());
    }

    @Test
    public void evictsLeastRecentlyUsed() {
        cache.addBitmap("a", a);
        cache.addBitmap("b", b);
        // Touching "a" leaves "b" least recently used, so adding "c" pushes usage past the budget
        // and evicts "b".
        cache.getBitmap("a");
        cache.addBitmap("c", big());
        assertNull(cache.getBitmap("b"));
        assertTrue(b.isRecycled());
        assertSame(a, cache.getBitmap("a"));
        assertFalse(a.isRecycled());
    }

    @Test
    public void clearRecyclesAll() {
        // Read before clear, which nulls the field.
        Bitmap placeholder = cache.placeholderBitmap;
        cache.addBitmap("a", a);
        cache.clear();
        assertNull(cache.getBitmap("a"));
        assertTrue(a.isRecycled());
        assertTrue(placeholder.isRecycled());
        assertNull(cache.placeholderBitmap);
    }
}
