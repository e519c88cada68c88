/*
 * Defines the SNMP protocol version constants SNMP_V1, SNMP_V2 and SNMP_V3, each wrapping a name
 * equal to its field name. The private constructor keeps other classes from creating instances, so
 * these three fields are the only values and reference comparison identifies a version. getVersion
 * and toString both return the wrapped name.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.constants;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * SNMPバージョンを表す定数を定義するクラスです。<BR>
 */
public class SnmpVersion {

    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(SnmpVersion.class,
                                                                 "rncj_snmp_core.protocol");

    static {
        // Relies on the logger field above already being assigned, since static initializers run
        // in textual order and the constructors below also log.
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }
    }

    /** SNMPv1 */
    public static final SnmpVersion SNMP_V1 = new SnmpVersion("SNMP_V1");
    /** SNMPv2 */
    public static final SnmpVersion SNMP_V2 = new SnmpVersion("SNMP_V2");
    /** SNMPv3 */
    public static final SnmpVersion SNMP_V3 = new SnmpVersion("SNMP_V3");

    static {
        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }

    /** SNMPバージョンの文字列表現 */
    private final String version;

    /**
     * コンストラクタです。<BR>
     *
     * @param version SNMPバージョンの文字列表現
     */
    private SnmpVersion(String version) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] SnmpVersion(String):"
                                + " <version>=" + version);
        }
        
        this.version = version;

        if (logger.isTraceEnabled()) { 
            logger.trace("[end] SnmpVersion(String)"); 
        }
    }

    /**
     * SNMPバージョンの文字列表記を取得します。<BR>
     *
     * @return SNMPバージョン
     */
    public String getVersion() {
        if (logger.isTraceEnabled()) { 
            logger.trace("[start]-[end] getVersion() ret=" + this.version);
        }
        return this.version;
    }

    /**
     * SNMPバージョンの文字列表記を取得します。<BR>
     *
     * @return 文字列表現　例：SNMP_V1
     */
    public String toString(){
        // Returns the same text as getVersion, e.g. "SNMP_V3", without tracing.
        return this.version;
    }
}
