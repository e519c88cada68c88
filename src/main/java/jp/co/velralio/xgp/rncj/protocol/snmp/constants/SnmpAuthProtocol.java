/*
 * Defines a closed set of SNMPv3 authentication protocol constants, MD5 and SHA1, each wrapping
 * its own name string. The private constructor keeps other classes from creating instances, so
 * these two fields are the only values and can be compared by reference. getAuthProtocol and
 * toString both return the wrapped name.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.constants;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * SNMP認証の種別を表す定数を定義するクラス(SNMPv3用)です。
 */
public final class SnmpAuthProtocol {

    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(SnmpAuthProtocol.class,
                                                                 "rncj_snmp_core.protocol");

    static {
        // Static initializers run in textual order, so the logger declared above is already set
        // when this block and the constant constructors use it; moving the logger below the
        // constants would leave it null inside the constructor.
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }
    }

    /** MD5認証 */
    public static final SnmpAuthProtocol MD5 = new SnmpAuthProtocol("MD5");

    /** SHA1認証 */
    public static final SnmpAuthProtocol SHA1 = new SnmpAuthProtocol("SHA1");

    static {
        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }

    /** プロトコル名 */
    private final String authProtocol;

    /**
     * コンストラクタです。<BR>
     *
     * @param snmpAuthProtocol SNMP認証名 
     */
    private SnmpAuthProtocol(String snmpAuthProtocol) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] SnmpAuthProtocol(String):"
                                + " <snmpAuthProtocol>=" + snmpAuthProtocol);
        }
        
        this.authProtocol = snmpAuthProtocol;

        if (logger.isTraceEnabled()) { 
            logger.trace("[end] SnmpAuthProtocol(String)"); 
        }
    }

    /**
     * SNMP認証の文字列表現を取得します。
     *
     * @return SNMP認証 
     */
    public String getAuthProtocol() {
        if (logger.isTraceEnabled()) { 
            logger.trace("[start]-[end] getAuthProtocol() ret=" + this.authProtocol);
        }
        return this.authProtocol;
    }

    /**
     * 文字列表現を取得します。<BR>
     *
     * @return SNMP認証の文字列表現　例：MD5、SHA1　
     */
    public String toString() {
        // Returns the same name as getAuthProtocol, for example "SHA1", but without writing a
        // trace line.
        return this.authProtocol;
    }
}
