package jp.co.velralio.xgp.rncj.protocol.snmp;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.util.SnmpErrorMessageMap;

/*
 * Error codes of the SNMP wrapper.
 * Each error-model consists of error name, error-code and error message,
 * registered in MESSAGE_MAP. The codes start from 20001.
 */
public final class SnmpWrapperErrorCode {

    /** This oid is malformed. */
    public static final int INVALID_OID = 20001;
    /** IP address has a type that system can not recognize. */
    public static final int INVALID_IP_ADDRESS = 20002;
    /** Failed to initialize. */
    public static final int CANNOT_INITIALIZE = 20003;
    /** Failed to send a request. */
    public static final int CANNOT_SEND = 20004;
    /** Failed to cancel a request. */
    public static final int CANNOT_CANCEL = 20005;
    /** Index out of bound to get MIBObject or MIBInstance. */
    public static final int INDEX_OUT_OF_BOUND = 20006;
    /** Parameter error on set. */
    public static final int SET_PARAMETER_ERROR = 20007;
    /** Unexpected error. */
    public static final int UNEXPECTED_ERROR = 20999;

    /**
     * The range bounds come from the first and last constants. A new code outside 20001 to 20999
     * needs these bounds moved with it.
     */
    private static final int START_NUMBER = INVALID_OID;

    private static final int END_NUMBER = UNEXPECTED_ERROR;

    /** Default constructor is not accepted. */
    private SnmpWrapperErrorCode() {
        // The constructor is private, so only static members are used. The logger is always set by
        // the time this could run, because static initialization finishes before any instance
        // exists.
        logger.warn("Do not call this.");
    }

    /**
     * Static initializers run in textual order. This logger must be assigned before the
     * MESSAGE_MAP block below calls isTraceEnabled; moving that block above this one would make
     * class initialization fail with a NullPointerException.
     */
    private static RNCLogger logger;
    static {
        logger = RNCLoggerFactory.getLogger(SnmpWrapperErrorCode.class, "rncj_snmp_core.protocol");
    }
    

    /**
     * Created before the put block below. Field initializers and static blocks run top to bottom,
     * so the map exists when the puts execute.
     */
    private final static SnmpErrorMessageMap MESSAGE_MAP = new SnmpErrorMessageMap();
    static {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }

               //  *** Error code  Error name                Error Message ***
        MESSAGE_MAP.put(INVALID_OID, "INVALID_OID", "Invalid object ID.");
        // Each entry binds a code to its name and message. The name string matches the constant's
        // identifier, for example 20002 goes to "INVALID_IP_ADDRESS".
        MESSAGE_MAP.put(INVALID_IP_ADDRESS, "INVALID_IP_ADDRESS", "Invalid IP address.");
        MESSAGE_MAP.put(CANNOT_INITIALIZE, "CANNOT_INITIALIZE", "Cannot initialize snmp protocol.");
        MESSAGE_MAP.put(CANNOT_SEND, "CANNOT_SEND", "Cannot send by snmp protocol.");
        MESSAGE_MAP.put(CANNOT_CANCEL, "CANNOT_CANCEL", "Cannot cancel asynchronous request.");
        MESSAGE_MAP.put(INDEX_OUT_OF_BOUND, "INDEX_OUT_OF_BOUND", "Index out of bound to get MIBObject or MIBInstance.");
        MESSAGE_MAP.put(SET_PARAMETER_ERROR, "SET_PARAMETER_ERROR", "Parameter error has occored on set.");
        MESSAGE_MAP.put(UNEXPECTED_ERROR, "UNEXPECTED_ERROR", "Unexpected error has occured.");

        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }

    /**
     * Returns error-name and error-message associated with the error code.
     * @param errorCode key to take error-name and error-message
     * @return error-name and error-message
     */
    public static final String[] getNameAndMessage(int errorCode) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getNameAndMessage(int): <errorCode>=" + errorCode);
        }

        String[] ret = MESSAGE_MAP.getNameAndMessage(errorCode);

        if (logger.isTraceEnabled()) {
            // Concatenating a String[] prints the array's type and identity hash, not its
            // elements.
            logger.trace("[end] getNameAndMessage(int): ret=" + ret);
        }
        return ret;
    }

    /**
     * Returns error-name associated with the error code.
     * @param errorCode key to take error-name
     * @return error-name
     */
    public static final String getName(int errorCode) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getName(int): <errorCode>=" + errorCode);
        }

        String ret = MESSAGE_MAP.getName(errorCode);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] getName(int): ret=" + ret);
        }
        return ret;
    }

    /**
     * Returns error-message associated with the error code.
     * @param errorCode key to take error-message
     * @return error-message
     */
    public static final String getMessage(int errorCode) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getMessage(int): <errorCode>=" + errorCode);
        }

        String ret = MESSAGE_MAP.getMessage(errorCode);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] getMessage(int): ret=" + ret);
        }
        return ret;
    }

    /**
     * Returns error-code the start number which defined in this class.
     * @return the start number
     */
    public static int getStartNumber() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getStartNumber() ret=" + START_NUMBER);
        }

        return START_NUMBER;
    }

    /**
     * Returns error-code the end number which defined in this class.
     * @return the end number
     */
    public static int getEndNumber() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getEndNumber() ret=" + END_NUMBER);
        }

        // Returns 20999, the upper bound of the range, even though codes 20008 to 20998 have no
        // entries.
        return END_NUMBER;
    }
}
