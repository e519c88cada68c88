package jp.co.velralio.xgp.rncj.protocol.snmp;

import java.net.InetAddress;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpAuthProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpPrivProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpSecurityLevel;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;

/**
 * This class holds condition for SNMP procedure.
 */
public class SnmpProtocolOption implements Cloneable {

    /** The IP address of target */
    private InetAddress address;
    /** SNMP version */
    private SnmpVersion version = SnmpVersion.SNMP_V3;
    /** The community for read */
    private String readCommunity = "public";
    /** The community for write */
    private String writeCommunity = "write-community";
    /** The user name for SNMP v3 */
    private String securityName = "initial";
    /** The authentication protocol for SNMP v3 */
    private SnmpAuthProtocol authProtocol = SnmpAuthProtocol.MD5;
    /** The password for authentication for SNMP v3 */
    private String authPassword = "";
    /** The privacy protocol for SNMP v3 */
    private SnmpPrivProtocol privProtocol = SnmpPrivProtocol.DES;
    /** The password for privacy */
    private String privPassword = "";
    /** The security level for SNMP v3 */
    private SnmpSecurityLevel securityLevel = SnmpSecurityLevel.AUTH_PRIV;
    /** The timeout for synchronized request (unit: msec) */
    private long syncTimeout = 3000;
    /** The timeout for asynchronized request (unit: msec) */
    private long asyncTimeout = 3000;
    /** The count to try request */
    private int retryCount = 0;
    /** max repetition for get-bulk */
    private int maxRepetitions = 5;
    /** context name for snmp v3 */
    private String contextName = "GWNCS";

    /**
     * Assigned once in the static block below. That block runs before any instance exists, so
     * every method, the constructor included, can use the logger without a null check.
     */
    private static RNCLogger logger;

    static {
        logger = RNCLoggerFactory.getLogger(SnmpProtocolOption.class, "rncj_snmp_core.protocol");
    }

    /**
     * Constructor.
     *
     */
    public SnmpProtocolOption() {
        // The isTraceEnabled guard means the message string is only built when trace output is on.
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] SnmpProtocolOption()");
        }
    }

    /**
     * Returns the IP address of target.
     *
     * @return The IP address of target
     */
    public final InetAddress getAddress() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getAddress() ret=" + address);
        }
        // No default is set for address, so this returns null until setAddress is called.
        return address;
    }

    /**
     * Sets the IP address of target.
     *
     * @param address The IP address of target
     */
    public final void setAddress(InetAddress address) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setAddress(InetAddress): <address>=" + address);
        }

        // The address is kept as given. Null is stored as-is and is not rejected here.
        this.address = address;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setAddress(InetAddress)");
        }
    }

    /**
     * Returns the version of SNMP.
     *
     * @return The version of SNMP
     */
    public final SnmpVersion getVersion() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getVersion() ret=" + version);
        }
        return version;
    }

    /**
     * Sets the version of SNMP.
     *
     * @param version The version of SNMP
     */
    public final void setVersion(SnmpVersion version) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setVersion(SnmpVersion): <version>=" + version);
        }

        this.version = version;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setVersion(SnmpVersion)");
        }
    }

    /**
     * Returns the count to try request.
     *
     * @return the count to try request
     */
    public final int getRetryCount() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getRetryCount() ret=" + retryCount);
        }
        return retryCount;
    }

    /**
     * Sets the count to try request.
     *
     * @param retryCount the count to try request
     */
    public final void setRetryCount(int retryCount) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setRetryCount(int): <retryCount>=" + retryCount);
        }

        // The value is not range-checked, so a negative count is stored as given.
        this.retryCount = retryCount;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setRetryCount(int)");
        }
    }

    /**
     * This method returns the password for V3.
     * The value is shown as "****" in the trace log.
     *
     * @return The password for V3
     */
    public final String getAuthPassword() {
        if (logger.isTraceEnabled()) {
            // The literal "****" is logged instead of the value, so the credential never reaches
            // the trace log. The same masking is used for both communities, securityName,
            // privPassword and contextName, and toString follows it too.
            logger.trace("[start]-[end] getAuthPassword() ret=****");
        }
        return authPassword;
    }

    /**
     * This method sets the password for V3.
     * Displays the message as "****", when calling log is printed.
     *
     * @param authPassword The password for V3
     */
    public final void setAuthPassword(String authPassword) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setAuthPassword(String): <authPassword>=****");
        }

        this.authPassword = authPassword;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setAuthPassword(String)");
        }
    }

    /**
     * Returns the authentication protocol for SNMP v3.
     *
     * @return The authentication protocol for SNMP v3
     */
    public final SnmpAuthProtocol getAuthProtocol() {

        return authProtocol;
    }

    /**
     * Sets the authentication protocol for SNMP v3.
     *
     * @param authProtocol The authentication protocol for SNMP v3
     */
    public final void setAuthProtocol(SnmpAuthProtocol authProtocol) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setAuthProtocol(SnmpAuthProtocol): <authProtocol>=" + authProtocol);
        }

        this.authProtocol = authProtocol;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setAuthProtocol(SnmpAuthProtocol)");
        }
    }

    /**
     * This method returs the community for read.
     * The value is shown as "****" in the trace log.
     *
     * @return The community for read
     */
    public final String getReadCommunity() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getReadCommunity() ret=****");
        }
        return readCommunity;
    }

    /**
     * Sets the community for read.
     * If this method is called, display the string as "****",
     * when the method is called in logger.
     *
     * @param readCommunity The community for read
     */
    public final void setReadCommunity(String readCommunity) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setReadCommunity(String): <readCommunity>=****");
        }

        this.readCommunity = readCommunity;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setReadCommunity(String)");
        }
    }

    /**
     * This method returns the community for write.
     * The value is shown as "****" in the trace log.
     *
     * @return The community for write
     */
    public final String getWriteCommunity() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getWriteCommunity() ret=****");
        }
        return writeCommunity;
    }

    /**
     * Sets the community for write.
     * If this method is called, display the string as "****",
     * when the method is called in logger.
     *
     * @param writeCommunity The community for write
     */
    public final void setWriteCommunity(String writeCommunity) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setWriteCommunity(String): <writeCommunity>=****");
        }

        this.writeCommunity = writeCommunity;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setWriteCommunity(String)");
        }
    }

    /**
     * This method returns the user name for SNMP v3.
     * The value is shown as "****" in the trace log.
     *
     * @return The user name for SNMP v3
     */
    public final String getSecurityName() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getSecurityName() ret=****");
        }
        return securityName;
    }

    /**
     * Sets the user name for SNMP v3.
     * If this method is called, display the string as "****",
     * when the method is called in logger.
     *
     * @param securityName The user name for SNMP v3
     */
    public final void setSecurityName(String securityName) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setSecurityName(String): <securityName>=****");
        }

        this.securityName = securityName;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setSecurityName(String)");
        }
    }

    /**
     * Returns the privacy protocol for SNMP v3.
     *
     * @return The privacy protocol for SNMP v3
     */
    public final SnmpPrivProtocol getPrivProtocol() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getPrivProtocol() ret=" + privProtocol);
        }
        return privProtocol;
    }

    /**
     * Sets the privacy protocol for SNMP v3.
     *
     * @param privProtocol The privacy protocol for SNMP v3
     */
    public final void setPrivProtocol(SnmpPrivProtocol privProtocol) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setPrivProtocol(SnmpPrivProtocol): <privProtocol>=" + privProtocol);
        }

        this.privProtocol = privProtocol;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setPrivProtocol(SnmpPrivProtocol)");
        }
    }

    /**
     * This method returns the password for privacy.
     * The value is shown as "****" in the trace log.
     *
     * @return The password for privacy
     */
    public final String getPrivPassword() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getPrivPassword() ret=****");
        }
        return privPassword;
    }

    /**
     * Sets the password for privacy.
     * If this method is called, display the string as "****",
     * when the method is called in logger.
     *
     * @param privPassword The password for privacy
     */
    public final void setPrivPassword(String privPassword) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setPrivPassword(String): <privPassword>=****");
        }

        this.privPassword = privPassword;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setPrivPassword(String)");
        }
    }

    /**
     * Returns the security level for SNMP v3.
     *
     * @return The security level for SNMP v3
     */
    public final SnmpSecurityLevel getSecurityLevel() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getSecurityLevel() ret=" + securityLevel);
        }
        return securityLevel;
    }

    /**
     * Sets the security level for SNMP v3.
     *
     * @param securityLevel The security level for SNMP v3
     */
    public final void setSecurityLevel(SnmpSecurityLevel securityLevel) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setSecurityLevel(SnmpSecurityLevel): <securityLevel>=" + securityLevel);
        }

        this.securityLevel = securityLevel;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setSecurityLevel(SnmpSecurityLevel)");
        }
    }

    /**
     * Returns the timeout for synchronized request.
     *
     * @return The timeout for synchronized request
     */
    public final long getSyncTimeout() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getSyncTimeout() ret=" + syncTimeout);
        }
        return syncTimeout;
    }

    /**
     * Sets the timeout for synchronized request.
     *
     * @param syncTimeout The timeout for synchronized request
     */
    public final void setSyncTimeout(long syncTimeout) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setSyncTimeout(long): <syncTimeout>=" + syncTimeout);
        }

        // Stored in milliseconds as given. Zero or negative values are not rejected here.
        this.syncTimeout = syncTimeout;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setSyncTimeout(long)");
        }
    }

    /**
     * Returns the timeout for asynchronized request.
     *
     * @return The timeout for asynchronized request
     */
    public final long getAsyncTimeout() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getAsyncTimeout() ret=" + asyncTimeout);
        }
        return asyncTimeout;
    }

    /**
     * Sets the timeout for asynchronized request.
     *
     * @param asyncTimeout The timeout for asynchronized request
     */
    public final void setAsyncTimeout(long asyncTimeout) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setAsyncTimeout(long): <asyncTimeout>=" + asyncTimeout);
        }

        this.asyncTimeout = asyncTimeout;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setAsyncTimeout(long)");
        }
    }

    /**
     * Returns max repetition for get-bulk.
     *
     * @return max repetition for get-bulk
     */
    public final int getMaxRepetitions(){
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getMaxRepetitions() ret=" + maxRepetitions);
        }
        return maxRepetitions;
    }
    
    /**
     * Sets max repetition for get-bulk.
     * 
     * @param maxRepetitions max repetition
     */
    public final void setMaxRepetitions(int maxRepetitions) throws IllegalArgumentException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setMaxRepetitions(int): <maxRepetitions>=" + maxRepetitions);
        }
        // This is the only setter that validates. Both 0 and negative values are refused. The
        // assignment comes after the throw, so a rejected call leaves the previous value (5 by
        // default) in place.
        if (maxRepetitions < 1) {
            String msg = "The given max repetition is under 1.";
            logger.warn(msg);
            // The end trace is written before throwing, so every logged start still has a matching
            // end.
            logger.trace("[end] setMaxRepetitions(int)");
            throw new IllegalArgumentException(msg);
        }
        this.maxRepetitions = maxRepetitions;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setMaxRepetitions(int)");
        }
    }

    /**
     * Returns the context name for SNMP v3.
     * The value is shown as "****" in the trace log.
     *
     * @return The context name for SNMP v3
     */
    public final String getContextName() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getContextName() ret=****");
        }
        return contextName;
    }

    /**
     * Sets the context name for SNMP v3.
     * If this method is called, display the string as "****",
     * when the method is called in logger.
     *
     * @param contextName The context name for SNMP v3.
     */
    public final void setContextName(String contextName) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] setContextName(String): <contextName>=****");
        }

        this.contextName = contextName;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setContextName(String)");
        }
    }

    /**
     * We overwrite this for shallow copy.
     */
    public Object clone() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] clone()");
        }

        // Stays null only if super.clone() throws, and then null is what gets returned.
        Object clonedObj = null;
        try {
            // Object.clone makes a field-by-field shallow copy. The clone shares the same
            // InetAddress, String and enum references with the original. Callers must cast the
            // Object result.
            clonedObj = super.clone();
        } catch (CloneNotSupportedException cnse) {
            // If the code comes here which means a programmer committed an missake.
            logger.error("Failed to create clone object (Will not come here)");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] clone() ret=" + clonedObj);
        }

        return clonedObj;
    }

    /**
     * Any new credential-like field must be masked here as well as in its getter and setter trace.
     * If not, it leaks whenever the option is logged or concatenated into a string.
     */
    public String toString() {
        // 200 means ample size.
        StringBuffer sBuf = new StringBuffer(200);
        // Prints "address: null" when no address has been set.
        sBuf.append("address: " + this.address);
        sBuf.append(", version: " + this.version);
        sBuf.append(", readCommunity: ****");
        sBuf.append(", writeCommunity: ****");
        sBuf.append(", securityName: ****");
        sBuf.append(", authProtocol: " + this.authProtocol);
        sBuf.append(", authPassword: ****");
        sBuf.append(", privProtocol: " + this.privProtocol);
        sBuf.append(", privPassword: ****");
        sBuf.append(", securityLevel: " + this.securityLevel);
        sBuf.append(", syncTimeout: " + this.syncTimeout);
        sBuf.append(", asyncTimeout: " + this.asyncTimeout);
        sBuf.append(", retryCount: " + this.retryCount);
        sBuf.append(", maxRepetitions: " + this.maxRepetitions);
        sBuf.append(", contextName: ****");
        return sBuf.toString();
    }
}
