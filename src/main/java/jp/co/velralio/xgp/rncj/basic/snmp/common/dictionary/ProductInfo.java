/*
 * Holds one device model entry of the dictionary: its name, a non-negative priority and the
 * ordered list of ParamInfo items that belong to it. The package-private constructors, setters and
 * addParam build and fill the entry, and readers use the public getters. getParam and getParamSize
 * together walk the items by index.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * 辞書の機種情報を保持する.
 */
public class ProductInfo {

    /** 機種名 */
    private String name = "";

    /** 機種の優先順位 */
    private int priority = 0;

    /** MIB項目リスト */
    private List params = new ArrayList();

    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(ProductInfo.class,
            "rncj_snmp_core.dictionary");

    /**
     * コンストラクタ.
     */
    ProductInfo() {

        // Leaves the name empty, the priority at 0 and the item list empty.
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] " + "ProductInfo()");
        }
    }

    /**
     * コンストラクタ.
     * @param name 機種名
     */
    ProductInfo(String name) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "ProductInfo(String)"
                    + ": <name>=" + name);
        }

        // Goes through setName, so a null argument is rejected the same way and the name stays
        // empty.
        this.setName(name);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "ProductInfo(String)");
        }
    }

    /**
     * {@code name}を取得する.
     * @return {@code name}
     */
    public String getName() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] " + "getName()"
                    + ": ret=" + this.name);
        }
        return this.name;
    }

    /**
     * {@code name}を設定する.<br><br>
     * 入力条件は以下<br>
     * ・nameはnullの場合、空文字列で補完<br>
     * @param name 機種名
     */
    void setName(String name) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "setName(String)"
                    + ": <name>=" + name);
        }

        // A null argument keeps the previous name and only logs a warning, so the field is never
        // null.
        if (name != null) {
            this.name = name;
        } else {
            logger.warn("Null value at 'name' of ProductInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "setName(String)");
        }
    }

    /**
     * {@code priority}を取得する.
     * @return {@code priority}
     */
    public int getPriority() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] " + "getPriority()"
                    + ": ret=" + this.priority);
        }
        return this.priority;
    }

    /**
     * {@code priority}を設定する.<br><br>
     * 入力条件は以下.
     * <ul>
     *   <li>整数前提 {@code priority}は0以上のみを考慮<br></li>
     * </ul>
     * @param priority 優先順位
     */
    void setPriority(int priority) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "setPriority(int)"
                    + ": <priority>=" + priority);
        }

        // Negative priorities are logged and ignored, keeping the old value. For example,
        // setPriority(2) followed by setPriority(-1) leaves 2.
        if (priority > -1) {
            this.priority = priority;
        } else {
            logger.warn("Negative value at 'priority' of ProductInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "setPriority(int)");
        }
    }

    /**
     * {@code ParamInfo}をIndexを元に取得する.
     * @param index MIB項目リストのインデックス
     * @return {@code ParamInfo} MIB項目
     */
    public ParamInfo getParam(int index) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "getParam(int)"
                    + ": <index>=" + index);
        }

        // Only ParamInfo objects reach the list, through addParam, so the cast holds. Valid
        // indexes run from 0 to getParamSize() minus 1; any other index makes List.get throw
        // IndexOutOfBoundsException.
        ParamInfo ret = (ParamInfo) this.params.get(index);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "getParam(int)"
                    + ": " + ret);
        }

        return ret;
    }

    /**
     * MIB項目リストのサイズを取得する.
     * @return MIB項目リストのサイズ
     */
    public int getParamSize() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "getParamSize()");
        }

        int ret = this.params.size();

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "getParamSize()"
                    + ": " + ret);
        }

        return ret;
    }

    /**
     * {@code ParamInfo}を内部保持しているリストに追加する.<br><br>
     * 入力条件は以下<br>
     * ・nullの場合、追加しない<br>
     * @param param 追加するMIB項目
     */
    void addParam(ParamInfo param) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "addParam(ParamInfo)"
                    + ": <param>=" + param);
        }

        // Items keep their insertion order, which fixes each item's index for getParam. A null is
        // logged and not stored.
        if (param != null) {
            this.params.add(param);
            if (logger.isDebugEnabled()) {
                logger.debug("-Added- "
                        + "params.size(): " + this.params.size());
            }
        } else {
            logger.warn("Null value at addParam of ProductInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "addParam(ParamInfo)");
        }
    }

    /**
     * 全ての属性値を文字列で取得する.
     * @return   文字列化したProductInfo
     */
    public String toString() {

        // The output nests: each item line below expands to that ParamInfo's fields and roles.
        // super.toString() appends Object's class name and hash code.
        StringBuffer sb = new StringBuffer();
        sb.append("[[[ProductInfo]]] ");
        sb.append("name: " + this.name + ", ");
        sb.append("priority: " + this.priority + ", ");
        sb.append(super.toString());
        // MIB項目リストのサイズ分まわして全て文字列で取得.
        for (int i = 0; i < this.params.size(); i++) {
            // The item's own toString prints its name as currently held, encoded or already
            // decoded, without triggering decoding.
            sb.append("\n  #" + i + " " + this.params.get(i));
        }

        return sb.toString();
    }
}
