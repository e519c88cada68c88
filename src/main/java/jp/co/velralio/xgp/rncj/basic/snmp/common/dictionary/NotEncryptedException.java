/*
 * A checked exception that callers must catch or declare, reporting that part of the XML
 * configuration is not encrypted. The no-argument constructor supplies a fixed default message and
 * the other passes on the caller's message. Apart from that, both constructors only write a trace
 * entry.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * <blockquote>
 * SNMP辞書の一部分の暗号化が行われていないことを示す例外クラス．
 * </blockquote>
 * <p>
 * <code>NotEncryptedException</code>は，NIC種別辞書を解析中に暗号化されていない要素を検知した時，その検知を伝えるのに使う．
 * </p>
 * <p>
 * <code>NotEncryptedException</code>は<code>checked exception</code>扱いとする．
 * </p>
 */
public class NotEncryptedException extends Exception {

	/**
	 * <blockquote>引数無しのコンストラクタが使われた場合のデフォルトのメッセージ．</blockquote>
	 */
	private static final String DEFAULT_MESSAGE = "Part of XML configuration file is not encrypted.";

	/**
	 * Set in the static block, which runs before any constructor, so the trace calls in both
	 * constructors find it assigned.
	 */
	private static RNCLogger logger;

	/**
	 * <blockquote><code>NotEncryptedException</code>オブジェクトを生成する．</blockquote>
	 */
	public NotEncryptedException() {
		super(DEFAULT_MESSAGE);

		if (logger.isTraceEnabled()) logger.trace("[start]-[end] " + "NotEncryptedException()");
	}

	/**
	 * <blockquote><code>NotEncryptedException</code>オブジェクトを生成する．引数で指定されたメッセージを設定する．</blockquote>
	 * 
	 * @param message
	 *            例外のメッセージ．
	 */
	public NotEncryptedException(String message) {
		super(message);

		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start]-[end] ").append("NotEncryptedException(String): <message>=").append(message).toString());
	}

	static {
		logger = RNCLoggerFactory.getLogger(NotEncryptedException.class, "rncj_snmp_core.dictionary");
	}
}
