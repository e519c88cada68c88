package jp.co.velralio.xgp.rncj.network.snmp;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolException;

/**
 * Responsible for thrown exception from SNMP network layer.
 *
 */
public class SnmpNetworkException extends Exception {
    /**
     * Appended to the error name in toString for network layer codes. Codes resolved as protocol
     * codes get SnmpProtocolException's postfix instead.
     */
    private static final String POSTFIX = "@SNMP_NETWORK";
    /**
     * Logger.
     */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
        SnmpNetworkException.class, "rncj_snmp_core.network");

    /**
     * SNMP error code.
     */
    private int errorCode;

    /**
     * toString message of the exception.
     */
    private final String toStringMessage;

    /**
     * Constructs a new object with the specified error code.
     *
     * @param errorCode  SNMP network layer error code
     */
    public SnmpNetworkException(final int errorCode) {
        // super must be the first statement, so the default message comes from a static helper,
        // before any field of this object is set.
        super(SnmpNetworkException.getDefaultMessage(errorCode));
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] SnmpNetworkException(int): <errorCode>=")
                .append(errorCode)
                .toString());
        }
        this.errorCode = errorCode;
        // The toString text is fixed at construction from the code alone. It does not reflect the
        // message passed to the other constructors.
        this.toStringMessage = getToStringMessage(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpNetworkException(int)");
        }
    }

    /**
     * Constructs a new object with the specified error code.
     *
     * @param errorCode SNMP error code
     * @param message   an error message about the occurred exception.
     */
    public SnmpNetworkException(final int errorCode, final String message) {
        // The given message replaces the default looked-up message, but toString still shows the
        // error name and postfix.
        super(message);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] SnmpNetworkException(int, String): <errorCode>=")
                .append(errorCode)
                .append(", <message>=")
                .append(message)
                .toString());
        }
        this.errorCode = errorCode;
        this.toStringMessage = getToStringMessage(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpNetworkException(int, String)");
        }
    }

    /**
     * Constructs a new object with the specified error code and cause.
     * @param errorCode SNMP error code
     * @param cause     cause Throwable object that had occurred.
     */
    public SnmpNetworkException(final int errorCode, final Throwable cause) {
        super(SnmpNetworkException.getDefaultMessage(errorCode), cause);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] SnmpNetworkException(int, Throwable): <errorCode>=")
                .append(errorCode)
                .append(", <cause>=")
                .append(cause)
                .toString());
        }
        this.errorCode = errorCode;
        this.toStringMessage = getToStringMessage(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpNetworkException(int, Throwable)");
        }
    }

    /**
     * Constructs a new object with the specified error code and cause.
     * @param errorCode SNMP error code
     * @param message   an error message about the occurred exception.
     * @param cause     cause Throwable object that had occurred.
     */
    public SnmpNetworkException(final int errorCode, final String message, final Throwable cause) {
        super(message, cause);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] SnmpNetworkException(int, String, Throwable): <errorCode>=")
                .append(errorCode)
                .append(", <message>=")
                .append(message)
                .append(", <cause>=")
                .append(cause)
                .toString());
        }
        this.errorCode = errorCode;
        this.toStringMessage = getToStringMessage(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpNetworkException(int, String, Throwable)");
        }
    }

    /**
     * Returns postfix message attached to the end of toString() message.
     *
     * @return postfix message
     */
    public static final String getPostfix() {
        final String ret = POSTFIX;
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] getPostfix() ret=")
                .append(ret).toString());
        }
        return ret;
    }

    /**
     * Returns an error code.
     * @return an error code that the exception has.
     */
    public final int getErrorCode() {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] getErrorCode() ret=")
                .append(errorCode)
                .toString());
        }
        return errorCode;
    }

    /**
     * Returns the error name of this exception followed by its layer postfix.
     *
     * @return the error name and postfix of this exception
     */
    public final String toString() {
        return this.toStringMessage;
    }

    /**
     * Picks the table by code. 0 and 30001..30999 go to SnmpNetworkErrorCode, and all other codes
     * go to SnmpProtocolErrorCode. For example, 30004 gives "Message could not be sent.", while
     * 31000 or 5 is looked up as a protocol code.
     */
    private static final String getDefaultMessage(final int errorCode) {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] getDefaultMessage(int): <errorCode>=")
                .append(errorCode)
                .toString());
        }
        String ret = null;
        if (SnmpNetworkErrorCode.SUCCESS != errorCode
            && ((SnmpNetworkErrorCode.getStartNumber() > errorCode
                || errorCode > SnmpNetworkErrorCode.getEndNumber()))) {
            ret = SnmpProtocolErrorCode.getMessage(errorCode);
        } else {
            ret = SnmpNetworkErrorCode.getMessage(errorCode);
        }
        // A null result makes the exception's message null. This is only logged here, not
        // replaced.
        if (ret == null) {
            logger.warn("Found no default messages.");
        }
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[end] getDefaultMessage(int): ret=")
                .append(ret)
                .toString());
        }
        return ret;
    }

    /**
     * Uses the same range test as getDefaultMessage, so the name and the message always come from
     * the same layer's table.
     */
    private static final String getToStringMessage(final int errorCode) {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] getToStringMessage(int): <errorCode>=")
                .append(errorCode)
                .toString());
        }
        String ret = null;
        if (SnmpNetworkErrorCode.SUCCESS != errorCode
            && ((SnmpNetworkErrorCode.getStartNumber() > errorCode
                || errorCode > SnmpNetworkErrorCode.getEndNumber()))) {

            // String.valueOf turns a null name into the text "null", so an unregistered code still
            // produces a postfixed string.
            ret = new StringBuffer(String.valueOf(SnmpProtocolErrorCode.getName(errorCode)))
                        .append(SnmpProtocolException.getPostfix())
                        .toString();
        } else {
            // For example, 30004 gives "CANNOT_SEND@SNMP_NETWORK".
            ret = new StringBuffer(String.valueOf(SnmpNetworkErrorCode.getName(errorCode)))
                        .append(SnmpNetworkException.POSTFIX)
                        .toString();
        }
        if (ret == null) {
            logger.warn("Found no toString mesages.");
        }
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[end] getToStringMessage(int): ret=")
                .append(ret)
                .toString());
        }
        return ret;
    }
}
