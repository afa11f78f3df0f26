/*
 * Concrete threshold condition without extra state. Through its issue condition supertype,
 * QualityGateConditionsImpl places it with the current system conditions.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate.internal;

import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateThresholdIssueCondition;

public final class QualityGateThresholdIssueConditionImpl extends QualityGateElementImpl implements IQualityGateThresholdIssueCondition
{
    public QualityGateThresholdIssueConditionImpl(final String kind, final String imageResourceName, final String name, final String presentationName, final String fqName)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
    }
}
