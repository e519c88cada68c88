/*
 * Groups the values returned under one OID as an ordered list of MIBInstance entries, plus an
 * optional SnmpProtocolException for that OID. Entries are appended with addMIBInstance and then
 * read or removed by zero-based position. getMIBInstance and removeMIBInstance check the index
 * first and throw SnmpWrapperException with INDEX_OUT_OF_BOUND when it falls outside 0 to size-1.
 * The list is wrapped by Collections.synchronizedList, so each single add, get, remove or size
 * call is synchronized on it. MIBResponse holds a list of these objects.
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
 * A MIB identified by an OID ( object ID ), holding a list of
 * <CODE>MIBInstance</CODE> values and an optional error.
 */
public class MIBObject {
    private final static RNCLogger logger = RNCLoggerFactory.getLogger(
            MIBObject.class, "rncj_snmp_core.protocol");

    private String oid;
    /**
     * Null until setError is called, and kept apart from the instance list, so an object can carry
     * both an error and instances.
     */
    private SnmpProtocolException error;
    /**
     * Raw List of MIBInstance elements in insertion order; it is created once in the constructor
     * and never reassigned, so it is never null.
     */
    private List mibInstanceList;
    
    /**
     * Constructor of MIBObject.
     * 
     * @param oid OID for MIB's unique identification.
     */
    public MIBObject(String oid) {
        if(logger.isTraceEnabled()) {
            logger.trace( "[start] MIBObject(String): <oid>=" +oid);
        }
        // The list is created whatever the OID is; the constructor does not check the OID, so a
        // null OID is accepted.
        this.mibInstanceList = Collections.synchronizedList( new ArrayList() );
        
        this.oid = oid;
        if(logger.isTraceEnabled()) {
            logger.trace( "[end] MIBObject(String)" );
        }
    }

    public String getOID() {
        if (logger.isTraceEnabled()) logger.trace("[start]-[end] getOID() ret="+ oid);
        return oid;
    }
    public void setOID(String objectID) {
        if (logger.isTraceEnabled()) logger.trace("[start] setOID(String): <objectID>="+ objectID);
        this.oid = objectID;
    }
    public SnmpProtocolException getError() {
        return error;
    }
    public void setError(SnmpProtocolException error) {
        if (logger.isTraceEnabled()) logger.trace("[start] setError(SnmpProtocolException): <error>="+ error);
        this.error = error;
        if (logger.isTraceEnabled()) logger.trace("[end] setError(SnmpProtocolException)");
    }
    public void addMIBInstance( MIBInstance mibInstance ) {
        if (logger.isTraceEnabled()) logger.trace("[start] addMIBInstance(MIBInstance): <mibInstance>="+ mibInstance);
        // Appends at the end, so the new entry's index equals the previous size; after three adds
        // the entries sit at indices 0, 1 and 2. A null argument is not rejected here.
        mibInstanceList.add(mibInstance);
        if(logger.isDebugEnabled()) {
            logger.debug("-Added- mibInstanceList.size(): " + mibInstanceList.size() );
        }
        if (logger.isTraceEnabled()) logger.trace("[end] addMIBInstance(MIBInstance)");
    }
    /**
     * 
     * Removes MIB instance from the list.
     * 
     * 
     * @param index  index of the MIB instance.
     * @return MIB instance which is removed from the list.
     * @throws SnmpWrapperException  If index is out of range.
     */
    public MIBInstance removeMIBInstance(int index) throws SnmpWrapperException {
        if (logger.isTraceEnabled()) logger.trace("[start] removeMIBInstance(int): <index>="+ index);
        MIBInstance mibInstance = null;
        // Rejects negatives and anything at or past size; with two entries only 0 and 1 pass, and
        // an empty list rejects every index.
        if( index < 0 || index >= mibInstanceList.size() ) {
            String message = "Cannot remove a MIB instance.";
            logger.warn( message );
            throw new SnmpWrapperException( SnmpWrapperErrorCode.INDEX_OUT_OF_BOUND );
        }
        Object listObject = null;
            {  // begin block
            // Removal shifts later entries down by one, so an entry that was at index 2 is at
            // index 1 afterwards.
            listObject = mibInstanceList.remove(index);
            Class cls = listObject.getClass();
            // The comparison is on the exact runtime class, so an element of a MIBInstance
            // subclass fails it; the method then returns null even though that element has already
            // been removed.
            if( cls == MIBInstance.class ) {
                mibInstance = (MIBInstance)listObject;
            }
            else {
                logger.error("Will not come here.");
            }
        }  // end block
        if (logger.isTraceEnabled()) logger.trace("[end] removeMIBInstance(int): ret="+ mibInstance);
        return mibInstance;
    }
    
    public MIBInstance getMIBInstance(int index) throws SnmpWrapperException {
        if (logger.isTraceEnabled()) logger.trace("[start] getMIBInstance(int): <index>="+ index);
        MIBInstance mibInstance = null;
        // Same range check as removeMIBInstance; reading leaves the list unchanged.
        if( index < 0 || index >= mibInstanceList.size() ) {
            String message = "The given index is out of bound of MIB instance.";
            logger.warn( message );
            throw new SnmpWrapperException( SnmpWrapperErrorCode.INDEX_OUT_OF_BOUND );
        }
        
        Object listObject = null;
            {  // begin block
            listObject = mibInstanceList.get(index);
            Class cls = listObject.getClass();
            // As in removeMIBInstance, only an element whose class is exactly MIBInstance is
            // returned; anything else gives null and an error log line.
            if( cls == MIBInstance.class ) {
                mibInstance = (MIBInstance)listObject;
            }
            else {
                logger.error("Will not come here.");
            }
        }  // end block
        if (logger.isTraceEnabled()) logger.trace("[end] getMIBInstance(int): ret="+ mibInstance);
        return mibInstance;
    }
    
    public MIBInstance[] getMIBInstances() {
        if (logger.isTraceEnabled()) logger.trace("[start] getMIBInstances()");
        // The array length is taken from the list size once and each slot is filled by position; a
        // slot whose element is not exactly a MIBInstance stays null, and an empty list gives a
        // zero-length array rather than null.
        MIBInstance[] mibInstance = new MIBInstance[mibInstanceList.size()];
        for( int i = 0; i < mibInstanceList.size(); i++ ) {
            Class cls = mibInstanceList.get(i).getClass();
            if( cls == MIBInstance.class ) {
                mibInstance[i] = (MIBInstance)mibInstanceList.get(i);
            }
            else {
                logger.error("Will not come here.");
            }
        }
        if (logger.isTraceEnabled()) logger.trace("[end] getMIBInstances(): ret="+ mibInstance);
        return mibInstance;
    }

    public int getMIBInstanceSize() {
        if (logger.isTraceEnabled()) logger.trace("[start] getMIBInstanceSize()");
        // The count covers every stored element, including any that getMIBInstance would return as
        // null.
        int ret = mibInstanceList.size();
        if (logger.isTraceEnabled()) logger.trace("[end] getMIBInstanceSize(): ret="+ ret);
        return ret;
    }
    /**
     * Prints the OID, the error and Object.toString(), then one line per instance with its index,
     * for example "  #  0 " followed by that MIBInstance's own toString().
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[[MIBObject]] ");
        sb.append( "oid: " + oid);
        sb.append( ", error: {" + error + "}, " );
        sb.append( super.toString() );
        for( int i=0; i<mibInstanceList.size(); i++ ) {
            sb.append( "\n  #  " + i +" "+ mibInstanceList.get(i) );
        }
        return sb.toString();
    }
}
