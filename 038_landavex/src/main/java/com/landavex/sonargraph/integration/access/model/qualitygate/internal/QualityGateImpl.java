/*
 * A quality gate element bound to a file path. It owns two separate condition sets, which start
 * empty and are filled by callers through the concrete QualityGateConditionsImpl objects returned
 * by its getters.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate.internal;

import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGate;

public final class QualityGateImpl extends QualityGateElementImpl implements IQualityGate
{
    private final QualityGateConditionsImpl m_currentSystemConditions = new QualityGateConditionsImpl();
    private final QualityGateConditionsImpl m_diffAgainstBaselineConditions = new QualityGateConditionsImpl();

    public QualityGateImpl(final String kind, final String imageResourceName, final String name, final String presentationName, final String fqName,
            final String path)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
        // The path is set through the inherited setter right after the superclass constructor
        // runs, so the gate is tied to its file as soon as it exists.
        setPath(path);
    }

    /**
     * These getters return the concrete class rather than the interface type. Code holding a
     * QualityGateImpl can therefore call addCondition, while callers using the interfaces see only
     * read-only lists.
     */
    @Override
    public QualityGateConditionsImpl getCurrentSystemConditions()
    {
        return m_currentSystemConditions;
    }

    @Override
    public QualityGateConditionsImpl getDiffAgainstBaselineConditions()
    {
        return m_diffAgainstBaselineConditions;
    }
}
