/*
 * Concrete metric diff condition without extra state. Since it is neither an exclude filter nor an
 * issue condition, QualityGateConditionsImpl puts it among the diff conditions.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate.internal;

import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateMetricDiffCondition;

public final class QualityGateMetricDiffConditionImpl extends QualityGateElementImpl implements IQualityGateMetricDiffCondition
{
    public QualityGateMetricDiffConditionImpl(final String kind, final String imageResourceName, final String name, final String presentationName, final String fqName)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
    }
}
