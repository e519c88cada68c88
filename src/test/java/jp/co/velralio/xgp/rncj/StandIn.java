/*
 * Gives the tests the device and broadcast addresses, read from environment variables, and options
 * that fit the device. It builds a protocol-level SnmpProtocolOption for the network layer and an
 * SNMPv1v2Option or SNMPv3Option for the services. target repeats the host's two steps, so each
 * test's services get the device option that the option service reports. Each call builds a new
 * option object, which a test may change freely.
 */
package jp.co.velralio.xgp.rncj;

import java.net.InetAddress;

import jp.co.velralio.xgp.rncj.basic.snmp.option.OptionSNMPService;
import jp.co.velralio.xgp.rncj.common.RNCOption;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPOption;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPv1v2Option;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPv3Option;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpAuthProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpPrivProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpSecurityLevel;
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
        // Without the variable every test stops here, naming the missing variable, instead of
        // trying some address.
        if (value == null) {
            throw new IllegalStateException(name + " is not set: run the tests through stubs/device/run");
        }
        return InetAddress.getByName(value);
    }

    /** v1/v2c option for the device with the read and write communities of the stand-in. */
    public static SnmpProtocolOption community(SnmpVersion version) throws Exception {
        // The address is looked up on each call; tests that want another host override it
        // afterwards with setAddress.
        SnmpProtocolOption option = new SnmpProtocolOption();
        option.setAddress(device());
        option.setVersion(version);
        option.setReadCommunity("public");
        option.setWriteCommunity("private");
        // Both timeouts get 1000, the same figure as the services' timeout below.
        option.setSyncTimeout(1000);
        option.setAsyncTimeout(1000);
        return option;
    }

    /** The services' option for the stand-in's communities. */
    public static SNMPv1v2Option communityOption() {
        SNMPv1v2Option option = new SNMPv1v2Option();
        option.setReadCommunity("public");
        option.setWriteCommunity("private");
        option.setTimeout(1000);
        return option;
    }

    /** The services' option for the stand-in's SHA1/AES128 authPriv user. */
    public static SNMPv3Option userOption(String authPassword) {
        SNMPv3Option option = new SNMPv3Option();
        option.setSecurityName("shaaes");
        option.setSecurityLevel(SnmpSecurityLevel.AUTH_PRIV);
        option.setAuthProtocol(SnmpAuthProtocol.SHA1);
        // The auth password is a parameter, so a test can pass a wrong one while the rest of the
        // user stays right.
        option.setAuthPassword(authPassword);
        option.setPrivProtocol(SnmpPrivProtocol.AES128);
        option.setPrivPassword("aespassword");
        option.setContextName("");
        option.setTimeout(1000);
        return option;
    }

    /** The target as the host builds it: with the device option that the option service detects. */
    public static TargetDeviceInfo target(SNMPOption option) throws Exception {
        // The first target has a null device option because the option service is what finds it.
        RNCOption deviceOption = new OptionSNMPService(option, new TargetDeviceInfo(device(), null))
            .getOption(new RNCOption());
        return new TargetDeviceInfo(device(), deviceOption);
    }
}
