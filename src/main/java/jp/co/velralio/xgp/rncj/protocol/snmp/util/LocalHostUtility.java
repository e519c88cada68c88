/*
 * Caches the local host address in static fields and looks it up again through InetAddress when
 * the cached value is missing or too old. UnknownHostException from that lookup reaches the
 * caller, and the old cached value is then kept.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

public class LocalHostUtility {

  private static InetAddress localHost = null;

  private static long lastUpdatedTime = 0;

  private LocalHostUtility() {
  }

  private static RNCLogger logger =
      RNCLoggerFactory.getLogger(LocalHostUtility.class
                                     , "rncj_snmp_core.protocol");

  public static InetAddress getLocalHost() throws UnknownHostException {

    // the cached address is refreshed after 10 seconds
    boolean isTimedUp = (System.currentTimeMillis() - lastUpdatedTime) > 10000;

    // lastUpdatedTime starts at 0, so the first call always looks the address up. After an update
    // at t=1000 ms, a call at 11000 sees a gap of exactly 10000, which is not greater than 10000,
    // so the cache is reused; a call at 11001 refreshes it.
    if ((localHost == null) || (isTimedUp == true)) {
      localHost = InetAddress.getLocalHost();
      lastUpdatedTime = System.currentTimeMillis();
    }

    return localHost;
  }
}
