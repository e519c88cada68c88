package jp.co.velralio.xgp.rncj.network.snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.util.LocalHostUtility;

/**
 * Represents factory object for {@link UtilizedSnmp}.<br>
 * Retrieval the {@link UtilizedSnmp} singleton for invoking a SNMP method,
 * from connection {@link InetAddress}.
 *
 */
public class UtilizedSnmpFactory {
    /**
     * Logger.
     */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
        UtilizedSnmpFactory.class, "rncj_snmp_core");
    /**
     * Map of {@link UtilizedSnmp} registered.<br>
     * Key: {@link InetAddress}: connection address of host<br>
     * Value: {@link UtilizedSnmp}: singleton instance for the address.
     */
    private static Map utilizedSnmps = Collections.synchronizedMap(new HashMap());

    /**
     * Constructor.<br>
     * This is private.
     */
    private UtilizedSnmpFactory() {
        logger.warn("Do not call this.");
    }

    /**
     * Gets the {@link UtilizedSnmp} singleton instance for this host.<br>
     * Use {@link LocalHostUtility} to get the local host address.<br>
     * If the local host cannot be resolved, a new unregistered
     * {@link UtilizedSnmp} is returned.
     *
     * @return the {@link UtilizedSnmp} for the packet of this host
     * @throws SnmpNetworkException of snmp network layer
     */
    public static UtilizedSnmp getUtilizedSnmp()
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getUtilizedSnmp()");
        }
        UtilizedSnmp ret = null;
        try {
            final InetAddress localhostAddress = LocalHostUtility.getLocalHost();
            // Shares the instance registered for the local host address with direct callers of
            // getUtilizedSnmp(InetAddress).
            ret = getUtilizedSnmp(localhostAddress);
        } catch (final UnknownHostException uhe) {
            logger.warn("Failed to get localhost.");
            // This fallback instance is not put into the map. Each failed resolution returns a
            // new, unshared instance.
            ret = new UtilizedSnmp();
        }
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[end] getUtilizedSnmp(): ret=")
                .append(ret)
                .toString());
        }
        return ret;
     }

    /**
     * Gets the {@link UtilizedSnmp} singleton instance for the given address.<br>
     * A new instance is created and registered on the first request
     * for the address.
     *
     * @param  listenAddress the address used in packet of this host
     * @return the {@link UtilizedSnmp} for the packet of this host
     * @throws SnmpNetworkException of snmp network layer
     */
    public static UtilizedSnmp getUtilizedSnmp(final InetAddress listenAddress)
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getUtilizedSnmp(InetAddress)");
        }
        UtilizedSnmp ret = null;
        // Locking on the class makes the containsKey/get/put sequence one step. Without it, two
        // threads asking for a new address could each create and register their own instance. The
        // synchronized map alone only guards single calls.
        synchronized (UtilizedSnmpFactory.class) {
            if (utilizedSnmps.containsKey(listenAddress)) {
                // Use existed one.
                ret = (UtilizedSnmp) utilizedSnmps.get(listenAddress);
            } else {
                // Generate new one.
                ret = new UtilizedSnmp(listenAddress);
                // Entries are never removed, so the map holds one instance per distinct address
                // for the life of the class.
                utilizedSnmps.put(listenAddress, ret);
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer("Added to utilizedSnmps map of the IP: ")
                        .append(listenAddress.getHostAddress())
                        .toString());
                }
                // More than 5 entries only logs a warning. No limit is enforced, and the new
                // instance is still registered and returned.
                if (utilizedSnmps.size() > 5) {
                    logger.warn(new StringBuffer("Many UtilizedSnmp is put into the map: ")
                        .append(utilizedSnmps.size())
                        .toString());
                }
            }
        }
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[end] getUtilizedSnmp(InetAddress): ret=")
                .append(ret)
                .toString());
        }
        return ret;
    }
}
