package jp.co.velralio.xgp.rncj.network.snmp;

import java.net.InetAddress;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.Snmp4jWrapper;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolException;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpSetParameter;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapper;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapperErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapperException;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.AuthFailureReportListener;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBInstance;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBObject;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseListener;

/**
 * This class is the very class to operate SNMP communication. <BR>
 * The main functions are as follows. <BR>
 * <BR>
 * &bull; get, getNext and getBulk <BR>
 * &bull; set <BR>
 * <BR>
 * In addition, this class wraps <CODE>{@link SnmpWrapper}</CODE>
 * implementation in order not to couple its users
 * with the independent third party protocol library. <BR>
 * This class also contains originally added SNMP functions. <BR>
 */
public class UtilizedSnmp {
    /** logger. */
    private static final RNCLogger logger =
    	RNCLoggerFactory.getLogger(UtilizedSnmp.class, "rncj_snmp_core.network");
    
    /** reference to SnmpWrapper. */
    private final SnmpWrapper snmpWrapper;

    /** maxVariableBindings of the whole UtilizedSnmp. The default value is 20. */
    private int maxVariableBindings = 20;

    /** Integer value of GET. */
    private static final int PDU_TYPE_GET = 3001;

    /** Integer value of GETNEXT. */
    private static final int PDU_TYPE_GETNEXT = 3002;

    /** Integer value of GETBULK. */
    private static final int PDU_TYPE_GETBULK = 3003;

    /** Integer value of SET. */
    private static final int PDU_TYPE_SET = 3004;

    /**
     * Constructor.
     * @throws SnmpNetworkException if this object cannot be initialized.
     */
    public UtilizedSnmp() throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] UtilizedSnmp()");
        }

        // NoClassDefFoundError is caught so that classes Snmp4jWrapper needs but cannot load
        // surface as CANNOT_INITIALIZE rather than as an Error.
        try {
            snmpWrapper = new Snmp4jWrapper();
        } catch (SnmpWrapperException swe) {
            logger.error(swe.getMessage(), swe);
            if (logger.isInfoEnabled()) {
            	logger.info("[end] UtilizedSnmp()");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.CANNOT_INITIALIZE, swe);
        } catch (NoClassDefFoundError ncdfError) {
            logger.error(ncdfError.getMessage(), ncdfError);
            if (logger.isInfoEnabled()) {
                logger.info("[end] UtilizedSnmp()");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.CANNOT_INITIALIZE, ncdfError);
        }

        if (logger.isInfoEnabled()) {
        	logger.info("[end] UtilizedSnmp()");
        }
    }

    /** Constructor.
     * @param listenAddress the Internet address of this machine.
     * @throws SnmpNetworkException if this object cannot be initialized.
     */
    public UtilizedSnmp(InetAddress listenAddress)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] UtilizedSnmp(InetAddress): <listenAddress>="
                    + listenAddress);
        }

        // Classes that cannot be loaded are reported as CANNOT_INITIALIZE, as in the no-argument
        // constructor.
        try {
            snmpWrapper = new Snmp4jWrapper(listenAddress);
        } catch (SnmpWrapperException swe) {
            logger.error(swe.getMessage(), swe);
            if (logger.isInfoEnabled()) {
            	logger.info("[end] UtilizedSnmp(InetAddress)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.CANNOT_INITIALIZE, swe);
        } catch (NoClassDefFoundError ncdfError) {
            logger.error(ncdfError.getMessage(), ncdfError);
            if (logger.isInfoEnabled()) {
                logger.info("[end] UtilizedSnmp(InetAddress)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.CANNOT_INITIALIZE, ncdfError);
        }

        if (logger.isInfoEnabled()) {
        	logger.info("[end] UtilizedSnmp(InetAddress)");
        }
    }

    /** Constructor.
     * @param listenAddress the Internet address of this machine.
     * @param broadcastAddress the broadcast address of the device binding
     *                         specified by listenAddress.
     * @param securityName security name (SNMPv3).
     * @param listener the listener for authentication failure reports.
     * @throws SnmpNetworkException if this object cannot be initialized.
     */
    public UtilizedSnmp(InetAddress listenAddress,
                        InetAddress broadcastAddress,
                        String securityName,
                        AuthFailureReportListener listener)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] UtilizedSnmp(InetAddress, InetAddress, " +
                        "String, AuthFailureReportListener): " +
                        "<listenAddress>=" + listenAddress +
                        "<broadcastAddress>=" + broadcastAddress +
                        "<securityName>=" + securityName);
        }

        // Classes that cannot be loaded are reported as CANNOT_INITIALIZE, as in the no-argument
        // constructor.
        try {
            snmpWrapper = new Snmp4jWrapper(listenAddress, broadcastAddress,
                                            securityName, listener);
        } catch (SnmpWrapperException swe) {
            logger.error(swe.getMessage(), swe);
            if (logger.isInfoEnabled()) {
            	logger.info("[end] UtilizedSnmp(InetAddress, InetAddress, " +
            			"String, AuthFailureReportListener)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.CANNOT_INITIALIZE, swe);
        } catch (NoClassDefFoundError ncdfError) {
            logger.error(ncdfError.getMessage(), ncdfError);
            if (logger.isInfoEnabled()) {
                logger.info(
                    "[end] UtilizedSnmp(InetAddress, InetAddress, " +
            		"String, AuthFailureReportListener)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.CANNOT_INITIALIZE, ncdfError);
        }

        if (logger.isInfoEnabled()) {
        	logger.info("[end] UtilizedSnmp(InetAddress, InetAddress, " +
        			"String, AuthFailureReportListener)");
        }
    }

    /** Closes this object. */
    public void close() throws SnmpNetworkException {
        try {
            // A wrapper failure is only logged, so this method does not raise its declared
            // exception.
            snmpWrapper.close();
        } catch (SnmpWrapperException swe) {
            logger.error(swe.getMessage(), swe);
        }
    }

    /**
     * Returns the engine ID of the specified protocol option.
     * @param protocolOption the protocol option of the request.
     * @return engine ID derived from the specified protocol option.
     */
    public byte[] getEngineID(SnmpProtocolOption protocolOption) {
        return snmpWrapper.getEngineID(protocolOption);
    }

    /**
     * Adds an SNMPv3 user for the protocol option.
     * @param protocolOption SNMP option for request.
     * @param engineID the engine ID.
     */
    public void addV3User(SnmpProtocolOption protocolOption, byte[] engineID) {
        snmpWrapper.addV3User(protocolOption, engineID);
    }

    /**
     * Removes the SNMPv3 user for the protocol option.
     * @param protocolOption the protocol option for request.
     * @param engineID the engine ID to be removed.
     */
    public void removeV3User(SnmpProtocolOption protocolOption, byte[] engineID) {
        snmpWrapper.removeV3User(protocolOption, engineID);
    }

    /**
     * Returns the maxVariableBindings value of this object.
     * @return The maxVariableBindings value.
     */
    public int getMaxVariableBindings() {
    	if (logger.isInfoEnabled()) {
    		logger.info("[start]-[end] getMaxVariableBindings() ret=" 
    			+ maxVariableBindings);
    	}
        return maxVariableBindings;
    }

    /**
     * Sets the maxVariableBindings value of this object.
     * @param number The maxVariableBindings value to be set. (>=1)
     * @throws IllegalArgumentException if number is smaller than one.
     */
    public void setMaxVariableBindings(int number) throws IllegalArgumentException {
    	if (logger.isInfoEnabled()) {
    		logger.info("[start]-[end] setMaxVariableBindings(int): <number>=" 
    			+ number);
    	}
        // A rejected value leaves the current setting unchanged. The value is used as the
        // numerator when OIDs are split into GETBULK requests.
        if (number < 1) {
            String message = 
                "The maxVariableBindings must be more or equal than one.";
            logger.warn(message);
            if (logger.isInfoEnabled()) {
                logger.info("[end] setMaxVariableBindings(int)");
            }
        	throw new IllegalArgumentException(message);
        }
        maxVariableBindings = number;

        if (logger.isInfoEnabled()) {
        	logger.info("[end] setMaxVariableBindings(int)");
        }
    }

    /**
     * Gets information from the printer that has specified OID.
     * This method can retrieve the information of table type MIB.
     * GETBULK is tried first; GETNEXT is used if there is no response.
     * @param protocolOption SNMP option for request.
     * @param oid OID.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse get(SnmpProtocolOption protocolOption, String oid)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] get(SnmpProtocolOption, String): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oid>=" + oid);
        }

        // A null OID is rejected before any request is sent or the option's version is changed.
        if (oid == null) {
            String message = "The given oid is null.";
            logger.warn(message);
            if (logger.isInfoEnabled()) {
            	logger.info("[end] get(SnmpProtocolOption, String)");
            }
            throw new SnmpNetworkException(SnmpNetworkErrorCode.INVALID_OID);
        }

        MIBResponse ret = null;

        try {
            // A single OID still goes through GETBULK first and then the GETNEXT fallback. The -1
            // selects this object's maxVariableBindings.
            ret = getWithoutResponseLogging(protocolOption,
                                            new String[] {oid}, 
                                            RetrievalMode.MULTI_BULK_MULTI_NEXT, 
                                            false, -1);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] get(SnmpProtocolOption, String): exception="
                            + sne);
            }
            throw sne;
        }

        logMIBResponse(ret, "get(protocolOption, oid)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] get(SnmpProtocolOption, String): ret=" + ret);
        }
        return ret;
    }

    /**
     * Gets information from the printer that has specified OIDs.
     * This method can retrieve the information of table type MIB.
     * @param protocolOption SNMP option for request.
     * @param oids OIDs.
     * @param multiVBsEnabled 
     *   If this parameter is <CODE>true</CODE>,
     *   this method sends requests containing multiple OIDs
     *   (GETBULK first, GETNEXT if there is no response).
     *   If this parameter is <CODE>false</CODE>, 
     *   this method sends the request for each OID and returns the responses 
     *   in the designated order.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse get(SnmpProtocolOption protocolOption, 
                           String[] oids, 
                           boolean multiVBsEnabled)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] get(SnmpProtocolOption, String[], boolean): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oids>=" + oids + 
                        ", <multiVBsEnabled>=" + multiVBsEnabled);
        }

        // With false, each OID is walked by its own series of GETNEXT requests.
        RetrievalMode retrievalMode = 
            (multiVBsEnabled) ? RetrievalMode.MULTI_BULK_MULTI_NEXT 
                              : RetrievalMode.SINGLE_NEXT_ONLY;

        MIBResponse ret = null;

        try {
            // The caller's option may have its version changed by the retrieval.
            ret = getWithoutResponseLogging(protocolOption, oids, retrievalMode, 
            		                        false, -1);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] get(SnmpProtocolOption, String[], boolean):"
                            + " exception=" + sne);
            }
            throw sne;
        }

        logMIBResponse(ret, "get(protocolOption, oids, multiVBsEnabled)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] get(SnmpProtocolOption, String[], boolean):"
                        + " ret=" + ret);
        }
        return ret;
    }
    
    /**
     * Gets information from the printer that has specified OIDs.
     * This method can retrieve the information of table type MIB.
     * If some OID is one that is not supported in the target machine,
     * the MIB object concerning the OID has the error code 
     * <CODE>SnmpProtocolErrorCode.NO_SUCH_NAME</CODE>.
     * This method sends unlimited GETBULK/GETNEXT requests.
     * @param protocolOption SNMP option for request.
     * @param oids OIDs.
     * @param retrievalMode the retrieval mode, which is a member of
     *                      <code>RetrievalMode</code>.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse getSilently(SnmpProtocolOption protocolOption,
                                   String[]           oids,
                                   RetrievalMode      retrievalMode)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getSilently(SnmpProtocolOption, String[], " +
                        "RetrievalMode): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oids>=" + oids + 
                        ", <retrievalMode>=" + retrievalMode);
        }
        
        MIBResponse ret = null;
        
        try {
            // With silent mode, unsupported OIDs become NO_SUCH_NAME objects instead of an
            // exception. The -1 selects this object's maxVariableBindings.
            ret = getWithoutResponseLogging(protocolOption, oids, retrievalMode, 
                                            true, -1);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] getSilently(SnmpProtocolOption, String[], " +
                            "RetrievalMode): exception=" + sne);
            }
            throw sne;
        }
        
        logMIBResponse(ret, "getSilently(protocolOption, oids, retrievalMode)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] getSilently(SnmpProtocolOption, String[], RetrievalMode): ret="
                        + ret);
        }
        return ret;
    }
    
    /**
     * Gets information from the printer that has specified OIDs.
     * This method can retrieve the information of table type MIB.
     * If some OID is one that is not supported in the target machine,
     * the MIB object concerning the OID has the error code 
     * <CODE>SnmpProtocolErrorCode.NO_SUCH_NAME</CODE>.
     * The given maxVariableBindings and maxRepetitions are used
     * for the GETBULK requests.
     * @param protocolOption SNMP option for request.
     * @param oids OIDs.
     * @param retrievalMode the retrieval mode, which is a member of
     *                      <code>RetrievalMode</code>.
     * @param maxVariableBindings the maximum number of variable bindings.
     * @param maxRepetitions The value for maxRepetitions of this protocol option.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     * @see #getSilently(SnmpProtocolOption, String[], RetrievalMode)
     */
    public MIBResponse getSilently(SnmpProtocolOption protocolOption,
                                   String[]           oids,
                                   RetrievalMode      retrievalMode,
                                   int                maxVariableBindings,
                                   int                maxRepetitions)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getSilently(SnmpProtocolOption, String[], " +
                        "RetrievalMode): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oids>=" + oids + 
                        ", <retrievalMode>=" + retrievalMode +
                        ", <maxVariableBindings>=" + maxVariableBindings +
                        ", <maxRepetitions>=" + maxRepetitions);
        }
        
        // Create newInstance SnmpProtocolOption of protocolOption.
        SnmpProtocolOption protocolOptionMaxRepetitions = (SnmpProtocolOption)protocolOption.clone();
        // Set maxRepetitions to new protocolOption.
        if (maxRepetitions > 0) {
        	// Only a positive value overrides the cloned maxRepetitions. Because this works on the
        	// clone, the caller's option is untouched, including the version changes made later
        	// on.
        	protocolOptionMaxRepetitions.setMaxRepetitions(maxRepetitions);
        }
        
        MIBResponse ret = null;
        
        try {
            // A maxVariableBindings of 0 or less falls back to this object's setting.
            ret = getWithoutResponseLogging(protocolOptionMaxRepetitions, oids, 
            		                        retrievalMode, 
            		                        true, maxVariableBindings);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] getSilently(SnmpProtocolOption, String[], " +
                            "RetrievalMode, int, int): exception=" + sne);
            }
            throw sne;
        }
        
        logMIBResponse(ret, "getSilently(protocolOption, oids, retrievalMode, " +
        		"maxVariableBindings, maxRepetitions)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] getSilently(SnmpProtocolOption, String[], RetrievalMode" +
            		    ", int, int): ret="
                        + ret);
        }
        return ret;
    }

    /**
     * Gets information from the printer that has specified OID.
     * This method can retrieve the information of non table type MIB.
     * If some OID is one that is not supported in the target machine,
     * an exception will be thrown.
     * @param protocolOption SNMP option for request.
     * @param oid OID.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse getNonTable(SnmpProtocolOption protocolOption, String oid)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getNonTable(SnmpProtocolOption, String): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oid>=" + oid);
        }

        // A null OID is rejected before any request is sent.
        if (oid == null) {
            String message = "The given oid is null.";
            logger.warn(message);
            if (logger.isInfoEnabled()) {
            	logger.info("[end] getNonTable(SnmpProtocolOption, String)");
            }
            throw new SnmpNetworkException(SnmpNetworkErrorCode.INVALID_OID);
        }

        MIBResponse ret = null;

        try {
            ret = getNonTableWithoutResponseLogging(protocolOption,
                                                    new String[] {oid}, false);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] getNonTable(SnmpProtocolOption, String): exception="
                            + sne);
            }
            throw sne;
        }

        logMIBResponse(ret, "getNonTable(protocolOption, oid)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] getNonTable(SnmpProtocolOption, String): ret="
                        + ret);
        }
        return ret;
    }

    /**
     * Gets information from the printer that has specified OIDs.
     * This method can retrieve the information of non table type MIB.
     * If some OID is one that is not supported in the target machine,
     * an exception will be thrown.
     * @param protocolOption SNMP option for request.
     * @param oids OIDs.
     * @param multiVBsEnabled 
     *   If this parameter is <CODE>true</CODE>,
     *   this method sends one GETNEXT request for all the OIDs. <BR>
     *   If this parameter is <CODE>false</CODE>, 
     *   this method sends the request for each OID
     *   and returns the responses in the designated order.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse getNonTable(SnmpProtocolOption protocolOption, 
                                   String[] oids,
                                   boolean multiVBsEnabled)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getNonTable(SnmpProtocolOption, String[], boolean): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oids>=" + oids +
                        ", <multiVBsEnabled>=" + multiVBsEnabled);
        }

        MIBResponse ret = null;

        try {
            ret = getNonTableWithoutResponseLogging(protocolOption, oids, 
                                                    multiVBsEnabled);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] getNonTable(SnmpProtocolOption, String[], boolean): exception="
                            + sne);
            }
            throw sne;
        }

        logMIBResponse(ret, "getNonTable(protocolOption, oids, multiVBsEnabled)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] getNonTable(SnmpProtocolOption, String[], boolean): ret="
                        + ret);
        }
        return ret;
    }

    /**
     * Gets information from the printer that has specified OID
     * with a single GET request.
     * @param protocolOption SNMP option for request.
     * @param oid OID.
     * @param retryEnabled only written to the log.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse getClassically(SnmpProtocolOption protocolOption, 
                                      String oid,
                                      boolean retryEnabled)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getClassically(SnmpProtocolOption, String, boolean): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oid>=" + oid +
                        ", <retryEnabled>=" + retryEnabled);
        }

        MIBResponse ret = null;

        try {
            // GET lowers SNMP_V2 to SNMP_V1 on the caller's option. retryEnabled has no effect on
            // the request.
            ret = send(protocolOption, oid, PDU_TYPE_GET);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] getClassically(SnmpProtocolOption, String, boolean): exception="
                            + sne);
            }
            throw sne;
        }

        logMIBResponse(ret, "getClassically(protocolOption, oid, retryEnabled)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] getClassically(SnmpProtocolOption, String, boolean): ret="
                        + ret);
        }
        return ret;
    }

    /**
     * Gets information from the printer that has specified OID
     * with a single GETNEXT request.
     * @param protocolOption SNMP option for request.
     * @param oid OID.
     * @param retryEnabled only written to the log.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse getNextClassically(SnmpProtocolOption protocolOption, 
                                          String oid, 
                                          boolean retryEnabled)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getNextClassically(SnmpProtocolOption," +
            		    " String, boolean): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oid>=" + oid +
                        ", <retryEnabled>=" + retryEnabled);
        }

        MIBResponse ret = null;

        try {
            // GETNEXT lowers SNMP_V2 to SNMP_V1 on the caller's option. retryEnabled has no effect
            // on the request.
            ret = send(protocolOption, oid, PDU_TYPE_GETNEXT);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] getNextClassically(SnmpProtocolOption, String," +
                		    " boolean): exception="
                            + sne);
            }
            throw sne;
        }

        logMIBResponse(ret, "getNextClassically(protocolOption, oid, retryEnabled)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] getNextClassically(SnmpProtocolOption, String, boolean):" +
            		    " ret=" + ret);
        }
        return ret;
    }

    /**
     * Gets information from the printer that has specified OIDs
     * with GETNEXT.
     * @param protocolOption SNMP option for request.
     * @param oids OIDs.
     * @param retryEnabled only written to the log.
     * @param multiVBsEnabled 
     *   If this parameter is <CODE>true</CODE>,
     *   this method sends one request for all the OIDs.
     *   If this parameter is <CODE>false</CODE>, 
     *   this method sends the request for each OID
     *   and returns the responses in the designated order.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse getNextClassically(SnmpProtocolOption protocolOption, 
                                          String[] oids, 
                                          boolean retryEnabled, 
                                          boolean multiVBsEnabled)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getNextClassically(SnmpProtocolOption," +
            		    " String[], boolean, boolean): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oids>=" + oids +
                        ", <retryEnabled>=" + retryEnabled +
                        ", <multiVBsEnabled>=" + multiVBsEnabled);
        }

        MIBResponse ret = null;

        try {
            // With multiVBsEnabled false, a failure on any one OID aborts the whole call.
            ret = send(protocolOption, oids, multiVBsEnabled, PDU_TYPE_GETNEXT);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] getNextClassically(SnmpProtocolOption, String[],"
                		    + " boolean, boolean): exception="
                            + sne);
            }
            throw sne;
        }

        logMIBResponse(ret, 
        		"getNextClassically(protocolOption, oids, retryEnabled, multiVBsEnabled)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] getNextClassically(SnmpProtocolOption, String[], " +
            		"boolean, boolean): ret=" + ret);
        }
        return ret;
    }

    /**
     * Gets information from the printer that has specified OIDs.
     * Unlike other get~~Classically methods, 
     * this method is to get the information in non-blocking mode.
     * The result is delivered to the <CODE>responseListener</CODE>.
     * @param protocolOption SNMP option for request.
     * @param oids OIDs.
     * @param userHandle user object for corresponding this request.
     * @param responseListener the MIB response listener.
     * @throws SnmpNetworkException if fails to send the request.
     */
    public void getNextClassically(SnmpProtocolOption protocolOption, 
                                   String[] oids, 
                                   Object userHandle,
                                   MIBResponseListener responseListener)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getNextClassically(SnmpProtocolOption," +
            		" String[], Object, MIBResponseListener): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oids>=" + oids +
                        ", <userHandle>=" + userHandle +
                        ", <responseListener>=" + responseListener);
        }

        // The version is lowered to SNMPv1 on the caller's option before sending. Results arrive
        // through responseListener, so no response is logged here.
        setSuitableVersion(protocolOption, PDU_TYPE_GETNEXT);
        try {
            snmpWrapper.getNext(protocolOption, oids, userHandle,
                                responseListener);
        } catch (SnmpWrapperException swe) {
            logger.debug(swe.getMessage(), swe);
            try {
                // onSendingError always throws, so a send failure never returns normally.
                onSendingError(swe);
            } catch (SnmpNetworkException sne) {
                if (logger.isInfoEnabled()) {
                    logger.info("[end] getNextClassically(SnmpProtocolOption," +
                    		" String[], Object, MIBResponseListener): exception=" 
                    		+ sne);
                }
                throw sne;
            }
        }

        if (logger.isInfoEnabled()) {
        	logger.info("[end] getNextClassically(SnmpProtocolOption," +
        			" String[], Object, MIBResponseListener)");
        }
    }

    /**
     * Gets information from the printer that has specified OIDs
     * with GETBULK.
     * This method uses the maxVariableBindings of this object
     * to split the OIDs into requests.
     * @param protocolOption SNMP option for request.
     * @param oids OIDs.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse getBulkClassically(SnmpProtocolOption protocolOption,
                                          String[] oids)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getBulkClassically(SnmpProtocolOption, String[]): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oids>=" + oids);
        }

        MIBResponse ret = null;

        try {
            // The current maxVariableBindings is read once, so a concurrent change does not affect
            // this call's splitting.
            ret = getBulkClassicallyWithoutResponseLogging(protocolOption, oids,
                                                           maxVariableBindings);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] getBulkClassically(SnmpProtocolOption, String[]):"
                		+ " exception=" + sne);
            }
            throw sne;
        }

        logMIBResponse(ret, "getBulkClassically(protocolOption, oids)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] getBulkClassically(SnmpProtocolOption, String[]): ret="
                        + ret);
        }
        return ret;
    }

    /**
     * Gets information from the printer that has specified OIDs
     * with GETBULK.
     * @param protocolOption SNMP option for request.
     * @param oids OIDs.
     * @param maxVariableBindings 
     *   the maximum number of variable bindings used to split
     *   the OIDs into requests.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse getBulkClassically(SnmpProtocolOption protocolOption, 
                                          String[] oids, 
                                          int maxVariableBindings)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] getBulkClassically(SnmpProtocolOption, String[], int): " +
                        "<protocolOption>=" + protocolOption +
                        ", <oids>=" + oids +
                        ", <maxVariableBindings>=" + maxVariableBindings);
        }

        MIBResponse ret = null;

        try {
            ret = getBulkClassicallyWithoutResponseLogging(protocolOption, oids,
                                                           maxVariableBindings);
        } catch (SnmpNetworkException sne) {
            if (logger.isInfoEnabled()) {
                logger.info("[end] getBulkClassically(SnmpProtocolOption, String[], int):"
                		+ " exception=" + sne);
            }
            throw sne;
        }

        logMIBResponse(ret, 
        		"getBulkClassically(protocolOption, oids, maxVariableBindings)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] getBulkClassically(SnmpProtocolOption, String[], int):"
            		+ " ret=" + ret);
        }
        return ret;
    }

    /**
     * Sets the values.
     * @param protocolOption SNMP option for request.
     * @param setParameter the SNMP set parameter.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    public MIBResponse setClassically(SnmpProtocolOption protocolOption,
                                      SnmpSetParameter   setParameter)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] setClassically(SnmpProtocolOption," +
            		" SnmpSetParameter): " +
                        "<protocolOption>=" + protocolOption +
                        ", <setParameter>=" + setParameter);
        }

        // SET lowers SNMP_V2 to SNMP_V1 on the caller's option.
        setSuitableVersion(protocolOption, PDU_TYPE_SET);
        MIBResponse ret = null;

        try {
            ret = this.snmpWrapper.set(protocolOption, setParameter);
        } catch (SnmpWrapperException swe) {
            logger.info(swe.getMessage(), swe);
            // Only INVALID_OID and SET_PARAMETER_ERROR keep their meaning; every other wrapper
            // error becomes CANNOT_SEND.
            if (swe.getErrorCode() == SnmpWrapperErrorCode.INVALID_OID) {
                SnmpNetworkException exception = new SnmpNetworkException(
                    SnmpNetworkErrorCode.INVALID_OID, swe.getMessage(), swe);
                if (logger.isInfoEnabled()) {
                    logger.info("[end] setClassically(SnmpProtocolOption," +
                    		" SnmpSetParameter): exception=" + exception);
                }
                throw exception;
            } else if (swe.getErrorCode() ==
                    SnmpWrapperErrorCode.SET_PARAMETER_ERROR) {
                SnmpNetworkException exception = new SnmpNetworkException(
                    SnmpNetworkErrorCode.SET_PARAMETER_ERROR, swe.getMessage(), swe);
                if (logger.isInfoEnabled()) {
                    logger.info("[end] setClassically(SnmpProtocolOption," +
                    		" SnmpSetParameter): exception=" + exception);
                }
                throw exception;
            } else {
                SnmpNetworkException exception = new SnmpNetworkException(
                    SnmpNetworkErrorCode.CANNOT_SEND, swe.getMessage(), swe);
                if (logger.isInfoEnabled()) {
                    logger.info("[end] setClassically(SnmpProtocolOption," +
                    		" SnmpSetParameter): exception=" + exception);
                }
                throw exception;
            }
        }

        logMIBResponse(ret, "setClassically(protocolOption, setParameter)");
        if (logger.isInfoEnabled()) {
            logger.info("[end] setClassically(SnmpProtocolOption," +
            		" SnmpSetParameter): ret=" + ret);
        }
        return ret;
    }

    /**
     * Cancels the request associated with the given
     * <CODE>responseListener</CODE>.
     * @param responseListener the MIB response listener.
     * @throws SnmpNetworkException if fails to cancel.
     */
    public void cancel(MIBResponseListener responseListener)
        throws SnmpNetworkException {
        if (logger.isInfoEnabled()) {
            logger.info("[start] cancel(MIBResponseListener): " +
                        "<responseListener>=" + responseListener);
        }

        try {
            // The wrapper matches the request by the listener object passed here.
            this.snmpWrapper.cancel(responseListener);
        } catch (SnmpWrapperException swe) {
            logger.warn(swe, swe);
            SnmpNetworkException exception = new SnmpNetworkException(
                SnmpNetworkErrorCode.CANNOT_CANCEL, swe);
            if (logger.isInfoEnabled()) {
                logger.info("[end] cancel(MIBResponseListener): exception="
                            + exception);
            }
            throw exception;
        }

        if (logger.isInfoEnabled()) {
        	logger.info("[end] cancel(MIBResponseListener)");
        }
    }

    /**
     * Judges whether the array contains any value of -1.
     * If not, the MIB has reached the end of the table
     * and needs not to execute GETNEXT more.
     * @param endPositions the array to judge.
     * @return <CODE>true</CODE> if no element in the array is -1.
     */
    private static final boolean judgeToEnd(int[] endPositions) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] judgeToEnd(int[]): " +
                         "<endPositions>=" + endPositions);
        }

        // An empty array gives true, so a walk over no OIDs ends at once.
        boolean ret = true;

        for (int i = 0; i < endPositions.length; i++) {
            if (endPositions[i] == -1) {
                ret = false;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] judgeToEnd(int[]): ret=" + ret);
        }
        return ret;
    }

    /**
     * Combines the responses.
     * The first error and the first security parameter found in the
     * responses are used. If none of the responses has an error,
     * a SUCCESS error is set.
     * @param responses the responses.
     * @return the combined response.
     */
    private static final MIBResponse combineMIBResponses(MIBResponse[] responses) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] combineMIBResponses(MIBResponse[]): " +
                         "<responses>=" + responses);
        }

        // The first non-null error wins even when it is SUCCESS, so a failure in a later response
        // does not show at top level. A SUCCESS error is added only when no response had one. An
        // empty array gives SUCCESS with no objects.
        MIBResponse retResponse = new MIBResponse();

        for (int i = 0; i < responses.length; i++) {
            if (retResponse.getError() == null && responses[i].getError() != null) {
                retResponse.setError(responses[i].getError());
            }

            if (retResponse.getSecurityParameter() == null &&
                responses[i].getSecurityParameter() != null) {
                retResponse.setSecurityParameter(responses[i].getSecurityParameter());
            }

            for (int k = 0; k < responses[i].getMIBObjectSize(); k++) {
                try {
                    retResponse.addMIBObject(responses[i].getMIBObject(k));
                } catch (SnmpWrapperException swe) {
                    // An object that cannot be added is logged and skipped, and the rest are still
                    // combined.
                    logger.warn("This exception is not intended to occur.", swe);
                }
            }
        }

        if (retResponse.getError() == null) {
            retResponse.setError(new SnmpProtocolException(
                SnmpProtocolErrorCode.SUCCESS));
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] combineMIBResponses(MIBResponse[]): ret="
                         + retResponse);
        }
        return retResponse;
    }

    /**
     * Unites the MIB objects.
     * The MIB instances of the first MIB object of addedResponse are added
     * to the first MIB object of baseResponse.
     * The error information is copied from addedResponse to baseResponse 
     * only when baseResponse has SUCCESS and addedResponse does not.
     * @param baseResponse the base response.
     * @param addedResponse the response to be joined.
     * @return the united response, or <CODE>null</CODE> if either
     *         response has no error set.
     * @throws SnmpNetworkException if the MIB objects cannot be accessed.
     */
    private static final MIBResponse uniteMIBObjects(MIBResponse baseResponse,
                                                     MIBResponse addedResponse)
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] uniteMIBObjects(MIBResponse, MIBResponse): " +
                         "<baseResponse>=" + baseResponse +
                         ", <addedResponse>=" + addedResponse);
        }

        // If either error is missing, null is returned and baseResponse is left untouched.
        if (baseResponse.getError() == null ||
            addedResponse.getError() == null) {
            logger.warn("Will not come here. (Out of specifications.)");
            if (logger.isTraceEnabled()) {
                logger.trace("[end] uniteMIBObjects(MIBResponse, MIBResponse): ret="
                             + null);
            }
            return null;
        } else {
            // baseResponse is changed in place and returned. Only MIB object 0 of each response is
            // used, which fits the one-OID responses of getForSingleVB.
            MIBResponse retResponse = baseResponse;

            // A failure in addedResponse replaces SUCCESS in the base, but it never replaces a
            // failure recorded earlier. The same rule applies at object level below.
            if (baseResponse.getError().getErrorCode() ==
                SnmpProtocolErrorCode.SUCCESS &&
                addedResponse.getError().getErrorCode() !=
                SnmpProtocolErrorCode.SUCCESS) {
                retResponse.setError(addedResponse.getError());
            }

            try {
                if (baseResponse.getMIBObject(0).getError().getErrorCode() ==
                    SnmpProtocolErrorCode.SUCCESS &&
                    addedResponse.getMIBObject(0).getError().getErrorCode() !=
                    SnmpProtocolErrorCode.SUCCESS) {
                    retResponse.getMIBObject(0).setError(
                            addedResponse.getMIBObject(0).getError());
                }

                for (int i = 0;
                     i < addedResponse.getMIBObject(0).getMIBInstanceSize(); i++) {
                    retResponse.getMIBObject(0).addMIBInstance(
                            addedResponse.getMIBObject(0).getMIBInstance(i));
                }
            } catch (SnmpWrapperException swe) {
                logger.warn(swe.getMessage(), swe);
                if (logger.isTraceEnabled()) {
                    logger.trace("[end] uniteMIBObjects(MIBResponse, MIBResponse)");
                }
                throw new SnmpNetworkException(
                    SnmpNetworkErrorCode.OUT_OF_BOUND, swe);
            }

            if (logger.isTraceEnabled()) {
                logger.trace("[end] uniteMIBObjects(MIBResponse, MIBResponse): ret="
                             + retResponse);
            }
            return retResponse;
        }
    }

    /**
     * Checks whether the following expression can be established:<BR>
     * <BR>
     * headResponseOid == requestOid + ".x"<BR>
     * <BR>
     * Throws an exception if it cannot be established.
     * @param requestOid the OID of the request.
     * @param headResponseOid the OID of the first MIB object
     *                        of the given response.
     * @throws SnmpNetworkException 
     *   if the requestOid or the headResponseOid is not a suitable value.
     */
    private static final void validateOIDOnResponse(String requestOid,
                                                    String headResponseOid) 
        throws SnmpNetworkException {
        validateOIDOnResponse(requestOid, headResponseOid, false);
    }

    /**
     * Checks whether the following expression can be established:<BR>
     * <BR>
     * headResponseOid == requestOid + ".a.b..."<BR>
     * <BR>
     * Throws an exception if it cannot be established.
     * @param requestOid the OID of the request.
     * @param headResponseOid the OID of the first MIB object
     *                        of the given response.
     * @param isAppendMoreInfo
     *        true if the response OID may have more than one node
     *        after the requestOid.
     *        (for example, 1.3.6.2.4.1.2699.1.1.x.x or
     *        1.3.6.1.4.1.2699.1.4.x.y.y.y)
     * @throws SnmpNetworkException 
     *   if the requestOid or the headResponseOid is not a suitable value.
     */
    private static final void validateOIDOnResponse(String  requestOid,
                                                    String  headResponseOid,
                                                    boolean isAppendMoreInfo) 
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] validateOIDOnResponse(String, String): " +
                         "<requestOid>=" + requestOid +
                         ", <headResponseOid>=" + headResponseOid);
        }

        if (requestOid.equals(headResponseOid)) {
            String message =
                "The given requestOid is parameter error." +
                " (requestOid equals headResponseOid)";
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] validateOIDOnResponse(String, String)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.OID_PARAMETER_ERROR, message);
        } else if (!headResponseOid.startsWith(requestOid + '.') ||
                requestOid.length() >= headResponseOid.length()) {
            String message =
                "The given requestOid is parameter error." +
                " (The target machine doesn't support the requestOid)";
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] validateOIDOnResponse(String, String)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.OID_PARAMETER_ERROR, message);
        } else if (!isAppendMoreInfo) {
            // only one node may follow the requestOid
            String latterSubString =
                headResponseOid.substring(requestOid.length() + 1);
            // Any further '.' means the response is more than one node deeper than the request.
            if (latterSubString.indexOf('.') != -1) {
                String message = 
                    "The given requestOid is parameter error." +
                    " (The requestOid is not designated just before" +
                    " instance identifier)";
                logger.warn(message);
                if (logger.isTraceEnabled()) {
                    logger.trace("[end] validateOIDOnResponse(String, String)");
                }
                throw new SnmpNetworkException(
                    SnmpNetworkErrorCode.OID_PARAMETER_ERROR, message);
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] validateOIDOnResponse(String, String)");
        }
    }

    /**
     * Checks whether a conjecture can be established:<BR>
     * <BR>
     * requestOid &lt; responseOid<BR>
     * <BR>
     * Throws an exception if it cannot be established.
     * The OID is compared integer by integer between the periods.
     * @param requestOid the OID of the request.
     * @param responseOid the OID of the MIB object
     *                    of the given response.
     * @throws SnmpNetworkException 
     *   if the responseOid is an error value.
     */
    private static final void validateOIDOrder(String requestOid, 
                                               String responseOid)
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] validateOIDOrder(String, String): " +
                         "<requestOid>=" + requestOid +
                         ", <responseOid>=" + responseOid);
        }

        if (requestOid.equals(responseOid)) {
            String message =
                "The given responseOid has an error." +
                " (requestOid equals responseOid)";
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] validateOIDOrder(String, String)");
            }
            throw new SnmpNetworkException(
                    SnmpNetworkErrorCode.OID_PARAMETER_ERROR, message);
        }

        // Splitting on any non-digit and comparing numerically orders 1.2.10 after 1.2.9, which a
        // string comparison would not do.
        String[] splitRequestOid = requestOid.split("\\D"); // includes '.'
        String[] splitResponseOid = responseOid.split("\\D"); // includes '.'

        for (int i = 0; i < splitRequestOid.length; i++) {
            try {
                int currentRequestInteger = Integer.parseInt(splitRequestOid[i]);
                int currentResponseInteger = Integer.parseInt(splitResponseOid[i]);
                if (currentRequestInteger < currentResponseInteger) {
                    break;
                } else if (currentRequestInteger == currentResponseInteger) {
                    continue;
                }
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                logger.info("splitResponseOid length is shorter than splitRequestOid.");
            }

            String message =
                "The given responseOid has an error." +
                " (responseOid is smaller than requestOid)";
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] validateOIDOrder(String, String)");
            }
            throw new SnmpNetworkException(
                    SnmpNetworkErrorCode.OID_PARAMETER_ERROR, message);
        }
    }

    /**
     * Throws the exception corresponding to the error on sending a request.
     * A method only to centralize exception handling.
     * @param error the exception.
     * @throws SnmpNetworkException the wrapped exception.
     */
    private static final void onSendingError(SnmpWrapperException error)
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] onSendingError(SnmpWrapperException): " +
                         "<error>=" + error);
        }

        // Only INVALID_OID keeps its meaning; every other wrapper error becomes CANNOT_SEND.
        if (error.getErrorCode() == SnmpWrapperErrorCode.INVALID_OID) {
            if (logger.isTraceEnabled()) {
                logger.trace("[end] onSendingError(SnmpWrapperException)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.INVALID_OID, error);
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace("[end] onSendingError(SnmpWrapperException)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.CANNOT_SEND, error);
        }
    }

    /**
     * Checks whether a given OID is child OID of the parent OID.
     * @param parentOid the parent OID.
     * @param childOid the child OID.
     * @return <CODE>true</CODE> if the childOid starts with parentOid + '.'.
     */
    private static final boolean isChildOid(String parentOid, String childOid) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] isChildOid(String, String): " +
                         "<parentOid>=" + parentOid +
                         ", <childOid>=" + childOid);
        }

        // The '.' suffix makes 1.2.30 not a child of 1.2.3, and an OID equal to the parent is not
        // its own child.
        boolean ret = childOid.startsWith(parentOid + '.');

        if (logger.isTraceEnabled()) {
            logger.trace("[end] isChildOid(String, String): ret=" + ret);
        }
        return ret;
    }

    /**
     * Returns the MIBResponse instance
     * in which only the error code and the security parameter are set.
     * @param inputResponse the input response with some error.
     * @return the empty response having the error code of inputResponse.
     */
    private static final MIBResponse createMIBResponseOnError(MIBResponse inputResponse) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] createMIBResponseOnError(MIBResponse): " +
                         "<inputResponse>=" + inputResponse);
        }

        // The result has no MIB objects, so callers see only the error and, if present, the
        // security parameter.
        MIBResponse ret = new MIBResponse();
        ret.setError(inputResponse.getError());
        if (inputResponse.getSecurityParameter() != null) {
            ret.setSecurityParameter(inputResponse.getSecurityParameter());
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] createMIBResponseOnError(MIBResponse): ret=" + ret);
        }
        return ret;
    }

    /**
     * Sets the version that the current PDU type best fits.
     * @param protocolOption the protocol option of the request.
     * @param pduType The intended PDU type for sending.
     */
    private static final void setSuitableVersion(
            SnmpProtocolOption protocolOption, int pduType) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setSuitableVersion(SnmpProtocolOption, int): " +
                         "<protocolOption>=" + protocolOption +
                         ", <pduType>=" + pduType);
        }

        // GET, GETNEXT and SET lower SNMP_V2 to SNMP_V1, and GETBULK raises SNMP_V1 to SNMP_V2.
        // Any other version is kept. The option is changed in place, so the caller's object
        // carries the change afterwards.
        if (pduType == PDU_TYPE_GET || pduType == PDU_TYPE_GETNEXT ||
            pduType == PDU_TYPE_SET) {
            if (protocolOption.getVersion() == SnmpVersion.SNMP_V2) {
                logger.debug("SNMPv1 is used though SNMPv2 is designated.");
                protocolOption.setVersion(SnmpVersion.SNMP_V1);
            }
        } else if (pduType == PDU_TYPE_GETBULK) {
            if (protocolOption.getVersion() == SnmpVersion.SNMP_V1) {
                logger.debug("SNMPv2 is used though SNMPv1 is designated.");
                protocolOption.setVersion(SnmpVersion.SNMP_V2);
            }
        } else {
            logger.error("The given pduType is invalid.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] setSuitableVersion(SnmpProtocolOption, int)");
        }
    }

    /**
     * Dumps the given MIB response into the log.
     * @param mibResponse the MIB response to dump.
     * @param methodName the name of the calling method.
     */
    private static final void logMIBResponse(MIBResponse mibResponse,
                                             String methodName) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] logMIBResponse(MIBResponse, String): " +
                         "<mibResponse>=" + mibResponse +", <methodName>=" + methodName);
        }

        // The dump is built only when info logging is on, because it converts the whole response
        // to text.
        if (logger.isInfoEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append('[' + methodName + "] # % # % # % # % # % # % # % # % # % # % # % # % #\n");
            sb.append(mibResponse + "\n");
            sb.append("# % # % # % # % # % # % # % # % # % # % # % # % # % # % # % # % # % # % #");
            logger.info(sb.toString());
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] logMIBResponse(MIBResponse, String)");
        }
    }

    /**
     * Sends the request for a single OID.
     * SET is not supported.
     * @param protocolOption SNMP option for request.
     * @param oid OID.
     * @param pduType the PDU type. 3001 (GET), 3002 (GETNEXT), or 3003 (GETBULK).
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    private MIBResponse send(SnmpProtocolOption protocolOption,
                             String             oid,
                             int                pduType)
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] send(SnmpProtocolOption, String, int): " +
                         "<protocolOption>=" + protocolOption +
                         ", <oid>=" + oid +
                         ", <pduType>=" + pduType);
        }

        setSuitableVersion(protocolOption, pduType);
        MIBResponse mibResponse = null;

        try {
            // For a PDU type not handled here, the error is logged and null is returned.
            if (pduType == PDU_TYPE_GET) {
                mibResponse = this.snmpWrapper.get(protocolOption, oid);
            } else if (pduType == PDU_TYPE_GETNEXT) {
                mibResponse = this.snmpWrapper.getNext(protocolOption, oid);
            } else if (pduType == PDU_TYPE_GETBULK) {
                mibResponse = this.snmpWrapper.getBulk(protocolOption, oid);
            } else {
                // SET
                logger.error("DO NOT COME HERE. (Invalid PDU type.)");
            }
        } catch (SnmpWrapperException swe) {
            logger.warn(swe.getMessage(), swe);
            // onSendingError always throws, so the return below is reached only when the request
            // did not fail.
            onSendingError(swe);
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] send(SnmpProtocolOption, String, int): ret="
                         + mibResponse);
        }
        return mibResponse;
    }

    /**
     * Sends the request for multiple OIDs.
     * SET is not supported.
     * @param protocolOption SNMP option for request.
     * @param oids OIDs.
     * @param multiVBsEnabled
     *  If this parameter is <CODE>true</CODE>, 
     *  this method sends one request for all the OIDs. <BR>
     *  If this parameter is <CODE>false</CODE>,
     *  this method executes the request for each OID and 
     *  returns the responses in the designated order.
     *  GETBULK always sends one request for all the OIDs.
     * @param pduType the PDU type. 3001 (GET), 3002 (GETNEXT),
     *   or 3003 (GETBULK).
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    private MIBResponse send(SnmpProtocolOption protocolOption,
                             String[]           oids,
                             boolean            multiVBsEnabled,
                             int                pduType)
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] send(SnmpProtocolOption, String[], boolean, int): " +
                         "<protocolOption>=" + protocolOption +
                         ", <oids>=" + oids +
                         ", <multiVBsEnabled>=" + multiVBsEnabled +
                         ", <pduType>=" + pduType);
        }

        setSuitableVersion(protocolOption, pduType);
        MIBResponse mibResponse = null;

        try {
            // The one-by-one path is taken only for GET and GETNEXT with non-null oids. GETBULK
            // always goes out as one request.
            if (!multiVBsEnabled && pduType != PDU_TYPE_GETBULK && oids != null) {
                // Send one by one.
                MIBResponse[] mibResponses = new MIBResponse[oids.length];

                for (int i = 0; i < mibResponses.length; i++) {
                    MIBResponse currentMibResponse = null;
                    if (pduType == PDU_TYPE_GET) {
                        currentMibResponse = this.snmpWrapper.get(protocolOption, oids[i]);
                    } else if (pduType == PDU_TYPE_GETNEXT) {
                        currentMibResponse = this.snmpWrapper.getNext(protocolOption, oids[i]);
                    } else {
                        // GETBULK and SET
                        logger.error("DO NOT COME HERE. (Invalid PDU type.)");
                    }

                    mibResponses[i] = currentMibResponse;
                    logger.debug(currentMibResponse);
                }

                // The separate responses are merged in OID order. The first non-null error among
                // them becomes the top-level error.
                mibResponse = combineMIBResponses(mibResponses);
            } else if (pduType == PDU_TYPE_GET) {
                mibResponse = this.snmpWrapper.get(protocolOption, oids);
            } else if (pduType == PDU_TYPE_GETNEXT) {
                mibResponse = this.snmpWrapper.getNext(protocolOption, oids);
            } else if (pduType == PDU_TYPE_GETBULK) {
                if (!multiVBsEnabled && oids != null) {
                    logger.warn("Multiple variable bindings enabled is forced on GETBULK.");
                }
                mibResponse = this.snmpWrapper.getBulk(protocolOption, oids);
            } else {
                // SET
                logger.error("DO NOT COME HERE. (Invalid PDU type.)");
            }
        } catch (SnmpWrapperException swe) {
            logger.debug(swe, swe);
            // INVALID_OID keeps its meaning and every other wrapper error becomes CANNOT_SEND. In
            // one-by-one mode, a failure on any single OID aborts the whole call.
            if (swe.getErrorCode() == SnmpWrapperErrorCode.INVALID_OID) {
                if (logger.isTraceEnabled()) {
                    logger.trace("[end] send(SnmpProtocolOption, String[], boolean, int)");
                }
                throw new SnmpNetworkException(
                    SnmpNetworkErrorCode.INVALID_OID, swe);
            } else {
                if (logger.isTraceEnabled()) {
                    logger.trace("[end] send(SnmpProtocolOption, String[], boolean, int)");
                }
                throw new SnmpNetworkException(
                    SnmpNetworkErrorCode.CANNOT_SEND, swe);
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] send(SnmpProtocolOption, String[], boolean, int): ret="
                         + mibResponse);
        }
        return mibResponse;
    }

    /**
     * Acquires the MIB.
     * It can handle both table base OID or non-table base OID designation.
     * @param protocolOption SNMP option for request. 
     * @param oids OIDs (not null). 
     * @param retrievalMode the retrieval mode. 
     * @param silentOnOidParamError 
     *   TRUE if the oids parameter error is allowed, or FALSE otherwise. 
     * @param maxVariableBindings The maximum number of variable bindings.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException when communication is impossible
     *   or any other error was found. 
     */
    private MIBResponse getWithoutResponseLogging(
            SnmpProtocolOption protocolOption, 
            String[]           oids,
            RetrievalMode      retrievalMode,
            boolean            silentOnOidParamError,
            int                maxVariableBindings) 
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace(
                "[start] getWithoutResponseLogging(SnmpProtocolOption, " +
                "String[], RetrievalMode, boolean): " +
                "<protocolOption>=" + protocolOption +
                ", <oids>=" + oids +
                ", <retrievalMode>=" + retrievalMode +
                ", <silentOnOidParamError>=" + silentOnOidParamError +
                ", <maxVariableBindings>=" + maxVariableBindings);
        }
        
        // A null array is rejected before the caller's option version is changed.
        if (oids == null) {
            String message = "The given oids is null.";
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] getWithoutResponseLogging(SnmpProtocolOption," +
                        " String[], RetrievalMode, boolean)");
            }
            throw new SnmpNetworkException(SnmpNetworkErrorCode.INVALID_OID);
        }
        MIBResponse retMibResponse = null;
        
        if (retrievalMode == RetrievalMode.MULTI_BULK_MULTI_NEXT) {
            // Try SNMPv2 (GETBULK) without retries.
            setSuitableVersion(protocolOption, PDU_TYPE_GETBULK);
            
            // The clone is taken after setSuitableVersion, so it starts at SNMPv2. Its retry count
            // of zero means an agent that ignores GETBULK costs one timeout before the GETNEXT
            // fallback. The fallback uses the caller's option with its own retry count.
            SnmpProtocolOption protocolOptionForBulk = (SnmpProtocolOption)protocolOption.clone();
            protocolOptionForBulk.setRetryCount(0);
            
            retMibResponse = getForMultiVBs(protocolOptionForBulk, oids, silentOnOidParamError, maxVariableBindings);
            
            // Only NO_RESPONSE leads to the fallback; any other GETBULK error is returned as is.
            // The caller's option keeps the version last set here: SNMPv2 if GETBULK answered,
            // SNMPv1 after the fallback.
            if (retMibResponse != null && retMibResponse.getError().getErrorCode() == 
                SnmpProtocolErrorCode.NO_RESPONSE) {
                // No response to GETBULK, use SNMPv1 (GETNEXT).
                setSuitableVersion(protocolOption, PDU_TYPE_GETNEXT);
                retMibResponse = getForMultiVBs(protocolOption, oids, silentOnOidParamError, maxVariableBindings);
            }
        } else if (retrievalMode == RetrievalMode.MULTI_BULK_ONLY) {
            setSuitableVersion(protocolOption, PDU_TYPE_GETBULK);
            retMibResponse = getForMultiVBs(protocolOption, oids, silentOnOidParamError, maxVariableBindings);
            
        } else if (retrievalMode == RetrievalMode.MULTI_NEXT_ONLY) {
            setSuitableVersion(protocolOption, PDU_TYPE_GETNEXT);
            retMibResponse = getForMultiVBs(protocolOption, oids, silentOnOidParamError, maxVariableBindings);
            
        } else if (retrievalMode == RetrievalMode.SINGLE_NEXT_ONLY) {
            setSuitableVersion(protocolOption, PDU_TYPE_GETNEXT);
            retMibResponse = getForSingleVB(protocolOption, oids, silentOnOidParamError);
            
        } else {
            // An unknown or null mode is treated like MULTI_NEXT_ONLY.
            logger.warn("Unknown retrieval mode: " + retrievalMode);
            // Assume the weakest machine.
            setSuitableVersion(protocolOption, PDU_TYPE_GETNEXT);
            retMibResponse = getForMultiVBs(protocolOption, oids, silentOnOidParamError, maxVariableBindings);
        }
        
        if (logger.isTraceEnabled()) {
            logger.trace("[end] getWithoutResponseLogging(SnmpProtocolOption," +
            		" String[], RetrievalMode, boolean): ret=" + retMibResponse);
        }
        return retMibResponse;
    }

    /**
     * Gets non-table OIDs with GETNEXT.
     * @param protocolOption SNMP option for request. 
     * @param oids OIDs (not null) 
     * @param multiVBsEnabled whether one request is sent for all the OIDs. 
     * @return the MIB Response of the device. 
     * @throws SnmpNetworkException if fails to communicate with the device,
     *   or if an OID is not a non-table OID.
     */
    private MIBResponse getNonTableWithoutResponseLogging(
            SnmpProtocolOption protocolOption, 
            String[]           oids,
            boolean            multiVBsEnabled) 
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getNonTableWithoutResponseLogging(" +
                         "SnmpProtocolOption, String[], boolean): " +
                         "<protocolOption>=" + protocolOption +
                         ", <oids>=" + oids +
                         ", <multiVBsEnabled>=" + multiVBsEnabled);
        }

        if (oids == null) {
            String message = "The given oids is null.";
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] getNonTableWithoutResponseLogging(" +
                             "SnmpProtocolOption, String[], boolean)");
            }
            throw new SnmpNetworkException(SnmpNetworkErrorCode.INVALID_OID);
        }

        boolean existsNonTableOid = false;
        // GETNEXT on each OID returns the instance that follows it, and that instance is checked
        // below.
        MIBResponse mibResponse = getNextClassically(protocolOption, oids, true,
                                                     multiVBsEnabled);

        try {
            // Response object i is matched with oids[i], so the response must keep request order.
            // The first instance must be exactly one node below the request OID and come after it.
            // An identifier other than 0 marks the OID as not non-table, but all objects are
            // checked before NOT_NON_TABLE is thrown.
            for (int i = 0; i < mibResponse.getMIBObjectSize(); i++) {
                MIBInstance currentMibInstance = mibResponse.getMIBObject(i).
                                                             getMIBInstance(0);
                validateOIDOnResponse(oids[i], currentMibInstance.getOID());
                validateOIDOrder(oids[i], currentMibInstance.getOID());
                if (currentMibInstance.getIdentifier() != 0) {
                	// Got a table base oid. out of specification.
                    existsNonTableOid = true;
                }
            }
        } catch (SnmpWrapperException swe) {
            if (logger.isTraceEnabled()) {
                logger.trace("[end] getNonTableWithoutResponseLogging(" +
                		"SnmpProtocolOption, String[], boolean)");
            }
            // A response object without an instance ends the call with NO_MIB_INSTANCES.
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.NO_MIB_INSTANCES, swe);
        }

        if (existsNonTableOid) {
            if (logger.isTraceEnabled()) {
                logger.trace("[end] getNonTableWithoutResponseLogging(" +
                		"SnmpProtocolOption, String[], boolean)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.NOT_NON_TABLE);
        }

        if (logger.isTraceEnabled()) {
            logger.trace(
                "[end] getNonTableWithoutResponseLogging(SnmpProtocolOption, String[], boolean): ret="
                + mibResponse);
        }
        return mibResponse;
    }

    /**
     * Gets bulk, splitting the OIDs into requests of at most
     * maxVariableBindings / maxRepetitions OIDs.
     * @param protocolOption the protocol option requested by the caller.
     * @param oids OIDs.
     * @param maxVariableBindings the maximum number of variable bindings
     *                            per request.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException if fails to communicate with the device.
     */
    private MIBResponse getBulkClassicallyWithoutResponseLogging(
            SnmpProtocolOption protocolOption, 
            String[] oids,
            int maxVariableBindings)
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getBulkClassicallyWithoutResponseLogging(SnmpProtocolOption," +
            		" String[], int): <protocolOption>=" + protocolOption +
                         ", <oids>=" + oids +
                         ", <maxVariableBindings>=" + maxVariableBindings);
        }

        setSuitableVersion(protocolOption, PDU_TYPE_GETBULK);
        // Null OIDs skip the splitting. send then issues a single GETBULK with null, without the
        // forced-mode warning.
        if (oids == null) {
        	// Null OIDs are passed on to the wrapper as they are.
            MIBResponse retOnNull = send(protocolOption, /*oid*/oids, 
            		                     /*multiVBsEnabled*/false,
            		                     /*pduType*/PDU_TYPE_GETBULK);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] getBulkClassicallyWithoutResponseLogging(SnmpProtocolOption," +
                        " String[], int): ret=" + retOnNull);
            }
            return retOnNull;
        }

        // Each OID in a GETBULK may return up to maxRepetitions bindings, so the OIDs per request
        // are maxVariableBindings / maxRepetitions, with a minimum of 1. For example, 20 / 5 = 4
        // OIDs per request, so 10 OIDs go out as 4, 4 and 2. With 3 / 10 the quotient 0 is raised
        // to 1.
        int maxRepetitions = protocolOption.getMaxRepetitions();
        int maxOidNumPerRequest = maxVariableBindings
                                  / maxRepetitions;
        if (maxOidNumPerRequest < 1) {
            maxOidNumPerRequest = 1;
        }
        // This is ceiling division: 10 OIDs at 4 per request give 2, plus 1 for the remainder, so
        // 3 requests.
        int numOfTransmission = oids.length / maxOidNumPerRequest;
        if (oids.length % maxOidNumPerRequest != 0) {
            numOfTransmission++;
        }

        MIBResponse[] mibResponses = new MIBResponse[numOfTransmission];
        for (int i = 0; i < numOfTransmission; i++) {
            int numOfCurrentOids = maxOidNumPerRequest;
            // Only the last request can be short, carrying the remainder.
            if (i == (numOfTransmission - 1) &&
                oids.length % maxOidNumPerRequest != 0) {
                numOfCurrentOids = oids.length % maxOidNumPerRequest;
            }
            String[] currentOids = new String[numOfCurrentOids];
            for (int k = 0; k < currentOids.length; k++) {
                currentOids[k] = oids[i * maxOidNumPerRequest + k];
            }
            mibResponses[i] = send(protocolOption, /*oids*/currentOids,
                                   /*multiVBsEnabled*/true, 
                                   /*pduType*/PDU_TYPE_GETBULK);
        }

        // Responses are combined in request order, so the objects keep the caller's OID order. The
        // first non-null error among the requests is reported.
        MIBResponse ret = combineMIBResponses(mibResponses);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] getBulkClassicallyWithoutResponseLogging(SnmpProtocolOption," +
                    " String[], int): ret=" + ret);
        }
        return ret;
    }

    /**
     * Gets to the end of each MIB tree.
     * It can handle both table base OID or non-table base OID designation.
     * @param protocolOption SNMP option for this request. 
     * @param oids OIDs (not null). 
     * @param silentOnOidParamError 
     *   TRUE if the OIDs parameter error is allowed, or FALSE otherwise. 
     * @param maxVariableBindings the maximum number of variable bindings.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException 
     *   when communication is impossible or an exception was thrown.
     */
    private MIBResponse getForMultiVBs(SnmpProtocolOption protocolOption, 
                                       String[] oids,
                                       boolean silentOnOidParamError,
                                       int maxVariableBindings)
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getForMultiVBs(SnmpProtocolOption, String[], boolean): " +
                         "<protocolOption>=" + protocolOption +
                         ", <oids>=" + oids +
                         ", <silentOnOidParamError>=" + silentOnOidParamError +
                         ", <maxVariableBindings>=" + maxVariableBindings);
        }

        MIBResponse retMibResponse = null;

        // An entry stays -1 while its OID's walk is still inside the subtree. It becomes the index
        // of the first instance outside the subtree once the end is seen. The loop runs until no
        // entry is -1. With an empty oids array the loop never runs and null is returned.
        int[] endPositions = new int[oids.length];
        for (int i = 0; i < endPositions.length; i++) {
            endPositions[i] = -1;
        }

        try {
            // In this working copy, entry i holds the OID to continue from for the caller's OID i,
            // or null once that walk has ended. The caller's array is never written.
            String[] oidsToGet = new String[oids.length];
            for (int i = 0; i < oidsToGet.length; i++) {
                oidsToGet[i] = oids[i];
            }
            // The subtree check is done only on the first round. Later rounds start from the last
            // instance received, which is already inside the subtree, and their first instance may
            // lie past its end.
            boolean oidValidated = false;
            
            while (!judgeToEnd(endPositions)) { // until get to the ends of tables
                // Each round sends only the walks still open, packed densely, and oidsMapping[i]
                // is the caller index of tempOids[i]. For example, oidsToGet = {a, null, c} gives
                // tempOids = {a, c} and oidsMapping = {0, 2}.
                int nonNullOidsCount = 0;
                for (int i = 0; i < oidsToGet.length; i++) {
                    if (oidsToGet[i] != null) {
                        nonNullOidsCount++;
                    }
                } // count the number of the OIDs excluding nulls
                int[] oidsMapping = new int[nonNullOidsCount];
                String[] tempOids = new String[nonNullOidsCount];

                int indexOfOidsToGet = 0;
                for (int i = 0; i < tempOids.length; i++) {
                    // indexOfOidsToGet is not reset for each outer iteration, so the scan resumes
                    // after the last match and the packed array keeps caller order.
                    for (; indexOfOidsToGet < oids.length; indexOfOidsToGet++) {
                        if (oidsToGet[indexOfOidsToGet] != null) {
                            tempOids[i] = oidsToGet[indexOfOidsToGet];
                            oidsMapping[i] = indexOfOidsToGet;
                            indexOfOidsToGet++;
                            break;
                        }
                    }
                } // temporally array of not null oids and their mapping

                MIBResponse currentMibResponse = null;

                // SNMPv1 has no GETBULK, so the version already set on protocolOption picks the
                // PDU. A maxVariableBindings of 0 or less falls back to this object's setting.
                // Both calls go through public methods, so each round's response is also logged at
                // info level.
                if (protocolOption.getVersion() == SnmpVersion.SNMP_V1) {
                    currentMibResponse = getNextClassically(protocolOption, 
                                                            tempOids, false, true);
                } else {
                    if (maxVariableBindings > 0) {
                        currentMibResponse = getBulkClassically(protocolOption, 
                                                                tempOids, 
                                                                maxVariableBindings);
                    } else {
                        currentMibResponse = getBulkClassically(protocolOption, 
                                                                tempOids);
                    }
                }

                // check the error included the MIB response
                if (currentMibResponse != null && 
                    currentMibResponse.getError() != null) {
                    if (currentMibResponse.getError().getErrorCode() 
                            == SnmpProtocolErrorCode.SUCCESS) {
                        // This check applies to GETBULK responses only. It relies on the response
                        // holding one MIB object per entry of tempOids.
                        if (protocolOption.getVersion() != SnmpVersion.SNMP_V1) {
                            // number of element of tempOIDs and currentMibResponse
                            // should be the same
                            for (int i = 0; i < tempOids.length; i++) { 
                                MIBObject headMIBObject = 
                                    currentMibResponse.getMIBObject(i);
                                
                                // To process to retry at GETNEXT that
                                // get result END_OF_MIB_VIEW from 
                                // some machines of GJ.
                                if (headMIBObject.getError().getErrorCode() 
                                        == SnmpProtocolErrorCode.END_OF_MIB_VIEW &&
                                    headMIBObject.getMIBInstanceSize() > 0) {
                                    // check the first MIB instance of the object
                                    MIBInstance headMIBInstance = headMIBObject.getMIBInstance(0);
                                    
                                    // If an END_OF_MIB_VIEW object has one of these three OIDs as
                                    // its first instance, the whole retrieval restarts one OID at
                                    // a time from the caller's original OIDs. The rounds gathered
                                    // so far are dropped. getForSingleVB runs on this same option
                                    // object, so its GETNEXT requests switch it to SNMPv1 in
                                    // place. In the GETBULK-first mode that object is the clone,
                                    // which has a retry count of zero.
                                    String retryOid1ForSomeGJ = "1.3.6.1.4.1.2699.1.0";
                                    String retryOid2ForSomeGJ = "1.3.6.1.4.1.367.1.0";
                                    String retryOid3ForSomeGJ = "1.3.6.1.2.1.43.1.0";
                                    
                                    // retry with getForSingleVB
                                    if (retryOid1ForSomeGJ.equals(headMIBInstance.getOID()) ||
                                        retryOid2ForSomeGJ.equals(headMIBInstance.getOID()) ||
                                        retryOid3ForSomeGJ.equals(headMIBInstance.getOID())) {
                                        return getForSingleVB(protocolOption, oids, 
                                                              silentOnOidParamError);
                                    }
                                }
                            }
                        }
                    } else {
                        // Only with silentOnOidParamError does NO_SUCH_NAME lead to the per-OID
                        // walk. There the unsupported OID gets its own NO_SUCH_NAME object and the
                        // other OIDs are still read. Any other error returns a response holding
                        // only the error and security parameter, and the rounds already collected
                        // are lost.
                        if (silentOnOidParamError && 
                            currentMibResponse.getError().getErrorCode() 
                                == SnmpProtocolErrorCode.NO_SUCH_NAME) {
                            // NO_SUCH_NAME: retry each OID on its own
                            return getForSingleVB(protocolOption, oids, 
                                                  silentOnOidParamError);
                        } else {
                            // other exceptions and no silently response
                            MIBResponse ret = createMIBResponseOnError(currentMibResponse);
                            if (logger.isTraceEnabled()) {
                                logger.trace("[end] getForMultiVBs(SnmpProtocolOption," +
                                		" String[], boolean): ret=" + ret);
                            }
                            return ret;
                        }
                    }
                } else {
                    logger.error("The currentMibResponse or its error is null.");
                }

                for (int i = 0; i < tempOids.length; i++) {
                    String currentResponseOID = null;
                    try { // the test of the response identifications
                        // A missing object or instance raises SnmpWrapperException. Without
                        // silentOnOidParamError it escapes to the outer catch and becomes
                        // NO_MIB_INSTANCES.
                        currentResponseOID = currentMibResponse.getMIBObject(i)
                                             .getMIBInstance(0).getOID();
                        if (!oidValidated) {
                            // isAppendMoreInfo is true, so a first instance several nodes below
                            // the requested OID, as a table column returns, is accepted.
                            validateOIDOnResponse(tempOids[i], /*headResponseOid*/currentResponseOID, /*isAppendMoreInfo*/true);
                        }
                    } catch (SnmpNetworkException sne) {
                        if (!silentOnOidParamError) {
                            throw sne;
                        } else {
                            // set an error to indicate the invalid instance.
                            MIBObject oidParamErrorObject =
                                currentMibResponse.getMIBObject(i);
                            // In silent mode the object is kept in the result but marked
                            // NO_SUCH_NAME, so the caller can tell which OID was not supported.
                            oidParamErrorObject.setError(
                                new SnmpProtocolException(
                                    SnmpProtocolErrorCode.NO_SUCH_NAME));
                        }
                    } catch (SnmpWrapperException swe) {
                        if (!silentOnOidParamError) {
                            throw swe;
                        } else {
                            // add a dummy instance outside the tree to end the walk for this OID.
                        	String endOfMibViewOid = "999.999.999";
                            // The dummy is appended last, so the trimming below treats it like any
                            // other instance: this OID's walk closes, and the dummy is removed
                            // with the rest of the tail.
                            currentMibResponse.getMIBObject(i).
                                addMIBInstance(new MIBInstance(endOfMibViewOid));
                        }
                    }
                    if (currentResponseOID != null) {
                        // Requiring each response OID to come after the OID asked for keeps a
                        // round from repeating the same request or walking backwards.
                        validateOIDOrder(tempOids[i], currentResponseOID);
                    }
                }
                oidValidated = true;

                // This array is indexed by caller position. Entries for walks closed in earlier
                // rounds stay null and are skipped below.
                MIBObject[] theMibObjects = new MIBObject[oids.length];

                for (int i = 0; i < oidsMapping.length; i++) {
                    theMibObjects[oidsMapping[i]] =
                        currentMibResponse.getMIBObject(i);
                } // restore the original order
                
                for (int i = 0; i < oids.length; i++) { // remove the instances exceeding the child oid
                    if (theMibObjects[i] != null) {
                        for (int k = 0; 
                        	 k < theMibObjects[i].getMIBInstanceSize(); 
                        	 k++) {
                            if (!isChildOid(oids[i], 
                            		        theMibObjects[i].getMIBInstance(k).getOID())) {
                                endPositions[i] = k;
                                break;
                            }
                        }
                        
                        if (endPositions[i] == -1) {
                            oidsToGet[i] = theMibObjects[i]
                                           .getMIBInstance(
                                               theMibObjects[i].getMIBInstanceSize() - 1)
                                           .getOID();
                            
                        } else {
                            oidsToGet[i] = null;                            
                        }
                        
                        if (endPositions[i] > -1) {
                            // Removing at the same index count times drops the whole tail from
                            // endPositions[i] on. For example, 5 instances with endPositions[i] =
                            // 3 remove 2.
                            for (int count = 
                            	     theMibObjects[i].getMIBInstanceSize() - endPositions[i]; 
                            	 count > 0; 
                            	 count--) {
                                theMibObjects[i].removeMIBInstance(endPositions[i]);
                            }
                        }
                    }
                } 

                // On the first round every caller OID is sent (when the caller's array has no null
                // entries), so the response's objects are already in caller order and become the
                // result. Later rounds append their instances to the object at oidsMapping[k].
                if (retMibResponse == null) { // first time
                    retMibResponse = currentMibResponse;
                } else {
                    for (int k = 0; k < oidsMapping.length; k++) {
                        int count = currentMibResponse.getMIBObject(k)
                                    .getMIBInstanceSize();
                        for (int m = 0; m < count; m++) {
                            MIBInstance addedMibInstance = currentMibResponse
                                   .getMIBObject(k).getMIBInstance(m);
                            retMibResponse.getMIBObject(oidsMapping[k])
                                    .addMIBInstance(addedMibInstance);
                        }
                    }
                }
            }
        } catch (SnmpWrapperException swe) {
            if (logger.isTraceEnabled()) {
                logger.trace("[end] getForMultiVBs(SnmpProtocolOption," +
                		" String[], boolean)");
            }
            // Every SnmpWrapperException that reaches here is reported as NO_MIB_INSTANCES,
            // including one rethrown above when silent mode is off.
            throw new SnmpNetworkException(
                    SnmpNetworkErrorCode.NO_MIB_INSTANCES, swe);
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] getForMultiVBs(SnmpProtocolOption, String[], boolean): ret="
                         + retMibResponse);
        }
        return retMibResponse;
    }

    /**
     * This method gets to the end of table base MIB tree
     * for each OID one by one by using GETNEXT.
     * @param protocolOption for this request. 
     * @param oids OIDs(not null). 
     * @param silentOnOidParamError 
     *   true if the OIDs parameter error is allowed, or false otherwise.
     * @return the MIB response of the device.
     * @throws SnmpNetworkException 
     *   when communication is impossible or an exception was thrown.
     */
    private MIBResponse getForSingleVB(SnmpProtocolOption protocolOption, 
    		                           String[] oids,
    		                           boolean silentOnOidParamError)
        throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getForSingleVB(SnmpProtocolOption, String[]): " +
                         "<protocolOption>=" + protocolOption +
                         ", <oids>=" + oids +
                         ", <silentOnOidParamError>=" + silentOnOidParamError);
        }

        // There is one slot per caller OID, each filled by its own GETNEXT walk.
        // combineMIBResponses merges them at the end, so the first non-null error among the slots
        // becomes the top-level error.
        MIBResponse[] resultMibResponses = new MIBResponse[oids.length];

        try {
            for (int i = 0; i < oids.length; i++) {
                String oidToGet = oids[i];
                boolean oidValidated = false;
                boolean endFlag = false;
                while (!endFlag) {
                    MIBResponse currentMibResponse = null;
                    
                    // Each step is a single-OID GETNEXT through the public method. That call
                    // forces SNMPv1 on protocolOption in place and logs every response at info
                    // level.
                    currentMibResponse = getNextClassically(protocolOption, oidToGet, false);
   
                    // error handle
                    if (currentMibResponse != null && 
                        currentMibResponse.getError() != null) {
                        if (currentMibResponse.getError().getErrorCode() 
                                != SnmpProtocolErrorCode.SUCCESS) {
                            if (silentOnOidParamError && 
                                currentMibResponse.getError().getErrorCode()
                                        == SnmpProtocolErrorCode.NO_SUCH_NAME) { 
                            	// An extra object carrying the caller's OID and NO_SUCH_NAME is
                            	// appended, and the walk for this OID ends. If this was the first
                            	// step, this response becomes the result for the OID.
                            	MIBObject errorMibObject = new MIBObject(oids[i]);
                            	errorMibObject.setError(
                            		new SnmpProtocolException(
                            			SnmpProtocolErrorCode.NO_SUCH_NAME));
                            	currentMibResponse.addMIBObject(errorMibObject);
                            	endFlag = true;
                            } else {
                                // other exceptions and no silently response
                                MIBResponse ret = createMIBResponseOnError(currentMibResponse);
                                if (logger.isTraceEnabled()) {
                                    logger.trace("[end] getForSingleVB(" +
                                            "SnmpProtocolOption, String[]): ret=" + ret);
                                }
                                return ret;
                            }
                        }
                    } else {
                        logger.error("The currentMibResponse or its error is null.");
                    }
                    String oidOfCurrentInstance = null;
                    if (!endFlag) {
                        // The first instance of the single returned object is the next position of
                        // the walk.
                        oidOfCurrentInstance = currentMibResponse.getMIBObject(0)
                                               .getMIBInstance(0).getOID();
                        try {
                            if (!oidValidated) {
                                // Only the first step must land exactly one node below the
                                // requested OID, because isAppendMoreInfo is false here. Later
                                // steps start from an instance already inside the subtree.
                                validateOIDOnResponse(oids[i], oidOfCurrentInstance);
                            }
                        } catch (SnmpNetworkException sne) {
                            if (!silentOnOidParamError) {
                                throw sne;
                            } else {
                                // remove invalid instance and set an error to indicate it.
                                MIBObject oidParamErrorObject =
                                    currentMibResponse.getMIBObject(0);
                                // The out-of-place instance is removed, so the stored result holds
                                // no value from outside the requested OID.
                                oidParamErrorObject.removeMIBInstance(0);
                                oidParamErrorObject.setError(
                                    new SnmpProtocolException(
                                        SnmpProtocolErrorCode.NO_SUCH_NAME));
                                endFlag = true;
                            }
                            
                        } 
                        
                        validateOIDOrder(oidToGet, oidOfCurrentInstance);
                        oidValidated = true;
                    }
                    
                    // The first response for an OID is kept whole. Later responses are merged only
                    // while they stay inside the subtree, and the first one outside ends the walk
                    // without being merged.
                    if (resultMibResponses[i] == null) {
                        resultMibResponses[i] = currentMibResponse;
                    } else {
                        if (endFlag || !isChildOid(oids[i], oidOfCurrentInstance)) {
                            endFlag = true;
                        } else {
                            resultMibResponses[i] = uniteMIBObjects(resultMibResponses[i],
                                                                    currentMibResponse);
                        }
                    }
                    // The next GETNEXT continues from the instance just received. Once endFlag is
                    // set, this value is not used.
                    oidToGet = oidOfCurrentInstance;
                }
            }
        } catch (SnmpWrapperException swe) {
            if (logger.isTraceEnabled()) {
                logger.trace("[end] getForSingleVB(SnmpProtocolOption, String[], boolean)");
            }
            throw new SnmpNetworkException(
                SnmpNetworkErrorCode.NO_MIB_INSTANCES, swe);
        }

        MIBResponse retMibResponse = combineMIBResponses(resultMibResponses);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] getForSingleVB(SnmpProtocolOption, String[]" +
            		", boolean): ret=" + retMibResponse);
        }
        return retMibResponse;
    }
}
