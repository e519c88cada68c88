package jp.co.velralio.xgp.rncj.common;

/**
 * A property of a managed object: its name, identifier (e.g. table index), value and error.
 */
public class ManagedProperty {

    private final String name;

    private final String identifier;

    private final Object value;

    private final RNCException error;

    /**
     * Constructor.
     *
     * @param name name of the property
     * @param identifier identifier, e.g. the index of a table row
     * @param value value
     * @param error error of the property
     */
    public ManagedProperty(final String name, final String identifier, final Object value,
        final RNCException error) {
        this.name = name;
        this.identifier = identifier;
        this.value = value;
        this.error = error;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Object getValue() {
        return value;
    }

    public RNCException getError() {
        return error;
    }

    public String toString() {
        return new StringBuffer("[ManagedProperty] name: ").append(name)
            .append(", identifier: ").append(identifier)
            .append(", value: ").append(value)
            .append(", error: ").append(error).toString();
    }
}
