package jp.co.velralio.xgp.rncj.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a service: the elements of an object, each holding its properties.
 */
public class ManagedObject {

    /** Name of the service. */
    private final String serviceName;

    /** Name of the object. */
    private final String objectName;

    /** Protocol that was used. */
    private final int usageProtocol;

    /** Error of the whole object. */
    private final RNCException error;

    /** Elements. */
    private final List elements = new ArrayList();

    /**
     * Constructor.
     *
     * @param serviceName name of the service
     * @param objectName name of the object
     * @param usageProtocol protocol that was used
     * @param error error of the whole object
     */
    public ManagedObject(final String serviceName, final String objectName,
        final int usageProtocol, final RNCException error) {
        this.serviceName = serviceName;
        this.objectName = objectName;
        this.usageProtocol = usageProtocol;
        this.error = error;
    }

    public void addElement(final ManagedObjectElement element) {
        elements.add(element);
    }

    public ManagedObjectElement getElement(final int index) {
        return (ManagedObjectElement) elements.get(index);
    }

    public int getElementSize() {
        return elements.size();
    }

    public RNCException getError() {
        return error;
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer("[ManagedObject] serviceName: ").append(serviceName)
            .append(", objectName: ").append(objectName)
            .append(", usageProtocol: ").append(usageProtocol)
            .append(", error: ").append(error);
        for (int i = 0; i < elements.size(); i++) {
            sb.append("\n  #").append(i).append(' ').append(elements.get(i));
        }
        return sb.toString();
    }
}
