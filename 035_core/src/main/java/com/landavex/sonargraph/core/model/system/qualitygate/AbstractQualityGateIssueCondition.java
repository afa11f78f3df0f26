package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

/**
 * These conditions represent possible elements to be used to define conditions to be checked for quality gates
 *
 */
public abstract class AbstractQualityGateIssueCondition extends AbstractQualityGateMatchingElement implements IQualityGateCondition
{
    /**
     * Base for conditions on issues; matching data is held by the superclass.
     */
    protected AbstractQualityGateIssueCondition(final NamedElement parent, final String issueType, final List<String> severities,
            final List<String> resolutions)
    {
        super(parent, issueType, severities, resolutions);
    }

    @Override
    public String getImageResourceName()
    {
        return "QualityGateCondition"; //$NON-NLS-1$
    }

    /**
     * Final: the short name is always the short presentation name, so subclasses shape both
     * through getPresentationName.
     */
    @Override
    public final String getShortName()
    {
        return getPresentationName(true);
    }
}
