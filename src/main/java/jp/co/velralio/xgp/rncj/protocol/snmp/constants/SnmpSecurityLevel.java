/*
 * Defines the three SNMPv3 security levels: no authentication and no privacy, authentication only,
 * and authentication with privacy. Each constant wraps its own name, and the private constructor
 * keeps other classes from creating more, so the three static fields are the full set and can be
 * compared by reference. getSecurityLevel and toString both return the wrapped name.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.constants;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * SNMPセキュリティレベルを表す定数を定義するクラス(SNMPv3用)です。
 */
public class SnmpSecurityLevel {

    /** ロガー */
    private static RNCLogger logger = 
        RNCLoggerFactory.getLogger(SnmpSecurityLevel.class, "rncj_snmp_core.protocol");

    static {
        // Textual order matters: the logger must be assigned before this block and the constants
        // below, because the constructor calls logger.isTraceEnabled.
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }
    }

    /** 認証なし・暗号化なし */
    public static final SnmpSecurityLevel NOAUTH_NOPRIV =
        new SnmpSecurityLevel("NOAUTH_NOPRIV");

    /** 認証あり・暗号化なし */
    public static final SnmpSecurityLevel AUTH_NOPRIV =
        new SnmpSecurityLevel("AUTH_NOPRIV");

    /** 認証あり・暗号化あり */
    public static final SnmpSecurityLevel AUTH_PRIV =
        new SnmpSecurityLevel("AUTH_PRIV");

    static {
        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }

    /** セキュリティレベル名 */
    private final String securityLevel;

    /**
     * コンストラクタです。<BR>
     *
     * @param name セキュリティレベル
     */
    private SnmpSecurityLevel(String name) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] SnmpSecurityLevel(String):"
                                + " <name>=" + name);
        }
        
        // Stores the name unchanged; the constant's name equals its field name, e.g. AUTH_PRIV
        // holds "AUTH_PRIV".
        this.securityLevel = name;

        if (logger.isTraceEnabled()) { 
            logger.trace("[end] SnmpSecurityLevel(String)"); 
        }
    }

    /**
     * セキュリティレベルの文字列表現を取得します。<BR>
     *
     * @return セキュリティレベル 
     */
    public String getSecurityLevel() {
        if (logger.isTraceEnabled()) { 
            logger.trace("[start]-[end] getSecurityLevel() ret=" + this.securityLevel);
        }
        return this.securityLevel;
    }

    /**
     * 文字列表現を取得します。<BR>
     *
     * @return セキュリティレベルの文字列表現 例：NOAUTH_NOPRIV、AUTH_NOPRIV
     */
    public String toString() {
        // Returns the same text as getSecurityLevel but skips the trace logging.
        return this.securityLevel;
    }
}
