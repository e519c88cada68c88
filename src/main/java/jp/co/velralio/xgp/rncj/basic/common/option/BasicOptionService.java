package jp.co.velralio.xgp.rncj.basic.common.option;

import jp.co.velralio.xgp.rncj.common.RNCOption;

/**
 * Service that detects a device's option (vender, nicType and productID).
 */
public interface BasicOptionService {

    /**
     * Detects the device's option.
     *
     * @param option option of the request
     * @return the device's option
     */
    RNCOption getOption(RNCOption option);
}
