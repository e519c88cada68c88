/*
 * Sets SNMPv1/v2 communication options by adding a max-repetitions count and read and write
 * community names to the timeout and retry count from SNMPOption. The no-argument constructor
 * fills in defaults: a 3000 ms timeout, 0 retries, 10 repetitions and the built-in community
 * names. The setters reject a max-repetitions value below 1 and null community names.
 * toSnmpProtocolOption starts from the base helper's protocol option, adds this class's fields and
 * sets the version to SNMP_V2. Trace output and toString print **** in place of the community
 * names.
 */
package jp.co.velralio.xgp.rncj.common.snmp;

import java.net.InetAddress;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpVersion;

/**
 * SNMPv1/v2の通信オプションを示すクラス。
 *
 */
public class SNMPv1v2Option extends SNMPOption implements Cloneable {

    /**
     * ロガー
     */
    private static RNCLogger logger
    = RNCLoggerFactory.getLogger(SNMPv1v2Option.class,
            "rncj_snmp_core");

    /** デフォルトのRead Community */
    private static final String DEFAULT_READ_COMMUNITY = "public"; //$NON-NLS-1$

    /** デフォルトのWrite Community */
    private static final String DEFAULT_WRITE_COMMUNITY = "ricoh"; //$NON-NLS-1$

    /** デフォルトのタイムアウト */
    private static final long DEFAULT_TIMEOUT = 3000;

    /** デフォルトのリトライ回数 */
    private static final int DEFAULT_RETRY_COUNT = 0;

    /** 最大レスポンス数 */
    private int maxRepetitions;


    /** Read Community の文字列 */
    private String readCommunityName;

    /** Write Community の文字列 */
    private String writeCommunityName;

    /**
     * コンストラクタ。
     *
     */
    public SNMPv1v2Option() {
        // Both defaults, 3000 and 0, pass the base class's non-negative checks, so this
        // constructor never throws.
        super(DEFAULT_TIMEOUT, DEFAULT_RETRY_COUNT);
        // Fields set directly here skip the setter checks; the literal 10 still meets
        // setMaxRepetitions' rule that the value be at least 1.
        this.maxRepetitions = 10;
        this.readCommunityName = DEFAULT_READ_COMMUNITY;
        this.writeCommunityName = DEFAULT_WRITE_COMMUNITY;

        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] SNMPv1v2Option()"); //$NON-NLS-1$
        }
    }

    /**
     * 最大レスポンス数を取得します。
     *
     * @return 最大レスポンス数
     */
    public int getMaxRepetitions() {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[start]-[end] getMaxRepetitions() ret=")
                    .append(this.maxRepetitions)
                    .toString());
        }

        return this.maxRepetitions;
    }

    /**
     * 最大レスポンス数を設定します。
     *
     * @param maxRepetitions 最大レスポンス数
     * @throws IllegalArgumentException
     *             maxRepetitionsが1未満の場合にスローされます。
     */
    public void setMaxRepetitions(final int maxRepetitions)
            throws IllegalArgumentException {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[start] setMaxRepetitions(int): <maxRepetitions>=")
                    .append(maxRepetitions).toString());
        }

        // 0 and negative values are rejected, and 1 is the smallest value accepted. When it
        // throws, the previous value is kept.
        if (maxRepetitions < 1) {
            // maxRepetitionsが1未満
            final String message
            = "The maxRepetitions must be more or equal than 1."; //$NON-NLS-1$
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] setMaxRepetitions(int)"); //$NON-NLS-1$
            }

            throw new IllegalArgumentException(message);
        }

        this.maxRepetitions = maxRepetitions;

        if (logger.isTraceEnabled()) {
            logger.trace("[end] setMaxRepetitions(int)"); //$NON-NLS-1$
        }
    }

    /**
     * getReadCommnuityを取得します。
     *
     * @return getReadCommnuity。
     */
    public String getReadCommunity() {

        if (logger.isTraceEnabled()) {
            // The trace line prints **** instead of the value, so the community string is not
            // written to the log.
            logger.trace("[start]-[end] getReadCommunity(): ret=****"); //$NON-NLS-1$
        }

        return this.readCommunityName;
    }

    /**
     * ReadCommunityを設定します。
     *
     * @param communityName ReadCommunity
     * @throws NullPointerException
     *             nullが指定された場合にスローされます。
     */
    public void setReadCommunity(final String communityName)
            throws NullPointerException {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] setReadCommunity(String)"
                    + ": <communityName>=****"); //$NON-NLS-1$
        }

        // null is rejected with NullPointerException, not IllegalArgumentException. The empty
        // string is accepted. Refusing null keeps the field non-null, and equals relies on that
        // because it calls equals on this field.
        if (communityName == null) {
            // setReadCommunity(String):
            // コミュニティ名にnullが引数として指定された場合
            // NG:NullPointerExceptionをスローする
            final String message
            = "The input value 'communityName' is null."; //$NON-NLS-1$
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] setReadCommunity(String)"); //$NON-NLS-1$
            }

            throw new NullPointerException(message);
        }

        this.readCommunityName = communityName;

        if (logger.isTraceEnabled()) {
            logger.trace("[end] setReadCommunity(String)"); //$NON-NLS-1$
        }
    }

    /**
     * getWriteCommnuityを取得します。
     *
     * @return getWriteCommnuity。
     */
    public String getWriteCommunity() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] getWriteCommunity(): ret=****"); //$NON-NLS-1$
        }

        return this.writeCommunityName;
    }

    /**
     * WriteCommunityを設定します。
     *
     * @param communityName WriteCommunity
     * @throws NullPointerException
     *             nullが指定された場合にスローされます。
     */
    public void setWriteCommunity(final String communityName)
            throws NullPointerException {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] setWriteCommunity(String)"
                    + ": <communityName>=****"); //$NON-NLS-1$
        }

        // This applies the same null rule as setReadCommunity; it keeps the write community
        // non-null for equals, and a failed call leaves the old value in place.
        if (communityName == null) {
            // setWriteCommunity(String):
            // コミュニティ名にnullが引数として指定された場合
            // NG:NullPointerExceptionをスローする
            final String message
            = "The input value 'communityName' is null."; //$NON-NLS-1$
            logger.warn(message);
            if (logger.isTraceEnabled()) {
                logger.trace("[end] setWriteCommunity(String)"); //$NON-NLS-1$
            }

            throw new NullPointerException(message);
        }

        this.writeCommunityName = communityName;

        if (logger.isTraceEnabled()) {
            logger.trace("[end] setWriteCommunity(String)"); //$NON-NLS-1$
        }
    }

    /**
     * SnmpProtocolOptionに変換します。
     *
     * @param targetAddress SNMPエージェントのInetAddress。
     * @return SnmpProtocolOption。
     */
    public SnmpProtocolOption toSnmpProtocolOption(
            final InetAddress targetAddress) {

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[start] toSnmpProtocolOption(InetAddress): <targetAddress>=")
                    .append(targetAddress)
                    .toString());
        }

        // The base helper fills in the address, the sync and async timeouts and the retry count,
        // and the lines below add this class's settings to that same object.
        final SnmpProtocolOption snmpProtocolOption
        = SNMPOption.toSnmpProtocolOption(this, targetAddress);

        snmpProtocolOption.setReadCommunity(this.getReadCommunity());
        snmpProtocolOption.setWriteCommunity(this.getWriteCommunity());
        snmpProtocolOption.setMaxRepetitions(this.getMaxRepetitions());
        // The version is always SNMP_V2, whatever the other fields hold; this class has no field
        // for choosing another version.
        snmpProtocolOption.setVersion(SnmpVersion.SNMP_V2);

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[end] toSnmpProtocolOption(InetAddress): ret=")
                    .append(snmpProtocolOption)
                    .toString());
        }

        return snmpProtocolOption;
    }

    /** {@inheritDoc} */
    public Object clone() {

        final String fName = "clone()"; //$NON-NLS-1$

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + fName); //$NON-NLS-1$
        }

        // The copy is made through the constructor, not Object.clone, so it starts from the
        // defaults and then takes each value from this instance. Timeout and retry count are
        // private in the base class, so they are copied through their setters, which cannot fail
        // because this instance's values already passed the same checks.
        final SNMPv1v2Option ret = new SNMPv1v2Option();

        // These fields are copied directly and the String references are shared, which is harmless
        // because Java strings are immutable.
        ret.maxRepetitions = this.maxRepetitions;
        ret.readCommunityName = this.readCommunityName;
        ret.writeCommunityName = this.writeCommunityName;

        // タイムアウト用パラメータを反映
        ret.setTimeout(this.getTimeout());
        // リトライ回数用パラメータを反映
        ret.setRetryCount(this.getRetryCount());

        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuffer(100)
                    .append("[end] ")
                    .append(fName)
                    .append(": ret=")
                    .append(ret)
                    .toString());
        }

        return ret;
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

        // instanceof gives false for null and for SNMPOption subclasses of other types, so those
        // cases return false before any field is read.
        if (obj instanceof SNMPv1v2Option) {
            SNMPv1v2Option subject = (SNMPv1v2Option) obj;
            // SNMPOption.equals is checked first, which covers the timeout, the retry count and
            // ProtocolOption. After that come maxRepetitions and the two community strings, each
            // compared with String.equals, so matching content is enough even when the String
            // objects differ.
            if (super.equals(subject)
                    && subject.maxRepetitions == this.maxRepetitions
                    && subject.readCommunityName.equals(this.readCommunityName)
                    && subject.writeCommunityName.equals(this.writeCommunityName)) {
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
     * 内容には各種コミュニティ名(伏字)、<br>
     * 親クラス(SNMPOption)インスタンスの情報が含まれます。<br>
     * </p>
     */
    public String toString() {

        // Community names are always printed as ****, so this string can be logged without showing
        // their values.
        final StringBuffer sb = new StringBuffer(100);
        sb.append("[SNMPv1v2Option] "); //$NON-NLS-1$
        sb.append("readCommunityName: "); //$NON-NLS-1$
        sb.append("****"); //$NON-NLS-1$
        sb.append(", "); //$NON-NLS-1$
        sb.append("writeCommunityName: "); //$NON-NLS-1$
        sb.append("****"); //$NON-NLS-1$
        sb.append(", "); //$NON-NLS-1$

        // The base text is appended last, so a default instance gives "[SNMPv1v2Option]
        // readCommunityName: ****, writeCommunityName: ****, [SNMPOption] timeout: 3000,
        // retryCount: 0, " followed by the ProtocolOption text.
        sb.append(super.toString());

        return sb.toString();
    }
}
