/*
 * Checks four static helpers of RNCUtility: the format and split of object ids, hex text for
 * bytes, the child test for OIDs, and the bit test. Each case is one input with its expected
 * answer.
 */
package jp.co.velralio.xgp.rncj.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RNCUtilityTest {

    @Test
    public void objectIdIsServiceDotObject() {
        assertTrue(RNCUtility.validateFormat("Acquisition.System"));
        assertArrayEquals(new String[] { "Acquisition", "System" },
            RNCUtility.splitServiceAndObject("Acquisition.System"));
        // Every form that validateFormat refuses also makes splitServiceAndObject return null:
        // null, empty, no dot, an empty side, a second dot, or a slash on either side.
        String[] wrong = { null, "", "Acquisition", "Acquisition.", ".System", "A.B.C", "A/B.C", "A.B/C" };
        for (int i = 0; i < wrong.length; i++) {
            assertFalse(wrong[i], RNCUtility.validateFormat(wrong[i]));
            assertNull(wrong[i], RNCUtility.splitServiceAndObject(wrong[i]));
        }
    }

    @Test
    public void hexStringIsUpperCasePairs() {
        // Each byte becomes two uppercase hex digits, e.g. 0xAF gives "AF" and 0x0F gives "0F"; an
        // empty array gives "".
        assertEquals("00:40:AF:0F", RNCUtility.toHexString(new byte[] { 0, 0x40, (byte) 0xAF, 0x0F }, ':'));
        assertEquals("", RNCUtility.toHexString(new byte[0], ':'));
    }

    @Test
    public void childOidMustLieBelowTheParent() {
        assertTrue(RNCUtility.isChildOid("1.3.6.1.2.1.2.2.1.6", "1.3.6.1.2.1.2.2.1.6.1"));
        // An OID is not its own child.
        assertFalse(RNCUtility.isChildOid("1.3.6.1.2.1.2.2.1.6", "1.3.6.1.2.1.2.2.1.6"));
        // ".60.1" shares the text ".6" but not the whole arc, so it does not count as a child.
        assertFalse(RNCUtility.isChildOid("1.3.6.1.2.1.2.2.1.6", "1.3.6.1.2.1.2.2.1.60.1"));
        assertFalse(RNCUtility.isChildOid("1.3.6.1.2.1.2.2.1.6", "1.3.6.1.2.1.2.2.1.7.1"));
    }

    @Test
    public void bitNumberCountsFromTheLeastSignificantBit() {
        assertTrue(RNCUtility.isBitAsserted(1, 0));
        // 0x200 is 512, which has only bit 9 set.
        assertTrue(RNCUtility.isBitAsserted(0x200, 9));
        assertFalse(RNCUtility.isBitAsserted(0x200, 8));
        // MIN_VALUE has only bit 31, the sign bit, set.
        assertTrue(RNCUtility.isBitAsserted(Integer.MIN_VALUE, 31));
        // A role without a flag has -1: no bit is asserted.
        assertFalse(RNCUtility.isBitAsserted(-1, -1));
    }
}
