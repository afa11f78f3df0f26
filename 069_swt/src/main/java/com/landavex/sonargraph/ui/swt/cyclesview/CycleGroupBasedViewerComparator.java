/*
 * Orders the elements of a cycles viewer, cycle groups and analyzer results, by a selectable key,
 * with the presentation name as tie-breaker. setSort sets two fields, the key and a direction
 * flag, and compare reads both on every call. Except for NAME, each key compares only a pair of
 * the same type, and a mixed pair yields 0.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.ui.swt.base.view.SingleIssueProviderComparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

final class CycleGroupBasedViewerComparator extends ViewerComparator
{
    /**
     * Keys offered for sorting; SIZE is the key in effect before setSort is first called.
     */
    enum Sort
    {
        NAME, SIZE, SCOPE, RESOLUTION_PRIORITY, LOC
    }

    private Sort m_sort = Sort.SIZE;
    /**
     * True at start; when true, compare negates its raw result, so the natural order of every key
     * is reversed.
     */
    private boolean m_ascending = true;

    /**
     * Choosing the current key again flips the direction, e.g. SIZE chosen while SIZE is active
     * changes m_ascending from true to false; choosing a different key keeps whatever direction is
     * in effect.
     */
    public void setSort(Sort sort)
    {
        assert sort != null : "Parameter 'sort' of method 'setSort' must not be null";

        if (m_sort.equals(sort))
        {
            m_ascending = !m_ascending;
        }
        else
        {
            m_sort = sort;
        }
    }

    @Override
    public int compare(Viewer viewer, Object o1, Object o2)
    {
        assert viewer != null : "Parameter 'viewer' of method 'compare' must not be null";
        assert o1 != null && o1 instanceof NamedElement : "Unexpected class in method 'compare': " + o1;
        assert o2 != null && o2 instanceof NamedElement : "Unexpected class in method 'compare': " + o2;

        NamedElement namedElement1 = (NamedElement) o1;
        NamedElement namedElement2 = (NamedElement) o2;
        assert namedElement1 != namedElement2 : "Same elements";

        int result = 0;
        switch (m_sort)
        {
        case NAME:
            result = compareName(namedElement1, namedElement2);
            break;
        case SIZE:
            // Groups are ranked by their number of cyclic elements and analyzer results by how
            // many cycle-group children they hold; equal counts fall back to the name so the order
            // stays stable.
            if (namedElement1 instanceof AnalyzerCycleGroup && namedElement2 instanceof AnalyzerCycleGroup)
            {
                AnalyzerCycleGroup group1 = (AnalyzerCycleGroup) namedElement1;
                AnalyzerCycleGroup group2 = (AnalyzerCycleGroup) namedElement2;

                result = Integer.compare(group1.getNumberOfCyclicElements(), group2.getNumberOfCyclicElements());
                if (result == 0)
                {
                    result = compareName(group1, group2);
                }
            }
            else if (namedElement1 instanceof AnalyzerResult && namedElement2 instanceof AnalyzerResult)
            {
                AnalyzerResult analyzerResult1 = (AnalyzerResult) namedElement1;
                AnalyzerResult analyzerResult2 = (AnalyzerResult) namedElement2;

                result = Integer.compare(analyzerResult1.getChildren(AnalyzerCycleGroup.class).size(),
                        analyzerResult2.getChildren(AnalyzerCycleGroup.class).size());
                if (result == 0)
                {
                    result = compareName(namedElement1, namedElement2);
                }
            }
            break;
        case SCOPE:
            if (namedElement1 instanceof AnalyzerCycleGroup && namedElement2 instanceof AnalyzerCycleGroup)
            {
                AnalyzerCycleGroup group1 = (AnalyzerCycleGroup) namedElement1;
                AnalyzerCycleGroup group2 = (AnalyzerCycleGroup) namedElement2;

                NamedElement scope1 = group1.getScope();
                NamedElement scope2 = group2.getScope();

                // In the raw result a missing scope ranks before a present one, e.g. scope1 null
                // and scope2 set gives -1; when both scopes are missing, the groups' own names
                // decide.
                if (scope1 != null && scope2 != null)
                {
                    result = compareName(scope1, scope2);
                }
                else if (scope1 == null && scope2 == null)
                {
                    result = compareName(group1, group2);
                }
                else
                {
                    result = scope1 == null ? -1 : 1;
                }
            }
            else if (namedElement1 instanceof AnalyzerResult && namedElement2 instanceof AnalyzerResult)
            {
                result = compareName(namedElement1, namedElement2);
            }
            break;
        case RESOLUTION_PRIORITY:
            if (namedElement1 instanceof AnalyzerCycleGroup && namedElement2 instanceof AnalyzerCycleGroup)
            {
                AnalyzerCycleGroup group1 = (AnalyzerCycleGroup) namedElement1;
                AnalyzerCycleGroup group2 = (AnalyzerCycleGroup) namedElement2;

                // If either side is a duplicate, the pair is ordered by name instead of by
                // resolution priority.
                if (group1.isDuplicate() || group2.isDuplicate())
                {
                    result = compareName(namedElement1, namedElement2);
                }
                else
                {
                    result = SingleIssueProviderComparator.compareByResolutionPriority(group1, group2);
                }
            }
            else if (namedElement1 instanceof AnalyzerResult && namedElement2 instanceof AnalyzerResult)
            {
                result = compareName(namedElement1, namedElement2);
            }
            break;
        case LOC:
            // Only cycle groups carry a lines-of-code value; equal totals fall back to the name.
            if (namedElement1 instanceof AnalyzerCycleGroup && namedElement2 instanceof AnalyzerCycleGroup)
            {
                AnalyzerCycleGroup group1 = (AnalyzerCycleGroup) namedElement1;
                AnalyzerCycleGroup group2 = (AnalyzerCycleGroup) namedElement2;
                result = Integer.compare(group1.getLinesOfCodeOfInvolvedSourceFiles(), group2.getLinesOfCodeOfInvolvedSourceFiles());
                if (result == 0)
                {
                    result = compareName(group1, group2);
                }
            }
            else
            {
                // Any pair that is not two cycle groups counts as equal under this key.
                result = 0;
            }
            break;
        default:
            assert false : "Unandled sort: " + m_sort;
            break;

        }
        // The negation also applies to the name tie-breaks; with m_ascending true, a group of 5
        // cyclic elements against one of 3 gives raw 1, returned as -1, so the larger group is
        // placed first.
        return m_ascending ? result * -1 : result;
    }

    private int compareName(NamedElement element1, NamedElement element2)
    {
        assert element1 != null : "Parameter 'element1' of method 'compareResults' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'compareResults' must not be null";

        // String.compareTo orders the names case-sensitively by UTF-16 code unit, so "Z" sorts
        // before "a" in the raw result.
        return element1.getPresentationName(false).compareTo(element2.getPresentationName(false));
    }
}
