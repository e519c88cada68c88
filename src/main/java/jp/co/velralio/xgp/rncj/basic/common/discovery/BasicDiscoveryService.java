package jp.co.velralio.xgp.rncj.basic.common.discovery;

import jp.co.velralio.xgp.rncj.common.RNCOption;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryListener;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryTypeOption;

/**
 * Service that discovers devices.
 */
public interface BasicDiscoveryService {

    /**
     * Starts a discovery; the listener receives its events.
     *
     * @param discoveryTypeOption option of the kind of discovery
     * @param objectID object ID of the form Service.Object
     * @param propertyName name of the discovery's property
     * @param discoveryOption option of the discovery
     * @param handle handle of the discovery, handed back in its events
     * @param listener listener of the events
     */
    void startDiscovery(DiscoveryTypeOption discoveryTypeOption, String objectID,
        String propertyName, RNCOption discoveryOption, Object handle, DiscoveryListener listener);

    /**
     * Finishes a discovery.
     *
     * @param handle handle of the discovery
     */
    void finalizeDiscovery(Object handle);
}
