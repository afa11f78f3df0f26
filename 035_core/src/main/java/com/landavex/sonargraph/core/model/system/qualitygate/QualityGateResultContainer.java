/*
 * Base for results that group check results under one quality gate element. Its name is taken from
 * that element, and its status is aggregated from the check results below it.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.List;

public abstract class QualityGateResultContainer<T extends IQualityGateElement> extends NamedElementContainer implements IQualityGateResultElement
{
    private final NamedElement m_qualityGateElement;

    public QualityGateResultContainer(NamedElement parent, T qualityGateElement)
    {
        super(parent);

        // The element must also be a NamedElement, because names and presentation are delegated to
        // it; otherwise the cast fails.
        assert qualityGateElement != null && qualityGateElement instanceof NamedElement : "Unexpected class in method 'QualityGateResultContainer': " + qualityGateElement;
        m_qualityGateElement = (NamedElement) qualityGateElement;
    }

    @Override
    public final String getShortName()
    {
        return m_qualityGateElement.getShortName();
    }

    @Override
    public final QualityGateResultStatus getResultStatus()
    {
        // Gathers the check results below this container that the status depends on.
        final List<AbstractQualityGateElementCheckResult> resultElements = getChildrenRecursively(AbstractQualityGateElementCheckResult.class,
                AbstractQualityGateElementCheckResult.class);

        if (resultElements.isEmpty())
        {
            // With no checks the status is NONE. A single FAILED check makes the whole container
            // FAILED; otherwise it is PASSED, even if some checks report NONE.
            return QualityGateResultStatus.NONE;
        }
        return resultElements.stream().anyMatch(result -> result.getResultStatus() == QualityGateResultStatus.FAILED) ? QualityGateResultStatus.FAILED
                : QualityGateResultStatus.PASSED;
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        return m_qualityGateElement.getPresentationName(shortName);
    }

    @Override
    public final NamedElement getQualityGateElement()
    {
        return m_qualityGateElement;
    }
}
