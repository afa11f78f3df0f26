/*
 * Concrete threshold diff condition without extra state. It implements neither the filter nor the
 * issue condition interface, so QualityGateConditionsImpl stores it as a diff condition.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate.internal;

import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateThresholdIssueDiffCondition;

public final class QualityGateThresholdIssueDiffConditionImpl extends QualityGateElementImpl implements IQualityGateThresholdIssueDiffCondition
{
    public QualityGateThresholdIssueDiffConditionImpl(final String kind, final String imageResourceName, final String name, final String presentationName, final String fqName)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
    }
}
