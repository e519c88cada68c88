package jp.co.velralio.xgp.rncj.common;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * Utilities of the services: object IDs, OIDs and values.
 */
public final class RNCUtility {

    /** Logger. */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(RNCUtility.class,
        "rncj_snmp_core");

    /** Format of an object ID: a service name and an object name joined by a dot. */
    private static final String OBJECT_ID_FORMAT = "[A-Za-z0-9_]+\\.[A-Za-z0-9_]+";

    /**
     * Constructor.<br>
     * Every member is static, so this class is never instantiated.
     */
    private RNCUtility() {
        logger.warn("Do not call this.");
    }

    /**
     * Returns whether an object ID has the form <code>Service.Object</code>.
     *
     * @param objectID object ID
     * @return true when the format is right
     */
    public static boolean validateFormat(final String objectID) {
        final boolean ret = (objectID != null) && objectID.matches(OBJECT_ID_FORMAT);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] validateFormat(String): <objectID>=")
                .append(objectID).append(" ret=").append(ret).toString());
        }
        return ret;
    }

    /**
     * Splits an object ID into its service name and its object name.
     *
     * @param objectID object ID of the form <code>Service.Object</code>
     * @return {service name, object name}, or null when the format is wrong
     */
    public static String[] splitServiceAndObject(final String objectID) {
        if (!validateFormat(objectID)) {
            return null;
        }
        final int dot = objectID.indexOf('.');
        return new String[] { objectID.substring(0, dot), objectID.substring(dot + 1) };
    }

    /**
     * Returns bytes as upper-case hex pairs, e.g. <code>00:40:AF</code>.
     *
     * @param bytes bytes
     * @param separator character between two pairs
     * @return hex string
     */
    public static String toHexString(final byte[] bytes, final char separator) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0x0F, 16)));
        }
        return sb.toString();
    }

    /**
     * Returns whether an OID lies under another.
     *
     * @param parentOid parent OID, e.g. <code>1.3.6.1.2.1.2.2.1.6</code>
     * @param oid OID, e.g. <code>1.3.6.1.2.1.2.2.1.6.1</code>
     * @return true when oid is a descendant of parentOid
     */
    public static boolean isChildOid(final String parentOid, final String oid) {
        final boolean ret = (parentOid != null) && (oid != null)
            && oid.startsWith(parentOid + ".");
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] isChildOid(String, String): <parentOid>=")
                .append(parentOid).append(", <oid>=").append(oid).append(" ret=").append(ret)
                .toString());
        }
        return ret;
    }

    /**
     * Returns whether a bit of a value is set.
     *
     * @param value value
     * @param bitNumber bit number, 0 for the least significant bit
     * @return true when the bit is set
     */
    public static boolean isBitAsserted(final int value, final int bitNumber) {
        return (0 <= bitNumber) && (bitNumber < 32) && (((value >>> bitNumber) & 1) == 1);
    }
}
