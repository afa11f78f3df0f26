package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Set;

/**
 * updateThresholds does nothing when both thresholdsToAdd and thresholdsToRemove are empty; all
 * three sets must be non-null, even when empty.
 */
public interface IThresholdExtension extends IThresholdProvider
{
    /**
     * Update thresholds from the software system. (Only if the number of thresholds to be added and/or removed are not zero.)
     *
     * @param workerContext not null
     * @param thresholds not null
     * @param thresholdsToAdd not null
     * @param thresholdsToRemove not null
     * @return operation result
     */
    OperationResult updateThresholds(IWorkerContext workerContext,  Set<IMetricThreshold> thresholds, Set<IMetricThreshold> thresholdsToAdd, Set<IMetricThreshold> thresholdsToRemove);

}
