/*
 * Diff of a cycle-group issue between baseline and current, carrying a finer CycleChange kind and
 * optional detail text. Cyclic element counts come from the current issue's affected element, cast
 * to AnalyzerCycleGroup, or from the size of the baseline's affected named elements. The absolute
 * and relative diff getters give fixed results when only one side exists and compare the two sizes
 * when both do. Scope name and image follow the same current-first, baseline-fallback rule.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.integration.access.model.ICycleGroupIssue;

public final class CycleGroupIssueDiff extends CompositeIssueDiff<ICycleGroupIssue, CycleGroupIssue>
{
    /**
     * A more detailed classification than IDiffElement.Change, fixed once at construction.
     */
    public enum CycleChange
    {
        UNMODIFIED,
        ADDED,
        REMOVED,
        INTEGRATED,
        SPLIT,
        SEVERITY_CHANGED,
        PARSER_DEPENDENCIES_CHANGED,
        CYCLIC_ELEMENTS_CHANGED,
        CYCLIC_ELEMENTS_MODIFIED
    }

    /**
     * Stays null when the first constructor is used; getChangeDescription then returns an empty
     * string.
     */
    private String m_changeDetails;
    private final CycleChange m_cycleChange;

    public CycleGroupIssueDiff(NamedElement parent, ICycleGroupIssue baseline, CycleGroupIssue current, IDiffElement.Change change,
            CycleChange cycleChange)
    {
        super(parent, baseline, current, change);
        getChange();
        assert cycleChange != null : "Parameter 'cycleChange' of method 'CycleGroupIssueDiff' must not be null";
        m_cycleChange = cycleChange;
    }

    public CycleGroupIssueDiff(NamedElement parent, ICycleGroupIssue baseline, CycleGroupIssue current, IDiffElement.Change change,
            String changeDetails, CycleChange cycleChange)
    {
        super(parent, baseline, current, change);
        // Unlike the first constructor, this one requires non-empty detail text.
        assert changeDetails != null && changeDetails.length() > 0 : "Parameter 'changeDetails' of method 'CycleGroupIssueDiff' must not be empty";
        assert cycleChange != null : "Parameter 'cycleChange' of method 'CycleGroupIssueDiff' must not be null";
        m_changeDetails = changeDetails;

        getChange();
        m_cycleChange = cycleChange;
    }

    @Override
    public String getChangeDescription()
    {
        if (m_changeDetails != null)
        {
            return m_changeDetails;
        }
        return "";
    }

    public CycleChange getCycleChange()
    {
        return m_cycleChange;
    }

    public String getScope()
    {
        if (getCurrent() != null)
        {
            NamedElement namedElement = getCurrent().getAffectedElement();
            // Assumes the current issue's affected element is an AnalyzerCycleGroup; any other
            // type causes a ClassCastException.
            AnalyzerCycleGroup cgElement = (AnalyzerCycleGroup) namedElement;
            return cgElement.getScope().getPresentationName(true);
        }
        return getBaseline().getScope().getName();
    }

    public String getScopeImageResourceName()
    {
        if (getCurrent() != null)
        {
            NamedElement namedElement = getCurrent().getAffectedElement();
            AnalyzerCycleGroup cgElement = (AnalyzerCycleGroup) namedElement;
            return cgElement.getScope().getImageResourceName();
        }
        return getBaseline().getScope().getImageResourceName();
    }

    public int getNumberOfCyclicElements()
    {
        if (getCurrent() != null)
        {
            return getCurrentNumberOfCyclicElements();
        }
        return getBaseline().getAffectedNamedElements().size();
    }

    /**
     * Requires both sides. For example, 7 current cyclic elements against 5 in the baseline gives
     * +2.
     */
    public int getNumberOfCyclicElementsDiff()
    {
        assert getCurrent() != null && getBaseline() != null : "Baseline and Current must both be non-null! baseline=" + getBaseline() + ", current="
                + getCurrent();
        NamedElement namedElement = getCurrent().getAffectedElement();
        AnalyzerCycleGroup cgElement = (AnalyzerCycleGroup) namedElement;
        return cgElement.getNumberOfCyclicElements() - getBaseline().getAffectedNamedElements().size();
    }

    /**
     * Difference in parser dependencies to remove. For example, 12 now against 15 in the baseline
     * gives -3. Both sides must be present.
     */
    public int getParserDependenciesDiff()
    {
        assert getCurrent() != null && getBaseline() != null : "Baseline and Current must both be non-null! baseline=" + getBaseline() + ", current="
                + getCurrent();
        AnalyzerCycleGroup cgElement = getCurrent().getAffectedElement();
        return cgElement.getParserDependenciesToRemove() - getBaseline().getParserDependenciesToRemove();
    }

    private int getCurrentNumberOfCyclicElements()
    {
        final NamedElement namedElement = getCurrent().getAffectedElement();
        final AnalyzerCycleGroup cgElement = (AnalyzerCycleGroup) namedElement;
        return cgElement.getNumberOfCyclicElements();
    }

    @Override
    public String getImageResourceName()
    {
        return CycleGroup.class.getSimpleName();
    }

    /**
     * A new group returns its current count, and a removed group returns the negated baseline
     * count, so 4 elements give -4. Otherwise the result is current size minus baseline size.
     */
    @Property
    public int getCyclicElementsDiffAbsolute()
    {
        if (getBaseline() == null)
        {
            return getNumberOfCyclicElements();
        }
        if (getCurrent() == null)
        {
            return getNumberOfCyclicElements() * -1;
        }

        final int baselineSize = getBaseline().getAffectedNamedElements().size();
        final int currentSize = getCurrentNumberOfCyclicElements();

        return currentSize - baselineSize;
    }

    /**
     * A new group gives 1.0 and a removed one -1.0. Otherwise the result is the change relative to
     * the baseline size.
     */
    @Property
    public float getCyclicElementsDiffRelative()
    {
        if (getBaseline() == null)
        {
            return 1f;
        }
        if (getCurrent() == null)
        {
            return -1f;
        }

        final int baselineSize = getBaseline().getAffectedNamedElements().size();
        final int currentSize = getCurrentNumberOfCyclicElements();

        // The cast makes this a float division, so 5 to 8 gives 0.6 rather than 0. A baseline size
        // of 0 yields infinity or NaN.
        return ((float) currentSize - baselineSize) / baselineSize;
    }
}
