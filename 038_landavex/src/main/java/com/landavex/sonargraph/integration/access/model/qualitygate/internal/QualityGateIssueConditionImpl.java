/*
 * Concrete issue condition without extra state; because of the interface it implements,
 * QualityGateConditionsImpl files it as a current system condition.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate.internal;

import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateIssueCondition;

public final class QualityGateIssueConditionImpl extends QualityGateElementImpl implements IQualityGateIssueCondition
{
    public QualityGateIssueConditionImpl(final String kind, final String imageResourceName, final String name, final String presentationName, final String fqName)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
    }
}
