/*
 * Calls UtilizedSnmp's public methods against the device and checks each MIBResponse returned or
 * SnmpNetworkException thrown. Most tests use the shared instance from UtilizedSnmpFactory. Tests
 * that change its settings or listen on their own address create an instance and close it in
 * finally. SNMPv3 tests first read the agent's engine ID with getEngineID, register each user
 * under it with addV3User and remove the user in finally. Two tests talk to another peer: an agent
 * built with SNMP4J on loopback that never moves a walk forward, and the loopback address with no
 * agent.
 */
package jp.co.velralio.xgp.rncj.network.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.xgp.rncj.StandIn;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpSetParameter;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpAuthProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpPrivProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpSecurityLevel;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpType;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.AuthFailureReportListener;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBObject;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseEvent;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseListener;

import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The network layer's public calls against the stand-in device.
 */
public class UtilizedSnmpTest {

    /**
     * Bases without an instance suffix; the layer adds .0 or walks the rows as each call requires.
     */
    private static final String SYS_DESCR = "1.3.6.1.2.1.1.1";
    private static final String SYS_NAME = "1.3.6.1.2.1.1.5";
    private static final String IF_DESCR = "1.3.6.1.2.1.2.2.1.2";
    private static final String IF_TYPE = "1.3.6.1.2.1.2.2.1.3";
    private static final String IF_MTU = "1.3.6.1.2.1.2.2.1.4";
    /**
     * A single writable instance, written by the set test and put back to 7.
     */
    private static final String WRITABLE = "1.3.6.1.4.1.367.3.2.1.1.1.21.0";

    /**
     * String values come back as byte arrays, decoded here as UTF-8.
     */
    private static String text(MIBObject object, int instance) throws Exception {
        return new String((byte[]) object.getMIBInstance(instance).getValue(), "UTF-8");
    }

    /**
     * The device has two interface rows, so a column walk gives exactly the instances .1 and .2.
     */
    private static void assertColumn(String column, MIBObject object) throws Exception {
        assertEquals(2, object.getMIBInstanceSize());
        assertEquals(column + ".1", object.getMIBInstance(0).getOID());
        assertEquals(column + ".2", object.getMIBInstance(1).getOID());
    }

    private static SnmpProtocolOption user(String name, SnmpSecurityLevel level, SnmpAuthProtocol auth,
        String authPassword, SnmpPrivProtocol priv, String privPassword) throws Exception {
        // Starts from the community option, so address, version 3 and both timeouts come from
        // StandIn; only the v3 fields are set here.
        SnmpProtocolOption option = StandIn.community(SnmpVersion.SNMP_V3);
        option.setSecurityName(name);
        option.setSecurityLevel(level);
        option.setAuthProtocol(auth);
        option.setAuthPassword(authPassword);
        option.setPrivProtocol(priv);
        option.setPrivPassword(privPassword);
        option.setContextName("");
        return option;
    }

    @Test
    public void getFamilyWalksColumnsAndReadsScalars() throws Exception {
        UtilizedSnmp snmp = UtilizedSnmpFactory.getUtilizedSnmp();
        // get on a base OID returns its instance; the device's system description starts with
        // "Linux".
        MIBResponse v2 = snmp.get(StandIn.community(SnmpVersion.SNMP_V2), SYS_DESCR);
        assertEquals(SnmpProtocolErrorCode.SUCCESS, v2.getError().getErrorCode());
        assertTrue(text(v2.getMIBObject(0), 0).startsWith("Linux"));
        assertColumn(IF_DESCR, snmp.get(StandIn.community(SnmpVersion.SNMP_V1), IF_DESCR).getMIBObject(0));
        // SINGLE_NEXT_ONLY still walks both columns to their end, one object per OID in the order
        // given.
        MIBResponse silent = snmp.getSilently(StandIn.community(SnmpVersion.SNMP_V2),
            new String[] { IF_DESCR, IF_TYPE }, RetrievalMode.SINGLE_NEXT_ONLY);
        assertColumn(IF_DESCR, silent.getMIBObject(0));
        assertColumn(IF_TYPE, silent.getMIBObject(1));

        // getNonTable answers a scalar base with its .0 instance and refuses a column with
        // NOT_NON_TABLE, thrown rather than put in the response.
        MIBResponse scalar = snmp.getNonTable(StandIn.community(SnmpVersion.SNMP_V2), SYS_NAME);
        assertEquals(SYS_NAME + ".0", scalar.getMIBObject(0).getMIBInstance(0).getOID());
        try {
            snmp.getNonTable(StandIn.community(SnmpVersion.SNMP_V2), IF_DESCR);
            fail("a table column is not a scalar");
        } catch (SnmpNetworkException e) {
            assertEquals(SnmpNetworkErrorCode.NOT_NON_TABLE, e.getErrorCode());
        }

        // getClassically takes the full instance OID and reads the same text as getNonTable.
        MIBResponse classic = snmp.getClassically(StandIn.community(SnmpVersion.SNMP_V2), SYS_NAME + ".0", true);
        assertEquals(text(scalar.getMIBObject(0), 0), text(classic.getMIBObject(0), 0));
        // A missing instance comes back as the response's error instead of being thrown.
        MIBResponse missing = snmp.getClassically(StandIn.community(SnmpVersion.SNMP_V1), SYS_NAME + ".1", true);
        assertEquals(SnmpProtocolErrorCode.NO_SUCH_NAME, missing.getError().getErrorCode());
    }

    @Test
    public void requestsPastMaxVariableBindingsAreSplitAndJoinedInOrder() throws Exception {
        // A new instance, so the binding limit set here does not reach the shared one; close in
        // finally frees it.
        UtilizedSnmp snmp = new UtilizedSnmp();
        try {
            // With a limit of 1 the three columns go out as separate requests, yet the results
            // come back as objects 0, 1 and 2 in the order of columns.
            snmp.setMaxVariableBindings(1);
            String[] columns = { IF_MTU, IF_DESCR, IF_TYPE };
            MIBResponse walked = snmp.get(StandIn.community(SnmpVersion.SNMP_V2), columns, true);
            MIBResponse bulk = snmp.getBulkClassically(StandIn.community(SnmpVersion.SNMP_V2), columns);
            assertEquals(3, walked.getMIBObjectSize());
            assertEquals(3, bulk.getMIBObjectSize());
            for (int i = 0; i < columns.length; i++) {
                assertColumn(columns[i], walked.getMIBObject(i));
                // GETBULK gives at least the first row of each column.
                assertEquals(columns[i] + ".1", bulk.getMIBObject(i).getMIBInstance(0).getOID());
            }
            try {
                // Zero is refused with IllegalArgumentException, and the previous limit of 1
                // stays.
                snmp.setMaxVariableBindings(0);
                fail("at least one binding");
            } catch (IllegalArgumentException expected) {
                assertEquals(1, snmp.getMaxVariableBindings());
            }
        } finally {
            snmp.close();
        }
    }

    /**
     * A walk that never ended would hang; the timeout fails the test after 10 s instead.
     */
    @Test(timeout = 10000)
    public void walksEndOnNoOidsAndOnAnAgentThatRepeatsItself() throws Exception {
        UtilizedSnmp snmp = UtilizedSnmpFactory.getUtilizedSnmp();
        // No OIDs: nothing to send, for GETBULK-first as for the other modes.
        assertNull(snmp.get(StandIn.community(SnmpVersion.SNMP_V2), new String[0], true));
        // An empty OID array sends nothing and returns null rather than throwing.
        assertNull(snmp.getSilently(StandIn.community(SnmpVersion.SNMP_V2), new String[0],
            RetrievalMode.MULTI_NEXT_ONLY));

        // An agent on loopback that answers every GETNEXT with the instance .0 under what was asked,
        // so the second step of a walk gets back the instance it was asked from.
        Snmp agent = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), 161)));
        // The agent answers whatever arrives: 1.3.6.1.2.1.1.5 gets 1.3.6.1.2.1.1.5.0, and asked
        // from there it returns 1.3.6.1.2.1.1.5.0 again, so a walk makes no progress.
        agent.addCommandResponder(new CommandResponder() {
            public void processPdu(CommandResponderEvent event) {
                // The clone keeps the request's bindings and request id, which the reply has to
                // carry.
                PDU response = (PDU) event.getPDU().clone();
                response.setType(PDU.RESPONSE);
                VariableBinding binding = response.get(0);
                OID oid = new OID(binding.getOid());
                // An OID that already ends in 0 goes back unchanged, which is what makes the
                // second step repeat.
                if (oid.last() != 0) {
                    oid.append(0);
                }
                binding.setOid(oid);
                binding.setVariable(new Integer32(1));
                try {
                    event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                        event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                        event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
                } catch (Exception e) {
                    // processPdu cannot throw checked exceptions, so a failure to send the reply
                    // is wrapped.
                    throw new IllegalStateException(e);
                }
            }
        });
        agent.listen();
        try {
            SnmpProtocolOption option = StandIn.community(SnmpVersion.SNMP_V1);
            // Only the address changes from the community option, so the request reaches this
            // agent and not the device.
            option.setAddress(InetAddress.getLoopbackAddress());
            // When the walk makes no progress, the layer throws OID_PARAMETER_ERROR instead of
            // asking again.
            snmp.get(option, new String[] { SYS_NAME }, false);
            fail("the walk does not go forward");
        } catch (SnmpNetworkException e) {
            assertEquals(SnmpNetworkErrorCode.OID_PARAMETER_ERROR, e.getErrorCode());
        } finally {
            // Closing the agent frees the loopback port, which noAgentTimesOut expects to be
            // silent.
            agent.close();
        }
    }

    @Test
    public void getNextSynchronouslyAndAsynchronously() throws Exception {
        UtilizedSnmp snmp = UtilizedSnmpFactory.getUtilizedSnmp();
        // GETNEXT from the base gives its first instance, SYS_NAME.0.
        MIBResponse sync = snmp.getNextClassically(StandIn.community(SnmpVersion.SNMP_V2), SYS_NAME, true);
        assertEquals(SYS_NAME + ".0", sync.getMIBObject(0).getMIBInstance(0).getOID());

        final BlockingQueue events = new ArrayBlockingQueue(4);
        MIBResponseListener listener = new MIBResponseListener() {
            public void onResponse(MIBResponseEvent event) {
                events.add(event);
            }
        };
        Object handle = new Object();
        // The asynchronous form returns at once; the result arrives as one event for both OIDs,
        // carrying the handle and the device's address.
        snmp.getNextClassically(StandIn.community(SnmpVersion.SNMP_V2), new String[] { SYS_NAME, IF_DESCR },
            handle, listener);
        MIBResponseEvent event = (MIBResponseEvent) events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertSame(handle, event.getUserHandle());
        assertEquals(StandIn.device(), event.getAddress());
        assertEquals(SYS_NAME + ".0", event.getMIBResponse().getMIBObject(0).getMIBInstance(0).getOID());
        // Each object answers the OID at its index, so IF_DESCR's next is its first row, .1.
        assertEquals(IF_DESCR + ".1", event.getMIBResponse().getMIBObject(1).getMIBInstance(0).getOID());
        // cancel removes the listener once its event has arrived.
        snmp.cancel(listener);
    }

    @Test
    public void getBulkTakesMaxRepetitions() throws Exception {
        SnmpProtocolOption option = StandIn.community(SnmpVersion.SNMP_V2);
        // Three repetitions over a column of two rows run past its end: the instances are
        // IF_DESCR.1, IF_DESCR.2, then IF_TYPE.1 from the next column.
        option.setMaxRepetitions(3);
        MIBResponse bulk = UtilizedSnmpFactory.getUtilizedSnmp().getBulkClassically(option, new String[] { IF_DESCR });
        MIBObject object = bulk.getMIBObject(0);
        assertEquals(3, object.getMIBInstanceSize());
        assertEquals(IF_TYPE + ".1", object.getMIBInstance(2).getOID());
    }

    @Test
    public void setWritesAndReportsTheAgentsErrors() throws Exception {
        UtilizedSnmp snmp = UtilizedSnmpFactory.getUtilizedSnmp();
        SnmpProtocolOption option = StandIn.community(SnmpVersion.SNMP_V2);
        // Writes 42 and reads it back; the finally block writes 7 back so the device keeps its
        // value whether or not the read matches.
        MIBResponse set = snmp.setClassically(option,
            new SnmpSetParameter(WRITABLE, new Integer(42), SnmpType.INTEGER32));
        assertEquals(SnmpProtocolErrorCode.SUCCESS, set.getError().getErrorCode());
        try {
            MIBResponse read = snmp.getClassically(StandIn.community(SnmpVersion.SNMP_V2), WRITABLE, true);
            assertEquals(new Integer(42), read.getMIBObject(0).getMIBInstance(0).getValue());
        } finally {
            snmp.setClassically(StandIn.community(SnmpVersion.SNMP_V2),
                new SnmpSetParameter(WRITABLE, new Integer(7), SnmpType.INTEGER32));
        }
        // A read-only instance is refused with NO_SUCH_NAME and a value of the wrong type with
        // BAD_VALUE, both in the response rather than thrown.
        MIBResponse readOnly = snmp.setClassically(StandIn.community(SnmpVersion.SNMP_V2),
            new SnmpSetParameter(SYS_DESCR + ".0", "x".getBytes("UTF-8"), SnmpType.OCTETSTRING));
        assertEquals(SnmpProtocolErrorCode.NO_SUCH_NAME, readOnly.getError().getErrorCode());
        MIBResponse wrongType = snmp.setClassically(StandIn.community(SnmpVersion.SNMP_V2),
            new SnmpSetParameter(WRITABLE, "x".getBytes("UTF-8"), SnmpType.OCTETSTRING));
        assertEquals(SnmpProtocolErrorCode.BAD_VALUE, wrongType.getError().getErrorCode());

        // SNMPv3 keeps the agent's own error: no instance can be created under a scalar.
        SnmpProtocolOption user = user("shaaes", SnmpSecurityLevel.AUTH_PRIV, SnmpAuthProtocol.SHA1,
            "shapassword", SnmpPrivProtocol.AES128, "aespassword");
        // The user is registered under the agent's engine ID before the v3 request; removing it in
        // finally leaves the shared instance without it.
        byte[] engineID = snmp.getEngineID(user);
        snmp.addV3User(user, engineID);
        try {
            MIBResponse noCreation = snmp.setClassically(user,
                new SnmpSetParameter(SYS_NAME + ".1", "x".getBytes("UTF-8"), SnmpType.OCTETSTRING));
            assertEquals(SnmpProtocolErrorCode.NO_CREATION, noCreation.getError().getErrorCode());
            // The error carries the agent's message as well as the code.
            assertEquals("No such variable can be created", noCreation.getError().getMessage());
        } finally {
            snmp.removeV3User(user, engineID);
        }
    }

    @Test
    public void snmpV3UsersWithEachProtocol() throws Exception {
        UtilizedSnmp snmp = UtilizedSnmpFactory.getUtilizedSnmp();
        SnmpProtocolOption[] users = {
            user("noauth", SnmpSecurityLevel.NOAUTH_NOPRIV, SnmpAuthProtocol.MD5, null, SnmpPrivProtocol.DES, null),
            user("md5user", SnmpSecurityLevel.AUTH_NOPRIV, SnmpAuthProtocol.MD5, "md5password", SnmpPrivProtocol.DES, null),
            user("shauser", SnmpSecurityLevel.AUTH_NOPRIV, SnmpAuthProtocol.SHA1, "shapassword", SnmpPrivProtocol.DES, null),
            user("md5des", SnmpSecurityLevel.AUTH_PRIV, SnmpAuthProtocol.MD5, "md5password", SnmpPrivProtocol.DES, "despassword"),
            user("md5aes", SnmpSecurityLevel.AUTH_PRIV, SnmpAuthProtocol.MD5, "md5password", SnmpPrivProtocol.AES128, "aespassword"),
            user("shades", SnmpSecurityLevel.AUTH_PRIV, SnmpAuthProtocol.SHA1, "shapassword", SnmpPrivProtocol.DES, "despassword"),
            user("shaaes", SnmpSecurityLevel.AUTH_PRIV, SnmpAuthProtocol.SHA1, "shapassword", SnmpPrivProtocol.AES128, "aespassword"),
            user("shaaes192", SnmpSecurityLevel.AUTH_PRIV, SnmpAuthProtocol.SHA1, "shapassword", SnmpPrivProtocol.AES192, "aespassword"),
            user("shaaes256", SnmpSecurityLevel.AUTH_PRIV, SnmpAuthProtocol.SHA1, "shapassword", SnmpPrivProtocol.AES256, "aespassword"),
        };
        // One engine ID, read with the first user, serves all the users, since they all target the
        // same agent.
        byte[] engineID = snmp.getEngineID(users[0]);
        assertNotNull(engineID);
        // Each user is added, used for one read and removed before the next; the assertion message
        // is its security name, so a failure says which user.
        for (int i = 0; i < users.length; i++) {
            snmp.addV3User(users[i], engineID);
            try {
                MIBResponse response = snmp.getClassically(users[i], SYS_NAME + ".0", true);
                assertEquals(users[i].getSecurityName(), SnmpProtocolErrorCode.SUCCESS,
                    response.getError().getErrorCode());
                assertEquals(1, response.getMIBObject(0).getMIBInstanceSize());
            } finally {
                snmp.removeV3User(users[i], engineID);
            }
        }
    }

    @Test
    public void snmpV3FailuresGiveTheirErrors() throws Exception {
        UtilizedSnmp snmp = UtilizedSnmpFactory.getUtilizedSnmp();
        // Both users are registered locally under the agent's engine ID; the agent knows no user
        // of the first name and has the second with another auth password.
        SnmpProtocolOption unknown = user("nosuchuser", SnmpSecurityLevel.NOAUTH_NOPRIV, SnmpAuthProtocol.MD5,
            null, SnmpPrivProtocol.DES, null);
        SnmpProtocolOption wrongPassword = user("shaaes", SnmpSecurityLevel.AUTH_PRIV, SnmpAuthProtocol.SHA1,
            "wrongpassword", SnmpPrivProtocol.AES128, "aespassword");
        byte[] engineID = snmp.getEngineID(unknown);
        snmp.addV3User(unknown, engineID);
        snmp.addV3User(wrongPassword, engineID);
        try {
            assertEquals(SnmpProtocolErrorCode.UNKNOWN_SECURITY_NAME,
                snmp.getClassically(unknown, SYS_NAME + ".0", true).getError().getErrorCode());
            // The agent's wrongDigests report is unauthenticated, and SNMP4J drops it (RFC 3412 7.2.11).
            assertEquals(SnmpProtocolErrorCode.NO_RESPONSE,
                snmp.getClassically(wrongPassword, SYS_NAME + ".0", true).getError().getErrorCode());
        } finally {
            snmp.removeV3User(unknown, engineID);
            snmp.removeV3User(wrongPassword, engineID);
        }
    }

    @Test
    public void noAgentTimesOut() throws Exception {
        SnmpProtocolOption option = StandIn.community(SnmpVersion.SNMP_V2);
        option.setAddress(InetAddress.getLoopbackAddress());
        // 300 keeps the wait short; with no agent, the read gives NO_RESPONSE and getEngineID
        // gives null.
        option.setSyncTimeout(300);
        assertEquals(SnmpProtocolErrorCode.NO_RESPONSE, UtilizedSnmpFactory.getUtilizedSnmp()
            .getClassically(option, SYS_NAME + ".0", true).getError().getErrorCode());
        assertNull(UtilizedSnmpFactory.getUtilizedSnmp().getEngineID(option));
    }

    @Test
    public void authFailureListenerReportsTheAgent() throws Exception {
        // Connecting a UDP socket sends nothing but makes the system pick the local address that
        // routes to the device; that address then goes to the new UtilizedSnmp.
        DatagramSocket probe = new DatagramSocket();
        probe.connect(StandIn.device(), 161);
        InetAddress listenAddress = probe.getLocalAddress();
        probe.close();
        final BlockingQueue reports = new ArrayBlockingQueue(4);
        // An instance of its own, given that local address, the broadcast address, the "noauth"
        // name and a listener that queues each agent address it is told of; it is closed in
        // finally.
        UtilizedSnmp snmp = new UtilizedSnmp(listenAddress, StandIn.broadcast(), "noauth",
            new AuthFailureReportListener() {
                public void onReport(InetAddress address, String communityName) {
                    reports.add(address);
                }
            });
        try {
            SnmpProtocolOption option = user("noauth", SnmpSecurityLevel.NOAUTH_NOPRIV, SnmpAuthProtocol.MD5,
                null, SnmpPrivProtocol.DES, null);
            // The request goes to the broadcast address, and the reply comes from the device.
            option.setAddress(StandIn.broadcast());
            // The agent's report names its own engine, for which the user is unknown here: the
            // reply fails authentication and the listener hears of the agent.
            snmp.getClassically(option, SYS_NAME + ".0", true);
            // Waits up to 2 s for the listener; the address reported must be the device's.
            assertEquals(StandIn.device(), reports.poll(2, TimeUnit.SECONDS));
        } finally {
            snmp.close();
        }
    }
}
