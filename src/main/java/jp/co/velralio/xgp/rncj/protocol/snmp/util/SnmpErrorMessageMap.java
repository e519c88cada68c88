/*
 * Keeps a lookup table from integer SNMP error codes to a name and a message. put stores both
 * strings as one two-element array keyed by the boxed code. getName and getMessage each fetch that
 * array through getNameAndMessage and pick slot 0 or slot 1, returning null when the code was
 * never stored.
 */
package jp.co.velralio.xgp.rncj.protocol.snmp.util;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

public class SnmpErrorMessageMap {
    
    /**
     * Keys are Integer codes and values are String[]{name, message}; the raw types rely on put
     * being the only writer.
     */
    private final Map codeAndNameAndMessages;
    
    private final static int ELEMENT_NUM_LIMIT = 200;
    
    
    protected final static RNCLogger logger = RNCLoggerFactory.getLogger(
        SnmpErrorMessageMap.class, "rncj_snmp_core.protocol");
    
    public SnmpErrorMessageMap(){
        
        if (logger.isTraceEnabled()) {
            logger.trace("[start] SnmpErrorMessageMap()");
        }
        
        this.codeAndNameAndMessages = new HashMap();
        
        if (logger.isTraceEnabled()) {
            logger.trace("[end] SnmpErrorMessageMap()");
        }
    }
    
    public void put(int errorCode , String name , String message){
        if (logger.isTraceEnabled()) {
            logger.trace("[start] put(int, String, String): " +
            		  "<errorCode>=" + errorCode + 
            		  ", <name>=" + name + 
            		  ", <message>=" + message);
        }
    
        // The size is checked before inserting, so puts succeed while the size is 200 or less and
        // the map can reach 201 entries. Once it is over the limit, every put is dropped with a
        // warning, even one that would only replace an existing code.
        if (this.codeAndNameAndMessages.size() > ELEMENT_NUM_LIMIT){
            logger.warn("Over the element number limit of MessageMap.");
            if (logger.isTraceEnabled()) {
                logger.trace("[end] put(int, String, String)");
            }
            return;
        }
        Integer key = new Integer(errorCode);
        String[] nameAndMessage = new String[]{name,message};
        // Putting a code that is already present replaces its earlier name and message.
        this.codeAndNameAndMessages.put(key, nameAndMessage);
        
        if (logger.isTraceEnabled()) {
            logger.trace("[end] put(int, String, String)");
        }

    }
    
    public String[] getNameAndMessage(int errorCode){
    
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getNameAndMessage(int): <errorCode>="
                   + errorCode);
        }
        
        // The stored array itself is returned, so a caller that writes into it changes what later
        // lookups see.
        String[] nameAndMessage = 
            (String[]) this.codeAndNameAndMessages.get(new Integer(errorCode));
        
        if (logger.isTraceEnabled()) {
            logger.trace("[end] getNameAndMessage(int): ret=" +
                    nameAndMessage);
        }
        
        return nameAndMessage;
    }

    public String getName(int errorCode){
    
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getName(int): <errorCode>="
                   + errorCode);
        }
        
        String ret = null;
        
        String[] nameAndMessage = getNameAndMessage(errorCode);
        if (nameAndMessage != null){
            ret = nameAndMessage[0];
        }
        
        if (logger.isTraceEnabled()) {
            logger.trace("[end] getName(int): ret=" +
                    ret);
        }
        
        return ret;
    }

    public String getMessage(int errorCode){
    
        if (logger.isTraceEnabled()) {
            logger.trace("[start] getMessage(int): <arg1>="
                   + errorCode);
        }
        
        String ret = null;
        
        String[] nameAndMessage = getNameAndMessage(errorCode);
        if (nameAndMessage != null){
            // Slot 1 holds the message, matching the order {name, message} built in put.
            ret = nameAndMessage[1];
        }
        
        if (logger.isTraceEnabled()) {
            logger.trace("[end] getMessage(int): ret=" +
                    ret);
        }
        
        return ret;
    }
}
