/*
 * Holds one value returned for an OID: the value as a plain Object, the SnmpType describing it,
 * and an integer identifier. An instance is built with only its OID, and the other three fields
 * are filled in afterwards through setters, so reading them first gives null or -1. Each accessor
 * writes a trace line only when trace logging is on, so no log string is built otherwise.
 * MIBObject collects these instances in a list.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.response;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpType;

/**
 * MIB instance for representing a response of single MIB value
 */
public class MIBInstance {
    /** Logging facility */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
            MIBInstance.class, "rncj_snmp_core.protocol");

    /** OID which discriminates its MIB */
    private String oid;
    
    /** a value of response */
    private Object value;
    /** SnmpType of a response value */
    private SnmpType valueType;
    
    /**
     * Starts at -1 and is changed only by setIdentifier, so a -1 from getIdentifier means the
     * setter was never called or was called with -1.
     */
    private int identifier = -1;
    

    /**
     * Constructor of MIBInstance.
     * 
     * @param oid OID which discriminates its MIB.
     */
    public MIBInstance(String oid) {
        // Only the OID is set here; value and valueType stay null and identifier stays -1.
        this.oid = oid;
    }

    public String getOID() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getOID() ret="+ oid);
        return oid;
    }
    public void setOID(String objectID) {
        if (logger.isTraceEnabled()) logger.trace("[start] setOID(String): <objectID>="+ objectID);
        this.oid = objectID;
        if (logger.isTraceEnabled()) logger.trace("[end] setOID(String)");
    }
    public int getIdentifier() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getIdentifier() ret="+ identifier);
        return identifier;
    }
    public void setIdentifier(int identifier) {
        if (logger.isTraceEnabled()) logger.trace("[start] setIdentifier(int): <identifier>="+ identifier);
        this.identifier = identifier;
        if (logger.isTraceEnabled()) logger.trace("[end] setIdentifier(int)");
    }
    public Object getValue() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getValue() ret="+ value);
        return value;
    }
    /**
     * The value is stored as given, with no check against valueType, so keeping the two consistent
     * is up to the caller.
     */
    public void setValue(Object value) {
        if (logger.isTraceEnabled()) logger.trace("[start] setValue(Object): <value>="+ value);
        this.value = value;
        if (logger.isTraceEnabled()) logger.trace("[end] setValue(Object)");
    }
    public SnmpType getValueType() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getValueType() ret="+ valueType);
        return valueType;
    }
    public void setValueType(SnmpType valueType) {
        if (logger.isTraceEnabled()) logger.trace("[start] setValueType(SnmpType): <valueType>="+ valueType);
        this.valueType = valueType;
        if (logger.isTraceEnabled()) logger.trace("[end] setValueType(SnmpType)");
    }

    /**
     * Lists all four fields and then Object.toString(), which is the class name and hash code, so
     * two instances with equal fields still print differently; a null value or type prints as
     * "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[MIBInstance] ");
        sb.append( "oid: " + oid);
        sb.append(", value: " + value);
        sb.append(", valueType: " + valueType);
        sb.append(", identifier: " + identifier);
        sb.append(", " + super.toString());
        return sb.toString();
    }
}
