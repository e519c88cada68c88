/*
 * Holds the timeout in milliseconds and the retry count that every SNMP option subclass shares,
 * and ties them to the service name "snmp" passed to ProtocolOption. The constructor and both
 * setters reject negative values by logging a warning and throwing IllegalArgumentException, so
 * the two fields are never negative. Each subclass implements toSnmpProtocolOption(InetAddress)
 * and can call the protected static helper to get a SnmpProtocolOption that already carries the
 * address, the timeout and the retry count, then add its own settings. equals and toString combine
 * these two fields with the ProtocolOption result, and subclasses extend them the same way.
 */
package jp.co.velralio.xgp.rncj.common.snmp;

import java.net.InetAddress;

import jp.co.velralio.xgp.rncj.common.ProtocolOption;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;

/**
 * SNMPの通信オプションを示す抽象クラスです。
 * <p>
 * <b>[Note]</b>
 * <ul>
 * <li>本クラスのサブクラスのフィールドを追加した場合、
 *     本クラスの{@link Object#equals(Object)}メソッドを
 *     オーバーライドしてください。</li>
 * </ul>
 * </p>
 *
 */
public abstract class SNMPOption extends ProtocolOption {

    /**
     * ロガー
     */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(
            SNMPOption.class,
            "rncj_snmp_core");

    /**
     * サービス名。
     */
    private static final String SERVICE_NAME = "snmp";

    /**
     * タイムアウト値[msec]。
     */
    private long timeout;

    /**
     * 再送回数。
     */
    private int retryCount;

    /**
     * コンストラクタ。
     *
     * @param timeout タイムアウト値[msec]。0を使用しないように。
     * @param retryCount 再送回数。0以上の値のみ利用可能です。
     * @throws IllegalArgumentException timeoutに負数を指定した場合、<br>
     *             または、retryCountに負数を指定した場合、スローされます。
     */
    protected SNMPOption(final long timeout, final int retryCount)
            throws IllegalArgumentException {

        // The superclass call must come first in a Java constructor, so the service name is set
        // before either argument is checked; when a check throws, the half-built object is never
        // returned to the caller.
        super(SERVICE_NAME);

        // The message is built only when trace is enabled, so the StringBuffer and string
        // concatenation cost nothing when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(200)
                    .append("[start] SNMPOption(long, int): <timeout>=")
                    .append(timeout)
                    .append(", <retryCount>=")
                    .append(retryCount)
                    .toString());
        }

        // Only negative values are rejected here; a timeout of 0 passes this check even though the
        // javadoc advises against it.
        if (timeout < 0) {
            // SNMPOption(long, int):
            // 引数.timeoutに負数を指定された場合
            // NG:IllegalArgumentExceptionをスローする。
            final String message
            = "The input value 'timeout' is invalid."; //$NON-NLS-1$
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] SNMPOption(long, int)"); //$NON-NLS-1$
            }

            // The warning and the closing trace are both written before the throw, so every start
            // trace still has a matching end trace on the error path.
            throw new IllegalArgumentException(message);
        }

        // A retryCount of 0 is accepted; only values below 0 fail.
        if (retryCount < 0) {
            // SNMPOption(long, int):
            // 引数.retryCountに負数を指定された場合
            // NG:IllegalArgumentExceptionをスローする。
            final String message
            = "The input value 'retryCount' is invalid."; //$NON-NLS-1$
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] SNMPOption(long, int)"); //$NON-NLS-1$
            }

            throw new IllegalArgumentException(message);
        }

        // Both fields are assigned only after both checks have passed, so neither field is set
        // from an argument that failed validation.
        this.timeout = timeout;
        this.retryCount = retryCount;

        if (logger.isTraceEnabled()) {
            logger.trace("[end] SNMPOption(long, int)"); //$NON-NLS-1$
        }
    }

    /**
     * タイムアウト値[mmsec]を取得します。
     *
     * @return タイムアウト値[msec]
     */
    public long getTimeout() {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[start]-[end] getTimeout(): ret=")
                    .append(this.timeout).toString());
        }

        return this.timeout;
    }

    /**
     * タイムアウト値[mmsec]を設定します。
     *
     * @param timeout タイムアウト値[mmsec]。0を使用しないように。
     * @throws IllegalArgumentException
     *             引数のtimeoutが負数の場合にスローされます
     */
    public void setTimeout(final long timeout)
            throws IllegalArgumentException {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100).append("[start] setTimeout(long): ").append("<timeout>=").append(timeout)
                    .toString());
        }

        // This applies the same rule as the constructor, so timeout >= 0 still holds after any
        // setter call; when it throws, the previous value stays unchanged.
        if (timeout < 0) {
            // setTimeout(long):
            // 引数.timeoutに負数を指定された場合
            // NG:IllegalArgumentExceptionをスローする。
            final String message
            = "The input value 'timeout' is invalid."; //$NON-NLS-1$
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] setTimeout(long)");
            }

            throw new IllegalArgumentException(message);
        }

        this.timeout = timeout;

        if (logger.isTraceEnabled()) {
            logger.trace("[end] setTimeout(long)"); //$NON-NLS-1$
        }
    }

    /**
     * 再送回数を取得します。
     *
     * @return 再送回数。
     */
    public int getRetryCount() {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[start]-[end] getRetryCount(): ret=")
                    .append(this.retryCount).toString());
        }

        return this.retryCount;
    }

    /**
     * 再送回数を設定します。
     *
     * @param retryCount 再送回数。0以上の値のみ利用可能です。
     * @throws IllegalArgumentException
     *             引数のretryCountが負数の場合にスローされます。
     */
    public void setRetryCount(final int retryCount)
            throws IllegalArgumentException {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[start] setRetryCount(int): <retryCount>=")
                    .append(retryCount)
                    .toString());
        }

        // This applies the same non-negative rule as the constructor; when it throws, the previous
        // retry count is kept.
        if (retryCount < 0) {
            // setRetryCount(int):
            // 引数.retryCountに負数を指定された場合
            // NG:IllegalArgumentExceptionをスローする
            final String message
            = "The input value 'retryCount' is invalid."; //$NON-NLS-1$
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] setRetryCount(int)"); //$NON-NLS-1$
            }

            throw new IllegalArgumentException(message);
        }

        this.retryCount = retryCount;

        if (logger.isTraceEnabled()) {
            logger.trace("[end] setRetryCount(int)"); //$NON-NLS-1$
        }
    }

    /**
     * SNMPプロトコルの通信オプションに変換します。
     *
     * @param targetAddress 対象のIPアドレス。
     * @return 本インスタンスを変換したインスタンス。
     */
    public abstract SnmpProtocolOption toSnmpProtocolOption(
            final InetAddress targetAddress);

    /**
     * 本インスタンス(サブクラスのインスタンス)をSnmpProtocolOptionに変換します。
     *
     * @param snmpOption 本クラスのサブクラスのインスタンス。
     * @param targetAddress 対象のIPアドレス。
     * @return 本インスタンスを変換したSnmpProtocolOption型のインスタンス。
     */
    protected static SnmpProtocolOption toSnmpProtocolOption(
            final SNMPOption snmpOption,
            final InetAddress targetAddress) {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(200)
                    .append("[start] toSnmpProtocolOption(SNMPOption, InetAddress): ")
                    .append("<snmpOption>=")
                    .append(snmpOption)
                    .append(", <targetAddress>=")
                    .append(targetAddress)
                    .toString());
        }

        // A fresh protocol option is built on every call and returned to the caller, which then
        // adds its own fields to the same object.
        SnmpProtocolOption snmpProtocolOption = new SnmpProtocolOption();
        snmpProtocolOption.setAddress(targetAddress);
        // The one stored timeout feeds both the synchronous and the asynchronous timeout, so a
        // timeout of 3000 gives 3000 to each.
        snmpProtocolOption.setSyncTimeout(snmpOption.getTimeout());
        snmpProtocolOption.setAsyncTimeout(snmpOption.getTimeout());
        snmpProtocolOption.setRetryCount(snmpOption.getRetryCount());

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[end] toSnmpProtocolOption(SNMPOption, InetAddress): ret=")
                    .append(snmpProtocolOption)
                    .toString());
        }

        return snmpProtocolOption;
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(200)
            .append("[start] equals(Object): <obj>=")
            .append(obj)
            .toString());
        }

        boolean ret = false;

        // instanceof is false for null, so equals(null) returns false without calling
        // super.equals. It is true for any SNMPOption subclass, so this level compares only the
        // shared fields.
        if (obj instanceof SNMPOption) {
            SNMPOption subject = (SNMPOption) obj;
            // The && chain stops at the first mismatch, so the ProtocolOption comparison runs
            // first and the two field checks run only if it succeeds.
            if (super.equals(subject)
                    && subject.timeout == this.timeout
                    && subject.retryCount == this.retryCount) {
                ret = true;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
            .append("[end] equals(Object): ret=")
            .append(ret)
            .toString());
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     * <p>
     * インスタンスの内容を文字列に変換します。<br>
     * 内容にはタイムアウト値、再送回数の情報、
     * インスタンスを接続先サービス名の情報が含まれます。<br>
     * <br>
     * このクラスを継承して新たにメンバ変数を定義した場合は、<br>
     * このメソッドをオーバーライドして
     * 新たに定義したメンバ変数をこの文字列に含めるようにしてください。<br>
     * </p>
     */
    public String toString() {

        // This class's own fields are written before super.toString(), so a subclass that prepends
        // its own fields first produces text that runs from the most derived class to the base.
        final StringBuffer sb = new StringBuffer(100);
        sb.append("[SNMPOption] "); //$NON-NLS-1$
        sb.append("timeout: "); //$NON-NLS-1$
        sb.append(this.timeout);
        sb.append(", "); //$NON-NLS-1$
        sb.append("retryCount: "); //$NON-NLS-1$
        sb.append(this.retryCount);
        sb.append(", "); //$NON-NLS-1$

        sb.append(super.toString());

        return sb.toString();
    }

}
