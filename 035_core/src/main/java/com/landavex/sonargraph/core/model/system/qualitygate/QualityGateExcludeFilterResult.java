/*
 * Records which issues each condition excluded for one exclude filter, and summarises this next to
 * the filter's total matches. The constructor hands the matched elements to the base class.
 * addExcludeInfo then fills a condition-to-excluded map, one call per condition. getInformation
 * counts the map's conditions and the distinct excluded issues.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class QualityGateExcludeFilterResult extends AbstractQualityGateResultElement
{
    /**
     * Created on the first addExcludeInfo call, so a filter that excluded nothing keeps it null.
     * Insertion order is kept, and adding the same condition again replaces its earlier set.
     */
    private Map<NamedElement, Set<Element>> m_conditionToExcluded;

    public QualityGateExcludeFilterResult(NamedElement parent, IQualityGateElement element, Set<Element> matches)
    {
        super(parent, element, matches);
    }

    public void addExcludeInfo(NamedElement element, Set<Element> excluded)
    {
        assert element != null : "Parameter 'element' of method 'addExcludeInfo' must not be null";
        assert excluded != null && excluded.size() > 0 : "Parameter 'excluded' of method 'addExcludeInfo' must not be empty";

        if (m_conditionToExcluded == null)
        {
            m_conditionToExcluded = new LinkedHashMap<NamedElement, Set<Element>>();
        }

        m_conditionToExcluded.put(element, excluded);
    }

    @Override
    public String getInformation()
    {
        int numberOfConditions;
        int numberOfIssues;
        if (m_conditionToExcluded != null)
        {
            numberOfConditions = m_conditionToExcluded.keySet().size();

            // A union, so an issue excluded by several conditions counts once: sets {a,b} and
            // {b,c} give 3 issues for 2 conditions.
            final Set<Element> excludedIssues = new HashSet<>();
            for (final Map.Entry<NamedElement, Set<Element>> next : m_conditionToExcluded.entrySet())
            {
                excludedIssues.addAll(next.getValue());
            }
            numberOfIssues = excludedIssues.size();
        }
        else
        {
            numberOfConditions = 0;
            numberOfIssues = 0;
        }

        // With 5 matches and the example above this reads "Filter matches 5 issue(s) of which 3
        // issue(s) match 2 condition(s)".
        return String.format("Filter matches %d issue(s) of which %d issue(s) match %d condition(s)", getMatches().size(), numberOfIssues, numberOfConditions);
    }

    @Override
    public QualityGateResultStatus getResultStatus()
    {
        return null;
    }
}
