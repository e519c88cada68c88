/*
 * Declares cancellation with or without an SNMPServiceException giving the reason; both forms
 * return a boolean.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.controller;

import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;

public interface Cancellable {

  public boolean cancel();

  public boolean cancel(SNMPServiceException cancelReason);
}
