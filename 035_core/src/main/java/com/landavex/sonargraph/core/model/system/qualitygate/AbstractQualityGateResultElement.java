/*
 * Links a result to the quality gate element it belongs to and to the set of elements it matched.
 * Its short and presentation names are taken from that quality gate element.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Set;

public abstract class AbstractQualityGateResultElement extends NamedElement implements IQualityGateResultElement
{
    /**
     * Must also be a NamedElement, since the naming methods cast it and would throw
     * ClassCastException otherwise.
     */
    private final IQualityGateElement m_element;
    private final Set<Element> m_matches;

    public AbstractQualityGateResultElement(final NamedElement parent, final IQualityGateElement element, final Set<Element> matches)
    {
        super(parent);
        assert element != null : "Parameter 'element' of method 'QualityGateConditionCheckResult' must not be null";
        assert matches != null : "Parameter 'matches' of method 'QualityGateConditionCheckResult' must not be null";

        m_element = element;
        m_matches = matches;
    }

    @Override
    public String getShortName()
    {
        return ((NamedElement) m_element).getShortName();
    }

    @Override
    public String getPresentationName(final boolean shortName)
    {
        return ((NamedElement) m_element).getPresentationName(shortName);
    }

    @Override
    public NamedElement getQualityGateElement()
    {
        return (NamedElement) m_element;
    }

    public Set<Element> getMatches()
    {
        // Returns the stored set itself, not a copy or view, so changes made by callers affect
        // this result.
        return m_matches;
    }
}
