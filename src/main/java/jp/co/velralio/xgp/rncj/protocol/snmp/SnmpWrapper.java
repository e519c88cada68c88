package jp.co.velralio.xgp.rncj.protocol.snmp;

import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponse;
import jp.co.velralio.xgp.rncj.protocol.snmp.response.MIBResponseListener;

/**
 * SNMP wrapper interface.
 */
public interface SnmpWrapper {

    /**
     * SNMP GET command.
     *
     * @param option SNMP protocol option
     * @param oid Object ID to obtain
     * @return SNMP response
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    MIBResponse get(SnmpProtocolOption option, String oid) throws SnmpWrapperException;

    /**
     * SNMP GET command.
     *
     * @param option SNMP protocol option
     * @param oidArray Object ID array to obtain
     * @return SNMP response
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    MIBResponse get(SnmpProtocolOption option, String[] oidArray) throws SnmpWrapperException;

    /**
     * Execute SNMP getnext command synchronously.
     *
     * @param option SnmpProtocolOption
     * @param oid Object ID
     * @return SNMP response
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    MIBResponse getNext(SnmpProtocolOption option, String oid) throws SnmpWrapperException;

    /**
     * Execute SNMP-getnext command synchronously.
     *
     * @param option SnmpProtocolOption
     * @param oids Object ID array
     * @return SNMP response
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    MIBResponse getNext(SnmpProtocolOption option, String[] oids) throws SnmpWrapperException;

    /**
     * Execute SNMP getnext command asynchronously.
     *
     * @param option protocol option
     * @param oid Object ID to obtain.
     * @param userObject Object given from user
     * @param listener MIBResponseListener
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    void getNext(SnmpProtocolOption option, String oid, Object userObject, MIBResponseListener listener)
                                                                   throws SnmpWrapperException;

    /**
     * Execute SNMP getnext command asynchronously.
     *
     * @param option protocol option
     * @param oids Object ID array to obtain.
     * @param userObject Object given from user
     * @param listener MIBResponseListener
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    void getNext(SnmpProtocolOption option, String[] oids, Object userObject, MIBResponseListener listener)
                                                                   throws SnmpWrapperException;

    /**
     * SNMP get-bulk command.
     *
     * @param option SNMP protocol option
     * @param oid Object ID to obtain
     * @return SNMP response
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    MIBResponse getBulk(SnmpProtocolOption option, String oid) throws SnmpWrapperException;

    /**
     * SNMP get-bulk command.
     *
     * @param option SNMP protocol option
     * @param oidArray Object ID array to obtain
     * @return SNMP response
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    MIBResponse getBulk(SnmpProtocolOption option, String[] oidArray) throws SnmpWrapperException;

    /**
     * SNMP-set command.
     *
     * @param option SnmpProtocolOption
     * @param parameter Parameter to set
     * @return SNMP response
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    MIBResponse set(SnmpProtocolOption option, SnmpSetParameter parameter) throws SnmpWrapperException;

    /**
     * cancel asynchronous access (getnext).
     *
     * @param listener SNMP response listener
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    void cancel(MIBResponseListener listener) throws SnmpWrapperException;

    /**
     * close SNMP wrapper.<br>
     * @throws SnmpWrapperException SNMPコマンド送信処理で異常が発生した場合
     */
    void close() throws SnmpWrapperException;

    /**
     * Get Engine ID of remote host.
     *
     * @param option SNMP protocol option
     * @return Engine ID.
     */
    byte[] getEngineID(SnmpProtocolOption option);

    /**
     * Add v3 user.
     *
     * @param option SnmpProtocolOption
     * @param engineIDbyte engine ID
     */
    void addV3User(SnmpProtocolOption option, byte[] engineIDbyte);

    /**
     * Remove V3 user.
     *
     * @param option SnmpProtocolOption
     * @param engineIDByte engine ID
     */
    void removeV3User(SnmpProtocolOption option, byte[] engineIDByte);
}
