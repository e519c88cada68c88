package jp.co.velralio.xgp.rncj.common.discovery;

import java.net.InetAddress;
import java.util.EventObject;

import jp.co.velralio.xgp.rncj.common.ManagedProperty;
import jp.co.velralio.xgp.rncj.common.RNCException;

/**
 * Event of a discovery: a device found, or the end of the discovery.
 */
public class DiscoveryEvent extends EventObject {

    private final transient Object handle;

    private final int usageProtocol;

    private final transient Object service;

    private final String serviceName;

    private final InetAddress address;

    private final ManagedProperty[] properties;

    private final RNCException error;

    /**
     * Constructor.
     *
     * @param source object that sends the event
     * @param handle handle given to startDiscovery
     * @param usageProtocol protocol that was used
     * @param service service that the host passed in
     * @param serviceName name of the service
     * @param address address of the device found, or null
     * @param properties properties of the device found, or null
     * @param error error
     */
    public DiscoveryEvent(final Object source, final Object handle, final int usageProtocol,
        final Object service, final String serviceName, final InetAddress address,
        final ManagedProperty[] properties, final RNCException error) {
        super(source);
        this.handle = handle;
        this.usageProtocol = usageProtocol;
        this.service = service;
        this.serviceName = serviceName;
        this.address = address;
        this.properties = properties;
        this.error = error;
    }

    public Object getHandle() {
        return handle;
    }

    public int getUsageProtocol() {
        return usageProtocol;
    }

    public Object getService() {
        return service;
    }

    public String getServiceName() {
        return serviceName;
    }

    public InetAddress getAddress() {
        return address;
    }

    public ManagedProperty[] getProperties() {
        return properties;
    }

    public RNCException getError() {
        return error;
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer("[DiscoveryEvent] serviceName: ").append(serviceName)
            .append(", handle: ").append(handle)
            .append(", address: ").append(address)
            .append(", error: ").append(error);
        for (int i = 0; properties != null && i < properties.length; i++) {
            sb.append("\n  #").append(i).append(' ').append(properties[i]);
        }
        return sb.toString();
    }
}
