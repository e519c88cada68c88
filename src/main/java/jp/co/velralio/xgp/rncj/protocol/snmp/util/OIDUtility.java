package jp.co.velralio.xgp.rncj.protocol.snmp.util;

import java.util.StringTokenizer;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

public final class OIDUtility {

  protected final static RNCLogger logger = RNCLoggerFactory
                                         .getLogger(OIDUtility.class
                                                        , "rncj_snmp_core.protocol");

  /**
   * Only static methods; instances are not meant to be made.
   */
  private OIDUtility() {
    logger.warn("DO NOT CALL THIS.");
  }

  /**
   * Checks whether the given OID is valid.<br>
   * A null oid is treated as valid.<br>
   *
   * @param oid OID string
   * @return boolean true: valid OID, false: invalid OID
   */
  public static boolean isValidOID(String oid) {

    if (logger.isTraceEnabled()) {
      logger.trace("[start] isValidOID(String): <oid>=" + oid);
    }
    if (oid == null) {
      String msg = "The given oid is null.";
      logger.info(msg);

      if (logger.isTraceEnabled()) {
        logger.trace("[end] isValidOID(String): ret=true");
      }
      return true;
    }
    boolean rtn = true;
    // An empty string, a trailing dot and ".." are rejected up front because StringTokenizer skips
    // empty parts, so "1.3.6.1." or "1.3..6.1" would otherwise pass.
    if (oid.equals("") || oid.endsWith(".")) {
      rtn = false;
    } else if ((oid.equals("1.3.6.1") || oid.startsWith("1.3.6.1.")) && (oid.indexOf("..") == -1)) {
      // every sub-identifier must be a non-negative integer
      StringTokenizer strTokenizer = new StringTokenizer(oid, ".");
      String anOID = null;
      while (strTokenizer.hasMoreTokens()) {
        anOID = strTokenizer.nextToken();
        try {
          // A part above 2147483647 or one that is not numeric throws here and makes the OID
          // invalid. "-1" parses and is rejected below.
          int eachOID = Integer.parseInt(anOID);
          if (eachOID >= 0) {
            continue;
          } else {
            rtn = false;
            break;
          }
        } catch (NumberFormatException nfe) {
          rtn = false;
          break;
        }
      }
    } else {
      // OIDs outside 1.3.6.1 are invalid
      rtn = false;
    }

    if (logger.isTraceEnabled()) {
      logger.trace("[end] isValidOID(String): ret=" + rtn);
    }
    return rtn;
  }

  /**
   * Checks whether all the given OIDs are valid.<br>
   * A null array is treated as valid; a null element is invalid.<br>
   *
   * @see #isValidOID(java.lang.String)
   * @param oids OID strings
   * @return boolean true if every OID is valid
   */
  public static boolean isValidOID(String[] oids) {

    if (logger.isTraceEnabled()) {
      logger.trace("[start] isValidOID(String[]): <oids>=" + oids);
    }

    if (oids == null) {
      String msg = "The given oids is null.";
      logger.info(msg);

      if (logger.isTraceEnabled()) {
        logger.trace("[end] isValidOID(String[]): ret=true");
      }
      return true;
    }

    boolean isValid = true;
    for (int i = 0; i < oids.length; i++) {
      // isValidOID(null) returns true, so a null element has to be marked invalid here. An empty
      // array returns true.
      isValid = isValidOID(oids[i]);
      if (oids[i] == null) {
        isValid = false;
      }

      if (isValid == false) {
        break;
      }
    }

    if (logger.isTraceEnabled()) {
      logger.trace("[end] isValidOID(String[]): ret=" + isValid);
    }

    return isValid;
  }

}
