package com.quaralia.sm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SM3HashTest {

    /** GM/T 0004-2012 appendix A: the one-block and the two-block example. */
    @Test
    public void hashMatchesStandardVectors() {
        // Hex output is compared in upper case.
        assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0", SM3Hash.hash("abc"));
        // 16 × "abcd" is 64 bytes, or 512 bits. With padding and the 64-bit length this needs two
        // 512-bit blocks.
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            msg.append("abcd");
        }
        assertEquals("DEBE9FF92275B8A138604889C18E5A4D6FDB70E5387E5765293DCBA39C0C5732", SM3Hash.hash(msg.toString()));
    }
}
