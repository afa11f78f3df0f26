/*
 * Compares the cycle group issues of a baseline system, read through the access interfaces, with
 * the cycle group issues of the current model, and hangs a CycleGroupIssueDiff per group (with one
 * CyclicElementDiff per cyclic element) under the given parent. Both sides are keyed by the set of
 * fully qualified names of their cyclic elements; the group name is carried only for display.
 * Matching runs in a fixed order of passes (exact, worsened, improved, modified, then leftovers as
 * removed or added), and each pass deletes what it matched from the two shared maps so later
 * passes only see unmatched groups. Both maps must be empty at the end.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CyclicElementDiff;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.ICycleGroupIssue;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The superclass hands over, per parent element, the baseline and current issues of the two cycle
 * group issue types, and supplies the fq-name helpers, determineResolutionChange and the
 * includeUnmodified flag used here.
 */
public final class CycleGroupDiffComputer extends IssueDiffProcessor<ICycleGroupIssue, CycleGroupIssue>
{
    private static final Logger log = LoggerFactory.getLogger(CycleGroupDiffComputer.class);

    /**
     * Matching key for one cycle group: equality and hash use only the element name set, so two
     * groups with the same members match even when their presentation names differ.
     */
    private static final class CycleGroupDto
    {
        private final String cycleName;
        /**
         * Names are collected into a TreeSet by the map builders, so the set is sorted;
         * containsAll and retainAll on it drive the superset, subset and similarity passes.
         */
        private final Set<String> cyclicElementFqNames;

        public CycleGroupDto(final String cycleName, final Set<String> cyclicElementFqNames)
        {
            assert cycleName != null && cycleName.length() > 0 : "Parameter 'cycleName' of method 'CycleGroupDto' must not be empty";
            assert cyclicElementFqNames != null && !cyclicElementFqNames.isEmpty() : "Parameter 'cyclicElementFqNames' of method 'CycleGroupDto' must not be empty";

            this.cycleName = cycleName;

            // Wrapped read-only because the set is part of the hash key; changing it after
            // insertion into a HashMap would leave the entry unreachable.
            this.cyclicElementFqNames = Collections.unmodifiableSet(cyclicElementFqNames);
        }

        public String getCycleName()
        {
            return cycleName;
        }

        public Set<String> getCyclicElementFqNames()
        {
            return cyclicElementFqNames;
        }

        /**
         * Hash is derived from the element name set alone, which keeps it consistent with equals;
         * the cycle name is deliberately left out.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + (cyclicElementFqNames == null ? 0 : cyclicElementFqNames.hashCode());
            return result;
        }

        /**
         * Two keys are equal when their element name sets are equal, whatever their cycle names
         * are.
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
            final CycleGroupDto other = (CycleGroupDto) obj;
            if (cyclicElementFqNames == null)
            {
                if (other.cyclicElementFqNames != null)
                {
                    return false;
                }
            }
            else if (!cyclicElementFqNames.equals(other.cyclicElementFqNames))
            {
                return false;
            }
            return true;
        }

        /**
         * The cycle name is what appears in the final assertion messages when unprocessed keys
         * remain.
         */
        @Override
        public String toString()
        {
            return cycleName;
        }
    }

    /**
     * Percentage bound used by processModified both for the size difference and for the share of
     * baseline elements that may be missing from a candidate.
     */
    private static final int MAX_DIFF_PERCENT = 20;

    /**
     * All arguments are passed straight to the superclass together with the two issue classes this
     * processor handles.
     */
    public CycleGroupDiffComputer(final ISoftwareSystem baselineSystem, final ISystemInfoProcessor baselineSystemInfoProcessor,
            final SoftwareSystem currentSystem, final List<Issue> allCurrentIssues, final Map<NamedElement, String> namedElementToFqNameCache,
            final boolean includeUnmodified)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, allCurrentIssues, namedElementToFqNameCache, ICycleGroupIssue.class,
                CycleGroupIssue.class, includeUnmodified);
    }

    /**
     * Called once per parent with that parent's issues; the order of the passes below matters,
     * because each pass only sees what earlier passes left in the two maps.
     */
    @Override
    protected void processIssues(final NamedElement parent, final List<ICycleGroupIssue> baselineIssues, final List<CycleGroupIssue> currentIssues)
    {
        assert parent != null : "Parameter 'parent' of method 'computeDiffs' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'computeDiffs' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'computeDiffs' must not be null";

        // Keys with the same element set collapse in the HashMap: a later issue with an identical
        // set replaces the earlier one.
        final Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap = buildBaselineCyclesMap(baselineIssues);

        // Built the same way as the baseline map but from model objects, so keys from both sides
        // compare by plain fq-name strings.
        final Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap = buildCurrentCyclesMap(currentIssues);

        //start processing 
        processExactMatches(parent, baselineCyclesMap, currentCyclesMap);

        //at this point it is no longer possible to just compare names of cycles 
        //because the modification of a cycle groups' cyclic elements can result in the 
        //change of the cycle name
        processWorsened(parent, baselineCyclesMap, currentCyclesMap);
        // Runs after processWorsened, so a current group already taken as a superset is no longer
        // offered here as a subset.
        processImproved(parent, baselineCyclesMap, currentCyclesMap);
        // Only groups that are neither equal, superset nor subset reach this similarity pass.
        processModified(parent, baselineCyclesMap, currentCyclesMap);

        // Whatever baseline groups are still unmatched are reported as removed, and the map is
        // cleared.
        processRemovedCycles(parent, baselineCyclesMap);
        processAddedCycles(parent, currentCyclesMap);

        // Both leftover passes clear their maps, so these checks hold as long as those passes keep
        // clearing.
        assert baselineCyclesMap.isEmpty() : "Not all baseline cycles processed! Remaining: " + baselineCyclesMap.keySet();
        assert currentCyclesMap.isEmpty() : "Not all current cycles processed! Remaining: " + currentCyclesMap.keySet();
    }

    /**
     * Turns each baseline issue into a key built from its presentation name and the fq names of
     * its affected elements, as produced by afqn.
     */
    private Map<CycleGroupDto, ICycleGroupIssue> buildBaselineCyclesMap(final List<ICycleGroupIssue> baselineIssues)
    {
        final Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap = new HashMap<>();
        CycleGroupDto dto;
        Set<String> elementFqNames;
        for (final ICycleGroupIssue nextIssue : baselineIssues)
        {
            // A fresh sorted set per issue, since the DTO keeps a read-only view of it as part of
            // its key.
            elementFqNames = new TreeSet<>();
            for (final INamedElement nextCyclicElement : nextIssue.getAffectedNamedElements())
            {
                // afqn is the inherited helper that yields the name string for a baseline element;
                // it must produce the same form as the current side for keys to match.
                elementFqNames.add(afqn(nextCyclicElement));
            }

            dto = new CycleGroupDto(nextIssue.getPresentationName(), elementFqNames);
            // put overwrites, so only the last issue with a given element set survives.
            baselineCyclesMap.put(dto, nextIssue);
        }
        return baselineCyclesMap;
    }

    /**
     * Same as buildBaselineCyclesMap for current issues, where the cyclic elements come from the
     * affected AnalyzerCycleGroup instead of the issue's affected element list.
     */
    private Map<CycleGroupDto, CycleGroupIssue> buildCurrentCyclesMap(final List<CycleGroupIssue> currentIssues)
    {
        final Map<CycleGroupDto, CycleGroupIssue> currentCycleMap = new HashMap<>();
        CycleGroupDto dto;
        Set<String> elementFqNames;
        for (final CycleGroupIssue nextIssue : currentIssues)
        {
            elementFqNames = new TreeSet<>();
            final NamedElement affectedElement = nextIssue.getAffectedElement();

            // The cast below relies on every current cycle group issue pointing at an
            // AnalyzerCycleGroup.
            assert affectedElement instanceof AnalyzerCycleGroup : "Unexpected affected element: " + affectedElement;
            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) affectedElement;
            for (final NamedElement nextCyclicElement : cycleGroup.getCyclicNamedElements())
            {
                // The inherited cache lookup supplies the fq name, so repeated elements across
                // groups are resolved once.
                elementFqNames.add(getOrCreateFqNameFromCachedElement(nextCyclicElement));
            }

            // getPresentationName(true) gives the display name that later appears in change
            // details such as "A -> B".
            dto = new CycleGroupDto(nextIssue.getAffectedElement().getPresentationName(true), elementFqNames);
            currentCycleMap.put(dto, nextIssue);
        }
        return currentCycleMap;
    }

    /**
     * First pass: pairs groups whose element sets are identical and grades them by resolution
     * change or by the parser dependencies still to remove.
     */
    private void processExactMatches(final NamedElement parent, final Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap,
            final Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processExactMatches' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processExactMatches' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processExactMatches' must not be null";

        // Baseline keys are removed only after the loop, because removing them while iterating the
        // entry set would break the iteration.
        final List<CycleGroupDto> matchedBaselines = new ArrayList<>();

        for (final Map.Entry<CycleGroupDto, ICycleGroupIssue> nextBaselineEntry : baselineCyclesMap.entrySet())
        {
            // Removing from the other map while looking up is safe here and consumes the current
            // match at once.
            final CycleGroupIssue current = currentCyclesMap.remove(nextBaselineEntry.getKey());
            if (current != null)
            {
                final ICycleGroupIssue baseline = nextBaselineEntry.getValue();
                final Pair<Change, String> resolutionChange = determineResolutionChange(baseline, current);
                // An unchanged resolution on a current issue that has one means the group is
                // skipped from the output, but it still counts as matched below.
                if (resolutionChange.getFirst() == IDiffElement.Change.UNMODIFIED && current.getResolution() != null)
                {
                    log.debug("Ignoring exact matched cycle group issue {} with resolution {}", current, resolutionChange.getFirst());
                }
                else
                {
                    // The baseline value comes from the access interface, the current one from the
                    // AnalyzerCycleGroup behind the issue.
                    final int baselineDepsToRemove = baseline.getParserDependenciesToRemove();
                    final int currentDepsToRemove = ((AnalyzerCycleGroup) current.getAffectedElement()).getParserDependenciesToRemove();
                    final Change change;
                    String changeDetails = resolutionChange.getSecond();

                    // Separates the resolution text from the dependency text that may follow; an
                    // empty resolution text gets no separator.
                    if (changeDetails.length() > 0)
                    {
                        changeDetails += ". ";
                    }

                    // Fewer dependencies to remove counts as improved, more as worsened; for
                    // example 5 in the baseline and 3 now gives IMPROVED with "Parser dependencies
                    // to remove: 5 -> 3".
                    if (baselineDepsToRemove == currentDepsToRemove)
                    {
                        change = IDiffElement.Change.UNMODIFIED;
                    }
                    else if (baselineDepsToRemove > currentDepsToRemove)
                    {
                        change = IDiffElement.Change.IMPROVED;
                        changeDetails += "Parser dependencies to remove: " + baselineDepsToRemove + " -> " + currentDepsToRemove;
                    }
                    else
                    {
                        change = IDiffElement.Change.WORSENED;
                        changeDetails += "Parser dependencies to remove: " + baselineDepsToRemove + " -> " + currentDepsToRemove;
                    }

                    // A resolution change takes precedence over the dependency comparison when
                    // choosing the change reported.
                    final IDiffElement.Change changeToApply = (resolutionChange.getFirst() != IDiffElement.Change.UNMODIFIED) ? resolutionChange
                            .getFirst() : change;

                    // Unmodified groups are emitted only when the processor was created with
                    // includeUnmodified.
                    if (includeUnmodified() || changeToApply != IDiffElement.Change.UNMODIFIED)
                    {
                        final CycleGroupIssueDiff diff;
                        // With no text collected, the constructor without details is used.
                        if (changeDetails.length() == 0)
                        {
                            //no changed details
                            diff = new CycleGroupIssueDiff(parent, baseline, current, changeToApply);
                        }
                        else
                        {
                            //changed details
                            diff = new CycleGroupIssueDiff(parent, baseline, current, changeToApply, changeDetails);
                        }
                        parent.addChild(diff);
                        // Children are attached after the group diff itself is added to the
                        // parent.
                        addCyclicElementsForExactMatch(diff, baseline, current);
                    }
                }

                // Counted as matched in every branch, including the ignored one, so it never
                // reaches the removed pass.
                matchedBaselines.add(nextBaselineEntry.getKey());
            }
        }

        // Deferred removal of the matched baseline keys, done after iteration has finished.
        matchedBaselines.forEach(l -> baselineCyclesMap.remove(l));
    }

    /**
     * For an exact match both sides hold the same names, so sorting both lists by fq name lines
     * them up pairwise and each pair becomes an unmodified cyclic element diff.
     */
    private void addCyclicElementsForExactMatch(final CycleGroupIssueDiff parent, final ICycleGroupIssue baseline, final CycleGroupIssue current)
    {
        final List<INamedElement> affectedBaselineElements = new ArrayList<>(baseline.getAffectedNamedElements());

        // Baseline elements sort by getFqName, the current ones below by getFullyQualifiedName;
        // the two orders must agree for index i to refer to the same element on both sides.
        Collections.sort(affectedBaselineElements, new Comparator<Object>()
        {
            public int compareFqNames(final INamedElement o1, final INamedElement o2)
            {
                return o1.getFqName().compareTo(o2.getFqName());
            }

            @Override
            public int compare(Object o, Object o1)
            {
                return compareFqNames((INamedElement) o, (INamedElement) o1);
            }

        });

        // The current element list comes from the cycle group, not from the issue.
        final AnalyzerCycleGroup currentCycleGroup = (AnalyzerCycleGroup) current.getAffectedElement();
        final List<NamedElement> affectedCurrentElements = new ArrayList<>(currentCycleGroup.getCyclicNamedElements());

        Collections.sort(affectedCurrentElements, new Comparator<Object>()
        {
            public int compareFullyQualifiedNames(final NamedElement o1, final NamedElement o2)
            {
                return o1.getFullyQualifiedName().compareTo(o2.getFullyQualifiedName());
            }

            @Override
            public int compare(Object o, Object o1)
            {
                return compareFullyQualifiedNames((NamedElement) o, (NamedElement) o1);
            }
        });

        // The loop is bounded by the current size; since the key sets were equal, the baseline
        // list has at least as many entries in the normal case.
        for (int i = 0; i < affectedCurrentElements.size(); i++)
        {
            final INamedElement baselineElement = affectedBaselineElements.get(i);
            final NamedElement currentElement = affectedCurrentElements.get(i);
            final CyclicElementDiff diff = new CyclicElementDiff(parent, baselineElement, currentElement, IDiffElement.Change.UNMODIFIED);
            parent.addChild(diff);
        }
    }

    /**
     * Second pass: a current group whose element set contains every element of one or more
     * remaining baseline groups is treated as grown or as a merge of those groups.
     */
    private void processWorsened(final NamedElement parent, final Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap,
            final Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processWorsened' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processWorsened' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processWorsened' must not be null";

        final List<CycleGroupDto> matchedCurrent = new ArrayList<>();
        // Iterates current groups and may remove baseline keys during the loop, which is fine
        // because the baseline map is not the one being iterated.
        for (final Map.Entry<CycleGroupDto, CycleGroupIssue> nextCurrentEntry : currentCyclesMap.entrySet())
        {
            final CycleGroupDto current = nextCurrentEntry.getKey();
            final CycleGroupIssue currentIssue = nextCurrentEntry.getValue();

            final List<Pair<CycleGroupDto, ICycleGroupIssue>> baselineCandidates = new ArrayList<>();

            for (final Map.Entry<CycleGroupDto, ICycleGroupIssue> nextBaselineEntry : baselineCyclesMap.entrySet())
            {
                final CycleGroupDto baseline = nextBaselineEntry.getKey();
                // After the exact pass equal sets are gone, so a match here means the current set
                // is a strict superset of the baseline set.
                if (current.getCyclicElementFqNames().containsAll(baseline.getCyclicElementFqNames()))
                {
                    baselineCandidates.add(new Pair<CycleGroupDto, ICycleGroupIssue>(baseline, nextBaselineEntry.getValue()));
                }
            }

            CycleGroupIssueDiff diff;
            // Exactly one contained baseline group: the current group is that group grown larger.
            if (baselineCandidates.size() == 1)
            {
                final ICycleGroupIssue baselineIssue = baselineCandidates.get(0).getSecond();
                final Pair<Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);
                // Same skip rule as in the exact pass: unchanged resolution with a resolution set
                // means no output but the pair is still consumed.
                if (resolutionChange.getFirst() == IDiffElement.Change.UNMODIFIED && currentIssue.getResolution() != null)
                {
                    log.debug("Ignoring worsened cycle group '{}' with resolution '{}'", resolutionChange.getFirst(), currentIssue.getResolution());
                }
                else
                {
                    final IDiffElement.Change resultingChange;
                    final StringBuilder changeDetails = new StringBuilder();
                    // A resolution change overrides WORSENED and its text leads the details.
                    if (resolutionChange.getFirst() != IDiffElement.Change.UNMODIFIED)
                    {
                        resultingChange = resolutionChange.getFirst();
                        changeDetails.append(resolutionChange.getSecond()).append(". ");
                    }
                    else
                    {
                        resultingChange = IDiffElement.Change.WORSENED;
                    }
                    // For example a baseline group of 4 elements that grew to 6 reads "Involved
                    // cyclic elements: 4 -> 6".
                    changeDetails.append("Involved cyclic elements: ")
                            .append(baselineCandidates.get(0).getFirst().getCyclicElementFqNames().size());
                    changeDetails.append(" -> ");
                    changeDetails.append(current.getCyclicElementFqNames().size());

                    diff = new CycleGroupIssueDiff(parent, baselineIssue, currentIssue, resultingChange, changeDetails.toString());
                    parent.addChild(diff);

                    addCyclicElementsForWorsenedCycle(diff, baselineCandidates, currentIssue);
                }

                // Recorded for deferred removal since the current map is the one being iterated.
                matchedCurrent.add(current);
            }
            else if (baselineCandidates.size() > 1)
            {
                // Several baseline groups contained in one current group: each baseline group is
                // reported as removed and the current one as a new worsened group with no baseline
                // counterpart.
                final StringBuilder currentChangeDetails = new StringBuilder("New cycle group integrating baseline groups: ");
                for (final Pair<CycleGroupDto, ICycleGroupIssue> nextBaseline : baselineCandidates)
                {
                    currentChangeDetails.append(nextBaseline.getFirst().getCycleName()).append(", ");
                    final ICycleGroupIssue baseline = nextBaseline.getSecond();

                    // The resolution text is still attached to each removed baseline group,
                    // although the removed change is not overridden here.
                    final Pair<Change, String> resolutionChange = determineResolutionChange(baseline, currentIssue);

                    final StringBuilder changeDetails = new StringBuilder();
                    if (resolutionChange.getFirst() != IDiffElement.Change.UNMODIFIED)
                    {
                        changeDetails.append(resolutionChange.getSecond()).append(" ");
                    }

                    changeDetails.append("Integrated into: ").append(current.getCycleName());

                    // The current side is null, so this diff only shows the baseline group and
                    // which current group absorbed it.
                    diff = new CycleGroupIssueDiff(parent, baseline, null, IDiffElement.Change.REMOVED, changeDetails.toString());
                    parent.addChild(diff);
                    addRemovedCyclicElements(diff, baseline);
                }

                //add the current group that integrates the baseline groups
                diff = new CycleGroupIssueDiff(parent, null, nextCurrentEntry.getValue(), IDiffElement.Change.WORSENED, currentChangeDetails.substring(0,
                        currentChangeDetails.length() - 2));
                parent.addChild(diff);
                // Passing all candidates lets each shared element name the baseline group it came
                // from.
                addCyclicElementsForWorsenedCycle(diff, baselineCandidates, currentIssue);

                matchedCurrent.add(current);
            }

            // All candidate baseline keys are consumed at once; with no candidates this does
            // nothing.
            baselineCandidates.forEach(c -> baselineCyclesMap.remove(c.getFirst()));
        }

        // Deferred removal of the current keys matched in this pass.
        matchedCurrent.forEach(l -> currentCyclesMap.remove(l));
    }

    /**
     * Lists each affected element of a baseline group as a removed child, in the order the issue
     * returns them.
     */
    private void addRemovedCyclicElements(final CycleGroupIssueDiff parent, final ICycleGroupIssue baseline)
    {
        assert parent != null : "Parameter 'parent' of method 'addRemovedCyclicElements' must not be null";
        assert baseline != null : "Parameter 'baseline' of method 'addRemovedCyclicElements' must not be null";

        CyclicElementDiff diff;
        for (final INamedElement next : baseline.getAffectedNamedElements())
        {
            diff = new CyclicElementDiff(parent, next, null, IDiffElement.Change.REMOVED);
            parent.addChild(diff);
        }
    }

    /**
     * Lists each cyclic element of a current group as an added child, in the group's own order.
     */
    private void addAddedCyclicElements(final CycleGroupIssueDiff parent, final CycleGroupIssue current)
    {
        assert parent != null : "Parameter 'parent' of method 'addAddedCyclicElements' must not be null";
        assert current != null : "Parameter 'current' of method 'addAddedCyclicElements' must not be null";

        CyclicElementDiff diff;
        final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) current.getAffectedElement();
        for (final NamedElement next : cycleGroup.getCyclicNamedElements())
        {
            diff = new CyclicElementDiff(parent, null, next, IDiffElement.Change.ADDED);
            parent.addChild(diff);
        }
    }

    /**
     * Builds the element children of a grown or merged current group: elements found in a
     * candidate baseline group become unmodified pairs, the rest added.
     */
    private void addCyclicElementsForWorsenedCycle(final CycleGroupIssueDiff parent, final List<Pair<CycleGroupDto, ICycleGroupIssue>> baselineCandidates,
            final CycleGroupIssue currentIssue)
    {
        assert parent != null : "Parameter 'parent' of method 'addCyclicElementsForWorsenedCycle' must not be null";
        assert baselineCandidates != null && baselineCandidates.size() > 0 : "Parameter 'baselineCandidates' of method 'addCyclicElementsForWorsenedCycle' must not be empty";
        assert currentIssue != null : "Parameter 'currentIsseu' of method 'addCyclicElementsForWorsenedCycle' must not be null";

        // Keyed by fq name; if one name appears in several candidates, the last candidate read
        // wins.
        final Map<String, Pair<INamedElement, ICycleGroupIssue>> baselineFqNameToElementMap = new TreeMap<>();
        for (final Pair<CycleGroupDto, ICycleGroupIssue> next : baselineCandidates)
        {
            for (final INamedElement nextCyclic : next.getSecond().getAffectedNamedElements())
            {
                // The owning baseline issue is kept so the merge case can name it in the element
                // details.
                baselineFqNameToElementMap.put(nextCyclic.getFqName(), new Pair<>(nextCyclic, next.getSecond()));
            }
        }

        CyclicElementDiff diff;
        Pair<INamedElement, ICycleGroupIssue> baselinePair;

        // Iterates the current group, so children follow its element order.
        final CycleGroup currentGroup = (AnalyzerCycleGroup) currentIssue.getAffectedElement();
        for (final NamedElement nextCyclic : currentGroup.getCyclicNamedElements())
        {
            // Removing rather than getting means each baseline element is paired at most once.
            baselinePair = baselineFqNameToElementMap.remove(nextCyclic.getFullyQualifiedName());

            if (baselinePair == null)
            {
                diff = new CyclicElementDiff(parent, null, nextCyclic, IDiffElement.Change.ADDED);
            }
            else
            {
                final INamedElement baselineCyclic = baselinePair.getFirst();
                // In the merge case the details name the baseline group the element came from, for
                // example "Baseline cycle group: A".
                if (baselineCandidates.size() > 1)
                {
                    //baseline cycle group which was integrated into the current one
                    //and which contained this cyclic element is added to the current
                    diff = new CyclicElementDiff(parent, baselineCyclic, nextCyclic, IDiffElement.Change.UNMODIFIED, "Baseline cycle group: "
                            + baselinePair.getSecond().getPresentationName());
                }
                else
                {
                    diff = new CyclicElementDiff(parent, baselineCyclic, nextCyclic, IDiffElement.Change.UNMODIFIED);
                }
            }
            parent.addChild(diff);
        }
    }

    /**
     * Builds the element children of a shrunken or split baseline group: baseline elements absent
     * from every candidate become removed, matched ones unmodified, or added with the baseline
     * group's name when the group was split.
     */
    private void addCyclicElementsForImprovedCycle(final CycleGroupIssueDiff parent, final ICycleGroupIssue baselineIssue,
            final List<Pair<CycleGroupDto, CycleGroupIssue>> currentCandidates)
    {
        assert parent != null : "Parameter 'parent' of method 'addCyclicElementsForImprovedCycle' must not be null";
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'addCyclicElementsForImprovedCycle' must not be null";
        assert currentCandidates != null && !currentCandidates.isEmpty() : "Parameter 'currentCandidates' of method 'addCyclicElementsForImprovedCycle' must not be empty";

        // Maps fq name to the current element and the current issue that holds it, across all
        // candidate groups.
        final Map<String, Pair<NamedElement, CycleGroupIssue>> currentEntriesFqNameToElement = new HashMap<>();
        for (final Pair<CycleGroupDto, CycleGroupIssue> nextCurrentPair : currentCandidates)
        {
            final CycleGroup cycleGroup = (AnalyzerCycleGroup) nextCurrentPair.getSecond().getAffectedElement();
            for (final NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                currentEntriesFqNameToElement.put(nextCyclic.getFullyQualifiedName(), new Pair<NamedElement, CycleGroupIssue>(nextCyclic, nextCurrentPair
                        .getSecond()));
            }
        }

        Pair<NamedElement, CycleGroupIssue> currentPair;
        CyclicElementDiff diff;
        for (final INamedElement nextBaselineCyclic : baselineIssue.getAffectedNamedElements())
        {
            // Removing consumes each current element so it is matched against only one baseline
            // element.
            currentPair = currentEntriesFqNameToElement.remove(nextBaselineCyclic.getFqName());
            if (currentPair == null)
            {
                //there is no corresponding element in current
                diff = new CyclicElementDiff(parent, nextBaselineCyclic, null, IDiffElement.Change.REMOVED);
            }
            else
            {
                final NamedElement currentCyclic = currentPair.getFirst();
                // In the split case a matched element is marked added, with details naming the
                // baseline group it was split from.
                if (currentCandidates.size() > 1)
                {
                    //this cyclic element is still in the current issue group but one of the several into which the baseline
                    //got split
                    diff = new CyclicElementDiff(parent, nextBaselineCyclic, currentCyclic, IDiffElement.Change.ADDED, "Baseline cycle group: "
                            + baselineIssue.getPresentationName());
                }
                else
                {
                    diff = new CyclicElementDiff(parent, nextBaselineCyclic, currentCyclic, IDiffElement.Change.UNMODIFIED);
                }
            }
            parent.addChild(diff);
        }
    }

    /**
     * Third pass: a remaining baseline group whose element set contains the whole set of one or
     * more current groups is treated as shrunk or split into them.
     */
    private void processImproved(final NamedElement parent, final Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap,
            final Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processImproved' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processImproved' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processImproved' must not be null";

        final List<CycleGroupDto> matchedBaseline = new ArrayList<>();
        for (final Map.Entry<CycleGroupDto, ICycleGroupIssue> nextBaselineEntry : baselineCyclesMap.entrySet())
        {
            final CycleGroupDto baseline = nextBaselineEntry.getKey();
            final List<Pair<CycleGroupDto, CycleGroupIssue>> currentCandidates = new ArrayList<>();

            for (final Map.Entry<CycleGroupDto, CycleGroupIssue> nextCurrentEntry : currentCyclesMap.entrySet())
            {
                final CycleGroupDto current = nextCurrentEntry.getKey();
                // Exact matches and worsened pairs are gone, so a match here means each candidate
                // holds a strict subset of the baseline elements.
                if (baseline.getCyclicElementFqNames().containsAll(current.getCyclicElementFqNames()))
                {
                    currentCandidates.add(new Pair<CycleGroupDto, CycleGroupIssue>(current, nextCurrentEntry.getValue()));
                }
            }

            CycleGroupIssueDiff diff;
            final ICycleGroupIssue baselineIssue = nextBaselineEntry.getValue();

            // One contained current group: the baseline group shrank, reported as IMPROVED unless
            // a resolution change overrides it.
            if (currentCandidates.size() == 1)
            {
                //improved cycle group
                final CycleGroupIssue currentIssue = currentCandidates.get(0).getSecond();
                final Pair<Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);
                // Same skip rule as the earlier passes, and the baseline is still consumed below.
                if (resolutionChange.getFirst() == IDiffElement.Change.UNMODIFIED && currentIssue.getResolution() != null)
                {
                    log.debug("Ignoring improved issue '{}' with resolution '{}'", currentIssue, currentIssue.getResolution());
                }
                else
                {
                    final IDiffElement.Change resultingChange;
                    final StringBuilder changeDetails = new StringBuilder();

                    if (resolutionChange.getFirst() != IDiffElement.Change.UNMODIFIED)
                    {
                        resultingChange = resolutionChange.getFirst();
                        changeDetails.append(resolutionChange.getSecond()).append(". ");
                    }
                    else
                    {
                        resultingChange = IDiffElement.Change.IMPROVED;
                    }

                    changeDetails.append("Involved cyclic elements: ").append(baseline.getCyclicElementFqNames().size());
                    changeDetails.append(" -> ");
                    changeDetails.append(currentCandidates.get(0).getFirst().getCyclicElementFqNames().size());

                    diff = new CycleGroupIssueDiff(parent, baselineIssue, currentIssue, resultingChange, changeDetails.toString());
                    parent.addChild(diff);

                    addCyclicElementsForImprovedCycle(diff, baselineIssue, currentCandidates);
                }

                matchedBaseline.add(baseline);
            }
            else if (currentCandidates.size() > 1)
            {
                //baseline issue split into several current issues
                final StringBuilder baselineChangeDetails = new StringBuilder("Split into: ");

                // Several contained current groups: each current group is reported as a new
                // improved group, and the baseline group as removed with the list of its parts.
                StringBuilder changeDescription;
                for (final Pair<CycleGroupDto, CycleGroupIssue> nextCurrent : currentCandidates)
                {
                    baselineChangeDetails.append(nextCurrent.getFirst().getCycleName()).append(", ");

                    final CycleGroupIssue currentIssue = nextCurrent.getSecond();
                    final Pair<Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);

                    changeDescription = new StringBuilder();
                    if (resolutionChange.getFirst() != IDiffElement.Change.UNMODIFIED)
                    {
                        changeDescription.append(resolutionChange.getSecond()).append(". ");
                    }
                    // The resolution text, when present, goes first, followed by the name of the
                    // baseline group, for example "New cycle group split from: A [Baseline]".
                    changeDescription.append("New cycle group split from: ").append(baseline.getCycleName()).append(" [Baseline]");

                    // The baseline side is null, so each part lists all its elements as added.
                    diff = new CycleGroupIssueDiff(parent, null, currentIssue, IDiffElement.Change.IMPROVED, changeDescription.toString());
                    parent.addChild(diff);

                    addAddedCyclicElements(diff, currentIssue);
                }

                // Trims the trailing ", " from the list: "Split into: B, C, " becomes "Split into:
                // B, C".
                diff = new CycleGroupIssueDiff(parent, baselineIssue, null, IDiffElement.Change.REMOVED, baselineChangeDetails.substring(0,
                        baselineChangeDetails.length() - 2));
                parent.addChild(diff);

                // The removed baseline group gets its own element children, built against all
                // candidate parts.
                addCyclicElementsForImprovedCycle(diff, baselineIssue, currentCandidates);
                matchedBaseline.add(baseline);

            }

            // Removing current keys inside this loop is allowed because the baseline map is the
            // one being iterated.
            currentCandidates.forEach(s -> currentCyclesMap.remove(s.getFirst()));
        }

        // Deferred removal of the baseline keys matched in this pass.
        matchedBaseline.forEach(l -> baselineCyclesMap.remove(l));
    }

    /**
     * Fourth pass: for each remaining baseline group, picks the most similar remaining current
     * group within MAX_DIFF_PERCENT of size and overlap, and classifies it by how the size
     * changed.
     */
    private void processModified(final NamedElement parent, final Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap,
            final Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        assert parent != null : "Parameter 'parent' of method 'processImproved' must not be null";
        assert baselineCyclesMap != null : "Parameter 'baselineCyclesMap' of method 'processImproved' must not be null";
        assert currentCyclesMap != null : "Parameter 'currentCyclesMap' of method 'processImproved' must not be null";

        final List<CycleGroupDto> matchedBaseline = new ArrayList<>();
        for (final Map.Entry<CycleGroupDto, ICycleGroupIssue> nextBaselineEntry : baselineCyclesMap.entrySet())
        {
            final CycleGroupDto baseline = nextBaselineEntry.getKey();

            // Holds the best similarity so far together with its current key and issue; null means
            // no candidate passed both bounds.
            Pair<Integer, Pair<CycleGroupDto, CycleGroupIssue>> currentBestCandidate = null;
            for (final Map.Entry<CycleGroupDto, CycleGroupIssue> nextCurrentEntry : currentCyclesMap.entrySet())
            {
                final CycleGroupDto current = nextCurrentEntry.getKey();
                // Size difference relative to the baseline size, with integer division: 10
                // baseline elements against 9 current gives 1*100/10 = 10, within the bound of 20.
                final int sizeDifferenceInPercent = (Math.abs(baseline.getCyclicElementFqNames().size() - current.getCyclicElementFqNames().size()))
                        * 100
                        / baseline.getCyclicElementFqNames().size();

                if (sizeDifferenceInPercent <= MAX_DIFF_PERCENT)
                {
                    final Set<String> currentCyclicElements = new HashSet<>(current.getCyclicElementFqNames());
                    currentCyclicElements.retainAll(baseline.getCyclicElementFqNames());
                    // Share of baseline elements still present, truncated: 8 of 10 gives 80, so
                    // 100 - 80 = 20 is accepted, while 5 of 7 gives 71 and 29 is rejected.
                    final int similarityInPercent = currentCyclicElements.size() * 100 / baseline.getCyclicElementFqNames().size();
                    if (100 - similarityInPercent <= MAX_DIFF_PERCENT)
                    {
                        // Only a strictly higher similarity replaces the best, so on a tie the
                        // first candidate seen in HashMap order stays.
                        if (currentBestCandidate == null || currentBestCandidate.getFirst() < similarityInPercent)
                        {
                            currentBestCandidate = new Pair<>(new Integer(similarityInPercent), new Pair<CycleGroupDto, CycleGroupIssue>(current, nextCurrentEntry
                                    .getValue()));
                        }
                    }
                }
            }

            if (currentBestCandidate != null)
            {
                final CycleGroupDto current = currentBestCandidate.getSecond().getFirst();

                // Names that left the group; their count feeds the "n of m cyclic elements have
                // changed" text when sizes are equal.
                final Set<String> baselineChangedFqNames = new TreeSet<>(baseline.getCyclicElementFqNames());
                baselineChangedFqNames.removeAll(current.getCyclicElementFqNames());

                // Names new to the group.
                final Set<String> currentChangedFqNames = new TreeSet<>(current.getCyclicElementFqNames());
                currentChangedFqNames.removeAll(baseline.getCyclicElementFqNames());

                final ICycleGroupIssue baselineIssue = nextBaselineEntry.getValue();
                final CycleGroupIssue currentIssue = currentBestCandidate.getSecond().getSecond();

                final StringBuilder changeDetails = new StringBuilder();
                final CycleGroupIssueDiff diff;

                IDiffElement.Change resultingChange = null;
                final Pair<Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);
                if (resolutionChange.getFirst() == IDiffElement.Change.UNMODIFIED && currentIssue.getResolution() != null)
                {
                    log.debug("Ignoring modified issue '{}' with resolution '{}'", currentIssue, currentIssue.getResolution());
                }
                else
                {
                    // Equal sizes give MODIFIED, a larger current group WORSENED, a smaller one
                    // IMPROVED, unless a resolution change overrides them.
                    final int cycleGroupSizeComparison = Integer.compare(baseline.getCyclicElementFqNames().size(), current.getCyclicElementFqNames().size());
                    if (resolutionChange.getFirst() != IDiffElement.Change.UNMODIFIED)
                    {
                        resultingChange = resolutionChange.getFirst();
                        changeDetails.append(resolutionChange.getSecond()).append(". ");
                    }
                    else if (cycleGroupSizeComparison == 0)
                    {
                        resultingChange = IDiffElement.Change.MODIFIED;
                    }
                    else if (cycleGroupSizeComparison < 0)
                    {
                        resultingChange = IDiffElement.Change.WORSENED;
                    }
                    else
                    {
                        resultingChange = IDiffElement.Change.IMPROVED;
                    }

                    // Equal sizes report how many members were swapped, for example "2 of 10
                    // cyclic elements have changed"; different sizes report the counts, like "10
                    // -> 9".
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
                    }
                    else
                    {
                        changeDetails.append("Involved cyclic elements: ").append(baseline.getCyclicElementFqNames().size());
                        changeDetails.append(" -> ");
                        changeDetails.append(current.getCyclicElementFqNames().size());
                    }

                    // The similarity and the old and new group names are always appended, since
                    // the name may have changed along with the members.
                    changeDetails.append(" (").append(currentBestCandidate.getFirst()).append("% similarity). ");
                    changeDetails.append(baseline.getCycleName());
                    changeDetails.append(" -> ");
                    changeDetails.append(current.getCycleName());

                    diff = new CycleGroupIssueDiff(parent, baselineIssue, currentIssue, resultingChange, changeDetails.toString());
                    parent.addChild(diff);

                    addCyclicElementsForModifiedCycle(diff, baselineIssue, currentIssue);
                }

                // The baseline key is deferred, while the current key can be removed at once
                // because the current map is not being iterated.
                matchedBaseline.add(baseline);
                currentCyclesMap.remove(currentBestCandidate.getSecond().getFirst());
            }
        }

        matchedBaseline.forEach(l -> baselineCyclesMap.remove(l));
    }

    /**
     * Builds the element children of a modified group by fq name: names on both sides are
     * unmodified, names only in the baseline removed, names only in the current group added.
     */
    private void addCyclicElementsForModifiedCycle(final CycleGroupIssueDiff parent, final ICycleGroupIssue baselineIssue, final CycleGroupIssue currentIssue)
    {
        assert parent != null : "Parameter 'parent' of method 'addCyclicElementsForModifiedCycle' must not be null";
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'addCyclicElementsForModifiedCycle' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'addCyclicElementsForModifiedCycle' must not be null";

        final Map<String, INamedElement> baselineFqNameToNamedElementMap = new HashMap<>();
        for (final INamedElement next : baselineIssue.getAffectedNamedElements())
        {
            baselineFqNameToNamedElementMap.put(next.getFqName(), next);
        }

        final AnalyzerCycleGroup currentCycle = (AnalyzerCycleGroup) currentIssue.getAffectedElement();
        final Map<String, NamedElement> currentFqNameToNamedElementMap = new HashMap<>();
        for (final NamedElement next : currentCycle.getCyclicNamedElements())
        {
            currentFqNameToNamedElementMap.put(next.getFullyQualifiedName(), next);
        }
        // A TreeMap orders all children alphabetically by fq name, mixing removed, unmodified and
        // added entries.
        final Map<String, CyclicElementDiff> cyclicElements = new TreeMap<>();

        for (final Map.Entry<String, INamedElement> nextBaselineEntry : baselineFqNameToNamedElementMap.entrySet())
        {
            final String fqName = nextBaselineEntry.getKey();
            final CyclicElementDiff diff;

            final NamedElement currentCyclic = currentFqNameToNamedElementMap.remove(fqName);
            if (currentCyclic == null)
            {
                diff = new CyclicElementDiff(parent, nextBaselineEntry.getValue(), null, IDiffElement.Change.REMOVED);
            }
            else
            {
                diff = new CyclicElementDiff(parent, nextBaselineEntry.getValue(), currentCyclic, IDiffElement.Change.UNMODIFIED);
            }

            cyclicElements.put(fqName, diff);
        }

        // What is left in the current map after the removals above exists only in the current
        // group.
        for (final Map.Entry<String, NamedElement> nextCurrentEntry : currentFqNameToNamedElementMap.entrySet())
        {
            final CyclicElementDiff diff = new CyclicElementDiff(parent, null, nextCurrentEntry.getValue(), IDiffElement.Change.ADDED);
            cyclicElements.put(nextCurrentEntry.getKey(), diff);
        }

        // Children are attached only after all three kinds are collected, so they appear in sorted
        // order.
        for (final CyclicElementDiff diff : cyclicElements.values())
        {
            parent.addChild(diff);
        }
    }

    /**
     * Every baseline group that no earlier pass matched is reported as removed, with the issue
     * description as details.
     */
    private void processRemovedCycles(final NamedElement parent, final Map<CycleGroupDto, ICycleGroupIssue> baselineCyclesMap)
    {
        for (final ICycleGroupIssue nextRemoved : baselineCyclesMap.values())
        {
            // The element children here go onto the group diff, not onto the parent.
            final CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, nextRemoved, null, IDiffElement.Change.REMOVED, nextRemoved.getDescription());
            parent.addChild(diff);

            final List<INamedElement> affectedNamedElements = new ArrayList<>(nextRemoved.getAffectedNamedElements());
            // Sorted by fq name so the removed element children are listed alphabetically.
            Collections.sort(affectedNamedElements, new Comparator<Object>()
            {
                public int compareFqNames(final INamedElement o1, final INamedElement o2)
                {
                    return o1.getFqName().compareTo(o2.getFqName());
                }

                @Override
                public int compare(Object o, Object o1)
                {
                    return compareFqNames((INamedElement) o, (INamedElement) o1);
                }

            });

            for (final INamedElement removedCyclic : affectedNamedElements)
            {
                final CyclicElementDiff cyclicDiff = new CyclicElementDiff(diff, removedCyclic, null, IDiffElement.Change.REMOVED);
                diff.addChild(cyclicDiff);
            }
        }

        // Clearing is what leaves the baseline map empty for the final check.
        baselineCyclesMap.clear();
    }

    /**
     * Every current group that no earlier pass matched is reported as added, with the cycle
     * group's description as details.
     */
    private void processAddedCycles(final NamedElement parent, final Map<CycleGroupDto, CycleGroupIssue> currentCyclesMap)
    {
        for (final CycleGroupIssue nextAdded : currentCyclesMap.values())
        {
            // The description is taken from the affected cycle group element rather than from the
            // issue itself.
            final CycleGroupIssueDiff diff = new CycleGroupIssueDiff(parent, null, nextAdded, IDiffElement.Change.ADDED, nextAdded.getAffectedElement()
                    .getDescription());
            parent.addChild(diff);

            final AnalyzerCycleGroup cycle = (AnalyzerCycleGroup) nextAdded.getAffectedElement();

            final List<NamedElement> cyclicNamedElements = new ArrayList<>(cycle.getCyclicNamedElements());
            // Sorted by fully qualified name so the added element children are listed
            // alphabetically.
            Collections.sort(cyclicNamedElements, new Comparator<Object>()
            {
                public int compareFullyQualifiedNames(final NamedElement o1, final NamedElement o2)
                {
                    return o1.getFullyQualifiedName().compareTo(o2.getFullyQualifiedName());
                }

                @Override
                public int compare(Object o, Object o1)
                {
                    return compareFullyQualifiedNames((NamedElement) o, (NamedElement) o1);
                }
            });

            for (final NamedElement addedCyclic : cyclicNamedElements)
            {
                final CyclicElementDiff cyclicDiff = new CyclicElementDiff(diff, null, addedCyclic, IDiffElement.Change.ADDED);
                diff.addChild(cyclicDiff);
            }
        }

        // Clearing is what leaves the current map empty for the final check.
        currentCyclesMap.clear();
    }
}
