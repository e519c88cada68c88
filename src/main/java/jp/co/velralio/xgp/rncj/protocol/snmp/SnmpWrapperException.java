/*
 * Builds a checked exception for the SNMP wrapper that carries an integer error code and an error
 * name looked up from that code. Each constructor resolves the name through
 * SnmpWrapperErrorCode.getName, and the detail message comes either from the caller or from
 * SnmpWrapperErrorCode.getMessage for the same code. toString joins the name with a fixed suffix,
 * and the static getPostfix exposes that suffix so callers can recognise or strip it. Constructors
 * and getters build and write trace lines only when trace logging is enabled.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * SnmpWrapperの例外クラスです。
 */
public class SnmpWrapperException extends Exception {
    /** サフィックス */
    private static final String POSTFIX = "@SNMP_WRAPPER";

    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(SnmpWrapperException.class,
                                                                 "rncj_snmp_core.protocol");

    /** エラーコード */
    private int errorCode;
    /** エラーコードに対応するエラー名 */
    private final String name;

    /**
     * エラーコード1つを指定してSNMPラッパ例外を生成する。<BR>
     * 
     * @param errorCode エラーコード
     */
    public SnmpWrapperException(final int errorCode) {
        // With no caller message, the detail text is derived from the error code, so getMessage
        // and the name both describe the same code.
        super(SnmpWrapperErrorCode.getMessage(errorCode));
        if (logger.isTraceEnabled()) { 
            logger.trace("[start] SnmpWrapperException(int):"
                                + " <errorCode>=" + errorCode); 
        }

        // The name is looked up once here and kept, so toString needs no lookup later and always
        // matches the stored code.
        this.errorCode = errorCode;
        this.name = SnmpWrapperErrorCode.getName(errorCode); 

        if (logger.isTraceEnabled()) { 
            logger.trace("[end] SnmpWrapperException(int)"); 
        }
    }

    /**
     * エラーコードと詳細メッセージを指定してSNMPラッパ例外を生成する。<BR>
     * 
     * @param errorCode エラーコード
     * @param message 詳細メッセージ
     */
    public SnmpWrapperException(final int errorCode, final String message) {
        // The caller's message replaces the one derived from the code, while the name still comes
        // from the code, so getMessage and toString can describe the error in different words.
        super(message); 
        if (logger.isTraceEnabled()) { 
            logger.trace("[start] SnmpWrapperException(int, String):"
                                + " <errorCode>=" + errorCode
                                + ", <message>=" + message); 
        }

        this.errorCode = errorCode;
        this.name = SnmpWrapperErrorCode.getName(errorCode); 

        if (logger.isTraceEnabled()) { 
            logger.trace("[end] SnmpWrapperException(int, String)"); 
        }
    }

    /**
     * エラーコードと原因の例外を指定してSNMPラッパ例外を生成する。<BR>
     * 
     * @param errorCode エラーコード
     * @param cause 原因を表す例外
     */
    public SnmpWrapperException(final int errorCode, final Throwable cause) {
        // Passing cause to the superclass chains it, so getCause and printed stack traces show the
        // underlying failure; the message is still derived from the code.
        super(SnmpWrapperErrorCode.getMessage(errorCode), cause); 
        if (logger.isTraceEnabled()) { 
            logger.trace("[start] SnmpWrapperException(int, Throwable):"
                                + " <errorCode>=" + errorCode
                                + ", <cause>=" + cause); 
        }

        this.errorCode = errorCode;
        this.name = SnmpWrapperErrorCode.getName(errorCode); 

        if (logger.isTraceEnabled()) { 
            logger.trace("[end] SnmpWrapperException(int, Throwable)"); 
        }
    }

    /**
     * エラーコードと詳細メッセージ、原因の例外を指定してSNMPラッパ例外を生成する。<BR>
     * 
     * @param errorCode エラーコード
     * @param message 詳細メッセージ
     * @param cause 原因を表す例外
     */
    public SnmpWrapperException(final int errorCode, final String message,
                                final Throwable cause) {
        // Both message and cause come from the caller; only the name depends on errorCode here.
        super(message, cause);
        if (logger.isTraceEnabled()) { 
            logger.trace("[start] SnmpWrapperException(int, String, Throwable):"
                                + " <errorCode>=" + errorCode
                                + ", <message>=" + message
                                + ", <cause>=" + cause); 
        }

        this.errorCode = errorCode;
        this.name = SnmpWrapperErrorCode.getName(errorCode); 

        if (logger.isTraceEnabled()) { 
            logger.trace("[end] SnmpWrapperException(int, String, Throwable)"); 
        }
    }

    /**
     * サフィックスを返します。<BR>
     * 
     * @return サフィックス 
     */
    public static final String getPostfix() {
        if (logger.isTraceEnabled()) { 
            logger.trace("[start]-[end] getPostfix() ret=" + POSTFIX); 
        }
        // Returns the same constant that toString appends, "@SNMP_WRAPPER".
        return POSTFIX;
    }

    /**
     * エラーコードを返します。<BR>
     *
     * @return エラーコード
     */
    public final int getErrorCode() {
        if (logger.isTraceEnabled()) { 
            logger.trace("[start]-[end] getErrorCode() ret=" + this.errorCode); 
        }
        return errorCode;
    }

    /**
     * 文字列表記を返します。<BR>
     *
     * @return 文字列表記　例：エラー名@SNMP_WRAPPER 
     */
    public final String toString() {
        // Overrides Throwable.toString, so the class name and detail message are left out; for a
        // code whose name is "TIMEOUT" the result is "TIMEOUT@SNMP_WRAPPER", and stack trace
        // headers show only that.
        return this.name + POSTFIX;
    }

}
