/*
 * Holds one property entry of the dictionary: a name stored in encoded form and an ordered list of
 * VenderInfo entries. The package-private constructors, setters and addVender build and fill the
 * entry, and readers use the public getters. On first use, getName decodes the stored name through
 * Decoder.decode and caches the result under double-checked locking. If the entry is not flagged
 * as encrypted, getName throws NotEncryptedException; the flag defaults to true.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * 辞書のプロパティ情報を保持する.
 */
public class PropertyInfo {

    /** プロパティ名 */
    private String name = "";

    /** 暗号化されているかの状態 */
    private boolean encrypted = true;

    /** ベンダー情報リスト */
    private List venders = new ArrayList();

    /** 復号結果 */
    private volatile boolean hasDecrypted = false;

    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(PropertyInfo.class,
            "rncj_snmp_core.dictionary");

    /**
     * コンストラクタ.
     */
    PropertyInfo() {

        // Starts with an empty name, encrypted set to true and no vendors.
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] " + "PropertyInfo()");
        }
    }

    /**
     * コンストラクタ.<br><br>
     * 入力条件は以下.
     * <ul>
     *   <li>nameはnullの場合、空文字列で補完<br></li>
     * </ul>
     * @param name プロパティ名
     * @param isEncrypted 暗号化の状態
     */
    PropertyInfo(String name, boolean isEncrypted) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "PropertyInfo(String,boolean)"
                    + ": <name>=" + name
                    + ", <isEncrypted>=" + isEncrypted);
        }

        // A null name is logged and the empty default is kept, so a later getName passes the empty
        // string to Decoder.decode.
        if (name != null) {
            this.name = name;
        } else {
            logger.warn("Null value at 'name' of PropertyInfo.");
        }
        // This flag is the only guard in getName: false makes the first getName throw
        // NotEncryptedException.
        this.encrypted = isEncrypted;

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "PropertyInfo(String,boolean)");
        }
    }

    /**
     * {@code isEncrypted}を取得する.
     * @return {@code isEncrypted}
     */
    public boolean isEncrypted() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] " + "isEncrypted()"
                    + ": ret=" + encrypted);
        }

        return encrypted;
    }

    /**
     * {@code isEncrypted}を設定する.<br><br>
     * 入力条件は以下.
     * <ul>
     *   <li>{@code isEncrypted}はtrue/falseの場合、そのまま代入<br></li>
     * </ul>
     * @param isEncrypted 暗号状態
     */
    void setEncrypted(boolean isEncrypted) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "setEncrypted(boolean)"
                    + ": <isEncrypted>=" + isEncrypted);
        }

        // Has no effect on getName once the name has been decoded, because getName returns the
        // cached result before it checks the flag.
        this.encrypted = isEncrypted;

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "setEncrypted(boolean)");
        }
    }

    /**
     * {@code name}を取得する.
     * @return {@code name}
     * @throws NotEncryptedException 暗号化されていない
     */
    public String getName() throws NotEncryptedException {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "getName()");
        }

        // Unlocked fast path. The volatile flag makes sure that a thread reading true also sees
        // the decoded name written just before it.
        if (this.hasDecrypted) {
            return this.name;
        }

        // Locking on this instance lets only one thread decode. The repeated check stops a thread
        // that waited from decoding the already decoded name again.
        synchronized (this) {

            // 再度チェック
            if (this.hasDecrypted) {
                return this.name;
            }
            // Throwing leaves hasDecrypted false, so each later call repeats the check and throws
            // again while the flag stays false.
            if (!this.isEncrypted()) {
                logger.warn("The config file needs to be encrypted.");
                if (logger.isTraceEnabled()) {
                    logger.trace("[end] " + "getName()");
                }
                throw new NotEncryptedException();
            }

            String ret = Decoder.decode(this.name);

            if (logger.isTraceEnabled()) {
                logger.trace("[end] " + "getName()"
                        + ": ret=" + ret);
            }
            // The decoded value replaces the stored one. The flag is written afterwards, so the
            // fast path cannot return encoded text.
            this.name = ret;
            this.hasDecrypted = true;
        } // end-of-synchronized

        return this.name;
    }

    /**
     * {@code name}を設定する.<br><br>
     * 入力条件は以下<br>
     * ・nameはnullの場合、空文字列で補完<br>
     * @param name プロパティ名
     */
    void setName(String name) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "setName(String)"
                    + ": <name>=" + name);
        }

        // Stores the value as given, with no decoding. If getName has already run, hasDecrypted
        // stays true and getName returns this value as is.
        if (name != null) {
            this.name = name;

        } else {
            logger.warn("Null value at 'name' of PropertyInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "setName(String)");
        }
    }

    /**
     * {@code VenderInfo}をIndexを元に取得する.
     * @param index ベンダー情報リストのインデックス
     * @return {@code VenderInfo} ベンダー情報
     */
    public VenderInfo getVender(int index) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "getVender(int)"
                    + ": <index>=" + index);
        }

        // The list only gets VenderInfo values, through addVender, so the cast holds. An index
        // outside 0 to getVenderSize() minus 1 makes List.get throw IndexOutOfBoundsException.
        VenderInfo ret = (VenderInfo) this.venders.get(index);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "getVender(int)"
                    + ": " + ret);
        }

        return ret;
    }

    /**
     * ベンダー情報リストのサイズを取得する.
     * @return ベンダー情報リストのサイズ
     */
    public int getVenderSize() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "getVenderSize()");
        }

        int ret = this.venders.size();

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "getVenderSize()"
                    + ": " + ret);
        }

        return ret;
    }

    /**
     * リストに追加する.
     * @param vender 追加するベンダー情報
     */
    void addVender(VenderInfo vender) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "addVender(VenderInfo)"
                    + ": <vender>=" + vender);
        }

        // Vendors are appended in call order, which defines their index for getVender. A null is
        // logged and skipped.
        if (vender != null) {
            this.venders.add(vender);
            if (logger.isDebugEnabled()) {
                logger.debug("-Added- "
                        + "venders.size(): " + this.venders.size());
            }
        } else {
            logger.warn("Null value at addVender of PropertyInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "addVender(VenderInfo)");
        }
    }

    /**
     * 全ての属性値を文字列で取得する.
     * @return   文字列化したPropertyInfo
     */
    public String toString() {

        // Reads the name field directly, so it shows encoded text before the first getName and
        // decoded text after it, and it never throws. super.toString() appends Object's class name
        // and hash code.
        StringBuffer sb = new StringBuffer();

        sb.append("[[[[[[PropertyInfo]]]]]] ");
        sb.append("name: " + this.name + ", ");
        sb.append("encrypted: " + this.encrypted + ", ");
        sb.append(super.toString());
        // ベンダー情報リストのサイズ分まわして全て文字列で取得.
        for (int i = 0; i < this.venders.size(); i++) {
            // Each vendor is listed on its own indented line, numbered from 0 and printed through
            // its own toString.
            sb.append("\n  #" + i + " " + this.venders.get(i));
        }

        return sb.toString();
    }
}
