package jp.co.velralio.xgp.rncj.basic.snmp.discovery;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.List;

import jp.co.velralio.xgp.rncj.basic.snmp.common.controller.Cancellable;
import jp.co.velralio.xgp.rncj.basic.snmp.common.controller.ParamController;
import jp.co.velralio.xgp.rncj.basic.snmp.common.controller.ParamControllerResult;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.ParamInfo;
import jp.co.velralio.xgp.rncj.common.ManagedProperty;
import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.common.RNCUtility;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.discovery.BroadcastOption;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryEvent;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryListener;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryTypeOption;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPOption;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkErrorCode;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkException;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmp;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmpFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapperException;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBInstance;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseEvent;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseListener;

/**
 * 一斉探索における処理を行うParamControllerです。<br>
 * 
 */
public class BroadcastDiscoveryParamController extends ParamController
		implements MIBResponseListener, Cancellable
{
	/** OID of MAC address. */
	private static final String OID_ifPhysAddress =
		"1.3.6.1.2.1.2.2.1.6";

	/** RNCLogger instance that is used in this class. */
	private static RNCLogger logger =
		RNCLoggerFactory.getLogger(BroadcastDiscoveryParamController.class, "rncj_snmp_core");

	/** List that instance of UtilizedSnmp is set. */
	private UtilizedSnmp[] utilizedSnmps;

	/** SnmpOption field used in async. */
	private SNMPOption snmpOption;

	/** BroadcastOption field used in async. */
	private BroadcastOption broadcastOption;

	/** ParamInfo field used in async. */
	private ParamInfo paramInfo;

	/** Object indicating a SNM service field used in async. */
	private Object service;

	/** Integer value indicating a protocol used for operation. */
	private int usageProtocol;

	/** Handle field used in async. */
	private Object handle;

	/** DiscoveryListener which receives discovery events. */
	private DiscoveryListener discoveryListener;

	/** Flag object used only method processAsync. */
	private boolean alreadyCalled = false;

	/** Flag whether this controller is already cancelled. */
	private boolean cancelled = false;

	/** If current processing is v3, it is true. */
	private boolean isV3 = false;

	/** MAC address list to know whether same device responded. */
	private List gotMacAddressList =
		Collections.synchronizedList(new ArrayList());

	/**
	 * コンストラクタです。<br>
	 * 
	 * @throws SnmpNetworkException UtilizedSnmpを取得できなかったとき
	 */
	public BroadcastDiscoveryParamController()
		throws SnmpNetworkException
	{
		if (logger.isTraceEnabled()) {
			logger.trace("[start] BroadcastDiscoveryParamController()");
		}

		try {
			List listenAddresses = new ArrayList();

			Enumeration networkInterfaces =
				NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {

				boolean hasIPv4Address = false;

				NetworkInterface currentNetworkInterface =
					(NetworkInterface) networkInterfaces.nextElement();
				Enumeration addresses =
					currentNetworkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress currentAddress =
						(InetAddress) addresses.nextElement();

					if (currentAddress.isLoopbackAddress()) {
						// ignore loopback.
						continue;
					}

					if ((!(currentAddress instanceof Inet4Address))) {
						if (logger.isDebugEnabled()) {
							logger.debug(new StringBuffer(
								"The address is not IPv4 address: ").append(
								currentAddress).toString());
						}
						continue;
					}

					// Only the first IPv4 address of each interface gets a listener. The break
					// also skips every address listed after the second IPv4 one, whatever its
					// type.
					if (hasIPv4Address) {
						logger.debug(new StringBuffer(
							"The network interface has two or more IPv4 addresses: ").append(
							currentNetworkInterface).toString());
						break;
					}
					hasIPv4Address = true;

					listenAddresses.add(currentAddress);
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuffer("Added listen address: ").append(
							currentAddress).toString());
					}
				}

				if (!hasIPv4Address) {
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuffer(
							"The network interface has no IPv4 addresses: ").append(
							currentNetworkInterface).toString());
					}
				}
			}

			// set utilizedSnmps
			utilizedSnmps = new UtilizedSnmp[listenAddresses.size()];

			// One UtilizedSnmp per qualifying interface, in enumeration order. If no interface
			// qualifies, the array is empty, and doProcess then throws CANNOT_SEND because no send
			// succeeds.
			for (int i = 0; i < utilizedSnmps.length; i++) {
				utilizedSnmps[i] =
					UtilizedSnmpFactory.getUtilizedSnmp((InetAddress) listenAddresses.get(i));
			}

		} catch (SocketException se) {
			logger.warn(se.getMessage(), se);

			// If the interfaces cannot be listed, fall back to a single UtilizedSnmp from the
			// factory's default, so the array never ends up empty on this path.
			utilizedSnmps = new UtilizedSnmp[1];
			utilizedSnmps[0] = UtilizedSnmpFactory.getUtilizedSnmp();
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] BroadcastDiscoveryParamController()");
		}
	}

	/* (non-Javadoc)
	 * @see jp.co.velralio.xgp.rncj.basic.snmp.common.controller.ParamController#processDefault(jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption, jp.co.velralio.xgp.rncj.common.TargetDeviceInfo, jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.ParamInfo, java.lang.Object)
	 */
	public ParamControllerResult processDefault(SnmpProtocolOption option,
		TargetDeviceInfo targetDeviceInfo, ParamInfo paramInfo,
		Object optionalInfo)
	{
		logger.trace(new StringBuffer(
			"[start] processDefault(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, Object): ").append(
			"<option>=").append(option).append(", <targetDeviceInfo>=").append(
			targetDeviceInfo).append(", <paramInfo>=").append(paramInfo).append(", <optionalInfo>=").append(
			optionalInfo).toString());

		String message =
			"This operation is not supported in BroadcastDiscoveryParamController.";
		logger.error(message);
		logger.trace("[end] processDefault(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, Object)");
		// Broadcast discovery runs only through processAsync, so this always throws.
		throw new UnsupportedOperationException(message);
	}

	/* (non-Javadoc)
	 * @see jp.co.velralio.xgp.rncj.basic.snmp.common.controller.ParamController#processAsync(jp.co.velralio.xgp.rncj.common.snmp.SNMPOption, jp.co.velralio.xgp.rncj.common.discovery.DiscoveryTypeOption, jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.ParamInfo, java.lang.Object, int, java.lang.Object, java.util.EventListener)
	 */
	public SNMPServiceException processAsync(SNMPOption snmpOption,
		DiscoveryTypeOption discoveryTypeOption, ParamInfo paramInfo,
		Object service, int usageProtocol, Object handle,
		EventListener discoveryListener)
		throws SnmpNetworkException
	{
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
				"[start] processAsync(SNMPOption, DiscoveryTypeOption, ParamInfo, Object, int, Object, EventListener): ").append(
				"<snmpOption>=").append(snmpOption).append(
				", <discoveryTypeOption>=").append(discoveryTypeOption).append(
				", <paramInfo>=").append(paramInfo).append(", <service>=").append(
				service).append(", <usageProtocol>=").append(usageProtocol).append(
				", <handle>=").append(handle).append(", <discoveryListener>=").append(
				discoveryListener).toString());
		}

		SNMPServiceException ret =
			doProcess(snmpOption, discoveryTypeOption, paramInfo, service,
				usageProtocol, handle, discoveryListener, false);

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
				"[end] processAsync(SNMPOption, DiscoveryTypeOption, ParamInfo, Object, int, Object, EventListener): ").append(
				"ret=").append(ret).toString());
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseListener#onResponse(jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseEvent)
	 */
	public void onResponse(MIBResponseEvent responseEvent)
	{
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] onResponse(MIBResponseEvent): ").append(
				"<responseEvent>=").append(responseEvent).toString());
		}

		try {
			// Replies that arrive after cancel are not turned into events, so no onDiscovery
			// follows discoveryFinished.
			if (cancelled) {
				// already cancelled
				logger.debug("Already cancelled.");

				logger.trace("[end] onResponse(MIBResponseEvent)");
				return;
			}

			MIBResponse mibResponse =
				responseEvent.getMIBResponse();

			if (mibResponse == null) {
				// really shouln't be null
				logger.warn("The mibResponse is null.");

				logger.trace("[end] onResponse(MIBResponseEvent)");
				return;
			}

			ManagedProperty[] resultProperties = null;

			// A v3 reply is accepted on its engine ID alone, with no OIDs checked.
			// resultProperties stays null in the event.
			if (isV3) {
				// v3 check : is error or not
				// if no response,don't distribute DiscoveryEvent
				if (mibResponse.getError().getErrorCode() == SnmpProtocolErrorCode.NO_RESPONSE) {
					logger.debug("Exit onResponse (The error code is NO_RESPONSE).");

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}
				// v3 check : is efficiency or not
				// if securityParameter is null or EngineID is null,
				// don't distribute DiscoveryEvent
				if ((mibResponse.getSecurityParameter() == null)
					|| (mibResponse.getSecurityParameter().getContextEngineID() == null)) {
					logger.debug("The response has no engineID.");

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}
			} else {

				// v1/v2c check : is error or not
				// if mibResponse is not success, stop distribute DiscoveryEvent
				if (mibResponse.getError().getErrorCode() != SnmpProtocolErrorCode.SUCCESS) {
					logger.debug("Exit onResponse (The mibResponse is not SUCCESS).");

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}

				// v1/v2c check : is error or not
				// if mib object of mib response is not success, stop distribute DiscoveryEvent
				if ((mibResponse.getMIBObject(0).getError() != null)
					&& (mibResponse.getMIBObject(0).getError().getErrorCode() != SnmpProtocolErrorCode.SUCCESS)) {
					logger.debug("Exit onResponse (The mibObject is error).");

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}

				// v1/v2c check : is MIB instance is MAC address?
				// if mib instance is not mac address, stop distribute DiscoveryEvent
				MIBInstance mibInstanceOfMacAddress =
					mibResponse.getMIBObject(0).getMIBInstance(0);
				// The instance returned for the first OID must lie under ifPhysAddress. Otherwise
				// the reply does not carry this device's MAC and is ignored.
				if (!RNCUtility.isChildOid(OID_ifPhysAddress,
					mibInstanceOfMacAddress.getOID()))
				{
					logger.debug("Cannnot get ifPhysAddress.");

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}

				// check mac address correct
				if ((mibInstanceOfMacAddress.getValue() == null)
					|| (!(mibInstanceOfMacAddress.getValue() instanceof byte[])))
				{
					logger.warn("Will not come here.");

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}

				// check whether same device already responded to the broadcast
				String currentMacAddress =
					RNCUtility.toHexString((byte[]) mibInstanceOfMacAddress.getValue(),
						':');
				// The same device can answer once per interface, since the request goes out from
				// every UtilizedSnmp, so a MAC seen before is dropped. The MAC is recorded before
				// the condition checks below, so a device that fails them stays recorded and its
				// later replies are dropped too. The check and the add hold the list's lock, so
				// replies handled at the same time cannot both pass.
				synchronized (gotMacAddressList) {
					if (gotMacAddressList.contains(currentMacAddress)) {
						logger.debug(new StringBuffer(
							"Already found the MAC address'es device: ").append(
							currentMacAddress).toString());

						logger.trace("[end] onResponse(MIBResponseEvent)");
						return;
					}

					// add to list
					gotMacAddressList.add(currentMacAddress);
				}
				logger.debug(new StringBuffer(
					"Added the currentMacAddress to gotMacAddressList: ").append(
					currentMacAddress).append(", gotMacAddressList.size(): ").append(
					gotMacAddressList.size()).toString());

				// v1/v2c check : is error or not
				// if mib object of mib response is not success, stop distribute DiscoveryEvent
				if ((mibResponse.getMIBObject(1).getError() != null)
					&& (mibResponse.getMIBObject(1).getError().getErrorCode() != SnmpProtocolErrorCode.SUCCESS)) {
					logger.debug("Exit onResponse (The mibObject is error).");

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}

				// v1/v2c check : is MIB of request is included in MIBResponse
				// if it is not included, stop distribute DiscoveryEvent
				MIBInstance mibInstanceOfCondition =
					mibResponse.getMIBObject(1).getMIBInstance(0);
				// The second instance must lie under the role's OID. Otherwise the device lacks
				// the discovery condition.
				if (!RNCUtility.isChildOid(paramInfo.getRole(0).getValue(),
					mibInstanceOfCondition.getOID()))
				{
					logger.debug(new StringBuffer(
						"The target machine does not have the discovery condition's oid: ").append(
						responseEvent.getAddress()).toString());

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}

				// v1/v2c check : check condition value is Integer
				// and satisfies discovery condition or not
				// if mib instance of mib response is not success,
				// don't distribute DiscoveryEvent
				if ((mibInstanceOfCondition.getValue() == null)
					|| (!(mibInstanceOfCondition.getValue() instanceof Integer)))
				{
					logger.warn("Will not come here.");
					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}
				int conditionValue =
					((Integer) mibInstanceOfCondition.getValue()).intValue();

				// The device counts as found only when isBitAsserted accepts the condition value
				// against the role's flag.
				if (!RNCUtility.isBitAsserted(conditionValue,
					paramInfo.getRole(0).getFlag()))
				{
					logger.debug(new StringBuffer(
						"The condition value does not satisfiy the discovery condition: ").append(
						conditionValue).toString());

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}

				// success in v1/v2c
				// create ManagedProperty
				resultProperties = new ManagedProperty[1];

				try {
					SNMPServiceException se =
						new SNMPServiceException(RNCCommonErrorCode.SUCCESS);

					// The property is named after paramInfo and keyed by the instance identifier,
					// turned into a string. The value is the raw value of the condition instance.
					resultProperties[0] =
						new ManagedProperty(paramInfo.getName(),
							Integer.toUnsignedString(mibResponse.getMIBObject(1).getMIBInstance(0).getIdentifier()),
							mibResponse.getMIBObject(1).getMIBInstance(0).getValue(),
							se);

				} catch (SnmpWrapperException swe) {
					logger.warn("Will not come here.", swe);

					logger.trace("[end] onResponse(MIBResponseEvent)");
					return;
				}
			}

			// create discovery event
			DiscoveryEvent discoveryEvent =
				new DiscoveryEvent(this,
					// param status object for callback
					handle, usageProtocol, service,
					DiscoverySNMPService.getServiceName(),
					responseEvent.getAddress(), resultProperties,
					new SNMPServiceException(RNCCommonErrorCode.SUCCESS));
			fireOnDiscovery(discoveryEvent);

		} catch (Exception ex) {
			logger.warn("An unexpected exception was thrown.", ex);
			logger.trace("[end] onResponse(MIBResponseEvent)");
			return;
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] onResponse(MIBResponseEvent)");
		}
	}

	/* (non-Javadoc)
	 * @see jp.co.velralio.xgp.rncj.basic.snmp.common.controller.Cancellable#cancel()
	 */
	public boolean cancel()
	{
		if (logger.isTraceEnabled()) {
			logger.trace("[start] cancel()");
		}

		// A plain cancel ends the discovery normally, so the finish event reports SUCCESS.
		boolean ret =
			cancel(new SNMPServiceException(RNCCommonErrorCode.SUCCESS));

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] cancel(): ").append(
				"ret=").append(ret).toString());
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see jp.co.velralio.xgp.rncj.basic.snmp.common.controller.Cancellable#cancel(jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException)
	 */
	public boolean cancel(SNMPServiceException error)
	{
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] cancel(SNMPServiceException): ").append(
				"<error>=").append(error).toString());
		}

		boolean resultNotified = false;

		boolean doCancel = false;
		// Only the first caller flips the flag inside the lock. Later calls skip the transport
		// cancel and the discoveryFinished notice, and return false.
		synchronized (this) {
			if (!cancelled) {
				cancelled = true;
				doCancel = true;
			}
		}

		if (doCancel) {
			// cancel SNMP
			for (int i = 0; i < utilizedSnmps.length; i++) {
				try {
					// Each transport is told to stop delivering to this listener. A failure on one
					// transport does not stop the cancel of the others.
					utilizedSnmps[i].cancel(this);
				} catch (SnmpNetworkException sne) {
					logger.error("Will not come here.", sne);
				}
			}

			// create DiscoveryEvent
			DiscoveryEvent discoveryEvent =
				new DiscoveryEvent(this,
					// status of param for callback that was set 
					// when did processAsync 
					handle, usageProtocol, service,
					DiscoverySNMPService.getServiceName(), null, null, error);

			// notify
			if (discoveryListener != null) {
				// The finish event carries no address and no properties. Its error is SUCCESS when
				// the call comes from cancel().
				discoveryListener.discoveryFinished(discoveryEvent);
				
				resultNotified = true;
			} else {
				logger.warn("The discoveryListener is null.");
			}
		} else {
			logger.debug("Already cancelled.");
		}

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
				"[end] cancel(SNMPServiceException): ").append("ret=").append(
				resultNotified).toString());
		}
		// True only when the finish event reached a listener. It is false on a repeat cancel or
		// when no listener was registered.
		return resultNotified;
	}

	/**
	 * 業務処理を行います。<br>
	 *
	 * @param snmpOption SNMP処理の実行に必要なオプションを保持する<code>SNMPOption</code>
	 * @param discoveryTypeOption デバイス検出実行時に必要なオプションを保持する<code>DiscoveryTypeOption</code>
	 * @param paramInfo 業務関連情報を保持する<code>ParamInfo</code>
	 * @param service SNMPServiceインスタンス
	 * @param usageProtocol 使用プロトコル
	 * @param handle コンテキスト情報を元にしたハンドル
	 * @param discoveryListener デバイス検出通知リスナ
	 * @param isV3 SNMPv3の場合true
	 * @return SNMPサービスエラーコード
	 * @throws SnmpNetworkException いずれのネットワークインタフェースからも送信できなかったとき
	 */
	private SNMPServiceException doProcess(SNMPOption snmpOption,
		DiscoveryTypeOption discoveryTypeOption, ParamInfo paramInfo,
		Object service, int usageProtocol, Object handle,
		EventListener discoveryListener, boolean isV3)
		throws SnmpNetworkException
	{
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
				"[start] doProcess(SNMPOption, DiscoveryTypeOption, ParamInfo, Object, int, Object, EventListener, boolean): ").append(
				"<snmpOption>=").append(snmpOption).append(
				", <discoveryTypeOption>=").append(discoveryTypeOption).append(
				", <paramInfo>=").append(paramInfo).append(", <service>=").append(
				service).append(", <usageProtocol>=").append(usageProtocol).append(
				", <handle>=").append(handle).append(", <discoveryListener>=").append(
				discoveryListener).append(", <isV3>=").append(isV3).toString());
		}

		// Set before validation, so an early error return still leaves the flag changed.
		// processAsync always passes false.
		this.isV3 = isV3;

		// A second call only logs a warning. It then overwrites the stored listener and callback
		// state.
		if (alreadyCalled) {
			logger.warn("processAsync is already called.");
		} else {
			alreadyCalled = true;
		}

		BroadcastOption broadcastOption = null;
		if (discoveryTypeOption instanceof BroadcastOption) {
			broadcastOption = (BroadcastOption) discoveryTypeOption;
		} else {
			// unsupported option
			String message =
				new StringBuffer(
					"The option is unsupported by broadcast discovery: ").append(
					discoveryTypeOption).toString();
			logger.warn(message);

			SNMPServiceException unsupportedOptionError =
				new SNMPServiceException(RNCCommonErrorCode.UNSUPPORTED_OPTION,
					message);

			logger.trace("[end] doProcess(SNMPOption, DiscoveryTypeOption, ParamInfo, Object, int, Object, EventListener, boolean)");
			return unsupportedOptionError;
		}

		// At least one role is required, because role 0 supplies the condition OID and the flag
		// used in onResponse.
		if (paramInfo.getRoleSize() == 0) {
			// paramInfo has no condition
			String message =
				new StringBuffer("The paramInfo has no roleInfos: ").append(
					paramInfo).toString();
			logger.warn(message);

			SNMPServiceException errorResult =
				new SNMPServiceException(RNCCommonErrorCode.WRONG_XML_DESCRIPTION,
					message);

			logger.trace("[end] doProcess(SNMPOption, DiscoveryTypeOption, ParamInfo, Object, int, Object, EventListener, boolean)");
			return errorResult;
		}

		// A null listener also fails this test, so it gets the UNEXPECTED error rather than a
		// missing-listener error.
		if (discoveryListener instanceof DiscoveryListener) {
			DiscoveryListener currentListener =
				(DiscoveryListener) discoveryListener;

			if ((this.discoveryListener != null)
				&& (this.discoveryListener != currentListener))
			{
				logger.warn("Registered listener was changed.");
			}

			this.discoveryListener = currentListener;

		} else {
			String message = "The listener is not a DiscoveryListener.";
			logger.warn(message);

			SNMPServiceException errorResult =
				new SNMPServiceException(RNCCommonErrorCode.UNEXPECTED, message);

			logger.trace("[end] doProcess(SNMPOption, DiscoveryTypeOption, ParamInfo, Object, int, Object, EventListener, boolean)");
			return errorResult;
		}

		// regist for callback
		this.snmpOption = snmpOption;
		this.broadcastOption = broadcastOption;
		this.paramInfo = paramInfo;
		this.service = service;
		this.usageProtocol = usageProtocol;
		this.handle = handle;

		// set option
		snmpOption.setTimeout(broadcastOption.getTimeout());

		// set retry-count
		snmpOption.setRetryCount(0);

		// warn if more than one paramInfo is given
		if (paramInfo.getRoleSize() > 1) {
			// Only role 0 is used. Further roles are ignored after this warning.
			logger.warn("More than one roleInfos are found on async.");
		}

		// create SnmpProtocolOption for the broadcast address
		SnmpProtocolOption snmpProtocolOption =
			snmpOption.toSnmpProtocolOption(broadcastOption.getBroadcastAddress());

		// send the request from each utilized snmp
		boolean successOnceOrMore = false;
		// v3 sends no OIDs. v1/v2c asks for ifPhysAddress at index 0 and the condition OID at
		// index 1, and onResponse relies on exactly this order.
		String[] oids = null;
		if (!isV3) {
			oids = new String[2];
			oids[0] = OID_ifPhysAddress;
			oids[1] = paramInfo.getRole(0).getValue();
		}
		for (int i = 0; i < utilizedSnmps.length; i++) {
			try {
				utilizedSnmps[i].getNextClassically(snmpProtocolOption, oids,
					handle, this);
				successOnceOrMore = true;

			} catch (SnmpNetworkException sne) {
				// An invalid OID ends the whole send loop at once, because every interface sends
				// the same OIDs. Requests already sent from earlier interfaces are not cancelled
				// here.
				if (sne.getErrorCode() == SnmpNetworkErrorCode.INVALID_OID) {
					logger.debug(sne.getMessage(), sne);

					SNMPServiceException errorResult =
						new SNMPServiceException(RNCCommonErrorCode.INVALID_OBJECT_ID_FORMAT);

					logger.trace("[end] doProcess(SNMPOption, DiscoveryTypeOption, ParamInfo, Object, int, Object, EventListener, boolean)");
					return errorResult;
				} else {
					// Any other send failure affects only this interface, and the loop goes on
					// with the rest.
					logger.info("Not sended by a network interface.", sne);
				}
			}
		}

		// This throws only when no interface sent, including when the array is empty. Partial
		// failure still counts as success.
		if (!successOnceOrMore) {
			// all interfaces failed to send
			String message = "Not sended by any network interfaces.";
			logger.warn(message);

			logger.trace("[end] doProcess(SNMPOption, DiscoveryTypeOption, ParamInfo, Object, int, Object, EventListener, boolean)");
			throw new SnmpNetworkException(SnmpNetworkErrorCode.CANNOT_SEND,
				message);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] doProcess(SNMPOption, DiscoveryTypeOption, ParamInfo, Object, int, Object, EventListener, boolean)");
		}
		// Null means at least one request went out. Results arrive later through onResponse, and
		// the end arrives through cancel.
		return null;
	}

	/**
	 * デバイス検出を通知します。
	 * 
	 * @param event デバイス検出情報
	 */
	private void fireOnDiscovery(DiscoveryEvent event)
	{
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
				"[start] fireOnDiscovery(DiscoveryEvent): ").append(
				"<event>=").append(event).toString());
		}

		// The listener stays null only if doProcess never got past its listener check.
		if (discoveryListener != null) {
			discoveryListener.onDiscovery(event);
		} else {
			logger.warn("The discoveryListener is null.");
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] fireOnDiscovery(DiscoveryEvent)");
		}
	}
}
