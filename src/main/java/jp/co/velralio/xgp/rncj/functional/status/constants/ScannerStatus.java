/*
 * A fixed set of scanner status values held as single shared instances. The private constructor
 * lets no others exist, so callers compare them by identity, as the status test does with
 * assertSame. Each instance holds the text given at creation, which toString returns, e.g.
 * "SERVICE_CALL".
 */
package jp.co.velralio.xgp.rncj.functional.status.constants;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * Defines the constants of a scanner's status.<BR>
 */
public class ScannerStatus {

    /** Logger. */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(ScannerStatus.class,
                                                                 "rncj_snmp_core");

    /** NORMAL */
    public static final ScannerStatus NORMAL = new ScannerStatus("NORMAL");
    /** POWERSAVE */
    public static final ScannerStatus POWERSAVE = new ScannerStatus("POWERSAVE");
    /** POWEROFF */
    public static final ScannerStatus POWEROFF = new ScannerStatus("POWEROFF");
    /** NO_RESPONSE */
    public static final ScannerStatus NO_RESPONSE = new ScannerStatus("NO_RESPONSE");
    /** SERVICE_CALL */
    public static final ScannerStatus SERVICE_CALL = new ScannerStatus("SERVICE_CALL");
    /** PAPER_JAM_ADF */
    public static final ScannerStatus PAPER_JAM_ADF = new ScannerStatus("PAPER_JAM_ADF");
    /** COVEROPEN_ADF */
    public static final ScannerStatus COVEROPEN_ADF = new ScannerStatus("COVEROPEN_ADF");
    /** MAINTENANCE */
    public static final ScannerStatus MAINTENANCE = new ScannerStatus("MAINTENANCE");
    /** OTHER_ERROR */
    public static final ScannerStatus OTHER_ERROR = new ScannerStatus("OTHER_ERROR");
    /** APPLICATION_BUSY */
    public static final ScannerStatus APPLICATION_BUSY = new ScannerStatus("APPLICATION_BUSY");
    /** RESOURCE_BUSY */
    public static final ScannerStatus RESOURCE_BUSY = new ScannerStatus("RESOURCE_BUSY");
    /** PAPER_ON_CGLASS */
    public static final ScannerStatus PAPER_ON_CGLASS = new ScannerStatus("PAPER_ON_CGLASS");
    /** ADF_LIFTUP */
    public static final ScannerStatus ADF_LIFTUP = new ScannerStatus("ADF_LIFTUP");
    /** OTHER_WARNING */
    public static final ScannerStatus OTHER_WARNING = new ScannerStatus("OTHER_WARNING");

    /** The status as text. */
    private final String status;

    /**
     * Constructor.<BR>
     *
     * @param status the status as text
     */
    private ScannerStatus(String status) {
        // logger is declared above the constants, so static initialization sets it before the
        // first constructor runs; placed below them it would still be null here and loading the
        // class would fail on this call.
        if (logger.isTraceEnabled()) {
            logger.trace("[start] ScannerStatus(String): <status>=" + status);
        }
        this.status = status;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] ScannerStatus(String)");
        }
    }

    /**
     * Returns the status as text.<BR>
     *
     * @return the status, e.g. NORMAL
     */
    public String toString() {
        return this.status;
    }
}
