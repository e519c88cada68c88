/*
 * Carries an int error code and sorts it into one of three ranges: common codes (SUCCESS, or
 * within RNCCommonErrorCode's start and end numbers), SNMP network codes, or, for anything else,
 * protocol codes. The constructors that take no message get a default message from the matching
 * error-code table through getDefaultMessage. Every constructor also stores a fixed string made of
 * the code's name plus the postfix of its layer, which getToStringMessage() returns later. When a
 * table has no entry, a warning is logged and a FOUND_NO_MESSAGE or FOUND_NO_NAME placeholder is
 * used instead.
 */
package jp.co.velralio.xgp.rncj.common.snmp;

import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.common.RNCException;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkErrorCode;
import jp.co.velralio.xgp.rncj.network.snmp.SnmpNetworkException;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolErrorCode;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolException;

/**
 * SNMPサービスの例外クラスです。
 * <p>
 * <b>[Note]</b>
 * <ul>
 * <li>複数のレイヤで捕捉すべき状態を、本クラスの操作対象にしてください。<br>
 *  例えばIllegalArgumentExceptionなどの例外は、本クラスの操作対象外です。</li>
 * </ul>
 * </p>
 *
 */
public class SNMPServiceException extends RNCException {
	
	/**
	 * 本クラスのポストフィックス。
	 * <p>
	 * <b>[Note]</b>
	 * <ul>
	 * <li>toStringでメッセージ名を出力する時にメッセージ名に付加する文字。</li>
	 * </ul>
	 * </p>
	 */
	private final static String POSTFIX = "@SNMP_SERVICE";
	
    /**
     * ロガー
     */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
            SNMPServiceException.class,
            "rncj_snmp_core");

    /**
     * Exception.toStringメソッド呼び出し時に返却する文字列。<br>
     * 接続先サービス名、エラーコード番号、エラーコード名を含みます。
     */
    private final String toStringMessage;

    /**
     *
     * コンストラクタ。
     *
     * @param errorCode エラーコード
     */
    public SNMPServiceException(final int errorCode) {

        // getDefaultMessage is static because it runs inside the super(...) argument list, before
        // the instance exists. It can use the static logger because static fields are set up when
        // the class is loaded, before any constructor runs.
        super(errorCode, getDefaultMessage(errorCode));

        // The start trace comes after super returns, so in the log it appears after the trace
        // lines written by getDefaultMessage.
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(200)
                    .append("[start] SNMPServiceException(int): <errorCode>=")
                    .append(errorCode)
                    .toString());
        }

        // The name-plus-postfix string is worked out once here and stored in a final field, so
        // later calls to getToStringMessage() do no table lookups.
        this.toStringMessage = getToStringMessage(errorCode);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] SNMPServiceException(int)"); //$NON-NLS-1$
        }
    }

    /**
     *
     * コンストラクタ。
     *
     * @param errorCode エラーコード
     * @param message メッセージ。
     */
    public SNMPServiceException(final int errorCode, final String message) {

        // The caller's message is passed on as given and no default lookup is done; the stored
        // toString text still comes from the error code alone.
        super(errorCode, message);

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(200)
                    .append("[start] SNMPServiceException(int, String): ")
                    .append("<errorCode>=")
                    .append(errorCode)
                    .append(", <message>=")
                    .append(message)
                    .toString());
        }

        this.toStringMessage = getToStringMessage(errorCode);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] SNMPServiceException(int, String)"); //$NON-NLS-1$
        }
    }

    /**
     *
     * コンストラクタ。
     *
     * @param errorCode エラーコード
     * @param cause cause (引数.causeがnullの場合、toString()の出力から省略されます)
     */
    public SNMPServiceException(final int errorCode, final Throwable cause) {

        // The default message is looked up exactly as in the one-argument constructor, and the
        // cause is passed on to RNCException unchanged.
        super(errorCode, getDefaultMessage(errorCode), cause);

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(200)
                    .append("[start] SNMPServiceException(int, Throwable): ")
                    .append("<errorCode>=")
                    .append(errorCode)
                    .append(", <cause>=")
                    .append(cause)
                    .toString());
        }

        this.toStringMessage = getToStringMessage(errorCode);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] SNMPServiceException(int, Throwable)"); //$NON-NLS-1$
        }
    }

    /**
     *
     * コンストラクタ。
     *
     * @param errorCode エラーコード
     * @param message メッセージ。
     * @param cause cause (引数.causeがnullの場合toString()の出力から省略されます)
     */
    public SNMPServiceException(
            final int errorCode,
            final String message,
            final Throwable cause) {

        super(errorCode, message, cause);

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(200)
                    .append("[start] SNMPServiceException(int, String, Throwable): ")
                    .append("<errorCode>=")
                    .append(errorCode)
                    .append(", <message>=")
                    .append(message)
                    .append(", <cause>=")
                    .append(cause)
                    .toString());
        }

        this.toStringMessage = getToStringMessage(errorCode);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] SNMPServiceException(int, String, Throwable)"); //$NON-NLS-1$
        }

    }

    /**
     * エラーコードに対応するデフォルトメッセージを返します。
     *
     * @param errorCode エラーコード
     * @return デフォルトメッセージ
     */
    private static String getDefaultMessage(final int errorCode) {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[start] getDefaultMessage(int): <errorCode>=")
                    .append(errorCode).toString());
        }

        // The common range is checked first and the network range second; any other code,
        // including one that falls outside every range, is looked up in SnmpProtocolErrorCode.
        String ret = null;

        // エラーコード
        if ( (errorCode == RNCCommonErrorCode.SUCCESS)
                || ((RNCCommonErrorCode.getStartNumber() <= errorCode)
                && (errorCode <= RNCCommonErrorCode.getEndNumber())) ) {
            ret = RNCCommonErrorCode.getMessage(errorCode);
        } else if (SnmpNetworkErrorCode.getStartNumber() <= errorCode
                && errorCode <= SnmpNetworkErrorCode.getEndNumber()) {
            ret = SnmpNetworkErrorCode.getMessage(errorCode);
        } else {
            ret = SnmpProtocolErrorCode.getMessage(errorCode);
        }

        // A null from any of the tables means it has no entry for the code. The placeholder means
        // this method never returns null, so the super constructor always gets a message.
        if (ret == null) {
            logger.warn("FOUND NO MESSAGE."); //$NON-NLS-1$
            ret = "FOUND_NO_MESSAGE"; //$NON-NLS-1$
        }

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[end] getDefaultMessage(int): ret=")
                    .append(ret).toString());
        }

        return ret;
    }

    /**
     * Exception.toStringメソッド呼び出し時に返却する文字列を返します。<br>
     * 文字列には接続先サービス名、エラーコード番号、エラーコード名を含みます。
     *
     * @param errorCode エラーコード
     * @return Exception.toStringメソッド呼び出し時に返却する文字列。
     */
    private static String getToStringMessage(final int errorCode) {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[start] getToStringMessage(int): <errorCode>=")
                    .append(errorCode).toString());
        }

        String ret = null;
        // The class's own postfix is the starting value; only the network and protocol branches
        // replace it.
        String postfix = POSTFIX;

        if ( (errorCode == RNCCommonErrorCode.SUCCESS)
                || ((RNCCommonErrorCode.getStartNumber() <= errorCode)
                && (errorCode <= RNCCommonErrorCode.getEndNumber())) ) {
            // Each branch picks the postfix of the layer the code belongs to. A common code's
            // name gets @SNMP_SERVICE, while network and protocol codes get the postfix of their
            // own exception class.
            ret = RNCCommonErrorCode.getName(errorCode);
        } else if (SnmpNetworkErrorCode.getStartNumber() <= errorCode
                && errorCode <= SnmpNetworkErrorCode.getEndNumber()) {
            ret = SnmpNetworkErrorCode.getName(errorCode);
            postfix = SnmpNetworkException.getPostfix();
        } else {
            ret = SnmpProtocolErrorCode.getName(errorCode);
            postfix = SnmpProtocolException.getPostfix();
        }

        // When no name is found, the fallback always appends this class's POSTFIX, not the branch
        // postfix, so an unknown network-range code gives FOUND_NO_NAME@SNMP_SERVICE.
        if (ret == null) {
            logger.warn("FOUND NO NAME."); //$NON-NLS-1$
            ret = "FOUND_NO_NAME" + POSTFIX; //$NON-NLS-1$
        } else {
            // For example, a common code whose table name is NAME gives NAME@SNMP_SERVICE, while a
            // protocol code gets SnmpProtocolException's postfix instead.
            ret += postfix;
        }

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[end] getToStringMessage(int): ret=")
                    .append(ret).toString());
        }

        return ret;
    }

    /**
     * Exception.toStringメソッド呼び出し時に返却する文字列を返します。<br>
     * 文字列には接続先サービス名、エラーコード番号、エラーコード名を含みます。
     *
     * @return Exception.toStringメソッド呼び出し時に返却する文字列。
     */
    protected String getToStringMessage() {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[start]-[end] getToStringMessage()")
                    .append(" ret=")
                    .append(toStringMessage)
                    .toString());
        }

        // This returns the string fixed at construction; the error code can't change afterward, so
        // the result stays the same for the life of the exception.
        return this.toStringMessage;
    }
}
