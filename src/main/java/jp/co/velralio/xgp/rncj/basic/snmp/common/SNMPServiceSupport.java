/*
 * Shared SNMP logic for service classes. It checks an object ID made of a service part and an
 * object part, then looks the object up in a dictionary that every instance shares. Each requested
 * property is resolved to parameter definitions ranked by vender, nicType and productID, with
 * "default" entries used when a named one is missing. Synchronous reads run each property through
 * ParamController and pack the results into one ManagedObject whose elements line up by index.
 * Asynchronous discovery registers each cancellable controller under the caller's handle in
 * asyncCancelObjects; cancel, or the timer from startCancelTimer, later finds and clears those
 * entries. Detected failures come back as values (inside a ManagedObject or as a returned
 * SNMPServiceException), and only the constructor declares a checked exception.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.velralio.xgp.rncj.basic.snmp.common.controller.Cancellable;
import jp.co.velralio.xgp.rncj.basic.snmp.common.controller.ParamController;
import jp.co.velralio.xgp.rncj.basic.snmp.common.controller.ParamControllerResult;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.NicTypeInfo;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.NotEncryptedException;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.ObjectInfo;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.ParamInfo;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.ProductInfo;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.PropertyInfo;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.SNMPDictionary;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.VenderInfo;
import jp.co.velralio.xgp.rncj.common.ManagedObject;
import jp.co.velralio.xgp.rncj.common.ManagedObjectElement;
import jp.co.velralio.xgp.rncj.common.ManagedProperty;
import jp.co.velralio.xgp.rncj.common.ProtocolOption;
import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.common.RNCOption;
import jp.co.velralio.xgp.rncj.common.RNCUtility;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryTypeOption;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPOption;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkException;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmp;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmpFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;

/**
 * This class is a support class for the service subpackage. The service subpackage classes have SNMPServiceSupport
 * class as their field, and may call this class's method instead of implementing its own.
 */
public class SNMPServiceSupport {
	/**
	 * Both library checks run before the option is examined, so a missing SNMP4J jar is reported
	 * as PROTOCOL_LIBRARY_NOT_FOUND even when the option is also of the wrong type. Each failure
	 * is logged at warn level and thrown, so no instance is returned.
	 */
	public SNMPServiceSupport(String name, ProtocolOption snmpOption, int usageProtocol) throws SNMPServiceException {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] SNMPServiceSupport(String, ProtocolOption, int): <serviceName>=").append(name).append(
					", <snmpOption>=").append(snmpOption).append(", <usageProtocol>=").append(usageProtocol)
					.toString());
		}
		// Tests for the existence of the required libraries.
		if (!SNMPServiceUtility.existsSnmp4j()) {
			String message = "SNMP4J is not in the class path.";
			logger.warn(message);
			logger.trace("[end] SNMPServiceSupport(String, ProtocolOption, int)");
			throw new SNMPServiceException(RNCCommonErrorCode.PROTOCOL_LIBRARY_NOT_FOUND, message);
		}
		// The plain SNMP4J check comes first, so a class path with neither library gets the more
		// basic message. Both failures share one error code and differ only in text.
		if (!SNMPServiceUtility.existsCustomizedSnmp4j()) {
			String message = "Customized SNMP4J is not in the class path (Use snmp4j_rncj.jar).";
			logger.warn(message);
			logger.trace("[end] SNMPServiceSupport(String, ProtocolOption, int)");
			throw new SNMPServiceException(RNCCommonErrorCode.PROTOCOL_LIBRARY_NOT_FOUND, message);
		}

		// Only an SNMPOption is accepted because the read path calls toSnmpProtocolOption on it
		// and the controllers receive it directly. Any other ProtocolOption subtype, or null,
		// fails here with UNSUPPORTED_OPTION.
		if (snmpOption instanceof SNMPOption) {
			this.snmpOption = (SNMPOption) snmpOption;
		} else {
			String message = "The ProtocolOption parameter must be a SNMPOption.";
			logger.warn(message);
			if (logger.isTraceEnabled()) {
				logger.trace("[end] SNMPServiceSupport(String, ProtocolOption, int)");
			}
			throw new SNMPServiceException(RNCCommonErrorCode.UNSUPPORTED_OPTION, message);
		}
		this.name = name;
		this.usageProtocol = usageProtocol;

		// The dictionary is static: the first instance built while it is still null loads it, and
		// later instances reuse it whatever their service name. If loading throws, the field stays
		// null and the exception propagates, so the next construction tries again.
		if (dictionary == null) {
			try {
				dictionary = new SNMPDictionary();
			} catch (SNMPServiceException sse) {
				logger.warn(sse.getMessage(), sse);
				if (logger.isTraceEnabled()) {
					logger.trace("[end] SNMPServiceSupport(String, ProtocolOption, int)");
				}
				throw sse;
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace("[end] SNMPServiceSupport(String, ProtocolOption, int)");
		}
	}

	/**
	 * Returns usageProtocol.
	 * 
	 * @return usageProtocol.
	 */
	public int getUsageProtocol() {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start]-[end] getUsageProtocol() ret=").append(usageProtocol).toString());
		}
		return usageProtocol;
	}

	/**
	 * Returns a managed object.
	 * 
	 * @param targetDeviceInfo Information about a target device.
	 * @param objectID Description of an object.
	 * @param propertyName Property-to-retrieve description.
	 * @return Managed object.
	 */
	public ManagedObject getObject(TargetDeviceInfo targetDeviceInfo, String objectID, String propertyName) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] getObject(TargetDeviceInfo, String, String): <targetDeviceInfo>=").append(targetDeviceInfo)
					.append(", <objectID>=").append(objectID).append(", <propertyName>=").append(propertyName)
					.toString());
		}
		// Delegates with a null optionalInfo, so the controllers get no extra context for this
		// overload.
		ManagedObject ret = getObject(targetDeviceInfo, objectID, propertyName, null);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getObject(TargetDeviceInfo, String, String): ret=")
					.append(ret).toString());
		}
		return ret;
	}

	/**
	 * Returns a managed object.
	 * 
	 * @param targetDeviceInfo Information about a target device.
	 * @param objectID Description of an object.
	 * @param propertyName Property-to-retrieve description.
	 * @param optionalInfo Optional object.
	 * @return Managed object.
	 */
	public ManagedObject getObject(TargetDeviceInfo targetDeviceInfo, String objectID, String propertyName,
			Object optionalInfo) {
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[start] getObject(TargetDeviceInfo, String, String, Object): <targetDeviceInfo>=")
							.append(targetDeviceInfo).append(", <objectID>=").append(objectID).append(
									", <propertyName>=").append(propertyName).append(", <optionalInfo>=").append(
									optionalInfo).toString());
		}
		// Failures detected on this path come back as a ManagedObject carrying the
		// SNMPServiceException, not as a thrown exception, so callers must inspect its error. An
		// invalid format gives an object with an empty object name, while a service mismatch keeps
		// the parsed object name.
		ManagedObject resultManagedObject = null;
		// The formatting of objectID is checked. The service name is checked.
		if (!RNCUtility.validateFormat(objectID)) {
			ManagedObject ret = onInvalidOIDFormat(objectID);
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer(
						"[end] getObject(TargetDeviceInfo, String, String, Object): ret=").append(ret)
						.toString());
			}
			return ret;
		}
		// The split runs only after validateFormat succeeds; index 0 is taken as the service part
		// and index 1 as the object part. The comparison with name uses String.equals, so it is
		// exact and case-sensitive, and a request sent to the wrong support instance is rejected
		// as UNSUPPORTED_SERVICE.
		String[] serviceAndObject = RNCUtility.splitServiceAndObject(objectID);
		String serviceName = serviceAndObject[0];
		final String objectName = serviceAndObject[1];
		if (!serviceName.equals(name)) {
			ManagedObject ret = onInvalidServiceName(serviceName, objectName);
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer(
						"[end] getObject(TargetDeviceInfo, String, String, Object): ret=").append(ret)
						.toString());
			}
			return ret;
		}

		// The dictionary information is obtained.
		ObjectInfo objectInfo = null;
		// The dictionary is queried with the full objectID, service part included. The later check
		// inside getObjectWithoutParamValidation compares only the object part with the entry's
		// name.
		try {
			objectInfo = dictionary.getObjectInfo(objectID);
		} catch (SNMPServiceException se) {
			if (logger.isDebugEnabled()) {
				logger.debug(se.getMessage(), se);
			}
			resultManagedObject = new ManagedObject(name, objectName, usageProtocol, se);
			if (logger.isTraceEnabled()) {
				logger
						.trace(new StringBuffer(
								"[end] getObject(TargetDeviceInfo, String, String, Object): ret=").append(
								resultManagedObject).toString());
			}
			return resultManagedObject;
		}
		// The single property name is wrapped in a one-element array so this overload shares the
		// multi-property path. The result then has one property per element, with as many elements
		// as that property's result holds, but at least one.
		resultManagedObject = getObjectWithoutParamValidation(targetDeviceInfo, objectName, new String[] { propertyName },
				objectInfo, optionalInfo);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getObject(TargetDeviceInfo, String, String, Object): ret=").append(
					resultManagedObject).toString());
		}
		return resultManagedObject;
	}

	/**
	 * Returns a managed object.
	 * 
	 * @param targetDeviceInfo Information about a target device.
	 * @param objectID Description of an object.
	 * @param propertyNames List of property-to-retrieve description.
	 * @return Managed object.
	 */
	public ManagedObject getObject(final TargetDeviceInfo targetDeviceInfo, String objectID, String[] propertyNames) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] getObject(targetDeviceInfo, String, String[]): <targetDeviceInfo>=").append(
					targetDeviceInfo).append(", <objectID>=").append(objectID).append(", <propertyNames>=").append(
					propertyNames).toString());
		}
		// Same check order as the single-property overload, but optionalInfo is fixed to null
		// here. An empty propertyNames array yields an empty controller list, so the SUCCESS
		// object comes back with no elements.
		ManagedObject resultManagedObject = null;
		// The formatting of objectID is checked. The service name is checked.
		if (!RNCUtility.validateFormat(objectID)) {
			ManagedObject ret = onInvalidOIDFormat(objectID);
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer("[end] getObject(targetDeviceInfo, String, String[]): ret=")
						.append(ret).toString());
			}
			return ret;
		}
		String[] serviceAndObject = RNCUtility.splitServiceAndObject(objectID);
		String serviceName = serviceAndObject[0];
		final String objectName = serviceAndObject[1];
		if (!serviceName.equals(name)) {
			ManagedObject ret = onInvalidServiceName(serviceName, objectName);
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer(
						"[end] getObject(targetDeviceInfo, String, String[]): ret=").append(ret).toString());
			}
			return ret;
		}

		// The dictionary information is obtained.
		ObjectInfo objectInfo = null;
		try {
			objectInfo = dictionary.getObjectInfo(objectID);
		} catch (SNMPServiceException se) {
			if (logger.isDebugEnabled()) {
				logger.debug(se.getMessage(), se);
			}
			resultManagedObject = new ManagedObject(name, objectName, usageProtocol, se);
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer(
						"[end] getObject(targetDeviceInfo, String, String[]): ret=").append(resultManagedObject)
						.toString());
			}
			return resultManagedObject;
		}
		resultManagedObject = getObjectWithoutParamValidation(targetDeviceInfo, objectName, propertyNames,
				objectInfo, null);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getObject(targetDeviceInfo, String, String[]): ret=").append(
					resultManagedObject).toString());
		}
		return resultManagedObject;
	}

	/**
	 * Requests an asynchronous discovery. This is to be called from Product service.
	 * 
	 * @param discoveryTypeOption Discovery type defined in RNC-J
	 * @param handle Identifier of process.
	 * @param listener Callback the DiscoveryEventListener interface.
	 * @param objectID Description of an object.
	 * @param propertyName Property-to-retrieve description.
	 * @param service Product service.
	 * @return Result of the request.
	 */
	public SNMPServiceException requestDiscovery(DiscoveryTypeOption discoveryTypeOption, Object handle,
			EventListener listener, String objectID, String propertyName, Object service) {
		// Unlike getObject, errors here are returned as the bare SNMPServiceException. A
		// dictionary failure is logged at warn level and returned unchanged, keeping its original
		// error code.
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[start] requestDiscovery(DiscoveryTypeOption, Object, EventListener, String, String, Object): <discoveryTypeOption>=")
							.append(discoveryTypeOption).append(", <handle>=").append(handle).append(", <listener>=")
							.append(listener).append(", <objectID>=").append(objectID).append(", <propertyName>=")
							.append(propertyName).append(", <service>=").append(service).toString());
		}
		// The formatting of objectID is checked. The service name is checked.
		if (!RNCUtility.validateFormat(objectID)) {
			String message = new StringBuffer("Invalid objectID format: ").append(objectID).toString();
			logger.warn(message);
			SNMPServiceException errorResult = new SNMPServiceException(
					RNCCommonErrorCode.INVALID_OBJECT_ID_FORMAT, message);
			if (logger.isTraceEnabled()) {
				logger
						.trace(new StringBuffer(
								"[end] requestDiscovery(DiscoveryTypeOption, Object, EventListener, String, String, Object): ret=")
								.append(errorResult).toString());
			}
			return errorResult;
		}
		String[] serviceAndObject = RNCUtility.splitServiceAndObject(objectID);
		String serviceName = serviceAndObject[0];
		String objectName = serviceAndObject[1];
		if (!serviceName.equals(name)) {
			String message = new StringBuffer("This service doesn't support the service: ").append(serviceName)
					.toString();
			logger.warn(message);
			SNMPServiceException errorResult = new SNMPServiceException(
					RNCCommonErrorCode.UNSUPPORTED_SERVICE, message);
			if (logger.isTraceEnabled()) {
				logger
						.trace(new StringBuffer(
								"[end] requestDiscovery(DiscoveryTypeOption, Object, EventListener, String, String, Object): ret=")
								.append(errorResult).toString());
			}
			return errorResult;
		}

		// The dictionary information is obtained.
		ObjectInfo objectInfo = null;
		try {
			objectInfo = dictionary.getObjectInfo(objectID);
		} catch (SNMPServiceException sse) {
			logger.warn(sse.getMessage(), sse);
			if (logger.isTraceEnabled()) {
				logger
						.trace(new StringBuffer(
								"[end] requestDiscovery(DiscoveryTypeOption, Object, EventListener, String, String, Object): ret=")
								.append(sse).toString());
			}
			return sse;
		}
		// Only one property is handled per discovery request. The handle and listener pass through
		// unchanged, so the controller can report to the listener and cancel can later find the
		// controller by the same handle object.
		SNMPServiceException ret = requestDiscoveryWithoutParamValidation(discoveryTypeOption, handle,
				listener, objectName, propertyName, objectInfo, service);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[end] requestDiscovery(DiscoveryTypeOption, Object, EventListener, String, String, Object): ret=")
					.append(ret).toString());
		}
		return ret;
	}

	/**
	 * Cancels asynchronous discovery processing, which is specified by discovery handle. Returns false when
	 * processing with the specified discovery handle does not exist.
	 * 
	 * @param handle Discovery handle of cancellation target
	 * @return True if cancelation has been completed; false if cancelation has not been performed.
	 */
	public boolean cancel(Object handle) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] cancel(Object): <handle>=").append(handle).toString());
		}
		// Passing a null error makes each registered controller run its plain cancel() rather than
		// cancel(error).
		boolean ret = cancel(handle, null);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] cancel(Object): ret=").append(ret).toString());
		}
		return ret;
	}

	/**
	 * Cancels asynchronous discovery processing, which is specified by discovery handle. Also notifies the specified
	 * exception if it is not null. Returns false when processing with the specified discovery handle does not
	 * exist.
	 * 
	 * @param handle Discovery handle of cancellation target
	 * @param error Exception posted by SNMPService
	 * @return True if cancelation has been completed; false if cancelation has not been performed.
	 */
	synchronized public boolean cancel(Object handle, SNMPServiceException error) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] cancel(Object, SNMPServiceException): <handle>=").append(
					handle).append(", <error>=").append(error).toString());
		}
		// Lookup and removal both happen while holding this object's lock, which the timer path
		// also takes. A second cancel of the same handle therefore finds no remaining entries,
		// unless new ones were registered in the meantime, and returns false.
		Cancellable[] cancelledObjects = getCancelledObjects(handle);
		if (cancelledObjects.length == 0) {
			logger.info("Found no cancelled objects.");
			if (logger.isTraceEnabled()) {
				logger.trace("[end] cancel(Object, SNMPServiceException): ret=false");
			}
			return false;
		}
		// resultNotified starts true and the cancel call sits on the left of &&, so every
		// controller is cancelled even after an earlier one returned false. The method returns
		// true only when all of them report success. For three controllers returning true, false,
		// true, the result is false, yet all three were called.
		boolean resultNotified = true;
		for (int i = 0; i < cancelledObjects.length; i++) {
			if (error == null) {
				resultNotified = cancelledObjects[i].cancel() && resultNotified;
			} else {
				resultNotified = cancelledObjects[i].cancel(error) && resultNotified;
			}
		}
		// Entries are removed after every controller has been notified, whatever each one
		// returned, so a later cancel with the same handle returns false.
		removeAsyncCancelObjects(handle);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] cancel(Object, SNMPServiceException): ret=").append(
					resultNotified).toString());
		}
		return resultNotified;
	}

	/**
	 * Cancels the discovery processing of the given handle after the given delay.
	 * 
	 * @param handle Discovery handle
	 * @param delay Time before cancelling (millisecond); no cancellation is scheduled when 0 or less
	 */
	public void startCancelTimer(final Object handle, long delay) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] startCancelTimer(Object, long): <handle>=").append(handle).append(", <delay>=").append(
					delay).toString());
		}
		if (delay <= 0) {
			logger.info("Will not be cancelled automatically.");
			if (logger.isTraceEnabled()) {
				logger.trace("[end] startCancelTimer(Object, long)");
			}
			return;
		}
		// The task keeps this instance and the handle. When it fires it goes through
		// cancel(Object), so a handle whose controllers were already removed just gives false and
		// an info log.
		final SNMPServiceSupport cancelledObj = this;
		TimerTask cancelTask = new TimerTask() {
			@Override
			public void run() {
				if (logger.isDebugEnabled()) {
					logger.debug("Cancel task started. (TimerTask_inner.run())");
				}
				cancelledObj.cancel(handle);
			}
		};
		// Each call creates its own Timer. Timer(true) runs the task on a daemon thread, so a
		// pending cancel does not keep the JVM from exiting. The delay is in milliseconds: with
		// 5000, cancel(handle) runs about five seconds later.
		Timer cancelTimer = new Timer(true);
		cancelTimer.schedule(cancelTask, delay);
		if (logger.isTraceEnabled()) {
			logger.trace("[end] startCancelTimer(Object, long)");
		}
	}

	// --------------------------------------------------------------------------
	// Private methods
	// --------------------------------------------------------------------------
	private void addAsyncCancelObject(AsyncCancelObject canceller) {
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[start] addAsyncCancelObject(AsyncCancelObject): <canceller>=")
							.append(canceller).toString());
		}
		// This method is not synchronized on this and relies on the synchronized list for the add
		// itself. Entries with the same handle pile up, one per registered controller, until
		// removeAsyncCancelObjects clears them.
		asyncCancelObjects.add(canceller);
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer("Canceller is added. asyncCancelObjects.size()=").append(
					asyncCancelObjects.size()).toString());
		}
		if (logger.isTraceEnabled()) {
			logger.trace("[end] addAsyncCancelObject(AsyncCancelObject)");
		}
	}

	synchronized private void removeAsyncCancelObjects(Object handle) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] removeAsyncCancelObjects(Object): <handle>=").append(handle).toString());
		}
		// The index advances only when nothing was removed, because remove(i) shifts the next
		// entry into position i; advancing every time would skip the entry after each removal.
		// Handles are matched by reference (==), so an equal but distinct handle object does not
		// match.
		for (int i = 0; i < asyncCancelObjects.size();) {
			AsyncCancelObject currentAsyncCanceller = (AsyncCancelObject) asyncCancelObjects.get(i);
			if (currentAsyncCanceller.handle == handle) {
				asyncCancelObjects.remove(i);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuffer("Canceller is removed. asyncCancelObjects.size()=")
							.append(asyncCancelObjects.size()).toString());
				}
			} else {
				i++;
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] removeAsyncCancelObjects(Object)");
		}
	}

	private Cancellable[] getCancelledObjects(Object handle) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] getCancelledObjects(Object): <handle>=").append(handle)
					.toString());
		}
		// Collects the targets of every entry whose handle is the same reference, in registration
		// order. It returns an empty array, not null, when none match, and cancel reads that as
		// nothing to cancel. The method is not synchronized itself; cancel calls it while holding
		// this object's lock.
		List resultCancellers = new ArrayList();
		for (int i = 0; i < asyncCancelObjects.size(); i++) {
			AsyncCancelObject currentAsyncCanceller = (AsyncCancelObject) asyncCancelObjects.get(i);
			if (currentAsyncCanceller.handle == handle) {
				resultCancellers.add(currentAsyncCanceller);
			}
		}
		Cancellable[] ret = new Cancellable[resultCancellers.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ((AsyncCancelObject) resultCancellers.get(i)).target;
		}
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getCancelledObjects(Object): ret=").append(ret).toString());
		}
		return ret;
	}

	/*
	 * Searches the list and returns a maximum number.
	 */
	private static int getElementSize(List managedPropertyLists) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] getElementSize(List): <managedPropertyLists>=").append(
					managedPropertyLists).toString());
		}
		// Starting at 1 sets a floor of one element. For result sizes 2, 0 and 3 the result is 3,
		// and for an empty list or all-zero sizes it is 1. Every entry must be a
		// ParamControllerResult or the cast fails.
		int elementSize = 1; // Will be set to 1 when there are no managed
								// properties.
		for (int i = 0; i < managedPropertyLists.size(); i++) {
			int currentSize = ((ParamControllerResult) managedPropertyLists.get(i)).size();
			if (currentSize > elementSize) {
				elementSize = currentSize;
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getElementSize(List): ret=").append(elementSize).toString());
		}
		return elementSize;
	}

	/*
	 * This array is sorted in the descending order of priority.
	 */
	private static ParamInfo[] getParamInfos(PropertyInfo propertyInfo,
			RNCOption deviceOption) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] getParamInfos(PropertyInfo, RNCOption): <propertyInfo>=")
					.append(propertyInfo).append(", <deviceOption>=").append(deviceOption).toString());
		}
		// The three device option keys narrow the search in three levels: venders, then each
		// vender's nicTypes, then each nicType's products. Each level is sorted by priority before
		// going deeper, and each product's params are sorted last. The output keeps that nesting,
		// so every param of the best-ranked vender comes before any param of the next vender.
		String venderName = deviceOption.getValue("vender");
		String nicTypeName = deviceOption.getValue("nicType");
		String productName = deviceOption.getValue("productID");
		List resultParamInfos = new ArrayList();
		List venderInfos = getVenderInfos(propertyInfo, venderName);
		// The "default" fallback applies only when a real name was given and nothing matched. A
		// null or empty name already keeps every entry, and a name of "default" that matched
		// nothing is not retried. For vender "X" with no X entry, the default vender entries are
		// used instead.
		if ((venderInfos.size() == 0) && (venderName != null) && (!venderName.equals(""))
				&& (!venderName.equals("default"))) {
			venderInfos = getVenderInfos(propertyInfo, "default");
		}
		for (int i = 0; i < venderInfos.size(); i++) {
			List nicTypeInfos = getNicTypeInfos((VenderInfo) venderInfos.get(i), nicTypeName);
			// The nicType fallback is decided separately for each vender. One vender can
			// contribute its named nicType while another falls back to its default.
			if ((nicTypeInfos.size() == 0) && (nicTypeName != null) && (!nicTypeName.equals(""))
					&& (!nicTypeName.equals("default"))) {
				nicTypeInfos = getNicTypeInfos((VenderInfo) venderInfos.get(i), "default");
			}
			for (int k = 0; k < nicTypeInfos.size(); k++) {
				List productInfos = getProductInfos((NicTypeInfo) nicTypeInfos.get(k), productName);
				// Products follow the same fallback rule, applied separately for each nicType.
				if ((productInfos.size() == 0) && (productName != null) && (!productName.equals(""))
						&& (!productName.equals("default"))) {
					productInfos = getProductInfos((NicTypeInfo) nicTypeInfos.get(k), "default");
				}
				// Params from every surviving product are appended, not just those of the first
				// product, so the array can hold several candidates in ranked order.
				for (int m = 0; m < productInfos.size(); m++) {
					List paramInfos = getParamInfos((ProductInfo) productInfos.get(m));
					for (int n = 0; n < paramInfos.size(); n++) {
						resultParamInfos.add(paramInfos.get(n));
					}
				}
			}
		}
		// The raw list is copied into a typed array. An empty array means no vender, nicType or
		// product matched, even after fallback.
		ParamInfo[] resultParamInfoArray = new ParamInfo[resultParamInfos.size()];
		for (int k = 0; k < resultParamInfoArray.length; k++) {
			resultParamInfoArray[k] = (ParamInfo) resultParamInfos.get(k);
		}
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getParamInfos(PropertyInfo, RNCOption): ret=").append(
					resultParamInfoArray).toString());
		}
		return resultParamInfoArray;
	}

	private static List getVenderInfos(PropertyInfo propertyInfo, String venderName) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] getVenderInfos(PropertyInfo, String): <propertyInfo>=").append(propertyInfo).append(
					", <venderName>=").append(venderName).toString());
		}
		// A null propertyInfo gives an empty list, which getParamInfos treats as no match. With a
		// non-empty name, a vender is kept when any entry of its getNameAsArray equals the name
		// exactly.
		List venderInfos = new ArrayList();
		if (propertyInfo == null) {
			logger.warn("The propertyInfo is null.");
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer("[end] getVenderInfos(PropertyInfo, String): ret=").append(
						venderInfos).toString());
			}
			return venderInfos;
		}
		for (int i = 0; i < propertyInfo.getVenderSize(); i++) {
			VenderInfo currentVenderInfo = propertyInfo.getVender(i);
			// When the specified vender name is blank, a vender.name setting
			// with multiple values is disabled.
			if ((venderName != null) && (!venderName.equals(""))) {
				String[] venderNames = currentVenderInfo.getNameAsArray();
				for (int k = 0; k < venderNames.length; k++) {
					// Breaking after the first matching alias adds a vender only once, even when
					// its name array lists the same name twice.
					if (venderNames[k].equals(venderName)) {
						venderInfos.add(currentVenderInfo);
						break; // This is necessary.
					}
				}
			} else {
				venderInfos.add(currentVenderInfo);
			}
		}
		// Priorities go into a parallel array because sortByPriority moves list items and their
		// priorities together. The order before sorting is the dictionary's order, and ties keep
		// it.
		int[] priorities = new int[venderInfos.size()];
		for (int i = 0; i < venderInfos.size(); i++) {
			priorities[i] = ((VenderInfo) venderInfos.get(i)).getPriority();
		}
		venderInfos = sortByPriority(venderInfos, priorities);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getVenderInfos(PropertyInfo, String): ret=")
					.append(venderInfos).toString());
		}
		return venderInfos;
	}

	private static List getNicTypeInfos(VenderInfo venderInfo, String nicTypeName) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer(
					"[start] getNicTypeInfos(VenderInfo, String): <venderInfo>=").append(venderInfo).append(
					", <nicTypeName>=").append(nicTypeName).toString());
		}
		// Works like getVenderInfos one level down. A null venderInfo gives an empty list, a blank
		// name keeps every nicType, otherwise any alias equal to the name keeps it, and the break
		// prevents a duplicate add.
		List nicTypeInfos = new ArrayList();
		if (venderInfo == null) {
			logger.warn("The venderInfo is null.");
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer("[end] getNicTypeInfos(VenderInfo, String): ret=").append(
						nicTypeInfos).toString());
			}
			return nicTypeInfos;
		}
		for (int i = 0; i < venderInfo.getNicTypeSize(); i++) {
			NicTypeInfo currentNicTypeInfo = venderInfo.getNicType(i);
			// When the specified nicType name is blank, a nicType.name setting
			// with multiple values is disabled.
			if ((nicTypeName != null) && (!nicTypeName.equals(""))) {
				String[] nicTypeNames = currentNicTypeInfo.getNameAsArray();
				for (int k = 0; k < nicTypeNames.length; k++) {
					if (nicTypeNames[k].equals(nicTypeName)) {
						nicTypeInfos.add(currentNicTypeInfo);
						break;
					}
				}
			} else {
				nicTypeInfos.add(currentNicTypeInfo);
			}
		}
		int[] priorities = new int[nicTypeInfos.size()];
		for (int i = 0; i < nicTypeInfos.size(); i++) {
			priorities[i] = ((NicTypeInfo) nicTypeInfos.get(i)).getPriority();
		}
		nicTypeInfos = sortByPriority(nicTypeInfos, priorities);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getNicTypeInfos(VenderInfo, String): ret=").append(
					nicTypeInfos).toString());
		}
		return nicTypeInfos;
	}

	private static List getProductInfos(NicTypeInfo nicTypeInfo, String productName) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] getProductInfos(NicTypeInfo, String): <nicTypeInfo>=")
					.append(nicTypeInfo).append(", <productName>=").append(productName).toString());
		}
		List productInfos = new ArrayList();
		if (nicTypeInfo == null) {
			logger.warn("The nicTypeInfo is null.");
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer("[end] getProductInfos(NicTypeInfo, String): ret=").append(
						productInfos).toString());
			}
			return productInfos;
		}
		for (int i = 0; i < nicTypeInfo.getProductSize(); i++) {
			ProductInfo currentProductInfo = nicTypeInfo.getProduct(i);
			// Unlike venders and nicTypes, a product has one name compared with equals, so there
			// are no aliases. A null or empty productName keeps every product of the nicType.
			if ((productName == null) || (productName.equals("")) || (currentProductInfo.getName().equals(productName))) {
				productInfos.add(currentProductInfo);
			}
		}
		int[] priorities = new int[productInfos.size()];
		for (int i = 0; i < productInfos.size(); i++) {
			priorities[i] = ((ProductInfo) productInfos.get(i)).getPriority();
		}
		productInfos = sortByPriority(productInfos, priorities);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getProductInfos(NicTypeInfo, String): ret=").append(
					productInfos).toString());
		}
		return productInfos;
	}

	private static List getParamInfos(ProductInfo productInfo) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] getParamInfos(ProductInfo): <productInfo>=").append(
					productInfo).toString());
		}
		// No filtering happens at this level: every param of the product is kept and only
		// reordered by priority.
		List paramInfos = new ArrayList();
		if (productInfo == null) {
			logger.warn("The productInfo is null.");
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer("[end] getParamInfos(ProductInfo): ret=").append(paramInfos)
						.toString());
			}
			return paramInfos;
		}
		for (int i = 0; i < productInfo.getParamSize(); i++) {
			paramInfos.add(productInfo.getParam(i));
		}
		int[] priorities = new int[paramInfos.size()];
		for (int i = 0; i < paramInfos.size(); i++) {
			priorities[i] = ((ParamInfo) paramInfos.get(i)).getPriority();
		}
		paramInfos = sortByPriority(paramInfos, priorities);
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] getParamInfos(ProductInfo): ret=").append(paramInfos)
					.toString());
		}
		return paramInfos;
	}

	/*
	 * Low priority numbers go higher.
	 */
	private static List sortByPriority(List list, int[] priorities) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] sortByPriority(List, int[]): <list>=").append(list)
					.append(", <priorities>=").append(priorities).toString());
		}
		// A length mismatch is logged and the list comes back unsorted, so callers must pass
		// exactly one priority per item in the same order.
		if (list.size() != priorities.length) {
			logger.error("The value of list.size() is not equal to that of priority.length.");
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuffer("[end] sortByPriority(List, int[]): ret=").append(list)
						.toString());
			}
			return list;
		}
		// Bubble sort: for each i, the inner loop walks from the end toward i and swaps neighbours
		// whose later priority is smaller. Both the list and the priorities array change in place,
		// and the same list is returned. With priorities 3, 1, 2, the first pass gives 1, 3, 2 and
		// the second gives 1, 2, 3. Equal priorities are never swapped, so they keep their order.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int k = list.size() - 1; k > i; k--) {
				if (priorities[k] < priorities[k - 1]) {
					Object temp = list.remove(k - 1);
					list.add(k, temp);
					int tempPriority = priorities[k - 1];
					priorities[k - 1] = priorities[k];
					priorities[k] = tempPriority;
				}
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[end] sortByPriority(List, int[]): ret=").append(list).toString());
		}
		return list;
	}

	/*
	 * Returns true if "errorCode" is definitely an structural error (a service level error). Returns false in cases
	 * such as devices, parameters or protocols are not supported.
	 */
	private static final boolean isObjectError(int errorCode) {
		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuffer("[start] isObjectError(int): <errorCode>=").append(errorCode)
					.toString());
		}
		// A listed code means the failure concerns the whole object or connection rather than one
		// property, and createControllerResultList throws it to abort the read. Any other code
		// stays on its own property, so a read can partly succeed.
		boolean ret = false;
		if (errorCode == RNCCommonErrorCode.UNSUPPORTED_SERVICE
				|| errorCode == RNCCommonErrorCode.SERVICE_LOAD_ERROR
				|| errorCode == RNCCommonErrorCode.INVALID_HANDLE
				|| errorCode == RNCCommonErrorCode.OVER_HANDLE_LIMIT
				|| errorCode == RNCCommonErrorCode.XML_PARSER_INITIALIZATION_ERROR
				|| errorCode == RNCCommonErrorCode.XML_PARSE_FAILED
				|| errorCode == RNCCommonErrorCode.UNSUPPORTED_OBJECT_ID
				|| errorCode == RNCCommonErrorCode.INVALID_OBJECT_ID_FORMAT
				|| errorCode == RNCCommonErrorCode.WRONG_XML_DESCRIPTION
				|| errorCode == RNCCommonErrorCode.UNSUPPORTED_OPTION
				|| errorCode == RNCCommonErrorCode.FOUND_NO_SERVICES
				|| errorCode == RNCCommonErrorCode.INVALID_PARAMETER
				|| errorCode == RNCCommonErrorCode.PROTOCOL_LIBRARY_NOT_FOUND
				|| errorCode == RNCCommonErrorCode.PROTOCOL_INITIALIZATION_ERROR
				|| errorCode == RNCCommonErrorCode.NETWORK_ERROR
				|| errorCode == RNCCommonErrorCode.UNIDENTIFIED_ERROR
				|| errorCode == SnmpProtocolErrorCode.AUTHORIZATION_ERROR
				|| errorCode == SnmpProtocolErrorCode.UNSUPPORTED_SECURITY_LEVEL
				|| errorCode == SnmpProtocolErrorCode.UNKNOWN_SECURITY_NAME
				|| errorCode == SnmpProtocolErrorCode.UNSUPPORTED_SECURITY_MODEL
				|| errorCode == SnmpProtocolErrorCode.UNAVAILABLE_CONTEXT
				|| errorCode == SnmpProtocolErrorCode.UNKNOWN_CONTEXT
				|| errorCode == SnmpProtocolErrorCode.WRONG_DIGESTS) {
			ret = true;
		}
		if (logger.isTraceEnabled()) {
			logger.trace(
					new StringBuffer("[end] isObjectError(int): ret=").append(ret).toString());
		}
		return ret;
	}

	private ManagedObject getObjectWithoutParamValidation(TargetDeviceInfo targetDeviceInfo,
			String objectName, String[] propertyNames, ObjectInfo objectInfo, Object optionalInfo) {
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[start] getObjectWithoutParamValidation(TargetDeviceInfo, String, String[], ObjectInfo, Object): <targetDeviceInfo>=")
							.append(targetDeviceInfo).append(", <objectName>=").append(objectName).append(
									", <propertyNames>=").append(propertyNames).append(", <objectInfo>=").append(
									objectInfo).append(", <optionalInfo>=").append(optionalInfo).toString());
		}
		// The ObjectInfo.name of xml is compared with the objectName of
		// objectID.
		if (!objectName.equals(objectInfo.getName())) {
			// The dictionary entry was fetched by the full ID, so this check catches an XML entry
			// whose name differs from the object part. This early failure and the two that follow
			// build the error object with an empty object name.
			String message = "The object name in the XML file is not equal to the given object name.";
			logger.warn(message);
			SNMPServiceException sse = new SNMPServiceException(RNCCommonErrorCode.WRONG_XML_DESCRIPTION,
					message);
			ManagedObject errorManagedObject = new ManagedObject(name, "", usageProtocol, sse);
			logger
					.trace(new StringBuffer(
							"[end] getObjectWithoutParamValidation(TargetDeviceInfo, String, String[], ObjectInfo, Object): ret=")
							.append(errorManagedObject).toString());
			return errorManagedObject;
		}
		UtilizedSnmp utilizedSnmp = null;
		try {
			// The network layer's error code is carried into the SNMPServiceException, so the
			// caller sees that code paired with a generic message.
			utilizedSnmp = UtilizedSnmpFactory.getUtilizedSnmp();
		} catch (SnmpNetworkException e) {
			String message = "UtilizedSnmpFactory.getUtilizedSnmp() is failed.";
			logger.warn(message);
			SNMPServiceException sse = new SNMPServiceException(e.getErrorCode(), message);
			ManagedObject errorManagedObject = new ManagedObject(name, "", usageProtocol, sse);
			logger
					.trace(new StringBuffer(
							"[end] getObjectWithoutParamValidation(TargetDeviceInfo, String, String[], ObjectInfo, Object): ret=")
							.append(errorManagedObject).toString());
			return errorManagedObject;
		}
		boolean isV3 = false;
		byte[] engineID = null;
		// The protocol option is built from this target's address for this request only. For
		// SNMPv3 the engine ID must be found first, and a null reply is reported as NO_RESPONSE
		// before any property is read.
		SnmpProtocolOption snmpProtocolOption = snmpOption.toSnmpProtocolOption(targetDeviceInfo.getAddress());
		if (snmpProtocolOption.getVersion() == SnmpVersion.SNMP_V3) {
			isV3 = true;
			engineID = utilizedSnmp.getEngineID(snmpProtocolOption);
			if (engineID == null) {
				String message = "No response!";
				SNMPServiceException sse = new SNMPServiceException(SnmpProtocolErrorCode.NO_RESPONSE,
						message);
				ManagedObject errorManagedObject = new ManagedObject(name, "", usageProtocol, sse);
				logger
						.trace(new StringBuffer(
								"[end] getObjectWithoutParamValidation(TargetDeviceInfo, String, String[], ObjectInfo, Object): ret=")
								.append(errorManagedObject).toString());
				return errorManagedObject;
			}
			// The v3 user is added before the controllers run and is removed on both exits below,
			// the error exit and the normal one, so it lasts only for this request.
			utilizedSnmp.addV3User(snmpProtocolOption, engineID);
		}

		List controllerResultList = null;
		try {
			controllerResultList = createControllerResultList(targetDeviceInfo, objectInfo, propertyNames,
					optionalInfo);
		} catch (SNMPServiceException sse) {
			if (logger.isDebugEnabled()) {
				logger.debug(sse.getMessage(), sse);
			}
			if (isV3 && engineID != null) {
				utilizedSnmp.removeV3User(snmpProtocolOption, engineID);
			}
			ManagedObject errorManagedObject = new ManagedObject(name, objectName, usageProtocol, sse);
			if (logger.isTraceEnabled()) {
				logger
						.trace(new StringBuffer(
								"[end] getObjectWithoutParamValidation(TargetDeviceInfo, String, String[], ObjectInfo, Object): ret=")
								.append(errorManagedObject).toString());
			}
			return errorManagedObject;
		}
		// Removal comes before the results are assembled, because the assembly below only
		// rearranges values already collected.
		if (isV3 && engineID != null) {
			utilizedSnmp.removeV3User(snmpProtocolOption, engineID);
		}

		// The possibility of the occurrence of IndexOutOfBoundsException is
		// considered when the result
		// is returned as one managed object. However, objects of error property
		// are added to the
		// elements(managed object).
		// Also, all elements have getProperty. Numerical values align with the
		// positions of the elements.
		// As a result, the position value of the variable elementSize might not
		// be applied directly.
		SNMPServiceException se = new SNMPServiceException(RNCCommonErrorCode.SUCCESS);
		// The object starts as SUCCESS even if some properties failed; per-property failures
		// travel on each ManagedProperty instead.
		ManagedObject resultManagedObject = new ManagedObject(name, objectName, usageProtocol, se);
		/*
		 * The maximum number of variables is obtained. When the property is 0, elementSize is set to 1 and then a
		 * managed object without properties is returned.
		 */
		int elementSize = getElementSize(controllerResultList);
		// Elements are created only while handling the first result (i == 0), which makes all
		// elementSize of them, so later results can reach any index k. Each element gets one
		// property per requested property, in request order. With result A of size 2 and result B
		// of size 1, element 0 gets A[0] and B[0], and element 1 gets A[1] plus a placeholder for
		// B.
		for (int i = 0; i < controllerResultList.size(); i++) {
			for (int k = 0; k < elementSize; k++) {
				if (i == 0) {
					ManagedObjectElement managedObjectElement = new ManagedObjectElement();
					resultManagedObject.addElement(managedObjectElement);
				}
				try {
					resultManagedObject.getElement(k)
							.addProperty(((ParamControllerResult) controllerResultList.get(i)).get(k));
				} catch (IndexOutOfBoundsException ioobe) {
					// This catch handles get(k) running past a result's values. The placeholder
					// has an empty value and carries the result's error, or SUCCESS when it has
					// none, so property positions stay aligned across elements.
					logger.debug(
							new StringBuffer("Expected catch: ").append(ioobe.getMessage()).toString(), ioobe);
					ParamControllerResult currentControllerResult = (ParamControllerResult) controllerResultList.get(i);
					ManagedProperty addedProperty = null;
					if (currentControllerResult.getError() != null) {
						addedProperty = new ManagedProperty(currentControllerResult.getPropertyName(), "",
								null, currentControllerResult.getError());
					} else {
						addedProperty = new ManagedProperty(currentControllerResult.getPropertyName(), "",
								null, new SNMPServiceException(RNCCommonErrorCode.SUCCESS));
					}
					resultManagedObject.getElement(k).addProperty(addedProperty);
				}
			}
		}
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[end] getObjectWithoutParamValidation(TargetDeviceInfo, String, String[], ObjectInfo, Object): ret=")
							.append(resultManagedObject).toString());
		}
		return resultManagedObject;
	}

	private SNMPServiceException requestDiscoveryWithoutParamValidation(
			DiscoveryTypeOption discoveryTypeOption, Object handle, EventListener listener, String objectName,
			String propertyName, ObjectInfo objectInfo, Object service) {
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[start] requestDiscoveryWithoutParamValidation(DiscoveryTypeOption, Object, EventListener, String, String, ObjectInfo, Object): <discoveryTypeOption>=")
							.append(discoveryTypeOption).append(", <handle>=").append(handle).append(
									", <listener>=").append(listener).append(", <objectName>=").append(objectName).append(
									", <propertyName>=").append(propertyName).append(", <objectInfo>").append(
									objectInfo).append(", <service>=").append(service).toString());
		}
		// The ObjectInfo.name of xml is compared with the objectName of
		// objectID.
		if (!objectName.equals(objectInfo.getName())) {
			String message = "The object name in the XML file is not equal to the given object name.";
			logger.warn(message);
			SNMPServiceException sse = new SNMPServiceException(RNCCommonErrorCode.WRONG_XML_DESCRIPTION,
					message);
			return sse;
		}

		// propertyInfo is determined from the given objectName.
		PropertyInfo propertyInfo = null;
		// The property is found by exact name, and only the first property with that name is used.
		// A NotEncryptedException from getName ends the search and is returned as
		// WRONG_XML_DESCRIPTION.
		for (int i = 0; i < objectInfo.getPropertyInfoSize(); i++) {
			try {
				if (objectInfo.getPropertyInfo(i).getName().equals(propertyName)) {
					propertyInfo = objectInfo.getPropertyInfo(i);
					break;
				}
			} catch (NotEncryptedException nee) {
				String message = "Property.name of XML configuration file is not encrypted";
				if (logger.isDebugEnabled()) {
					logger.debug(message, nee);
				}
				SNMPServiceException errorResult = new SNMPServiceException(
						RNCCommonErrorCode.WRONG_XML_DESCRIPTION, message, nee);
				if (logger.isTraceEnabled()) {
					logger
							.trace(new StringBuffer(
									"[end] requestDiscoveryWithoutParamValidation(DiscoveryTypeOption, Object, EventListener, String, String, ObjectInfo, Object): ret=")
									.append(errorResult).toString());
				}
				return errorResult;
			}
		}
		// Here a missing property fails the whole request, unlike the read path, which records it
		// on that one property.
		if (propertyInfo == null) {
			SNMPServiceException errorResult = new SNMPServiceException(
					RNCCommonErrorCode.UNSUPPORTED_PROPERTY);
			if (logger.isTraceEnabled()) {
				logger
						.trace(new StringBuffer(
								"[end] requestDiscoveryWithoutParamValidation(DiscoveryTypeOption, Object, EventListener, String, String, ObjectInfo, Object): ret=")
								.append(errorResult).toString());
			}
			return errorResult;
		}

		// The paramInfo information is obtained.
		RNCOption dummyRNCOption = new RNCOption();
		ParamInfo[] paramInfos = getParamInfos(propertyInfo, dummyRNCOption);
		// The paramInfo to be selected is determined.
		if (paramInfos.length == 0) {
			String message = new StringBuffer("The property has no paramInfos: ").append(propertyName).toString();
			SNMPServiceException errorResult = new SNMPServiceException(
					RNCCommonErrorCode.WRONG_XML_DESCRIPTION, message);
			if (logger.isTraceEnabled()) {
				logger
						.trace(new StringBuffer(
								"[end] requestDiscoveryWithoutParamValidation(DiscoveryTypeOption, Object, EventListener, String, String, ObjectInfo, Object): ret=")
								.append(errorResult).toString());
			}
			return errorResult;
		}
		if (paramInfos.length > 1) {
			logger.warn("More than one paramInfos are found on async.");
		}
		// When several params survive, the first in priority order is used; the warning above only
		// records that others were skipped.
		ParamInfo paramInfo = paramInfos[0];

		// The controller is obtained.
		// The specifications state that the same controller will be used
		// regardless of the diverse possibility of versions and product names.
		String controllerName = paramInfo.getController();
		ParamController paramController = null;
		try {
			paramController = ParamController.getInstance(controllerName);
		} catch (SNMPServiceException sse) {
			logger
					.trace(new StringBuffer(
							"[end] requestDiscoveryWithoutParamValidation(DiscoveryTypeOption, Object, EventListener, String, String, ObjectInfo, Object): ret=")
							.append(sse).toString());
			return sse;
		}
		// The controller is registered under the handle before the request starts, so a cancel
		// that arrives while the request runs can reach it. A controller that is not cancellable
		// still runs, but cancel on that handle finds no entry from this call.
		if (paramController instanceof Cancellable) {
			addAsyncCancelObject(new AsyncCancelObject(handle, (Cancellable) paramController));
		} else {
			logger.warn("The controller is not cancellable despite async.");
		}

		// The result is whatever ParamController.requestDiscovery reports. The canceller entry
		// added above stays registered until cancel is called for the same handle.
		SNMPServiceException ret = ParamController.requestDiscovery(snmpOption, discoveryTypeOption,
				paramInfo, paramController, service, usageProtocol, handle, listener);
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[end] requestDiscoveryWithoutParamValidation(DiscoveryTypeOption, Object, EventListener, String, String, ObjectInfo, Object): ret=")
							.append(ret).toString());
		}
		return ret;
	}

	/*
	 * Returns one controller result per property. Throws the error only when it is a managed object error.
	 */
	private List createControllerResultList(TargetDeviceInfo targetDeviceInfo,
			ObjectInfo objectInfo, String[] propertyNames, Object optionalInfo) throws SNMPServiceException {
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[start] createControllerResultList(TargetDeviceInfo, ObjectInfo, String[], Object): <targetDeviceInfo>=")
							.append(targetDeviceInfo).append(", <objectInfo>=").append(objectInfo).append(
									", <propertyNames>=").append(propertyNames).append(", <optionalInfo>=").append(
									optionalInfo).toString());
		}
		// Results are kept in the order of propertyNames, one per name, duplicates included. A
		// NotEncryptedException while matching names aborts the whole list, and so does any result
		// whose error code isObjectError accepts.
		List controllerResultList = new ArrayList();
		for (int i = 0; i < propertyNames.length; i++) {

			// propertyInfo is determined from the given objectName.
			PropertyInfo currentPropertyInfo = null;
			for (int k = 0; k < objectInfo.getPropertyInfoSize(); k++) {
				try {
					if (objectInfo.getPropertyInfo(k).getName().equals(propertyNames[i])) {
						currentPropertyInfo = objectInfo.getPropertyInfo(k);
						break;
					}
				} catch (NotEncryptedException nee) {
					String message = "Property.name of XML configuration file is not encrypted";
					if (logger.isDebugEnabled()) {
						logger.debug(message, nee);
					}
					SNMPServiceException snmpException = new SNMPServiceException(
							RNCCommonErrorCode.WRONG_XML_DESCRIPTION, message, nee);
					if (logger.isTraceEnabled()) {
						logger
								.trace(
										"[end] createControllerResultList(TargetDeviceInfo, ObjectInfo, String[], Object)");
					}
					throw snmpException;
				}

			}
			// Errors must be notified separately on a property basis.
			ParamControllerResult controllerResult = null;
			if (currentPropertyInfo == null) {
				// An unknown property name becomes a result holding only the name and
				// UNSUPPORTED_PROPERTY, so the caller still gets a placeholder at that position.
				controllerResult = new ParamControllerResult(propertyNames[i]);
				SNMPServiceException snmpException = new SNMPServiceException(
						RNCCommonErrorCode.UNSUPPORTED_PROPERTY);
				controllerResult.setError(snmpException);
			} else {
				// The param lookup uses the target device's option, so that device's vender,
				// nicType and productID settings choose the candidate params given to the
				// controller.
				ParamInfo[] paramInfos = getParamInfos(currentPropertyInfo, targetDeviceInfo.getDeviceOption());
				controllerResult = ParamController.getResult(snmpOption, targetDeviceInfo, paramInfos,
						propertyNames[i], optionalInfo);
			}

			// Will not notify errors as some properties contain errors.
			// Notifies errors only when the
			// whole device cannot be accessed as a service. For this reason,
			// there is only one error.
			// Will access product service as much as possible and store the
			// results in protocol errors & managed property.
			if (controllerResult != null) {
				// Throwing here discards the results already collected for earlier properties. The
				// caller then removes the v3 user and returns only this error.
				if ((controllerResult.getError() != null)
						&& (isObjectError(controllerResult.getError().getErrorCode()))) {
					if (logger.isTraceEnabled()) {
						logger
								.trace(
										"[end] createControllerResultList(TargetDeviceInfo, ObjectInfo, String[], Object)");
					}
					throw controllerResult.getError();
				}
				controllerResultList.add(controllerResult);
			} else {
				logger.error("Will not come here.");
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace(
					new StringBuffer(
							"[end] createControllerResultList(TargetDeviceInfo, ObjectInfo, String[], Object): ret=")
							.append(controllerResultList).toString());
		}
		return controllerResultList;
	}

	private ManagedObject onInvalidOIDFormat(String objectID) {
		if (logger.isTraceEnabled()) {
			logger.trace(
					new StringBuffer("[start] onInvalidOIDFormat(String): <objectID>=").append(objectID)
							.toString());
		}
		String message = new StringBuffer("Invalid objectID format: ").append(objectID).toString();
		logger.warn(message);
		SNMPServiceException sse = new SNMPServiceException(RNCCommonErrorCode.INVALID_OBJECT_ID_FORMAT,
				message);
		// The object name is empty because a badly formatted ID is never split into service and
		// object parts.
		ManagedObject resultManagedObject = new ManagedObject(name, "", usageProtocol, sse);
		if (logger.isTraceEnabled()) {
			logger.trace(
					new StringBuffer("[end] onInvalidOIDFormat(String): ret=").append(resultManagedObject)
							.toString());
		}
		return resultManagedObject;
	}

	private ManagedObject onInvalidServiceName(String serviceName, String objectName) {
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[start] onInvalidServiceName(String, String): <serviceName>=").append(serviceName)
							.append(", <objectName>=").append(objectName).toString());
		}
		String message = new StringBuffer("This service doesn't support the service: ").append(serviceName).toString();
		logger.warn(message);
		SNMPServiceException se = new SNMPServiceException(RNCCommonErrorCode.UNSUPPORTED_SERVICE, message);
		// The object name is kept even though the service part did not match, so the caller can
		// tell which object the rejected request named.
		ManagedObject resultManagedObject = new ManagedObject(name, objectName, usageProtocol, se);
		if (logger.isTraceEnabled()) {
			logger
					.trace(new StringBuffer(
							"[end] onInvalidServiceName(String, String): ret=").append(resultManagedObject).toString());
		}
		return resultManagedObject;
	}

	// --------------------------------------------------------------------------
	// Private class: AsyncCancelObject
	// --------------------------------------------------------------------------
	/**
	 * Private class to contain a discovery handle and its cancellable controller. (NOT thread-safe)
	 */
	private static class AsyncCancelObject {
		/**
		 * One entry is created per registered controller. Several entries may share a handle, and
		 * lookups compare handles by reference.
		 */
		private AsyncCancelObject(Object handle, Cancellable target) {
			if (logger.isTraceEnabled()) {
				logger.trace(
						new StringBuffer(
								"[start] AsyncCancelObject(AsyncCancelObject, Cancellable): <handle>=")
								.append(handle).append(", <target>=").append(target).toString());
			}
			this.handle = handle;
			this.target = target;
			if (logger.isTraceEnabled()) {
				logger.trace("[end] AsyncCancelObject(AsyncCancelObject, Cancellable)");
			}
		}

		Object handle;
		Cancellable target;
	}

	// --------------------------------------------------------------------------
	// Variables
	// --------------------------------------------------------------------------
	// _____________________________
	// Parameters for constructor
	/**
	 * Name of the service name that have this method called.
	 */
	private final String name;

	/**
	 * Passed to every controller call, and on the read path turned into a protocol option for each
	 * target's address.
	 */
	private final SNMPOption snmpOption;
	/**
	 * Copied into every ManagedObject this class builds, whether it reports success or an error.
	 */
	private final int usageProtocol;

	// _____________________________
	// Others
	/**
	 * Object that summarize discovery information.
	 */
	private static SNMPDictionary dictionary = null;

	/**
	 * List of objects that might need to undergo cancelation processing.
	 */
	private final List asyncCancelObjects = Collections.synchronizedList(new ArrayList());

	// --------------------------------------------------------------------------
	// Debug
	// --------------------------------------------------------------------------
	// Do not use getClass() method.
	static RNCLogger logger = RNCLoggerFactory.getLogger(SNMPServiceSupport.class, "rncj_snmp_core");
}
