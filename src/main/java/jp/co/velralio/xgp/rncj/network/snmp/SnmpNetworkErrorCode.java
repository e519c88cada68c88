package jp.co.velralio.xgp.rncj.network.snmp;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.util.SnmpErrorMessageMap;

/**
 * Defines error codes of SNMP network layer.<br>
 *
 */
public class SnmpNetworkErrorCode {
    /**
     * Logger.
     */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
        SnmpNetworkErrorCode.class, "rncj_snmp_core.network");
    /**
     * Code will be used on successed in network layer.
     */
    public static final int SUCCESS;
    /**
     * No values found for the given OID.
     */
    public static final int NO_MIB_INSTANCES;
    /**
     * OID instance is table.
     */
    public static final int NOT_NON_TABLE;
    /**
     * Cannot initialize the application.
     */
    public static final int CANNOT_INITIALIZE;
    /**
     * Message could not be sent.
     */
    public static final int CANNOT_SEND;
    /**
     * Cannot cancel asynchronous request.
     */
    public static final int CANNOT_CANCEL;
    /**
     * The given requestOid is parameter error.
     */
    public static final int OID_PARAMETER_ERROR;
    /**
     * Out of bound to get MIBObject or MIBInstance.
     */
    public static final int OUT_OF_BOUND;
    /**
     * The oid is invalid.
     */
    public static final int INVALID_OID;

    /**
     * An error on set parameter has occured.
     */
    public static final int SET_PARAMETER_ERROR;

    /**
     * Start number of error code.
     */
    private static final int START_NUMBER;
    /**
     * End number of error code.
     */
    private static final int END_NUMBER;

    private static final SnmpErrorMessageMap MESSAGE_MAP;

    static {
        // The map must exist before the puts below. The logger is declared above this block, so it
        // is already set when the block traces.
        MESSAGE_MAP = new SnmpErrorMessageMap();
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }
        // SUCCESS is 0 and lies outside the START_NUMBER..END_NUMBER range. SnmpNetworkException
        // tests it separately so that 0 still resolves through this class.
        SUCCESS = 0;
        NO_MIB_INSTANCES = 30001;
        NOT_NON_TABLE = 30002;
        CANNOT_INITIALIZE = 30003;
        CANNOT_SEND = 30004;
        CANNOT_CANCEL = 30005;
        OID_PARAMETER_ERROR = 30006;
        OUT_OF_BOUND = 30007;
        INVALID_OID = 30008;
        SET_PARAMETER_ERROR = 30009;

        // Network layer codes occupy 30001..30999, both ends inclusive. SnmpNetworkException
        // resolves any nonzero code outside this range through SnmpProtocolErrorCode. A new
        // constant must therefore stay inside the range, or it will be looked up as a protocol
        // code.
        START_NUMBER = NO_MIB_INSTANCES;
        END_NUMBER = 30999;

        // Every constant needs an entry here, or getName and getMessage cannot return its
        // registered name and text. The name string matches the constant's field name, and
        // SnmpNetworkException uses that name for its toString text.
        MESSAGE_MAP.put(SUCCESS, "SUCCESS", "Success in network layer.");
        MESSAGE_MAP.put(NO_MIB_INSTANCES, "NO_MIB_INSTANCES", "No values found for the given OID.");
        MESSAGE_MAP.put(NOT_NON_TABLE, "NOT_NON_TABLE", "OID instance is table.");
        MESSAGE_MAP.put(CANNOT_INITIALIZE, "CANNOT_INITIALIZE", "Cannot initialize the application.");
        MESSAGE_MAP.put(CANNOT_SEND, "CANNOT_SEND", "Message could not be sent.");
        MESSAGE_MAP.put(CANNOT_CANCEL, "CANNOT_CANCEL", "Cannot cancel asynchronous request.");
        MESSAGE_MAP.put(OID_PARAMETER_ERROR, "OID_PARAMETER_ERROR", "The given requestOid is parameter error.");
        MESSAGE_MAP.put(OUT_OF_BOUND, "OUT_OF_BOUND", "Out of bound to get MIBObject or MIBInstance.");
        MESSAGE_MAP.put(INVALID_OID, "INVALID_OID", "The oid is invalid.");
        MESSAGE_MAP.put(SET_PARAMETER_ERROR, "SET_PARAMETER_ERROR", "An error on set parameter has occured.");
        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }
    /**
     * Constructor.<br>
     * This is private.
     */
    private SnmpNetworkErrorCode() {
        // Every member is static, so this class is never instantiated.
        logger.warn("Do not call this.");
    }

    /**
     * Returns error-name and error-message of error-code.
     *
     * @param errorCode error code
     * @return error-name and error-message of the error code
     */
    public static final String[] getNameAndMessage(final int errorCode) {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] getNameAndMessage(int): <errorCode>=")
                .append(errorCode)
                .toString());
        }
        final String[] ret = MESSAGE_MAP.getNameAndMessage(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[end] getNameAndMessage(int): ret=")
                .append(ret)
                .toString());
        }
        return ret;
    }

    /**
     * Returns name of error-code.
     *
     * @param errorCode error code
     * @return error-name of the error code
     */
    public static final String getName(final int errorCode) {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] getName(int): <errorCode>=")
                .append(errorCode)
                .toString());
        }
        // Returns the name registered with put, e.g. "CANNOT_SEND" for 30004.
        final String ret = MESSAGE_MAP.getName(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[end] getName(int): ret=")
                .append(ret)
                .toString());
        }
        return ret;
    }

    /**
     * Returns message of error-code.
     *
     * @param errorCode error code
     * @return error-message of the error code
     */
    public static final String getMessage(final int errorCode) {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] getMessage(int): <errorCode>=")
                .append(errorCode)
                .toString());
        }
        final String ret = MESSAGE_MAP.getMessage(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[end] getMessage(int): ret=")
                .append(ret)
                .toString());
        }
        return ret;
    }

    /**
     * Returns start number of network layer error code.
     *
     * @return start number of network layer error code
     */
    public static int getStartNumber() {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] getStartNumber() ret=")
                .append(SnmpNetworkErrorCode.START_NUMBER)
                .toString());
        }
        // This is the inclusive lower bound, equal to NO_MIB_INSTANCES (30001).
        return SnmpNetworkErrorCode.START_NUMBER;
    }

    /**
     * Returns end number of network layer error code.
     *
     * @return end number of network layer error code
     */
    public static int getEndNumber() {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] getEndNumber() ret=")
                .append(SnmpNetworkErrorCode.END_NUMBER)
                .toString());
        }
        // This is the inclusive upper bound (30999). Codes from 30010 to 30999 are inside the
        // range but have no entry.
        return SnmpNetworkErrorCode.END_NUMBER;
    }
}
