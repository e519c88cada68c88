package jp.co.velralio.xgp.rncj.protocol.snmp.response;

import java.net.InetAddress;

/**
 * An interface definition to which an object should refer when it wants to listen authentication failure error report.
 */
public interface AuthFailureReportListener {

    /**
     * Receives authentication failure error report.
     * 
     * @param address the address of authentication failure error report sent device
     * @param communityName the communityName that the device uses
     */
    public void onReport(InetAddress address , String communityName );
}
