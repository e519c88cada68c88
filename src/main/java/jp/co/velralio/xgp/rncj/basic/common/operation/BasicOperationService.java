package jp.co.velralio.xgp.rncj.basic.common.operation;

import jp.co.velralio.xgp.rncj.common.ManagedObject;

/**
 * Service that runs an operation on a device.
 */
public interface BasicOperationService {

    /**
     * Runs an operation.
     *
     * @param objectID object ID of the form Service.Object
     * @param propertyName name of the operation's property
     * @param option optional information of the operation
     * @return result
     */
    ManagedObject operate(String objectID, String propertyName, Object option);
}
