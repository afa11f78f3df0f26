/*
 * A quality gate result element that also records the status of checking a quality gate element.
 * Subclasses report which elements resulted. It can build an issue description from its
 * information text and presentation name.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Set;

public abstract class AbstractQualityGateElementCheckResult extends AbstractQualityGateResultElement
{
    private final QualityGateResultStatus m_result;

    public AbstractQualityGateElementCheckResult(final NamedElement parent, final IQualityGateElement element, final QualityGateResultStatus result,
            final Set<Element> matches)
    {
        super(parent, element, matches);

        assert result != null : "Parameter 'result' of method 'QualityGateConditionCheckResult' must not be null";

        m_result = result;
    }

    @Override
    public QualityGateResultStatus getResultStatus()
    {
        return m_result;
    }

    public abstract Set<Element> getResultingElements();

    public final String createIssueDescription()
    {
        // getInformation must not return null here, since a StringBuilder cannot be created from
        // null. For information "Failed" and presentation name "Max 5 cycles" the result is:
        // Failed condition "Max 5 cycles".
        final StringBuilder description = new StringBuilder(getInformation());
        description.append(" condition \"");
        description.append(getPresentationName(false));
        description.append("\"");
        return description.toString();
    }
}
