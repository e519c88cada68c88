/*
 * Probes a target over SNMP and fills an RNCOption with the keys vender, productID and nicType.
 * The constructor requires both SNMP4J checks to pass and the ProtocolOption to be an SNMPOption.
 * getOption then gets a shared SNMP handle and adapts the protocol version. It reads a product-ID
 * value to set vender and productID, then tries four lookups in a fixed order to pick nicType.
 * Those lookups are a controller-type integer, sysObjectID, an interface index, and that
 * interface's physical address. The first match returns; otherwise nicType becomes "other".
 * Missing handle, missing v3 engine ID, NO_RESPONSE, or network or wrapper errors on the
 * product-ID read set all three keys to "unknown".
 */
package jp.co.velralio.xgp.rncj.basic.snmp.option;

import jp.co.velralio.xgp.rncj.basic.common.option.BasicOptionService;
import jp.co.velralio.xgp.rncj.basic.snmp.common.SNMPServiceUtility;
import jp.co.velralio.xgp.rncj.common.ProtocolOption;
import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.common.RNCOption;
import jp.co.velralio.xgp.rncj.common.RNCUtility;
import jp.co.velralio.xgp.rncj.common.TargetDeviceInfo;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPOption;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkException;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmp;
import jp.co.velralio.xgp.rncj.network.snmp.UtilizedSnmpFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpWrapperException;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;

/**
 * OptionService<br>
 * OPTION交換機能を提供するSNMPサービス機能オプションサービスのクラス
 * 
 */
public class OptionSNMPService implements BasicOptionService {

    /** ProtocolOptionから変換されたSNMPOptionオブジェクトのインスタンス */
    private final SNMPOption snmpOption;
    
    /** ターゲットデバイス情報 */
    private final TargetDeviceInfo targetDeviceInfo;

    
    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
            OptionSNMPService.class, "rncj_snmp_core");

    /**
     * OptionSNMPServiceのコンストラクタ
     * 
     * @param option
     *        ProtocolOption
     * @param targetDeviceInfo
     *        ターゲットのデバイス情報を保持するクラス
     * @throws SNMPServiceException
     *         SNMP4Jがクラスパスに無い場合、またはProtocolOptionがSNMPOptionでない場合
     */
    public OptionSNMPService(ProtocolOption option,
            TargetDeviceInfo targetDeviceInfo)
    throws SNMPServiceException {
    	
        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer(
                    "[start] OptionSNMPService(ProtocolOption, TargetDeviceInfo): ")
                    .append("<snmpOption>=").append(option)
                    .append(", <targetDeviceInfo>=").append(targetDeviceInfo)
                    .toString());
        }
        
        // Both library checks run before the option type check. A missing library therefore throws
        // PROTOCOL_LIBRARY_NOT_FOUND even when the option is not an SNMPOption.
        if (!SNMPServiceUtility.existsSnmp4j()) {
            String message = "SNMP4J is not in the class path.";
            logger.warn(message);
            logger.info("[end] OptionSNMPService(ProtocolOption, TargetDeviceInfo)");
            throw new SNMPServiceException(
                    RNCCommonErrorCode.PROTOCOL_LIBRARY_NOT_FOUND, message);
        }
        
		if (!SNMPServiceUtility.existsCustomizedSnmp4j()) {
			String message = "Customized SNMP4J is not in the class path (Use snmp4j_rncj.jar).";
			logger.warn(message);
			logger.info("[end] OptionSNMPService(ProtocolOption, TargetDeviceInfo)");
			throw new SNMPServiceException(
					RNCCommonErrorCode.PROTOCOL_LIBRARY_NOT_FOUND, message);
		}
        
        // A null option fails instanceof and ends in UNSUPPORTED_OPTION. targetDeviceInfo is not
        // checked, so a null value only surfaces when getOption calls getAddress on it.
        if(option instanceof SNMPOption) {
            this.snmpOption =  (SNMPOption) option;
            this.targetDeviceInfo =  targetDeviceInfo;
            if (logger.isInfoEnabled()) {
                logger.info("[end] OptionSNMPService(ProtocolOption, TargetDeviceInfo)");
            }
        }
        else {
            String message = "The ProtocolOption parameter must be a SNMPOption."; 
            logger.error(message);
            if (logger.isInfoEnabled()) {
                logger.info("[end] OptionSNMPService(ProtocolOption, TargetDeviceInfo)");
            }
            throw new SNMPServiceException(
                    RNCCommonErrorCode.UNSUPPORTED_OPTION, message);
        }
    }

    /**
     * 機器情報を返す<br>
     * 
     * @param option
     *            未使用
     * @return 機器情報<br>
     *         パラメーターのNameとValue：<br>
     *         <table>
     *         <tr><th>パラメーター名</th><th>Value例</th><th>説明</th></tr>
     *         <tr><th colspan="3">コア情報</th></tr>
     *         <tr><td>vender</td><td>ricoh</td><td>未知：unknown/リコー：ricoh/リコー以外：other</td></tr>
     *         <tr><td>productID</td><td>1.3.6.1.4.1.367.3.1.1.2.1.38</td><td>プロダクトID：未知はunknown/リコー以外はother</td></tr>
     *         <tr><th colspan="3">NIC情報</th></tr>
     *         <tr><td>nicType</td><td>gw</td><td>未知：unknown/
     *                                                NIC：gw/GJ：gj/CM_K2：cm/
     *                                                その他：other/Emulex：emulex/DPI：dpi</td></tr>
     *         </table>
     */
    public RNCOption getOption(
            RNCOption option) {
        
        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer(
                    "[start] getOption(RNCOption): ").append("<option>=").append(option)
                    .toString());
        }
        
        // 取得結果格納オブジェクトを生成
        RNCOption resultOption = new RNCOption();
        
        // SNMP制御インスタンスを取得
        UtilizedSnmp utilizedSnmp = null;
        try {
            // Failing to get a handle returns before any network traffic, with nicType set to
            // "unknown" as well, not "other".
            utilizedSnmp = UtilizedSnmpFactory.getUtilizedSnmp();
        } catch (SnmpNetworkException sne) {
            logger.warn(sne.getMessage(), sne);
            
            // 見つからない場合は、全て「unknown」にして返す
            resultOption.putOption("vender", "unknown");
            resultOption.putOption("nicType", "unknown");
            resultOption.putOption("productID", "unknown");
            if (logger.isInfoEnabled()) {
                logger.info("[end] getOption(RNCOption)");
            }
            return resultOption;
        }
        
        // ターゲットのアドレスからSNMPプロトコルオプションを生成
        SnmpProtocolOption snmpProtocolOption = snmpOption.toSnmpProtocolOption(
        		targetDeviceInfo.getAddress());
        
        // SNMPv2の場合はSNMPv1に切り替え、
        // SNMPv3の場合はエンジンIDを取得してユーザを登録する
        byte[] engineID = null;
        // The protocol option is built fresh from the target address on each call, so the
        // downgrade from v2 to v1 affects only this call. For v3 the engine ID must be fetched
        // first. A null ID returns all "unknown" before any user is registered.
        if (snmpProtocolOption.getVersion() == SnmpVersion.SNMP_V2) {
            snmpProtocolOption.setVersion(SnmpVersion.SNMP_V1);
        } else if (snmpProtocolOption.getVersion() == SnmpVersion.SNMP_V3) {
            engineID = utilizedSnmp.getEngineID(snmpProtocolOption);
            if (engineID == null) {
                resultOption.putOption("vender", "unknown");
                resultOption.putOption("nicType", "unknown");
                resultOption.putOption("productID", "unknown");
                if (logger.isInfoEnabled()) {
                    logger.info("[end] getOption(RNCOption)");
                }
                return resultOption;
            }
            // Registers a v3 user for this engine ID so later requests can authenticate. The
            // matching removeV3User call is at the end of the method.
            utilizedSnmp.addV3User(snmpProtocolOption, engineID);
        }
        
        // 1.3.6.1.4.1.367.3.2.1.1.1.5.0[ricohSysProductID] 取得
        MIBResponse response = null;
        String oid = "1.3.6.1.4.1.367.3.2.1.1.1.5.0";
        try {
            response = utilizedSnmp.getClassically(snmpProtocolOption, oid, false);
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer("'response' of ricohSysProductID")
                        .append(response).toString());
            }
            // The short-circuit order matters: a response without an error object skips this
            // branch and is treated as data below.
            if (response != null
                    && response.getError() != null
                    && response.getError().getErrorCode() == SnmpProtocolErrorCode.NO_RESPONSE) {
                // MIB GET時に NO_RESPONSE 応答だった場合は、ブロードキャストアドレス等
                // MIB GETが出来ない旨のエラーである。この場合は、vender、nicType、productID
                // 全て「unknown」にして返す
                resultOption.putOption("vender", "unknown");
                resultOption.putOption("nicType", "unknown");
                resultOption.putOption("productID", "unknown");
                if (logger.isInfoEnabled()) {
                    logger.info(new StringBuffer("[end] getOption(RNCOption): ret=")
                            .append(resultOption)
                            .toString());
                }
                return resultOption;
            }
            // With no MIB objects, vender and productID become "other" and nicType is still unset.
            // The method then moves on to the NIC lookups.
            if (response.getMIBObjectSize() == 0) {
                // リコー以外は各項目の値を「other」のみとして返す
                resultOption.putOption("vender", "other");
                resultOption.putOption("productID", "other");
            } else {
	            // int配列で返ってきた response を ドットつきの文字列形式に変換
	            try {
					// The value is expected as an int array of OID arcs. For example, {1,3,6,1,2}
					// becomes "1.3.6.1.2" because the dot is appended only between elements. Any
					// other value type throws ClassCastException, which is caught below.
					int[] responseValue = (int[])response.getMIBObject(0)
							.getMIBInstance(0).getValue();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < responseValue.length; i++) {
					    sb.append(responseValue[i]);
					    if (i < responseValue.length - 1) {
					        sb.append('.');
					    }
					}
					String stringValue = sb.toString();
					// This is a plain text prefix test on the dotted string. productID gets the
					// full string in both branches; only vender depends on the prefix.
					if (stringValue.startsWith("1.3.6.1.4.1.367")) {
					    // リコーの場合は、リコープロダクトIDを取得する
					    resultOption.putOption("vender", "ricoh");
					} else {
					    // リコー以外は各項目の値を「other」のみとして返す
					    resultOption.putOption("vender", "other");
					}
					resultOption.putOption("productID", stringValue);
				} catch (ClassCastException cce) {
					// A wrongly typed value is not fatal: vender and productID become "other" and
					// the NIC lookups still run.
					logger.debug(cce.getMessage(), cce);
                    // リコー以外は各項目の値を「other」のみとして返す
                    resultOption.putOption("vender", "other");
                    resultOption.putOption("productID", "other");
				}
            }
        } catch (SnmpNetworkException sne) {
            // Network failure on the product-ID read ends the call with all three keys "unknown"
            // and skips every NIC lookup.
            logger.debug(sne.getMessage(), sne);

            // MIB GET出来ない場合は、全て「unknown」にして返す
            resultOption.putOption("vender", "unknown");
            resultOption.putOption("nicType", "unknown");
            resultOption.putOption("productID", "unknown");
            if (logger.isInfoEnabled()) {
                logger.info(new StringBuffer("[end] getOption(RNCOption): ret=")
                        .append(resultOption)
                        .toString());
            }
            return resultOption;
        } catch (SnmpWrapperException swe) {
            logger.debug(swe.getMessage(), swe);
            
            // MIB GETで必要な情報が得られない場合は、全て「unknown」にして返す
            resultOption.putOption("vender", "unknown");
            resultOption.putOption("nicType", "unknown");
            resultOption.putOption("productID", "unknown");
            if (logger.isInfoEnabled()) {
                logger.info(new StringBuffer("[end] getOption(RNCOption): ret=")
                        .append(resultOption)
                        .toString());
            }
            return resultOption;
        }

        // 1.3.6.1.4.1.367.3.2.1.6.1.1.3[ricohNetContType] 取得
        oid = "1.3.6.1.4.1.367.3.2.1.6.1.1.3";
        try {
            // This read uses get, not getClassically. The value is unboxed from Integer, so any
            // other type throws ClassCastException, which is caught below.
            response = utilizedSnmp.get(snmpProtocolOption, oid);
            int responseValue = (Integer)response.getMIBObject(0).getMIBInstance(0).getValue();
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer("'response' of ricohNetContType: ")
                        .append(response).toString());
            }
            // The value is checked against three closed ranges: 256–511, 768–1023 and 1024–1279.
            // For example, 300 gives "gw" and returns at once, while 600 matches none. In that
            // case nicType stays unset and the sysObjectID lookup runs next.
            if (256 <= responseValue && responseValue <= 511) {
                resultOption.putOption("nicType", "gw");
                if (logger.isInfoEnabled()) {
                    logger.info(new StringBuffer("[end] getOption(RNCOption): ret=")
                            .append(resultOption)
                            .toString());
                }
                return resultOption;
            } else if (768 <= responseValue && responseValue <= 1023) {
                resultOption.putOption("nicType", "gj");
                if (logger.isInfoEnabled()) {
                    logger.info(new StringBuffer("[end] getOption(RNCOption): ret=")
                            .append(resultOption)
                            .toString());
                }
                return resultOption;
            } else if (1024 <= responseValue && responseValue <= 1279) {
                resultOption.putOption("nicType", "cm");
                if (logger.isInfoEnabled()) {
                    logger.info(new StringBuffer("[end] getOption(RNCOption): ret=")
                            .append(resultOption)
                            .toString());
                }
                return resultOption;
            }
        } catch (SnmpWrapperException swe) {
            // Failures in this lookup leave resultOption unchanged, so vender and productID from
            // the earlier read are kept.
            logger.debug(swe.getMessage(), swe);

            // 取得出来ない場合は、次のNIC判断に移行するために処理を進める
        } catch (SnmpNetworkException sne) {
            logger.debug(sne.getMessage(), sne);
            
            // 取得出来ない場合は、次のNIC判断に移行するために処理を進める
        } catch (ClassCastException cce) {
            logger.debug(cce.getMessage(), cce);
            
            // 取得出来ない場合は、次のNIC判断に移行するために処理を進める
        }
        
        // 1.3.6.1.2.1.1.2.0[sysObjectID] 取得
        oid = "1.3.6.1.2.1.1.2.0";
        try {
            response = utilizedSnmp.getClassically(snmpProtocolOption, oid, false);
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer("'response' of sysObjectID: ")
                        .append(response).toString());
            }
            int[] responseValue = (int[])response.getMIBObject(0).getMIBInstance(0).getValue();
            // Compares the first seven arcs one by one, with the length check guarding the
            // indexing. For example, {1,3,6,1,4,1,108,5} matches; {1,3,6,1,4,1,9} and any array
            // shorter than seven do not.
            if (responseValue.length >= 7 &&
                responseValue[0] == 1 &&
                responseValue[1] == 3 &&
                responseValue[2] == 6 &&
                responseValue[3] == 1 &&
                responseValue[4] == 4 &&
                responseValue[5] == 1 &&
                responseValue[6] == 108) {
                resultOption.putOption("nicType", "emulex");
                if (logger.isInfoEnabled()) {
                    logger.info(new StringBuffer("[end] getOption(RNCOption): ret=")
                            .append(resultOption)
                            .toString());
                }
                return resultOption;
            }
        } catch (SnmpWrapperException swe) {
            logger.debug(swe.getMessage(), swe);

            // 次のNIC判断に移行するために処理を進める
        } catch (SnmpNetworkException sne) {
            logger.debug(sne.getMessage(), sne);
            
            // 次のNIC判断に移行するために処理を進める
        } catch (ClassCastException cce) {
            logger.debug(cce.getMessage(), cce);
            
            // 取得出来ない場合は、次のNIC判断に移行するために処理を進める
        }
        
        // 1.3.6.1.2.1.4.20.1.2[ipAdEntIfIndex] 取得
        oid = "1.3.6.1.2.1.4.20.1.2";
        // The index stays 0 if the next lookup fails, so the physical-address query is then built
        // for instance ".0".
        int netIfIndex = 0;
        try {
            // getNext on the column OID returns the first row that follows it, and that row's
            // value is taken as the interface index.
            response = utilizedSnmp.getNextClassically(snmpProtocolOption, oid, false);
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer("'response' of ipAdEntIfIndex: ")
                        .append(response).toString());
            }
            netIfIndex = (Integer)response.getMIBObject(0).getMIBInstance(0).getValue();
        } catch (SnmpWrapperException swe) {
            logger.debug(swe.getMessage(), swe);
            
            // 次のNIC判断に移行するために処理を進める
        } catch (SnmpNetworkException sne) {
            logger.debug(sne.getMessage(), sne);
            
            // 次のNIC判断に移行するために処理を進める
        } catch (ClassCastException cce) {
            logger.debug(cce.getMessage(), cce);
            
            // 取得出来ない場合は、次のNIC判断に移行するために処理を進める
        }
        
        // 1.3.6.1.2.1.2.2.1.6[ifPhysAddress] 取得
        oid = new StringBuffer("1.3.6.1.2.1.2.2.1.6.")
        .append(Integer.toString(netIfIndex)).toString();
        try {

            // The OID is the column prefix plus the index. For example, index 2 gives
            // "1.3.6.1.2.1.2.2.1.6.2".
            response = utilizedSnmp.getClassically(snmpProtocolOption, oid, false);

            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer("'response' of ifPhysAddress: ")
                .append(response).toString());
            }

            byte[] responseValue =
                (byte[]) response.getMIBObject(0).getMIBInstance(0).getValue();

            // The address bytes become colon-separated hex text, and the match is a string prefix
            // test on the first three octets.
            String hexStringValue = RNCUtility.toHexString(responseValue,':');
            if (hexStringValue.startsWith("00:40:AF")) {

                resultOption.putOption("nicType", "dpi");
                if (logger.isInfoEnabled()) {
                    logger.info(new StringBuffer("[end] getOption(RNCOption): ret=")
                            .append(resultOption)
                            .toString());
                }
                return resultOption;
            }
        } catch (SnmpWrapperException swe) {
            logger.debug(swe.getMessage(), swe);

            // 次のNIC判断に移行するために処理を進める
        } catch (SnmpNetworkException sne) {
            logger.debug(sne.getMessage(), sne);
            
            // 取得出来ない場合は、次のNIC判断に移行するために処理を進める
        } catch (ClassCastException cce) {
            logger.debug(cce.getMessage(), cce);
            
            // 取得出来ない場合は、次のNIC判断に移行するために処理を進める
        }

        // 上の全ての判定で引っかからなかった時は、「その他」として返す
        resultOption.putOption("nicType", "other");
        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer("[end] getOption(RNCOption): ret=")
                    .append(resultOption)
                    .toString());
        }

        // 作成したSNMPv3ユーザを消去する
        if (snmpProtocolOption.getVersion() == SnmpVersion.SNMP_V3
                && engineID != null) {
            // engineID is non-null only when the v3 branch above got an engine ID and registered a
            // user. In that case this removes the user registered earlier.
            utilizedSnmp.removeV3User(snmpProtocolOption, engineID);
        }
        return resultOption;
    }
}
