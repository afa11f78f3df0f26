/*
 * Declares how metric thresholds are changed on top of the read access from IThresholdProvider.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;

import java.util.Set;

public interface ThresholdController extends IThresholdProvider
{
    /**
     * Takes added, changed and removed thresholds as three separate sets in one call, with one
     * result for all of them.
     */
    public OperationResult updateThresholds(IWorkerContext workerContext, Set<IMetricThreshold> added, Set<IMetricThreshold> changed, Set<IMetricThreshold> removed);
}
