package jp.co.velralio.xgp.rncj.common.discovery;

import java.net.InetAddress;

/**
 * Option of a broadcast discovery.
 */
public class BroadcastOption extends DiscoveryTypeOption {

    /** Address that the request is broadcast to. */
    private final InetAddress broadcastAddress;

    /** Time in ms that the request waits for replies. */
    private final long timeout;

    /**
     * Constructor.
     *
     * @param broadcastAddress address that the request is broadcast to
     * @param timeout time in ms that the request waits for replies
     * @param cancelTime time in ms after which the discovery is cancelled; 0 or less for never
     */
    public BroadcastOption(final InetAddress broadcastAddress, final long timeout,
        final long cancelTime) {
        super(cancelTime);
        this.broadcastAddress = broadcastAddress;
        this.timeout = timeout;
    }

    public InetAddress getBroadcastAddress() {
        return broadcastAddress;
    }

    public long getTimeout() {
        return timeout;
    }

    public String toString() {
        return new StringBuffer("[BroadcastOption] broadcastAddress: ").append(broadcastAddress)
            .append(", timeout: ").append(timeout).append(", ").append(super.toString()).toString();
    }
}
