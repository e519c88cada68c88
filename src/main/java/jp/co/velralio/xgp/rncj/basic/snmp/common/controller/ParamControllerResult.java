/*
 * Collects the ManagedProperty entries a parameter controller produced for one property name,
 * together with an optional error. Every added property must carry exactly that name, so the name
 * fixed at construction acts as the key for the whole list. Controllers create the result, set an
 * error if one occurred and add properties; callers then read them back by index through size and
 * get. The backing ArrayList keeps insertion order and allows duplicates.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.controller;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.xgp.rncj.common.ManagedProperty;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;

/**
 * {@link ParamController}型の処理結果です.
 * <p>
 * 一つのプロパティ名に対して複数の{@link ManagedProperty}を保持します.
 * </p>
 */
public class ParamControllerResult {

  /** エラー */
  private SNMPServiceException error = null;

  /**　プロパティ名 */
  private final String propertyName;

  /** パラメータコントローラで処理された管理プロパティ群 */
  private List managedProperties = new ArrayList();

  /** ロガー */
  private static RNCLogger logger = RNCLoggerFactory.getLogger(ParamControllerResult.class,
      "rncj_snmp_core");

  /**
   * 生成します.
   *
   * @param propertyName 例外処理時等にMIBInstanceの値を持たない{@link ManagedProperty}を含めて
   *        返す必要がある場合，そのnameに設定するstring
   */
  public ParamControllerResult(final String propertyName) {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] ParamControllerResult(String): <propertyName>=" + propertyName);
    }

    // A null name is stored as an empty string, so propertyName is never null and only properties
    // named "" can be added to such a result.
    if (propertyName != null) {
      this.propertyName = propertyName;
    } else {
      this.propertyName = "";
      logger.warn("The propertyName is null.");
    }

    if (logger.isTraceEnabled()) {
      logger.trace("[end] ParamControllerResult(String)");
    }
  }

  /**
   * サービスから発生した{@link SNMPServiceException}を取得します.
   *
   * @return サービスから発生した{@link SNMPServiceException}
   */
  public SNMPServiceException getError() {
    if (logger.isTraceEnabled()) {
      logger.trace("[start]-[end] getError() ret=" + error);
    }

    // Null until setError is called.
    return error;
  }

  /**
   * サービスから発生した{@link SNMPServiceException}を設定します.
   *
   * @param error 設定するエラー情報
   */
  public void setError(final SNMPServiceException error) {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] setError(SNMPServiceException): <error>=" + error);
    }

    // Overwrites any earlier error, and passing null clears it; setting an error neither adds nor
    // removes properties.
    this.error = error;
  }

  /**
   * 想定されるプロパティ名を取得します.
   *
   * @return 想定されるプロパティ名
   */
  public String getPropertyName() {
    if (logger.isTraceEnabled()) {
      logger.trace("[start]-[end] getPropertyName() propertyName=" + propertyName);
    }

    return propertyName;
  }

  /**
   * {@link ManagedProperty}を追加します.
   *
   * @param managedProperty 追加する{@link ManagedProperty}
   * @throws IllegalArgumentException managedProperty.getName()が当該ParamControllerResultで
   *         想定されているプロパティ名と同一でなかった場合
   */
  public void add(final ManagedProperty managedProperty) throws IllegalArgumentException {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] add(ManagedProperty): <managedProperty>=" + managedProperty);
    }

    // An exact, case-sensitive match with String.equals. On a mismatch nothing is stored, and
    // IllegalArgumentException is thrown after a warning.
    if (!managedProperty.getName().equals(propertyName)) {
      String message =
          "Cannot add a managed propertyhence the name of ManagedPropertyList is "
              + "not equal to that of ManagedProperty.";
      logger.warn(message);

      if (logger.isTraceEnabled()) {
        logger.trace("[end] add(ManagedProperty)");
      }
      throw new IllegalArgumentException(message);
    }

    // Entries keep insertion order, and the same property may be added more than once.
    managedProperties.add(managedProperty);

    if (logger.isDebugEnabled()) {
      logger.debug("-Added- managedProperties.size(): " + managedProperties.size());
    }

    if (logger.isTraceEnabled()) {
      logger.trace("[end] add(ManagedProperty)");
    }
  }

  /**
   * 指定位置のManagedPropertyを取得します.
   *
   * @param index 指定位置
   * @return 取得したManagedProperty
   * @throws IndexOutOfBoundsException 不正なインデックスを指定した場合
   */
  public ManagedProperty get(final int index) throws IndexOutOfBoundsException {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] get(int): <index>=" + index);
    }

    // An index outside 0 to size()-1 throws IndexOutOfBoundsException from the list; the cast
    // holds because add stores only ManagedProperty objects.
    ManagedProperty ret = (ManagedProperty) managedProperties.get(index);

    if (logger.isTraceEnabled()) {
      logger.trace("[end] get(int): ret=" + ret);
    }
    return ret;
  }

  /**
   * 当該ParamControllerResultに収められているManagedPropertyの数を返します.
   *
   * @return ManagedPropertyの数
   */
  public int size() {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] size()");
    }

    int ret = managedProperties.size();

    if (logger.isTraceEnabled()) {
      logger.trace("[end] size(): ret=" + ret);
    }
    return ret;
  }

  /**
   * このインスタンスの持つデータを文字列として表現します.
   * 
   * @return このインスタンスの文字列表現
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[ParamControllerResult] ");
    sb.append(new StringBuffer().append("propertyName: ").append(propertyName).append(", ")
        .toString());
    sb.append(new StringBuffer().append("error: {").append(error).append("}, ").toString());
    // Object's toString adds the class name and hash code; the loop then puts each property on its
    // own line, numbered from 0.
    sb.append(super.toString());

    for (int i = 0; i < managedProperties.size(); i++) {
      sb.append(new StringBuffer().append("\n  #").append(i).append(" ")
          .append(managedProperties.get(i)).toString());
    }

    return sb.toString();
  }
}
