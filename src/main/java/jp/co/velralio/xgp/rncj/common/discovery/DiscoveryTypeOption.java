package jp.co.velralio.xgp.rncj.common.discovery;

/**
 * Option of a kind of discovery.
 */
public class DiscoveryTypeOption {

    /** Time in ms after which the discovery is cancelled; 0 or less for never. */
    private final long cancelTime;

    /**
     * Constructor.
     *
     * @param cancelTime time in ms after which the discovery is cancelled; 0 or less for never
     */
    public DiscoveryTypeOption(final long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public String toString() {
        return new StringBuffer("[DiscoveryTypeOption] cancelTime: ").append(cancelTime).toString();
    }
}
