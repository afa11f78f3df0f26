/*
 * Compares the cycle group issues of a baseline system with those of the current system and
 * attaches a tree of CycleGroupIssueDiff nodes to a parent element, each with CyclicElementDiff
 * children for the members. Both sides are keyed by the issue type plus the set of member fully
 * qualified names. computeDiffs runs the matching passes in a fixed order: exact, grown or merged,
 * shrunk or split, loosely similar, and finally plain removal and addition. Each pass takes the
 * pairs it explains out of the two shared maps, so a later pass only sees what earlier passes
 * left. Wherever determineResolutionChange reports something other than UNMODIFIED, that verdict
 * overrides the one based on size or dependency count.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff.CycleChange;
import com.landavex.sonargraph.core.model.system.diff.issue.CyclicElementDiff;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.ICycleGroupIssue;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Binds the generic issue diff logic to baseline ICycleGroupIssue entries and current
 * CycleGroupIssue entries. The fq-name helpers and determineResolutionChange called below are
 * inherited from the superclass.
 */
public final class CycleGroupIssueDiffProcessor extends AbstractIssueDiffProcessor<ICycleGroupIssue, CycleGroupIssue>
{
    static final int TOLERANCE_FOR_CYCLE_MATCH_IN_PERCENT = 20;

    /**
     * Matching key for one cycle group issue. equals and hashCode use only the type and the member
     * name set, so two groups with the same type and members are equal even when their
     * presentation names differ. The cycle name is kept only for messages and toString.
     */
    private static final class CycleGroupDto
    {
        private final String m_cycleName;
        private final String m_type;

        //Fully qualified names of cyclic elements
        private final Set<String> m_cyclicElementFqNames;

        public CycleGroupDto(String type, String cycleName, Set<String> cyclicElementFqNames)
        {
            // These checks run only with assertions enabled. The matching passes divide by the
            // member set size, so a non-empty set is assumed.
            assert type != null && type.length() > 0 : "Parameter 'type' of method 'CycleGroupDto' must not be empty";
            assert cycleName != null && cycleName.length() > 0 : "Parameter 'cycleName' of method 'CycleGroupDto' must not be empty";
            assert cyclicElementFqNames != null && !cyclicElementFqNames.isEmpty() : "Parameter 'cyclicElementFqNames' of method 'CycleGroupDto' must not be empty";

            m_type = type;
            m_cycleName = cycleName;
            // Wraps the given set without copying it. Callers in this class pass a freshly built
            // TreeSet that nothing else holds, so the key's hash stays stable while it sits in a
            // HashMap.
            m_cyclicElementFqNames = Collections.unmodifiableSet(cyclicElementFqNames);
        }

        public String getCycleName()
        {
            return m_cycleName;
        }

        public Set<String> getCyclicElementFqNames()
        {
            return m_cyclicElementFqNames;
        }

        public String getType()
        {
            return m_type;
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // Mirrors equals by leaving the cycle name out, so equal keys always hash alike.
            result = prime * result + ((m_type == null) ? 0 : m_type.hashCode());
            result = prime * result + ((m_cyclicElementFqNames == null) ? 0 : m_cyclicElementFqNames.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
                
            final CycleGroupDto other = (CycleGroupDto)obj;
            if (m_type == null)
            {
                if (other.m_type != null)
                {
                    return false;
                }
            }
            else if (!m_type.equals(other.m_type))
            {
                return false;
            }
            if (m_cyclicElementFqNames == null)
            {
                if (other.m_cyclicElementFqNames != null)
                {
                    return false;
                }
            }
            else if (!m_cyclicElementFqNames.equals(other.m_cyclicElementFqNames))
            {
                return false;
            }
            return true;
        }

        @Override
        public String toString()
        {
            // Only the name is printed, and that is what the assertion messages in computeDiffs
            // show for unmatched keys.
            return m_cycleName;
        }
    }

    public CycleGroupIssueDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            Set<IIssue> allBaselineIssues, SoftwareSystem currentSystem, Set<Issue> allCurrentIssues,
            Map<NamedElement, String> namedElementToFqNameCache)
    {
        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues, namedElementToFqNameCache,
                ICycleGroupIssue.class, CycleGroupIssue.class);
    }

    @Override
    protected void computeDiffs(NamedElement parent, List<ICycleGroupIssue> baselineIssues, List<CycleGroupIssue> currentIssues)
    {
        assert parent != null : "Parameter 'parent' of method 'computeDiffs' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'computeDiffs' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'computeDiffs' must not be null";

        // The two maps built here are the shared state that every following pass reads and
        // shrinks.
        var baselineCyclesMap = collectBaselineCycleGroupIssues(baselineIssues);
        var currentCyclesMap = collectCurrentCycleGroupIssues(currentIssues);

        // The call order fixes precedence. An exact pair is never reconsidered as worsened. A
        // grown or merged group is settled before shrinking or splitting is checked. The loose
        // similarity match only sees what is left after those.
        processExactMatches(parent, baselineCyclesMap, currentCyclesMap);
        processWorsened(parent, baselineCyclesMap, currentCyclesMap);
        processImproved(parent, baselineCyclesMap, currentCyclesMap);
        processModified(parent, baselineCyclesMap, currentCyclesMap);

        // Whatever is still unmatched is reported as a plain removal or addition, and both methods
        // clear their map afterwards.
        processRemoved(parent, baselineCyclesMap);
        processAdded(parent, currentCyclesMap);

        // Holds because processRemoved and processAdded empty both maps before this point.
        assert baselineCyclesMap.isEmpty() : "Not all baseline cycles processed! Remaining: " + baselineCyclesMap.keySet();
        assert currentCyclesMap.isEmpty() : "Not all current cycles processed! Remaining: " + currentCyclesMap.keySet();
    }

    /**
     * Keys each baseline issue by its issue type name and the set of its affected elements' fq
     * names. The value keeps the issue for building diffs later.
     */
    private Map<CycleGroupDto, ICycleGroupIssue> collectBaselineCycleGroupIssues(List<ICycleGroupIssue> baselineIssues)
    {
        Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap = new HashMap<>();

        for (ICycleGroupIssue nextIssue : baselineIssues)
        {
            // Duplicate fq names collapse into one entry. Set equality does not depend on
            // iteration order.
            Set<String> elementFqNames = new TreeSet<>();
            for (INamedElement nextCyclicElement : nextIssue.getAffectedNamedElements())
            {
                // Baseline names come from the superclass helper and current names from the cached
                // lookup, so matching compares plain strings from both systems.
                elementFqNames.add(getBaselineOriginalFqName(nextCyclicElement));
            }
            CycleGroupDto dto = new CycleGroupDto(nextIssue.getIssueType().getName(), nextIssue.getPresentationName(), elementFqNames);
            // Two issues with the same type and member set produce equal keys, and the later one
            // replaces the earlier in the map.
            baselineCyclesMap.put(dto, nextIssue);
        }
        return baselineCyclesMap;
    }

    /**
     * Builds the same kind of key for current issues, reading the members from the analyzer cycle
     * group each issue refers to.
     */
    private Map<CycleGroupDto, CycleGroupIssue> collectCurrentCycleGroupIssues(List<CycleGroupIssue> currentIssues)
    {
        Map<CycleGroupDto, CycleGroupIssue> currentCycleMap = new HashMap<>();

        for (CycleGroupIssue nextIssue : currentIssues)
        {
            Set<String> elementFqNames = new TreeSet<>();
            var affectedElement = nextIssue.getAffectedElement();
            assert affectedElement instanceof AnalyzerCycleGroup : "Unexpected affected element: " + affectedElement;
            AnalyzerCycleGroup cycleGroup = affectedElement;
            for (NamedElement nextCyclicElement : cycleGroup.getCyclicNamedElements())
            {
                elementFqNames.add(getOrCreateFqNameFromCachedElement(nextCyclicElement));
            }
            // Here the type comes from the issue id's standard name, while on the baseline side it
            // comes from the issue type name. Exact and similarity matching need these two strings
            // to agree for the same kind of cycle.
            CycleGroupDto dto = new CycleGroupDto(nextIssue.getId().getStandardName(), nextIssue.getAffectedElement().getPresentationName(true),
                    elementFqNames);
            currentCycleMap.put(dto, nextIssue);
        }
        return currentCycleMap;
    }

    /**
     * Pairs each baseline key with an equal current key (same type, identical member names). Such
     * a pair is rated only by its resolution state and by the change in
     * getParserDependenciesToRemove.
     */
    private void processExactMatches(NamedElement parent, Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap,
            Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processExactMatches' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processExactMatches' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processExactMatches' must not be null";

        // Baseline keys are gathered and removed after the loop, because removing them while
        // iterating the entry set would throw ConcurrentModificationException. The current map is
        // changed directly, since it is not the one being iterated.
        List<CycleGroupDto> matchedBaselines = new ArrayList<>();
        for (var nextBaselineEntry : baselineCyclesMap.entrySet())
        {
            CycleGroupIssue current = currentCyclesMap.remove(nextBaselineEntry.getKey());
            if (current != null)
            {
                ICycleGroupIssue baseline = nextBaselineEntry.getValue();

                // A resolution change other than UNMODIFIED wins over the dependency-based verdict
                // below, but its text stays in front of any dependency text.
                Pair<Change, String> resolutionChange = determineResolutionChange(baseline, current);

                final int baselineDepsToRemove = baseline.getParserDependenciesToRemove();
                final int currentDepsToRemove = current.getAffectedElement().getParserDependenciesToRemove();
                String changeDetails = resolutionChange.getSecond();
                // The separator is only added when there is resolution text, so the details never
                // start with a stray period.
                if (changeDetails.length() > 0)
                {
                    changeDetails += ". ";
                }
                Change change;
                CycleChange cycleChange;
                // Fewer dependencies to remove counts as better. For example, 5 in the baseline
                // and 3 now gives IMPROVED with the detail 'Parser dependencies to remove: 5 ->
                // 3', while 3 -> 5 gives WORSENED. Equal counts leave both change kinds
                // UNMODIFIED.
                if (baselineDepsToRemove == currentDepsToRemove)
                {
                    change = Change.UNMODIFIED;
                    cycleChange = CycleChange.UNMODIFIED;
                }
                else if (baselineDepsToRemove > currentDepsToRemove)
                {
                    change = Change.IMPROVED;
                    changeDetails += "Parser dependencies to remove: " + baselineDepsToRemove + " -> " + currentDepsToRemove;
                    cycleChange = CycleChange.PARSER_DEPENDENCIES_CHANGED;
                }
                else
                {
                    change = Change.WORSENED;
                    changeDetails += "Parser dependencies to remove: " + baselineDepsToRemove + " -> " + currentDepsToRemove;
                    cycleChange = CycleChange.PARSER_DEPENDENCIES_CHANGED;
                }

                // Only the overall change is overridden; cycleChange still reflects whether the
                // dependency count moved.
                if (resolutionChange.getFirst() != Change.UNMODIFIED)
                {
                    change = resolutionChange.getFirst();
                }

                CycleGroupIssueDiff diff;
                // With neither resolution text nor a dependency change there are no details, so
                // the constructor without a details string is used.
                if (changeDetails.length() == 0)
                {
                    diff = new CycleGroupIssueDiff(parent, baseline, current, change, cycleChange);
                }
                else
                {
                    diff = new CycleGroupIssueDiff(parent, baseline, current, change, changeDetails, cycleChange);
                }
                parent.addChild(diff);
                // The members are identical, so every element child of this diff is reported as
                // unmodified.
                addCyclicElementsForUnchangedCycle(diff, baseline, current);
                matchedBaselines.add(nextBaselineEntry.getKey());
            }
        }

        matchedBaselines.forEach(key -> baselineCyclesMap.remove(key));
    }

    /**
     * Pairs baseline and current members by position after sorting both lists by fully qualified
     * name, and marks every pair UNMODIFIED. This relies on both lists holding the same names in
     * the same count, which equal keys from processExactMatches give when no two members share a
     * name.
     */
    private void addCyclicElementsForUnchangedCycle(CycleGroupIssueDiff parent, ICycleGroupIssue baseline, CycleGroupIssue current)
    {
        List<INamedElement> affectedBaselineElements = new ArrayList<>(baseline.getAffectedNamedElements());
        affectedBaselineElements.sort(new Comparator<INamedElement>()
        {
            @Override
            public int compare(INamedElement o1, INamedElement o2)
            {
                return o1.getFqName().compareTo(o2.getFqName());
            }
        });

        var currentCycleGroup = current.getAffectedElement();
        List<NamedElement> affectedCurrentElements = new ArrayList<>(currentCycleGroup.getCyclicNamedElements());
        affectedCurrentElements.sort(new Comparator<NamedElement>()
        {
            @Override
            public int compare(NamedElement o1, NamedElement o2)
            {
                return o1.getFullyQualifiedName().compareTo(o2.getFullyQualifiedName());
            }
        });

        for (int i = 0; i < affectedCurrentElements.size(); i++)
        {
            // Index i refers to the same fq name on both sides only because both lists are sorted
            // with the same ordering.
            INamedElement baselineElement = affectedBaselineElements.get(i);
            NamedElement currentElement = affectedCurrentElements.get(i);
            CyclicElementDiff diff = new CyclicElementDiff(parent, baselineElement, currentElement, Change.UNMODIFIED);
            parent.addChild(diff);
        }
    }

    /**
     * Handles groups that grew or merged. For each unmatched current key it collects same-type
     * baseline keys that are either fully contained in it or, when the current group is larger,
     * mostly still present in it. One candidate yields a single worsened diff. Several candidates
     * mean a merge, reported as one removal per baseline group plus one worsened diff for the
     * merged current group.
     */
    private void processWorsened(NamedElement parent, Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap,
            Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processWorsened' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processWorsened' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processWorsened' must not be null";

        List<CycleGroupDto> matchedCurrent = new ArrayList<>();

        for (var nextCurrentEntry : currentCyclesMap.entrySet()) //New and modified
        {
            CycleGroupDto current = nextCurrentEntry.getKey();
            CycleGroupIssue currentIssue = nextCurrentEntry.getValue();

            //Take all baseline cycles with more than 60% overlap with the current group
            List<Pair<CycleGroupDto, ICycleGroupIssue>> baselineCandidates = new ArrayList<>();

            for (var nextBaselineEntry : baselineCyclesMap.entrySet())
            {
                CycleGroupDto baseline = nextBaselineEntry.getKey();

                // Groups of different issue types are never paired.
                if (!current.getType().equals(baseline.getType()))
                {
                    continue;
                }

                // A mutable copy is needed because retainAll below would throw on the key's
                // unmodifiable set.
                Set<String> baselineCyclicElements = new HashSet<>(baseline.getCyclicElementFqNames());
                if (current.getCyclicElementFqNames().containsAll(baseline.getCyclicElementFqNames())) //100% overlap
                {
                    baselineCandidates.add(new Pair<>(baseline, nextBaselineEntry.getValue()));
                }
                else if (current.getCyclicElementFqNames().size() > baselineCyclicElements.size())
                {
                    //Current cycle is larger than the baseline -> check that over 60% of the cyclically involved elements from the baseline are still present in the current cycle
                    baselineCyclicElements.retainAll(current.getCyclicElementFqNames());
                    // This is the share of baseline members still in the current group, and it
                    // must be strictly above 0.6. A baseline of 5 with 4 members kept gives 0.8
                    // and qualifies; 3 of 5 gives exactly 0.6 and does not. A current group that
                    // is not larger and does not contain the baseline never gets here.
                    double similarity = baselineCyclicElements.size() * 1.0 / baseline.getCyclicElementFqNames().size();
                    if (Double.compare(similarity, 0.6) > 0)
                    {
                        baselineCandidates.add(new Pair<>(baseline, nextBaselineEntry.getValue()));
                    }
                }
            }

            if (baselineCandidates.size() == 1)// Single (worsened) match
            {
                // The single candidate becomes the baseline side of the diff.
                ICycleGroupIssue baselineIssue = baselineCandidates.get(0).getSecond();
                Pair<Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);

                StringBuilder changeDetails = new StringBuilder();
                Change resultingChange = null;

                // A resolution change other than UNMODIFIED replaces the default WORSENED verdict,
                // and its text leads the details.
                if (resolutionChange.getFirst() != Change.UNMODIFIED)
                {
                    resultingChange = resolutionChange.getFirst();
                    changeDetails.append(resolutionChange.getSecond()).append(". ");
                }
                else
                {
                    resultingChange = Change.WORSENED;
                }

                // The details end with the member counts, for example 'Involved cyclic elements: 4
                // -> 7'.
                changeDetails.append("Involved cyclic elements: ").append(baselineCandidates.get(0).getFirst().getCyclicElementFqNames().size());
                changeDetails.append(" -> ");
                changeDetails.append(current.getCyclicElementFqNames().size());

                CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, baselineIssue, currentIssue, resultingChange, changeDetails.toString(),
                        CycleChange.CYCLIC_ELEMENTS_CHANGED);
                parent.addChild(diff);
                addCyclicElementsForWorsenedCycle(diff, baselineCandidates, currentIssue);
                matchedCurrent.add(current);
            }
            else if (baselineCandidates.size() > 1)
            {
                //Multiple baseline cycles are part of a single new cycle

                //Add new worsened
                StringBuilder currentChangeDetails = new StringBuilder("New cycle group integrating baseline groups: ");

                // Each merged baseline group gets its own REMOVED diff with a null current side,
                // naming the current group it went into, and all its members are listed as
                // removed.
                for (Pair<CycleGroupDto, ICycleGroupIssue> nextBaseline : baselineCandidates)
                {
                    currentChangeDetails.append(nextBaseline.getFirst().getCycleName()).append(", ");

                    ICycleGroupIssue baseline = nextBaseline.getSecond();
                    Pair<Change, String> resolutionChange = determineResolutionChange(baseline, currentIssue);

                    StringBuilder changeDetails = new StringBuilder();

                    if (resolutionChange.getFirst() != Change.UNMODIFIED)
                    {
                        changeDetails.append(resolutionChange.getSecond()).append(" ");
                    }
                    changeDetails.append("Integrated into: " + current.getCycleName());

                    CycleGroupIssueDiff baselineRemovedDiff = new CycleGroupIssueDiff(parent, baseline, null, Change.REMOVED, changeDetails.toString(),
                            CycleChange.INTEGRATED);
                    parent.addChild(baselineRemovedDiff);
                    addRemovedCyclicElements(baselineRemovedDiff, baseline);
                }

                // The merged current group is reported as WORSENED with no baseline side.
                // substring drops the trailing ', ' after the last name, so with groups A and B
                // the text reads 'New cycle group integrating baseline groups: A, B'.
                CycleGroupIssueDiff currentAddedDiff = new CycleGroupIssueDiff(parent, null, nextCurrentEntry.getValue(), Change.WORSENED,
                        currentChangeDetails.substring(0, currentChangeDetails.length() - 2), CycleChange.INTEGRATED);
                parent.addChild(currentAddedDiff);
                // Its members are compared against the union of all the merged baseline groups.
                addCyclicElementsForWorsenedCycle(currentAddedDiff, baselineCandidates, currentIssue);
                matchedCurrent.add(current);
            }

            // Candidates leave the baseline map at once, so a baseline group consumed here cannot
            // be matched again by a later current group or by a later pass.
            baselineCandidates.forEach(c -> baselineCyclesMap.remove(c.getFirst()));
        }

        // Current keys are removed after the loop because currentCyclesMap is the map being
        // iterated.
        matchedCurrent.forEach(key -> currentCyclesMap.remove(key));
    }

    /**
     * Lists every member of a baseline group as REMOVED under the given diff, in the order the
     * issue returns them.
     */
    private void addRemovedCyclicElements(CycleGroupIssueDiff parent, ICycleGroupIssue baseline)
    {
        assert parent != null : "Parameter 'parent' of method 'addRemovedCyclicElements' must not be null";
        assert baseline != null : "Parameter 'baseline' of method 'addRemovedCyclicElements' must not be null";

        for (INamedElement next : baseline.getAffectedNamedElements())
        {
            CyclicElementDiff diff = new CyclicElementDiff(parent, next, null, Change.REMOVED);
            parent.addChild(diff);
        }
    }

    /**
     * Lists every member of a current group as ADDED. It is used for the pieces of a split, where
     * no per-member baseline pairing is made under the piece itself.
     */
    private void addAddedCyclicElements(CycleGroupIssueDiff parent, CycleGroupIssue current)
    {
        assert parent != null : "Parameter 'parent' of method 'addAddedCyclicElements' must not be null";
        assert current != null : "Parameter 'current' of method 'addAddedCyclicElements' must not be null";

        AnalyzerCycleGroup cycleGroup = current.getAffectedElement();
        for (NamedElement next : cycleGroup.getCyclicNamedElements())
        {
            CyclicElementDiff diff = new CyclicElementDiff(parent, null, next, Change.ADDED);
            parent.addChild(diff);
        }
    }

    /**
     * Builds member children for a current group matched to one or more baseline groups. Members
     * are matched by fq name against the union of those baseline groups. A name in both is
     * UNMODIFIED, a name only in current is ADDED, and baseline names left over at the end are
     * REMOVED.
     */
    private void addCyclicElementsForWorsenedCycle(CycleGroupIssueDiff parent, List<Pair<CycleGroupDto, ICycleGroupIssue>> baselineCandidates,
            CycleGroupIssue currentIssue)
    {
        assert parent != null : "Parameter 'parent' of method 'addCyclicElementsForWorsenedCycle' must not be null";
        assert baselineCandidates != null && baselineCandidates.size() > 0 : "Parameter 'baselineCandidates' of method 'addCyclicElementsForWorsenedCycle' must not be empty";
        assert currentIssue != null : "Parameter 'currentIsseu' of method 'addCyclicElementsForWorsenedCycle' must not be null";

        //First, create a map of all baseline elements and their cycle group
        Map<String, Pair<INamedElement, ICycleGroupIssue>> baselineFqNameToElementMap = new TreeMap<>();
        // If two baseline groups list the same fq name, the later one overwrites the earlier here,
        // so that element is attributed to the last group.
        for (var next : baselineCandidates)
        {
            for (INamedElement nextCyclic : next.getSecond().getAffectedNamedElements())
            {
                baselineFqNameToElementMap.put(nextCyclic.getFqName(), new Pair<>(nextCyclic, next.getSecond()));
            }
        }

        CycleGroup currentGroup = currentIssue.getAffectedElement();
        for (NamedElement nextCyclic : currentGroup.getCyclicNamedElements())
        {
            // Removing the entry both finds the match and leaves only unmatched baseline members
            // in the map for the removal loop.
            var baselinePair = baselineFqNameToElementMap.remove(nextCyclic.getFullyQualifiedName());
            CyclicElementDiff diff;
            if (baselinePair != null) //was there before -> unchanged
            {
                INamedElement baselineCyclic = baselinePair.getFirst();
                // When several baseline groups were merged, each unchanged member notes which
                // baseline group it came from.
                if (baselineCandidates.size() > 1)
                {
                    diff = new CyclicElementDiff(parent, baselineCyclic, nextCyclic, Change.UNMODIFIED,
                            "Baseline cycle group: " + baselinePair.getSecond().getPresentationName());
                }
                else
                {
                    diff = new CyclicElementDiff(parent, baselineCyclic, nextCyclic, Change.UNMODIFIED);
                }
            }
            else
            {
                diff = new CyclicElementDiff(parent, null, nextCyclic, Change.ADDED);
            }
            parent.addChild(diff);
        }

        //Remaining elements are removed elements
        for (var entry : baselineFqNameToElementMap.entrySet())
        {
            // The TreeMap order puts removed members in fq-name order, after all current members.
            CyclicElementDiff diff = new CyclicElementDiff(parent, entry.getValue().getFirst(), null, Change.REMOVED);
            parent.addChild(diff);
        }
    }

    /**
     * Builds member children for a baseline group matched to one or more current groups by walking
     * the baseline members. A member found in a current candidate is UNMODIFIED; a member found in
     * none is REMOVED. Current members that were not in the baseline get no child here.
     */
    private void addCyclicElementsForImprovedCycle(CycleGroupIssueDiff parent, ICycleGroupIssue baselineIssue,
            List<Pair<CycleGroupDto, CycleGroupIssue>> currentCandidates)
    {
        assert parent != null : "Parameter 'parent' of method 'addCyclicElementsForImprovedCycle' must not be null";
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'addCyclicElementsForImprovedCycle' must not be null";
        assert currentCandidates != null && !currentCandidates.isEmpty() : "Parameter 'currentCandidates' of method 'addCyclicElementsForImprovedCycle' must not be empty";

        // Maps each fq name to its member and the current issue it belongs to. A name appearing in
        // several candidates keeps the last one put.
        Map<String, Pair<NamedElement, CycleGroupIssue>> currentEntriesFqNameToElement = new HashMap<>();
        for (var nextCurrentPair : currentCandidates)
        {
            CycleGroup cycleGroup = nextCurrentPair.getSecond().getAffectedElement();
            for (NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                currentEntriesFqNameToElement.put(nextCyclic.getFullyQualifiedName(), new Pair<>(nextCyclic, nextCurrentPair.getSecond()));
            }
        }

        for (INamedElement nextBaselineCyclic : baselineIssue.getAffectedNamedElements())
        {
            var currentPair = currentEntriesFqNameToElement.remove(nextBaselineCyclic.getFqName());
            CyclicElementDiff diff;
            if (currentPair == null)
            {
                diff = new CyclicElementDiff(parent, nextBaselineCyclic, null, Change.REMOVED);
            }
            else
            {
                NamedElement currentCyclic = currentPair.getFirst();
                // When the baseline group was split, each kept member notes which current group
                // now holds it.
                if (currentCandidates.size() > 1)
                {
                    diff = new CyclicElementDiff(parent, nextBaselineCyclic, currentCyclic, Change.UNMODIFIED,
                            "Current cycle group: " + currentPair.getSecond().getAffectedElement().getPresentationName(true));
                }
                else
                {
                    diff = new CyclicElementDiff(parent, nextBaselineCyclic, currentCyclic, Change.UNMODIFIED);
                }
            }
            parent.addChild(diff);
        }
    }

    /**
     * Handles groups that shrank or split, mirroring processWorsened with the roles swapped. For
     * each remaining baseline key it collects same-type current keys that are either contained in
     * it or, when the baseline is larger, mostly made of baseline members.
     */
    private void processImproved(NamedElement parent, Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap,
            Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processImproved' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processImproved' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processImproved' must not be null";

        List<CycleGroupDto> matchedBaseline = new ArrayList<>();

        for (var nextBaselineEntry : baselineCyclesMap.entrySet())
        {
            CycleGroupDto baseline = nextBaselineEntry.getKey();
            List<Pair<CycleGroupDto, CycleGroupIssue>> currentCandidates = new ArrayList<>();

            for (var nextCurrentEntry : currentCyclesMap.entrySet())
            {
                CycleGroupDto current = nextCurrentEntry.getKey();

                if (!baseline.getType().equals(current.getType()))
                {
                    continue;
                }

                Set<String> currentCyclicElements = new HashSet<>(current.getCyclicElementFqNames());
                if (baseline.getCyclicElementFqNames().containsAll(currentCyclicElements)) //100% overlap
                {
                    currentCandidates.add(new Pair<>(current, nextCurrentEntry.getValue()));
                }
                else if (baseline.getCyclicElementFqNames().size() > currentCyclicElements.size())
                {
                    //Baseline cycle is larger than current -> check if over 60% of elements are still present in current cycles
                    currentCyclicElements.retainAll(baseline.getCyclicElementFqNames());
                    // Here the ratio is taken over the current group's size. A current group of 6
                    // with 4 members from a baseline of 10 gives 4/6, about 0.67, and qualifies; 3
                    // of 5 gives exactly 0.6 and does not.
                    double similarity = currentCyclicElements.size() * 1.0 / current.getCyclicElementFqNames().size();
                    if (Double.compare(similarity, 0.6) > 0)
                    {
                        currentCandidates.add(new Pair<>(current, nextCurrentEntry.getValue()));
                    }
                }
            }

            ICycleGroupIssue baselineIssue = nextBaselineEntry.getValue();
            // A single candidate is reported as IMPROVED unless the resolution change says
            // otherwise, with counts such as 'Involved cyclic elements: 9 -> 6'.
            if (currentCandidates.size() == 1)// Single improved match
            {
                CycleGroupIssue currentIssue = currentCandidates.get(0).getSecond();
                Pair<Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);
                StringBuilder changeDetails = new StringBuilder();
                Change resultingChange = null;

                if (resolutionChange.getFirst() != Change.UNMODIFIED)
                {
                    resultingChange = resolutionChange.getFirst();
                    changeDetails.append(resolutionChange.getSecond()).append(". ");
                }
                else
                {
                    resultingChange = Change.IMPROVED;
                }

                changeDetails.append("Involved cyclic elements: ").append(baseline.getCyclicElementFqNames().size());
                changeDetails.append(" -> ");
                changeDetails.append(currentCandidates.get(0).getFirst().getCyclicElementFqNames().size());

                CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, baselineIssue, currentIssue, resultingChange, changeDetails.toString(),
                        CycleChange.CYCLIC_ELEMENTS_CHANGED);
                parent.addChild(diff);
                addCyclicElementsForImprovedCycle(diff, baselineIssue, currentCandidates);
                matchedBaseline.add(baseline);
            }
            else if (currentCandidates.size() > 1)
            {
                //Cycle group split into multiple new groups
                StringBuilder baselineChangeDetails = new StringBuilder();

                // Several candidates mean a split. Each current piece becomes an IMPROVED diff
                // with no baseline side, and the baseline group becomes one REMOVED diff naming
                // all the pieces.
                baselineChangeDetails.append("Split into: ");

                for (Pair<CycleGroupDto, CycleGroupIssue> nextCurrent : currentCandidates)
                {
                    baselineChangeDetails.append(nextCurrent.getFirst().getCycleName()).append(", ");

                    CycleGroupIssue currentIssue = nextCurrent.getSecond();
                    Pair<Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);
                    final StringBuilder changeDescription = new StringBuilder();
                    if (resolutionChange.getFirst() != Change.UNMODIFIED)
                    {
                        changeDescription.append(resolutionChange.getSecond()).append(". ");
                    }
                    changeDescription.append("New cycle group split from: ").append(baseline.getCycleName()).append(" [Baseline]");

                    // The piece's members are all listed as ADDED rather than paired with baseline
                    // members. The per-member pairing appears under the removed baseline diff
                    // instead.
                    CycleGroupIssueDiff currentAddedDiff = new CycleGroupIssueDiff(parent, null, currentIssue, Change.IMPROVED,
                            changeDescription.toString(), CycleChange.SPLIT);
                    parent.addChild(currentAddedDiff);
                    addAddedCyclicElements(currentAddedDiff, nextCurrent.getSecond());
                }

                // substring cuts the final ', ', so pieces X and Y give 'Split into: X, Y'.
                CycleGroupIssueDiff baselineRemovedDiff = new CycleGroupIssueDiff(parent, baselineIssue, null, Change.REMOVED,
                        baselineChangeDetails.substring(0, baselineChangeDetails.length() - 2), CycleChange.SPLIT);
                parent.addChild(baselineRemovedDiff);
                addCyclicElementsForImprovedCycle(baselineRemovedDiff, baselineIssue, currentCandidates);
                matchedBaseline.add(baseline);
            }
            // Consumed current keys leave the map straight away so no later baseline can claim
            // them. This is allowed because the outer loop iterates the baseline map.
            currentCandidates.forEach(c -> currentCyclesMap.remove(c.getFirst()));
        }

        matchedBaseline.forEach(key -> baselineCyclesMap.remove(key));
    }

    /**
     * Last matching pass, for groups that changed members without one containing most of the
     * other. For each remaining baseline it picks the same-type current group with the highest
     * share of baseline members, subject to two thresholds. The pair is reported as modified,
     * worsened or improved depending on size.
     */
    private void processModified(NamedElement parent, Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap,
            Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processImproved' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processImproved' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processImproved' must not be null";

        List<CycleGroupDto> matchedBaseline = new ArrayList<>();

        for (var nextBaselineEntry : baselineCyclesMap.entrySet())
        {
            CycleGroupDto baseline = nextBaselineEntry.getKey();
            Pair<Double, Pair<CycleGroupDto, CycleGroupIssue>> currentBestCandidate = null;

            for (var nextCurrentEntry : currentCyclesMap.entrySet())
            {
                CycleGroupDto current = nextCurrentEntry.getKey();

                if (!baseline.getType().equals(current.getType()))
                {
                    continue;
                }

                //Check that cycle number of elements ist not too different
                double sizeDifference = Math.abs(baseline.getCyclicElementFqNames().size() - current.getCyclicElementFqNames().size()) * 1.0
                        / baseline.getCyclicElementFqNames().size();
                // The size gap may be at most 40% of the baseline size. A baseline of 10 accepts
                // current groups of 6 to 14, since 1 - 4/10 = 0.6 passes the inclusive test, while
                // 15 gives 0.5 and fails.
                if (Double.compare(1.0d - sizeDifference, 0.6) >= 0)
                {
                    //Check that at least 60% are shared
                    Set<String> currentCyclicElements = new HashSet<>(current.getCyclicElementFqNames());
                    currentCyclicElements.retainAll(baseline.getCyclicElementFqNames());
                    // This is the share of baseline members found in the current group, and 0.6
                    // counts. With a baseline of 10, at least 6 shared names are needed.
                    double similarity = currentCyclicElements.size() * 1.0 / baseline.getCyclicElementFqNames().size();
                    if (Double.compare(similarity, 0.6) >= 0)
                    {
                        //Record the candidate if it is the best so far
                        if (currentBestCandidate == null || Double.compare(currentBestCandidate.getFirst(), similarity) < 0)
                        {
                            // Only a strictly higher similarity replaces the best so far, so on a
                            // tie the candidate seen first in the HashMap's iteration order is
                            // kept.
                            currentBestCandidate = new Pair<>(similarity, new Pair<>(current, nextCurrentEntry.getValue()));
                        }
                    }
                }
            }

            if (currentBestCandidate != null)
            {
                CycleGroupDto current = currentBestCandidate.getSecond().getFirst();

                // The set differences give the names only in the baseline and the names only in
                // the current group. Only the baseline-side count is used in the text below.
                Set<String> baselineChangedFqNames = new TreeSet<>(baseline.getCyclicElementFqNames());
                baselineChangedFqNames.removeAll(current.getCyclicElementFqNames());
                Set<String> currentChangedFqNames = new TreeSet<>(current.getCyclicElementFqNames());
                currentChangedFqNames.removeAll(baseline.getCyclicElementFqNames());

                ICycleGroupIssue baselineIssue = nextBaselineEntry.getValue();
                CycleGroupIssue currentIssue = currentBestCandidate.getSecond().getSecond();

                StringBuilder changeDetails = new StringBuilder();
                Change resultingChange = null;

                Pair<Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);
                // A growing group counts as WORSENED, a shrinking one as IMPROVED and an equal
                // size as MODIFIED, unless a resolution change overrides the verdict.
                int cycleGroupSizeComparison = Integer.compare(baseline.getCyclicElementFqNames().size(), current.getCyclicElementFqNames().size());
                CycleChange cycleChange = CycleChange.CYCLIC_ELEMENTS_CHANGED;
                if (resolutionChange.getFirst() != Change.UNMODIFIED)
                {
                    resultingChange = resolutionChange.getFirst();
                    changeDetails.append(resolutionChange.getSecond()).append(". ");
                }
                else if (cycleGroupSizeComparison == 0)
                {
                    resultingChange = Change.MODIFIED;
                }
                else if (cycleGroupSizeComparison < 0)
                {
                    resultingChange = Change.WORSENED;
                }
                else
                {
                    resultingChange = Change.IMPROVED;
                }

                // For equal sizes the text counts baseline members that are gone, for example '2
                // of 8 cyclic elements have changed'. Otherwise it shows the counts, such as
                // 'Involved cyclic elements: 8 -> 10'. Both branches set CYCLIC_ELEMENTS_MODIFIED.
                if (cycleGroupSizeComparison == 0)
                {
                    changeDetails.append(baselineChangedFqNames.size()).append(" of ").append(baseline.getCyclicElementFqNames().size())
                            .append(" cyclic elements ");
                    if (baselineChangedFqNames.size() == 1)
                    {
                        changeDetails.append("has changed");
                    }
                    else
                    {
                        changeDetails.append("have changed");
                    }
                    cycleChange = CycleChange.CYCLIC_ELEMENTS_MODIFIED;
                }
                else
                {
                    changeDetails.append("Involved cyclic elements: ").append(baseline.getCyclicElementFqNames().size());
                    changeDetails.append(" -> ");
                    changeDetails.append(current.getCyclicElementFqNames().size());
                    cycleChange = CycleChange.CYCLIC_ELEMENTS_MODIFIED;
                }

                // The cast truncates, so a similarity of 2/3 is shown as 66%. The text then ends
                // with the old and new group names.
                changeDetails.append(" (").append((int)(currentBestCandidate.getFirst() * 100)).append("% similarity). ");
                changeDetails.append(baseline.getCycleName());
                changeDetails.append(" -> ");
                changeDetails.append(current.getCycleName());

                CycleGroupIssueDiff modifiedDiff = new CycleGroupIssueDiff(parent, baselineIssue, currentIssue, resultingChange,
                        changeDetails.toString(), cycleChange);
                parent.addChild(modifiedDiff);
                addCyclicElementsForModifiedCycle(modifiedDiff, baselineIssue, currentIssue);
                matchedBaseline.add(baseline);
                // The chosen current key is removed immediately so no later baseline can pick it.
                // This is allowed because only the baseline map is being iterated.
                currentCyclesMap.remove(currentBestCandidate.getSecond().getFirst());
            }
        }

        matchedBaseline.forEach(key -> baselineCyclesMap.remove(key));
    }

    /**
     * Matches baseline and current members by fq name and lists their union as children. A name in
     * both is UNMODIFIED, baseline only is REMOVED, and current only is ADDED.
     */
    private void addCyclicElementsForModifiedCycle(CycleGroupIssueDiff parent, ICycleGroupIssue baselineIssue, CycleGroupIssue currentIssue)
    {
        assert parent != null : "Parameter 'parent' of method 'addCyclicElementsForModifiedCycle' must not be null";
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'addCyclicElementsForModifiedCycle' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'addCyclicElementsForModifiedCycle' must not be null";

        Map<String, INamedElement> baselineFqNameToNamedElementMap = new HashMap<>();
        for (INamedElement next : baselineIssue.getAffectedNamedElements())
        {
            baselineFqNameToNamedElementMap.put(next.getFqName(), next);
        }

        AnalyzerCycleGroup currentCycle = currentIssue.getAffectedElement();
        Map<String, NamedElement> currentFqNameToNamedElementMap = new HashMap<>();
        for (NamedElement next : currentCycle.getCyclicNamedElements())
        {
            currentFqNameToNamedElementMap.put(next.getFullyQualifiedName(), next);
        }

        // Children are collected in a TreeMap first so they come out sorted by fq name, whichever
        // case produced them.
        Map<String, CyclicElementDiff> cyclicElements = new TreeMap<>();

        for (var nextBaselineEntry : baselineFqNameToNamedElementMap.entrySet())
        {
            String fqName = nextBaselineEntry.getKey();
            // Removing matched names leaves only current-only members in the current map for the
            // ADDED loop.
            NamedElement currentCyclic = currentFqNameToNamedElementMap.remove(fqName);

            CyclicElementDiff diff;
            if (currentCyclic == null) //removed
            {
                diff = new CyclicElementDiff(parent, nextBaselineEntry.getValue(), null, Change.REMOVED);
            }
            else
            {
                diff = new CyclicElementDiff(parent, nextBaselineEntry.getValue(), currentCyclic, Change.UNMODIFIED);
            }
            cyclicElements.put(fqName, diff);
        }

        // Names still left here were never in the baseline group.
        for (var nextCurrentEntry : currentFqNameToNamedElementMap.entrySet())
        {
            CyclicElementDiff diff = new CyclicElementDiff(parent, null, nextCurrentEntry.getValue(), Change.ADDED);
            cyclicElements.put(nextCurrentEntry.getKey(), diff);
        }

        for (CyclicElementDiff diff : cyclicElements.values())
        {
            parent.addChild(diff);
        }
    }

    /**
     * Reports every baseline group still unmatched as REMOVED, using the issue description as
     * details. Its members are added as removed children, sorted by fq name.
     */
    private void processRemoved(NamedElement parent, Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap)
    {
        //All remaining cycle groups from the baseline must have been removed
        for (ICycleGroupIssue nextRemoved : baselineCyclesMap.values())
        {
            CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, nextRemoved, null, Change.REMOVED, nextRemoved.getDescription(),
                    CycleChange.REMOVED);
            parent.addChild(diff);

            List<INamedElement> affectedNamedElements = new ArrayList<>(nextRemoved.getAffectedNamedElements());
            affectedNamedElements.sort(new Comparator<INamedElement>()
            {
                @Override
                public int compare(INamedElement o1, INamedElement o2)
                {
                    return o1.getFqName().compareTo(o2.getFqName());
                }
            });

            for (INamedElement removedCyclic : affectedNamedElements)
            {
                CyclicElementDiff cyclicDiff = new CyclicElementDiff(diff, removedCyclic, null, Change.REMOVED);
                diff.addChild(cyclicDiff);
            }
        }
        // Clearing the map is what lets the final assertion in computeDiffs hold.
        baselineCyclesMap.clear();
    }

    /**
     * Reports every current group still unmatched as ADDED, using the cycle group's description as
     * details. Its members are added as added children, sorted by fq name.
     */
    private void processAdded(NamedElement parent, Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        //All remaining cycle groups from the current system must have been newly introduced
        for (CycleGroupIssue nextAdded : currentCyclesMap.values())
        {
            CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, null, nextAdded, Change.ADDED, nextAdded.getAffectedElement().getDescription(),
                    CycleChange.ADDED);
            parent.addChild(diff);

            AnalyzerCycleGroup cycle = nextAdded.getAffectedElement();
            List<NamedElement> cyclicNamedElements = new ArrayList<>(cycle.getCyclicNamedElements());
            cyclicNamedElements.sort(new Comparator<NamedElement>()
            {
                @Override
                public int compare(NamedElement o1, NamedElement o2)
                {
                    return o1.getFullyQualifiedName().compareTo(o2.getFullyQualifiedName());
                }
            });
            for (NamedElement addedCyclic : cyclicNamedElements)
            {
                CyclicElementDiff cyclicDiff = new CyclicElementDiff(diff, null, addedCyclic, Change.ADDED);
                diff.addChild(cyclicDiff);
            }
        }
        // Clearing the map is what lets the final assertion in computeDiffs hold.
        currentCyclesMap.clear();
    }
}
