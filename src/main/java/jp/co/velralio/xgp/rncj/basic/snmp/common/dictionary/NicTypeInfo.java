/*
 * Holds the attributes of one "nic" element, a comma-separated name and a priority, plus an
 * ordered list of ProductInfo objects. The constructors and setters are package-private, so code
 * in this package fills an instance through a constructor, setName, setPriority and then
 * addProduct once per product. Code outside the package only reads it through the public getters.
 * The setters reject a null name or a negative priority by logging a warning and keeping the
 * current value, so name is never null and priority never drops below its default of 0.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * <blockquote>
 * &quot;nic&quot;要素の情報を保持するクラス．
 * </blockquote>
 * 
 */
public class NicTypeInfo {

	/**
	 * <blockquote>&quot;nic&quot;要素のname属性．</blockquote>
	 */
	private String name = "";
	/**
	 * <blockquote>&quot;nic&quot;要素のpriority属性．</blockquote>
	 */
	private int priority = 0;

	/**
	 * <blockquote>&quot;nic&quot;要素のchildren要素．</blockquote>
	 * <p>
	 * <code>ProductInfo</code>オブジェクトを格納する<code>Collection</code>フレームワーク．
	 * </p>
	 */
	private List products = new ArrayList();

	/**
	 * Assigned in the static block at the end of the class; every method except toString calls it.
	 */
	private static RNCLogger logger;

	/**
	 * <blockquote><code>NicTypeInfo</code>オブジェクトを生成する．インスタンス変数を初期化しておく．</blockquote>
	 */
	NicTypeInfo() {
		// The fields keep their defaults: an empty name, priority 0 and an empty product list.
		if (logger.isTraceEnabled()) logger.trace("[start]-[end] " + "NicTypeInfo()");
	}

	/**
	 * <blockquote><code>NicTypeInfo</code>オブジェクトを生成する．インスタンス変数を初期化し， パラメータの値をセットする．</blockquote>
	 * <p>
	 * プロダクトリストは，別途<code>addProduct</code>メソッドでセットされる．
	 * </p>
	 * 
	 * @param name
	 *            <code>&quot;nic&quot;</code>要素のname属性の値．
	 */
	NicTypeInfo(String name) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("NicTypeInfo(String): <name>=").append(name).toString());

		// Going through setName means a null name is logged and the empty default stays.
		setName(name);

		if (logger.isTraceEnabled()) logger.trace("[end] " + "NicTypeInfo(String)");
	}

	/**
	 * <blockquote>
	 * <code>&quot;nic&quot;</code>要素のname属性の値（カンマ区切り）を取得する．
	 * </blockquote>
	 * 
	 * @return <code>&quot;nic&quot;</code>要素のname属性の値（カンマ区切り）．
	 */
	public String getName() {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start]-[end] ").append("getName(): ret=").append(name).toString());
		return name;
	}

	/**
	 * <blockquote>
	 * <code>&quot;nic&quot;</code>要素のname属性の値（カンマを区切りとしたname属性の値
	 * <code>String</code>配列）を取得する．
	 * </blockquote>
	 * 
	 * @return <code>&quot;nic&quot;</code>要素のname属性の値．
	 */
	public String[] getNameAsArray() {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("getNameAsArray()").toString());

		// SNMPDictionary.splitByComma builds the array from name anew on each call, so changing
		// the returned array leaves name as it was.
		String[] ret = SNMPDictionary.splitByComma(name);
		// As with any array, appending it writes its identity hash, not its elements.
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("getNameAsArray(): ret=").append(ret).toString());
		return ret;
	}

	/**
	 * <blockquote>
	 * <code>&quot;nic&quot;</code>要素のname属性の値（カンマ区切り）をセットする．
	 * </blockquote>
	 * <p>
	 * 既に<code>name</code>の値がセットされている場合は，上書きする．<code>name</code>に<code>null</code>
	 * が指定されている場合は，値を上書きせず，<code>logger.warn</code>をログ出力する（既存値は維持される）．
	 * </p>
	 * 
	 * @param name
	 *            <code>&quot;nic&quot;</code>要素のname属性の値（カンマ区切り）．
	 */
	void setName(String name) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("setName(String): <name>=").append(name).toString());

		if (name != null) {
			this.name = name;
		} else {
			logger.warn("Null value at 'name' of NicTypeInfo.");
		}

		if (logger.isTraceEnabled()) logger.trace("[end] " + "setName(String)");
	}

	/**
	 * <blockquote><code>&quot;nic&quot;</code>要素のpriority属性の値を取得する．</blockquote>
	 * 
	 * @return <code>&quot;nic&quot;</code>要素のpriority属性の値．
	 */
	public int getPriority() {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start]-[end] ").append("getPriority(): ret=").append(priority).toString());
		return priority;
	}

	/**
	 * <blockquote><code>&quot;nic&quot;</code>要素のpriority属性の値をセットする．</blockquote>
	 * <p>
	 * 既に<code>priority</code>の値がセットされている場合は，上書きする．<code>priority</code>に<code>負の値</code>
	 * が指定されている場合は，値を上書きせず，<code>logger.warn</code>をログ出力する（既存値は維持される）．
	 * </p>
	 * 
	 * @param priority
	 *            <code>&quot;nic&quot;</code>要素のpriority属性の値．
	 */
	void setPriority(int priority) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("setPriority(int): <priority>=").append(priority).toString());

		// Zero is accepted, while -1 or lower keeps the previous value: setPriority(3) followed by
		// setPriority(-2) leaves 3.
		if (priority > -1) {
			this.priority = priority;
		} else {
			logger.warn("Negative value at 'priority' of NicTypeInfo.");
		}

		if (logger.isTraceEnabled()) logger.trace("[end] " + "setPriority(int)");
	}

	/**
	 * <blockquote>
	 * <code>&quot;nic&quot;</code>要素のプロダクトリストに当たる<code>ProductInfo</code>を取得する．
	 * </blockquote>
	 * 
	 * @param index
	 *            取得対象の<code>ProductInfo</code>オブジェクトが格納されている<code>products</code>の位置．
	 * @return <code>&quot;nic&quot;</code>要素のプロダクトリストに当たるもの．
	 */
	public ProductInfo getProduct(int index) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("getProduct(int): <index>=").append(index).toString());

		// The raw list only receives ProductInfo objects through addProduct, so the cast holds. An
		// index outside 0 to getProductSize()-1 throws IndexOutOfBoundsException.
		ProductInfo ret = (ProductInfo) products.get(index);
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("getProduct(int): ").append(ret).toString());
		return ret;
	}

	/**
	 * <blockquote>
	 * <code>&quot;nic&quot;</code>要素のプロダクトリスト（<code>products</code>）に格納されている<code>ProductInfo</code>オブジェクトの数を取得する．
	 * </blockquote>
	 * 
	 * @return <code>&quot;nic&quot;</code>要素に所属するプロダクトリストの要素数．
	 */
	public int getProductSize() {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("getProductSize()").toString());

		int ret = products.size();
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("getProductSize(): ret=").append(ret).toString());
		return ret;
	}

	/**
	 * <blockquote>
	 * <code>&quot;nic&quot;</code>要素のプロダクトリスト（<code>products</code>）に指定の<code>ProductInfo</code>オブジェクトを追加する．
	 * </blockquote>
	 * <p>
	 * 既に<code>products</code>にオブジェクトがセットされている場合は，末尾に追加する．<code>product</code>に<code>null</code>
	 * が指定されている場合は，追加せず，<code>logger.warn</code>をログ出力する（既存値は維持される）．
	 * </p>
	 * 
	 * @param product
	 *            <code>&quot;nic&quot;</code>要素のプロダクトリストに追加する<code>ProductInfo</code>オブジェクト．
	 */
	void addProduct(ProductInfo product) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("addProduct(ProductInfo): <product>=").append(product).toString());

		if (product != null) {
			// Products keep insertion order, so index i in getProduct is the i-th accepted
			// addProduct call. Adding the same object twice stores it twice.
			products.add(product);
		} else {
			logger.warn("Null value at addProduct of NicTypeInfo.");
		}

		if (logger.isTraceEnabled()) logger.trace("[end] " + "addProduct(ProductInfo)");
	}

	/**
	 * <blockquote><code>NicTypeInfo</code>オブジェクトに対する<code>String</code>表現を返す．</blockquote>
	 * 
	 * @return
	 *            <code>NicTypeInfo</code>オブジェクトに対する<code>String</code>表現.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("[[[[NicTypeInfo]]]] ");
		sb.append(new StringBuffer("name: ").append(name).append(", ").toString());
		sb.append(new StringBuffer("priority: ").append(priority).append(", ").toString());
		// super.toString() adds the class name and identity hash, which tells apart instances with
		// the same name and priority.
		sb.append(super.toString());

		for (int i = 0; i < products.size(); i++) {
			// Each product goes on its own line after its index, such as "\n  #0 " followed by the
			// product's own toString.
			sb.append(new StringBuffer("\n  #").append(i).append(" ").append(products.get(i)).toString());
		}

		return sb.toString();
	}

	static {
		logger = RNCLoggerFactory.getLogger(NicTypeInfo.class, "rncj_snmp_core.dictionary");
	}
}
