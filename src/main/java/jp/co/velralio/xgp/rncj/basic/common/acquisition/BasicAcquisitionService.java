package jp.co.velralio.xgp.rncj.basic.common.acquisition;

import jp.co.velralio.xgp.rncj.common.ManagedObject;

/**
 * Service that reads the properties of an object of a device.
 */
public interface BasicAcquisitionService {

    /**
     * Reads a property.
     *
     * @param objectID object ID of the form Service.Object
     * @param propertyName name of the property
     * @return result
     */
    ManagedObject getObject(String objectID, String propertyName);
}
