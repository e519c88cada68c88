/*
 * Holds SNMPv3 request settings on top of the timeout and retry count kept by SNMPOption: context
 * and security names, security level, authentication and privacy protocols with their passwords,
 * and a max-repetitions count. Setters guard each value, then toSnmpProtocolOption turns the whole
 * set into a SnmpProtocolOption for one target address. It starts from the base fields built by
 * the SNMPOption helper and copies every v3 field over them. clone copies the same set into a new
 * instance. Trace and toString output show names and passwords only as ****.
 */
package jp.co.velralio.xgp.rncj.common.snmp;

import java.net.InetAddress;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.SnmpProtocolOption;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpAuthProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpPrivProtocol;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpSecurityLevel;

/**
 * Cloneable is declared, but clone builds a new object through the constructor rather than calling
 * super.clone, so any field added here must also be copied by hand in clone.
 */
public class SNMPv3Option extends SNMPOption implements Cloneable {

	/**
	 * One static logger is shared by all instances, under the "rncj_snmp_core" category.
	 */
	private static RNCLogger logger = RNCLoggerFactory.getLogger(
			SNMPv3Option.class, "rncj_snmp_core");

	/**
	 * Passed with DEFAULT_RETRY_COUNT to the superclass constructor; setTimeout and setRetryCount
	 * can change both later.
	 */
	private static final long DEFAULT_TIMEOUT = 3000;

	private static final int DEFAULT_RETRY_COUNT = 0;

	private static final String DEFAULT_CONTEXT_NAME = "GWNCS";
	/**
	 * Starts at the default and can never become null, because setContextName rejects null.
	 */
	private String contextName = DEFAULT_CONTEXT_NAME;

	private static final String DEFAULT_SECURITY_NAME = "initial";
	private String securityName = DEFAULT_SECURITY_NAME;

	private static final SnmpSecurityLevel DEFAULT_SECURITY_LEVEL = SnmpSecurityLevel.NOAUTH_NOPRIV;
	private SnmpSecurityLevel securityLevel = DEFAULT_SECURITY_LEVEL;

	private static final SnmpAuthProtocol DEFAULT_SECURITY_AUTH_PROTOCOL = SnmpAuthProtocol.MD5;
	private SnmpAuthProtocol authProtocol = DEFAULT_SECURITY_AUTH_PROTOCOL;
	/**
	 * Null until setAuthPassword is called; the setter rejects null, so once set this can't be
	 * cleared. If it is never set, toSnmpProtocolOption passes null on.
	 */
	private String authPassword = null;

	private static final SnmpPrivProtocol DEFAULT_SECURITY_PRIV_PROTOCOL = SnmpPrivProtocol.DES;
	private SnmpPrivProtocol privProtocol = DEFAULT_SECURITY_PRIV_PROTOCOL;
	/**
	 * Same rule as authPassword: null until set, and never null again after that.
	 */
	private String privPassword = null;

	private static final int DEFAULT_MAXREPETITION = 10;
	/**
	 * Kept at 1 or more by setMaxRepetitions; the default of 10 also meets that bound.
	 */
	private int maxRepetitions = DEFAULT_MAXREPETITION;

	/**
	 * Only the timeout and retry defaults go to the superclass; every v3 field starts from its own
	 * initializer.
	 */
	public SNMPv3Option() {
		super(DEFAULT_TIMEOUT, DEFAULT_RETRY_COUNT);
	}

	/**
	 * Builds the protocol option for one target. The static SNMPOption helper fills the base part
	 * from this object, and the v3 setters run afterwards, so these values win over anything the
	 * helper set for the same fields.
	 */
	public SnmpProtocolOption toSnmpProtocolOption(InetAddress targetAddress) {
		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer(
					"[start] toSnmpProtocolOption(InetAddress): ").append(
					"<targetAddress>=").append(targetAddress).toString());

		// Passing this lets the helper read the inherited timeout and retry count.
		SnmpProtocolOption snmpProtocolOption = SNMPOption.toSnmpProtocolOption(this,
				targetAddress);
		snmpProtocolOption.setContextName(contextName);
		snmpProtocolOption.setSecurityName(securityName);
		snmpProtocolOption.setSecurityLevel(securityLevel);
		snmpProtocolOption.setAuthProtocol(authProtocol);
		snmpProtocolOption.setAuthPassword(authPassword);
		snmpProtocolOption.setPrivProtocol(privProtocol);
		snmpProtocolOption.setPrivPassword(privPassword);
		snmpProtocolOption.setMaxRepetitions(maxRepetitions);

		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer(
					"[end] toSnmpProtocolOption(InetAddress): ")
					.append("ret=").append(snmpProtocolOption).toString());
		return snmpProtocolOption;
	}

	/**
	 * Copies field by field into a fresh instance. Strings and enum constants are shared by
	 * reference, and on the superclass side only the timeout and retry count are copied, through
	 * its accessors.
	 */
	public Object clone() {
		if (logger.isTraceEnabled())
			logger.trace("[start] clone()");

		SNMPv3Option ret = new SNMPv3Option();
		ret.authPassword = this.authPassword;
		ret.authProtocol = this.authProtocol;
		ret.contextName = this.contextName;
		ret.maxRepetitions = this.maxRepetitions;
		ret.privPassword = this.privPassword;
		ret.privProtocol = this.privProtocol;
		ret.securityLevel = this.securityLevel;
		ret.securityName = this.securityName;
		// The superclass values are set after the constructor has applied its defaults, so the
		// copied timeout and retry count replace those defaults.
		ret.setTimeout(this.getTimeout());
		ret.setRetryCount(this.getRetryCount());

		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer("[end] clone(): ").append("ret=")
					.append(ret).toString());
		return ret;
	}

	/**
	 * The trace line masks the return value as ****, just as the setters mask their arguments.
	 */
	public String getAuthPassword() {
		if (logger.isTraceEnabled())
			logger.trace("[start]-[end] getAuthPassword() ret=****");

		return authPassword;
	}

	/**
	 * Each guarded setter follows this pattern. On null it logs a warning, writes the end trace,
	 * and throws NullPointerException before assigning, so the stored value stays as it was.
	 */
	public void setAuthPassword(String authPassword) {
		if (logger.isTraceEnabled())
			logger.trace("[start] setAuthPassword(String): <authPassword>=****");

		if (null == authPassword) {
			String message = "The input value 'authPassword' is null.";
			logger.warn(message);
			if (logger.isTraceEnabled())
				logger.trace("[end] setAuthPassword(String)");
			throw new NullPointerException(message);
		}
		this.authPassword = authPassword;

		if (logger.isTraceEnabled())
			logger.trace("[end] setAuthPassword(String)");
	}

	/**
	 * The context name is masked in logs just like the passwords, and toString masks it too.
	 */
	public String getContextName() {
		if (logger.isTraceEnabled())
			logger.trace("[start]-[end] getContextName() ret=****");

		return contextName;
	}

	public void setContextName(String contextName) {
		if (logger.isTraceEnabled())
			logger.trace("[start] setContextName(String): <contextName>=****");

		if (null == contextName) {
			String message = "The input value 'contextName' is null.";
			logger.warn(message);
			if (logger.isTraceEnabled())
				logger.trace("[end] setContextName(String)");
			throw new NullPointerException(message);
		}
		this.contextName = contextName;

		if (logger.isTraceEnabled())
			logger.trace("[end] setContextName(String)");
	}

	public String getPrivPassword() {
		if (logger.isTraceEnabled())
			logger.trace("[start]-[end] getPrivPassword() ret=****");

		return privPassword;
	}

	public void setPrivPassword(String privPassword) {
		if (logger.isTraceEnabled())
			logger.trace("[start] setPrivPassword(String): <privPassword>=****");

		if (null == privPassword) {
			String message = "The input value 'privPassword' is null.";
			logger.warn(message);
			if (logger.isTraceEnabled())
				logger.trace("[end] setPrivPassword(String)");
			throw new NullPointerException(message);
		}
		this.privPassword = privPassword;

		if (logger.isTraceEnabled())
			logger.trace("[end] setPrivPassword(String)");
	}

	public SnmpAuthProtocol getAuthProtocol() {
		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer(
					"[start]-[end] getAuthProtocol() ").append("ret=")
					.append(authProtocol).toString());

		return authProtocol;
	}

	/**
	 * Protocol enums are logged in plain text, unlike the names and passwords.
	 */
	public void setAuthProtocol(SnmpAuthProtocol authProtocol) {
		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer(
					"[start] setAuthProtocol(SnmpAuthProtocol): ").append(
					"<authProtocol>=").append(authProtocol).toString());

		if (null == authProtocol) {
			String message = "The input value 'authProtocol' is null.";
			logger.warn(message);
			if (logger.isTraceEnabled())
				logger.trace("[end] setAuthProtocol(String)");
			throw new NullPointerException(message);
		}
		this.authProtocol = authProtocol;

		if (logger.isTraceEnabled())
			logger.trace("[end] setAuthProtocol(SnmpAuthProtocol)");
	}

	public SnmpSecurityLevel getSecurityLevel() {
		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer(
					"[start]-[end] getSecurityLevel() ").append("ret=")
					.append(securityLevel).toString());

		return securityLevel;
	}

	/**
	 * The security level is stored as given. Neither this setter nor toSnmpProtocolOption checks
	 * it against the passwords, so a level that needs a password can be set while authPassword or
	 * privPassword is still null.
	 */
	public void setSecurityLevel(SnmpSecurityLevel securityLevel) {
		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer(
					"[start] setSecurityLevel(SnmpSecurityLevel): ").append(
					"<securityLevel>=").append(securityLevel).toString());

		if (null == securityLevel) {
			String message = "The input value 'securityLevel' is null.";
			logger.warn(message);
			if (logger.isTraceEnabled())
				logger.trace("[end] setSecurityLevel(SnmpSecurityLevel)");
			throw new NullPointerException(message);
		}
		this.securityLevel = securityLevel;

		if (logger.isTraceEnabled())
			logger.trace("[end] setSecurityLevel(SnmpSecurityLevel)");
	}

	public String getSecurityName() {
		if (logger.isTraceEnabled())
			logger.trace("[start]-[end] getSecurityName() ret=****");

		return securityName;
	}

	/**
	 * Rejects null but accepts an empty string, since only the null check applies.
	 */
	public void setSecurityName(String securityName) {
		if (logger.isTraceEnabled())
			logger.trace("[start] setSecurityName(String): <securityName>=****");

		if (null == securityName) {
			String message = "The input value 'securityName' is null.";
			logger.warn(message);
			if (logger.isTraceEnabled())
				logger.trace("[end] setSecurityName(String)");
			throw new NullPointerException(message);
		}
		this.securityName = securityName;

		if (logger.isTraceEnabled())
			logger.trace("[end] setSecurityName(String)");
	}

	public SnmpPrivProtocol getPrivProtocol() {
		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer("[start]-[end] getPrivProtocol() ")
					.append("ret=").append(privProtocol).toString());

		return privProtocol;
	}

	public void setPrivProtocol(SnmpPrivProtocol privProtocol) {
		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer(
					"[start] setPrivProtocol(SnmpPrivProtocol): ").append(
					"<privProtocol>=").append(privProtocol).toString());

		if (null == privProtocol) {
			String message = "The input value 'privProtocol' is null.";
			logger.warn(message);
			if (logger.isTraceEnabled())
				logger.trace("[end] setPrivProtocol(SnmpPrivProtocol)");
			throw new NullPointerException(message);
		}
		this.privProtocol = privProtocol;

		if (logger.isTraceEnabled())
			logger.trace("[end] setPrivProtocol(SnmpPrivProtocol)");
	}

	public int getMaxRepetitions() {
		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer(
					"[start]-[end] getMaxRepetitions() ").append("ret=")
					.append(maxRepetitions).toString());

		return maxRepetitions;
	}

	/**
	 * Unlike the other setters it checks a range, not null. For example, 0 or -5 throws
	 * IllegalArgumentException and leaves the old value, while 1 is the smallest value that is
	 * accepted.
	 */
	public void setMaxRepetitions(int maxRepetitions) {
		if (logger.isTraceEnabled())
			logger.trace(new StringBuffer(
					"[start] setMaxRepetitions(int): ").append(
					"<maxRepetitions>=").append(maxRepetitions).toString());

		if (maxRepetitions < 1) {
			String message = "The maxRepetitions must be more or equal than 1.";
			logger.warn(message);
			if (logger.isTraceEnabled())
				logger.trace("[end] setMaxRepetitions(int)");
			throw new IllegalArgumentException(message);
		}
		this.maxRepetitions = maxRepetitions;

		if (logger.isTraceEnabled())
			logger.trace("[end] setMaxRepetitions(int)");
	}

	/**
	 * Lists the protocols, security level and maxRepetitions in plain text and masks securityName,
	 * both passwords and contextName. It then appends the superclass text, so the output begins
	 * "[SNMPv3Option] , securityName: ****" and ends with the SNMPOption fields.
	 */
	public String toString() {
		// 200 is only the starting capacity; the buffer grows if the superclass text makes the
		// result longer.
		StringBuffer sb = new StringBuffer(200);
		sb.append("[SNMPv3Option] ");
		sb.append(", securityName: ****");
		sb.append(new StringBuffer(", authProtocol: ").append(authProtocol)
				.toString());
		sb.append(", authPassword: ****");
		sb.append(new StringBuffer(", privProtocol: ").append(privProtocol)
				.toString());
		sb.append(", privPassword: ****");
		sb.append(new StringBuffer(", securityLevel: ").append(securityLevel)
				.toString());
		sb.append(new StringBuffer(", maxRepetitions: ").append(maxRepetitions)
				.toString());
		sb.append(", contextName: ****");
		sb.append(", ");
		sb.append(super.toString());

		return sb.toString();
	}
}
