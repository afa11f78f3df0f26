/*
 * An issue quality gate condition that can carry a diff check against a baseline. The check is
 * optional. When present, it is exposed as a property and added to the debug text.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.List;

/**
 * These conditions represent possible elements to be used to define conditions
 * to be checked for quality gates
 *
 */
public abstract class AbstractIssueDiffAgainstBaselineCondition extends AbstractQualityGateIssueCondition
{
    private final QualityGateDiffCheck m_check;

    protected AbstractIssueDiffAgainstBaselineCondition(final NamedElement parent, final String issueType, final List<String> severities,
            final List<String> resolutions, final QualityGateDiffCheck check)
    {
        super(parent, issueType, severities, resolutions);
        assert check != null : "Parameter 'check' of method 'AbstractIssueDiffAgainstBaselineCondition' must not be null";
        m_check = check;
    }

    /**
     * Leaves the check null, so getCheck can return null and callers must handle that.
     */
    protected AbstractIssueDiffAgainstBaselineCondition(final NamedElement parent, final String issueType, final List<String> severities,
            final List<String> resolutions)
    {
        super(parent, issueType, severities, resolutions);
        m_check = null;
    }

    @Property
    public QualityGateDiffCheck getCheck()
    {
        return m_check;
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder result = new StringBuilder(super.getDebugInfo());

        if (m_check != null)
        {
            // With a check, "Cycle|Error|None" becomes "Cycle|Error|None|" followed by the check's
            // standard name. Without a check the inherited text is returned unchanged.
            result.append('|').append(m_check.getStandardName());
        }

        return result.toString();
    }
}
