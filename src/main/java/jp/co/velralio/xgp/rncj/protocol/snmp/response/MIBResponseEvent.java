/*
 * Packages a received MIBResponse for delivery to MIBResponseListener.onResponse, together with an
 * associated address and a user handle. The event is built with only a source, which goes to
 * EventObject; that constructor rejects a null source with IllegalArgumentException. The response,
 * handle and address are set afterwards through setters, so each reads as null until it is set.
 * The user handle is stored and returned as given and is never inspected here.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.response;

import java.net.InetAddress;
import java.util.EventObject;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * Event carrying a received MIB response.
 */
public class MIBResponseEvent extends EventObject {
    /** Logging facility */
    private static final RNCLogger logger = RNCLoggerFactory.getLogger(
            MIBResponseEvent.class, "rncj_snmp_core.protocol");

    /**
     * Null until setMIBResponse is called; getMIBResponse does not create one.
     */
    private MIBResponse mibResponse;
    /** User handle associated with the response */
    private Object userHandle;
    /** Address associated with the response */
    private InetAddress address;

    public MIBResponseEvent(Object source) {
        super(source);
        if (logger.isTraceEnabled()) logger.trace(
                "[start]-[end] MIBResponseEvent(Object): <source>="+ source);
    }
    public MIBResponse getMIBResponse() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getMIBResponse() ret="+ mibResponse);
        return mibResponse;
    }
    public void setMIBResponse(MIBResponse response) {
        if (logger.isTraceEnabled()) logger.trace("[start] setMIBResponse(MIBResponse): <response>="+ response);
        this.mibResponse = response;
        if (logger.isTraceEnabled()) logger.trace("[end] setMIBResponse(MIBResponse)");
    }
    public Object getUserHandle() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getUserHandle() ret="+ userHandle);
        return userHandle;
    }
    /**
     * Any object is accepted, including null, and it is returned unchanged by getUserHandle.
     */
    public void setUserHandle(Object userHandle) {
        if (logger.isTraceEnabled()) logger.trace("[start] setUserHandle(Object): <userHandle>="+ userHandle);
        this.userHandle = userHandle;
        if (logger.isTraceEnabled()) logger.trace("[end] setUserHandle(Object)");
    }
    public InetAddress getAddress() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getAddress() ret="+ address);
        return address;
    }
    public void setAddress( InetAddress address ) {
        if (logger.isTraceEnabled()) logger.trace("[start] setAddress(InetAddress): <address>="+ address);
        this.address = address;
        if (logger.isTraceEnabled()) logger.trace("[end] setAddress(InetAddress)");
    }
    /**
     * Prints the handle and address first, then EventObject.toString(), which names the source,
     * and finally the whole MIBResponse on its own line with its nested objects and instances.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[MIBResponseEvent] ");
        sb.append( "userHandle: "+ userHandle);
        sb.append( ", address: "+ address );
        sb.append( ", "+ super.toString() );
        sb.append("\n mibResponse: "+ mibResponse );
        return sb.toString();
    }
}
