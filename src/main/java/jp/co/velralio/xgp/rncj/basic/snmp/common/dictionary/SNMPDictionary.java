/*
 * Resolves an object ID to its parsed ObjectInfo definition. The ID is split into a service name
 * and an object name, which give a relative config path basic/snmp/<service>/<object>.xml; that
 * file is opened through RNCConfigurator and parsed by this instance's DefaultSNMPParser. Parsed
 * results go into a static map shared by every instance, keyed by the full object ID and guarded
 * by synchronizing on that map. Failures from format checks, file access and parsing all reach the
 * caller as SNMPServiceException with a matching error code. splitByComma is a package helper for
 * splitting delimited lists.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.common.RNCConfigurator;
import jp.co.velralio.xgp.rncj.common.RNCUtility;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;

import org.xmlpull.v1.XmlPullParserException;

public class SNMPDictionary {
	static final boolean NOT_ENCRYPTED_DATA_ALLOWED = false;

	/**
	 * Created once per instance in the constructor and used only while the shared map's lock is
	 * held.
	 */
	private DefaultSNMPParser parser = null;

	private static RNCLogger logger = RNCLoggerFactory.getLogger( SNMPDictionary.class, "rncj_snmp_core.dictionary" );
	/**
	 * Static, so a definition parsed by one dictionary instance serves all of them; nothing in
	 * this class removes entries.
	 */
	private static Map hmObjectInfo = new HashMap();
	
	public SNMPDictionary() throws SNMPServiceException {
		if( logger.isTraceEnabled() ) logger.trace( "[start] SNMPDictionary()" );
		try {
			parser = new DefaultSNMPParser();
		} catch( XmlPullParserException xppe ) {
			String message = "Failed to create XML parser.";
			logger.error( message, xppe );
				if(logger.isTraceEnabled()) logger.trace( "[end] SNMPDictionary()" );
			throw new SNMPServiceException(
				RNCCommonErrorCode.XML_PARSER_INITIALIZATION_ERROR, message, xppe );
		}
		if( logger.isTraceEnabled() ) logger.trace( "[end] SNMPDictionary()" );
	}

	public ObjectInfo getObjectInfo( String objectID ) throws SNMPServiceException {
		if( logger.isTraceEnabled() ) logger.trace( "[start] getObjectInfo(String): "+"<objectID>="+objectID );

		// A null result means the ID was rejected; otherwise element 0 is the service name and
		// element 1 the object name.
		String[] serviceAndObject = RNCUtility.splitServiceAndObject( objectID );
		if( serviceAndObject == null ) {
			String message = "Invalid 'objectID' format: " + objectID;
			logger.warn( message );
			if( logger.isTraceEnabled() ) logger.trace( "[end] getObjectInfo(String)" );
			throw new SNMPServiceException(
				RNCCommonErrorCode.INVALID_OBJECT_ID_FORMAT, message );
		}
		String serviceName = serviceAndObject[0];
		String objectName = serviceAndObject[1];
		// For a split of "svc" and "obj" this gives basic/snmp/svc/obj.xml with the platform's
		// separator.
		String fileCanonicalPath = "basic" + File.separator + "snmp" + File.separator +
			serviceName + File.separator + objectName + ".xml";

		try {
			// The lock covers the file read and parse too, so two first requests for one ID load
			// it only once, but lookups of any other ID wait meanwhile.
			synchronized( hmObjectInfo ) {
				ObjectInfo ret = null;
				if( hmObjectInfo.containsKey( objectID ) ) {
					ret = ( ObjectInfo )hmObjectInfo.get( objectID );
				}
				else {
					InputStream fileStream = 
						RNCConfigurator.getConfigFileAsInputStream( fileCanonicalPath );
					ret = parser.getObjectInfoFromInputStream( fileStream );
					// Put runs only after a successful parse, so a failed load is not cached and
					// will be retried on the next call.
					hmObjectInfo.put( objectID, ret );
				}
				if( logger.isTraceEnabled() )
					logger.trace( "[end] getObjectInfo(String)" + ret );
				return ret;
			}
		} catch( SNMPServiceException sse ) {
			if( logger.isTraceEnabled() ) logger.trace( "[end] getObjectInfo(String)" );
			throw sse;
		} catch( IOException ioe ) {
			String message = "SNMP service doesn't support this object: " + objectID;
			logger.info( message, ioe );
			if( logger.isTraceEnabled() ) logger.trace( "[end] getObjectInfo(String)" );
			throw new SNMPServiceException( RNCCommonErrorCode.UNSUPPORTED_OBJECT_ID, message, ioe );
		} catch( XmlPullParserException xppe ) {
			String message = "XML parse failed.";
			logger.info( message, xppe );
			if( logger.isTraceEnabled() ) logger.trace( "[end] getObjectInfo(String)" );
			throw new SNMPServiceException( RNCCommonErrorCode.XML_PARSE_FAILED, message, xppe );
		}
	}

	static final String[] splitByComma( String str ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] splitByComma(String): "+"<str>="+str );
		// Space, comma and tab all act as delimiters and runs of them give no empty tokens: "a,
		// b\tc" yields {"a","b","c"}, and "" or ",," yields an empty array.
		StringTokenizer tokenizer = new StringTokenizer( str, " ,\t" );
		String[] ret = new String[ tokenizer.countTokens() ];
		for( int i=0; i<ret.length; i++ ) ret[i] = tokenizer.nextToken();
		// Concatenating the array prints its identity string, not its elements.
		if( logger.isTraceEnabled() ) logger.trace( "[end] splitByComma(String): ret="+ret );
		return ret;
	}
}
