/*
 * Adds a comparison operator and an integer limit to an issue quality gate condition. Both are
 * exposed as readable properties and appended to the inherited debug text.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.List;

public abstract class AbstractCurrentIssueQualityGateCondition extends AbstractQualityGateIssueCondition
{
    private final int m_limit;
    private final Operator m_operator;

    protected AbstractCurrentIssueQualityGateCondition(final NamedElement parent, final String issueType, final List<String> severity, final List<String> resolution,
            final Operator operator, final int limit)
    {
        super(parent, issueType, severity, resolution);
        assert operator != null : "Parameter 'operator' of method 'AbstractCurrentIssueQualityGateCondition' must not be null";
        m_limit = limit;
        m_operator = operator;
    }

    @Property
    public Operator getOperator()
    {
        return m_operator;
    }

    @Property
    public int getLimit()
    {
        return m_limit;
    }

    @Override
    public String getDebugInfo()
    {
        // For inherited text "Cycle|Error|None" and limit 5, the result is "Cycle|Error|None|",
        // then the operator's string form, then "|5".
        final StringBuilder result = new StringBuilder(super.getDebugInfo()).append('|').append(m_operator).append('|').append(m_limit);
        return result.toString();
    }
}
