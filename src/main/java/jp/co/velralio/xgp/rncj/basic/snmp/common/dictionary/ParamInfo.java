/*
 * Holds one MIB item read from the dictionary: its OID name, priority, controller type,
 * change-process string, device option and an ordered list of RoleInfo entries describing the
 * parts of the OID. The constructors, setters and addRole are package-private, so the dictionary
 * package builds and fills the object and other code reads it through the public getters. The name
 * and the process are stored as given and come back only after passing through Decoder.decode, and
 * only while the encrypted flag is true; otherwise those getters throw NotEncryptedException. The
 * name is decoded once and cached, while the process is decoded again on every call.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * 辞書のMIB項目情報を保持する.
 */
public class ParamInfo {

    /** OIDの名前 */
    private String name = "";

    /** MIBの優先順位 */
    private int priority = 0;

    /** 辞書ファイル上のコントローラ種別 */
    private String controller = "";

    /** MIB項目の変更処理の指定 */
    private String process = "";

    /** 暗号化されているかの状態 */
    private boolean encrypted = true;

    /** 機器情報 */
    private String option = "";

    /** OID解析結果リスト */
	private List roles = new ArrayList();

    /** 復号結果 */
    private volatile boolean hasDecrypted = false;

    /** ロガー */
    private static RNCLogger logger = RNCLoggerFactory.getLogger(ParamInfo.class,
            "rncj_snmp_core.dictionary");

    /**
     * コンストラクタ.
     */
    ParamInfo() {

        // Only traces, so every field keeps its declared default: empty strings, priority 0,
        // encrypted true and no roles.
        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] " + "ParamInfo()");
        }
    }

    /**
     * コンストラクタ.<br><br>
     * 入力条件は以下.
     * <ul>
     *   <li>nameはnullの場合、空文字列で補完<br></li>
     * </ul>
     * @param name OID名称
     * @param isEncrypted 暗号化の状態
     */
    ParamInfo(String name, boolean isEncrypted) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "ParamInfo(String,boolean)"
                    + ": <name>=" + name
                    + ", <isEncrypted>=" + isEncrypted);
        }
        // A null name is logged and the empty default is kept instead of storing null, so later
        // getters and toString see an empty string.
        if (name != null) {
            this.name = name;
        } else {
            logger.warn("Null value at 'name' of ParamInfo.");
        }
        // The flag decides whether getName and getProcess decode or throw; passing false makes
        // their next decoding attempt throw NotEncryptedException.
        this.encrypted = isEncrypted;

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "ParamInfo(String,boolean)");
        }
    }

    /**
     * {@code controller}を取得する.
     * @return {@code controller}
     */
    public String getController() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] " + "getController()"
                    + ": ret=" + controller);
        }

        return controller;
    }

    /**
     * {@code controller}を設定する.<br><br>
     * 入力条件は以下.
     * <ul>
     *   <li>controllerはnullの場合、空文字列で補完<br></li>
     * </ul>
     * @param controller リソース種別
     */
    void setController(String controller) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "setController(String)"
                    + ": <controller>=" + controller);
        }

        // A null argument keeps whatever value was held before. For example, after
        // setController("A") a later setController(null) still leaves "A"; only a fresh object
        // holds the empty string at that point.
        if (controller != null) {
            this.controller = controller;
        } else {
            logger.warn("Null value at 'controller' of ParamInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "setController(String)");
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

        // Both getName and getProcess read this flag. Changing it after getName has already
        // decoded the name does not affect getName, which returns the cached value before it
        // checks the flag.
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

        // Fast path without locking: once hasDecrypted is true, the name field already holds the
        // decoded text. The flag is volatile, so a thread that reads true also sees the name
        // written just before it.
        if (this.hasDecrypted) {
            return this.name;
        }

        // The lock lets only one thread run Decoder.decode and replace the name. The second check
        // catches a thread that waited while another finished; without it, that thread would
        // decode the already decoded text a second time.
        synchronized (this) {

            // 再度チェック
            if (this.hasDecrypted) {
                return this.name;
            }
            // Reached only before the first successful decode. An unencrypted item throws here and
            // hasDecrypted stays false, so every later call throws again until the flag becomes
            // true.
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
            // The decoded text overwrites the stored value, so toString shows the encoded form
            // before the first getName and the decoded form after it. The flag is written last, so
            // the unlocked fast path cannot read true while name still holds encoded text.
            this.name = ret;
            this.hasDecrypted = true;
        } // end-of-synchronized

        return this.name;
    }

    /**
     * {@code name}を設定する.<br><br>
     * 入力条件は以下<br>
     * ・nameはnullの場合、空文字列で補完<br>
     * @param name OID名称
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
            logger.warn("Null value at 'name' of ParamInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "setName(String)");
        }
    }

    /**
     * {@code option}を取得する.
     * @return {@code option}
     */
    public String getOption() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] " + "getOption()"
                    + ": ret=" + option);
        }

        return option;
    }

    /**
     * {@code option}を設定する.<br><br>
     * 入力条件は以下.
     * <ul>
     *   <li>optionはnullの場合、空文字列で補完<br></li>
     * </ul>
     * @param option 機器情報
     */
    void setOption(String option) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "setOption(String)"
                    + ": <option>=" + option);
        }

        // The same null rule as the other string setters applies: the previous option is kept and
        // a warning is logged.
        if (option != null) {
            this.option = option;
        } else {
            logger.warn("Null value at 'option' of ParamInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "setOption(String)");
        }
    }

    /**
     * {@code priority}を取得する.
     * @return {@code priority}
     */
    public int getPriority() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start]-[end] " + "getPriority()"
                    + ": ret=" + priority);
        }

        return priority;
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

        // Zero and positive values are stored; a negative value is logged and ignored, so
        // setPriority(-3) on a fresh object leaves priority at 0.
        if (priority > -1) {
            this.priority = priority;
        } else {
            logger.warn("Negative value at 'priority' of ParamInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "setPriority(int)");
        }
    }

    /**
     * {@code process}を取得する.
     * <p>
     * @return {@code process}
     * @throws NotEncryptedException 暗号化されていない
     */
    public String getProcess() throws NotEncryptedException {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "getProcess()");
        }

        String ret = "";

        // Nothing is cached here, unlike in getName: each call checks the encrypted flag and
        // decodes process anew.
        if (this.isEncrypted()) {
            // The field starts empty and setProcess rejects null, so an empty value means no
            // process was set; it is returned directly without calling the decoder.
            if (this.process != null && this.process.equals("")) {
                if (logger.isTraceEnabled()) {
                    logger.trace("[end] " + "getProcess()"
                            + ": ret=" + ret);
                }
                return ret;
            } else {
                ret = Decoder.decode(this.process);
                if (logger.isTraceEnabled()) {
                    logger.trace("[end] " + "getProcess()"
                            + ": ret=" + ret);
                }
                return ret;
            }
        } else {
            logger.warn("The config file needs to be encrypted.");
            if (logger.isTraceEnabled()) {
                logger.trace("[end] " + "getProcess()");
            }
            throw new NotEncryptedException();
        }
    }

    /**
     * {@code process}を設定する.<br><br>
     * 入力条件は以下.<br>
     * ・processはnullの場合、空文字列で補完<br>
     * @param process 変更処理
     */
    void setProcess(String process) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "setProcess(String)"
                    + ": <process>=" + process);
        }

        if (process != null) {
            this.process = process;
        } else {
            logger.warn("Null value at 'process' of ParamInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "setProcess(String)");
        }
    }

    /**
     * {@code roleinfo}をIndexを元に取得する.
     * @param index OID構成要素リストのインデックス
     * @return {@code RoleInfo} OID構成要素ROLE
     */
    public RoleInfo getRole(int index) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "getRole(int)"
                    + ": <index>=" + index);
        }

        // Only RoleInfo values reach the list, through addRole, so the cast holds. An index below
        // 0, or not below getRoleSize(), makes List.get throw IndexOutOfBoundsException.
        RoleInfo ret = (RoleInfo) this.roles.get(index);

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "getRole(int)"
                    + ": " + ret);
        }

        return ret;
    }

    /**
     * OID構成要素リストのサイズを取得する.
     * @return OID構成要素リストのサイズ
     */
    public int getRoleSize() {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "getRoleSize()");
        }

        int ret = this.roles.size();

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "getRoleSize()"
                    + ": " + ret);
        }

        return ret;
    }

    /**
     * {@code role}をリストに追加する.<br><br>
     * 入力条件は以下
     * <ul>
     *   <li>roleはnullの場合、追加しない<br></li>
     * </ul>
     * @param role  OID構成要素ROLE
     */
    void addRole(RoleInfo role) {

        if (logger.isTraceEnabled()) {
            logger.trace("[start] " + "addRole(RoleInfo)"
                    + ": <role>=" + role);
        }

        // Roles are appended in call order, and that order is the index getRole uses. A null is
        // logged and skipped, so the size does not grow.
        if (role != null) {
            this.roles.add(role);
            if (logger.isDebugEnabled()) {
                logger.debug("-Added- "
                        + "roles.size(): " + this.roles.size());
            }
        } else {
            logger.warn("Null value at 'role' of ParamInfo.");
        }

        if (logger.isTraceEnabled()) {
            logger.trace("[end] " + "addRole(RoleInfo)");
        }
    }

    /**
     * 全ての属性値を文字列で取得する.
     * @return   文字列化したParamInfo
     */
    public String toString() {

        // Reads the raw fields rather than the getters, so no decoding happens and no
        // NotEncryptedException can be thrown. super.toString() adds Object's class name and hash
        // code.
        StringBuffer sb = new StringBuffer();
        sb.append("[[ParamInfo]] ");
        sb.append("name: " + this.name + ", ");
        sb.append("priority: " + this.priority + ", ");
        sb.append("controller: " + this.controller + ", ");
        sb.append("process: " + this.process + ", ");
        sb.append("encrypted: " + this.encrypted + ", ");
        sb.append("option: " + this.option + ", ");
        sb.append(super.toString());

         // OID構成要素リストのサイズ分まわして全て文字列で取得.
        for (int i = 0; i < this.roles.size(); i++) {
            // Each role goes on its own indented line, numbered from 0 and printed through
            // RoleInfo's own toString.
            sb.append("\n  #" + i + " " + this.roles.get(i));
        }

        return sb.toString();
    }
}
