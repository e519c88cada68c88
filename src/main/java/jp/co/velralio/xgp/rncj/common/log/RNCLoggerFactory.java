package jp.co.velralio.xgp.rncj.common.log;

/**
 * Creates the loggers of the library.<br>
 * One java.util.logging logger stands behind each category, so the categories
 * (e.g. "rncj_snmp_core.network") can be configured through java.util.logging.
 */
public final class RNCLoggerFactory {

    /**
     * Constructor.<br>
     * Every member is static, so this class is never instantiated.
     */
    private RNCLoggerFactory() {
    }

    /**
     * Returns the logger of a class in a category.
     *
     * @param clazz class that writes the log
     * @param category category of the log
     * @return logger
     */
    public static RNCLogger getLogger(final Class clazz, final String category) {
        return new RNCLogger(clazz, java.util.logging.Logger.getLogger(category));
    }
}
