/*
 * Matches cycle group issues against resolutions in two ways, supplying the hooks that
 * AbstractSimilarityMatcher calls. Similarity matching compares the fully qualified names stored
 * with a resolution's matching against those of a cycle group, scoring shared names over the size
 * of the larger set. Pattern matching applies a resolution's pattern-based ignore filter: a size
 * limit, include and exclude patterns tested on each cycle member's architecture filter name, and
 * mandatory include patterns that some member has to hit. A successful pattern match attaches the
 * resolution to the issue itself.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilter;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;

import gnu.trove.set.hash.THashSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("nls")
final class CycleGroupMatcher extends AbstractSimilarityMatcher<CycleGroup, CycleGroupIssue, String>
{
    public CycleGroupMatcher(final double similarityThreshold)
    {
        super(similarityThreshold);
    }

    /**
     * Scores overlap as shared names divided by the size of the larger set, so any overlap gives a
     * value in (0, 1]. For example, reference {A, B, C} and cycle {B, C, D, E} share two names and
     * the larger set has four, giving 0.5.
     */
    @Override
    public double getSimilarity(final Set<String> referenceFqNames, final Set<String> cycleFqNames)
    {
        // Copies the reference set so that retainAll leaves both arguments unchanged.
        final Set<String> intersection = new HashSet<String>(referenceFqNames);
        intersection.retainAll(cycleFqNames);

        // Disjoint sets return -1, which is below every score that overlapping sets can reach.
        // This also covers two empty sets, which would otherwise divide zero by zero.
        if (intersection.isEmpty())
        {
            return -1;
        }
        // Multiplying by 1.0 makes the division floating point; integer division would give 0 for
        // every partial overlap.
        return intersection.size() / (Math.max(referenceFqNames.size(), cycleFqNames.size()) * 1.0);
    }

    @Override
    protected boolean supportsPatternBasedMatching()
    {
        return true;
    }

    @Override
    protected boolean matchPatternBased(final Resolution resolution, final CycleGroupIssue issue)
    {
        // A resolution without a pattern-based ignore filter child cannot match by pattern.
        final PatternBasedCycleIgnoreFilter filterNode = resolution.getUniqueChild(PatternBasedCycleIgnoreFilter.class);
        if (filterNode == null)
        {
            return false;
        }
        PatternBasedCycleIgnoreFilterData filter = filterNode.getFilterData();
        AnalyzerCycleGroup cycleGroup = issue.getAffectedElement();
        Set<NamedElement> cyclicElements = cycleGroup.getCyclicNamedElements();
        // A maximum size of zero or below means there is no limit. With a maximum of 3, a cycle of
        // 4 members is rejected before any pattern is tried.
        if (filter.getMaximumSize() > 0 && cyclicElements.size() > filter.getMaximumSize())
        {
            return false;
        }

        List<PatternBasedCycleIgnoreFilterData.Pattern> includePatterns = filter.getIncludePatterns();
        List<PatternBasedCycleIgnoreFilterData.Pattern> excludePatterns = filter.getExcludePatterns();
        // Gathers, across all members, every include pattern that matched at least one member, for
        // the mandatory check after the loop.
        THashSet<PatternBasedCycleIgnoreFilterData.Pattern> matchingPatterns = new THashSet<>();
        for (NamedElement cycleMember : cyclicElements)
        {
            // The cast below depends on every cyclic element providing an architecture filter
            // name.
            assert cycleMember instanceof IArchitectureFilterNameProvider : "Unexpected class: " + cycleMember.getClass().getName();
            IArchitectureFilterNameProvider provider = (IArchitectureFilterNameProvider)cycleMember;
            String filterName = provider.getArchitectureFilterName();

            // Strip a trailing "/**" so that the name can be matched against the patterns
            if (filterName.endsWith("/**"))
            {
                filterName = filterName.substring(0, filterName.length() - 3);
            }

            // Each member has to match at least one include pattern, so an empty include list
            // rejects any cycle that has members.
            boolean matched = false;
            for (PatternBasedCycleIgnoreFilterData.Pattern pattern : includePatterns)
            {
                CustomPattern matcher = pattern.getCompiledPattern();
                if (matcher.matches(filterName))
                {
                    matched = true;
                    // Every matching include pattern is recorded for this member, so a mandatory
                    // pattern gets credit even when an earlier pattern matched as well.
                    matchingPatterns.add(pattern);
                }
            }
            if (matched == false)
            {
                return false;
            }
            // Exclude patterns win over includes: a single matching exclude pattern rejects the
            // whole cycle.
            for (PatternBasedCycleIgnoreFilterData.Pattern pattern : excludePatterns)
            {
                CustomPattern matcher = pattern.getCompiledPattern();
                if (matcher.matches(filterName))
                {
                    return false;
                }
            }
        }
        // This check runs only after all members, because a mandatory pattern counts as satisfied
        // when any single member matched it.
        for (PatternBasedCycleIgnoreFilterData.Pattern pattern : includePatterns)
        {
            if (pattern.isMandatory() && !matchingPatterns.contains(pattern))
            {
                //pattern did not match
                return false;
            }
        }

        // Records the resolution on the issue as a side effect of a successful match.
        issue.setResolution(resolution);
        return true;
    }

    /**
     * Narrows the issue's affected element to a cycle group, relying on the assertion for the
     * type.
     */
    @Override
    protected CycleGroup getAffectedElement(final CycleGroupIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getAffectedElement' must not be null";

        final NamedElement affected = issue.getAffectedElement();
        assert affected instanceof CycleGroup : "Unexpected affected element: " + affected;
        return (CycleGroup)affected;
    }

    @Override
    protected Set<String> getElementsForSimilarityMatch(final CycleGroup element)
    {
        assert element != null : "Parameter 'element' of method 'getElementsForSimilarityMatch' must not be null";
        // Returns a fresh HashSet of the group's fully qualified names, so a caller may change it
        // without touching the group.
        return new HashSet<>(element.getFullyQualifiedNamesOfInvolvedElements());
    }

    @Override
    protected Set<String> getReferenceElementsForSimilarityMatch(final Matching matching)
    {
        assert matching != null : "Parameter 'matching' of method 'getReferenceElementsForSimilarityMatch' must not be null";
        // Copies the names stored with the resolution's matching into a new set of its own.
        return new HashSet<>(matching.getElementFqNames());
    }

    @Override
    protected CycleGroupIssue getIssueFromResolution(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueFromResolution' must not be null";

        // A resolution is expected to hold at most one associated issue, which is returned cast to
        // a cycle group issue; with none, null is returned.
        final List<IIssue> issues = resolution.getAssociatedIssues();
        if (issues.size() > 0)
        {
            assert issues.size() == 1 : "Only a single cycle group issue can be matched by a resolution. But resolution " + resolution
                    + " matches " + issues.size();
            final IIssue previousIssue = issues.get(0);
            assert previousIssue instanceof CycleGroupIssue : "Unexpected issue type " + previousIssue.getClass().getCanonicalName();
            return (CycleGroupIssue)previousIssue;
        }
        return null;
    }

}
