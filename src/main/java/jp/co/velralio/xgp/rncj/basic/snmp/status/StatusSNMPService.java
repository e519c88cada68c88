/*
 * Exposes status acquisition over SNMP by binding one target device to an SNMPServiceSupport
 * created under the service name "Status". The constructor stores the device and builds the
 * support object from the SNMP options and the protocol selector. getObject then forwards each
 * lookup, together with the stored device, to that support object and returns its ManagedObject
 * unchanged.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.status;

import jp.co.velralio.xgp.rncj.basic.common.acquisition.BasicAcquisitionService;
import jp.co.velralio.xgp.rncj.basic.snmp.common.SNMPServiceSupport;
import jp.co.velralio.xgp.rncj.common.ManagedObject;
import jp.co.velralio.xgp.rncj.common.ProtocolOption;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;

/**
 * class StatusSNMPService
 */
public class StatusSNMPService implements BasicAcquisitionService {
	/**
	 * Given to SNMPServiceSupport to identify this service; it is the same for every instance.
	 */
	private static final String SERVICE_NAME = "Status";


    private static RNCLogger logger = RNCLoggerFactory.getLogger(StatusSNMPService.class,
                                                                 "rncj_snmp_core");

    /**
     * Fixed at construction and supplied to every getObject call, so one instance always queries
     * the same device.
     */
    private final TargetDeviceInfo targetDeviceInfo;

    private final SNMPServiceSupport serviceSupport;

    /**
     * インスタンスを生成する
     *
     * @param snmpOption
     *            SNMPオプション情報
     * @param targetDeviceInfo
     *            通信対象デバイスのノード情報
     */
    public StatusSNMPService(ProtocolOption snmpOption,
                             TargetDeviceInfo targetDeviceInfo,
                             int usageProtocol) throws SNMPServiceException {
        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer()
                                          .append("[start] StatusSNMPService")
                                          .append("(ProtocolOption, TargetDeviceInfo, int)")
                                          .append(": <snmpOption=")
                                          .append(snmpOption)
                                          .append(", <targetDeviceInfo>=")
                                          .append(targetDeviceInfo)
                                          .append(", <usageProtocol>=")
                                          .append(usageProtocol).toString());
        }

        this.targetDeviceInfo = targetDeviceInfo;
        // usageProtocol is passed through without any check here. Any SNMPServiceException raised
        // while building the support object leaves the constructor, and no service is created.
        serviceSupport = new SNMPServiceSupport(SERVICE_NAME,
                                                snmpOption,
                                                usageProtocol);

        if (logger.isInfoEnabled()) {
            logger.info("[end] StatusSNMPService(ProtocolOption, TargetDeviceInfo, int)");
        }
    }

	/**
     * @see jp.co.velralio.xgp.rncj.basic.common.acquisition.BasicAcquisitionService#getObject(java.lang.String,
     *      java.lang.String)
     * @param objectID
     *            パラメータID
     * @param propertyName
     *            プロパティ名
     * @return ManagedObject
     *            ManagedObject
     */
	public ManagedObject getObject(String objectID, String propertyName) {
        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer().append("[start] getObject(String, String)")
                                          .append(": <objectID>=")
                                          .append(objectID)
                                          .append(", <propertyName>=")
                                          .append(propertyName).toString());
        }

        // Resolving objectID and propertyName, including any error handling, happens inside
        // SNMPServiceSupport; the result is only logged here and returned as is.
        ManagedObject ret = serviceSupport.getObject(targetDeviceInfo,
													 objectID,
													 propertyName);

        if (logger.isInfoEnabled()) {
        	logger.info(new StringBuffer().append("[end] getObject(String, String)")
        			.append(": ret=")
        			.append(ret).toString());
        }

        return ret;

    }
}
