/*
 * Holds the integer error codes for the SNMP layer. A static block, run once when the class loads,
 * registers each code with a short name and an English message in one shared SnmpErrorMessageMap.
 * The three static lookup methods pass the code to that map and wrap the call in trace logging.
 * SnmpProtocolException calls getName in every constructor, and calls getMessage when no message
 * is given, so a new code constant needs a matching put call here before lookups can return its
 * name or message.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.util.SnmpErrorMessageMap;

/**
 * SNMPプロトコルのエラーコードクラス.<br>
 * SNMPプロトコルのエラーコードを保持するクラス.
 * 
 */
public final class SnmpProtocolErrorCode {

    /** ERROR_CODE(10999) 不明なSNMPエラーステータス. */
    public static final int UNKNOWN_ERROR_STATUS = 10999;
    /** ERROR_CODE(0) 正常終了. */
    public static final int SUCCESS = 0;
    /** ERROR_CODE(10001) レスポンスが大きすぎるので送信できない. */
    public static final int TOO_BIG = 10001;
    /** ERROR_CODE(10002) 存在しないOIDを要求した. */
    public static final int NO_SUCH_NAME = 10002;
    /** ERROR_CODE(10003) setRequest で間違った値を与えた. */
    public static final int BAD_VALUE = 10003;
    /** ERROR_CODE(10004) setRequest で読み取り専用変数をセットしようとした. */
    public static final int READ_ONLY = 10004;
    /** ERROR_CODE(10005) General Variable Binding Error. */
    public static final int GENERAL_ERROR = 10005;
    /** ERROR_CODE(10006) agent と subagent の間でアクセスに失敗. */
    public static final int NO_ACCESS = 10006;
    /** ERROR_CODE(10007) setRequest で間違った型の値を与えた. */
    public static final int WRONG_TYPE = 10007;
    /** ERROR_CODE(10008) setRequest で間違った長さの値を与えた. */
    public static final int WRONG_LENGTH = 10008;
    /** ERROR_CODE(10009) setRequest で間違った encoding の値を与えた. */
    public static final int WRONG_ENCODING = 10009;
    /** ERROR_CODE(10010) setRequest で間違った値を与えた. */
    public static final int WRONG_VALUE = 10010;
    /** ERROR_CODE(10011) 存在しない eternal オブジェクトに setRequest を送信した. */
    public static final int NO_CREATION = 10011;
    /** ERROR_CODE(10012) 値がなんらかの意味で一貫性が無い場合. */
    public static final int INCONSISTENT_VALUE = 10012;
    /** ERROR_CODE(10013) リソース不足で要求が拒否された. */
    public static final int RESOURCE_UNAVAILABLE = 10013;
    /** ERROR_CODE(10014) commit に失敗した. */
    public static final int COMMIT_FAILED = 10014;
    /** ERROR_CODE(10015) commit失敗からの回復に失敗した. */
    public static final int UNDO_FAILED = 10015;
    /** ERROR_CODE(10016) setRequest に対する承認エラー. */
    public static final int AUTHORIZATION_ERROR = 10016;
    /** ERROR_CODE(10017) 更新可能がない場合. */
    public static final int NOT_WRITEABLE = 10017;
    /** ERROR_CODE(10018) defの名前が使用されている場合. */
    public static final int INCONSISTENT_NAME = 10018;
    /** ERROR_CODE(10101) セキュリティレベルがサポートされていない. */
    public static final int UNSUPPORTED_SECURITY_LEVEL = 10101;
    /** ERROR_CODE(10102) 未知のセキュリティユーザ. */
    public static final int UNKNOWN_SECURITY_NAME = 10102;
    /** ERROR_CODE(10103) 復号エラー. */
    public static final int DECRYPTION_ERROR = 10103;
    /** ERROR_CODE(10104) 未知のエンジンID. */
    public static final int UNKNOWN_ENGINEID = 10104;
    /** ERROR_CODE(10105) PDUタイムスタンプの不一致. */
    public static final int NOT_IN_TIME_WINDOW = 10105;
    /** ERROR_CODE(10106) MES (Message Processing Subsystem) がセキュリティモデルをサポートしていない. */
    public static final int UNSUPPORTED_SECURITY_MODEL = 10106;
    /** ERROR_CODE(10107) MES (Message Processing Subsystem) に対する不正なメッセージまたは不正なメッセージ形式 . */
    public static final int INVALID_MESSAGE = 10107;
    /** ERROR_CODE(10108) 処理をするのに十分なハンドラがない. */
    public static final int UNKNOWN_PDU_HANDLERS = 10108;
    /** ERROR_CODE(10109) 指定されたコンテキストが現在利用できなくなった. Context has become unavailable. */
    public static final int UNAVAILABLE_CONTEXT = 10109;
    /** ERROR_CODE(10110) 指定したコンテキストがない. */
    public static final int UNKNOWN_CONTEXT = 10110;
    /** ERROR_CODE(10201) 存在しないオブジェクトを要求した. */
    public static final int NO_SUCH_OBJECT = 10201;
    /** ERROR_CODE(10202) 存在しないインスタンスを要求した. */
    public static final int NO_SUCH_INSTANCE = 10202;
    /** ERROR_CODE(10203) MIB以外を受信. */
    public static final int END_OF_MIB_VIEW = 10203;
    /** ERROR_CODE(10204) デバイスから応答なし<br> デバイス側から対象OIDのレスポンスがないケース */
    public static final int NO_RESPONSE = 10204;
    /** ERROR_CODE(10205) Wrong digests. */
    public static final int WRONG_DIGESTS = 10205;

    /** ロガー. */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(SnmpProtocolErrorCode.class,
            "rncj_snmp_core.protocol");

    /** エラーコードとエラーメッセージのマッピングリスト. */
    private static final SnmpErrorMessageMap MESSAGE_MAP;

    static {
        // MESSAGE_MAP is static final, so this block is the only place it can be assigned, and
        // that must happen before any put call below.
        MESSAGE_MAP = new SnmpErrorMessageMap();
        // The logger is already set here because static initializers run in textual order and its
        // declaration comes before this block; moving the block above that declaration would make
        // this call hit a null logger.
        if (logger.isTraceEnabled()) {
            logger.trace("[start] static-block");
        }

        // Every constant declared above gets exactly one put in this block, 35 in all, and the
        // keys are all distinct: 0, 10001–10018, 10101–10110, 10201–10205 and 10999.
        MESSAGE_MAP.put(UNKNOWN_ERROR_STATUS, "UNKNOWN_ERROR_STATUS", "Error status of the PDU is unknown");

        // SUCCESS is registered as well, so a success code still resolves to the name "SUCCESS"
        // and the message "Success response".
        MESSAGE_MAP.put(SUCCESS, "SUCCESS", "Success response");
        // Codes 10001–10018 are the request-level error statuses, listed in numeric order to match
        // the constants.
        MESSAGE_MAP.put(TOO_BIG, "TOO_BIG", "Request PDU too big");
        MESSAGE_MAP.put(NO_SUCH_NAME, "NO_SUCH_NAME", "No such OID exists");
        MESSAGE_MAP.put(BAD_VALUE, "BAD_VALUE", "Bad OID value");
        MESSAGE_MAP.put(READ_ONLY, "READ_ONLY", "Variable is read-only");
        MESSAGE_MAP.put(GENERAL_ERROR, "GENERAL_ERROR", "General variable binding error");
        MESSAGE_MAP.put(NO_ACCESS, "NO_ACCESS", "Cannot access the OID");
        MESSAGE_MAP.put(WRONG_TYPE, "WRONG_TYPE", "Wrong type");
        MESSAGE_MAP.put(WRONG_LENGTH, "WRONG_LENGTH", "Request PDU has incorrect length");
        MESSAGE_MAP.put(WRONG_ENCODING, "WRONG_ENCODING", "Request PDU has wrong encoding");
        MESSAGE_MAP.put(WRONG_VALUE, "WRONG_VALUE", "Wrong value");
        MESSAGE_MAP.put(NO_CREATION, "NO_CREATION", "No such variable can be created");
        MESSAGE_MAP.put(INCONSISTENT_VALUE, "INCONSISTENT_VALUE", "Inconsistent value");
        MESSAGE_MAP.put(RESOURCE_UNAVAILABLE, "RESOURCE_UNAVAILABLE", "Resource not available");
        MESSAGE_MAP.put(COMMIT_FAILED, "COMMIT_FAILED", "Commit failed");
        MESSAGE_MAP.put(UNDO_FAILED, "UNDO_FAILED", "Undo failed");
        MESSAGE_MAP.put(AUTHORIZATION_ERROR, "AUTHORIZATION_ERROR", "Authorization error");
        MESSAGE_MAP.put(NOT_WRITEABLE, "NOT_WRITEABLE", "Not writeable");
        MESSAGE_MAP.put(INCONSISTENT_NAME, "INCONSISTENT_NAME", "Inconsistent name used");
        // Codes 10101–10110 cover security and message-processing failures; only 10101–10105 carry
        // the "SNMPv3" prefix in their messages.
        MESSAGE_MAP.put(UNSUPPORTED_SECURITY_LEVEL, "UNSUPPORTED_SECURITY_LEVEL",
                "SNMPv3 unsupported security level");
        MESSAGE_MAP.put(UNKNOWN_SECURITY_NAME, "UNKNOWN_SECURITY_NAME", "SNMPv3 unknown security name");
        MESSAGE_MAP.put(DECRYPTION_ERROR, "DECRYPTION_ERROR", "SNMPv3 decryption error");
        MESSAGE_MAP.put(UNKNOWN_ENGINEID, "UNKNOWN_ENGINEID", "SNMPv3 unknown engine id");
        MESSAGE_MAP.put(NOT_IN_TIME_WINDOW, "NOT_IN_TIME_WINDOW", "SNMPv3 not in time window");
        MESSAGE_MAP.put(UNSUPPORTED_SECURITY_MODEL, "UNSUPPORTED_SECURITY_MODEL",
                "Unsupported security model");
        MESSAGE_MAP.put(INVALID_MESSAGE, "INVALID_MESSAGE", "Invalid message");
        MESSAGE_MAP.put(UNKNOWN_PDU_HANDLERS, "UNKNOWN_PDU_HANDLERS", "Unknown PDU handlers");
        MESSAGE_MAP.put(UNAVAILABLE_CONTEXT, "UNAVAILABLE_CONTEXT", "Context unavailable");
        MESSAGE_MAP.put(UNKNOWN_CONTEXT, "UNKNOWN_CONTEXT", "Context unknown");
        // Codes 10201–10205 describe per-variable results and the no-response case, where the
        // device never answers for the requested OID.
        MESSAGE_MAP.put(NO_SUCH_OBJECT, "NO_SUCH_OBJECT", "No such object exists");
        MESSAGE_MAP.put(NO_SUCH_INSTANCE, "NO_SUCH_INSTANCE", "No such instance exists");
        MESSAGE_MAP.put(END_OF_MIB_VIEW, "END_OF_MIB_VIEW", "End of mib view");
        MESSAGE_MAP.put(NO_RESPONSE, "NO_RESPONSE", "No response from the device");
        MESSAGE_MAP.put(WRONG_DIGESTS, "WRONG_DIGESTS", "Wrong digests");


        // Logged only after all puts have finished, so a trace that shows "[start]" but no "[end]"
        // means a put call failed during class loading.
        if (logger.isTraceEnabled()) {
            logger.trace("[end] static-block");
        }
    }

    /**
     * コンストラクタ.<br> 
     *
     */
    private SnmpProtocolErrorCode() {
        // The constructor is private, and no code in this class calls it, so no instance is ever
        // created; every member is used statically through the class name.
        logger.warn("Do not call this.");
    }

    /**
     * エラーコードに対応した名前メッセージの取得.<br> 
     * エラーコードに対応したエラー名とメッセージ文字列の配列を返却する.
     * 
     * @param errorCode 変換したいエラーコードの値
     * 
     * @return エラーコードに対応するエラー名とメッセージ文字列の配列
     */
    public final static String[] getNameAndMessage(final int errorCode) {
        // The trace guard means the StringBuffer is only built when trace output is enabled, so
        // lookups stay cheap when tracing is off.
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] getNameAndMessage(int): <errorCode>=").append(errorCode).toString());
        }

        // The whole lookup is done by the map; for example, getNameAndMessage(TOO_BIG) looks up
        // key 10001, which was registered with "TOO_BIG" and "Request PDU too big".
        String[] ret = MESSAGE_MAP.getNameAndMessage(errorCode);

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[end] getNameAndMessage(int): ret=").append(ret).toString());
        }
        return ret;
    }

    /**
     * エラーコードに対応した名前の取得.<br> 
     * エラーコードに対応したエラー名を返却する.
     * 
     * @param errorCode 変換したいエラーコードの値
     * 
     * @return エラーコードに対応するエラー名
     */
    public final static String getName(final int errorCode) {
        // Same guard pattern as above, so no string is built for the entry trace unless trace is
        // on.
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] getName(int): <errorCode>=").append(errorCode).toString());
        }

        // SnmpProtocolException stores this value as its name, and its toString appends
        // "@SNMP_PROTOCOL"; for example, code 10204 gives "NO_RESPONSE" and then
        // "NO_RESPONSE@SNMP_PROTOCOL".
        String ret = MESSAGE_MAP.getName(errorCode);

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[end] getName(int): ret=").append(ret).toString());
        }
        // The value is returned as the map gave it, with no check or default added here.
        return ret;
    }

    /**
     * エラーコードに対応したメッセージの取得.<br> 
     * エラーコードに対応したメッセージ文字列を返却する.
     * 
     * @param errorCode 変換したいエラーコードの値
     * 
     * @return エラーコードに対応するメッセージ文字列
     */
    public final static String getMessage(final int errorCode) {
        // The entry trace records the requested code, so a later failed lookup can be matched to
        // the code that caused it.
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer("[start] getMessage(int): <errorCode>=").append(errorCode).toString());
        }

        // The exception constructors that take no message text pass this value to Exception as its
        // message; for example, new SnmpProtocolException(NO_SUCH_NAME) looks up 10002 and gets
        // "No such OID exists".
        String ret = MESSAGE_MAP.getMessage(errorCode);

        if (logger.isTraceEnabled()) {
            // The exit trace shows the message that was actually resolved, which is the text the
            // exception will carry.
            logger.trace(new StringBuffer("[end] getMessage(int): ret=").append(ret).toString());
        }
        return ret;
    }
}
