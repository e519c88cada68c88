/*
 * Holds one vendor entry: a name, a non-negative priority and an ordered list of NicTypeInfo
 * entries. Instances are built inside the package through the constructors, setters and
 * addNicType, and read elsewhere through the public getters. The name may hold several names
 * separated by commas, spaces or tabs, which getNameAsArray splits through
 * SNMPDictionary.splitByComma. Null names, negative priorities and null NIC types are refused with
 * a warning, leaving the current state unchanged.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

public class VenderInfo {
	private String name = "";
	private int priority = 0;
	/**
	 * Kept in insertion order; the position in this list is the index getNicType takes.
	 */
	private List nicTypes = new ArrayList();

	private static RNCLogger logger = RNCLoggerFactory.getLogger( VenderInfo.class, "rncj_snmp_core.dictionary" );
	
	VenderInfo() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] VenderInfo()" );
	}
	
	/**
	 * Goes through setName, so a null name is refused and the field stays "".
	 */
	VenderInfo( String name ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] VenderInfo(String): "+"<name>="+name );
		setName( name );
		if( logger.isTraceEnabled() ) logger.trace( "[end] VenderInfo(String)" );
	}

	public String getName() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] getName(): ret=" + name );
		return name;
	}
	public String[] getNameAsArray() {
		if( logger.isTraceEnabled() ) logger.trace( "[start] getNameAsArray()" );
		// A name of "A, B" gives {"A","B"}; an empty name gives a zero-length array.
		String[] ret = SNMPDictionary.splitByComma( name );
		if( logger.isTraceEnabled() ) logger.trace( "[end] getNameAsArray(): ret=" + ret );
		return ret;
	}
	void setName( String name ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setName(String): "+"<name>="+name );
		if( name != null ) this.name = name;
		else logger.warn( "Null value at 'name' of VenderInfo." );
		if( logger.isTraceEnabled() ) logger.trace( "[end] setName(String)" );
	}

	public int getPriority() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] getPriority(): ret=" + priority );
		return priority;
	}
	void setPriority( int priority ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setPriority(int): "+"<priority>="+priority );
		if( 0 <= priority ) this.priority = priority;
		else logger.warn( "Negative value at 'priority' of VenderInfo." );
		if( logger.isTraceEnabled() ) logger.trace( "[end] setPriority(int)" );
	}

	public NicTypeInfo getNicType( int index ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] getNicType(int): "+"<index>="+index );
		// The index must be from 0 to getNicTypeSize()-1, otherwise the list's get throws
		// IndexOutOfBoundsException.
		NicTypeInfo ret = ( NicTypeInfo )nicTypes.get( index );
		if( logger.isTraceEnabled() ) logger.trace( "[end] getNicType(int)" );
		return ret;
	}

	public int getNicTypeSize() {
		if( logger.isTraceEnabled() ) logger.trace( "[start] getNicTypeSize()" );
		int ret = nicTypes.size();
		if( logger.isTraceEnabled() ) logger.trace( "[end] getNicTypeSize(): " + ret );
		return ret;
	}

	void addNicType( NicTypeInfo nicType ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] addNicType(NicTypeInfo): "+"<nicType>="+nicType );
		// Nulls never enter the list, so getNicType never returns null.
		if( nicType != null ) {
			nicTypes.add( nicType );
			if( logger.isDebugEnabled() )
				logger.debug( "-Added- nicTypes.size(): " + nicTypes.size() );
		}
		else logger.warn( "Null value at addNicType of VenderInfo." );
		if( logger.isTraceEnabled() ) logger.trace( "[end] addNicType(NicTypeInfo)" );
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( "[[[[[VenderInfo]]]]] " );
		sb.append( "name: " + name + ", " );
		sb.append( "priority: " + priority + ", " );
		sb.append( super.toString() );
		// Each NIC type goes on its own line, numbered from #0 in list order.
		for( int i=0; i<nicTypes.size(); i++ )
			sb.append( "\n  #" + i + " " + nicTypes.get( i ) );
		return sb.toString();
	}
}
