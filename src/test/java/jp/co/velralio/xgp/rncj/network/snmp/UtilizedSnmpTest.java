package jp.co.velralio.xgp.rncj.network.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.co.velralio.xgp.rncj.StandIn;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;

import org.junit.Test;

public class UtilizedSnmpTest {

    private static final String SYS_DESCR = "1.3.6.1.2.1.1.1";

    @Test
    public void getReadsTheAgentsSysDescr() throws Exception {
        MIBResponse response = UtilizedSnmpFactory.getUtilizedSnmp()
            .get(StandIn.community(SnmpVersion.SNMP_V2), SYS_DESCR);
        assertEquals(SnmpProtocolErrorCode.SUCCESS, response.getError().getErrorCode());
        String value = new String((byte[]) response.getMIBObject(0).getMIBInstance(0).getValue(), "UTF-8");
        assertTrue(value, value.startsWith("Linux"));
    }
}
