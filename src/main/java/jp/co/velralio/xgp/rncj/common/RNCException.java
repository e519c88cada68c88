package jp.co.velralio.xgp.rncj.common;

/**
 * Exception of the services, with an error code.
 */
public class RNCException extends Exception {

    /** Error code. */
    private final int errorCode;

    /**
     * Constructor.
     *
     * @param errorCode error code
     * @param message message
     */
    public RNCException(final int errorCode, final String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Constructor.
     *
     * @param errorCode error code
     * @param message message
     * @param cause cause
     */
    public RNCException(final int errorCode, final String message, final Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code.
     *
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the text of toString.
     *
     * @return the error code and the message
     */
    protected String getToStringMessage() {
        return new StringBuffer().append(errorCode).append(": ").append(getMessage()).toString();
    }

    /**
     * Returns the text of getToStringMessage.
     *
     * @return the text of getToStringMessage
     */
    public String toString() {
        return getToStringMessage();
    }
}
