/*
 * Holds one "subnode" element: its name and an ordered list of PropertyInfo objects, one for each
 * "property" element. Only code in this package can create an instance and fill it, through
 * setName and addProperty. Outside code reads it through getName, getPropertyInfoSize and
 * getPropertyInfo, with index 0 to size-1. A null name or a null property is refused with a
 * warning, so name is never null and the list holds no nulls.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * <blockquote>
 * &quot;subnode&quot;要素の情報を保持するクラス．
 * </blockquote>
 */
public class ObjectInfo {

	/**
	 * <blockquote>&quot;subnode&quot;要素のname属性.</blockquote>
	 */
	private String name = "";

	/**
	 * <blockquote>&quot;property&quot;要素群.</blockquote>
	 * <p>
	 * <code>PropertyInfo</code>オブジェクトを格納するリスト.
	 * </p>
	 */
	private List propertyInfos = new ArrayList();

	/**
	 * Assigned in the static block; all methods except toString log through it.
	 */
	private static RNCLogger logger;

	/**
	 * <blockquote><code>ObjectInfo</code>オブジェクトを生成する．インスタンス変数の初期化のみを行う．</blockquote>
	 */
	ObjectInfo() {
		// Leaves name as "" and the property list empty until setName and addProperty are called.
		if (logger.isTraceEnabled()) logger.trace("[start]-[end] " + "ObjectInfo()");
	}

	/**
	 * <blockquote>
	 * <code>&quot;subnode&quot;</code>要素のname属性の値を取得する．
	 * </blockquote>
	 * 
	 * @return <code>&quot;subnode&quot;</code>要素のname属性の値．
	 */
	public String getName() {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start]-[end] ").append("getName(): ret=").append(name).toString());
		return name;
	}

	/**
	 * <blockquote>
	 * <code>&quot;subnode&quot;</code>要素のname属性の値をセットする．
	 * </blockquote>
	 * <p>
	 * 既に<code>name</code>の値がセットされている場合は，上書きする．<code>name</code>に<code>null</code>
	 * が指定されている場合は，値を上書きせず，<code>logger.warn</code>をログ出力する（既存値は維持される）．
	 * </p>
	 * 
	 * @param name
	 *            <code>&quot;subnode&quot;</code>要素のname属性の値．
	 */
	void setName(String name) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("setName(String): <name>=").append(name).toString());

		// A null is logged and ignored: setName("a") followed by setName(null) keeps "a".
		if (name != null) {
			this.name = name;
		} else {
			logger.warn("Null value at 'name' of ObjectInfo.");
		}

		if (logger.isTraceEnabled()) logger.trace("[end] " + "setName(String)");
	}

	/**
	 * <blockquote>
	 * <code>&quot;property&quot;</code>要素群を形成する<code>PropertyInfo</code>を取得する．
	 * </blockquote>
	 * 
	 * @param index
	 *            取得対象の<code>PropertyInfo</code>オブジェクトが格納されている<code>propertyInfos</code>の位置．
	 * @return <code>&quot;property&quot;</code>要素に当たるもの.
	 */
	public PropertyInfo getPropertyInfo(int index) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("getPropertyInfo(int): <index>=").append(index).toString());

		// The raw list only receives PropertyInfo objects through addProperty, so the cast holds.
		// An index outside 0 to getPropertyInfoSize()-1 throws IndexOutOfBoundsException.
		PropertyInfo ret = (PropertyInfo) propertyInfos.get(index);
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("getPropertyInfo(int): ret=").append(ret).toString());

		return ret;
	}

	/**
	 * <blockquote>
	 * <code>&quot;property&quot;</code>要素群を形成する
	 * <code>PropertyInfo</code>オブジェクトの数を取得する．
	 * </blockquote>
	 * 
	 * @return <code>&quot;property&quot;</code>要素に対応する<code>PropertyInfo</code>オブジェクトの数．
	 */
	public int getPropertyInfoSize() {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("getPropertyInfoSize()").toString());

		int ret = propertyInfos.size();
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("getPropertyInfoSize(): ret=").append(ret).toString());

		return ret;
	}

	/**
	 * <blockquote>
	 * <code>&quot;property&quot;</code>要素群（<code>propertyInfos</code>）に指定の<code>PropertyInfo</code>オブジェクトを追加する．
	 * </blockquote>
	 * <p>
	 * 既に<code>propertyInfos</code>にオブジェクトがセットされている場合は，末尾に追加する．<code>property</code>に<code>null</code>
	 * が指定されている場合は，追加せず，<code>logger.warn</code>をログ出力する（既存値は維持される）．
	 * </p>
	 * 
	 * @param property
	 *            <code>&quot;property&quot;</code>要素群に追加する<code>PropertyInfo</code>オブジェクト．
	 */
	void addProperty(PropertyInfo property) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("addProperty(PropertyInfo): <property>=").append(property).toString());

		if (property != null) {
			// Properties are appended at the end, so they keep the order in which they were added,
			// and duplicates are kept.
			propertyInfos.add(property);
			
			// Reports the new size, for example 3 after the third accepted property.
			if (logger.isDebugEnabled()) logger.debug(new StringBuffer("-Added- ").append("propertyInfos.size(): ").append(propertyInfos.size()).toString());
		} else {
			logger.warn("Null value at addProperty of ObjectInfo.");
		}

		if (logger.isTraceEnabled()) logger.trace("[end] " + "addProperty(PropertyInfo)");
	}

	/**
	 * <blockquote>
	 * <code>ObjectInfo</code>オブジェクトに対する<code>String</code>表現を返す．
	 * </blockquote>
	 * 
	 * @return <code>ObjectInfo</code>オブジェクトに対する<code>String</code>表現.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("[[[[[[[ObjectInfo]]]]]]] ");
		sb.append(new StringBuffer("name: ").append(name).append(", ").toString());
		// super.toString() adds the class name and identity hash, which tells apart instances with
		// the same name.
		sb.append(super.toString());

		for (int i = 0; i < propertyInfos.size(); i++) {
			// Each property goes on its own line after its index, such as "\n  #1 " followed by
			// that PropertyInfo's toString.
			sb.append(new StringBuffer("\n  #").append(i).append(" ").append(propertyInfos.get(i)).toString());
		}

		return sb.toString();
	}

	static {
		logger = RNCLoggerFactory.getLogger(ObjectInfo.class, "rncj_snmp_core.dictionary");
	}
}
