/*
 * Reads SNMP flags, a device address and a command from the command line, then does a host's work
 * before calling the services. It asks OptionSNMPService for the device option using a target with
 * no option, prints that option, and builds the real target from it. parseOption consumes the
 * leading flags from a shared argument list, and main then takes the address and the command from
 * its front and picks a branch by command and by how many arguments remain. Acquisition, status
 * and operation results go through print and describe, while discover drives an asynchronous
 * broadcast discovery and waits on a latch for its end.
 */
package jp.co.velralio.xgp.rncj.example;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import jp.co.velralio.xgp.rncj.basic.snmp.acquisition.AcquisitionSNMPService;
import jp.co.velralio.xgp.rncj.basic.snmp.common.SNMPServiceSupport;
import jp.co.velralio.xgp.rncj.basic.snmp.discovery.DiscoverySNMPService;
import jp.co.velralio.xgp.rncj.basic.snmp.operation.OperationSNMPService;
import jp.co.velralio.xgp.rncj.basic.snmp.option.OptionSNMPService;
import jp.co.velralio.xgp.rncj.basic.snmp.status.StatusSNMPService;
import jp.co.velralio.xgp.rncj.common.ManagedObject;
import jp.co.velralio.xgp.rncj.common.ManagedObjectElement;
import jp.co.velralio.xgp.rncj.common.ManagedProperty;
import jp.co.velralio.xgp.rncj.common.RNCOption;
import jp.co.velralio.xgp.rncj.common.RNCUtility;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.discovery.BroadcastOption;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryEvent;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryListener;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPOption;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPv1v2Option;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPv3Option;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpAuthProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpPrivProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpSecurityLevel;

/**
 * Does the host framework's part: builds the SNMP option and the target from the command line,
 * asks the option service for the device option, creates the named service and prints what
 * comes back.
 */
public final class SnmpServiceExample {

    /** Protocol id that the host hands to the services. */
    private static final int USAGE_PROTOCOL = 0;

    /** Keeps the library's log to errors unless a logging config is given; held so that the setting is not collected. */
    private static final Logger LIBRARY_LOG = Logger.getLogger("rncj_snmp_core");

    /**
     * Flags must come before ADDRESS, because parseOption stops at the first argument without a
     * leading dash; for example "-c COMMUNITY -t 2000 HOST acquire Acquisition.Device SysName"
     * leaves "HOST acquire Acquisition.Device SysName" for main.
     */
    private static final String USAGE =
        "usage: SnmpServiceExample [-c COMMUNITY] [-w WRITE_COMMUNITY]\n"
        + "         [-u USER [-l noAuthNoPriv|authNoPriv|authPriv] [-a MD5|SHA1] [-A PASSWORD]\n"
        + "          [-x DES|AES128|AES192|AES256] [-X PASSWORD] [-n CONTEXT]]\n"
        + "         [-t TIMEOUT_MS] [-r RETRIES] ADDRESS COMMAND ...\n"
        + "commands: option\n"
        + "          acquire OBJECT_ID PROPERTY...\n"
        + "          status OBJECT_ID PROPERTY\n"
        + "          operate OBJECT_ID PROPERTY\n"
        + "          discover BROADCAST_ADDRESS TIMEOUT_MS CANCEL_TIME_MS OBJECT_ID PROPERTY";

    private SnmpServiceExample() {
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("java.util.logging.config.file") == null) {
            LIBRARY_LOG.setLevel(Level.SEVERE);
        }
        // A modifiable copy, since parseOption and main both consume arguments from the front with
        // remove(0), which the fixed-size list from Arrays.asList would reject.
        List rest = new ArrayList(Arrays.asList(args));
        SNMPOption option;
        try {
            option = parseOption(rest);
        } catch (RuntimeException e) {
            // An exception without a message prints only the usage text; otherwise its message
            // comes first, e.g. "unknown flag: -z".
            System.err.println(e.getMessage() == null ? USAGE : e.getMessage() + "\n" + USAGE);
            System.exit(2);
            // The return lets the compiler treat option as assigned on every path that goes on,
            // since it cannot know that System.exit does not return.
            return;
        }
        if (rest.size() < 2) {
            System.err.println(USAGE);
            System.exit(2);
        }
        // The address may be a literal or a host name; a name that does not resolve throws
        // UnknownHostException out of main.
        InetAddress address = InetAddress.getByName((String) rest.remove(0));
        String command = (String) rest.remove(0);

        // The first target carries a null device option because that option is what this call
        // finds; every service below gets the second target, built from its result.
        RNCOption deviceOption = new OptionSNMPService(option, new TargetDeviceInfo(address, null))
            .getOption(new RNCOption());
        System.out.println("device option: " + deviceOption);
        TargetDeviceInfo target = new TargetDeviceInfo(address, deviceOption);

        if (command.equals("option")) {
            // The device option above is the whole result.
        } else if (command.equals("acquire") && rest.size() == 2) {
            // Exactly two remaining arguments mean one object id and one property, served by
            // AcquisitionSNMPService; three or more go to the next branch.
            print(new AcquisitionSNMPService(option, target, USAGE_PROTOCOL)
                .getObject((String) rest.get(0), (String) rest.get(1)));
        } else if (command.equals("acquire") && rest.size() > 2) {
            // Removing the object id leaves only property names in rest, which become the array;
            // e.g. "acquire Acquisition.Device SysName IfType" asks for {"SysName", "IfType"} in
            // one call whose results line up by row.
            String objectID = (String) rest.remove(0);
            print(new SNMPServiceSupport("Acquisition", option, USAGE_PROTOCOL)
                .getObject(target, objectID, (String[]) rest.toArray(new String[rest.size()])));
        } else if (command.equals("status") && rest.size() == 2) {
            print(new StatusSNMPService(option, target, USAGE_PROTOCOL)
                .getObject((String) rest.get(0), (String) rest.get(1)));
        } else if (command.equals("operate") && rest.size() == 2) {
            print(new OperationSNMPService(option, target, USAGE_PROTOCOL)
                .operate((String) rest.get(0), (String) rest.get(1), null));
        } else if (command.equals("discover") && rest.size() == 5) {
            // Needs exactly five arguments; a timeout or cancel time that is not a number throws
            // NumberFormatException out of main instead of printing the usage.
            discover(option, InetAddress.getByName((String) rest.get(0)),
                Long.parseLong((String) rest.get(1)), Long.parseLong((String) rest.get(2)),
                (String) rest.get(3), (String) rest.get(4));
        } else {
            // Reached by an unknown command or by a known one with the wrong argument count, e.g.
            // "status Status.Device" with no property.
            System.err.println(USAGE);
            System.exit(2);
        }
        // Every command that gets this far exits with 0, even when the printed result carries an
        // error; only usage problems give 2.
        System.exit(0);
    }

    /**
     * Builds the SNMP option from the leading flags, which it takes off the list.
     */
    private static SNMPOption parseOption(List args) {
        // Both option kinds are filled as flags arrive, and ret starts as the v1/v2c one; a -u
        // anywhere switches the result to the v3 option, so v3 flags without -u have no effect and
        // -c or -w beside -u are dropped.
        SNMPv1v2Option v1v2 = new SNMPv1v2Option();
        SNMPv3Option v3 = new SNMPv3Option();
        SNMPOption ret = v1v2;
        while (!args.isEmpty() && ((String) args.get(0)).startsWith("-")) {
            String flag = (String) args.remove(0);
            // Every flag takes a value; a trailing flag without one makes remove(0) throw
            // IndexOutOfBoundsException, which main reports with the usage.
            String value = (String) args.remove(0);
            if (flag.equals("-c")) {
                v1v2.setReadCommunity(value);
            } else if (flag.equals("-w")) {
                v1v2.setWriteCommunity(value);
            } else if (flag.equals("-u")) {
                v3.setSecurityName(value);
                ret = v3;
            } else if (flag.equals("-l")) {
                // Any level other than the two named ones, a misspelling included, gives
                // NOAUTH_NOPRIV.
                v3.setSecurityLevel(value.equals("authPriv") ? SnmpSecurityLevel.AUTH_PRIV
                    : value.equals("authNoPriv") ? SnmpSecurityLevel.AUTH_NOPRIV
                    : SnmpSecurityLevel.NOAUTH_NOPRIV);
            } else if (flag.equals("-a")) {
                // Only "SHA1" selects SHA1; any other text gives MD5.
                v3.setAuthProtocol(value.equals("SHA1") ? SnmpAuthProtocol.SHA1 : SnmpAuthProtocol.MD5);
            } else if (flag.equals("-A")) {
                v3.setAuthPassword(value);
            } else if (flag.equals("-x")) {
                // A name other than the three AES sizes gives DES.
                v3.setPrivProtocol(value.equals("AES128") ? SnmpPrivProtocol.AES128
                    : value.equals("AES192") ? SnmpPrivProtocol.AES192
                    : value.equals("AES256") ? SnmpPrivProtocol.AES256 : SnmpPrivProtocol.DES);
            } else if (flag.equals("-X")) {
                v3.setPrivPassword(value);
            } else if (flag.equals("-n")) {
                v3.setContextName(value);
            } else if (flag.equals("-t")) {
                // Timeout and retry count go on both options, since which one is returned is only
                // settled after the last flag.
                v1v2.setTimeout(Long.parseLong(value));
                v3.setTimeout(Long.parseLong(value));
            } else if (flag.equals("-r")) {
                v1v2.setRetryCount(Integer.parseInt(value));
                v3.setRetryCount(Integer.parseInt(value));
            } else {
                // main prints this message followed by the usage and exits with 2.
                throw new IllegalArgumentException("unknown flag: " + flag);
            }
        }
        return ret;
    }

    /**
     * Runs a broadcast discovery, printing each event as it arrives, and finalizes it.
     */
    private static void discover(SNMPOption option, InetAddress broadcastAddress, long timeout,
        long cancelTime, String objectID, String propertyName) throws Exception {
        // Counted down by discoveryFinished, which the listener may receive on another thread
        // while this one waits.
        final CountDownLatch finished = new CountDownLatch(1);
        DiscoveryListener listener = new DiscoveryListener() {
            public void onDiscovery(DiscoveryEvent event) {
                // Each found device is printed as its event arrives, before the discovery as a
                // whole ends.
                System.out.println("discovered: " + event.getAddress() + " error: " + event.getError());
                for (int i = 0; i < event.getProperties().length; i++) {
                    System.out.println("  " + describe(event.getProperties()[i]));
                }
            }

            public void discoveryFinished(DiscoveryEvent event) {
                System.out.println("finished: error: " + event.getError());
                finished.countDown();
            }
        };
        DiscoverySNMPService service = new DiscoverySNMPService(option, null, USAGE_PROTOCOL);
        // The same object names this discovery to finalizeDiscovery below and comes back on the
        // finishing event.
        Object handle = new Object();
        service.startDiscovery(new BroadcastOption(broadcastAddress, timeout, cancelTime), objectID,
            propertyName, new RNCOption(), handle, listener);
        // Waits up to the larger of the two times, e.g. timeout 2000 and cancel time 500 wait up
        // to 2000 ms; the wait ends early once discovery finishes.
        finished.await(Math.max(timeout, cancelTime), TimeUnit.MILLISECONDS);
        // finalizeDiscovery is called whether or not the discovery already finished; the second
        // wait gives the finishing event up to timeout more milliseconds and returns at once if it
        // has already come.
        service.finalizeDiscovery(handle);
        finished.await(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Prints the object's error, then each element by index with its properties, one line per
     * property.
     */
    private static void print(ManagedObject object) {
        System.out.println("error: " + object.getError());
        for (int i = 0; i < object.getElementSize(); i++) {
            ManagedObjectElement element = object.getElement(i);
            System.out.println("element #" + i);
            for (int k = 0; k < element.getPropertySize(); k++) {
                System.out.println("  " + describe(element.getProperty(k)));
            }
        }
    }

    private static String describe(ManagedProperty property) {
        Object value = property.getValue();
        if (value instanceof byte[]) {
            // Byte-array values print as colon-separated hex pairs, e.g. {0, 0x40} gives "00:40";
            // other values print through their own toString.
            value = RNCUtility.toHexString((byte[]) value, ':');
        }
        return property.getName() + "[" + property.getIdentifier() + "] = " + value
            + " (" + property.getError() + ")";
    }
}
