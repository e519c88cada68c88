package jp.co.velralio.xgp.rncj.protocol.snmp;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpType;

/**
 * A parameter class for SnmpWrapper.set(SnmpProtocolOption, SnmpSetParameter).
 */
public class SnmpSetParameter {
    
    /**
     * All three fields are final and there are no setters, so a parameter cannot change after
     * construction.
     */
    private final String oid;
    private final Object oidValue;
    private final SnmpType oidValueType;
    private static RNCLogger logger;
    
    
    static {
        logger = RNCLoggerFactory.getLogger(SnmpSetParameter.class, "rncj_snmp_core.protocol");
    }
    
    /**
     * Creates an instance of SnmpSetParameter.
     * 
     * @param oid the object id
     * @param oidValue the value of the object id
     * @param oidValueType the type of raw value
     * @exception NullPointerException when oid or oidValueType is null.
     */
    public SnmpSetParameter(String oid, Object oidValue, SnmpType oidValueType) throws NullPointerException {
        
        if(logger.isTraceEnabled()){
            logger.trace("[start] SnmpSetParameter(String, Object, SnmpType)"
                         + ": <oid>=" + oid + ", <oidValue>=" + oidValue + ", " +
                         "<oidValueType>=" + oidValueType);
        }
        
        // oid and oidValueType are required. oidValue is not checked and may be null.
        if(oid == null){
            String msg = "The oid is null in SnmpSetParameter.";
            logger.warn(msg);
            
            // The end trace is logged before each throw, so the start/end trace pairs stay
            // balanced on failure.
            logger.trace("[end] SnmpSetParameter(String, Object, SnmpType)");
            throw new NullPointerException(msg);
        }
        
        if(oidValueType == null){
           String msg = "The oidValueType is null in SnmpSetParameter.";
           logger.warn(msg);
           
           logger.trace("[end] SnmpSetParameter(String, Object, SnmpType)");
           throw new NullPointerException(msg);
        }
        
        // Fields are assigned only after both checks pass. A failed construction therefore leaves
        // no partially set instance.
        this.oid = oid;
        this.oidValue = oidValue;
        this.oidValueType = oidValueType;
        
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpSetParameter(String, Object, SnmpType)");
        }
    }

    /**
     * Returns specified oid.
     * 
     * @return the oid
     */
    public String getOid() {
        if(logger.isTraceEnabled()){
            logger.trace("[start]-[end] getOid() ret=" + oid);
        }
        return oid;
    }

    /**
     * Returns value of specified oid.
     * 
     * @return the oid value
     */
    public Object getOidValue() {
        if(logger.isTraceEnabled()){
            logger.trace("[start]-[end] getOidValue() ret=" + oidValue);
        }
        return oidValue;
    }

    /**
     * Returns a type of raw value (SnmpType). 
     * 
     * @return the type of raw value
     */
    public SnmpType getOidValueType() {
        if(logger.isTraceEnabled()){
            logger.trace("[start]-[end] getOidValueType() ret=" + oidValueType);
        }
        return oidValueType;
    }

}
