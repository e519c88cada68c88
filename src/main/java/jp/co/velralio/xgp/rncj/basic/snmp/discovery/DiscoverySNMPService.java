/*
 * Turns a discovery request into work for an SNMPServiceSupport that is built once per instance
 * with the fixed service name and the chosen protocol. startDiscovery first checks the object ID.
 * It then passes the request and the listener to the support object and starts a cancel timer
 * under the same handle. Errors reach the listener as a DiscoveryEvent that carries the exception
 * and null result slots. finalizeDiscovery cancels by handle, so the handle is the key that ties
 * request, timer and cancel together.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.discovery;

import jp.co.velralio.xgp.rncj.basic.common.discovery.BasicDiscoveryService;
import jp.co.velralio.xgp.rncj.basic.snmp.common.SNMPServiceSupport;
import jp.co.velralio.xgp.rncj.common.ProtocolOption;
import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.common.RNCOption;
import jp.co.velralio.xgp.rncj.common.RNCUtility;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryEvent;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryListener;
import jp.co.velralio.xgp.rncj.common.discovery.DiscoveryTypeOption;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;

/**
 * Discoveryサービス. 本クラスのオペレーションは各DiscoveryTypeに対して適切な実行をする
 * 
 */
public class DiscoverySNMPService implements BasicDiscoveryService {

	/** SNMPサービス機能のサービス名 */
	private static final String SERVICE_NAME = "Discovery";

	/** SNMPサービス機能の実行主体となるクラス１ */
	private final SNMPServiceSupport serviceSupport;

	/** SNMPサービス機能の実行主体となるクラス２ */
	private final Object callerService;

	/** ロガー */
	private static RNCLogger logger = RNCLoggerFactory.getLogger(DiscoverySNMPService.class,
			"rncj_snmp_core");

	/**
	 * DiscoverySNMPServiceのコンストラクタ
	 * 
	 * @param option
	 *            プロトコルOPTION
	 * @param callerService
	 *            SNMPサービス機能の実行主体となるクラス２のインスタンス
	 * @param usageProtocol
	 *            使用するプロトコルのタイプ
	 * @throws SNMPServiceException
	 *             プロトコルOPTIONの生成に失敗、またはコールコンテキストに合ったプロトコルOPTIONを生成出来なかった場合
	 */
	public DiscoverySNMPService(ProtocolOption option, Object callerService, int usageProtocol)
			throws SNMPServiceException {
		if(logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] DiscoverySNMPService(ProtocolOption, Object, int): ")
				.append("<snmpOption>=").append(option)
				.append(", <callerService>=").append(callerService)
				.append(", <usageProtocol>=").append(usageProtocol)
				.toString());
		}
		
		// The support object is built before callerService is stored. If its constructor throws
		// SNMPServiceException, the exception propagates and no instance exists.
		serviceSupport = new SNMPServiceSupport(SERVICE_NAME, option, usageProtocol);
		this.callerService = callerService;
		if(logger.isInfoEnabled()) {
			logger.info("[end] DiscoverySNMPService(ProtocolOption, Object, int)");
		}
	}

	/**
	 * 機器の発見をする処理実装を実行する
	 * 
	 * @param discoveryTypeOption
	 *            discoveryTypeオプション
	 * @param objectID
	 *            発見させる機器のオブジェクトID
	 * @param propertyName
	 *            Discoveryプロパティ名
	 * @param discoveryOption
	 *            discoveryオプション
	 * @param handle
	 *            呼び出し結果結果通知のイベントハンドル
	 * @param listener
	 *            呼び出し結果通知のリスナー
	 */
	public void startDiscovery(DiscoveryTypeOption discoveryTypeOption, String objectID,
			String propertyName, RNCOption discoveryOption, Object handle, DiscoveryListener listener) {
		if(logger.isInfoEnabled()) {
			logger.info(new StringBuffer(
					"[start] startDiscovery(DiscoveryTypeOption, String, String, RNCOption, Object, DiscoveryListener): ")
				.append("<discoveryTypeOption>=").append(discoveryTypeOption)
				.append(", <objectID>=").append(objectID)
				.append(", <propertyName>=").append(propertyName)
				.append(", <discoveryOption>=").append(discoveryOption)
				.append(", <handle>=").append(handle)
				.append(", <listener>=").append(listener)
				.toString());
		}

		// objectID のフォーマットチェック
		if (!RNCUtility.validateFormat(objectID)) {

			// objectID のフォーマットが正しくない場合は SNMPServiceException をイベント送信する
			String message = new StringBuffer("Invalid objectID format: ").append(objectID).toString();
			logger.warn(message);
			SNMPServiceException errorResult = new SNMPServiceException(
					RNCCommonErrorCode.INVALID_OBJECT_ID_FORMAT, message);
			// The event carries the exception with both result slots null. It is sent on the
			// caller's thread before any request is made, so no cancel timer is started for this
			// handle.
			DiscoveryEvent event = new DiscoveryEvent(this, handle, serviceSupport.getUsageProtocol(),
					callerService, SERVICE_NAME, null, null, errorResult);
			// The listener is called directly, so a null listener throws NullPointerException
			// here.
			listener.discoveryFinished(event);
			logger.info(
					"[end] startDiscovery(DiscoveryTypeOption, String, String, RNCOption, Object, DiscoveryListener)");
			return;
		}
		
		// 機器の発見要求
		SNMPServiceException errorResult = serviceSupport.requestDiscovery(discoveryTypeOption, handle, listener,
				objectID, propertyName, callerService);

		// キャンセルタイマースレッドを開始
		serviceSupport.startCancelTimer(handle, discoveryTypeOption.getCancelTime());

		// 途中でエラーが発生した場合
		if (errorResult != null) {

			// キャンセル実行
			boolean result = serviceSupport.cancel(handle, errorResult);
			// The cancel timer has already been started for this handle, even though the request
			// failed. Only when cancel returns false is the error event built and sent from this
			// method; a true result sends nothing from here.
			if (!result) {
				// 異常発生時は結果イベントの送信を行う
				DiscoveryEvent event = new DiscoveryEvent(this, handle, serviceSupport.getUsageProtocol(),
						callerService, SERVICE_NAME, null, null, errorResult);
				listener.discoveryFinished(event);
			}
		}
		if(logger.isInfoEnabled()) {
			logger.info(
					"[end] startDiscovery(DiscoveryTypeOption, String, String, RNCOption, Object, DiscoveryListener)");
		}
	}

	/**
	 * 機器の発見終了処理を行う
	 * 
	 * @param handle
	 *            呼び出し結果通知のイベントハンドル
	 */
	public void finalizeDiscovery(Object handle) {
		if(logger.isInfoEnabled()) {
			logger.info(new StringBuffer("[start] finalizeDiscovery(Object): ")
				.append("<handle>=").append(handle)
				.toString());
		}
		// Cancels by handle alone. Any result of this call is ignored and no listener event is
		// sent from this method.
		serviceSupport.cancel(handle);
		if(logger.isInfoEnabled()) {
			logger.info("[end] finalizeDiscovery(Object)");
		}
	}

	/**
	 * サービス名を取得する
	 * 
	 * @return サービス名
	 */
	static String getServiceName() {
		// Static and package-private, so it works without an instance; the value is the same
		// constant passed to the support object and put into every event.
		if(logger.isTraceEnabled()) {
			logger.trace("[start]-[end] getServiceName() ret=" + SERVICE_NAME);
		}
		return SERVICE_NAME;
	}
}
