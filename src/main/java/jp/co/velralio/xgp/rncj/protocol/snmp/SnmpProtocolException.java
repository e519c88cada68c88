package jp.co.velralio.xgp.rncj.protocol.snmp;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * リモート管理APIがグローバルに投げる例外を表す.<br>
 * 各システムはこのクラスをコンストラクタを使って適宜モジュールにあった形で発行すればよい.
 * 
 */
public class SnmpProtocolException extends Exception {

    /** エラー名に付与されるポストフィックス. */
    private static final String POSTFIX = "@SNMP_PROTOCOL";

    /** ロガー. */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(SnmpProtocolException.class,
            "rncj_main.protocol");

    /** 識別用エラーコード. */
    private int errorCode;

    /** エラー名. */
    private final String name;

    /**
     * コンストラクタ.<br> <br> 具体的なイメージをつけるために、以下に例をあげる。<br> 管理対象機器へのアクセスに失敗したという ErrorCode.ACCESS
     * エラーを表すメッセージを発行する場合には、 <code>
     * throw new <strong>SnmpProtocolException</strong>(ErrorCode.ACCESS, "アクセスエラー");
     * </code><br>
     * として呼び出す。 なお、リモート管理APIの下位レイヤで既にこの ErrorCode.ACCESS に関する例外が投げられている場合は、 その旨を <code>causeThrowable</code>
     * に設定して、 Nested Exception として上位に伝搬させると良い。
     * <code>
     * throw new <strong>SnmpProtocolException</strong>(ErrorCode.ACCESS, "アクセスエラー", e);
     * </code><br>
     * こうすることで、スタックトレースが保持され、不具合時の調査が非常に容易となる。
     * 
     * @param errorCode エラーコード.
     * 
     * @param humanReadableMessage ユーザーの目に触れる可能性もある、エラーについて説明する文字列.
     * 
     * @param causeThrowable クローズが、 何か別の例外によって引き起こされた場合には、その例外.
     */
    public SnmpProtocolException(final int errorCode, final String humanReadableMessage,
            final Throwable causeThrowable) {
        // The caller's text becomes getMessage(), and the cause is kept so that its stack trace
        // prints nested under this one.
        super(humanReadableMessage, causeThrowable);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] SnmpProtocolException(int, String, Throwable): <errorCode>=")
                    .append(errorCode).append(", <message>=").append(humanReadableMessage).append(", <cause>=")
                    .append(causeThrowable).toString());
        }
        setErrorCode(errorCode);
        // The name always comes from the code table, never from the message text, so toString
        // reflects the code even when the message is custom.
        name = SnmpProtocolErrorCode.getName(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpProtocolException(int, String, Throwable)");
        }
    }

    /**
     * コンストラクタ.<br> メッセージ文字についてプログラムが準備した文字列を使う場合は、具体的なイメージをつけるために、 以下に例をあげる。<br>
     * 管理対象機器へのアクセスに失敗したという ErrorCode.ACCESS エラーを表すメッセージを発行する場合には、 <code>
     * throw new <strong>SnmpProtocolException</strong>(ErrorCode.ACCESS);
     * </code><br>
     * として呼び出す。 なお、リモート管理APIの下位レイヤで既にこの ErrorCode.ACCESS に関する例外が投げられている場合は、 その旨を <code>causeThrowable</code>
     * に設定して、 Nested Exception として上位に伝搬させると良い。
     * <code>
     * throw new <strong>SnmpProtocolException</strong>(ErrorCode.ACCESS, e);
     * </code><br>
     * こうすることで、スタックトレースが保持され、不具合時の調査が非常に容易となる。
     * 
     * @param errorCode エラーコード.
     * 
     * @param causeThrowable クローズが、 何か別の例外によって引き起こされた場合には、その例外.
     */
    public SnmpProtocolException(final int errorCode, final Throwable causeThrowable) {
        // super must be the first statement, so the default message is looked up statically from
        // the code before any field is set.
        super(SnmpProtocolErrorCode.getMessage(errorCode), causeThrowable);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] SnmpProtocolException(int, Throwable): <errorCode>=")
                    .append(errorCode).append(", <cause>=").append(causeThrowable).toString());
        }
        setErrorCode(errorCode);
        name = SnmpProtocolErrorCode.getName(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpProtocolException(int, Throwable)");
        }
    }

    /**
     * コンストラクタ.<br> メッセージ文字列についてプログラムが準備したものを使う場合は、具体的なイメージをつけるために、 以下に例をあげる。<br>
     * 管理対象機器へのアクセスに失敗したという ErrorCode.ACCESS エラーを表すメッセージを発行する場合には、 <code>
     * throw new <strong>SnmpProtocolException</strong>(ErrorCode.ACCESS);
     * </code><br>
     * として呼び出す。
     * 
     * @param errorCode エラーコード.
     */
    public SnmpProtocolException(final int errorCode) {
        super(SnmpProtocolErrorCode.getMessage(errorCode));
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] SnmpProtocolException(int): <errorCode>=").append(errorCode)
                    .toString());
        }
        setErrorCode(errorCode);
        name = SnmpProtocolErrorCode.getName(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpProtocolException(int)");
        }
    }

    /**
     * コンストラクタ. メッセージ文字を独自で準備した場合、エラー種別 errorCode にあった形で発行すればよい。
     * 
     * @param errorCode エラーコード.
     * 
     * @param message 発行したいエラーメッセージ内容
     */
    public SnmpProtocolException(final int errorCode, final String message) {
        // With a custom message, getMessage() returns that text, while toString() still shows the
        // table name for the code.
        super(message);
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] SnmpProtocolException(int, String): <errorCode>=")
                    .append(errorCode).append(", <message>=").append(message).toString());
        }
        setErrorCode(errorCode);
        name = SnmpProtocolErrorCode.getName(errorCode);
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpProtocolException(int, String)");
        }
    }

    /**
     * カスタムエラーを識別するためのポストフィックス文字列.<br>
     * どの例外を発行するかを識別する文字を取得する.
     * 
     * @return ポストフィックス文字列
     */
    public static final String getPostfix() {
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getPostfix() ret=" + POSTFIX);
        }
        // Callers can use this suffix to tell names produced by this exception from other error
        // names.
        return POSTFIX;
    }

    /**
     * errorCode について取得する. どの例外が発行されたかを識別するための errorCode を取得する. 文字列を取得する場合は getMessage() を使う.
     * 
     * @return エラーコード.
     */
    public final int getErrorCode() {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start]-[end] getErrorCode() ret=").append(errorCode).toString());
        }
        return errorCode;
    }

    /**
     * 文字列エラーで取得する. ログ出力の際などに名前で取得したい場合に使う.<br> 
     * エラーコードに対応付けられる名前にポストフィックスを付けたものが取得される.
     * 
     * @return エラーの名前.
     */
    public final String toString() {
        // This replaces Throwable.toString, so the class name and message are left out, and
        // printStackTrace starts with this line. For 10001 it gives "TOO_BIG@SNMP_PROTOCOL".
        // String.valueOf keeps a null name from throwing and prints it as "null".
        return (new StringBuffer(String.valueOf(name)).append(POSTFIX)).toString();
    }

    /**
     * エラーコードを設定する。.
     * 
     * @param theErrorCode エラーコード
     */
    private void setErrorCode(final int theErrorCode) {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] setErrorCode(int): <errorCode>=").append(theErrorCode).toString());
        }
        // This setter is private and only the constructors call it, so the code stays fixed after
        // construction even though the field is not final.
        this.errorCode = theErrorCode;
        if (logger.isTraceEnabled()) {
            logger.trace("[end] setErrorCode(int)");
        }
    }
}
