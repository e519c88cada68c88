package jp.co.velralio.xgp.rncj.common;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.util.SnmpErrorMessageMap;

/**
 * Defines the error codes common to the services.<br>
 * They lie below the codes of the SNMP layers (10001 and up).
 */
public class RNCCommonErrorCode {
    /**
     * Logger.
     */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
        RNCCommonErrorCode.class, "rncj_snmp_core");
    /**
     * Success.
     */
    public static final int SUCCESS;
    /**
     * An unexpected error has occurred.
     */
    public static final int UNEXPECTED;
    /**
     * An unidentified error has occurred.
     */
    public static final int UNIDENTIFIED_ERROR;
    /**
     * The parameter is invalid.
     */
    public static final int INVALID_PARAMETER;
    /**
     * The handle is invalid.
     */
    public static final int INVALID_HANDLE;
    /**
     * The number of handles is over the limit.
     */
    public static final int OVER_HANDLE_LIMIT;
    /**
     * Failed to load the service.
     */
    public static final int SERVICE_LOAD_ERROR;
    /**
     * Found no services.
     */
    public static final int FOUND_NO_SERVICES;
    /**
     * The service is not supported.
     */
    public static final int UNSUPPORTED_SERVICE;
    /**
     * The option is not supported.
     */
    public static final int UNSUPPORTED_OPTION;
    /**
     * The object ID is not supported.
     */
    public static final int UNSUPPORTED_OBJECT_ID;
    /**
     * The format of the object ID is invalid.
     */
    public static final int INVALID_OBJECT_ID_FORMAT;
    /**
     * The property is not supported.
     */
    public static final int UNSUPPORTED_PROPERTY;
    /**
     * Found no suitable result.
     */
    public static final int NO_SUITABLE_RESULT;
    /**
     * Failed to initialize the XML parser.
     */
    public static final int XML_PARSER_INITIALIZATION_ERROR;
    /**
     * Failed to parse the XML.
     */
    public static final int XML_PARSE_FAILED;
    /**
     * The XML description is wrong.
     */
    public static final int WRONG_XML_DESCRIPTION;
    /**
     * The protocol library is not found.
     */
    public static final int PROTOCOL_LIBRARY_NOT_FOUND;
    /**
     * Failed to initialize the protocol.
     */
    public static final int PROTOCOL_INITIALIZATION_ERROR;
    /**
     * A network error has occurred.
     */
    public static final int NETWORK_ERROR;
    /**
     * Failed to invoke the process.
     */
    public static final int PROCESS_INVOCATION_ERROR;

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
        MESSAGE_MAP = new SnmpErrorMessageMap();
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }
        SUCCESS = 0;
        UNEXPECTED = 1;
        UNIDENTIFIED_ERROR = 2;
        INVALID_PARAMETER = 3;
        INVALID_HANDLE = 4;
        OVER_HANDLE_LIMIT = 5;
        SERVICE_LOAD_ERROR = 6;
        FOUND_NO_SERVICES = 7;
        UNSUPPORTED_SERVICE = 8;
        UNSUPPORTED_OPTION = 9;
        UNSUPPORTED_OBJECT_ID = 10;
        INVALID_OBJECT_ID_FORMAT = 11;
        UNSUPPORTED_PROPERTY = 12;
        NO_SUITABLE_RESULT = 13;
        XML_PARSER_INITIALIZATION_ERROR = 14;
        XML_PARSE_FAILED = 15;
        WRONG_XML_DESCRIPTION = 16;
        PROTOCOL_LIBRARY_NOT_FOUND = 17;
        PROTOCOL_INITIALIZATION_ERROR = 18;
        NETWORK_ERROR = 19;
        PROCESS_INVOCATION_ERROR = 20;

        // Common codes occupy 1..9999, both ends inclusive; SUCCESS (0) lies outside the range.
        START_NUMBER = UNEXPECTED;
        END_NUMBER = 9999;

        MESSAGE_MAP.put(SUCCESS, "SUCCESS", "Success.");
        MESSAGE_MAP.put(UNEXPECTED, "UNEXPECTED", "An unexpected error has occurred.");
        MESSAGE_MAP.put(UNIDENTIFIED_ERROR, "UNIDENTIFIED_ERROR", "An unidentified error has occurred.");
        MESSAGE_MAP.put(INVALID_PARAMETER, "INVALID_PARAMETER", "The parameter is invalid.");
        MESSAGE_MAP.put(INVALID_HANDLE, "INVALID_HANDLE", "The handle is invalid.");
        MESSAGE_MAP.put(OVER_HANDLE_LIMIT, "OVER_HANDLE_LIMIT", "The number of handles is over the limit.");
        MESSAGE_MAP.put(SERVICE_LOAD_ERROR, "SERVICE_LOAD_ERROR", "Failed to load the service.");
        MESSAGE_MAP.put(FOUND_NO_SERVICES, "FOUND_NO_SERVICES", "Found no services.");
        MESSAGE_MAP.put(UNSUPPORTED_SERVICE, "UNSUPPORTED_SERVICE", "The service is not supported.");
        MESSAGE_MAP.put(UNSUPPORTED_OPTION, "UNSUPPORTED_OPTION", "The option is not supported.");
        MESSAGE_MAP.put(UNSUPPORTED_OBJECT_ID, "UNSUPPORTED_OBJECT_ID", "The object ID is not supported.");
        MESSAGE_MAP.put(INVALID_OBJECT_ID_FORMAT, "INVALID_OBJECT_ID_FORMAT", "The format of the object ID is invalid.");
        MESSAGE_MAP.put(UNSUPPORTED_PROPERTY, "UNSUPPORTED_PROPERTY", "The property is not supported.");
        MESSAGE_MAP.put(NO_SUITABLE_RESULT, "NO_SUITABLE_RESULT", "Found no suitable result.");
        MESSAGE_MAP.put(XML_PARSER_INITIALIZATION_ERROR, "XML_PARSER_INITIALIZATION_ERROR", "Failed to initialize the XML parser.");
        MESSAGE_MAP.put(XML_PARSE_FAILED, "XML_PARSE_FAILED", "Failed to parse the XML.");
        MESSAGE_MAP.put(WRONG_XML_DESCRIPTION, "WRONG_XML_DESCRIPTION", "The XML description is wrong.");
        MESSAGE_MAP.put(PROTOCOL_LIBRARY_NOT_FOUND, "PROTOCOL_LIBRARY_NOT_FOUND", "The protocol library is not found.");
        MESSAGE_MAP.put(PROTOCOL_INITIALIZATION_ERROR, "PROTOCOL_INITIALIZATION_ERROR", "Failed to initialize the protocol.");
        MESSAGE_MAP.put(NETWORK_ERROR, "NETWORK_ERROR", "A network error has occurred.");
        MESSAGE_MAP.put(PROCESS_INVOCATION_ERROR, "PROCESS_INVOCATION_ERROR", "Failed to invoke the process.");
        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }

    /**
     * Constructor.<br>
     * This is private.
     */
    private RNCCommonErrorCode() {
        logger.warn("Do not call this.");
    }

    /**
     * Returns name of error-code.
     *
     * @param errorCode error code
     * @return error-name of the error code
     */
    public static final String getName(final int errorCode) {
        final String ret = MESSAGE_MAP.getName(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] getName(int): <errorCode>=")
                .append(errorCode)
                .append(" ret=")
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
        final String ret = MESSAGE_MAP.getMessage(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] getMessage(int): <errorCode>=")
                .append(errorCode)
                .append(" ret=")
                .append(ret)
                .toString());
        }
        return ret;
    }

    /**
     * Returns start number of common error code.
     *
     * @return start number of common error code
     */
    public static int getStartNumber() {
        return START_NUMBER;
    }

    /**
     * Returns end number of common error code.
     *
     * @return end number of common error code
     */
    public static int getEndNumber() {
        return END_NUMBER;
    }
}
