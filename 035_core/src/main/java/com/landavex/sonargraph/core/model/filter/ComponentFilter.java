/*
 * Filters component names against the inherited wildcard patterns and counts how many names were
 * let through and how many were rejected. The counts are -1 until initialize sets them, together
 * with every pattern's match count, to 0. clear returns all of them to -1, so a counting run sits
 * between initialize and clear. It never invalidates the parser model and is persisted in every
 * snapshot mode except WORKSPACE.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

/**
 * Abstract base class for a filter that filter internal components.
 * E.g. whose name is equal to some property in the system/workspace settings.
 *
 */
public abstract class ComponentFilter extends Filter
{
    /**
     * -1 marks "not counted", as after construction or clear; initialize starts the count at 0.
     */
    private int m_numberOfIncludedComponents = -1;
    private int m_numberOfExcludedComponents = -1;

    public ComponentFilter(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Will not influence the parser model
     */
    @Override
    public final boolean invalidatesParserModel()
    {
        return false;
    }

    /**
     * Persisted in every mode except the workspace mode.
     */
    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        if (mode != ISnapshotProcessor.Mode.WORKSPACE)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void initialize()
    {
        m_numberOfIncludedComponents = 0;
        m_numberOfExcludedComponents = 0;
        super.initialize();
    }

    @Override
    public final void clear()
    {
        m_numberOfIncludedComponents = -1;
        m_numberOfExcludedComponents = -1;
        super.clear();
    }

    public final int getNumberOfIncludedComponents()
    {
        return m_numberOfIncludedComponents;
    }

    public final int getNumberOfExcludedComponents()
    {
        return m_numberOfExcludedComponents;
    }

    public final boolean includeComponent(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'includeComponent' must not be empty";

        // Delegates the decision to Filter.include and then raises exactly one counter; e.g. after
        // initialize, checking three names of which two pass gives 2 included and 1 excluded.
        boolean include = super.include(name);
        if (!include)
        {
            ++m_numberOfExcludedComponents;
        }
        else
        {
            ++m_numberOfIncludedComponents;
        }
        return include;
    }
}
