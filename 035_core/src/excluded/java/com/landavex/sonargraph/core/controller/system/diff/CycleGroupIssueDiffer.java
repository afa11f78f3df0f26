/*
 * Matches the cycle group issues of a baseline system against those of the current system under
 * one parent element, and records the result as CycleGroupIssueDiff nodes with CyclicElementDiff
 * children. Each side's issues are first keyed by issue type plus the sorted set of cyclic element
 * names. processIssues then runs a fixed sequence of passes over the two shared maps: exact key
 * matches, current groups that grew from or absorbed baseline groups, baseline groups that shrank
 * or were split, best similar-sized pairings, and finally leftovers reported as removed or added.
 * Every pass removes what it pairs, so each pass only sees what earlier passes left.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.foundation.utilities.Pair;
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
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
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
 * Specialises the inherited issue diff for cycle group issues, pairing the baseline access-model
 * type ICycleGroupIssue with the current model type CycleGroupIssue. processIssues receives, per
 * parent, the baseline and current issues to compare, and the fq name helpers it calls are
 * inherited.
 */
public final class CycleGroupIssueDiffer extends AbstractIssueDiff<ICycleGroupIssue, CycleGroupIssue>
{
    static final int SIZE_LIMIT = 20;

    //Identity is defined by type and cyclic element names only, the presentation name is not considered
    private static final class CycleGroupKey
    {
        private final String type;
        private final String name;
        /**
         * Sorted names of the cyclic elements. Together with type, this set is the whole identity
         * of a key, so two groups with the same members compare equal even if their presentation
         * names differ.
         */
        private final Set<String> elementFqNames;

        /**
         * The asserts require a non-empty type, name and element set. The set is wrapped in an
         * unmodifiable view, not copied, so the caller must not change it afterwards; both mapping
         * methods pass a freshly built TreeSet that they do not keep.
         */
        public CycleGroupKey(String type, String cycleName, Set<String> cyclicElementFqNames)
        {
            assert type != null && type.length() > 0 : "Parameter 'type' of method 'CycleGroupDto' must not be empty";
            assert cycleName != null && cycleName.length() > 0 : "Parameter 'cycleName' of method 'CycleGroupDto' must not be empty";
            assert cyclicElementFqNames != null && !cyclicElementFqNames.isEmpty() : "Parameter 'cyclicElementFqNames' of method 'CycleGroupDto' must not be empty";

            this.type = type;
            this.name = cycleName;
            this.elementFqNames = Collections.unmodifiableSet(cyclicElementFqNames);
        }

        /**
         * Returns the presentation name, which the diff passes use in detail texts such as "Split
         * into: ..." and "Integrated into: ...".
         */
        public String getName2()
        {
            return name;
        }

        public Set<String> getElementFqNames()
        {
            return elementFqNames;
        }

        public String getType()
        {
            return type;
        }

        /**
         * Hashes only type and element names, consistent with equals; name is left out so a key
         * can match a group whose presentation name changed.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + (type == null ? 0 : type.hashCode());
            result = prime * result + (elementFqNames == null ? 0 : elementFqNames.hashCode());
            return result;
        }

        /**
         * Equal when type and element name set are equal; set equality compares members regardless
         * of the set implementation. Example: keys (T, "A", {x,y}) and (T, "B", {x,y}) are equal.
         */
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
            final CycleGroupKey other = (CycleGroupKey) obj;
            if (type == null)
            {
                if (other.type != null)
                {
                    return false;
                }
            }
            else if (!type.equals(other.type))
            {
                return false;
            }
            if (elementFqNames == null)
            {
                if (other.elementFqNames != null)
                {
                    return false;
                }
            }
            else if (!elementFqNames.equals(other.elementFqNames))
            {
                return false;
            }
            return true;
        }

        /**
         * Returns only the presentation name, so the assertion messages in processIssues print the
         * remaining keys by name.
         */
        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Passes both systems, both issue sets and the shared element-to-fq-name cache up unchanged,
     * together with the class objects of the baseline and current issue types.
     */
    public CycleGroupIssueDiffer(ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor,
            Set<IIssue> allBaselineIssues, SoftwareSystem currentSystem, Set<Issue> allCurrentIssues,
            Map<NamedElement, String> namedElementToFqNameCache)
    {
        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues, namedElementToFqNameCache,
                ICycleGroupIssue.class, CycleGroupIssue.class);
    }

    /**
     * The two maps are shared, mutable state: every pass removes what it pairs. Exact matches must
     * run first, otherwise an identical baseline group would pass the containment test of
     * processWorsened. processRemoved and processAdded must run last because they report and clear
     * everything left.
     */
    @Override
    protected void processIssues(NamedElement parent, List<ICycleGroupIssue> baselineIssues, List<CycleGroupIssue> currentIssues)
    {
        assert parent != null : "Parameter 'parent' of method 'computeDiffs' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'computeDiffs' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'computeDiffs' must not be null";

        // Building keys collapses issues with equal type and element names into one map entry; the
        // later issue in list order replaces the earlier one.
        final Map<CycleGroupKey, ICycleGroupIssue> baselineCyclesMap = mapBaselineCycles(baselineIssues);
        final Map<CycleGroupKey, CycleGroupIssue> currentCyclesMap = mapCurrentCycles(currentIssues);

        processExactMatches(parent, baselineCyclesMap, currentCyclesMap);
        processWorsened(parent, baselineCyclesMap, currentCyclesMap);
        processImproved(parent, baselineCyclesMap, currentCyclesMap);
        processModified(parent, baselineCyclesMap, currentCyclesMap);
        processRemoved(parent, baselineCyclesMap);
        processAdded(parent, currentCyclesMap);

        // These hold because processRemoved and processAdded clear their maps; they can only fail
        // if another pass is placed after those two.
        assert baselineCyclesMap.isEmpty() : "Not all baseline cycles processed! Remaining: " + baselineCyclesMap.keySet();
        assert currentCyclesMap.isEmpty() : "Not all current cycles processed! Remaining: " + currentCyclesMap.keySet();
    }

    /**
     * Keys each baseline issue by its issue type name, its presentation name and the preferred fq
     * names of its affected elements.
     */
    private Map<CycleGroupKey, ICycleGroupIssue> mapBaselineCycles(List<ICycleGroupIssue> baselineIssues)
    {
        final Map<CycleGroupKey, ICycleGroupIssue> baselineCyclesMap = new HashMap<>();
        for (ICycleGroupIssue nextIssue : baselineIssues)
        {
            // A TreeSet keeps the names sorted and drops duplicates, so two affected elements with
            // the same preferred fq name count once.
            final Set<String> elementFqNames = new TreeSet<>();
            for (INamedElement nextCyclicElement : nextIssue.getAffectedNamedElements())
            {
                elementFqNames.add(getPreferredFqName(nextCyclicElement));
            }

            final CycleGroupKey dto = new CycleGroupKey(nextIssue.getIssueType().getName(), nextIssue.getPresentationName(), elementFqNames);
            baselineCyclesMap.put(dto, nextIssue);
        }
        return baselineCyclesMap;
    }

    /**
     * Keys each current issue the same way, but reads the cyclic elements from its
     * AnalyzerCycleGroup and takes the type from the issue id's standard name. These strings must
     * equal the baseline's issue type name and preferred fq names; otherwise no key matches, and
     * the group falls through to the similarity passes or to removed/added.
     */
    private Map<CycleGroupKey, CycleGroupIssue> mapCurrentCycles(List<CycleGroupIssue> currentIssues)
    {
        final Map<CycleGroupKey, CycleGroupIssue> currentCycleMap = new HashMap<>();
        for (CycleGroupIssue nextIssue : currentIssues)
        {
            final Set<String> elementFqNames = new TreeSet<>();
            final NamedElement affectedElement = nextIssue.getAffectedElement();
            // The cast below relies on every current cycle group issue having an
            // AnalyzerCycleGroup as affected element. With assertions disabled, any other element
            // fails with ClassCastException at the cast.
            assert affectedElement instanceof AnalyzerCycleGroup : "Unexpected affected element: " + affectedElement;
            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) affectedElement;
            for (NamedElement nextCyclicElement : cycleGroup.getCyclicNamedElements())
            {
                elementFqNames.add(getOrCreateFqName(nextCyclicElement));
            }

            final CycleGroupKey dto = new CycleGroupKey(nextIssue.getId().getStandardName(), nextIssue.getAffectedElement()
                    .getPresentationName(true), elementFqNames);
            currentCycleMap.put(dto, nextIssue);
        }
        return currentCycleMap;
    }

    /**
     * Pairs baseline and current issues whose keys are equal, that is same type and identical
     * member names. Each pair is rated by describeChange and by the count of parser dependencies
     * to remove.
     */
    private void processExactMatches(NamedElement parent, Map<CycleGroupKey, ICycleGroupIssue> baselineCyclesMap,
            Map<CycleGroupKey, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processExactMatches' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processExactMatches' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processExactMatches' must not be null";

        final List<CycleGroupKey> matchedBaselines = new ArrayList<>();

        for (Map.Entry<CycleGroupKey, ICycleGroupIssue> nextBaselineEntry : baselineCyclesMap.entrySet())
        {
            // Removing from the current map is allowed here because the loop iterates the baseline
            // map. Matched baseline keys are collected and removed after the loop, since removing
            // from the map being iterated would throw ConcurrentModificationException.
            final CycleGroupIssue current = currentCyclesMap.remove(nextBaselineEntry.getKey());
            if (current != null)
            {
                final ICycleGroupIssue baseline = nextBaselineEntry.getValue();
                // When its Change is not UNMODIFIED, it overrides the dependency-based rating
                // below, and its text leads the details.
                final Pair<Change, String> resolutionChange = describeChange(baseline, current);
                // The baseline count comes from the issue itself, the current count from the
                // AnalyzerCycleGroup behind the issue.
                final int baselineDepsToRemove = baseline.getParserDependenciesToRemove();
                final int currentDepsToRemove = ((AnalyzerCycleGroup) current.getAffectedElement()).getParserDependenciesToRemove();

                Change change;
                String changeDetails = resolutionChange.getSecond();
                CycleChange cycleChange;

                // Adds a separator only when there is resolution text. If the dependency counts
                // are equal, no text follows and the ". " stays at the end.
                if (!changeDetails.isEmpty())
                {
                    changeDetails += ". ";
                }

                // A lower count of dependencies to remove is an improvement. Example: baseline 5
                // and current 3 gives IMPROVED with "Parser dependencies to remove: 5 -> 3".
                // Baseline 3 and current 5 gives WORSENED, and equal counts give UNMODIFIED with
                // no dependency text.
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

                // The diff's Change can come from describeChange while its CycleChange still
                // reflects only the dependency count.
                if (resolutionChange.getFirst() != Change.UNMODIFIED)
                {
                    change = resolutionChange.getFirst();
                }

                final CycleGroupIssueDiff diff;
                // Details are empty only when describeChange returned no text and the dependency
                // counts are equal; then the constructor without details is used.
                if (changeDetails.length() == 0)
                {
                    diff = new CycleGroupIssueDiff(parent, baseline, current, change, cycleChange);
                }
                else
                {
                    diff = new CycleGroupIssueDiff(parent, baseline, current, change, changeDetails, cycleChange);
                }
                parent.addChild(diff);
                // With equal keys, the members are listed as UNMODIFIED cyclic elements under the
                // new diff.
                addUnmodifiedCyclicElements(diff, baseline, current);
                matchedBaselines.add(nextBaselineEntry.getKey());
            }
        }

        matchedBaselines.forEach(baseline -> baselineCyclesMap.remove(baseline));
    }

    /**
     * Pairs baseline and current members by position after sorting both lists by fq name, and adds
     * each pair as an UNMODIFIED child. It is only called for groups whose keys are equal. The
     * loop runs over the current list's length and reads the same index in the baseline list.
     */
    private void addUnmodifiedCyclicElements(CycleGroupIssueDiff parent, ICycleGroupIssue baseline, CycleGroupIssue current)
    {
        final List<INamedElement> affectedBaselineElements = new ArrayList<>(baseline.getAffectedNamedElements());
        // Baseline elements sort by getFqName and current ones by getFullyQualifiedName, so equal
        // names land at the same index.
        affectedBaselineElements.sort(new Comparator<>()
        {
            @Override
            public int compare(INamedElement o1, INamedElement o2)
            {
                return o1.getFqName().compareTo(o2.getFqName());
            }
        });

        final AnalyzerCycleGroup currentCycleGroup = (AnalyzerCycleGroup) current.getAffectedElement();
        final List<NamedElement> affectedCurrentElements = new ArrayList<>(currentCycleGroup.getCyclicNamedElements());
        affectedCurrentElements.sort(new Comparator<>()
        {
            @Override
            public int compare(NamedElement o1, NamedElement o2)
            {
                return o1.getFullyQualifiedName().compareTo(o2.getFullyQualifiedName());
            }
        });

        for (int i = 0; i < affectedCurrentElements.size(); i++)
        {
            final INamedElement baselineElement = affectedBaselineElements.get(i);
            final NamedElement currentElement = affectedCurrentElements.get(i);
            final CyclicElementDiff diff = new CyclicElementDiff(parent, baselineElement, currentElement, Change.UNMODIFIED);
            parent.addChild(diff);
        }
    }

    /**
     * Handles current groups that grew. A baseline group of the same type is a candidate if the
     * current group contains all its members, or if the current group is larger and shares more
     * than 60% of them. One candidate gives a single diff with CYCLIC_ELEMENTS_CHANGED. Several
     * candidates mean the current group integrated them: each baseline gets a REMOVED diff and the
     * current group a WORSENED diff, all with CycleChange.INTEGRATED.
     */
    private void processWorsened(NamedElement parent, Map<CycleGroupKey, ICycleGroupIssue> baselineCyclesMap,
            Map<CycleGroupKey, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processWorsened' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processWorsened' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processWorsened' must not be null";

        final List<CycleGroupKey> matchedCurrent = new ArrayList<>();

        //One current cycle group that consists of several baseline cycle groups or new elements have been added
        for (Map.Entry<CycleGroupKey, CycleGroupIssue> nextCurrentEntry : currentCyclesMap.entrySet())
        {
            final CycleGroupKey current = nextCurrentEntry.getKey();
            final CycleGroupIssue currentIssue = nextCurrentEntry.getValue();
            final List<Pair<CycleGroupKey, ICycleGroupIssue>> baselineCandidates = new ArrayList<>();

            for (Map.Entry<CycleGroupKey, ICycleGroupIssue> nextBaselineEntry : baselineCyclesMap.entrySet())
            {
                final CycleGroupKey baseline = nextBaselineEntry.getKey();
                if (!current.getType().equals(baseline.getType()))
                {
                    continue;
                }
                final Set<String> baselineCyclicElements = new HashSet<>(baseline.getElementFqNames());

                // Full containment accepts the candidate regardless of sizes. Only when it fails
                // does the overlap ratio apply, and only if the current group is strictly larger.
                if (current.getElementFqNames().containsAll(baseline.getElementFqNames()))
                {
                    baselineCandidates.add(new Pair<CycleGroupKey, ICycleGroupIssue>(baseline, nextBaselineEntry.getValue()));
                }
                else if (current.getElementFqNames().size() > baselineCyclicElements.size())
                {
                    baselineCyclicElements.retainAll(current.getElementFqNames());
                    // Overlap is measured against the baseline group's size and must exceed 0.6
                    // strictly. Example: baseline {a,b,c,d,e} and current {a,b,c,d,x,y} share 4 of
                    // 5, giving 0.8, accepted. With 3 of 5 shared the ratio is 0.6 and the
                    // candidate is rejected.
                    final double similarity = (baselineCyclicElements.size() * 1.0) / baseline.getElementFqNames().size();
                    if (Double.compare(similarity, 0.6) > 0)
                    {
                        baselineCandidates.add(new Pair<CycleGroupKey, ICycleGroupIssue>(baseline, nextBaselineEntry.getValue()));
                    }
                }
            }

            // A single candidate is treated as the same group having grown. The result is WORSENED
            // unless describeChange reports a change. Its details read, for example, "Involved
            // cyclic elements: 5 -> 6", prefixed by the describeChange text and ". " in that case.
            if (baselineCandidates.size() == 1)
            {
                final ICycleGroupIssue baselineIssue = baselineCandidates.get(0).getSecond();
                final Pair<Change, String> resolutionChange = describeChange(baselineIssue, currentIssue);
                final StringBuilder changeDetails = new StringBuilder();
                final Change resultingChange;
                if (resolutionChange.getFirst() != Change.UNMODIFIED)
                {
                    resultingChange = resolutionChange.getFirst();
                    changeDetails.append(resolutionChange.getSecond()).append(". ");
                }
                else
                {
                    resultingChange = Change.WORSENED;
                }
                changeDetails.append("Involved cyclic elements: ").append(baselineCandidates.get(0).getFirst().getElementFqNames().size());
                changeDetails.append(" -> ");
                changeDetails.append(current.getElementFqNames().size());

                final CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, baselineIssue, currentIssue, resultingChange,
                        changeDetails.toString(), CycleChange.CYCLIC_ELEMENTS_CHANGED);
                parent.addChild(diff);
                addCyclicElementsForWorsenedCycle(diff, baselineCandidates, currentIssue);
                matchedCurrent.add(current);
            }
            else if (baselineCandidates.size() > 1)
            {
                // The current group's details list the presentation names of all integrated
                // baseline groups, separated by ", "; the trailing separator is cut off when the
                // diff is built.
                final StringBuilder currentChangeDetails = new StringBuilder("New cycle group integrating baseline groups: ");

                for (Pair<CycleGroupKey, ICycleGroupIssue> nextBaseline : baselineCandidates)
                {
                    currentChangeDetails.append(nextBaseline.getFirst().getName2()).append(", ");

                    final ICycleGroupIssue baseline = nextBaseline.getSecond();
                    // Each integrated baseline group gets its own REMOVED diff with no current
                    // issue. Its details name the current group it went into, and all its members
                    // are listed as removed.
                    final Pair<Change, String> resolutionChange = describeChange(baseline, currentIssue);
                    final StringBuilder changeDetails = new StringBuilder();

                    if (resolutionChange.getFirst() != Change.UNMODIFIED)
                    {
                        changeDetails.append(resolutionChange.getSecond()).append(" ");
                    }
                    changeDetails.append("Integrated into: ").append(current.getName2());

                    final CycleGroupIssueDiff baselineRemovedDiff = new CycleGroupIssueDiff(parent, baseline, null, Change.REMOVED,
                            changeDetails.toString(), CycleChange.INTEGRATED);
                    parent.addChild(baselineRemovedDiff);
                    addRemovedCyclicElements(baselineRemovedDiff, baseline);
                }

                // The current group is reported with no baseline issue and Change.WORSENED,
                // whatever describeChange returned for the individual baseline groups.
                final CycleGroupIssueDiff currentAddedDiff = new CycleGroupIssueDiff(parent, null, nextCurrentEntry.getValue(), Change.WORSENED,
                        currentChangeDetails.substring(0, currentChangeDetails.length() - 2), CycleChange.INTEGRATED);
                parent.addChild(currentAddedDiff);
                // Members of the current group are matched against the members of all integrated
                // baseline groups together, each match annotated with its baseline group.
                addCyclicElementsForWorsenedCycle(currentAddedDiff, baselineCandidates, currentIssue);
                matchedCurrent.add(current);
            }
            // Candidates leave the baseline map right after each current group, so a baseline
            // group can be claimed by only one current group. This is allowed because the loop
            // iterates the current map, not the baseline map.
            baselineCandidates.forEach(c -> baselineCyclesMap.remove(c.getFirst()));
        }
        // Current keys are removed only after the iteration over the current map has finished,
        // since removing during it would throw ConcurrentModificationException.
        matchedCurrent.forEach(current -> currentCyclesMap.remove(current));
    }

    /**
     * Lists every affected element of a baseline issue as a REMOVED child, in the order the issue
     * returns them.
     */
    private void addRemovedCyclicElements(CycleGroupIssueDiff parent, ICycleGroupIssue baseline)
    {
        assert parent != null : "Parameter 'parent' of method 'addRemovedCyclicElements' must not be null";
        assert baseline != null : "Parameter 'baseline' of method 'addRemovedCyclicElements' must not be null";

        for (INamedElement next : baseline.getAffectedNamedElements())
        {
            final CyclicElementDiff diff = new CyclicElementDiff(parent, next, null, Change.REMOVED);
            parent.addChild(diff);
        }
    }

    /**
     * Lists every cyclic element of a current group as an ADDED child, in the group's own order;
     * used for the new groups of a split.
     */
    private void addAddedCyclicElements(CycleGroupIssueDiff parent, CycleGroupIssue current)
    {
        assert parent != null : "Parameter 'parent' of method 'addAddedCyclicElements' must not be null";
        assert current != null : "Parameter 'current' of method 'addAddedCyclicElements' must not be null";

        final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) current.getAffectedElement();
        for (NamedElement next : cycleGroup.getCyclicNamedElements())
        {
            final CyclicElementDiff diff = new CyclicElementDiff(parent, null, next, Change.ADDED);
            parent.addChild(diff);
        }
    }

    /**
     * Builds the member children of a grown or integrating current group. Current members found
     * among the candidates' members become UNMODIFIED and the others ADDED. Baseline members
     * missing from the current group become REMOVED.
     */
    private void addCyclicElementsForWorsenedCycle(CycleGroupIssueDiff parent,
            List<Pair<CycleGroupKey, ICycleGroupIssue>> baselineCandidates, CycleGroupIssue currentIssue)
    {
        assert parent != null : "Parameter 'parent' of method 'addCyclicElementsForWorsenedCycle' must not be null";
        assert baselineCandidates != null && baselineCandidates.size() > 0 : "Parameter 'baselineCandidates' of method 'addCyclicElementsForWorsenedCycle' must not be empty";
        assert currentIssue != null : "Parameter 'currentIsseu' of method 'addCyclicElementsForWorsenedCycle' must not be null";

        // Maps fq name to element and owning baseline issue across all candidates; if two
        // candidates share a name, the later one wins. The TreeMap keeps the leftover removed
        // elements in fq name order.
        final Map<String, Pair<INamedElement, ICycleGroupIssue>> baselineFqNameToElementMap = new TreeMap<>();
        for (Pair<CycleGroupKey, ICycleGroupIssue> next : baselineCandidates)
        {
            for (INamedElement nextCyclic : next.getSecond().getAffectedNamedElements())
            {
                baselineFqNameToElementMap.put(nextCyclic.getFqName(), new Pair<INamedElement, ICycleGroupIssue>(nextCyclic, next.getSecond()));
            }
        }

        final CycleGroup currentGroup = (AnalyzerCycleGroup) currentIssue.getAffectedElement();

        for (NamedElement nextCyclic : currentGroup.getCyclicNamedElements())
        {
            // Removing each match leaves only baseline members absent from the current group in
            // the map, which the final loop reports as REMOVED.
            final Pair<INamedElement, ICycleGroupIssue> baselinePair = baselineFqNameToElementMap.remove(nextCyclic.getFullyQualifiedName());

            final CyclicElementDiff diff;
            if (baselinePair != null)
            {
                final INamedElement baselineCyclic = baselinePair.getFirst();
                // With several baseline groups, the child names the group it came from; with a
                // single candidate, the parent diff already identifies it.
                if (baselineCandidates.size() > 1)
                {
                    diff = new CyclicElementDiff(parent, baselineCyclic, nextCyclic, Change.UNMODIFIED, "Baseline cycle group: "
                            + baselinePair.getSecond().getPresentationName());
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

        for (Map.Entry<String, Pair<INamedElement, ICycleGroupIssue>> entry : baselineFqNameToElementMap.entrySet())
        {
            final CyclicElementDiff diff = new CyclicElementDiff(parent, entry.getValue().getFirst(), null, Change.REMOVED);
            parent.addChild(diff);
        }
    }

    /**
     * Builds member children for a baseline group that shrank or was split. Each baseline member
     * found in any candidate group becomes UNMODIFIED, otherwise REMOVED. Only baseline members
     * produce children; current members outside the baseline group are not listed here.
     */
    private void addCyclicElementsForImprovedCycle(CycleGroupIssueDiff parent, ICycleGroupIssue baselineIssue,
            List<Pair<CycleGroupKey, CycleGroupIssue>> currentCandidates)
    {
        assert parent != null : "Parameter 'parent' of method 'addCyclicElementsForImprovedCycle' must not be null";
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'addCyclicElementsForImprovedCycle' must not be null";
        assert currentCandidates != null && !currentCandidates.isEmpty() : "Parameter 'currentCandidates' of method 'addCyclicElementsForImprovedCycle' must not be empty";

        final Map<String, Pair<NamedElement, CycleGroupIssue>> currentEntriesFqNameToElement = new HashMap<>();

        for (Pair<CycleGroupKey, CycleGroupIssue> nextCurrentPair : currentCandidates)
        {
            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) nextCurrentPair.getSecond().getAffectedElement();
            for (NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                currentEntriesFqNameToElement.put(nextCyclic.getFullyQualifiedName(), new Pair<NamedElement, CycleGroupIssue>(nextCyclic,
                        nextCurrentPair.getSecond()));
            }
        }

        for (INamedElement nextBaselineCyclic : baselineIssue.getAffectedNamedElements())
        {
            // The map is keyed by the current side's fully qualified name and looked up with the
            // baseline getFqName, so both must yield the same string for a member to count as
            // kept.
            final Pair<NamedElement, CycleGroupIssue> currentPair = currentEntriesFqNameToElement.remove(nextBaselineCyclic.getFqName());

            final CyclicElementDiff diff;
            if (currentPair == null)
            {
                diff = new CyclicElementDiff(parent, nextBaselineCyclic, null, Change.REMOVED);
            }
            else
            {
                final NamedElement currentCyclic = currentPair.getFirst();
                // When there are several candidates, the note names the baseline group by its
                // presentation name.
                if (currentCandidates.size() > 1)
                {
                    diff = new CyclicElementDiff(parent, nextBaselineCyclic, currentCyclic, Change.UNMODIFIED, "Baseline cycle group: "
                            + baselineIssue.getPresentationName());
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
     * Mirrors processWorsened from the baseline side. A current group of the same type is a
     * candidate if the baseline group contains all its members, or if the baseline is larger and
     * holds more than 60% of the current group's members. One candidate means the group shrank and
     * gives IMPROVED unless describeChange reports a change. Several mean a split: each new group
     * gets an IMPROVED diff and the baseline a REMOVED diff, all with CycleChange.SPLIT.
     */
    private void processImproved(NamedElement parent, Map<CycleGroupKey, ICycleGroupIssue> baselineCyclesMap,
            Map<CycleGroupKey, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processImproved' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processImproved' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processImproved' must not be null";

        final List<CycleGroupKey> matchedBaseline = new ArrayList<>();

        //One baseline cycle group that has been split into several current cycle groups or has lost elements
        for (Map.Entry<CycleGroupKey, ICycleGroupIssue> nextBaselineEntry : baselineCyclesMap.entrySet())
        {
            final CycleGroupKey baseline = nextBaselineEntry.getKey();
            final List<Pair<CycleGroupKey, CycleGroupIssue>> currentCandidates = new ArrayList<>();

            for (Map.Entry<CycleGroupKey, CycleGroupIssue> nextCurrentEntry : currentCyclesMap.entrySet())
            {
                final CycleGroupKey current = nextCurrentEntry.getKey();
                if (!baseline.getType().equals(current.getType()))
                {
                    continue;
                }

                final Set<String> currentCyclicElements = new HashSet<>(current.getElementFqNames());
                if (baseline.getElementFqNames().containsAll(currentCyclicElements))
                {
                    currentCandidates.add(new Pair<>(current, nextCurrentEntry.getValue()));
                }
                else if (baseline.getElementFqNames().size() > currentCyclicElements.size())
                {
                    currentCyclicElements.retainAll(baseline.getElementFqNames());
                    // Here the ratio is over the current group's size. Example: baseline {a..f}
                    // and current {a,b,c,x} share 3 of 4, giving 0.75, accepted; with 2 of 4
                    // shared the ratio is 0.5 and the candidate is rejected.
                    final double similarity = (currentCyclicElements.size() * 1.0) / current.getElementFqNames().size();
                    if (Double.compare(similarity, 0.6) > 0)
                    {
                        currentCandidates.add(new Pair<>(current, nextCurrentEntry.getValue()));
                    }
                }
            }

            final ICycleGroupIssue baselineIssue = nextBaselineEntry.getValue();
            if (currentCandidates.size() == 1)
            {
                final CycleGroupIssue currentIssue = currentCandidates.get(0).getSecond();
                final Pair<Change, String> resolutionChange = describeChange(baselineIssue, currentIssue);
                final StringBuilder changeDetails = new StringBuilder();

                final Change resultingChange;
                if (resolutionChange.getFirst() != Change.UNMODIFIED)
                {
                    resultingChange = resolutionChange.getFirst();
                    changeDetails.append(resolutionChange.getSecond()).append(". ");
                }
                else
                {
                    resultingChange = Change.IMPROVED;
                }
                // Example: a baseline of 8 members paired with a current group of 5 gives
                // "Involved cyclic elements: 8 -> 5".
                changeDetails.append("Involved cyclic elements: ").append(baseline.getElementFqNames().size());
                changeDetails.append(" -> ");
                changeDetails.append(currentCandidates.get(0).getFirst().getElementFqNames().size());

                final CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, baselineIssue, currentIssue, resultingChange,
                        changeDetails.toString(), CycleChange.CYCLIC_ELEMENTS_CHANGED);
                parent.addChild(diff);
                addCyclicElementsForImprovedCycle(diff, baselineIssue, currentCandidates);
                matchedBaseline.add(baseline);
            }
            else if (currentCandidates.size() > 1)
            {
                // Collects the new groups' names for the baseline diff; the last ", " is cut off
                // when that diff is built.
                final StringBuilder baselineChangeDetails = new StringBuilder("Split into: ");
                for (Pair<CycleGroupKey, CycleGroupIssue> nextCurrent : currentCandidates)
                {
                    baselineChangeDetails.append(nextCurrent.getFirst().getName2()).append(", ");

                    final CycleGroupIssue currentIssue = nextCurrent.getSecond();
                    final Pair<Change, String> resolutionChange = describeChange(baselineIssue, currentIssue);
                    final StringBuilder changeDescription = new StringBuilder();

                    if (resolutionChange.getFirst() != Change.UNMODIFIED)
                    {
                        changeDescription.append(resolutionChange.getSecond()).append(". ");
                    }
                    changeDescription.append("New cycle group split from: ").append(baseline.getName2()).append(" [Baseline]");

                    // Each split-off group appears with no baseline issue and all its members as
                    // ADDED children. The baseline diff below carries the per-member
                    // UNMODIFIED/REMOVED view.
                    final CycleGroupIssueDiff currentAddedDiff = new CycleGroupIssueDiff(parent, null, currentIssue, Change.IMPROVED,
                            changeDescription.toString(), CycleChange.SPLIT);
                    parent.addChild(currentAddedDiff);
                    addAddedCyclicElements(currentAddedDiff, nextCurrent.getSecond());
                }

                final CycleGroupIssueDiff baselineRemovedDiff = new CycleGroupIssueDiff(parent, baselineIssue, null, Change.REMOVED,
                        baselineChangeDetails.substring(0, baselineChangeDetails.length() - 2), CycleChange.SPLIT);
                parent.addChild(baselineRemovedDiff);
                addCyclicElementsForImprovedCycle(baselineRemovedDiff, baselineIssue, currentCandidates);
                matchedBaseline.add(baseline);
            }
            // Candidates leave the current map at once, so no later baseline group can claim them.
            // Matched baseline keys wait until the loop is done, because the loop iterates that
            // map.
            currentCandidates.forEach(c -> currentCyclesMap.remove(c.getFirst()));
        }
        matchedBaseline.forEach(baseline -> baselineCyclesMap.remove(baseline));
    }

    /**
     * Pairs remaining groups of the same type and similar size one to one, for groups that both
     * gained and lost members. Each baseline group picks the current group holding the highest
     * share of the baseline's members, subject to a size gate and an overlap threshold, both at
     * 60%.
     */
    private void processModified(NamedElement parent, Map<CycleGroupKey, ICycleGroupIssue> baselineCyclesMap,
            Map<CycleGroupKey, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processImproved' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processImproved' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processImproved' must not be null";

        final List<CycleGroupKey> matchedBaseline = new ArrayList<>();

        for (Map.Entry<CycleGroupKey, ICycleGroupIssue> nextBaselineEntry : baselineCyclesMap.entrySet())
        {
            final CycleGroupKey baseline = nextBaselineEntry.getKey();
            Pair<Double, Pair<CycleGroupKey, CycleGroupIssue>> currentBestCandidate = null;

            for (Map.Entry<CycleGroupKey, CycleGroupIssue> nextCurrentEntry : currentCyclesMap.entrySet())
            {
                final CycleGroupKey current = nextCurrentEntry.getKey();
                if (!baseline.getType().equals(current.getType()))
                {
                    continue;
                }

                // Size gate: the size difference relative to the baseline size must leave at least
                // 0.6. Example: baseline 10 and current 7 differ by 0.3, leaving 0.7, which
                // passes. Baseline 10 and current 15 differ by 0.5, leaving 0.5, which fails.
                final double sizeDifference = (Math.abs(baseline.getElementFqNames().size() - current.getElementFqNames().size()) * 1.0)
                        / baseline.getElementFqNames().size();
                if (Double.compare(1.0 - sizeDifference, 0.6) >= 0)
                {
                    final Set<String> currentCyclicElements = new HashSet<>(current.getElementFqNames());
                    currentCyclicElements.retainAll(baseline.getElementFqNames());

                    // The overlap share of the baseline must be at least 0.6, inclusive here
                    // unlike the earlier passes. A candidate replaces the best so far only with a
                    // strictly higher share, so on ties the first one met in map iteration order
                    // stays.
                    final double similarity = (currentCyclicElements.size() * 1.0) / baseline.getElementFqNames().size();
                    if (Double.compare(similarity, 0.6) >= 0
                            && (currentBestCandidate == null || Double.compare(currentBestCandidate.getFirst(), similarity) < 0))
                    {
                        currentBestCandidate = new Pair<>(similarity, new Pair<>(current, nextCurrentEntry.getValue()));
                    }
                }
            }

            if (currentBestCandidate != null)
            {
                final CycleGroupKey current = currentBestCandidate.getSecond().getFirst();
                // Names only in the baseline and names only in the current group; only the
                // baseline-side count is used in the text.
                final Set<String> baselineChangedFqNames = new TreeSet<>(baseline.getElementFqNames());
                baselineChangedFqNames.removeAll(current.getElementFqNames());
                final Set<String> currentChangedFqNames = new TreeSet<>(current.getElementFqNames());
                currentChangedFqNames.removeAll(baseline.getElementFqNames());

                final ICycleGroupIssue baselineIssue = nextBaselineEntry.getValue();
                final CycleGroupIssue currentIssue = currentBestCandidate.getSecond().getSecond();

                final StringBuilder changeDetails = new StringBuilder();

                Change resultingChange = null;
                final Pair<Change, String> resolutionChange = describeChange(baselineIssue, currentIssue);
                // A change reported by describeChange takes priority. Otherwise equal sizes give
                // MODIFIED, growth gives WORSENED and shrinkage IMPROVED.
                final int cycleGroupSizeComparison = Integer.compare(baseline.getElementFqNames().size(), current.getElementFqNames().size());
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

                // Equal sizes report how many baseline members were replaced, e.g. "2 of 10 cyclic
                // elements have changed". Different sizes report the counts, e.g. "Involved cyclic
                // elements: 10 -> 8". Both branches set CYCLIC_ELEMENTS_MODIFIED.
                if (cycleGroupSizeComparison == 0)
                {
                    changeDetails.append(baselineChangedFqNames.size()).append(" of ").append(baseline.getElementFqNames().size())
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
                    changeDetails.append("Involved cyclic elements: ").append(baseline.getElementFqNames().size());
                    changeDetails.append(" -> ");
                    changeDetails.append(current.getElementFqNames().size());
                    cycleChange = CycleChange.CYCLIC_ELEMENTS_MODIFIED;
                }

                // The similarity is shown as a truncated percentage: 0.875 prints as 87%.
                changeDetails.append(" (").append((int) (currentBestCandidate.getFirst() * 100)).append("% similarity). ");

                // The details end with the old and new presentation names, since the key ignores
                // them and they may differ.
                changeDetails.append(baseline.getName2());
                changeDetails.append(" -> ");
                changeDetails.append(current.getName2());

                final CycleGroupIssueDiff modifiedDiff = new CycleGroupIssueDiff(parent, baselineIssue, currentIssue, resultingChange,
                        changeDetails.toString(), cycleChange);
                parent.addChild(modifiedDiff);
                addCyclicElementsForModifiedCycle(modifiedDiff, baselineIssue, currentIssue);

                matchedBaseline.add(baseline);
                // Removing the chosen current group at once lets each current group pair with at
                // most one baseline group. This is allowed because the inner loop over the current
                // map has finished.
                currentCyclesMap.remove(currentBestCandidate.getSecond().getFirst());
            }
        }
        matchedBaseline.forEach(baseline -> baselineCyclesMap.remove(baseline));
    }

    /**
     * Merges both member sets by fq name: names on both sides become UNMODIFIED, baseline-only
     * names REMOVED and current-only names ADDED. Collecting them in a TreeMap adds all children
     * in fq name order rather than HashMap order.
     */
    private void addCyclicElementsForModifiedCycle(CycleGroupIssueDiff parent, ICycleGroupIssue baselineIssue, CycleGroupIssue currentIssue)
    {
        assert parent != null : "Parameter 'parent' of method 'addCyclicElementsForModifiedCycle' must not be null";
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'addCyclicElementsForModifiedCycle' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'addCyclicElementsForModifiedCycle' must not be null";

        final Map<String, INamedElement> baselineFqNameToNamedElementMap = new HashMap<>();
        for (INamedElement next : baselineIssue.getAffectedNamedElements())
        {
            baselineFqNameToNamedElementMap.put(next.getFqName(), next);
        }

        final AnalyzerCycleGroup currentCycle = (AnalyzerCycleGroup) currentIssue.getAffectedElement();
        final Map<String, NamedElement> currentFqNameToNamedElementMap = new HashMap<>();
        for (NamedElement next : currentCycle.getCyclicNamedElements())
        {
            currentFqNameToNamedElementMap.put(next.getFullyQualifiedName(), next);
        }

        final Map<String, CyclicElementDiff> cyclicElements = new TreeMap<>();
        for (Map.Entry<String, INamedElement> nextBaselineEntry : baselineFqNameToNamedElementMap.entrySet())
        {
            final String fqName = nextBaselineEntry.getKey();
            // Removing matched names leaves only current-only members for the following loop.
            final NamedElement currentCyclic = currentFqNameToNamedElementMap.remove(fqName);
            final CyclicElementDiff diff;
            if (currentCyclic == null)
            {
                diff = new CyclicElementDiff(parent, nextBaselineEntry.getValue(), null, Change.REMOVED);
            }
            else
            {
                diff = new CyclicElementDiff(parent, nextBaselineEntry.getValue(), currentCyclic, Change.UNMODIFIED);
            }
            cyclicElements.put(fqName, diff);
        }

        for (Map.Entry<String, NamedElement> nextCurrentEntry : currentFqNameToNamedElementMap.entrySet())
        {
            final CyclicElementDiff diff = new CyclicElementDiff(parent, null, nextCurrentEntry.getValue(), Change.ADDED);
            cyclicElements.put(nextCurrentEntry.getKey(), diff);
        }

        for (CyclicElementDiff diff : cyclicElements.values())
        {
            parent.addChild(diff);
        }
    }

    /**
     * Reports every baseline group still unmatched as REMOVED with its description. Its affected
     * elements become REMOVED children sorted by fq name, attached to the group diff rather than
     * to parent.
     */
    private void processRemoved(NamedElement parent, Map<CycleGroupKey, ICycleGroupIssue> baselineCyclesMap)
    {
        for (ICycleGroupIssue nextRemoved : baselineCyclesMap.values())
        {
            final CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, nextRemoved, null, Change.REMOVED, nextRemoved.getDescription(),
                    CycleChange.REMOVED);
            parent.addChild(diff);

            final List<INamedElement> affectedNamedElements = new ArrayList<>(nextRemoved.getAffectedNamedElements());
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
                final CyclicElementDiff cyclicDiff = new CyclicElementDiff(diff, removedCyclic, null, Change.REMOVED);
                diff.addChild(cyclicDiff);
            }
        }
        // Clearing marks all leftovers as processed, which the emptiness assertion in
        // processIssues checks.
        baselineCyclesMap.clear();
    }

    /**
     * Reports every current group still unmatched as an ADDED diff described by its cycle group.
     * Its members become ADDED children sorted by fully qualified name, attached to that diff.
     */
    private void processAdded(NamedElement parent, Map<CycleGroupKey, CycleGroupIssue> currentCyclesMap)
    {
        for (CycleGroupIssue nextAdded : currentCyclesMap.values())
        {
            final CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, null, nextAdded, Change.ADDED, nextAdded.getAffectedElement()
                    .getDescription(), CycleChange.ADDED);
            parent.addChild(diff);

            final AnalyzerCycleGroup cycle = (AnalyzerCycleGroup) nextAdded.getAffectedElement();
            final List<NamedElement> cyclicNamedElements = new ArrayList<>(cycle.getCyclicNamedElements());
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
                final CyclicElementDiff cyclicDiff = new CyclicElementDiff(diff, null, addedCyclic, Change.ADDED);
                diff.addChild(cyclicDiff);
            }
        }
        // Clearing lets the final assertion in processIssues pass.
        currentCyclesMap.clear();
    }
}
