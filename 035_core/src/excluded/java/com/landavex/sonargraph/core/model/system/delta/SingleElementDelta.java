/*
 * Holds one named element's baseline value, current value and the Change between them, all fixed
 * at construction. It renders them as a one-line delta string whose value part depends on the kind
 * of change. Subclasses supply the parent and values, and only the getters read the stored fields.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Base class for all {@link ISingleElementDelta}.
 */
abstract class SingleElementDelta<B, C> extends NamedElement implements ISingleElementDelta<B, C>
{
    private final B m_baselineValue;
    private final C m_currentValue;
    private final Change m_change;

    /**
     * Either value may be null, but not both; with assertions disabled the constructor accepts any
     * combination.
     */
    protected SingleElementDelta(NamedElement parent, B baselineValue, C currentValue, Change change)
    {
        super(parent);
        assert baselineValue != null || currentValue != null : "At least one of 'baselineValue', 'currentValue' of method 'SingleElementDelta' must not be null";
        assert change != null : "Parameter 'change' of method 'SingleElementDelta' must not be null";

        m_baselineValue = baselineValue;
        m_currentValue = currentValue;
        m_change = change;
    }

    public final boolean persist()
    {
        return false;
    }

    @Override
    public final Change getChange()
    {
        return m_change;
    }

    @Override
    public final B getBaseline()
    {
        return m_baselineValue;
    }

    @Override
    public final C getCurrent()
    {
        return m_currentValue;
    }

    /**
     * Builds the presentation name, then the change name in brackets, then the values that matter
     * for that change. For example, MODIFIED with baseline 3 and current 5 appends " '3' -> '5'".
     * REMOVED ends with a bare " -> ", and a change not listed in the switch appends no value at
     * all.
     */
    public String toDeltaString()
    {
        final StringBuilder result = new StringBuilder(getPresentationName(true));
        result.append("[");
        result.append(getChange().getPresentationName());
        result.append("]");

        switch (getChange())
        {
        case UNMODIFIED:
            result.append(" '").append(getBaseline()).append("'");
            break;
        case MODIFIED:
        case IMPROVED:
        case WORSENED:
            result.append(" '").append(getBaseline()).append("'");
            result.append(" -> '").append(getCurrent()).append("'");
            break;
        case ADDED:
            result.append(" -> '").append(getCurrent()).append("'");
            break;
        case REMOVED:
            result.append(" '").append(getBaseline()).append("' -> ");
            break;
        default:
            break;
        }

        return result.toString();
    }
}
