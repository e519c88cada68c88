package jp.co.velralio.xgp.rncj.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Options as pairs of a key and a value, e.g. the device option
 * (vender, nicType and productID).
 */
public class RNCOption {

    /** Pairs of a key and a value. */
    private final Map options = new LinkedHashMap();

    /**
     * Puts an option.
     *
     * @param key key
     * @param value value
     */
    public void putOption(final String key, final String value) {
        options.put(key, value);
    }

    /**
     * Returns the value of an option.
     *
     * @param key key
     * @return value, or null when the key is not there
     */
    public String getValue(final String key) {
        return (String) options.get(key);
    }

    public String toString() {
        return new StringBuffer("[RNCOption] ").append(options).toString();
    }
}
