/*
 * Static checks for which SNMP libraries are available. The class is not meant to be instantiated,
 * and its private constructor only logs a warning if it is reached.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * SNMP関係のServiceで共通に使用されるユーティリティクラスです．
 */
public final class SNMPServiceUtility {

  private static RNCLogger logger = RNCLoggerFactory.getLogger(SNMPServiceUtility.class,
      "rncj_snmp_core");

  /**
   * 生成します.
   */
  private SNMPServiceUtility() {
    logger.warn("Do not call this.");
  }

  /**
   * SNMP4JのSnmpクラスが存在するかをテストします.
   * <p>
   * SNMP4J Snmp:
   * {@code org.snmp4j.Snmp}
   * </p>
   * 
   * @return Snmpが使用可能な場合はtrue，使用できない場合はfalse
   */
  public static final boolean existsSnmp4j() {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] existsSnmp4j()");
    }

    // Starts true and becomes false only when the class lookup throws ClassNotFoundException;
    // Class.forName also loads and initializes the class, so linkage or initializer errors
    // propagate instead of yielding false.
    boolean ret = true;
    try {
      // SNMP4J Snmp
      Class.forName("org.snmp4j.Snmp");
    } catch (ClassNotFoundException cnfe) {
      ret = false;
    }

    if (logger.isTraceEnabled()) {
      logger.trace("[end] existsSnmp4j(): ret=" + ret);
    }
    return ret;
  }

  /**
   * カスタマイズされたSnmpが存在するかを返します.
   * <p>
   * 常にtrueを返します.
   * </p>
   * 
   * @return 常にtrue
   */
  public static final boolean existsCustomizedSnmp4j() {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] existsCustomizedSnmp4j()");
    }

    // A fixed value; nothing is checked.
    boolean ret = true;

    if (logger.isTraceEnabled()) {
      logger.trace("[end] existsCustomizedSnmp4j(): ret=" + ret);
    }
    return ret;
  }
}
