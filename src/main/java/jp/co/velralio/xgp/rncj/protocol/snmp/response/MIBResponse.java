/*
 * Represents one response as an ordered list of MIBObject entries, together with an optional
 * response-wide SnmpProtocolException and a SecurityParameter. A new response starts with an empty
 * list and both of those null. The producer appends MIBObjects with addMIBObject and sets the
 * error and security parameter, and consumers read objects by zero-based index or all at once.
 * Index access follows the same rule as MIBObject: indices outside 0 to size-1 throw
 * SnmpWrapperException with INDEX_OUT_OF_BOUND. MIBResponseEvent carries the finished response to
 * listeners.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolException;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapperErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapperException;

/**
 * <CODE>MIBResponse</CODE>  class holds a list of <CODE>MIBObject</CODE>  instances,
 * together with an optional error and security parameter.
 */
public class MIBResponse {
    private static final RNCLogger logger = RNCLoggerFactory.getLogger(
            MIBResponse.class, "rncj_snmp_core.protocol");

    /**
     * Error for the whole response, separate from the per-OID error each MIBObject may hold; null
     * until setError is called.
     */
    private SnmpProtocolException error;
    /**
     * Null until setSecurityParameter is called; this class only stores it and hands it back.
     */
    private SecurityParameter securityParameter;

    /**
     * Raw List of MIBObject in insertion order, wrapped as synchronized in the constructor and
     * never reassigned, so it is never null.
     */
    private List mibObjectList;

    public MIBResponse() {
        if(logger.isTraceEnabled()) {
            logger.trace("[start] MIBResponse()");
        }
        this.mibObjectList = Collections.synchronizedList(new ArrayList());
        if(logger.isTraceEnabled()) {
            logger.trace("[end] MIBResponse()");
        }
    }
    /**
     * Appends without checking for null or a repeated OID, so two MIBObjects with the same OID
     * both stay in the list at separate indices.
     */
    public void addMIBObject( MIBObject mibObject ) {
        if (logger.isTraceEnabled()) logger.trace("[start] addMIBObject(MIBObject): <mibObject>="+ mibObject);
        this.mibObjectList.add(mibObject);
        if(logger.isDebugEnabled()) {
            logger.debug("-Added- mibObjectList.size(): " + this.mibObjectList.size() );
        }
        if (logger.isTraceEnabled()) logger.trace("[end] addMIBObject(MIBObject)");
    }
    /**
     * 
     * Removes the MIB object.
     * 
     * @param index of MIB object
     * @return removed MIB object
     * @throws SnmpWrapperException If bad index value is specified.
     */
    public MIBObject removeMIBObject(int index) throws SnmpWrapperException {
        if (logger.isTraceEnabled()) logger.trace("[start] removeMIBObject(int): <index>="+ index);
        MIBObject mibObject = null;

        // With three objects, indices 0 to 2 pass, while 3 or -1 throw before the list is touched.
        if (index < 0 || index >= mibObjectList.size()) {
            String message = "Cannot remove a MIB object.";
            logger.warn(message);
            throw new SnmpWrapperException(SnmpWrapperErrorCode.INDEX_OUT_OF_BOUND);
        }

        Object listObject = null;
        {// begin block
            // Later objects shift down one index after removal, so removing index 0 twice removes
            // what were the first two objects.
            listObject = mibObjectList.remove(index);
            Class cls = listObject.getClass();

            // Only an element whose class is exactly MIBObject is returned; any other element
            // gives null and an error log line, after it has already been removed.
            if (cls == MIBObject.class) {
                mibObject = (MIBObject) listObject;
            } else {
                logger.error("Will not come here.");
            }
        }// end block

        if (logger.isTraceEnabled()) logger.trace("[end] removeMIBObject(int): ret="+ mibObject);
        return mibObject;
    }
    
    public MIBObject getMIBObject(int index) throws SnmpWrapperException {
        if (logger.isTraceEnabled()) logger.trace("[start] getMIBObject(int): <index>="+ index);
        MIBObject mibObject = null;

        // Same range check as removeMIBObject; reading leaves the list unchanged.
        if (index < 0 || index >= mibObjectList.size()) {
            String message = "The given index is out of bound of MIB object.";
            logger.warn(message);
            throw new SnmpWrapperException(SnmpWrapperErrorCode.INDEX_OUT_OF_BOUND);
        }

        Object listObject = null;
        {// begin block
            listObject = mibObjectList.get(index);
            Class cls = listObject.getClass();

            if (cls == MIBObject.class) {
                mibObject = (MIBObject) listObject;
            } else {
                logger.error("Will not come here.");
            }
        }// end block
        if (logger.isTraceEnabled()) logger.trace("[end] getMIBObject(int): ret="+ mibObject);
        return mibObject;
    }

    public MIBObject[] getMIBObjects() {
        if (logger.isTraceEnabled()) logger.trace("[start] getMIBObjects()");

        // The array length is taken from the list size up front and slots are filled by position,
        // so an empty response yields a zero-length array, never null.
        MIBObject[] mibObject = new MIBObject[mibObjectList.size()];
        for (int i = 0; i < mibObjectList.size(); i++) {
            Class cls = mibObjectList.get(i).getClass();
            if (cls == MIBObject.class) {
                mibObject[i] = (MIBObject) mibObjectList.get(i);
            } else {
                logger.error("Will not come here.");
            }
        }

        if (logger.isTraceEnabled()) logger.trace("[end] getMIBObjects(): ret="+ mibObject);
        return mibObject;
    }
    public int getMIBObjectSize() {
        if (logger.isTraceEnabled()) logger.trace("[start] getMIBObjectSize()");
        // Counts every stored element, including any that getMIBObject would return as null.
        int ret = mibObjectList.size();
        if (logger.isTraceEnabled()) logger.trace("[end] getMIBObjectSize(): ret="+ ret);
        return ret;
    }
    public SnmpProtocolException getError() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getError() ret="+ error);
        return error;
    }
    public void setError(SnmpProtocolException error) {
        if (logger.isTraceEnabled()) logger.trace("[start] setError(SnmpProtocolException): <error>="+ error);
        this.error = error;
        if (logger.isTraceEnabled()) logger.trace("[end] setError(SnmpProtocolException)");
    }
    public SecurityParameter getSecurityParameter() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getSecurityParameter() ret="+ securityParameter);
        return securityParameter;
    }
    public void setSecurityParameter(SecurityParameter securityParameter) {
        if (logger.isTraceEnabled()) logger.trace("[start] setSecurityParameter(SecurityParameter): <securityParameter>="+ securityParameter);
        this.securityParameter = securityParameter;
        if (logger.isTraceEnabled()) logger.trace("[end] setSecurityParameter(SecurityParameter)");
    }
    /**
     * Prints the error, the security parameter and Object.toString(), then one line per MIBObject.
     * Each MIBObject lists its own instances in turn, so the result shows the response, its
     * objects and their instances.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[[[MIBResponse]]] ");
        sb.append( "error: {"+ error +"}, ");
        sb.append( "securityParameter: {"+ securityParameter +"}, ");
        sb.append( super.toString() );
        for( int i=0; i<mibObjectList.size(); i++ ) {
            sb.append( "\n  ## "+ i +" "+ mibObjectList.get(i));
        }
        return sb.toString();
    }
}
