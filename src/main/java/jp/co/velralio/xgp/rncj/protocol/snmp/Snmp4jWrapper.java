package jp.co.velralio.xgp.rncj.protocol.snmp;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpAuthProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpPrivProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpSecurityLevel;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpType;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.AuthFailureReportListener;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBInstance;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBObject;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseEvent;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseListener;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.SecurityParameter;
import jp.co.velralio.xgp.rncj.protocol.snmp.util.LocalHostUtility;
import jp.co.velralio.xgp.rncj.protocol.snmp.util.OIDUtility;
import jp.co.velralio.xgp.rncj.protocol.snmp.util.TypeMapper;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.AuthenticationFailureEvent;
import org.snmp4j.event.AuthenticationFailureListener;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * This class is an implementation of SnmpWrapper to use snmp4j library.
 */
public class Snmp4jWrapper implements SnmpWrapper {
	/**
	 * Default UDP port number of SNMP.
	 */
	private static final int UDP_PORT = 161;
	/**
	 * GET request type.
	 */
	private static final int PDU_TYPE_GET = 3001;
	/**
	 * GETNEXT request type.
	 */
	private static final int PDU_TYPE_GETNEXT = 3002;
	/**
	 * GETBULK request type.
	 */
	private static final int PDU_TYPE_GETBULK = 3003;
	/**
	 * SET request type.
	 */
	private static final int PDU_TYPE_SET = 3004;
	/**
	 * For the DI.
	 */
	private static Class snmpMockClass = null;
	/**
	 * Logger instance.
	 */
	private static RNCLogger logger;
	/**
	 * Asynchronous requests.
	 * The key is MIBResponseListener instance and the value is AsyncRequest instance.
	 */
	private final Map asyncRequests = new Hashtable();
	/**
	 * Snmp4j instance.
	 */
	private final Snmp snmp4j;

	static {
		logger = RNCLoggerFactory.getLogger(Snmp4jWrapper.class, "rncj_snmp_core.protocol");

		// create security model for snmpv3
		USM usm = new USM(
				SecurityProtocols.getInstance(),
				new OctetString(MPv3.createLocalEngineID()), 0);
		// The USM is added once per class load to the process-wide SecurityModels singleton, with
		// engine boots 0. Every wrapper instance in the process shares it.
		SecurityModels.getInstance().addSecurityModel(usm);
	}

	/**
	 * Constructs an instance.
	 *
	 * @throws SnmpWrapperException Thrown when transport bindings were failed.
	 */
	public Snmp4jWrapper() throws SnmpWrapperException {
		// Binds a default UDP mapping with a system-chosen port and starts listening before the
		// Snmp is built on it.
		if (logger.isInfoEnabled()) {
			logger.info("[start] Snmp4jWrapper()");  //$NON-NLS-1$
		}

		DefaultUdpTransportMapping transport = null;

		try {
			transport = new DefaultUdpTransportMapping();
			transport.listen();
		} catch (IOException ioe) {
			logger.info("[end] Snmp4jWrapper()");  //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.CANNOT_INITIALIZE, ioe);
		}

		snmp4j = createSnmp(transport);

		if (logger.isInfoEnabled()) {
			logger.info("[end] Snmp4jWrapper()");  //$NON-NLS-1$
		}
	}

	/**
	 * Constructs an instance.
	 * Transport mapping is initialized with the given listen address.
	 *
	 * @param listenAddress listen address
	 * @throws SnmpWrapperException Thrown when transport bindings were failed.
	 */
	public Snmp4jWrapper(InetAddress listenAddress)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] Snmp4jWrapper(InetAddress): <listenAddress>=") //$NON-NLS-1$
					.append(listenAddress)
					.toString());
		}

		try {
			DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
			// The Snmp is built on a default mapping first. For any listen address other than the
			// local host, that mapping is replaced by one bound to listenAddress.
			snmp4j = createSnmp(transport);

			// Port 0 leaves the choice of local port to the system.
			UdpAddress udpAddress = new UdpAddress(listenAddress, 0);

			if (!listenAddress.equals(LocalHostUtility.getLocalHost())) {
				// Removes the mapping the dispatcher returns for this UDP address. Afterwards only
				// the bound mapping added below is registered for it.
				snmp4j.removeTransportMapping(snmp4j.getMessageDispatcher().getTransport(udpAddress));
				// That is the default mapping made above, whose socket is already open.
				transport.close();

				try {
					transport = new DefaultUdpTransportMapping(udpAddress);
				} catch (IOException ioe) {
					String message = "Not created transport mappings. (Probably the given listen address is wrong.)";  //$NON-NLS-1$
					logger.warn(message, ioe);
					logger.info("[end] Snmp4jWrapper(InetAddress)");  //$NON-NLS-1$
					throw new SnmpWrapperException(SnmpWrapperErrorCode.CANNOT_INITIALIZE, message, ioe);
				}

				snmp4j.addTransportMapping(transport);
			}
			// transport refers to whichever mapping is registered at this point, so the mapping
			// actually in use is the one that starts listening.
			transport.listen();
		} catch (IOException ioe) {
			logger.warn(ioe.getMessage(), ioe);
			logger.info("[end] Snmp4jWrapper(InetAddress)");  //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.CANNOT_INITIALIZE, ioe);
		}

		if (logger.isInfoEnabled()) {
			logger.info("[end] Snmp4jWrapper(InetAddress)");  //$NON-NLS-1$
		}
	}

	/**
	 * Constructs an instance.
	 * Transport mapping is initialized with the given listen address.
	 * An engine id is registered for the given broadcast address.
	 * An authentication failure listener is registered.
	 *
	 * @param listenAddress listen address
	 * @param broadcastAddress address to register engine id
	 * @param securityName security name
	 * @param listener report listener
	 * @throws SnmpWrapperException Thrown when transport pair cannot be created.
	 */
	public Snmp4jWrapper(InetAddress listenAddress,
			InetAddress broadcastAddress, String securityName,
			AuthFailureReportListener listener) throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] Snmp4jWrapper")  //$NON-NLS-1$
					.append("(InetAddress, InetAddress, String, AuthFailureReportListener)") //$NON-NLS-1$
					.append(": <listenAddress>=").append(listenAddress) //$NON-NLS-1$
					.append("<broadcastAddress>=").append(broadcastAddress) //$NON-NLS-1$
					.append("<securityName>=").append(securityName).toString()); //$NON-NLS-1$
		}

		try {
			DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
			snmp4j = createSnmp(transport);

			UdpAddress udpAddress = new UdpAddress(listenAddress, 0);

			if (!listenAddress.equals(LocalHostUtility.getLocalHost())) {
				// Same mapping swap as in the single-address constructor.
				snmp4j.removeTransportMapping(snmp4j.getMessageDispatcher().getTransport(udpAddress));
				// That is the default mapping made above, whose socket is already open.
				transport.close();

				try {
					transport = new DefaultUdpTransportMapping(udpAddress);
				} catch (IOException ioe) {
					String message = "Not created transport mappings. (Probably the given listen address is wrong.)";  //$NON-NLS-1$
					logger.warn(message, ioe);
					logger.info("[end] Snmp4jWrapper(InetAddress, InetAddress, String, AuthFailureReportListener)");  //$NON-NLS-1$
					throw new SnmpWrapperException(SnmpWrapperErrorCode.CANNOT_INITIALIZE, message, ioe);
				}

				snmp4j.addTransportMapping(transport);
			}

			// The broadcast address and the user below are both registered under this single
			// engine id object, all zeros at the shortest length that SNMP4J's USM accepts.
			OctetString engineID = new OctetString(new byte[5]);
			OctetString userName = new OctetString(securityName);

			MPv3 model = (MPv3)snmp4j.getMessageProcessingModel(3);
			// Registered at SNMP port 161, the same port the failure listener below filters on.
			model.addEngineID(new UdpAddress(broadcastAddress, UDP_PORT), engineID);

			((MessageDispatcherImpl)snmp4j.getMessageDispatcher())
					.addAuthenticationFailureListener(new AuthenticationFailureListener() {
						/*
						 * (non-Javadoc)
						 *
						 * @see org.snmp4j.event.AuthenticationFailureListener#authenticationFailure(org.snmp4j.event.AuthenticationFailureEvent)
						 */
						public void authenticationFailure(AuthenticationFailureEvent event) {
							// Only failures from UDP port 161 reach the report listener, always
							// with null as the second argument. Failures from other addresses are
							// dropped.
							if (event.getAddress() instanceof UdpAddress) {
								UdpAddress address = (UdpAddress)event.getAddress();
								if (address.getPort() == UDP_PORT) {
									listener.onReport(address.getInetAddress(), null);
								}
							}
						}
					});

			// This user carries no authentication or privacy protocol.
			UsmUser user = new UsmUser(userName, null, null, null, null);
			snmp4j.getUSM().addUser(userName, engineID, user);

			// Listening starts only after the engine id, failure listener and user are in place.
			transport.listen();
		} catch (IOException ioe) {
			logger.warn(ioe.getMessage(), ioe);
			logger.info("[end] Snmp4jWrapper(InetAddress, InetAddress, String, AuthFailureReportListener)");  //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.CANNOT_INITIALIZE, ioe);
		}

		if (logger.isInfoEnabled()) {
			logger.info("[end] Snmp4jWrapper(InetAddress, InetAddress, String, AuthFailureReportListener)");  //$NON-NLS-1$
		}
	}

	/**
	 * Closes this instance.
	 *
	 * @throws SnmpWrapperException Thrown when this instance is failed to close.
	 */
	public void close() throws SnmpWrapperException {
		// An IOException while closing is only logged. Callers never get a SnmpWrapperException
		// from this method.
		try {
			snmp4j.close();
		} catch (IOException e) {
			logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * Request engine information from the target set in the specific protolol option.
	 * The discovery is retried up to the retry count until the response is come back.
	 * If there is no response, return null.
	 *
	 * @param protocolOption SNMP protocol option
	 * @return engine id (null: failed)
	 */
	public byte[] getEngineID(SnmpProtocolOption protocolOption) {
		InetAddress targetAddress = protocolOption.getAddress();

		// A null address returns null without any discovery.
		if (targetAddress == null) {
			return null;
		}

		byte[] engineID = null;
		long timeout = protocolOption.getSyncTimeout();
		// A negative timeout falls back to 3000 ms. A timeout of 0 is passed on unchanged.
		if (timeout < 0) {
			timeout = 3000;
		}
		engineID = snmp4j.discoverAuthoritativeEngineID(new UdpAddress(targetAddress, UDP_PORT), timeout);

		// Total attempts are 1 + retryCount, stopping at the first non-null id. With retryCount 2
		// and the default timeout, that is at most 3 tries and about 9000 ms. A negative retry
		// count leaves only the first try.
		for (int i = 0; i < protocolOption.getRetryCount(); i++) {
			if (engineID != null) {
				break;
			}
			engineID = snmp4j.discoverAuthoritativeEngineID(new UdpAddress(targetAddress, UDP_PORT), timeout);
		}

		return engineID;
	}

	/**
	 * Adds user information to use encrypted SNMPv3 communication to the instance internal table.
	 * Possibility of the specified security protocol is not confirmed in this method.
	 *
	 * @param protocolOption SNMP protocol option
	 * @param engineID engine id of snmpv3 target
	 */
	public void addV3User(SnmpProtocolOption protocolOption, byte[] engineID) {
		UsmUser user = null;
		String securityName = protocolOption.getSecurityName();
		OID authentProtocolOid = null;
		String authPassphrase = null;
		OID privacyProtocolOid = null;
		String privPassphrase = null;
		SnmpSecurityLevel securityLevel = protocolOption.getSecurityLevel();

		// An authentication or privacy protocol not listed here logs an error and returns without
		// adding any user.
		if (securityLevel == SnmpSecurityLevel.AUTH_PRIV) {
			// authentication protocol
			SnmpAuthProtocol authProtocol = protocolOption.getAuthProtocol();
			if (authProtocol == SnmpAuthProtocol.MD5) {
				authentProtocolOid = AuthMD5.ID;
				authPassphrase = protocolOption.getAuthPassword();
			} else if (authProtocol == SnmpAuthProtocol.SHA1) {
				authentProtocolOid = AuthSHA.ID;
				authPassphrase = protocolOption.getAuthPassword();
			} else {
				logger.error("Invalid authentication protocol.");  //$NON-NLS-1$
				return;
			}

			// privacy protocol
			SnmpPrivProtocol privacyProtocol = protocolOption.getPrivProtocol();
			if (privacyProtocol == SnmpPrivProtocol.DES) {
				privacyProtocolOid = PrivDES.ID;
				privPassphrase = protocolOption.getPrivPassword();
			} else if (privacyProtocol == SnmpPrivProtocol.AES128) {
				privacyProtocolOid = PrivAES128.ID;
				privPassphrase = protocolOption.getPrivPassword();
			} else if (privacyProtocol == SnmpPrivProtocol.AES192) {
				privacyProtocolOid = PrivAES192.ID;
				privPassphrase = protocolOption.getPrivPassword();
			} else if (privacyProtocol == SnmpPrivProtocol.AES256) {
				privacyProtocolOid = PrivAES256.ID;
				privPassphrase = protocolOption.getPrivPassword();
			} else {
				logger.error("Invalid privacy protocol.");  //$NON-NLS-1$
				return;
			}

			user = new UsmUser(new OctetString(securityName), authentProtocolOid, new OctetString(
					authPassphrase), privacyProtocolOid,
					new OctetString(privPassphrase));
		} else if (securityLevel == SnmpSecurityLevel.AUTH_NOPRIV) {
			SnmpAuthProtocol authProtocol = protocolOption.getAuthProtocol();
			if (authProtocol == SnmpAuthProtocol.MD5) {
				authentProtocolOid = AuthMD5.ID;
				authPassphrase = protocolOption.getAuthPassword();
			} else if (authProtocol == SnmpAuthProtocol.SHA1) {
				authentProtocolOid = AuthSHA.ID;
				authPassphrase = protocolOption.getAuthPassword();
			} else {
				logger.error("Invalid authentication protocol.");  //$NON-NLS-1$
				return;
			}

			user = new UsmUser(new OctetString(securityName), authentProtocolOid, new OctetString(
					authPassphrase), null, null);
		} else if (securityLevel == SnmpSecurityLevel.NOAUTH_NOPRIV) {
			user = new UsmUser(new OctetString(securityName), null, null, null, null);
		}

		// The user is keyed by security name and engine id. removeV3User needs the same pair to
		// remove it.
		snmp4j.getUSM().addUser(new OctetString(securityName), new OctetString(engineID), user);
	}

	/**
	 * Removes the user.
	 *
	 * @param protocolOption SNMP protocol option
	 * @param engineID engine id of snmpv3 target
	 */
	public void removeV3User(SnmpProtocolOption protocolOption, byte[] engineID) {
		String userName = protocolOption.getSecurityName();
		// removeUser takes the engine id first and the name second, the reverse of the order used
		// by addUser.
		snmp4j.getUSM().removeUser(new OctetString(engineID), new OctetString(userName));
	}

	/**
	 * Sends a synchronous GET request and gets a response.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oid request oid
	 * @return MIB response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	public MIBResponse get(SnmpProtocolOption targetOption, String oid)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(
					new StringBuffer("[start] get(SnmpProtocolOption, String): <targetOption>=")  //$NON-NLS-1$
					.append(targetOption).append(", <oid>=").append(oid).toString());   //$NON-NLS-1$
		}

		MIBResponse mibResponse = null;
		// A null oid is passed on as a null array, not as an array holding null, so send's rule
		// for a missing OID list applies.
		if (oid == null) {
			mibResponse = send(targetOption, null, PDU_TYPE_GET, null, null);
		} else {
			mibResponse = send(targetOption, new String[] {oid}, PDU_TYPE_GET, null, null);
		}

		logMIBResponse(mibResponse, "get(SnmpProtocolOption, String)");  //$NON-NLS-1$

		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[end] get(targetOption, oid): ret=").append(mibResponse).toString());  //$NON-NLS-1$
		}

		return mibResponse;
	}

	/**
	 * Sends a synchronous GET request and gets a response.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oids array of request oid
	 * @return MIB response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	public MIBResponse get(SnmpProtocolOption targetOption, String [] oids)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] get(SnmpProtocolOption, String[]): <targetOption>=")  //$NON-NLS-1$
					.append(targetOption).append(", <oids>=").append(oids).toString());  //$NON-NLS-1$
		}

		MIBResponse mibResponse = send(targetOption, oids, PDU_TYPE_GET, null, null);

		logMIBResponse(mibResponse, "get(SnmpProtocolOption, String[])");  //$NON-NLS-1$

		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[end] get(targetOption, oids): ret=").append(mibResponse).toString());  //$NON-NLS-1$
		}

		return mibResponse;
	}

	/**
	 * Sends a synchronous GETNEXT request and gets the response.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oid request oid
	 * @return MIB response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	public MIBResponse getNext(SnmpProtocolOption targetOption, String oid)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] getNext(SnmpProtocolOption, String): <targetOption>=") //$NON-NLS-1$
					.append(targetOption)
					.append(", <oid>=").append(oid).toString());  //$NON-NLS-1$
		}

		MIBResponse mibResponse = null;
		if (oid == null) {
			mibResponse = send(targetOption, null, PDU_TYPE_GETNEXT, null, null);
		} else {
			mibResponse = send(targetOption, new String[] {oid}, PDU_TYPE_GETNEXT, null, null);
		}

		logMIBResponse(mibResponse, "getNext(targetOption, oid)");  //$NON-NLS-1$

		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[end] getNext(SnmpProtocolOption, String): ret=") //$NON-NLS-1$
					.append(mibResponse).toString());
		}

		return mibResponse;
	}

	/**
	 * Sends a synchronous GETNEXT request and gets the response.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oids array of request oid
	 * @return MIB response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	public MIBResponse getNext(SnmpProtocolOption targetOption, String [] oids)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] getNext(SnmpProtocolOption, String[]): <targetOption>=")  //$NON-NLS-1$
					.append(targetOption).append(", <oids>=").append(oids).toString());  //$NON-NLS-1$
		}

		MIBResponse mibResponse = send(targetOption, oids, PDU_TYPE_GETNEXT, null, null);

		logMIBResponse(mibResponse, "getNext(targetOption, oids)");  //$NON-NLS-1$

		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[end] getNext(SnmpProtocolOption, String[]): ret=") //$NON-NLS-1$
					.append(mibResponse).toString());
		}

		return mibResponse;
	}

	/**
	 * Sends an asynchronous GETNEXT request and gets the response.
	 *
	 * The response is delivered to the given responseListener.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oid request oid
	 * @param userHandle GETNEXT userHandle (optional)
	 * @param responseListener listener to return SNMP response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	public void getNext(SnmpProtocolOption targetOption, String oid,
			Object userHandle, MIBResponseListener responseListener)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] getNext(SnmpProtocolOption, String, Object, MIBResponseListener): <targetOption>=") //$NON-NLS-1$
					.append(targetOption).append(", <oid>=").append(oid).append(", <userHandle>=") //$NON-NLS-1$ //$NON-NLS-2$
					.append(userHandle).append(", <responseListener>=") //$NON-NLS-1$
					.append(responseListener).toString());
		}

		// Same null handling as the synchronous single-OID methods.
		if (oid == null) {
			send(targetOption, null, userHandle, responseListener, PDU_TYPE_GETNEXT);
		} else {
			send(targetOption, new String[] {oid}, userHandle, responseListener, PDU_TYPE_GETNEXT);
		}

		if (logger.isInfoEnabled()) {
			logger.info("[end] getNext(SnmpProtocolOption, String, Object, MIBResponseListener)"); //$NON-NLS-1$
		}
	}

	/**
	 * Send asynchronous GETNEXT request and get the response.
	 *
	 * The response is delivered to the given responseListener.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oids array of request oid
	 * @param userHandle GETNEXT userHandle (optional)
	 * @param responseListener listener to return SNMP response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	public void getNext(SnmpProtocolOption targetOption, String [] oids,
			Object userHandle, MIBResponseListener responseListener)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] getNext(SnmpProtocolOption, String[], Object, MIBResponseListener): <targetOption>=") //$NON-NLS-1$
					.append(targetOption).append(", <oids>=").append(oids).append(", <userHandle>=") //$NON-NLS-1$ //$NON-NLS-2$
					.append(userHandle).append(", <responseListener>=") //$NON-NLS-1$
					.append(responseListener).toString());
		}

		if (oids == null) {
			send(targetOption, null, userHandle, responseListener, PDU_TYPE_GETNEXT);
		} else {
			send(targetOption, oids, userHandle, responseListener, PDU_TYPE_GETNEXT);
		}

		if (logger.isInfoEnabled()) {
			logger.info("[end] getNext(SnmpProtocolOption, String[], Object, MIBResponseListener)"); //$NON-NLS-1$
		}
	}

	/**
	 * Sends a synchronous GETBULK request and gets the response.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oid request oid
	 * @return MIB response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	public MIBResponse getBulk(SnmpProtocolOption targetOption, String oid)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] getBulk(SnmpProtocolOption, String): <targetOption>=") //$NON-NLS-1$
					.append(targetOption).append(", <oid>=").append(oid).toString());  //$NON-NLS-1$
		}

		MIBResponse mibResponse = null;
		if (oid == null) {
			mibResponse = send(targetOption, null, PDU_TYPE_GETBULK, null, null);
		} else {
			mibResponse = send(targetOption, new String[] {oid}, PDU_TYPE_GETBULK, null, null);
		}

		logMIBResponse(mibResponse, "getBulk(targetOption, oid)");  //$NON-NLS-1$

		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[end] getBulk(SnmpProtocolOption, String): ret=") //$NON-NLS-1$
					.append(mibResponse).toString());
		}

		return mibResponse;
	}

	/**
	 * Sends a synchronous GETBULK request and gets the response.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oids array of request oid
	 * @return MIB response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	public MIBResponse getBulk(SnmpProtocolOption targetOption, String [] oids)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] getBulk(SnmpProtocolOption, String[]): <targetOption>=") //$NON-NLS-1$
					.append(targetOption).append(", <oids>=").append(oids).toString());  //$NON-NLS-1$
		}

		MIBResponse mibResponse = send(targetOption, oids, PDU_TYPE_GETBULK, null, null);

		logMIBResponse(mibResponse, "getBulk(targetOption, oids)");  //$NON-NLS-1$

		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[end] getBulk(SnmpProtocolOption, String[]): ret=") //$NON-NLS-1$
					.append(mibResponse).toString());
		}

		return mibResponse;
	}

	/**
	 * Sends a SET request and gets the response.
	 *
	 * @param targetOption SNMP protocol option
	 * @param setParameter SNMP set parameter
	 * @return MIB response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	public MIBResponse set(SnmpProtocolOption targetOption,
			SnmpSetParameter setParameter) throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] set(SnmpProtocolOption, SnmpSetParameter): <targetOption>=") //$NON-NLS-1$
					.append(targetOption).append(", <setParameter>=").append(setParameter).toString());  //$NON-NLS-1$
		}

		// A null parameter fails with SET_PARAMETER_ERROR before anything is sent.
		if (setParameter == null) {
			String message = "The setParameter is null.";  //$NON-NLS-1$
			if (logger.isInfoEnabled()) {
				logger.info("[end] set(SnmpProtocolOption, SnmpSetParameter)");  //$NON-NLS-1$
			}
			throw new SnmpWrapperException(SnmpWrapperErrorCode.SET_PARAMETER_ERROR, message);
		}

		// The single parameter is wrapped in one-element arrays, which meets createPDU's
		// equal-length rule for SET.
		String []   oids           = {setParameter.getOid()};
		Object []   oidValues      = {setParameter.getOidValue()};
		SnmpType [] oidValueTypes  = {setParameter.getOidValueType()};

		MIBResponse mibResponse = send(targetOption, oids, PDU_TYPE_SET, oidValues, oidValueTypes);

		logMIBResponse(mibResponse, "set(targetOption, setParameter)");  //$NON-NLS-1$

		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[end] set(SnmpProtocolOption, SnmpSetParameter): ret=") //$NON-NLS-1$
					.append(mibResponse).toString());
		}

		return mibResponse;
	}

	/**
	 * Cancels the specific asynchronous request.
	 *
	 * @param responseListener listener to return SNMP response
	 * @throws SnmpWrapperException Thrown when request was failed to cancel.
	 */
	public void cancel(MIBResponseListener responseListener)
			throws SnmpWrapperException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] cancel(MIBResponseListener): <responseListener>=") //$NON-NLS-1$
					.append(responseListener).toString());
		}

		AsyncRequest asyncRequest = null;

		// The entry is removed first, so a second cancel for the same listener finds nothing and
		// throws CANNOT_CANCEL. Entries are removed only here, so cancelling after the response
		// has been delivered still finds one.
		final Object asyncRequestObj = asyncRequests.remove(responseListener);
		if (asyncRequestObj instanceof AsyncRequest) {
			asyncRequest = (AsyncRequest)asyncRequestObj;
		} else {
			logger.warn("The asyncRequest is not the instance of AsyncRequest.");  //$NON-NLS-1$
		}

		if (asyncRequest != null) {
			// snmp4j matches the pending request by these two objects, which is why both are
			// stored.
			snmp4j.cancel(asyncRequest.getRequestPDU(), asyncRequest.getListener());
			if (logger.isDebugEnabled()) {
				logger.debug("Request is cancelled");  //$NON-NLS-1$
			}
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuffer("Size of asyncRequests: ")  //$NON-NLS-1$
						.append(asyncRequests.size()).toString());
			}
		} else {
			final String message = "No request was sent with the given listener hence request can't be cancelled.";  //$NON-NLS-1$
			logger.debug(message);
			logger.info("[end] cancel(MIBResponseListener)");  //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.CANNOT_CANCEL, message);
		}
	}

	/**
	 * Creates instance of Snmp4j class.
	 * This method is to use DI. (dependency injection)
	 *
	 * @param transportMapping TransportMapping instance
	 * @return instance of Snmp4j
	 */
	private static final Snmp createSnmp(TransportMapping transportMapping) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] createSnmp(TransportMapping): <transportMapping>=") //$NON-NLS-1$
					.append(transportMapping)
					.toString());
		}

		Snmp snmp = null;

		// When snmpMockClass is set, it needs a public constructor taking a TransportMapping and
		// must produce a Snmp. Any reflection failure falls back to a real Snmp, so this method
		// never returns null.
		if (snmpMockClass == null) {
			snmp = new Snmp(transportMapping);
		} else {
			// For the DI.
			try {
				Constructor constructor = null;

				constructor = snmpMockClass.getConstructor(new Class[]{TransportMapping.class});
				snmp = (Snmp)constructor.newInstance(new Object[]{transportMapping});
			} catch (Exception ex) {
				logger.warn("An exception was thrown on creating Snmp mock object."); //$NON-NLS-1$
				snmp = new Snmp(transportMapping);
			}

			if (snmp == null) {
				logger.warn("Failed to get Snmp mock object."); //$NON-NLS-1$
				snmp = new Snmp(transportMapping);
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] createSnmp(TransportMapping): ret=") //$NON-NLS-1$
					.append(snmp)
					.toString());
		}

		return snmp;
	}

	/**
	 * Creates Target instance according to its version.
	 *
	 * @param targetOption SNMP protocol option
	 * @param writable whether access is read/write
	 * @param asynchronous whether communication is asynchronous
	 * @return Target instance
	 * @throws SnmpWrapperException Thrown when IP address is invalid.
	 */
	private static final Target createTarget(SnmpProtocolOption targetOption,
			boolean writable, boolean asynchronous) throws SnmpWrapperException {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] createTarget(SnmpProtocolOption, boolean, boolean): <targetOption>=") //$NON-NLS-1$
					.append(targetOption).append(", <writable>=").append(writable) //$NON-NLS-1$
					.append(", <asynchronous>=").append(asynchronous).toString()); //$NON-NLS-1$
		}

		SnmpVersion version = targetOption.getVersion();
		InetAddress targetAddress = targetOption.getAddress();

		// A null address raises INVALID_IP_ADDRESS before any target is built.
		if (targetAddress == null) {
			SnmpWrapperException wrapperException =
				new SnmpWrapperException(SnmpWrapperErrorCode.INVALID_IP_ADDRESS);

			logger.trace("[end] createTarget(SnmpProtocolOption, boolean, boolean)"); //$NON-NLS-1$
			throw wrapperException;
		}

		Target target = null;
		if (version == SnmpVersion.SNMP_V1 || version == SnmpVersion.SNMP_V2) {
			CommunityTarget communityTarget = new CommunityTarget();

			if (version == SnmpVersion.SNMP_V1) {
				communityTarget.setVersion(SnmpConstants.version1);
			} else {
				communityTarget.setVersion(SnmpConstants.version2c);
			}

			// For v1 and v2c the writable flag chooses the write community. Version 3 targets
			// ignore the flag.
			if (!writable) {
				communityTarget.setCommunity(new OctetString(targetOption.getReadCommunity()));
			} else {
				communityTarget.setCommunity(new OctetString(targetOption.getWriteCommunity()));
			}

			target = communityTarget;
		} else if (version == SnmpVersion.SNMP_V3) {
			UserTarget userTarget = new UserTarget();
			userTarget.setSecurityName(new OctetString(targetOption.getSecurityName()));
			userTarget.setVersion(SnmpConstants.version3);

			if (targetOption.getSecurityLevel() == SnmpSecurityLevel.AUTH_PRIV) {
				userTarget.setSecurityLevel(SecurityLevel.AUTH_PRIV);
			} else if (targetOption.getSecurityLevel() == SnmpSecurityLevel.AUTH_NOPRIV) {
				userTarget.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
			} else if (targetOption.getSecurityLevel() == SnmpSecurityLevel.NOAUTH_NOPRIV) {
				// A security level not listed here leaves the UserTarget default.
				userTarget.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
			}

			target = userTarget;
		} else {
			logger.error("Invalid version."); //$NON-NLS-1$
		}

		// Requests always go to UDP port 161 of the target. With the retries set here, a request
		// may be sent 1 + retryCount times.
		target.setAddress(new UdpAddress(targetAddress, UDP_PORT));
		target.setRetries(targetOption.getRetryCount());

		if (!asynchronous) {
			target.setTimeout(targetOption.getSyncTimeout());
		} else {
			target.setTimeout(targetOption.getAsyncTimeout());
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] createTarget(SnmpProtocolOption, boolean, boolean): ret=") //$NON-NLS-1$
					.append(target).toString());
		}
		return target;
	}

	/**
	 * Creates PDU instance according to its request type and snmp version.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oids array of request oid
	 * @param pduType protocol data unit type
	 * @param setValues SET values
	 * @param setValueTypes SET value types
	 * @return PDU instance
	 * @throws SnmpWrapperException Thrown on SET, when set target(oids), values or types is null
	 * or their lengths are not the same.
	 */
	private static final PDU createPDU(SnmpProtocolOption targetOption, String [] oids,
			int pduType, Object [] setValues, SnmpType [] setValueTypes)
			throws SnmpWrapperException {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] createPDU(SnmpProtocolOption, String[], int, Object[], SnmpType[]): <targetOption>=") //$NON-NLS-1$
					.append(targetOption).append(", <oids>=").append(oids) //$NON-NLS-1$
					.append(", <pduType>=").append(pduType) //$NON-NLS-1$
					.append(", <setValues>=").append(setValues) //$NON-NLS-1$
					.append(", <setValueTypes>=").append(setValueTypes).toString()); //$NON-NLS-1$
		}

		// The SET checks run before any PDU is built. All three arrays must be non-null and of
		// equal length, otherwise UNEXPECTED_ERROR is thrown.
		if (pduType == PDU_TYPE_SET) {
			if (oids == null || setValues == null || setValueTypes == null) {
				String message = "The send parameter of oids/setValues/setValueTypes is null on set."; //$NON-NLS-1$
				logger.warn(message);
				logger.trace("[end] createPDU(SnmpProtocolOption, String[], int, Object[], SnmpType[])");  //$NON-NLS-1$
				throw new SnmpWrapperException(SnmpWrapperErrorCode.UNEXPECTED_ERROR, message);
			}

			if (oids.length != setValues.length || oids.length != setValueTypes.length) {
				String message = "The length of oids/setValues/setValueTypes are not equal on set."; //$NON-NLS-1$
				logger.warn(message);
				logger.trace("[end] createPDU(SnmpProtocolOption, String[], int, Object[], SnmpType[])");  //$NON-NLS-1$
				throw new SnmpWrapperException(SnmpWrapperErrorCode.UNEXPECTED_ERROR, message);
			}
		}

		PDU pdu = null;

		SnmpVersion version = targetOption.getVersion();
		if (version == SnmpVersion.SNMP_V1 || version == SnmpVersion.SNMP_V2) {
			pdu = new PDU();
		} else if (version == SnmpVersion.SNMP_V3) {
			// Version 3 requests carry the option's context name in a ScopedPDU.
			ScopedPDU scopedPdu = new ScopedPDU();

			scopedPdu.setContextName(new OctetString(targetOption.getContextName()));
			pdu = scopedPdu;
		} else {
			logger.error("Will not come here (Invalid version).");  //$NON-NLS-1$
		}

		// oids must be non-null here, and both send methods always pass an array. An empty array
		// builds a PDU with no bindings.
		for (int i = 0; i < oids.length; i++) {
			if (pduType != PDU_TYPE_SET) {
				pdu.add(createVariableBinding(oids[i]));
			} else {
				pdu.add(createVariableBinding(oids[i], setValues[i], setValueTypes[i]));
			}
		}

		if (pduType == PDU_TYPE_GET) {
			pdu.setType(PDU.GET);
		} else if (pduType == PDU_TYPE_GETNEXT) {
			pdu.setType(PDU.GETNEXT);
		} else if (pduType == PDU_TYPE_GETBULK) {
			pdu.setType(PDU.GETBULK);
			// Only GETBULK sets max repetitions. Non-repeaters keep the PDU default.
			pdu.setMaxRepetitions(targetOption.getMaxRepetitions());
		} else if (pduType == PDU_TYPE_SET) {
			pdu.setType(PDU.SET);
		} else {
			logger.error("Invalid PDU type.");  //$NON-NLS-1$
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] createPDU(SnmpProtocolOption, String[], int, Object[], SnmpType[]): ret=") //$NON-NLS-1$
					.append(pdu).toString());
		}

		return pdu;
	}

	/**
	 * Creates VariableBinding instance.
	 * It throws SnmpWrapperException
	 * when oid string is not numeric expression of dot separated decimal.
	 *
	 * @param oid oid string
	 * @return VariableBinding instance
	 * @throws SnmpWrapperException Thrown when OID is invalid.
	 */
	private static final VariableBinding createVariableBinding(String oid)
			throws SnmpWrapperException {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] createVariableBinding(String): <oid>=") //$NON-NLS-1$
					.append(oid)
					.toString());
		}

		VariableBinding variableBinding = null;

		// An OID string that cannot be parsed surfaces as NumberFormatException and becomes
		// INVALID_OID.
		try {
			variableBinding = new VariableBinding(new OID(oid));
		} catch (NumberFormatException nfe) {
			SnmpWrapperException wrapperException =
				new SnmpWrapperException(SnmpWrapperErrorCode.INVALID_OID);

			logger.trace("[end] createVariableBinding(String)"); //$NON-NLS-1$
			throw wrapperException;
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] createVariableBinding(String): ret=") //$NON-NLS-1$
					.append(variableBinding)
					.toString());
		}
		return variableBinding;
	}

	/**
	 * Creates VariableBinding instance for set.
	 * This method is used for set.
	 *
	 * @param oid oid string
	 * @param oidValue value of specified oid
	 * @param oidValueType type of specified oid
	 * @return VariableBinding instance
	 */
	private static final VariableBinding createVariableBinding(
			String oid, Object oidValue, SnmpType oidValueType)
			throws SnmpWrapperException {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] createVariableBinding(String, Object, SnmpType)") //$NON-NLS-1$
					.append(": <oid>=").append(oid).append(", <oidValue>=") //$NON-NLS-1$ //$NON-NLS-2$
					.append(oidValue).append(", <oidValueType>=") //$NON-NLS-1$
					.append(oidValueType).toString());
		}

		VariableBinding variableBinding = null;

		try {
			// Expected value classes per type: OCTETSTRING takes byte[], OID takes int[],
			// INTEGER32 takes Integer. UNSIGNED32, GAUGE32, TIMETICKS and COUNTER32 take Long,
			// COUNTER64 takes BigInteger and IPADDRESS takes InetAddress. NULL ignores the value.
			// Any other class raises ClassCastException, which is reported as SET_PARAMETER_ERROR.
			if (oidValueType == SnmpType.OCTETSTRING) {
				byte [] value = (byte[])oidValue;
				variableBinding = new VariableBinding(new OID(oid), new OctetString(value));

			} else if (oidValueType == SnmpType.OID) {
				int [] value = (int[])oidValue;
				variableBinding = new VariableBinding(new OID(oid), new OID(value));

			} else if (oidValueType == SnmpType.INTEGER32) {
				int value = ((Integer)oidValue).intValue();
				variableBinding = new VariableBinding(new OID(oid), new Integer32(value));

			} else if (oidValueType == SnmpType.UNSIGNED32) {
				long value = ((Long)oidValue).longValue();
				variableBinding = new VariableBinding(new OID(oid), new UnsignedInteger32(value));

			} else if (oidValueType == SnmpType.GAUGE32) {
				long value = ((Long)oidValue).longValue();
				variableBinding = new VariableBinding(new OID(oid), new Gauge32(value));

			} else if (oidValueType == SnmpType.TIMETICKS) {
				long value = ((Long)oidValue).longValue();
				variableBinding = new VariableBinding(new OID(oid), new TimeTicks(value));

			} else if (oidValueType == SnmpType.COUNTER32) {
				long value = ((Long)oidValue).longValue();
				variableBinding = new VariableBinding(new OID(oid), new Counter32(value));

			} else if (oidValueType == SnmpType.COUNTER64) {
				// longValue keeps only the low 64 bits. For example, 2^64 - 1 becomes -1, which
				// has the same bit pattern.
				long value = ((BigInteger)oidValue).longValue();
				variableBinding = new VariableBinding(new OID(oid), new Counter64(value));

			} else if (oidValueType == SnmpType.IPADDRESS) {
				InetAddress value = (InetAddress)oidValue;
				variableBinding = new VariableBinding(new OID(oid), new IpAddress(value));

			} else if (oidValueType == SnmpType.NULL) {
				variableBinding = new VariableBinding(new OID(oid), new Null());

			} else {
				String message = "Unsupported oid value type."; //$NON-NLS-1$
				logger.warn(message);
				logger.trace("[end] createVariableBinding(String, Object, SnmpType)");  //$NON-NLS-1$
				throw new SnmpWrapperException(SnmpWrapperErrorCode.UNEXPECTED_ERROR, message);
			}
		} catch (NumberFormatException nfe) {
			logger.trace("[end] createVariableBinding(String, Object, SnmpType)");  //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.INVALID_OID);
		} catch (ClassCastException cce) {
			String message = "Class cast failed to set value."; //$NON-NLS-1$
			logger.warn(message);
			logger.trace("[end] createVariableBinding(String, Object, SnmpType)");  //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.SET_PARAMETER_ERROR, message);
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] createVariableBinding(String, Object, SnmpType): ret=") //$NON-NLS-1$
					.append(variableBinding)
					.toString());
		}
		return variableBinding;
	}

	/**
	 * Extracts synchronous response.
	 *
	 * This method is called when PDU was sent by synchronous method
	 * so SnmpEvent will be returned immediately.
	 *
	 * @param responseEvent resulting SnmpEvent
	 * @param oids array of request oid
	 * @param isBulk whether the request is BULK
	 * @param maxRepetitions max repetitions
	 * @return extracted MIB response
	 */
	private static final MIBResponse extractSyncResponse(
			ResponseEvent responseEvent, String [] oids, boolean isBulk, int maxRepetitions) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] extractSyncResponse(ResponseEvent, String[], isBulk)")  //$NON-NLS-1$
					.append(": <responseEvent>=").append(responseEvent).append(", <oids>=") //$NON-NLS-1$ //$NON-NLS-2$
					.append(oids).append(", <isBulk>=").append(isBulk) //$NON-NLS-1$
					.append(", <maxRepetitions>=").append(maxRepetitions).toString()); //$NON-NLS-1$
		}

		MIBResponse mibResponse = null;

		final PDU responsePdu = responseEvent.getResponse();

		// A missing response PDU, as on timeout, gives a response with NO_RESPONSE and no
		// MIBObjects.
		if (responsePdu == null) {
			logger.debug("ResponsePDU is null.");  //$NON-NLS-1$

			mibResponse = new MIBResponse();
			mibResponse.setError(new SnmpProtocolException(SnmpProtocolErrorCode.NO_RESPONSE));

			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer(
						"[end] extractSyncResponse(ResponseEvent, String[], boolean, int): ret=")  //$NON-NLS-1$
						.append(mibResponse).toString());
			}

			return mibResponse;
		}

		mibResponse = prepareMIBResponse(responsePdu, oids, isBulk, maxRepetitions);

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] extractSyncResponse(ResponseEvent, String[], boolean, int): ret=")  //$NON-NLS-1$
					.append(mibResponse).toString());
		}
		return mibResponse;
	}

	/**
	 * Prepares MIBResponse from response PDU.
	 *
	 * @param responsePDU response PDU
	 * @param oids array of request oid
	 * @param isBulk whether the request is Bulk
	 * @param maxRepetitions maximum repetitions
	 * @return MIB response
	 */
	private static final MIBResponse prepareMIBResponse(
			PDU responsePDU, String [] oids, boolean isBulk, int maxRepetitions) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] prepareMIBResponse(PDU, String[], boolean): <responsePDU>=") //$NON-NLS-1$
					.append(responsePDU).append(", <oids>=").append(oids) //$NON-NLS-1$
					.append(", <isBulk>=").append(isBulk) //$NON-NLS-1$
					.append(", <maxRepetitions>=").append(maxRepetitions).toString()); //$NON-NLS-1$
		}

		// One MIBObject per request OID is created in request order and filled from the bindings.
		// The result always carries an error, which is SUCCESS when the error status is 0.
		MIBResponse mibResponse = new MIBResponse();

		final int 	 errorIndex  	   = responsePDU.getErrorIndex();
		final List   variableBindingList = responsePDU.getVariableBindings();

		if (responsePDU instanceof ScopedPDU) {
			final ScopedPDU scopedPdu = (ScopedPDU)responsePDU;

			SecurityParameter securityParameter = new SecurityParameter();
			securityParameter.setContextEngineID(scopedPdu.getContextEngineID().getValue());

			logger.debug(new StringBuffer("SecurityParameter: ")  //$NON-NLS-1$
					.append(securityParameter.toString()).toString());

			mibResponse.setSecurityParameter(securityParameter);
		}

		// The error status is applied before any other check. A non-zero status returns with only
		// this error and no MIBObjects.
		mibResponse.setError(new SnmpProtocolException(getErrorCode(responsePDU.getErrorStatus())));

		if (responsePDU.getErrorStatus() != PDU.noError) {
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer(
						"[end] prepareMIBResponse(PDU, String[], boolean, int): ret=") //$NON-NLS-1$
						.append(mibResponse).toString());
			}
			return mibResponse;
		}

		if (responsePDU.getType() == PDU.REPORT) {
			logger.debug("ResponsePDU is of REPORT type.");  //$NON-NLS-1$

			final SnmpProtocolException error = extractReportPDU(responsePDU);

			mibResponse.setError(error);

			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer(
						"[end] prepareMIBResponse(PDU, String[], boolean, int): ret=") //$NON-NLS-1$
						.append(mibResponse).toString());
			}
			return mibResponse;
		}

		boolean instanceIsPairOrder = true;
		if (isBulk) {
			instanceIsPairOrder = judgeInstanceIsPairOrder(variableBindingList, oids);
		}

		// The objects are added before the binding loop so that getMIBObject can be indexed by
		// request position.
		for (int i = 0; i < oids.length; i++) {
			mibResponse.addMIBObject(new MIBObject(oids[i]));
		}

		for (int i = 0; i < variableBindingList.size(); i++) {
			// A non-zero errorIndex limits reading to the first errorIndex bindings. For example,
			// errorIndex 2 reads bindings 0 and 1.
			if (errorIndex != 0) {
				if (i >= errorIndex) {
					logger.warn("The number of errorIndex is more or equal than VBs size.");  //$NON-NLS-1$
					break;
				}
			}

			MIBObject currentMibObject = null;

			try {
				// Pair order maps binding i to request i % n. Block order maps it to request i /
				// maxRepetitions, using the option's value. With 2 requests and maxRepetitions 3,
				// binding 4 maps to request 0 in pair order (4 % 2) and to request 1 in block
				// order (4 / 3).
				if (isBulk) {
					if (instanceIsPairOrder) {
						currentMibObject = mibResponse.getMIBObject(i % oids.length);
					} else {
						currentMibObject = mibResponse.getMIBObject(i / maxRepetitions);
					}
				} else {
					// Outside GETBULK, binding i answers request OID i.
					currentMibObject = mibResponse.getMIBObject(i);
				}
			} catch (SnmpWrapperException swe) {
				logger.warn("Will not come here.", swe);  //$NON-NLS-1$
			}

			final VariableBinding varBinding = (VariableBinding)variableBindingList.get(i);
			final String responseOid = varBinding.getOid().toString();

			MIBInstance mibInstance = new MIBInstance(responseOid);
			// The identifier is the last sub-identifier. For example, 1.3.6.1.2.1.1.5.0 gives 0.
			int lastIndex = responseOid.lastIndexOf(".");  //$NON-NLS-1$
			int identifier = Integer.parseUnsignedInt(responseOid.substring(lastIndex + 1));

			mibInstance.setIdentifier(identifier);

			Variable variable = varBinding.getVariable();

			// An exception binding records the error on its MIBObject but adds no instance.
			if (variable.isException()) {
				SnmpProtocolException error = null;
				if (variable.getSyntax() == SMIConstants.EXCEPTION_NO_SUCH_OBJECT) {
					error = new SnmpProtocolException(SnmpProtocolErrorCode.NO_SUCH_OBJECT);
				} else if (variable.getSyntax() == SMIConstants.EXCEPTION_NO_SUCH_INSTANCE) {
					error = new SnmpProtocolException(SnmpProtocolErrorCode.NO_SUCH_INSTANCE);
				} else if (variable.getSyntax() == SMIConstants.EXCEPTION_END_OF_MIB_VIEW) {
					error = new SnmpProtocolException(SnmpProtocolErrorCode.END_OF_MIB_VIEW);
				} else {
					final String message = "Unknown exception of variable."; //$NON-NLS-1$

					logger.warn(message);
					error = new SnmpProtocolException(SnmpProtocolErrorCode.UNKNOWN_ERROR_STATUS, message);
				}

				currentMibObject.setError(error);
			} else {
				mibInstance.setValue(TypeMapper.toNativeTypeValue(variable));
				mibInstance.setValueType(TypeMapper.getBERType(variable));

				// Each successful binding resets its object's error to SUCCESS. When several
				// bindings map to one object, as in GETBULK, the last binding decides that
				// object's error.
				currentMibObject.setError(new SnmpProtocolException(SnmpProtocolErrorCode.SUCCESS));
				currentMibObject.addMIBInstance(mibInstance);
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] prepareMIBResponse(PDU, String[], boolean): ret=") //$NON-NLS-1$
					.append(mibResponse).toString());
		}
		return mibResponse;
	}

	/**
	 * Judges a set of instances is in pair order.
	 *
	 * This method checks the response VariableBindings with
	 * two patterns of judgment and then returns the result.
	 *
	 * [NOTE]
	 * The first pattern compares each VariableBinding with the one
	 * located the number of request OIDs later, and the first VariableBindings
	 * with their request OIDs.
	 * The second pattern compares the top of each block of VariableBindings,
	 * divided per request OID in maxRepetitions, with its request OID.
	 *
	 * @param variableBindingList list of response VariableBindings.
	 * @param requestOids array of request oid
	 * @return true if instances are in the pair order.
	 */
	private static final boolean judgeInstanceIsPairOrder(
			List variableBindingList, String [] requestOids) {
		// Decides how GETBULK bindings map to request OIDs. Pair order interleaves rows (a.1, b.1,
		// a.2, b.2). The other layout lists each request's block in turn (a.1, a.2, b.1, b.2).
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] judgeInstanceIsPairOrder(List): <variableBindingList>=") //$NON-NLS-1$
					.append(variableBindingList)
					.append(", <requestOids>=")
					.append(requestOids).toString());
		}

		// A null list counts as pair order, so the caller maps bindings by i % n.
		if (variableBindingList == null) {
			return true;
		}

		// Compares each VB with the VB one request-count later.
		// This is primary judgement method.
		try {
			// Pass one reads each binding and the binding requestOids.length positions later. Near
			// the end of the list that second read runs past it, and the IndexOutOfBoundsException
			// caught below ends the pass. Pass two then runs. Only a clear ordering violation
			// returns false here.
			for (int i = 0; i < variableBindingList.size(); i++) {
				VariableBinding formerVB = (VariableBinding)variableBindingList.get(i);
				VariableBinding latterVB = (VariableBinding)variableBindingList.get(i + requestOids.length);

				int [] formerOid = formerVB.getOid().getValue();
				int [] latterOid = latterVB.getOid().getValue();

				// Sub-identifiers are compared only up to the shorter OID, so two OIDs where one
				// is a prefix of the other never decide. In pair order the binding n places later
				// is the next row of the same column and must not sort lower. For example, with
				// requests 1.2 and 1.3 and bindings [1.2.1, 1.3.1, 1.2.2, 1.3.2], binding 0
				// (1.2.1) is compared with binding 2 (1.2.2).
				for (int k = 0; k < Math.min(formerOid.length, latterOid.length); k++) {
					if(formerOid[k] > latterOid[k]) {
						if (logger.isTraceEnabled()) {
							// former > latter : not in pair order
							// e.g.) former:[1, 3]  latter:[1, 2]
							logger.trace("[end] judgeInstanceIsPairOrder(List, String[])@1: ret=false");  //$NON-NLS-1$
						}

						return false;
					} else if(formerOid[k] < latterOid[k]) {
						break;
					}
				}

				// Only the first n bindings are checked against their own request OID. In pair
				// order, binding i answers request i and cannot sort below it. In block order with
				// requests 1.2 and 1.3, binding 1 is 1.2.2, which sorts below 1.3, so false is
				// returned.
				if (i < requestOids.length) {
					int currentRequestOidIndex = i % requestOids.length;
					int [] requestOid = (new OID(requestOids[currentRequestOidIndex])).getValue();

					for (int k = 0; k < Math.min(formerOid.length, requestOid.length); k++) {
						if(formerOid[k] < requestOid[k]) {
							// former < request : not in pair order
							// e.g.) former:[1, 3]  request:[1, 4]
							if (logger.isTraceEnabled()) {
								logger.trace("[end] judgeInstanceIsPairOrder(List, String[])@2: ret=false");  //$NON-NLS-1$
							}

							return false;
						} else if(formerOid[k] > requestOid[k]) {
							break;
						}
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
		}

		// ret stays true unless pass two sets it. An index past the list in pass two is also
		// caught and leaves the current value.
		boolean ret = true;

		// Compares the top of each block of VBs divided per request OID in maxRepetitions.
		// This is secondary judgement method.
		try {
			// The block length comes from the response size, not from the option. For example, 6
			// bindings for 2 requests give 3. Pass two only runs with at least two requests and at
			// least two bindings per block.
			int maxRepetitions = variableBindingList.size() / requestOids.length;

			if (maxRepetitions > 1 && requestOids.length > 1) {
				for (int i = 0; i < requestOids.length; i++) {
					int [] currentRequestOid = (new OID(requestOids[i])).getValue();
					int currentTopOidIndex = i * maxRepetitions;

					VariableBinding currentResponseVB = (VariableBinding)variableBindingList.get(currentTopOidIndex);
					int [] currentResponseOid = currentResponseVB.getOid().getValue();

					// A request OID that is not shorter than the top binding of its block is
					// skipped. ret becomes false only when the last request OID is a proper prefix
					// of the binding at index (n - 1) * blockLength. The first mismatching
					// sub-identifier of any request ends the whole pass and leaves ret unchanged.
					if (currentRequestOid.length < currentResponseOid.length) {
						boolean breakFlag = false;
						for (int k = 0; k < currentRequestOid.length; k++) {
							if (currentRequestOid[k] == currentResponseOid[k]) {
								// not in pair order when the last request OID is a prefix of the top of its block
								if (i == requestOids.length - 1 && k == currentRequestOid.length - 1) {
									ret = false;
								}
							} else {
								breakFlag = true;
								break;
							}
						}

						if (breakFlag) {
							break;
						}
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] judgeInstanceIsPairOrder(List, String[])@3: ret=") //$NON-NLS-1$
					.append(ret).toString());
		}

		return ret;
	}

	/**
	 * Gets error code
	 *
	 * @param errorStatus error status of snmp4j
	 * @return error code
	 */
	private static final int getErrorCode(int errorStatus) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] getErrorCode(int): <errorStatus>=") //$NON-NLS-1$
					.append(errorStatus).toString());
		}

		// Error-status values not listed below log a warning and map to UNKNOWN_ERROR_STATUS.
		int ret = SnmpProtocolErrorCode.UNKNOWN_ERROR_STATUS;

		switch (errorStatus) {
		case PDU.noError:
			ret = SnmpProtocolErrorCode.SUCCESS;
			break;
		case PDU.tooBig:
			ret = SnmpProtocolErrorCode.TOO_BIG;
			break;
		case PDU.noSuchName:
			ret = SnmpProtocolErrorCode.NO_SUCH_NAME;
			break;
		case PDU.badValue:
			ret = SnmpProtocolErrorCode.BAD_VALUE;
			break;
		case PDU.readOnly:
			ret = SnmpProtocolErrorCode.READ_ONLY;
			break;
		case PDU.genErr:
			ret = SnmpProtocolErrorCode.GENERAL_ERROR;
			break;
		case PDU.noAccess:
			ret = SnmpProtocolErrorCode.NO_ACCESS;
			break;
		case PDU.wrongType:
			ret = SnmpProtocolErrorCode.WRONG_TYPE;
			break;
		case PDU.wrongLength:
			ret = SnmpProtocolErrorCode.WRONG_LENGTH;
			break;
		case PDU.wrongEncoding:
			ret = SnmpProtocolErrorCode.WRONG_ENCODING;
			break;
		case PDU.wrongValue:
			ret = SnmpProtocolErrorCode.WRONG_VALUE;
			break;
		case PDU.noCreation:
			ret = SnmpProtocolErrorCode.NO_CREATION;
			break;
		case PDU.inconsistentValue:
			ret = SnmpProtocolErrorCode.INCONSISTENT_VALUE;
			break;
		case PDU.resourceUnavailable:
			ret = SnmpProtocolErrorCode.RESOURCE_UNAVAILABLE;
			break;
		case PDU.commitFailed:
			ret = SnmpProtocolErrorCode.COMMIT_FAILED;
			break;
		case PDU.undoFailed:
			ret = SnmpProtocolErrorCode.UNDO_FAILED;
			break;
		case PDU.authorizationError:
			ret = SnmpProtocolErrorCode.AUTHORIZATION_ERROR;
			break;
		case PDU.notWritable:
			ret = SnmpProtocolErrorCode.NOT_WRITEABLE;
			break;
		case PDU.inconsistentName:
			ret = SnmpProtocolErrorCode.INCONSISTENT_NAME;
			break;
		default:
			logger.warn("Unknown error status has been found."); //$NON-NLS-1$
			ret = SnmpProtocolErrorCode.UNKNOWN_ERROR_STATUS;
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getErrorCode(int): ret=") //$NON-NLS-1$
					.append(ret).toString());
		}
		return ret;
	}

	/**
	 * Extracts report PDU.
	 *
	 * @param reportPDU report PDU
	 * @return SnmpProtocolException
	 */
	private static final SnmpProtocolException extractReportPDU(PDU reportPDU) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] extractReportPDU(PDU): <reportPDU>=") //$NON-NLS-1$
					.append(reportPDU)
					.toString());
		}

		// Only the first binding is read, and it names the counter the agent reported. An OID not
		// listed here yields null.
		VariableBinding varBinding = reportPDU.get(0);
		OID oid = varBinding.getOid();

		SnmpProtocolException error = null;

		if (SnmpConstants.usmStatsUnsupportedSecLevels.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.UNSUPPORTED_SECURITY_LEVEL);
		} else if (SnmpConstants.usmStatsNotInTimeWindows.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.NOT_IN_TIME_WINDOW);
		} else if (SnmpConstants.usmStatsUnknownEngineIDs.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.UNKNOWN_ENGINEID);
		} else if (SnmpConstants.usmStatsDecryptionErrors.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.DECRYPTION_ERROR);
		} else if (SnmpConstants.usmStatsUnknownUserNames.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.UNKNOWN_SECURITY_NAME);
		} else if (SnmpConstants.snmpUnknownContexts.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.UNKNOWN_CONTEXT);
		} else if (SnmpConstants.snmpUnknownSecurityModels.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.UNSUPPORTED_SECURITY_MODEL);
		} else if (SnmpConstants.snmpInvalidMsgs.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.INVALID_MESSAGE);
		} else if (SnmpConstants.snmpUnknownPDUHandlers.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.UNKNOWN_PDU_HANDLERS);
		} else if (SnmpConstants.snmpUnavailableContexts.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.UNAVAILABLE_CONTEXT);
		} else if (SnmpConstants.usmStatsWrongDigests.equals(oid)) {
			error = new SnmpProtocolException(SnmpProtocolErrorCode.WRONG_DIGESTS);
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] extractReportPDU(PDU): ret=") //$NON-NLS-1$
					.append(error).toString());
		}
		return error;
	}

	/**
	 * Logs MIBResponse.
	 *
	 * @param mibResponse SNMP response
	 * @param methodName method name
	 */
	private static final void logMIBResponse(MIBResponse mibResponse, String methodName) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] logMIBResponse(MIBResponse, String): <mibResponse>=") //$NON-NLS-1$
					.append(mibResponse).append(", <methodName>=") //$NON-NLS-1$
					.append(methodName).toString());
		}

		if (logger.isInfoEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(new StringBuffer(String.valueOf('['))
					.append(methodName)
					.append("] # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! #\n") //$NON-NLS-1$
					.toString());
			sb.append(new StringBuffer()
					.append(mibResponse)
					.append("\n") //$NON-NLS-1$
					.toString());
			sb.append("# ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! #"); //$NON-NLS-1$

			logger.info(sb.toString());
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] logMIBResponse(MIBResponse, String)"); //$NON-NLS-1$
		}
	}

	/**
	 * Logs MIBResponseEvent for debug.
	 *
	 * @param mibResponseEvent asynchronous SNMP event
	 */
	private static final void logMIBResponseEvent(MIBResponseEvent mibResponseEvent) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] logMIBResponseEvent(MIBResponseEvent): <mibResponseEvent>=") //$NON-NLS-1$
					.append(mibResponseEvent)
					.toString());
		}

		if (logger.isInfoEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("[async] # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! #\n"); //$NON-NLS-1$
			sb.append(new StringBuffer()
					.append(mibResponseEvent)
					.append("\n") //$NON-NLS-1$
					.toString());
			sb.append("# ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! # ! #"); //$NON-NLS-1$

			logger.info(sb.toString());
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] logMIBResponseEvent(MIBResponseEvent)"); //$NON-NLS-1$
		}
	}

	/**
	 * Logs ResponseEvent for debug.
	 *
	 * @param responseEvent response event
	 */
	private static final void logResponseEvent(ResponseEvent responseEvent) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] logResponseEvent(ResponseEvent): <responseEvent>=") //$NON-NLS-1$
					.append(responseEvent).toString());
		}

		if (logger.isInfoEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("# # # # # # # # # # # # # # # # # # # # # # # # # #\n"); //$NON-NLS-1$

			if (responseEvent == null) {
				sb.append("responseEvent is null."); //$NON-NLS-1$
			} else {
				sb.append(responseEvent.getResponse());

				if (responseEvent.getResponse() != null) {
					if (responseEvent.getResponse().getErrorStatus() != PDU.noError) {
						sb.append(new StringBuffer()
								.append("\n<ErrorStatus>: ") //$NON-NLS-1$
								.append(responseEvent.getResponse().getErrorStatus())
								.toString());
					}

					if (responseEvent.getResponse().getErrorIndex() != 0) {
						sb.append(new StringBuffer()
								.append("\n<ErrorIndex> : ") //$NON-NLS-1$
								.append(responseEvent.getResponse().getErrorIndex())
								.toString());
					}
				}
			}

			sb.append("\n# # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # #"); //$NON-NLS-1$
			logger.info(sb.toString());
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] logResponseEvent(ResponseEvent)"); //$NON-NLS-1$
		}
	}

	//----------------------------------------------------------------
	// private methods
	//----------------------------------------------------------------
	/**
	 * Sends the PDU and gets the response.
	 * This method supports only synchronous communication.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oids array of request oid
	 * @param pduType protocol data unit type
	 * @param setValues SET values
	 * @param setValueTypes SET value types
	 * @return MIB response
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	private MIBResponse send(SnmpProtocolOption targetOption, String [] oids, int pduType,
			Object [] setValues, SnmpType [] setValueTypes) throws SnmpWrapperException {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] send(SnmpProtocolOption, String[], int, Object[], SnmpType[]): <targetOption>=") //$NON-NLS-1$
					.append(targetOption).append(", <oids>=").append(oids) //$NON-NLS-1$
					.append(", <pduType>=").append(pduType) //$NON-NLS-1$
					.append(", <setValues>=").append(setValues) //$NON-NLS-1$
					.append(", <setValueTypes>=").append(setValueTypes).toString()); //$NON-NLS-1$
		}

		// The OID list is validated before null is replaced by an empty array. OIDUtility
		// therefore decides whether a null list is accepted.
		if (!OIDUtility.isValidOID(oids)) {
			logger.warn(SnmpWrapperErrorCode.getMessage(SnmpWrapperErrorCode.INVALID_OID));

			logger.trace("[end] send(SnmpProtocolOption, String[], int, Object[], SnmpType[])"); //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.INVALID_OID);
		}

		final String [] validOids = (oids != null ? oids : new String[]{});

		final PDU pdu = createPDU(targetOption, validOids, pduType, setValues, setValueTypes);
		Target target = null;

		// Only SET uses the write community. Every synchronous request uses the sync timeout.
		if (pduType != PDU_TYPE_SET) {
			target = createTarget(targetOption, false, false);
		} else {
			target = createTarget(targetOption, true, false);
		}

		ResponseEvent response = null;
		try {
			response = snmp4j.send(pdu, target);
			logResponseEvent(response);
		} catch (IOException ioe) {
			logger.warn(ioe.getMessage(), ioe);
			logger.trace("[end] send(SnmpProtocolOption, String[], int, Object[], SnmpType[])"); //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.CANNOT_SEND, ioe);
		}

		// When the peer address is not an IpAddress, including when it is null, the check is
		// skipped.
		if (response.getPeerAddress() instanceof IpAddress) {
			final IpAddress peerAddress = (IpAddress)response.getPeerAddress();

			// Only the host is compared, not the port. A reply from another host raises
			// INVALID_IP_ADDRESS instead of being returned.
			if (targetOption.getAddress() != null &&
			   !targetOption.getAddress().equals(peerAddress.getInetAddress())) {
				final String message = new StringBuffer()
						.append("Response address(") //$NON-NLS-1$
						.append(peerAddress.getInetAddress())
						.append(") is not the same as destination address(") //$NON-NLS-1$
						.append(targetOption.getAddress()).append(").") //$NON-NLS-1$
						.toString();

				logger.info(message);
				throw new SnmpWrapperException(SnmpWrapperErrorCode.INVALID_IP_ADDRESS, message);
			}
		}

		final boolean isBulk = (pduType == PDU_TYPE_GETBULK);
		// The option's maxRepetitions is used only when isBulk, for block-order mapping.
		final MIBResponse ret = extractSyncResponse(response, validOids, isBulk, targetOption.getMaxRepetitions());

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] send(SnmpProtocolOption, String[], int, Object[], SnmpType[]): ret=") //$NON-NLS-1$
					.append(ret).toString());
		}
		return ret;
	}

	/**
	 * Sends the PDU and gets the response.
	 * This method supports only asynchronous communication.
	 *
	 * @param targetOption SNMP protocol option
	 * @param oids array of request oid
	 * @param handle user object
	 * @param mibListener MIB response listener
	 * @param pduType protocol data unit type
	 * @throws SnmpWrapperException Thrown when request was failed to send.
	 */
	private void send(
			final SnmpProtocolOption targetOption, final String [] oids, Object handle,
			final MIBResponseListener mibListener, int pduType) throws SnmpWrapperException {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] send(SnmpProtocolOption, String, Object, MIBResponseListener, int):" //$NON-NLS-1$
					+ " <targetOption>=").append(targetOption) //$NON-NLS-1$
					.append(", <oids>=").append(oids) //$NON-NLS-1$
					.append(", <handle>=").append(handle) //$NON-NLS-1$
					.append(", <mibListener>=").append(mibListener) //$NON-NLS-1$
					.append(", <pduType>=").append(pduType).toString()); //$NON-NLS-1$
		}

		if (!OIDUtility.isValidOID(oids)) {
			logger.warn(SnmpWrapperErrorCode.getMessage(SnmpWrapperErrorCode.INVALID_OID));
			logger.trace("[end] send(SnmpProtocolOption, String, Object, MIBResponseListener, int)"); //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.INVALID_OID);
		}
		// SET and GETBULK return here without sending, without an exception and without calling
		// mibListener. The caller only gets an error log.
		if (pduType == PDU_TYPE_SET) {
			logger.error("Asyncronous SET request is unsupported.");   //$NON-NLS-1$
			logger.trace("[end] send(SnmpProtocolOption, String, Object, MIBResponseListener, int)"); //$NON-NLS-1$
			return;
		}

		if (pduType == PDU_TYPE_GETBULK) {
			logger.error("Asyncronous GETBULK request is unsupported.");   //$NON-NLS-1$
			logger.trace("[end] send(SnmpProtocolOption, String, Object, MIBResponseListener, int)"); //$NON-NLS-1$
			return;
		}

		final String [] validOids = (oids != null ? oids : new String[]{});
		final PDU pdu = createPDU(targetOption, validOids, pduType, null, null);
		// Asynchronous requests always use the read community and the async timeout.
		final Target target = createTarget(targetOption, false, true);

		final InetAddress requestAddress = targetOption.getAddress();
		final ResponseListener listener = new ResponseListener() {
			/*
			 * (non-Javadoc)
			 *
			 * @see org.snmp4j.event.ResponseListener#onResponse(org.snmp4j.event.ResponseEvent)
			 */
			public void onResponse(final ResponseEvent event) {
				// Runs on an snmp4j thread, not on the caller's. validOids and requestAddress are
				// the values captured when the request was sent.
				if (logger.isTraceEnabled()) {
					logger.trace(new StringBuffer(
							"[start] onResponse(ResponseEvent): <event>=") //$NON-NLS-1$
							.append(event).toString());
				}

				logResponseEvent(event);
				extractAsyncResponse(event, validOids, requestAddress, this, mibListener);

				if (logger.isTraceEnabled()) {
					logger.trace("[end] onResponse(ResponseEvent)"); //$NON-NLS-1$
				}
			}
		};

		// The request is registered before sending, so cancel can find it even if the reply
		// arrives before send returns.
		addAsyncRequests(mibListener, pdu, listener);

		try {
			// snmp4j hands handle back as the event's user object, which extractAsyncResponse
			// copies into the MIBResponseEvent.
			snmp4j.send(pdu, target, handle, listener);
		} catch (IOException ioe) {
			logger.trace("[end] send(SnmpProtocolOption, String, Object, MIBResponseListener, int)");  //$NON-NLS-1$
			throw new SnmpWrapperException(SnmpWrapperErrorCode.CANNOT_SEND, ioe);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] send(SnmpProtocolOption, String, Object, MIBResponseListener, int)"); //$NON-NLS-1$
		}
	}

	/**
	 * Extracts asynchronous response.
	 *
	 * This method is called when PDU was sent by asynchronous method
	 * so SnmpEvent will be returned to callback event.
	 *
	 * @param event resulting SnmpEvent
	 * @param oids array of request oid
	 * @param requestAddress target address where request should be sent
	 * @param responseListener response listener to handle response
	 * @param mibListener MIB response listener
	 */
	private void extractAsyncResponse(final ResponseEvent event, final String [] oids,
			final InetAddress requestAddress,
			final ResponseListener responseListener, final MIBResponseListener mibListener) {
		if (logger.isTraceEnabled()) {
			final StringBuffer sb = new StringBuffer(
					"[start] extractAsyncResponse(ResponseEvent,")  //$NON-NLS-1$
					.append(" String[], InetAddress, ResponseListener, MIBResponseListener): <event>=")  //$NON-NLS-1$
					.append(event).append(", <oids>=").append(oids)  //$NON-NLS-1$
					.append(", <requestAddress>=").append(requestAddress) //$NON-NLS-1$
					.append(", <responseListener>=").append(responseListener) //$NON-NLS-1$
					.append(", <mibListener>=").append(mibListener);  //$NON-NLS-1$
			logger.trace(sb.toString());
		}

		MIBResponse mibResponse = null;
		// Every branch below ends by passing the event to mibListener. On the null-response path
		// the event carries NO_RESPONSE.
		final MIBResponseEvent mibResponseEvent = new MIBResponseEvent(this);

		mibResponseEvent.setUserHandle(event.getUserObject());

		final PDU responsePDU = event.getResponse();

		if (responsePDU != null) {
			// The cast relies on the peer being an IpAddress, which UdpAddress is in snmp4j.
			if (event.getPeerAddress().isValid()) {
				mibResponseEvent.setAddress(((IpAddress)event.getPeerAddress()).getInetAddress());
			} else {
				logger.warn("The response IP address is invalid.");   //$NON-NLS-1$
			}

			if (responsePDU.getType() != PDU.REPORT) {
				logger.debug("Response PDU is going to be extracted");   //$NON-NLS-1$

				mibResponse = prepareMIBResponse(responsePDU, oids, false, 0);
				mibResponseEvent.setMIBResponse(mibResponse);

				logMIBResponseEvent(mibResponseEvent);
				mibListener.onResponse(mibResponseEvent);
			} else {
				logger.debug("Response PDU is of REPORT type");   //$NON-NLS-1$

				mibResponse = prepareMIBResponse(responsePDU, oids, false, 0);
				mibResponseEvent.setMIBResponse(mibResponse);

				logMIBResponseEvent(mibResponseEvent);
				mibListener.onResponse(mibResponseEvent);
			}
		} else {
			// Without a response PDU, the request is cancelled with the same listener so that
			// snmp4j drops its pending entry.
			logger.debug("Response PDU is null");  //$NON-NLS-1$
			((Snmp)event.getSource()).cancel(event.getRequest(), responseListener);

			if (event.getPeerAddress() == null) {
				mibResponseEvent.setAddress(null);
			}

			mibResponse = new MIBResponse();
			mibResponse.setError(new SnmpProtocolException(SnmpProtocolErrorCode.NO_RESPONSE));

			mibResponseEvent.setMIBResponse(mibResponse);

			logMIBResponseEvent(mibResponseEvent);
			mibListener.onResponse(mibResponseEvent);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] extractAsyncResponse(ResponseEvent, String[], InetAddress,"  //$NON-NLS-1$
					+ " ResponseListener, MIBResponseListener)");  //$NON-NLS-1$
		}
	}

	/**
	 * Adds PDU as asynchronous request.
	 *
	 * @param mibResponseListener MIB response listener
	 * @param requestPDU asynchronous reqest
	 * @param listener response listener to handle response
	 */
	private void addAsyncRequests(MIBResponseListener mibResponseListener, PDU requestPDU,
			ResponseListener listener) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] addAsyncRequests(MIBResponseListener, PDU, ResponseListener):") //$NON-NLS-1$
					.append(" <mibResponseListener>=").append(mibResponseListener) //$NON-NLS-1$
					.append(", <requestPDU>=").append(requestPDU) //$NON-NLS-1$
					.append(", <listener>=").append(listener).toString()); //$NON-NLS-1$
		}

		final AsyncRequest asyncRequest = new AsyncRequest(requestPDU, listener);

		if (asyncRequest != null) {
			// The key is the MIBResponseListener. Reusing a listener replaces the earlier
			// request's entry, so only the latest request can be cancelled.
			asyncRequests.put(mibResponseListener, asyncRequest);
			logger.debug("AsyncRequest is put in the table");  //$NON-NLS-1$

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuffer("-Added- asyncRequests.size(): ")   //$NON-NLS-1$
						.append(asyncRequests.size()).toString());
			}
		}

		logger.debug(new StringBuffer("Size of asyncRequests: ") //$NON-NLS-1$
				.append(asyncRequests.size()).toString());

		if (logger.isTraceEnabled()) {
			logger.trace("[end] addAsyncRequests(MIBResponseListener, PDU, ResponseListener)");   //$NON-NLS-1$
		}
	}

	//----------------------------------------------------------------
	// inner class
	//----------------------------------------------------------------
	/**
	 * Inner class to store asynchronous sending PDU and its response listener.
	 */
	private final class AsyncRequest {
		/**
		 * Holds the exact PDU and ResponseListener objects given to snmp4j. cancel needs both to
		 * match the pending request.
		 */
		private PDU requestPDU;
		private ResponseListener listener;

		/**
		 * Constructs AsyncRequest instance.
		 *
		 * @param requestPDU asynchronous request PDU
		 * @param listener response listener to handle response
		 */
		private AsyncRequest(PDU requestPDU, ResponseListener listener) {
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer(
						"[start] AsyncRequest(PDU, ResponseListener): <requestPDU>=") //$NON-NLS-1$
						.append(requestPDU).append(", <listener>=").append(listener).toString());
			}

			this.requestPDU = requestPDU;
			this.listener = listener;

			if (logger.isTraceEnabled()) {
				logger.trace("[end] AsyncRequest(PDU, ResponseListener)"); //$NON-NLS-1$
			}
		}

		/**
		 * Gets ResponseListener instance.
		 *
		 * @return listener instance
		 */
		private ResponseListener getListener() {
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer("[start]-[end] getListener() ret=") //$NON-NLS-1$
						.append(listener).toString());
			}

			return listener;
		}

		/**
		 * Gets PDU instance.
		 *
		 * @return request PDU
		 */
		private PDU getRequestPDU() {
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer("[start]-[end] getRequestPDU() ret=") //$NON-NLS-1$
						.append(requestPDU).toString());
			}

			return requestPDU;
		}
	}
}
