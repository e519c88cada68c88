/*
 * Serves the acquisition service over SNMP for a single device. The constructor stores the device
 * info and builds an SNMPServiceSupport named "Acquisition" from the protocol option and usage
 * protocol. getObject hands each lookup to that support together with the stored device info. An
 * SNMPServiceException from building the support propagates out of the constructor, so no instance
 * exists without a support.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.acquisition;

import jp.co.velralio.xgp.rncj.basic.common.acquisition.BasicAcquisitionService;
import jp.co.velralio.xgp.rncj.basic.snmp.common.SNMPServiceSupport;
import jp.co.velralio.xgp.rncj.common.ManagedObject;
import jp.co.velralio.xgp.rncj.common.ProtocolOption;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;

public class AcquisitionSNMPService implements BasicAcquisitionService {
  /**
   * Identifies this service to SNMPServiceSupport at construction.
   */
  private static final String SERVICE_NAME = "Acquisition";

  private static RNCLogger logger = RNCLoggerFactory.getLogger(AcquisitionSNMPService.class,
      "rncj_snmp_core");

  private final TargetDeviceInfo targetDeviceInfo;
  
  private final SNMPServiceSupport serviceSupport;
  
  /**
   * 生成します.
   * 
   * @param snmpOption プロトコルオプション
   * @param targetDeviceInfo ターゲットデバイス情報
   * @param usageProtocol 利用プロトコル
   * @throws SNMPServiceException サービスの初期化に失敗した場合
   */
  public AcquisitionSNMPService(final ProtocolOption snmpOption,
      final TargetDeviceInfo targetDeviceInfo, final int usageProtocol)
      throws SNMPServiceException {
    if (logger.isInfoEnabled()) {
      logger.info("[start] AcquisitionSNMPService(ProtocolOption, TargetDeviceInfo, int): "
          + "<snmpOption>=" + snmpOption
          + ", <targetDeviceInfo>=" + targetDeviceInfo
          + ", <usageProtocol>=" + usageProtocol);
    }
    
    // Kept for the instance's lifetime and supplied on every getObject call, so callers never pass
    // the device themselves.
    this.targetDeviceInfo = targetDeviceInfo;

    serviceSupport = new SNMPServiceSupport(SERVICE_NAME, snmpOption, usageProtocol);

    if (logger.isInfoEnabled()) {
      logger.info("[end] AcquisitionSNMPService(ProtocolOption, TargetDeviceInfo, int)");
    }
  }
  
  public ManagedObject getObject(final String objectID, final String propertyName) {
    if (logger.isInfoEnabled()) {
      logger.info("[start] getObject(String, String): "
          + "<objectID>=" + objectID
          + ", <propertyName>=" + propertyName);
    }

    // The support's result is returned unchanged, with no checks or conversion here.
    ManagedObject ret = serviceSupport.getObject(targetDeviceInfo, objectID, propertyName);

    if (logger.isInfoEnabled()) {
      logger.info("[end] getObject(String, String): ret=" + ret);
    }

    return ret;
  }
}
