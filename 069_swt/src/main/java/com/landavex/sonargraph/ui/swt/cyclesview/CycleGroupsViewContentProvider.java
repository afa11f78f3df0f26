/*
 * Filters and structures the tree of the cycle groups view, whose input is a collection of
 * analyzer results. The tree has analyzer results as roots, their cycle groups below them, and the
 * groups' own children below those. Two flags decide what is hidden: cycle groups whose issue
 * resolution ignores them, and cycle groups marked as duplicates. Both flags are read from the
 * plugin preferences when the provider is created, and the setters write changes back. The same
 * include test drives the viewer filter, the root list, the counting helpers and matchFilter, so
 * any change to a flag changes all of them together.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Acts both as the viewer's content provider and as its filter, so the roots returned by
 * getElements and the children passed through select follow the same hide flags.
 */
final class CycleGroupsViewContentProvider extends ViewerFilter implements ITreeContentProvider
{
    /**
     * Preference node name under the plugin id; both flag keys below are stored in this node.
     */
    private static final String CYCLE_GROUPS_VIEW_KEY = "CycleGroupsView";
    private static final String HIDE_IGNORED_KEY = "HideIgnored";
    private static final String HIDE_DUPLICATES_KEY = "HideDuplicates";

    /**
     * Defaults to true when no preference has been stored yet, so ignored groups start hidden.
     */
    private boolean m_hideIgnored = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", CYCLE_GROUPS_VIEW_KEY)
            .getBoolean(HIDE_IGNORED_KEY, true);

    /*
     * Hide duplicates per default
     */
    private boolean m_hideDuplicates = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", CYCLE_GROUPS_VIEW_KEY)
            .getBoolean(HIDE_DUPLICATES_KEY, true);

    boolean getHideIgnored()
    {
        return m_hideIgnored;
    }

    /**
     * Returns true only when the flag really changed, so the caller can skip refreshing when the
     * value is the same; only a change is persisted.
     */
    boolean setHideIgnored(boolean hide)
    {
        if (m_hideIgnored != hide)
        {
            m_hideIgnored = hide;
            final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", CYCLE_GROUPS_VIEW_KEY);
            preferences.putBoolean(HIDE_IGNORED_KEY, m_hideIgnored);
            // Saves immediately so the choice survives a restart; a plain putBoolean would only
            // change the in-memory node.
            PreferencesUtility.save(preferences);
            return true;
        }
        return false;
    }

    boolean getHideDuplicates()
    {
        return m_hideDuplicates;
    }

    boolean setHideDuplicates(boolean hide)
    {
        if (m_hideDuplicates != hide)
        {
            m_hideDuplicates = hide;
            final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", CYCLE_GROUPS_VIEW_KEY);
            preferences.putBoolean(HIDE_DUPLICATES_KEY, m_hideDuplicates);
            PreferencesUtility.save(preferences);
            return true;
        }
        return false;
    }

    /**
     * A group counts as ignored only if it has an associated issue, that issue has a resolution,
     * and the resolution says it ignores; a missing issue or resolution means not ignored.
     */
    private boolean isIgnored(AnalyzerCycleGroup cycleGroup)
    {
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'isIgnored' must not be null";

        final Issue associatedIssue = cycleGroup.getAssociatedIssue();
        if (associatedIssue != null && associatedIssue.getResolution() != null && associatedIssue.getResolution().ignores())
        {
            return true;
        }
        return false;
    }

    private boolean isDuplicate(AnalyzerCycleGroup cycleGroup)
    {
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'isDuplicate' must not be null";
        return cycleGroup.isDuplicate();
    }

    /**
     * Clears whichever hide flag would hide one of the given groups, so those groups become
     * visible. It returns false only when neither flag was set on entry, and true otherwise, even
     * if no flag was cleared. Example: both flags true, groups [A ignored, B plain] gives
     * showIgnored true and showDuplicates false, so only m_hideIgnored becomes false, and the
     * method returns true. The cleared flags are only changed in memory and are not written to the
     * preferences as the setters do.
     */
    boolean matchFilter(Collection<AnalyzerCycleGroup> cycleGroups)
    {
        assert (cycleGroups != null && !cycleGroups.isEmpty()) : "Parameter 'cycleGroups' of method 'matchFilter' must not be empty";

        if (!m_hideIgnored && !m_hideDuplicates)
        {
            //nothing to hide
            return false;
        }

        boolean showIgnored = false;
        boolean showDuplicates = false;
        for (AnalyzerCycleGroup nextCycleGroup : cycleGroups)
        {
            if (isIgnored(nextCycleGroup))
            {
                showIgnored = true;
            }

            if (isDuplicate(nextCycleGroup))
            {
                showDuplicates = true;
            }

            // Once both flags have been found, further groups cannot change the outcome.
            if (showIgnored && showDuplicates)
            {
                //if all got already toggled, so no further checks are needed
                break;
            }
        }

        if (showIgnored)
        {
            m_hideIgnored = false;
        }

        if (showDuplicates)
        {
            m_hideDuplicates = false;
        }

        return true;
    }

    /*
     * Decide whether to include a cycle group or not based on selected filters
     */
    boolean include(AnalyzerCycleGroup cycleGroup)
    {
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'include' must not be null";

        if (m_hideIgnored)
        {
            if (isIgnored(cycleGroup))
            {
                return false;
            }
        }

        if (m_hideDuplicates)
        {
            if (isDuplicate(cycleGroup))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the groups that pass include; an empty list gives 0.
     */
    int getNumberOfNotFiltered(List<AnalyzerCycleGroup> cycleGroups)
    {
        assert cycleGroups != null : "Parameter 'cycleGroups' of method 'getNumberOfNotFiltered' must not be null";

        int notFiltered = 0;
        for (AnalyzerCycleGroup nextCycleGroup : cycleGroups)
        {
            if (include(nextCycleGroup))
            {
                ++notFiltered;
            }
        }
        return notFiltered;
    }

    /**
     * Returns true as soon as any cycle group of any result would be hidden under the current
     * flags, walking only the cycle-group children of each result.
     */
    boolean hasFiltered(Collection<AnalyzerResult> results)
    {
        assert results != null : "Parameter 'results' of method 'hasFiltered' must not be null";

        // With both flags off include can never fail, so the loops are skipped.
        if (results.isEmpty() || (!m_hideDuplicates && !m_hideIgnored))
        {
            //nothing to check
            return false;
        }

        for (AnalyzerResult nextResult : results)
        {
            for (AnalyzerCycleGroup nextCycleGroup : nextResult.getChildren(AnalyzerCycleGroup.class))
            {
                if (!include(nextCycleGroup))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only cycle groups are tested; analyzer results and the children of cycle groups always pass,
     * so filtering happens at the group level only.
     */
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        assert element != null : "Parameter 'element' of method 'select' must not be null";

        if (!m_hideDuplicates && !m_hideIgnored)
        {
            return true;
        }

        if (element instanceof AnalyzerCycleGroup)
        {
            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) element;
            return include(cycleGroup);
        }

        return true;
    }

    /**
     * The input must be a collection of AnalyzerResult objects. A result is kept only if at least
     * one of its cycle groups passes include, so a result with no cycle groups, or with all groups
     * hidden, does not appear as a root.
     */
    @Override
    public Object[] getElements(Object parent)
    {
        assert parent instanceof Collection<?> : "Unexpected class: " + parent.getClass().getName();

        final Collection<?> analyzerResults = (Collection<?>) parent;
        final List<AnalyzerResult> elements = new ArrayList<>(analyzerResults.size());
        for (Object next : analyzerResults)
        {
            assert next instanceof AnalyzerResult : "Unexpected class in method 'getElements': " + next;
            final AnalyzerResult nextAnalyzerResult = (AnalyzerResult) next;

            boolean include = false;
            for (AnalyzerCycleGroup nextCycleGroup : nextAnalyzerResult.getChildren(AnalyzerCycleGroup.class))
            {
                if (include(nextCycleGroup))
                {
                    include = true;
                    break;
                }
            }
            if (include)
            {
                elements.add(nextAnalyzerResult);
            }
        }

        return elements.toArray();
    }

    @Override
    public Object getParent(Object child)
    {
        assert child != null : "Parameter 'child' of method 'getParent' must not be null";
        assert child instanceof NamedElement : "Unexpected class: " + child.getClass().getName();

        // Results are the roots of this tree, so they report no parent.
        if (child instanceof AnalyzerResult)
        {
            return null;
        }

        return ((NamedElement) child).getParent();
    }

    @Override
    public Object[] getChildren(Object parent)
    {
        assert parent != null : "Parameter 'parent' of method 'getChildren' must not be null";
        assert parent instanceof NamedElement : "Unexpected class: " + parent.getClass().getName();

        // Results show only their cycle-group children, not any other child types they may hold.
        if (parent instanceof AnalyzerResult)
        {
            return ((AnalyzerResult) parent).getChildren(AnalyzerCycleGroup.class).toArray();
        }

        // Only results and cycle groups are expected to have their children requested here; a
        // cycle group returns all of its children.
        assert parent instanceof AnalyzerCycleGroup : "Unexpected class: " + parent.getClass().getName();
        return ((NamedElement) parent).getChildren().toArray();
    }

    @Override
    public boolean hasChildren(Object parent)
    {
        assert parent != null : "Parameter 'parent' of method 'hasChildren' must not be null";
        assert parent instanceof NamedElement : "Unexpected class: " + parent.getClass().getName();

        // Asks only about cycle-group children, to match what getChildren returns for a result.
        if (parent instanceof AnalyzerResult)
        {
            return ((AnalyzerResult) parent).hasChildren(false, AnalyzerCycleGroup.class);
        }

        return ((NamedElement) parent).hasChildren();
    }

}
