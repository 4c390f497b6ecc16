package com.quaralia.core.util.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SecurityUtilTest {

    @Test
    public void aesRoundTripWhenSecurityIsOn() {
        // Mode 1 turns encryption on; the array holds the key, then the iv, 16 characters each.
        SecurityParam on = new SecurityParam(1, new String[]{"0123456789abcdef", "1234567890123456"});
        String plain = "{\"loginid\":\"张三\",\"pwd\":\"p@ss\"}";
        String cipher = SecurityUtil.encryptIfEnabled(plain, on);
        assertNotEquals(plain, cipher);
        assertEquals(plain, SecurityUtil.decryptIfEnabled(cipher, on));
        // a wrong iv does not give the text back
        SecurityParam otherIv = new SecurityParam(1, new String[]{"0123456789abcdef", "6543210987654321"});
        // Decrypting with another iv must not yield the original text.
        assertNotEquals(plain, SecurityUtil.decryptIfEnabled(cipher, otherIv));
    }

    @Test
    public void textPassesUnchangedWhenSecurityIsOffOrKeysMissing() {
        // Mode 0, or keys that are present but empty, leave the text as it is in either direction.
        assertEquals("abc", SecurityUtil.encryptIfEnabled("abc", new SecurityParam(0, null)));
        assertEquals("abc", SecurityUtil.decryptIfEnabled("abc", new SecurityParam(1, new String[]{"", ""})));
    }
}
