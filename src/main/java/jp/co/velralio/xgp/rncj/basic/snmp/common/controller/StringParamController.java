/*
 * Fetches a string parameter over SNMP and decodes its raw byte values with the character set the
 * device reports. It first asks the device for its current localization number and then for that
 * localization's character set number, which it maps to a Java charset name. Next it tries the
 * parameter's roles in order until one succeeds. Each byte[] value in the chosen response is
 * replaced in place by a decoded String, or by a fixed marker when no usable charset is known. The
 * modified response is then turned into a ParamControllerResult by ParamController's shared
 * helper.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.controller;

import java.io.UnsupportedEncodingException;

import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.NotEncryptedException;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.ParamInfo;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.RoleInfo;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkErrorCode;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkException;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmp;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmpFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapperException;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBInstance;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBObject;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;

/**
 * 文字列型パラメータをコントロールします.
 * <p>
 * 取得した値のうちbyte[]型のものを，機器のcharsetで文字列に変換します.
 * </p>
 */
public class StringParamController extends ParamController {

  /**
   * Obtained once in the constructor and shared by the charset lookup and the parameter fetch.
   */
  private final UtilizedSnmp utilizedSnmp;

  private static RNCLogger logger = RNCLoggerFactory.getLogger(StringParamController.class,
      "rncj_snmp_core");

  /**
   * 生成します.
   *
   * @throws SnmpNetworkException 利用SNMPの生成に失敗した場合
   */
  public StringParamController() throws SnmpNetworkException {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] StringParamController()");
    }

    utilizedSnmp = UtilizedSnmpFactory.getUtilizedSnmp();

    if (logger.isTraceEnabled()) {
      logger.trace("[end] StringParamController()");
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

    // Looked up before the parameter itself, at the cost of two extra requests per call. Null
    // means a lookup step failed or the reported set is unmapped.
    String charsetName = getCharsetName(option);

    MIBResponse mibResponse = null;
    // Roles are tried in order until one returns SUCCESS. Unlike the integer controller, no
    // indexed form is used, and mibResponse keeps the last response fetched when none succeeds.
    for (int i = 0; i < paramInfo.getRoleSize(); i++) {
      RoleInfo currentRoleInfo = paramInfo.getRole(i);
      if (currentRoleInfo.isTable()) {
        mibResponse = utilizedSnmp.get(option, currentRoleInfo.getValue());
      } else {
        mibResponse = utilizedSnmp.getNonTable(option, currentRoleInfo.getValue());
      }
      if ((mibResponse != null)
          && (mibResponse.getError().getErrorCode() == SnmpProtocolErrorCode.SUCCESS)) {
        // 処理成功なので脱出
        break;
      }
    }

    // 文字列に整形
    try {
      // Every instance of every object is rewritten in place, not only the first, so the response
      // passed to the helper below holds Strings where it held byte arrays; a failed response is
      // walked the same way.
      for (int i = 0; i < mibResponse.getMIBObjectSize(); i++) {
        MIBObject currentMibObject = mibResponse.getMIBObject(i);

        for (int k = 0; k < currentMibObject.getMIBInstanceSize(); k++) {
          MIBInstance currentMibInstance = currentMibObject.getMIBInstance(k);

          // Values of other types, null included, are left unchanged with a warning.
          if (currentMibInstance.getValue() instanceof byte[]) {
            byte[] binaryValue = (byte[]) currentMibInstance.getValue();
            // Without a charset the bytes are replaced by the marker UNKNOWN_CHARSET, and a name
            // Java does not support gives UNKNOWN_ENCODING instead; either way the raw bytes are
            // not kept.
            if (charsetName != null) {
              try {
                String stringValue = new String(binaryValue, charsetName);
                currentMibInstance.setValue(stringValue);
              } catch (UnsupportedEncodingException uee) {
                logger.warn("The encoding is unsupported.", uee);
                currentMibInstance.setValue("UNKNOWN_ENCODING");
              }
            } else {
              logger.warn("Found no charset.");
              currentMibInstance.setValue("UNKNOWN_CHARSET");
            }
          } else {
            logger.warn("MIBInstance value on StringParamController is "
                + "not byte[] type.");
          }
        }
      }
    } catch (SnmpWrapperException swe) {
      // A SnmpWrapperException ends the walk early and leaves later instances unconverted, yet
      // conversion to a result still proceeds.
      logger.warn("Will not come here.", swe);
    }

    ParamControllerResult ret =
      ParamController.createResultFromSingleMIBObject(mibResponse, paramInfo.getName());

    if (logger.isTraceEnabled()) {
      logger.trace("[end] processDefault(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, "
          + "Object): ret=" + ret);
    }
    return ret;
  }

  /**
   * 対応すべきcharsetの名称を取得します。
   *
   * @param option SNMPの固有情報
   * @return charsetの名称
   */
  protected String getCharsetName(SnmpProtocolOption option) {
    // Protected, so a subclass can supply its own lookup; any failure is logged and reported as
    // null rather than thrown.
    if (logger.isTraceEnabled()) {
      logger.trace("[start] getCharsetName(SnmpProtocolOption): <option>=" + option);
    }

    String charsetName = null;

    // Network, wrapper and ClassCastException failures from either request are each caught below,
    // so charsetName stays null.
    try {
        // 処理：charset の確認
        String prtGeneralCurrentLocalization = "1.3.6.1.2.1.43.5.1.1.2.1";
        // The first request reads the device's current localization number from the fixed instance
        // id above. A null error or a code other than SUCCESS returns null at once.
        MIBResponse mibResponse = utilizedSnmp.getClassically(option,
            prtGeneralCurrentLocalization, true);
        if (mibResponse.getError() == null
            || mibResponse.getError().getErrorCode() != SnmpNetworkErrorCode.SUCCESS) {
          if (logger.isTraceEnabled()) {
            logger.trace("[end] getCharsetName(SnmpProtocolOption)");
          }
          return null;
        }
        // A non-Integer value raises ClassCastException, which is caught below and turned into a
        // null result.
        Integer prtGeneralCurrentLocalizationValue = (Integer) (mibResponse
            .getMIBObject(0)).getMIBInstance(0).getValue();

        // 処理：その Localization（言語指定）に対応した CharacterSet を取得
        String prtLocalizationCharacterSet = "1.3.6.1.2.1.43.7.1.1.4.1";
        // The localization number is appended to the character set table id, so a localization of
        // 2 reads the row ending in ".2".
        String instanceId =
            new StringBuffer().append(prtLocalizationCharacterSet).append('.')
                .append(prtGeneralCurrentLocalizationValue).toString();

        mibResponse = utilizedSnmp.getClassically(option, instanceId, true);
        // Reads the first instance of the first object and unboxes it to int for the comparisons
        // below.
        int prtLocalizationCharacterSetValue = (Integer) (mibResponse
            .getMIBObject(0)).getMIBInstance(0).getValue();

        // Java の API 用にCharset名に変換
        if (prtLocalizationCharacterSetValue == 4) {
          // Nine numbers map to Java charset names; for example, a reported 106 selects UTF-8. Any
          // other number is only logged and leaves charsetName null, so byte values become
          // UNKNOWN_CHARSET.
          charsetName = "ISO-8859-1";
        } else if (prtLocalizationCharacterSetValue == 5) {
          charsetName = "ISO-8859-2";
        } else if (prtLocalizationCharacterSetValue == 8) {
          charsetName = "ISO-8859-5";
        } else if (prtLocalizationCharacterSetValue == 36) {
          charsetName = "EUC-KR";
        } else if (prtLocalizationCharacterSetValue == 106) {
          charsetName = "UTF-8";
        } else if (prtLocalizationCharacterSetValue == 2024) {
          charsetName = "MS932";
        } else if (prtLocalizationCharacterSetValue == 2025) {
          charsetName = "GB2312";
        } else if (prtLocalizationCharacterSetValue == 2026) {
          charsetName = "Big5";
        } else if (prtLocalizationCharacterSetValue == 2250) {
          charsetName = "Windows-1250";
        } else {
          logger.warn("Unknown prtLocalizationCharacterSet value: "
              + prtLocalizationCharacterSetValue);
        }
    } catch (SnmpNetworkException sne) {
      logger.warn("Failed to get charset name.", sne);
    } catch (SnmpWrapperException swe) {
      logger.warn("Failed to get charset name.", swe);
    } catch (ClassCastException cce) {
      logger.warn("Failed to get charset name.", cce);
    }

    if (logger.isTraceEnabled()) {
      logger.trace("[end] getCharsetName(SnmpProtocolOption): ret=" + charsetName);
    }
    return charsetName;
  }
}
