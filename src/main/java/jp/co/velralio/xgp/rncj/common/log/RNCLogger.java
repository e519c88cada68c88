package jp.co.velralio.xgp.rncj.common.log;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logger of the library.<br>
 * Hands every call on to java.util.logging: trace is FINEST, debug is FINE, info is INFO,
 * warn is WARNING and error is SEVERE.
 */
public class RNCLogger {

    /** Name of the class that writes the log. */
    private final String className;

    /** Logger of the category. */
    private final Logger logger;

    /**
     * Constructor.
     *
     * @param clazz class that writes the log
     * @param logger logger of the category
     */
    RNCLogger(final Class clazz, final Logger logger) {
        this.className = clazz.getName();
        this.logger = logger;
    }

    /**
     * Returns whether trace messages are logged.
     *
     * @return true when trace messages are logged
     */
    public boolean isTraceEnabled() {
        return logger.isLoggable(Level.FINEST);
    }

    /**
     * Returns whether debug messages are logged.
     *
     * @return true when debug messages are logged
     */
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    /**
     * Returns whether info messages are logged.
     *
     * @return true when info messages are logged
     */
    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }

    /**
     * Returns whether the category logs anything at all.
     *
     * @return true unless the category is turned off
     */
    public boolean isLoggingEnabled() {
        return logger.isLoggable(Level.SEVERE);
    }

    public void trace(final Object message) {
        log(Level.FINEST, message, null);
    }

    public void debug(final Object message) {
        log(Level.FINE, message, null);
    }

    public void debug(final Object message, final Throwable t) {
        log(Level.FINE, message, t);
    }

    public void info(final Object message) {
        log(Level.INFO, message, null);
    }

    public void info(final Object message, final Throwable t) {
        log(Level.INFO, message, t);
    }

    public void warn(final Object message) {
        log(Level.WARNING, message, null);
    }

    public void warn(final Object message, final Throwable t) {
        log(Level.WARNING, message, t);
    }

    public void error(final Object message) {
        log(Level.SEVERE, message, null);
    }

    public void error(final Object message, final Throwable t) {
        log(Level.SEVERE, message, t);
    }

    /**
     * Writes one record in the name of the class.
     *
     * @param level level
     * @param message message
     * @param t throwable, or null
     */
    private void log(final Level level, final Object message, final Throwable t) {
        if (!logger.isLoggable(level)) {
            return;
        }
        final LogRecord record = new LogRecord(level, String.valueOf(message));
        record.setSourceClassName(className);
        record.setLoggerName(logger.getName());
        record.setThrown(t);
        logger.log(record);
    }
}
