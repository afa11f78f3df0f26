/*
 * Tracks an edit of a production code filter. The constructor takes an existing
 * ProductionCodeFilter and builds a separate working ProductionCodeFilter. setPatterns,
 * addPatterns and addPattern then change only that working filter, and the override flag can be
 * toggled. isModified compares the working patterns and the flag against the existing filter and
 * the flag value captured at construction. Callers read the result through getPatterns and
 * getFilter.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;

import java.util.ArrayList;
import java.util.List;

public final class FilterModification
{
    /**
     * Fixed at construction; a new profile starts with an empty working filter instead of copies
     * of the existing patterns.
     */
    private final boolean m_isNewProfile;
    private final ProductionCodeFilter m_filter;

    /**
     * The only mutable flag; its start value is kept in m_existingReplacesWorkspaceFilters so that
     * isModified can detect a toggle.
     */
    private boolean m_overrideWorkspaceFilter;
    private final ProductionCodeFilter m_existingFilter;

    private final boolean m_existingReplacesWorkspaceFilters;

    public FilterModification(ProductionCodeFilter filter, boolean isNewProfile, boolean overrideWorkspaceFilter)
    {
        assert filter != null : "Parameter 'filter' of method 'FilterModification' must not be null";

        m_existingFilter = filter;
        m_isNewProfile = isNewProfile;
        m_existingReplacesWorkspaceFilters = overrideWorkspaceFilter;
        m_overrideWorkspaceFilter = overrideWorkspaceFilter;

        // The working filter is a separate object created with a null argument, so pattern edits
        // go there rather than to the filter passed in.
        m_filter = new ProductionCodeFilter(null);

        // Copies the existing patterns only for an existing profile that overrides the workspace
        // filter. In the other three cases the working filter starts empty, so isModified reports
        // true as soon as the existing filter holds any pattern.
        if (m_isNewProfile == false && overrideWorkspaceFilter == true)
        {
            // addPattern creates new Include or Exclude instances with the same names, so the
            // copies belong to m_filter and keep the original order.
            m_existingFilter.getChildren(WildcardPattern.class).stream().forEach(p -> addPattern(p));
        }
    }

    public boolean isNewProfile()
    {
        return m_isNewProfile;
    }

    /**
     * Replaces all patterns in the working filter with the given objects themselves and reparents
     * each one to m_filter. addPattern differs, because it creates new instances. An empty list
     * leaves no patterns.
     */
    public void setPatterns(List<WildcardPattern> patterns)
    {
        assert patterns != null : "Parameter 'patterns' of method 'setPatterns' must not be null";

        m_filter.removeChildren(WildcardPattern.class);
        patterns.stream().forEach(p -> {
            p.setParent(m_filter);
            m_filter.addChild(p);
        });
    }

    /**
     * Order-sensitive check that returns true if the override flag was toggled, the pattern counts
     * differ, or any position differs in name or in Include versus Exclude class. Example:
     * original [Include "a", Exclude "b"] against working [Exclude "b", Include "a"] returns true
     * at index 0, because the names differ.
     */
    public boolean isModified()
    {
        if (m_existingReplacesWorkspaceFilters != m_overrideWorkspaceFilter)
        {
            return true;
        }

        List<WildcardPattern> originalPatterns = m_existingFilter.getChildren(WildcardPattern.class);
        List<WildcardPattern> modifiedPatterns = m_filter.getChildren(WildcardPattern.class);

        if (originalPatterns.size() != modifiedPatterns.size())
        {
            return true;
        }

        for (int i = 0; i < originalPatterns.size(); i++)
        {
            WildcardPattern originalPattern = originalPatterns.get(i);
            WildcardPattern modifiedPattern = modifiedPatterns.get(i);

            if (originalPattern.getName().equals(modifiedPattern.getName()) == false)
            {
                return true;
            }
            if (originalPattern.getClass().equals(modifiedPattern.getClass()) == false)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts every child of the working filter, not only wildcard patterns.
     */
    public boolean isEmpty()
    {
        if (m_filter.getNumberOfChildren() == 0)
        {
            return true;
        }
        return false;
    }

    public List<WildcardPattern> getOriginalPatterns()
    {
        return m_existingFilter.getChildren(WildcardPattern.class);
    }

    public List<WildcardPattern> getPatterns()
    {
        return m_filter.getChildren(WildcardPattern.class);
    }

    /**
     * Adds each selected pattern whose name is not yet in the working filter and returns the
     * skipped ones. The name check ignores the class: with Include "com.**" present, a selected
     * Exclude "com.**" goes into the returned list.
     */
    public List<WildcardPattern> addPatterns(List<WildcardPattern> selected)
    {
        assert selected != null : "Parameter 'selected' of method 'addFilterPatterns' must not be null";

        List<WildcardPattern> omittedPatterns = new ArrayList<>();
        List<WildcardPattern> patterns = m_filter.getChildren(WildcardPattern.class);
        for (WildcardPattern next : selected)
        {
            if (patterns.stream().anyMatch(i -> i.getName().equals(next.getName())) == true)
            {
                omittedPatterns.add(next);
                continue;
            }

            addPattern(next);
        }
        return omittedPatterns;
    }

    /**
     * Adds a copy rather than the given object: a new WildcardPatternInclude or
     * WildcardPatternExclude with the same name, parented to m_filter.
     */
    public void addPattern(WildcardPattern pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'addPattern' must not be null";

        if (pattern instanceof WildcardPatternInclude)
        {
            m_filter.addChild(new WildcardPatternInclude(m_filter, pattern.getName()));
        }
        else if (pattern instanceof WildcardPatternExclude)
        {
            m_filter.addChild(new WildcardPatternExclude(m_filter, pattern.getName()));
        }
        else
        {
            // Any other subclass fails here when assertions are enabled; with assertions off, it
            // is dropped without being added.
            assert false : "Unsupported class " + pattern.getClass().getName();
        }
    }

    public boolean overrideWorkspaceFilter()
    {
        return m_overrideWorkspaceFilter;
    }

    /**
     * Changing this flag alone makes isModified return true, unless it is set back to its value at
     * construction.
     */
    public void setOverrideWorkspaceFilter(boolean replaces)
    {
        m_overrideWorkspaceFilter = replaces;
    }

    public ProductionCodeFilter getFilter()
    {
        return m_filter;
    }
}
