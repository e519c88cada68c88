/*
 * Fetches an integer parameter over SNMP by trying each role of the ParamInfo in order until one
 * succeeds, then checking that the first returned value is an Integer. A non-null value of another
 * type yields a result holding a WRONG_TYPE SNMPServiceException and one property carrying that
 * error. Otherwise the response, even a failed or null one, is converted by ParamController's
 * shared createResultFromSingleMIBObject. The SNMP access object is obtained once per controller
 * in the constructor.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.controller;

import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.NotEncryptedException;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.ParamInfo;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.RoleInfo;
import jp.co.velralio.xgp.rncj.common.ManagedProperty;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkException;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmp;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmpFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapperException;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;

/**
 * 整数型パラメータをコントロールします.
 * <p>
 * 取得した値がIntegerでない場合は型違いのエラーとして扱います.
 * </p>
 */
public class IntegerParamController extends ParamController {

  /**
   * Obtained once from UtilizedSnmpFactory in the constructor and reused for every request this
   * controller makes.
   */
  private final UtilizedSnmp utilizedSnmp;

  private static RNCLogger logger = RNCLoggerFactory.getLogger(IntegerParamController.class,
      "rncj_snmp_core");

  /**
   * 生成します.
   *
   * @throws SnmpNetworkException 利用SNMPの生成に失敗した場合
   */
  public IntegerParamController() throws SnmpNetworkException {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] IntegerParamController()");
    }

    utilizedSnmp = UtilizedSnmpFactory.getUtilizedSnmp();

    if (logger.isTraceEnabled()) {
      logger.trace("[end] IntegerParamController()");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ParamControllerResult processDefault(SnmpProtocolOption option,
      TargetDeviceInfo targetDeviceInfo, ParamInfo paramInfo, Object optionalInfo)
      throws SnmpNetworkException, NotEncryptedException {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] processDefault(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, "
          + "Object): <option>=" + option + ", <targetDeviceInfo>=" + targetDeviceInfo
          + ", <paramInfo>=" + paramInfo + ", <optionalInfo>=" + optionalInfo);
    }

    MIBResponse mibResponse = null;
    // Roles are tried in order, and mibResponse keeps the last one fetched. When none succeeds,
    // the last role's response, error or null, is what gets checked and converted; with no roles
    // it stays null.
    for (int i = 0; i < paramInfo.getRoleSize(); i++) {
      RoleInfo currentRoleInfo = paramInfo.getRole(i);
      if (currentRoleInfo.getIndex() != -1) {
        // IndexedCommand
        String instanceId = new StringBuffer().append(currentRoleInfo.getValue()).append('.')
            .append(currentRoleInfo.getIndex()).toString();
        mibResponse = utilizedSnmp.getClassically(option, instanceId, true);
      } else {
        // Roles without an index use get for table roles and getNonTable for the rest.
        if (currentRoleInfo.isTable()) {
          mibResponse = utilizedSnmp.get(option, currentRoleInfo.getValue());
        } else {
          mibResponse = utilizedSnmp.getNonTable(option, currentRoleInfo.getValue());
        }
      }
      // Stops at the first response whose error code is SUCCESS; later roles are not requested.
      if ((mibResponse != null)
          && (mibResponse.getError().getErrorCode() == SnmpProtocolErrorCode.SUCCESS)) {
        // 処理成功なので脱出
        break;
      }
    }

    // A SnmpWrapperException raised while reading the response is ignored, and the response then
    // goes through the normal conversion below.
    try {
      // Only the first instance of the first object is type-checked; a null value counts as no
      // type error, so it is tested before instanceof.
      if ((mibResponse != null) && (mibResponse.getMIBObject(0).getMIBInstance(0)
          .getValue() != null) && (!(mibResponse.getMIBObject(0) // NULLなら型違いではないので先に判定
              .getMIBInstance(0).getValue() instanceof Integer))) {
        // MIBInstanceの中身がIntegerではない場合のエラー処理
        String message =
            "MIBInstance value on IntegerParamController is not suitable "
                + "for Integer type.";
        SNMPServiceException se = new SNMPServiceException(SnmpProtocolErrorCode.WRONG_TYPE,
            message);

        String paramName = paramInfo.getName();

        // エラーが発生したのでエラーの内容を設定して返す
        ParamControllerResult ret = new ParamControllerResult(paramName);
        ret.setError(se);

        // Built with the parameter name, which add requires to match the result's name, plus the
        // same exception that is set as the result's error.
        ManagedProperty managedProperty = new ManagedProperty(paramName, "", null, se);
        ret.add(managedProperty);

        return ret;
      }
    } catch (SnmpWrapperException e) {
      // Will not come here.
    }

    // MIBObjectから戻り値を作成
    ParamControllerResult ret =
      ParamController.createResultFromSingleMIBObject(mibResponse, paramInfo.getName());

    if (logger.isTraceEnabled()) {
      logger.trace("[end] processDefault(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, "
          + "Object): ret=" + ret);
    }
    return ret;
  }
}
