package jp.co.velralio.xgp.rncj.protocol.snmp.response;

import java.util.EventListener;

/**
 * An interface definition to which an object should refer when it wants to listen GetResponse of the response result.
 */
public interface MIBResponseListener extends EventListener {

    /**
     * Receives GetResponse as the response result.
     * 
     * @param event information of received response result.
     */
    public void onResponse(MIBResponseEvent event);
}
