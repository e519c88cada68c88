package jp.co.velralio.xgp.rncj.common;

/**
 * Option of the protocol that a service uses.
 */
public abstract class ProtocolOption {

    /** Name of the protocol's service, e.g. "snmp". */
    private final String serviceName;

    /**
     * Constructor.
     *
     * @param serviceName name of the protocol's service
     */
    protected ProtocolOption(final String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean equals(final Object obj) {
        return (obj instanceof ProtocolOption)
            && String.valueOf(serviceName).equals(String.valueOf(((ProtocolOption) obj).serviceName));
    }

    public int hashCode() {
        return String.valueOf(serviceName).hashCode();
    }

    public String toString() {
        return new StringBuffer("[ProtocolOption] serviceName: ").append(serviceName).toString();
    }
}
