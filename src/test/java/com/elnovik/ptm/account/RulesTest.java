package com.elnovik.ptm.account;

import com.elnovik.ptm.utils.FileUtil;
import com.elnovik.ptm.utils.RegexUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the account screens check their fields and show sizes by. */
public class RulesTest {

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(RegexUtils.isMobileNum("13800000000"));
        assertTrue(RegexUtils.isMobileNum("19912345678"));
        assertFalse(RegexUtils.isMobileNum("12800000000"));
        assertFalse(RegexUtils.isMobileNum("1380000000"));
        assertFalse(RegexUtils.isMobileNum("138000000001"));
        assertFalse(RegexUtils.isMobileNum("1380000000a"));
        assertFalse(RegexUtils.isMobileNum(""));
        assertFalse(RegexUtils.isMobileNum(null));
    }

    @Test
    public void cacheSizesReadAsBytesToGigabytes() {
        assertEquals("0B", FileUtil.FormatFileSize(0));
        assertEquals("1023B", FileUtil.FormatFileSize(1023));
        assertEquals("1.00KB", FileUtil.FormatFileSize(1024));
        assertEquals("2.50MB", FileUtil.FormatFileSize(5L * 512 * 1024));
        assertEquals("3.00GB", FileUtil.FormatFileSize(3L << 30));
    }
}
