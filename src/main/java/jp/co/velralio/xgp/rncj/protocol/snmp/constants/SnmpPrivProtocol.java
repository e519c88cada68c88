/*
 * Defines a closed set of SNMPv3 privacy (encryption) protocol constants: DES and AES with 128,
 * 192 and 256 bit keys. Each constant wraps its name string, and the private constructor keeps
 * other classes from creating instances, so these four fields are the only values and equality by
 * reference is enough. getPrivProtocol and toString both hand back the wrapped name.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.constants;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * SNMP暗号化の種別を表す定数を定義するクラス(SNMPv3用)です。
 */
public final class SnmpPrivProtocol {

    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(SnmpPrivProtocol.class,
                                                                 "rncj_snmp_core.protocol");

    static {
        // Runs after the logger is assigned and before the four constants are built, so the start
        // and end trace lines bracket each constructor trace during class initialization.
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }
    }

    /** DES暗号化 */
    public static final SnmpPrivProtocol DES = new SnmpPrivProtocol("DES");

    /** AES128ビット暗号化 */
    public static final SnmpPrivProtocol AES128 = new SnmpPrivProtocol("AES128");

    /** AES192ビット暗号化 */
    public static final SnmpPrivProtocol AES192 = new SnmpPrivProtocol("AES192");

    /** AES256ビット暗号化 */
    public static final SnmpPrivProtocol AES256 = new SnmpPrivProtocol("AES256");

    static {
        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }

    /** プロトコル名 */
    private final String privProtocol;

    /**
     * コンストラクタです。<BR>
     *
     * @param privProtocol SNMP暗号化名 
     */
    private SnmpPrivProtocol(String privProtocol) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] SnmpPrivProtocol(String):"
                                + " <privProtocol>=" + privProtocol);
        }
        
        // The name is stored as given with no check, so each constant's name is exactly the
        // literal passed in its field declaration.
        this.privProtocol = privProtocol;

        if (logger.isTraceEnabled()) { 
            logger.trace("[end] SnmpPrivProtocol(String)"); 
        }
    }

    /**
     * SNMP暗号化の文字列表現を取得します。<BR>
     *
     * @return SNMP暗号化 
     */
    public String getPrivProtocol() {
        if (logger.isTraceEnabled()) { 
            logger.trace("[start]-[end] getPrivProtocol() ret=" + this.privProtocol);
        }
        return this.privProtocol;
    }

    /**
     * 文字列表現を取得します。<BR>
     *
     * @return SNMP暗号化の文字列表現　例：DES、AES128
     */
    public String toString() {
        // Same value as getPrivProtocol, e.g. "AES256", without the trace line.
        return this.privProtocol;
    }

}
