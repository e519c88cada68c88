/*
 * Reports a scanner status for one parameter by reading three SNMP values from a device and
 * turning them into a single ScannerStatus inside a ParamControllerResult. processScanner sends
 * one getNonTable request for the scan summary, scan share and current energy entries, and turns a
 * failed response into an error code. On success it walks the summary bits in a fixed priority
 * order. Only when no error or warning bit is set and the share value is not 2 does it issue a
 * second request for the energy type selected by the current energy value. processDefault is
 * refused outright, and the UtilizedSnmp obtained at construction is reused by every call.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.status;

import jp.co.velralio.xgp.rncj.basic.snmp.common.controller.ParamController;
import jp.co.velralio.xgp.rncj.basic.snmp.common.controller.ParamControllerResult;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.NotEncryptedException;
import jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary.ParamInfo;
import jp.co.velralio.xgp.rncj.common.ManagedProperty;
import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.common.RNCUtility;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;
import jp.co.velralio.xgp.rncj.functional.status.constants.ScannerStatus;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkException;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmp;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmpFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapperException;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;

public class StatusParamController extends ParamController {
    /**
     * Obtained once in the constructor and used by every processScanner call, both for the bulk
     * request and for the follow-up energy-type request.
     */
    private final UtilizedSnmp utilizedSnmp;

    private static RNCLogger logger = RNCLoggerFactory.getLogger(StatusParamController.class,
                                                                 "rncj_snmp_core");

    /**
     * @throws SnmpNetworkException
     */
    public StatusParamController() throws SnmpNetworkException {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] StatusParamController()");
        }

        // If the factory throws SnmpNetworkException, it leaves the constructor and no controller
        // is created, so callers must handle it before any process call is possible.
        utilizedSnmp = UtilizedSnmpFactory.getUtilizedSnmp();

        if (logger.isTraceEnabled()) {
            logger.trace("[end] StatusParamController()");
        }
    }

    /**
     * @see ParamController#processDefault(SnmpProtocolOption, TargetDeviceInfo,
     *      ParamInfo, Object)
     */
    @Override
    public ParamControllerResult processDefault(SnmpProtocolOption option,
                                                TargetDeviceInfo targetDeviceInfo,
                                                ParamInfo paramInfo,
                                                Object optionalInfo) {
        logger.trace(new StringBuffer()
                                       .append("[start] processDefault(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, Object)")
                                       .append(": <option>=").append(option)
                                       .append(", <targetDeviceInfo>=")
                                       .append(targetDeviceInfo)
                                       .append(", <paramInfo>=")
                                       .append(paramInfo)
                                       .append(", <optionalInfo>=")
                                       .append(optionalInfo).toString());

        // Every call ends here: the request is logged as an error and rejected with
        // UnsupportedOperationException, so only processScanner produces a result from this
        // controller.
        String message = "This operation is not supported in StatusParamController.";
        logger.error(message);
        logger.trace("[end] processDefault(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, Object)");
        throw new UnsupportedOperationException(message);
    }

    /**
     * @see ParamController#processScanner(SnmpProtocolOption,
     *      TargetDeviceInfo, ParamInfo, Object)
     * @throws NotEncryptedException
     */
    public ParamControllerResult processScanner(SnmpProtocolOption option,
                                                TargetDeviceInfo targetDeviceInfo,
                                                ParamInfo paramInfo,
                                                Object optionalInfo) throws SnmpNetworkException, NotEncryptedException {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer()
                                           .append("[start] processScanner(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, Object)")
                                           .append(": <option>=")
                                           .append(option)
                                           .append(", <targetDeviceInfo>=")
                                           .append(targetDeviceInfo)
                                           .append(", <paramInfo>=")
                                           .append(paramInfo)
                                           .append(", <optionalInfo>=")
                                           .append(optionalInfo).toString());
        }

        // Starting value only; each successful path overwrites it, and the failure path sets
        // NO_RESPONSE again explicitly before building its property.
        ScannerStatus status = ScannerStatus.NO_RESPONSE;
        // Holds the result code for the current exit path, attached either to the
        // ParamControllerResult as an error or to the ManagedProperty as its code; it is
        // reassigned on each path.
        SNMPServiceException se = null;

        // Named after the requested parameter so the caller can match it. It is returned on every
        // path, carrying either an error set with setError or one added property, never both.
        ParamControllerResult ret = new ParamControllerResult(paramInfo.getName());

        // スキャナステータスのデータ取得(ScanStat(Summary).Infrared(scanStatSummary)・ScanStat(Share).scanStatShare・
        // EnergyStat(Current)energyStatCurrent・EnergyStat(Type)energyStatType)
        MIBResponse mibResponse = null;
        try {
            //MIBのOIDを指定(ScanStat(Summary)・ScanStat(Share)・EnergyStat(Current))
            final String scanStatSummary = "1.3.6.1.4.1.367.3.2.1.2.2.18";
            final String scanStatShare = "1.3.6.1.4.1.367.3.2.1.2.2.11";
            final String energyStatCurrent = "1.3.6.1.4.1.367.3.2.1.2.17.2";

            // Order matters: the code below reads the response objects by index 0, 1 and 2, so any
            // added or reordered OID here must be mirrored in those reads.
            final String[] oids = new String[] { scanStatSummary, scanStatShare, energyStatCurrent };

            // A null response, a non-SUCCESS error code or zero MIB objects all count as failure.
            // Four codes (WRONG_DIGESTS, UNKNOWN_SECURITY_NAME, UNKNOWN_CONTEXT,
            // AUTHORIZATION_ERROR) become an error on the result with no property. Anything else,
            // including a null response or SUCCESS with no objects, yields a NO_RESPONSE property
            // instead. The method returns at once in every failure case.
            mibResponse = utilizedSnmp.getNonTable(option, oids, true);
            //null・エラー・Object[]のsizeが0の場合エラー処理
            if (mibResponse == null
                || mibResponse.getError().getErrorCode() != SnmpProtocolErrorCode.SUCCESS
                || mibResponse.getMIBObjectSize() == 0) {
                //ダイジェストエラーなら
                if (mibResponse != null && mibResponse.getError().getErrorCode() == SnmpProtocolErrorCode.WRONG_DIGESTS) {
                    //ダイジェストエラーとしてSNMPServiceExceptionを返す
                    se = new SNMPServiceException(SnmpProtocolErrorCode.WRONG_DIGESTS);

                    ret.setError(se);
                } else if (mibResponse != null && mibResponse.getError().getErrorCode() == SnmpProtocolErrorCode.UNKNOWN_SECURITY_NAME) {//セキュリティ名エラーなら
                    //セキュリティ名エラーとしてSNMPServiceExceptionを返す
                    se = new SNMPServiceException(SnmpProtocolErrorCode.UNKNOWN_SECURITY_NAME);

                    ret.setError(se);
                } else if (mibResponse != null && mibResponse.getError().getErrorCode() == SnmpProtocolErrorCode.UNKNOWN_CONTEXT) {//Context名エラーなら
                    //コンテキスト名エラーとしてSNMPServiceExceptionを返す
                    se = new SNMPServiceException(SnmpProtocolErrorCode.UNKNOWN_CONTEXT);

                    ret.setError(se);
                } else if (mibResponse != null && mibResponse.getError().getErrorCode() == SnmpProtocolErrorCode.AUTHORIZATION_ERROR) {//承認エラーなら
                    //承認エラーとしてSNMPServiceExceptionを返す
                    se = new SNMPServiceException(SnmpProtocolErrorCode.AUTHORIZATION_ERROR);

                    ret.setError(se);
                } else {
                    //上記以外
                    //NO_RESPONSEとしてのSNMPServiceException
                    se = new SNMPServiceException(SnmpProtocolErrorCode.NO_RESPONSE);

                    // Only this failure branch records a status: the caller receives a property
                    // whose value is NO_RESPONSE, and the result itself carries no error.
                    status = ScannerStatus.NO_RESPONSE;
                    //ステータス状態を引数としたManagedPropertyを生成
                    ManagedProperty resultProperty = new ManagedProperty(paramInfo.getName(),
                                                                         "",
                                                                         status,
                                                                         se);
                    //resultPropertyをparamControllerResultに追加
                    ret.add(resultProperty);
                }

                if (logger.isTraceEnabled()) {
                    logger.trace(new StringBuffer()
                                                   .append("[end] processScanner(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, Object)")
                                                   .append(": ret=")
                                                   .append(ret).toString());
                }
                return ret;
            }

            // ScanStat(Summary)分チェック(UFST13[BIT6],ExtCtrl[BIT7],AdfJam[BIT2],AdfOpen[BIT3],Maintenance[BIT5],OtherErr[BIT4],ScreenBusy[BIT8])
            // ObjectIDからデータを取得
            int scanStatSummaryValue = ((Integer)mibResponse.getMIBObject(0).getMIBInstance(0).getValue())
                            .intValue();

            // ScanStat(Share).scanStatShareは2ならUI使用中
            int scanStatShareValue = ((Integer)mibResponse.getMIBObject(1).getMIBInstance(0).getValue())
                            .intValue();

            // Each value is cast from the first instance of its object as an Integer. The values
            // are kept raw here and are interpreted only by the priority chain below.
            int energyStatCurrentValue = ((Integer)mibResponse.getMIBObject(2).getMIBInstance(0).getValue())
                            .intValue();

            // ステータス優先度に則りチェック
            // UFST13[BIT6]
            if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                         6)) {
                // Error bits are tested from most to least severe and the first match wins, in the
                // order 6, 7, 2, 3, 5, 4, 8. For example, a summary with both bit 2 and bit 4
                // asserted yields PAPER_JAM_ADF, because bit 2 is tested before bit 4.
                status = ScannerStatus.SERVICE_CALL;
                // ExtCtrl[BIT7]
            } else if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                                7)) {
                status = ScannerStatus.POWEROFF;
                // AdfJam[BIT2]
            } else if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                                2)) {
                status = ScannerStatus.PAPER_JAM_ADF;
                // AdfOpen[BIT3]
            } else if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                                3)) {
                status = ScannerStatus.COVEROPEN_ADF;
                // Maintenance[BIT5]
            } else if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                                5)) {
                status = ScannerStatus.MAINTENANCE;
                // OtherErr[BIT4]
            } else if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                                4)) {
                status = ScannerStatus.OTHER_ERROR;
                // ScreenBusy[BIT8]
            } else if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                                8)) {
                status = ScannerStatus.APPLICATION_BUSY;
            } else if (scanStatShareValue == 2) {
                // The share value is consulted only when no summary error bit matched. A share
                // value of 2 is therefore reported as RESOURCE_BUSY, but it never overrides a
                // fault such as a jam.
                status = ScannerStatus.RESOURCE_BUSY;
            } else {
                // Warning bits are checked only after all error bits and the share check are
                // clear, in the order 0, 1, 9, again with the first match winning.
                if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                             0)) {
                    status = ScannerStatus.PAPER_ON_CGLASS;
                } else if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                                    1)) {
                    status = ScannerStatus.ADF_LIFTUP;
                    // 引数の判定 UserWarn[9]
                } else if (RNCUtility.isBitAsserted(scanStatSummaryValue,
                                                    9)) {
                    status = ScannerStatus.OTHER_WARNING;
                } else {
                    // ステータスの判定
                    // データを取得するためにobjectIDを生成
                    String energyStatType = "1.3.6.1.4.1.367.3.2.1.2.17.1.1.2";
                    // The current energy value picks the row to read: with a current value of 3,
                    // the OID requested is the energyStatType prefix followed by ".3".
                    energyStatType += "." + energyStatCurrentValue;

                    // EnergyStat(Type)を取得する
                    mibResponse = utilizedSnmp.getClassically(option,
                                                              energyStatType,
                                                              true);

                    // This second request is made only when no error or warning condition matched;
                    // its first instance is cast to Integer the same way as the earlier values.
                    int energyStatTypeValue = ((Integer)mibResponse.getMIBObject(0)
                                                                   .getMIBInstance(0)
                                                                   .getValue()).intValue();
                    // Power Save Modeなら(energyStatTypeValueの値が1以外なら)
                    if (energyStatTypeValue != 1) {
                        // Any type value other than 1 is reported as POWERSAVE, so 0 or 2 both
                        // give POWERSAVE and only 1 gives NORMAL.
                        status = ScannerStatus.POWERSAVE;
                    } else {
                        status = ScannerStatus.NORMAL;
                    }
                }
            }
        } catch (SnmpWrapperException swe) {
            // A wrapper failure from either request ends up here. It is logged with its stack
            // trace and reported as NO_SUITABLE_RESULT on the result, with no status property
            // added. SnmpNetworkException is not caught here and reaches the caller.
            logger.error(swe.getMessage(), swe);
            se = new SNMPServiceException(RNCCommonErrorCode.NO_SUITABLE_RESULT);

            ret.setError(se);

            if (logger.isTraceEnabled()) {
                logger.trace(new StringBuffer()
                                               .append("[end] processScanner(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, Object)")
                                               .append(": ret=")
                                               .append(ret).toString());
            }
            return ret;
        }

        // ステータスを設定
        se = new SNMPServiceException(RNCCommonErrorCode.SUCCESS);
        // Reached only after the priority chain has set a status. The SUCCESS-coded exception
        // object travels with the property as its result code and is never thrown.
        ManagedProperty resultProperty = new ManagedProperty(paramInfo.getName(),
                                                             "",
                                                             status,
                                                             se);

        // resultPropertyをparamControllerResultに追加
        ret.add(resultProperty);

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer()
                                           .append("[end] processScanner(SnmpProtocolOption, TargetDeviceInfo, ParamInfo, Object)")
                                           .append(": ret=")
                                           .append(ret).toString());
        }

        return ret;
    }
}
