/*
 * Runs each service job against the device and checks the ManagedObject it returns: its overall
 * error, its elements (one per row), and each property's name, identifier, value and error.
 * Targets come from StandIn.target, so every service sees the device option the option service
 * found, except where a test builds one by hand. The status test changes a device value through
 * the network layer and sets it back in finally. The discovery tests start a broadcast through
 * discover and read its events from an Events listener. Expected values follow the device's data,
 * such as its two interfaces lo and veth1.
 */
package jp.co.velralio.xgp.rncj.basic.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.xgp.rncj.StandIn;
import jp.co.velralio.xgp.rncj.basic.snmp.acquisition.AcquisitionSNMPService;
import jp.co.velralio.xgp.rncj.basic.snmp.common.SNMPServiceSupport;
import jp.co.velralio.xgp.rncj.basic.snmp.discovery.DiscoverySNMPService;
import jp.co.velralio.xgp.rncj.basic.snmp.operation.OperationSNMPService;
import jp.co.velralio.xgp.rncj.basic.snmp.status.StatusSNMPService;
import jp.co.velralio.xgp.rncj.common.ManagedObject;
import jp.co.velralio.xgp.rncj.common.ManagedProperty;
import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.common.RNCOption;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.discovery.BroadcastOption;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryEvent;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryListener;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPOption;
import jp.co.velralio.xgp.rncj.functional.status.constants.ScannerStatus;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmpFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpSetParameter;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpType;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;

import org.junit.Test;

/**
 * Each service job against the stand-in device, joined as the example start joins them.
 */
public class ServiceJobsTest {

    /**
     * The same protocol id that the example hands to the services.
     */
    private static final int USAGE_PROTOCOL = 0;

    /**
     * Picks property number property of element number element, e.g. (object, 1, 0) is the first
     * property of the second row.
     */
    private static ManagedProperty property(ManagedObject object, int element, int property) {
        return object.getElement(element).getProperty(property);
    }

    /**
     * Each call asks the device for its option again, through StandIn.target.
     */
    private static AcquisitionSNMPService acquisition(SNMPOption option) throws Exception {
        return new AcquisitionSNMPService(option, StandIn.target(option), USAGE_PROTOCOL);
    }

    @Test
    public void optionServiceDetectsTheDevice() throws Exception {
        // The keys are those the option service fills; the values are what it detects on the
        // device.
        RNCOption deviceOption = StandIn.target(StandIn.communityOption()).getDeviceOption();
        assertEquals("ricoh", deviceOption.getValue("vender"));
        assertEquals("1.3.6.1.4.1.367.1.1.1", deviceOption.getValue("productID"));
        assertEquals("gw", deviceOption.getValue("nicType"));
    }

    @Test
    public void acquisitionReadsAScalarAndATableColumn() throws Exception {
        AcquisitionSNMPService service = acquisition(StandIn.communityOption());
        ManagedObject scalar = service.getObject("Acquisition.Device", "SysName");
        assertEquals(RNCCommonErrorCode.SUCCESS, scalar.getError().getErrorCode());
        assertEquals(1, scalar.getElementSize());
        assertEquals("SysName", property(scalar, 0, 0).getName());
        // A scalar gives one element whose identifier is "0"; the table rows below are told apart
        // by identifiers "1" and "2".
        assertEquals("0", property(scalar, 0, 0).getIdentifier());
        assertTrue(property(scalar, 0, 0).getValue() instanceof String);

        // The device namespace has lo and veth1: one element per row.
        ManagedObject column = service.getObject("Acquisition.Device", "IfDescr");
        assertEquals(2, column.getElementSize());
        assertEquals("lo", property(column, 0, 0).getValue());
        assertEquals("1", property(column, 0, 0).getIdentifier());
        assertEquals("veth1", property(column, 1, 0).getValue());
        assertEquals("2", property(column, 1, 0).getIdentifier());
    }

    @Test
    public void severalPropertiesAreAlignedByRow() throws Exception {
        SNMPOption option = StandIn.communityOption();
        ManagedObject object = new SNMPServiceSupport("Acquisition", option, USAGE_PROTOCOL)
            .getObject(StandIn.target(option), "Acquisition.Device",
                new String[] { "SysName", "IfType", "Nope" });
        assertEquals(RNCCommonErrorCode.SUCCESS, object.getError().getErrorCode());
        // Two elements because IfType has two rows, more than SysName's one; the object's own
        // error stays SUCCESS even though Nope fails.
        assertEquals(2, object.getElementSize());
        // IfType sits at position 1 in each element, the position of its name in the array passed
        // in.
        assertEquals(new Integer(24), property(object, 0, 1).getValue());
        assertEquals(new Integer(6), property(object, 1, 1).getValue());
        // SysName has one row: the second element holds a placeholder.
        assertEquals("SysName", property(object, 1, 0).getName());
        assertNull(property(object, 1, 0).getValue());
        assertEquals(RNCCommonErrorCode.SUCCESS, property(object, 1, 0).getError().getErrorCode());
        // An unknown property beside good ones fails alone.
        assertEquals(RNCCommonErrorCode.UNSUPPORTED_PROPERTY, property(object, 0, 2).getError().getErrorCode());
    }

    @Test
    public void scannerStatusFollowsTheDevicesBits() throws Exception {
        SNMPOption option = StandIn.communityOption();
        StatusSNMPService service = new StatusSNMPService(option, StandIn.target(option), USAGE_PROTOCOL);
        // assertSame holds because each ScannerStatus value is a single shared instance.
        assertSame(ScannerStatus.NORMAL, property(service.getObject("Status.Device", "ScannerStatus"), 0, 0).getValue());
        // 1 << 6 is 64, setting only bit 6 of the device's summary value; the service then reports
        // SERVICE_CALL.
        setScanStatSummary(1 << 6);
        try {
            assertSame(ScannerStatus.SERVICE_CALL,
                property(service.getObject("Status.Device", "ScannerStatus"), 0, 0).getValue());
        } finally {
            // Writing 0 back in finally leaves later tests with NORMAL even when the assertion
            // fails.
            setScanStatSummary(0);
        }
    }

    private static void setScanStatSummary(int value) throws Exception {
        // The write goes straight through the network layer with a v2c option, past the services.
        UtilizedSnmpFactory.getUtilizedSnmp().setClassically(StandIn.community(SnmpVersion.SNMP_V2),
            new SnmpSetParameter("1.3.6.1.4.1.367.3.2.1.2.2.18.0", new Integer(value), SnmpType.INTEGER32));
    }

    @Test
    public void operationRunsThroughItsController() throws Exception {
        SNMPOption option = StandIn.communityOption();
        ManagedObject object = new OperationSNMPService(option, StandIn.target(option), USAGE_PROTOCOL)
            .operate("Operation.Device", "Counter", null);
        assertEquals(RNCCommonErrorCode.SUCCESS, object.getError().getErrorCode());
        assertEquals(new Integer(7), property(object, 0, 0).getValue());
    }

    @Test
    public void broadcastDiscoveryReportsTheDeviceThenFinishes() throws Exception {
        // Cancel time 2000 against a timeout of 1000 (see discover); the end must come within 5 s,
        // with exactly one device found.
        Events events = discover(2000);
        assertTrue(events.finished.await(5, TimeUnit.SECONDS));
        assertEquals(1, events.found.size());
        DiscoveryEvent found = (DiscoveryEvent) events.found.get(0);
        assertEquals(StandIn.device(), found.getAddress());
        assertEquals("Condition", found.getProperties()[0].getName());
        assertEquals(new Integer(5), found.getProperties()[0].getValue());
        assertEquals(RNCCommonErrorCode.SUCCESS, events.end.getError().getErrorCode());
    }

    @Test
    public void finalizeDiscoveryFinishesAtOnce() throws Exception {
        Events events = discover(0);
        // Right after start, with cancel time 0, the discovery has not ended by itself.
        assertEquals(1, events.finished.getCount());
        // finalizeDiscovery delivers discoveryFinished before it returns, so the count is already
        // 0 on the next line, and the end event carries the handle passed to startDiscovery.
        events.service.finalizeDiscovery(events.handle);
        assertEquals(0, events.finished.getCount());
        assertSame(events.handle, events.end.getHandle());
    }

    @Test
    public void wrongObjectIdsAreRefused() throws Exception {
        AcquisitionSNMPService service = acquisition(StandIn.communityOption());
        // Three ways an object id is refused, each with its own code: no dot is a format error,
        // another service's id gives UNSUPPORTED_SERVICE, and an unknown object in the right
        // service gives UNSUPPORTED_OBJECT_ID.
        assertEquals(RNCCommonErrorCode.INVALID_OBJECT_ID_FORMAT,
            service.getObject("AcquisitionDevice", "SysName").getError().getErrorCode());
        assertEquals(RNCCommonErrorCode.UNSUPPORTED_SERVICE,
            service.getObject("Status.Device", "ScannerStatus").getError().getErrorCode());
        assertEquals(RNCCommonErrorCode.UNSUPPORTED_OBJECT_ID,
            service.getObject("Acquisition.Nothing", "SysName").getError().getErrorCode());
    }

    @Test
    public void dictionaryFallsBackToDefaultAndKeepsPriority() throws Exception {
        SNMPOption option = StandIn.communityOption();
        AcquisitionSNMPService service = acquisition(option);
        // ricoh/gw has its own param (the counter, 7); any other vender falls back to default (5).
        assertEquals(new Integer(7), property(service.getObject("Acquisition.Rules", "Vender"), 0, 0).getValue());
        // A device option holding only vender "other", so no entry of the device's own applies.
        RNCOption other = new RNCOption();
        other.putOption("vender", "other");
        AcquisitionSNMPService otherService = new AcquisitionSNMPService(option,
            new TargetDeviceInfo(StandIn.device(), other), USAGE_PROTOCOL);
        assertEquals(new Integer(5), property(otherService.getObject("Acquisition.Rules", "Vender"), 0, 0).getValue());
        // Priority 0 is tried before priority 1, whatever the order in the file.
        assertEquals(new Integer(5), property(service.getObject("Acquisition.Rules", "Priority"), 0, 0).getValue());
    }

    @Test
    public void snmpV3ServesThroughAService() throws Exception {
        // The v3 user reaches the device from the option alone; nothing in this test registers it
        // with the network layer, as UtilizedSnmpTest has to.
        ManagedObject object = acquisition(StandIn.userOption("shapassword")).getObject("Acquisition.Device", "IfType");
        assertEquals(RNCCommonErrorCode.SUCCESS, object.getError().getErrorCode());
        assertEquals(new Integer(24), property(object, 0, 0).getValue());
    }

    @Test
    public void wrongV3PasswordGetsNoValue() throws Exception {
        SNMPOption option = StandIn.userOption("wrongpassword");
        // The target carries an empty device option instead of one from StandIn.target, so the
        // acquisition is the only request made with the wrong password.
        ManagedObject object = new AcquisitionSNMPService(option,
            new TargetDeviceInfo(StandIn.device(), new RNCOption()), USAGE_PROTOCOL)
            .getObject("Acquisition.Device", "SysName");
        // The agent's wrongDigests report is unauthenticated; SNMP4J drops it (RFC 3412 7.2.11),
        // so the request ends as if unanswered.
        assertEquals(SnmpProtocolErrorCode.NO_RESPONSE, property(object, 0, 0).getError().getErrorCode());
        // No value comes back along with the error.
        assertNull(property(object, 0, 0).getValue());
    }

    @Test
    public void noAgentGivesNoResponse() throws Exception {
        SNMPOption option = StandIn.communityOption();
        // 300 keeps the wait short; nothing answers on the loopback address, so the property ends
        // with NO_RESPONSE.
        option.setTimeout(300);
        ManagedObject object = new AcquisitionSNMPService(option,
            new TargetDeviceInfo(InetAddress.getLoopbackAddress(), new RNCOption()), USAGE_PROTOCOL)
            .getObject("Acquisition.Device", "IfNumber");
        assertEquals(SnmpProtocolErrorCode.NO_RESPONSE, property(object, 0, 0).getError().getErrorCode());
    }

    /**
     * Listener shared by the discovery tests: it keeps every found event and the finishing one,
     * and releases a latch at the end.
     */
    private static final class Events implements DiscoveryListener {
        /**
         * Events may be added from another thread, hence the synchronized list.
         */
        final List found = Collections.synchronizedList(new ArrayList());
        final CountDownLatch finished = new CountDownLatch(1);
        final Object handle = new Object();
        DiscoverySNMPService service;
        DiscoveryEvent end;

        public void onDiscovery(DiscoveryEvent event) {
            found.add(event);
        }

        public void discoveryFinished(DiscoveryEvent event) {
            // end is set before countDown, so a test that passes await also sees end.
            end = event;
            finished.countDown();
        }
    }

    /**
     * Uses a timeout of 1000 ms with the given cancel time, for the "Condition" property of
     * "Discovery.Device"; the service gets a null target, and the broadcast option carries the
     * address instead.
     */
    private static Events discover(long cancelTime) throws Exception {
        Events events = new Events();
        events.service = new DiscoverySNMPService(StandIn.communityOption(), null, USAGE_PROTOCOL);
        events.service.startDiscovery(new BroadcastOption(StandIn.broadcast(), 1000, cancelTime),
            "Discovery.Device", "Condition", new RNCOption(), events.handle, events);
        return events;
    }
}
