package jp.co.velralio.xgp.rncj;

import java.net.InetAddress;

import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;

/**
 * The stand-in device of stubs/device, as stubs/device/run hands it to the tests.
 */
public final class StandIn {

    private StandIn() {
    }

    public static InetAddress device() throws Exception {
        return address("RNCJ_DEVICE_ADDRESS");
    }

    public static InetAddress broadcast() throws Exception {
        return address("RNCJ_BROADCAST_ADDRESS");
    }

    private static InetAddress address(String name) throws Exception {
        String value = System.getenv(name);
        if (value == null) {
            throw new IllegalStateException(name + " is not set: run the tests through stubs/device/run");
        }
        return InetAddress.getByName(value);
    }

    /** v1/v2c option for the device with the read and write communities of the stand-in. */
    public static SnmpProtocolOption community(SnmpVersion version) throws Exception {
        SnmpProtocolOption option = new SnmpProtocolOption();
        option.setAddress(device());
        option.setVersion(version);
        option.setReadCommunity("public");
        option.setWriteCommunity("private");
        option.setSyncTimeout(1000);
        option.setAsyncTimeout(1000);
        return option;
    }
}
