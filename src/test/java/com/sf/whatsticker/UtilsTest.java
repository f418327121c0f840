/*
 * Pins the helpers in StringUtils, BitmapHelper, DateHelper and FileHelper to fixed inputs and
 * expected outputs, including the empty, null and unreadable cases. sampleSize fills only the out
 * dimensions of BitmapFactory.Options and asks for a sample size against a 1000x1000 target. That
 * way calculateInSampleSize is checked without decoding any image.
 */
package com.sf.whatsticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sf.stickerfactory.Utils.BitmapHelper;
import com.sf.stickerfactory.Utils.DateHelper;
import com.sf.stickerfactory.Utils.FileHelper;
import com.sf.stickerfactory.Utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The utility helpers' rules. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void stringUtils() {
        // MD5 as lowercase hex; the empty string and the fox sentence are the standard MD5
        // examples.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtils.md5(""));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", StringUtils.md5("The quick brown fox jumps over the lazy dog"));
        Map<String, String> query = StringUtils.getQueryMap("a=1&b=2&a=3");
        // When a key repeats, the value from its last pair wins, so a maps to 3.
        assertEquals("{a=3, b=2}", query.toString());
        // A key with no = and a key with nothing after = both map to an empty string.
        assertEquals("{a=1, b=, c=}", StringUtils.getQueryMap("a=1&b&c=").toString());
        assertEquals("", StringUtils.mergeArray(new String[0], ","));
        assertEquals("", StringUtils.mergeArray(new ArrayList<String>(), ","));
        assertEquals("a,b", StringUtils.mergeArray(Arrays.asList("a", "b"), ","));
        String link = StringUtils.generateGoogleMapHtmlString("Tom & Jerry's <Inn>", 1.5, 2.5);
        // In the link the name is percent-encoded: spaces become %20, & becomes %26, and < and >
        // become %3C and %3E. The apostrophe stays as it is.
        assertTrue(link, link.contains("&q=Tom%20%26%20Jerry's%20%3CInn%3E&loc=1.5,2.5"));
        // The link text is HTML-escaped instead, and here the apostrophe becomes &#39;.
        assertTrue(link, link.endsWith("\">Tom &amp; Jerry&#39;s &lt;Inn&gt;</a>"));
        assertTrue(StringUtils.getQueryMap(null).isEmpty());
        // A string of only whitespace counts as empty; text with spaces around it does not.
        assertTrue(StringUtils.isNullOrEmpty(" \t"));
        assertFalse(StringUtils.isNullOrEmpty(" a "));
    }

    /**
     * Against 1000x1000: 1400/1000 = 1.4 rounds to 1 and 1500/1000 = 1.5 rounds to 2. 3000x2000
     * gives 3 and 2, and 2 is kept. 2000x600 gives 2 and 0.6, which rounds to 1, and 1 is kept.
     */
    @Test
    public void calculateInSampleSize() {
        // ratios are rounded, and the smaller of the two is kept
        assertEquals("1 1 2 2 1", sampleSize(1000, 1000) + " " + sampleSize(1400, 1400) + " " + sampleSize(1500, 1500)
                + " " + sampleSize(3000, 2000) + " " + sampleSize(2000, 600));
    }

    @Test
    public void dateHelperReadsAndWritesHongKongTime() {
        long stamp = DateHelper.getTimeStamp("2019-01-01");
        // The stamp is that day's midnight in a UTC+8 zone, eight hours before UTC midnight, and
        // it formats back to the same wall time.
        assertEquals(1546272000000L, stamp);
        assertEquals("2019-01-01 00:00:00", DateHelper.getStringFromDate(new Date(stamp), DateHelper.DateFormat.Y_M_D_H_M_S));
        // An unparseable string gives 0 instead of throwing, and a null date formats as an empty
        // string.
        assertEquals(0, DateHelper.getTimeStamp("not a date"));
        assertEquals("", DateHelper.getStringFromDate(null, DateHelper.DateFormat.Y_M_D));
        assertTrue(DateHelper.isInputDateLarger("2019-01-02", "2019-01-01", DateHelper.DateFormat.Y_M_D));
        // If either side fails to parse, the answer is false, whichever side it is.
        assertFalse(DateHelper.isInputDateLarger("soon", "2019-01-01", DateHelper.DateFormat.Y_M_D));
        assertFalse(DateHelper.isInputDateLarger("2019-01-02", "soon", DateHelper.DateFormat.Y_M_D));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodableImagesAndMissingFoldersGiveNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File text = new File(context.getCacheDir(), "not-an-image");
        Files.write(text.toPath(), "text".getBytes());
        // A file that is not an image gives null from both the path decoder and the Uri decoder,
        // called with the same arguments.
        assertNull(BitmapHelper.decodeFromFile(context, text.getPath(), 100, 100, 90, true));
        assertNull(BitmapHelper.decodeFromUri(context, Uri.fromFile(text), 100, 100, 90, true));
        // A folder that does not exist gives an empty list rather than null.
        assertTrue(FileHelper.getFilesPath(new File(context.getCacheDir(), "missing"), "").isEmpty());
    }

    /**
     * Only outWidth and outHeight are set, as after a decode of the bounds only.
     */
    private static int sampleSize(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return BitmapHelper.calculateInSampleSize(options, 1000, 1000);
    }
}
