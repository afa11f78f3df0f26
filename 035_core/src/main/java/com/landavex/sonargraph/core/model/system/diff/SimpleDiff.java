/*
 * Base for diffs of plain values. It holds a baseline value of type B, a current value of type C
 * and the Change between them. The diff is itself the model element, since getElement returns
 * this, and persist always returns false. Both getChangeDescription and toString depend on the
 * subclass's providesChangeDescription, and both sides are formatted through SystemDiffUtility.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class SimpleDiff<B, C> extends NamedElement implements ISimpleDiff<B, C>
{
    private final B m_baseline;
    private final C m_current;
    private final Change m_change;

    protected SimpleDiff(final NamedElement parent, final B baseline, final C current, final Change change)
    {
        super(parent);

        // Either side may be null for an added or removed value, but not both; the check runs only
        // when assertions are enabled.
        assert baseline != null || current != null : "At least one of 'baseline', 'current' of method 'SingleElementDelta' must not be null";
        assert change != null : "Parameter 'change' of method 'SingleElementDelta' must not be null";
        m_baseline = baseline;
        m_current = current;
        m_change = change;
    }

    public final boolean persist()
    {
        return false;
    }

    @Property
    @Override
    public final Change getChange()
    {
        return m_change;
    }

    @Override
    public final B getBaseline()
    {
        return m_baseline;
    }

    @Override
    public final NamedElement getElement()
    {
        return this;
    }

    @Override
    public final C getCurrent()
    {
        return m_current;
    }

    @Property
    @Override
    public String getChangeDescription()
    {
        // Subclasses that return false get an empty description, so toString then ends right after
        // the bracketed change name.
        if (!providesChangeDescription())
        {
            return "";
        }
        final String baseline = SystemDiffUtility.getPresentationNameForElement(m_baseline);
        final String current = SystemDiffUtility.getPresentationNameForElement(m_current);

        return SystemDiffUtility.createChangeDetails(baseline, current, getChange());
    }

    @Override
    public String toString()
    {
        // The result is the short presentation name, then the change's presentation name in square
        // brackets, then the change description.
        final StringBuilder result = new StringBuilder(getPresentationName(true));
        result.append(" [");
        result.append(getChange().getPresentationName());
        result.append("] ");
        result.append(getChangeDescription());

        return result.toString();
    }
}
