package jp.co.velralio.xgp.rncj.common.discovery;

import java.util.EventListener;

/**
 * Receives the events of a discovery.
 */
public interface DiscoveryListener extends EventListener {

    /**
     * Called for each device found.
     *
     * @param event the device's address and properties
     */
    void onDiscovery(DiscoveryEvent event);

    /**
     * Called once when the discovery has finished.
     *
     * @param event the reason (its error)
     */
    void discoveryFinished(DiscoveryEvent event);
}
