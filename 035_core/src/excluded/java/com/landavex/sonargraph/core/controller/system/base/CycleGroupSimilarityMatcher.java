/*
 * Matches cycle groups against resolutions by comparing the sets of fully qualified names of the
 * elements involved, plugging into ResolutionMatcher through its overridden hooks. The reference
 * set comes from the Matching stored with a resolution, and the occurrence set from the CycleGroup
 * an issue affects. calculateSimilarity scores their overlap for comparison with the threshold
 * handed to the superclass. The untyped overrides cast and delegate to the typed variants, so
 * callers must pass cycle-group issues and elements.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CycleGroupSimilarityMatcher extends ResolutionMatcher
{
    public CycleGroupSimilarityMatcher(final double similarityThreshold)
    {
        super(similarityThreshold);
    }

    @Override
    public double calculateSimilarity(final Set reference, final Set occurrence)
    {
        @SuppressWarnings("unchecked")
        final Set<String> referenceFqNames = reference;

        @SuppressWarnings("unchecked")
        final Set<String> occurrenceFqNames = occurrence;

        // The intersection is built in a new set so that retainAll leaves the caller's reference
        // set untouched.
        final Set<String> intersection = new HashSet<>(referenceFqNames);
        intersection.retainAll(occurrenceFqNames);

        if (intersection.isEmpty())
        {
            // Disjoint groups score -1, below any overlap score.
            return -1;
        }

        // Shared names divided by the larger set size, so extra names on either side lower the
        // score; e.g. {A,B,C} against {B,C,D,E} shares 2 of at most 4, giving 0.5.
        return intersection.size() / (Math.max(referenceFqNames.size(), occurrenceFqNames.size()) * 1.0);
    }

    protected CycleGroup getAffectedElement(final CycleGroupIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getAffectedElement' must not be null";
        final NamedElement affected = issue.getAffectedElement();
        assert affected instanceof CycleGroup : "Unexpected affected element: " + affected;
        return (CycleGroup) affected;
    }

    protected Set<String> getElementsForSimilarityMatch(final CycleGroup element)
    {
        assert element != null : "Parameter 'element' of method 'getElementsForSimilarityMatch' must not be null";
        return new HashSet<>(element.getFullyQualifiedNamesOfInvolvedElements());
    }

    @Override
    protected Set<String> getReferenceElements(final Matching matching)
    {
        assert matching != null : "Parameter 'matching' of method 'getReferenceElementsForSimilarityMatch' must not be null";
        return new HashSet<>(matching.getElementFqNames());
    }

    @Override
    protected CycleGroupIssue getIssueFromResolution(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueFromResolution' must not be null";
        final List<IIssue> issues = resolution.getAssociatedIssues();
        // A resolution without associated issues yields null; with assertions enabled, more than
        // one issue fails.
        if (issues.size() > 0)
        {
            assert issues.size() == 1 : "Only a single cycle group issue can be matched by a resolution. But resolution " + resolution + " matches "
                    + issues.size();
            final IIssue previousIssue = issues.get(0);
            assert previousIssue instanceof CycleGroupIssue : "Unexpected issue type " + previousIssue.getClass().getCanonicalName();
            return (CycleGroupIssue) previousIssue;
        }
        return null;
    }

    @Override
    protected NamedElement getAffectedElement(final NamedElementIssue issue)
    {
        // The cast throws ClassCastException for any other issue type.
        return getAffectedElement((CycleGroupIssue) issue);
    }

    @Override
    protected Set getElementsForSimilarityMatch(final NamedElement element)
    {
        // The cast throws ClassCastException for elements that are not a CycleGroup.
        return getElementsForSimilarityMatch((CycleGroup) element);
    }
}
