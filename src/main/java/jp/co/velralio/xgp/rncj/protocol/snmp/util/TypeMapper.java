/*
 * Converts SNMP4J Variable objects for callers in two ways: toNativeTypeValue unwraps the value
 * into a plain Java object, and getBERType names the matching SnmpType constant. Both walk the
 * same chain of exact-class tests over the same ten SNMP4J classes, so the two must be kept in
 * step when a type is added. Any other class is logged as unknown and gives null.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.util;

import java.math.BigInteger;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpType;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * Holds only static methods; the private constructor only logs a warning if it is ever run.
 */
public class TypeMapper {

	/** Logger */
	final static RNCLogger logger = RNCLoggerFactory.getLogger(TypeMapper.class , "rncj_snmp_core.protocol");

	private TypeMapper() {
		logger.warn("Do not call this.");
	}

	/**
	 * Maps the value of a Variable to a native Java value.<br>
	 * Unknown types are logged and mapped to null.
	 *
	 * @param variable SNMP variable
	 * @return java.lang.Object native value
	 */
	public static final Object toNativeTypeValue(Variable variable) {
		if (logger.isTraceEnabled()) {
			logger.trace("[start] toNativeTypeValue(Variable): <variable>=" + variable);
		}

		Object nativeTypeValue = null;

		// getClass() is compared with ==, so only the exact class matches and a subclass falls
		// through to the unknown branch. In SNMP4J, Counter32, Gauge32 and TimeTicks extend
		// UnsignedInteger32, and each still reaches its own branch. A null variable throws
		// NullPointerException here.
		if (variable.getClass() == OctetString.class) {
			OctetString o = (OctetString) variable;
			// OctetString gives its byte[] contents and, in the next branch, OID gives its int[]
			// sub-identifiers.
			nativeTypeValue = o.getValue();
		} else if (variable.getClass() == OID.class) {
			OID o = (OID) variable;
			nativeTypeValue = o.getValue();
		} else if (variable.getClass() == Integer32.class) {
			Integer32 o = (Integer32) variable;
			nativeTypeValue = new Integer(o.getValue());
		} else if (variable.getClass() == UnsignedInteger32.class) {
			UnsignedInteger32 o = (UnsignedInteger32) variable;
			// Unsigned 32-bit values run up to 4294967295, beyond the int range, so they are boxed
			// as Long.
			nativeTypeValue = new Long(o.getValue());
		} else if (variable.getClass() == Counter32.class) {
			Counter32 o = (Counter32) variable;
			long value = o.getValue();
			nativeTypeValue = new Long(value);
		} else if (variable.getClass() == Counter64.class) {
			Counter64 o = (Counter64) variable;
			// Counter64 is turned into a BigInteger by parsing its decimal text, not by boxing a
			// long.
			nativeTypeValue = new java.math.BigInteger(o.toString());
		} else if (variable.getClass() == org.snmp4j.smi.Gauge32.class) {
			Gauge32 o = (Gauge32) variable;
			nativeTypeValue = new Long(o.getValue());
		} else if (variable.getClass() == org.snmp4j.smi.TimeTicks.class) {
			TimeTicks o = (TimeTicks) variable;
			nativeTypeValue = new Long(o.getValue());
		} else if (variable.getClass() == org.snmp4j.smi.Null.class) {
			// An SNMP Null also maps to null, so from this return value alone a caller cannot tell
			// it from an unknown type. getBERType does tell them apart by returning SnmpType.NULL.
			nativeTypeValue = null;
		} else if (variable.getClass() == org.snmp4j.smi.IpAddress.class) {
			IpAddress o = (IpAddress) variable;
			// returns a java.net.InetAddress
			nativeTypeValue = o.getInetAddress();
		} else {
			logger.warn("Unknown type");

		}

		if (logger.isTraceEnabled()) {
			logger.trace("[end] toNativeTypeValue(Variable): ret=" + nativeTypeValue);
		}
		return nativeTypeValue;
	}

	/**
	 * Maps the class of a Variable to its BER type.<br>
	 * Unknown types are logged and mapped to null.
	 *
	 * @param variable SNMP variable
	 * @return jp.co.velralio.xgp.rncj.protocol.snmp.constants.SnmpType BER type
	 */
	public static final SnmpType getBERType(Variable variable) {
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getBERType(Variable): <variable>=" + variable);
        }
        
		SnmpType berType = null;

		// Each branch here matches one branch of toNativeTypeValue above, class for class.
		if (variable.getClass() == OctetString.class) {
			berType = SnmpType.OCTETSTRING;
		} else if (variable.getClass() == OID.class) {
			berType = SnmpType.OID;
		} else if (variable.getClass() == Integer32.class) {
			berType = SnmpType.INTEGER32;
		} else if (variable.getClass() == UnsignedInteger32.class) {
			berType = SnmpType.UNSIGNED32;
		} else if (variable.getClass() == Counter32.class) {
			berType = SnmpType.COUNTER32;
		} else if (variable.getClass() == Counter64.class) {
			berType = SnmpType.COUNTER64;
		} else if (variable.getClass() == org.snmp4j.smi.Gauge32.class) {
			berType = SnmpType.GAUGE32;
		} else if (variable.getClass() == org.snmp4j.smi.TimeTicks.class) {
			berType = SnmpType.TIMETICKS;
		} else if (variable.getClass() == org.snmp4j.smi.Null.class) {
			berType = SnmpType.NULL;
		} else if (variable.getClass() == org.snmp4j.smi.IpAddress.class) {
            berType = SnmpType.IPADDRESS;
		} else {
			// Unknown classes give a null SnmpType, not SnmpType.NULL.
			logger.warn("Unknown type");

		}

        if (logger.isTraceEnabled()) {
            logger.trace("[end] getBERType(Variable): ret=" + berType);
        }

		return berType;
	}

}
