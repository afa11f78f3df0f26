/*
 * Concrete exclude filter with no state of its own; its type alone makes QualityGateConditionsImpl
 * put it in the exclude filter list.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate.internal;

import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateExcludeFilter;

public final class QualityGateExcludeFilterImpl extends QualityGateElementImpl implements IQualityGateExcludeFilter
{
    public QualityGateExcludeFilterImpl(final String kind, final String imageResourceName, final String name, final String presentationName, final String fqName)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
    }
}
