package com.sf.whatsticker;

import android.graphics.BitmapFactory;

import com.sf.stickerfactory.Utils.BitmapHelper;
import com.sf.stickerfactory.Utils.DateHelper;
import com.sf.stickerfactory.Utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 17: the utility helpers' rules. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void stringUtils() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtils.md5(""));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", StringUtils.md5("The quick brown fox jumps over the lazy dog"));
        Map<String, String> query = StringUtils.getQueryMap("a=1&b=2&a=3");
        assertEquals("{a=3, b=2}", query.toString());
        assertTrue(StringUtils.getQueryMap(null).isEmpty());
        assertTrue(StringUtils.isNullOrEmpty(" \t"));
        assertFalse(StringUtils.isNullOrEmpty(" a "));
    }

    @Test
    public void calculateInSampleSize() {
        // ratios are rounded, and the smaller of the two is kept
        assertEquals("1 1 2 2 1", sampleSize(1000, 1000) + " " + sampleSize(1400, 1400) + " " + sampleSize(1500, 1500)
                + " " + sampleSize(3000, 2000) + " " + sampleSize(2000, 600));
    }

    @Test
    public void dateHelperReadsAndWritesHongKongTime() {
        long stamp = DateHelper.getTimeStamp("2019-01-01");
        assertEquals(1546272000000L, stamp);
        assertEquals("2019-01-01 00:00:00", DateHelper.getStringFromDate(new Date(stamp), DateHelper.DateFormat.Y_M_D_H_M_S));
        assertEquals(0, DateHelper.getTimeStamp("not a date"));
        assertEquals("", DateHelper.getStringFromDate(null, DateHelper.DateFormat.Y_M_D));
        assertTrue(DateHelper.isInputDateLarger("2019-01-02", "2019-01-01", DateHelper.DateFormat.Y_M_D));
    }

    private static int sampleSize(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return BitmapHelper.calculateInSampleSize(options, 1000, 1000);
    }
}
