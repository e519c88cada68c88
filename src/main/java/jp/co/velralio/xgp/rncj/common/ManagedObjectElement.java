package jp.co.velralio.xgp.rncj.common;

import java.util.ArrayList;
import java.util.List;

/**
 * One element (e.g. one table row) of a managed object: its properties.
 */
public class ManagedObjectElement {

    /** Properties. */
    private final List properties = new ArrayList();

    public void addProperty(final ManagedProperty property) {
        properties.add(property);
    }

    public ManagedProperty getProperty(final int index) {
        return (ManagedProperty) properties.get(index);
    }

    public int getPropertySize() {
        return properties.size();
    }

    public String toString() {
        return new StringBuffer("[ManagedObjectElement] ").append(properties).toString();
    }
}
