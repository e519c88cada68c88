/*
 * Holds a context engine ID byte array behind a getter and setter that trace-log each call, and
 * renders it as text in toString. The setter stores the caller's array reference as is, so later
 * changes to that array show through the getter and toString.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.response;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

public class SecurityParameter {

  private byte[] contextEngineID;

  private final static RNCLogger logger =
      RNCLoggerFactory.getLogger(SecurityParameter.class
                                     , "rncj_snmp_core.protocol");

  public final byte[] getContextEngineID() {
    if (logger.isTraceEnabled()) {
      logger.trace("[start]-[end] getContextEngineID() ret=" + this.contextEngineID);
    }
    return this.contextEngineID;
  }

  public final void setContextEngineID(byte[] contextEngineID) {
    if (logger.isTraceEnabled()) {
      logger.trace("[start] setContextEngineID(byte[]): <contextEngineID>="
                       + contextEngineID);
    }

    this.contextEngineID = contextEngineID;

    if (logger.isTraceEnabled()) {
      logger.trace("[end] setContextEngineID(byte[])");
    }
  }

  public final String toString() {
    StringBuffer   sb = new StringBuffer();

    // Each byte is appended as a signed decimal with no separator. For example, bytes {1, -2, 30}
    // give "1-230", followed by ", " and Object's class-and-hash text.
    for (int i = 0; i < this.contextEngineID.length; i++) {
      sb.append(this.contextEngineID[i]);
    }

    sb.append(", " + super.toString());
    return sb.toString();
  }
}
