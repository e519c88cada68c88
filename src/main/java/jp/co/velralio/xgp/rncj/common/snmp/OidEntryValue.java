package jp.co.velralio.xgp.rncj.common.snmp;

/**
 * OID_index_i/value_i -- no. i（i = 0, 1, 2...）のﾌｨｰﾙﾄﾞをOID_index, no. iの値をvalueとして<br>
 * 保持する。
 *
 */
public class OidEntryValue {
    /**
     * OIDの値。
     */
    private String oidIndex = null;

    /**
     * OIDが持つ値。
     */
    private Object value = null;

    /**
     * コンストラクタです。
     */
    public OidEntryValue() {
        super();
    }

    /**
     * OIDインデックス、OIDが持つ値を設定するコンストラクタです。
     *
     * @param oidIndex OIDインデックス。
     * @param value OIDが持つ値。
     */
    public OidEntryValue(final String oidIndex, final Object value) {
        // Both arguments are stored as given and either may be null. The no-argument constructor
        // leaves both fields null.
        super();
        this.oidIndex = oidIndex;
        this.value = value;
    }

    /**
     * oidIndexを取得する。
     *
     * @return oidIndex
     */
    public String getOidIndex() {
        return oidIndex;
    }

    /**
     * oidIndexを設定する。
     *
     * @param oidIndex oidIndex
     */
    public void setOidIndex(final String oidIndex) {
        this.oidIndex = oidIndex;
    }

    /**
     * Objectを取得する。
     *
     * @return Object
     */
    public Object getValue() {
        return value;
    }

    /**
     * Objectを設定する。
     *
     * @param value Object
     */
    public void setValue(final Object value) {
        this.value = value;
    }

    /**
     * 文字列を生成します。
     *
     * @return 本クラスに持つ値の文字列表現
     */
    public String toString() {
        // Produces "oidIndex=<index>/value=<value>", and null fields print as "null". For example,
        // ("1.3", 5) gives "oidIndex=1.3/value=5".
        StringBuffer sb = new StringBuffer();
        sb.append("oidIndex=");
        sb.append(this.oidIndex);
        sb.append("/value=");
        sb.append(this.value);

        return sb.toString();
    }
}
