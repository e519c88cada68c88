/*
 * Runs a synchronous SNMP read against one fixed target device. The constructor stores the device
 * info and builds an SNMPServiceSupport under the service name "Operation". operate passes the
 * object ID, property name and option to getObject with that device info and returns the
 * ManagedObject as received. Both fields are final, so every call uses the same target and support
 * object.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.operation;

import jp.co.velralio.xgp.rncj.basic.common.operation.BasicOperationService;
import jp.co.velralio.xgp.rncj.basic.snmp.common.SNMPServiceSupport;
import jp.co.velralio.xgp.rncj.common.ManagedObject;
import jp.co.velralio.xgp.rncj.common.ProtocolOption;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;

/**
 * OperationService
 * 
 */
public class OperationSNMPService implements BasicOperationService {

    /** SNMPサービス機能のサービス名 */
    private static final String SERVICE_NAME = "Operation";

    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
            OperationSNMPService.class, "rncj_snmp_core");

    /** ターゲットのデバイス情報を保持するクラス */
    private final TargetDeviceInfo targetDeviceInfo;

    /** SNMPサービス機能の実行を担うクラス */
    private final SNMPServiceSupport serviceSupport;

    /**
     * OperationSNMPServiceのコンストラクタ
     * 
     * @param snmpOption
     *            プロトコルOPTION
     * @param targetDeviceInfo
     *            ターゲットのデバイス情報を保持するクラス
     * @param usageProtocol
     *            使用するプロトコルのタイプ
     * @throws SNMPServiceException
     *             プロトコルOPTIONの生成に失敗、またはコールコンテキストに合ったプロトコルOPTIONが生成出来なかった場合
     */
    public OperationSNMPService(ProtocolOption snmpOption,
            TargetDeviceInfo targetDeviceInfo, int usageProtocol)
            throws SNMPServiceException {

        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer(
                    "[start] OperationSNMPService(ProtocolOption, TargetDeviceInfo, int): ")
                    .append("<snmpOption=").append(snmpOption)
                    .append(", <targetDeviceInfo>=").append(targetDeviceInfo)
                    .append(", <usageProtocol>=").append(usageProtocol)
                    .toString());
        }

        // The device info is stored first, then the support object is built. If SNMPServiceSupport
        // throws, the exception propagates and no instance exists.
        this.targetDeviceInfo = targetDeviceInfo;
        serviceSupport = new SNMPServiceSupport(SERVICE_NAME, snmpOption,
                usageProtocol);

        if (logger.isInfoEnabled()) {
            logger
                    .info("[start] OperationSNMPService(ProtocolOption, TargetDeviceInfo, int)");
        }
    }

    /**
     * 任意のオペレーションを実行する<br>
     * 
     * @param objectID
     *            取得対象のオブジェクトID
     * @param propertyName
     *            Operationプロパティ名
     * @param option
     *            任意のオプション情報
     * @return 取得結果
     */
    public ManagedObject operate(String objectID, String propertyName,
            Object option) {
        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer(
                    "[start] operate(String, String, Object): ").append(
                    "<objectID=").append(objectID).append(
                    ", <propertyName>=").append(propertyName).append(
                    ", <optionalInfo>=").append(option)
                    .toString());
        }
        
        // Unlike startDiscovery, objectID is not format-checked here, so any value goes straight
        // to getObject. The return value is logged and handed back without change, and no
        // exception handling is added around the call.
        ManagedObject ret =serviceSupport.getObject(targetDeviceInfo, objectID, propertyName,
                option);

        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer("[end] operate(String, String, Object)")
                    .append(ret).toString());
        }
        return ret;
    }
}
