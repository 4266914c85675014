package com.quaralia.core.db;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrmDbUtilTest {

    @Test
    public void storesAValueEncryptedAndReadsItBack() {
        FrmDbUtil.setConfigValue("key_userPwd", "密码123");

        assertEquals("密码123", FrmDbUtil.getConfigValue("key_userPwd"));
        byte[] stored = FrmDbUtil.getConfigBlob("key_userPwd");
        assertNotNull(stored);
        assertFalse("stored in plain text", new String(stored).contains("密码123"));

        FrmDbUtil.setConfigValue("key_userPwd", "new");
        assertEquals("new", FrmDbUtil.getConfigValue("key_userPwd"));
    }

    @Test
    public void missingOrDeletedKeyGivesEmptyString() {
        assertEquals("", FrmDbUtil.getConfigValue("key_never_set"));

        FrmDbUtil.setConfigValue("key_isLogin", "1");
        FrmDbUtil.deleteConfigValue("key_isLogin");
        assertEquals("", FrmDbUtil.getConfigValue("key_isLogin"));
    }

    @Test
    public void aValueStoredUnencryptedIsReadAsItIs() {
        FrmDbOpenHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO Frame_KeyValue (Key, Value) VALUES (?, ?)",
                new Object[]{"key_plain", "plain-value".getBytes()});
        assertEquals("plain-value", FrmDbUtil.getConfigValue("key_plain"));
    }

    @Test
    public void crashLogKeepsOnlyTheLatestEntry() {
        FrmDbUtil.setErrorLog("first");
        FrmDbUtil.setErrorLog("second");
        String log = FrmDbUtil.getErrorLog();
        assertTrue(log.endsWith("\nsecond"));
        assertFalse(log.contains("first"));
        FrmDbUtil.deleteErrorLog();
        assertEquals("", FrmDbUtil.getErrorLog());
    }
}
