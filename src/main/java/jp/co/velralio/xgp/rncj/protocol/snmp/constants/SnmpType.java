/*
 * Defines a closed set of SNMP data type constants, covering signed and unsigned 32 bit integers,
 * octet strings, null, object identifiers, 32 and 64 bit counters, gauges, IP addresses and time
 * ticks. Each constant wraps a name that matches its field name, and the private constructor keeps
 * other classes from adding types, so these ten fields are the only instances and can be compared
 * by reference. getType and toString return the wrapped name.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.constants;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * SNMPデータ型を表す定数を定義するクラスです。
 */
public class SnmpType {

    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(SnmpType.class,
                                                                 "rncj_snmp_core.protocol");

    static {
        // Static blocks and fields initialize top to bottom, so the logger is ready before the ten
        // constructors below call it, and this block's trace line comes before theirs.
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }
    }

    /** 32ビットの符号付整数型 */
    public static final SnmpType INTEGER32 =
        new SnmpType("INTEGER32");

    /** 32ビットの符号なし整数型*/
    public static final SnmpType UNSIGNED32 =
        new SnmpType("UNSIGNED32");

    /** 文字型*/
    public static final SnmpType OCTETSTRING =
        new SnmpType("OCTETSTRING");

    /** NULL*/
    public static final SnmpType NULL =
        new SnmpType("NULL");

    /** MIB-Identifier*/
    public static final SnmpType OID =
        new SnmpType("OID");

    /** 32ビットのカウンタ*/
    public static final SnmpType COUNTER32 =
        new SnmpType("COUNTER32");

    /** 64ビットのカウンタ*/
    public static final SnmpType COUNTER64 =
        new SnmpType("COUNTER64");

    /** 32ビットのゲージ整数*/
    public static final SnmpType GAUGE32 =
        new SnmpType("GAUGE32");

    /** ネットワークアドレス*/
    public static final SnmpType IPADDRESS =
        new SnmpType("IPADDRESS");

    /** 1/100秒の累積時間*/
    public static final SnmpType TIMETICKS =
        new SnmpType("TIMETICKS");

    static {
        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }

    /** SNMPタイプ名 */
    private final String type;

    /**
     * コンストラクタです。<BR>
     *
     * @param name SNMPタイプ
     */
    private SnmpType(String name) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] SnmpType(String):"
                                + " <name>=" + name);
        }
        
        // Stores the name unchanged with no null or duplicate check; uniqueness rests on each
        // field passing a different literal.
        type = name;

        if (logger.isTraceEnabled()) { 
            logger.trace("[end] SnmpType(String)"); 
        }
    }

    /**
     * SNMPタイプの文字列表現を取得します。<BR>
     *
     * @return SNMPタイプ 
     */
    public String getType() {
        if (logger.isTraceEnabled()) { 
            logger.trace("[start]-[end] getType() ret=" + this.type);
        }
        return this.type;
    }

    /**
     * 文字列表現を取得します。<BR>
     *
     * @return SNMPタイプの文字列表現 例：INTEGER32、COUNTER32
     */
    public String toString(){
        // Gives the same name as getType, e.g. "COUNTER64", but writes no trace line.
        return type;
    }
}
