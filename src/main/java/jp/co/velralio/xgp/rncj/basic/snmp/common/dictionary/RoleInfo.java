/*
 * Holds the attributes of one role entry: name, value, index, priority, table, flag, encrypted and
 * option. The constructor and setters are package-private, so instances are filled inside the
 * dictionary package and only read elsewhere through the public getters. Setters reject null
 * strings and negative numbers with a warning and keep the current value, so string fields are
 * never null and numeric fields never negative. getName is the one getter with a gate: it decodes
 * the stored name through Decoder only while the encrypted flag is true, and throws
 * NotEncryptedException otherwise.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

public class RoleInfo {
	private String name = "";
	private String value = "";
	/**
	 * Starts at -1, which setIndex can never store, so -1 still here means no valid index was ever
	 * set.
	 */
	private int index = -1;
	private int priority = 0;
	private boolean table = true;
	/**
	 * Same -1 sentinel as index: setFlag only stores 0 or more.
	 */
	private int flag = -1;
	/**
	 * Defaults to true, so getName works unless setEncrypted(false) is called.
	 */
	private boolean encrypted = true;
	private String option = "";

	private static RNCLogger logger = RNCLoggerFactory.getLogger( RoleInfo.class, "rncj_snmp_core.dictionary" );

	RoleInfo() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] RoleInfo()" );
	}

	public boolean isEncrypted() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] isEncrypted(): ret=" + encrypted );
		return encrypted;
	}
	void setEncrypted( boolean isEncrypted ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setEncrypted(boolean): "+"<isEncrypted>="+isEncrypted );
		encrypted = isEncrypted;
		if( logger.isTraceEnabled() ) logger.trace( "[end] setEncrypted(boolean)" );
	}

	public int getFlag() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] getFlag(): ret=" + flag );
		return flag;
	}
	void setFlag( int number ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setFlag(int): "+"<number>="+number );
		// A negative number is dropped and the old value kept, e.g. setFlag(3) then setFlag(-1)
		// leaves flag at 3.
		if( 0 <= number ) flag = number;
		else logger.warn( "Null value at 'flag' of RoleInfo." );
		if( logger.isTraceEnabled() ) logger.trace( "[end] setFlag(int)" );
	}

	public int getIndex() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] getIndex(): ret=" + index );
		return index;
	}
	void setIndex( int index ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setIndex(int): "+"<index>="+index );
		if( 0 <= index ) this.index = index;
		else logger.warn( "Null value at 'index' of RoleInfo." );
		if( logger.isTraceEnabled() ) logger.trace( "[end] setIndex(int)" );
	}

	// The name is stored encoded and only handed out decoded
	public String getName() throws NotEncryptedException {
		if( logger.isTraceEnabled() ) logger.trace( "[start] getName()" );
		// Going through isEncrypted() rather than the field also writes that getter's trace line.
		if( isEncrypted() ) {
			// Decoding runs on every call; the decoded result is not kept in the object.
			String ret = Decoder.decode( name );
			if( logger.isTraceEnabled() ) logger.trace( "[end] getName()" );
			return ret;
		} else {
			logger.warn( "The config file needs to be encrypted." );
			if( logger.isTraceEnabled() ) logger.trace( "[end] getName()" );
			// With encrypted false the name cannot be read through this getter at all, though
			// toString still prints the stored, undecoded form.
			throw new NotEncryptedException();
		}
	}
	void setName( String name ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setName(String): "+"<name>="+name );
		// Null leaves the previous name in place, starting from the empty string.
		if( name != null )  this.name = name;
		else logger.warn( "Null value at 'name' of RoleInfo." );
		if( logger.isTraceEnabled() ) logger.trace( "[end] setName(String)" );
	}

	public String getOption() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] getOption(): ret=" + option );
		return option;
	}
	void setOption( String option ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setOption(String): "+"<option>="+option );
		if( option != null ) this.option = option;
		else logger.warn( "Null value at 'option' of RoleInfo." );
		if( logger.isTraceEnabled() ) logger.trace( "[end] setOption(String)" );
	}

	public int getPriority() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] getPriority(): ret=" + priority );
		return priority;
	}
	void setPriority( int priority ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setPriority(int): "+"<priority>="+priority );
		// Zero is accepted; only values below zero are refused.
		if( 0 <= priority ) this.priority = priority;
		else logger.warn( "Negative value at 'priority' of RoleInfo." );
		if( logger.isTraceEnabled() ) logger.trace( "[end] setPriority(int)" );
	}

	public boolean isTable() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] isTable(): ret=" + table );
		return table;
	}
	void setTable( boolean isTable ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setTable(boolean): "+"<isTable>="+isTable );
		table = isTable;
		if( logger.isTraceEnabled() ) logger.trace( "[end] setTable(boolean)" );
	}

	public String getValue() {
		if( logger.isTraceEnabled() ) logger.trace( "[start]-[end] getValue(): ret=" + value );
		return value;
	}
	void setValue( String value ) {
		if( logger.isTraceEnabled() ) logger.trace( "[start] setValue(String): "+"<value>="+value );
		if( value != null ) this.value = value;
		else logger.warn( "Null value at 'value' of RoleInfo." );
		if( logger.isTraceEnabled() ) logger.trace( "[end] setValue(String)" );
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( "[RoleInfo] " );
		sb.append( "name: " + name + ", " );
		sb.append( "value: " + value + ", " );
		sb.append( "index: " + index + ", " );
		sb.append( "priority: " + priority + ", " );
		sb.append( "table: " + table + ", " );
		sb.append( "flag: " + flag + ", " );
		sb.append( "encrypted: " + encrypted + ", " );
		sb.append( "option: " + option + ", " );
		// Appends Object's class-name@hash form, which tells apart two instances whose fields are
		// equal.
		sb.append( super.toString() );
		return sb.toString();
	}
}
