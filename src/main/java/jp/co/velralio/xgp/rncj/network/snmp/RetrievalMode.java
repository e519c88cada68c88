package jp.co.velralio.xgp.rncj.network.snmp;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * Description for retrieval mode.<br>
 * Must be selected the mode when calling retrieval method.
 *
 */
public class RetrievalMode {
    /**
     * The logger must stay declared above the static block: static initializers run in textual
     * order, and the constructor called from the block uses the logger.
     */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
        RetrievalMode.class, "rncj_snmp_core.network");

    /**
     * Try multi-bulk and multi-next.
     */
    public static final RetrievalMode MULTI_BULK_MULTI_NEXT;
    /**
     * Try multi-bulk only.
     */
    public static final RetrievalMode MULTI_BULK_ONLY;
    /**
     * Try multi-next only.
     */
    public static final RetrievalMode MULTI_NEXT_ONLY;
    /**
     * Try single-next only.
     */
    public static final RetrievalMode SINGLE_NEXT_ONLY;

    /**
     * Text of retrieval mode.
     */
    private final String retrievalMode;

    static {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }
        // The constructor is private, so these four are the only instances. equals is not
        // overridden, so two modes are equal only when they are the same instance.
        MULTI_BULK_MULTI_NEXT = new RetrievalMode("MULTI_BULK_MULTI_NEXT");
        MULTI_BULK_ONLY = new RetrievalMode("MULTI_BULK_ONLY");
        MULTI_NEXT_ONLY = new RetrievalMode("MULTI_NEXT_ONLY");
        SINGLE_NEXT_ONLY = new RetrievalMode("SINGLE_NEXT_ONLY");
        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }


    /**
     * Constructs new retrieval mode.<br>
     * This is private
     *
     * @param retrievalMode text for the retrieval mode
     */
    private RetrievalMode(final String retrievalMode) {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] RetrievalMode(String): <name>=")
                .append(retrievalMode)
                .toString());
        }
        this.retrievalMode = retrievalMode;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] RetrievalMode(String)");
        }
    }

    /**
     * Returns retrieval mode.
     *
     * @return retrieval mode
     */
    public String getRetrievalModel() {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] getRetrievalModel() ret=")
                .append(retrievalMode)
                .toString());
        }
        return this.retrievalMode;
    }

    /**
     * Returns text for retrieval mode.
     *
     * @return text for retrieval mode
     */
    public String toString() {
        // Gives the same text as getRetrievalModel().
        return this.retrievalMode;
    }
}
