/*
 * Checks how SNMPServiceException names a code. toString gives the code's name and its layer as
 * NAME@LAYER, for common, network and protocol codes alike. getMessage gives the layer's text for
 * the code unless a message was passed in, and a code no layer knows gets "FOUND_NO_MESSAGE". The
 * last test requires the common codes to start at 1 and end below the protocol code TOO_BIG.
 */
package jp.co.velralio.xgp.rncj.common.snmp;

import static org.junit.Assert.assertEquals;

import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;

import org.junit.Test;

public class SNMPServiceExceptionTest {

    @Test
    public void eachLayerNamesItsOwnCodes() {
        SNMPServiceException common = new SNMPServiceException(RNCCommonErrorCode.UNSUPPORTED_PROPERTY);
        assertEquals("UNSUPPORTED_PROPERTY@SNMP_SERVICE", common.toString());
        // The common layer's text is whatever RNCCommonErrorCode.getMessage gives for the code.
        assertEquals(RNCCommonErrorCode.getMessage(RNCCommonErrorCode.UNSUPPORTED_PROPERTY), common.getMessage());

        SNMPServiceException success = new SNMPServiceException(RNCCommonErrorCode.SUCCESS);
        assertEquals("SUCCESS@SNMP_SERVICE", success.toString());

        SNMPServiceException network = new SNMPServiceException(SnmpNetworkErrorCode.NOT_NON_TABLE);
        assertEquals("NOT_NON_TABLE@SNMP_NETWORK", network.toString());
        assertEquals("OID instance is table.", network.getMessage());

        SNMPServiceException protocol = new SNMPServiceException(SnmpProtocolErrorCode.NO_RESPONSE);
        assertEquals("NO_RESPONSE@SNMP_PROTOCOL", protocol.toString());
        assertEquals("No response from the device", protocol.getMessage());
    }

    @Test
    public void givenMessageKeepsTheCodesName() {
        // A given message replaces only the text; toString and getErrorCode still follow the code.
        SNMPServiceException e = new SNMPServiceException(RNCCommonErrorCode.INVALID_OBJECT_ID_FORMAT, "bad: x");
        assertEquals("bad: x", e.getMessage());
        assertEquals("INVALID_OBJECT_ID_FORMAT@SNMP_SERVICE", e.toString());
        assertEquals(RNCCommonErrorCode.INVALID_OBJECT_ID_FORMAT, e.getErrorCode());
    }

    @Test
    public void unknownCodeGetsAFixedMessage() {
        // 12345 belongs to no layer's codes.
        assertEquals("FOUND_NO_MESSAGE", new SNMPServiceException(12345).getMessage());
    }

    @Test
    public void commonRangeMeetsNoLayersRange() {
        assertEquals(1, RNCCommonErrorCode.getStartNumber());
        assertEquals(true, RNCCommonErrorCode.getEndNumber() < SnmpProtocolErrorCode.TOO_BIG);
    }
}
