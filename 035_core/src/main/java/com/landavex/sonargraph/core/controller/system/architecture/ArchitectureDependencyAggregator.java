/*
 * Groups the architecture check issues of a virtual model, either violations or deprecations, into
 * aggregated dependencies between artifacts, and pairs them with a short text that says how many
 * artifacts the result covers. Each public entry point first calls getIssueListAndInfo, which
 * turns the selected containers into a set of artifact paths, filters the model's issues by issue
 * id and by source artifact, and builds that text. The filtered list then goes to
 * getAggregatedViolations, which merges issues by artifact dependency and restriction. A
 * DependencyFactory decides which aggregated type is built and when a parser dependency counts as
 * ignored. No state is kept between calls except the logger.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.model.architecture.AggregatedArchitectureDependency;
import com.landavex.sonargraph.core.model.architecture.AggregatedDependencyDeprecation;
import com.landavex.sonargraph.core.model.architecture.AggregatedDependencyViolation;
import com.landavex.sonargraph.core.model.architecture.AggregatedDeprecationInfo;
import com.landavex.sonargraph.core.model.architecture.AggregatedViolationInfo;
import com.landavex.sonargraph.core.model.architecture.ArchitectureCheckIssue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureCheckIssueId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureDeprecationIssueId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueId;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.ArtifactTemplate;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.element.IIssueFilter;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members, and the private constructor below prevents instantiation.
 */
public final class ArchitectureDependencyAggregator
{
    private static final Logger logger = LoggerFactory.getLogger(ArchitectureDependencyAggregator.class);

    /**
     * Supplies the artifacts the aggregation needs; getArtifact may return null, which
     * getAggregatedViolations handles by logging an error and skipping the issue.
     */
    public interface ArtifactProvider
    {
        Artifact getArtifact(String artifactPath);

        /**
         * Used only when no artifact paths were selected, to count the artifacts of every checked
         * architecture file for the "<All>" info text.
         */
        List<ArchitectureFile> getCheckedArchitectureFiles();
    }

    /**
     * Lets the violation and deprecation paths share one aggregation loop while differing in the
     * aggregated class they create and in their ignore test.
     */
    interface DependencyFactory
    {
        AggregatedArchitectureDependency create(NamedElement from, NamedElement to, IProviderId provider, String restriction);

        boolean isIgnored(ParserDependency dependency, IProviderId provider);
    }

    /**
     * Selects concrete artifacts, so templates are never collected as artifact paths or counted.
     */
    private static final class ArtifactFilter implements NamedElement.IFilter
    {
        ArtifactFilter()
        {
        }

        @Override
        public boolean accept(final NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";
            // Templates are subclasses of Artifact, so the second instanceof check is what
            // excludes them.
            if (namedElement instanceof Artifact && !(namedElement instanceof ArtifactTemplate))
            {
                return true;
            }
            return false;
        }

    }

    private ArchitectureDependencyAggregator()
    {

    }

    /**
     * Works in two passes: architecture files first add every descendant artifact, then
     * individually selected artifacts add themselves and their descendants. Elements that are
     * neither an architecture file nor an accepted artifact contribute nothing. An empty result is
     * read by the caller as "no restriction", and that also happens when the input holds only such
     * elements.
     */
    private static Set<String> getArtifactPaths(final List<NamedElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElements' must not be null";
        if (elements.isEmpty())
        {
            // Returns early so that no filter or set is allocated for an empty selection.
            return Collections.emptySet();
        }

        final ArtifactFilter filter = new ArtifactFilter();
        final Set<String> artifactPaths = new THashSet<>(elements.size());
        for (final NamedElement next : elements)
        {
            // Files are handled before single artifacts so that an artifact already covered by its
            // file is found in the set in the second pass and its subtree is not walked again.
            if (next instanceof ArchitectureFile)
            {
                final ArchitectureFile nextArchitectureFile = (ArchitectureFile) next;
                for (final Artifact nextArtifactChild : nextArchitectureFile.getChildrenRecursively(filter, Artifact.class, Interface.class,
                        Connector.class, WorkspaceRootComponentContainer.class, UnassignedElements.class))
                {
                    artifactPaths.add(Artifact.getArtifactPath(nextArchitectureFile, nextArtifactChild));
                }
            }
        }

        for (final NamedElement next : elements)
        {
            if (filter.accept(next))
            {
                final Artifact nextArtifact = (Artifact) next;
                final ArchitectureFile nextArchitectureFile = nextArtifact.getParent(ArchitectureFile.class);
                // An artifact with no enclosing architecture file is skipped, because its path is
                // built relative to that file. When add returns false, the artifact was already
                // collected together with its descendants.
                if (nextArchitectureFile != null && artifactPaths.add(Artifact.getArtifactPath(nextArchitectureFile, nextArtifact)))
                {
                    /* use only descendants which have not yet been collected above */
                    for (final Artifact nextArtifactChild : nextArtifact.getChildrenRecursively(filter, Artifact.class, Interface.class,
                            Connector.class, WorkspaceRootComponentContainer.class, UnassignedElements.class))
                    {
                        artifactPaths.add(Artifact.getArtifactPath(nextArchitectureFile, nextArtifactChild));
                    }
                }
            }
        }
        return artifactPaths;
    }

    /**
     * The returned pair holds the matching issues first and the info text second. For example,
     * with paths {A, B} it keeps only issues whose source artifact is A or B and yields "In 2
     * Artifacts".
     */
    private static StrictPair<IssueList, String> getIssueListAndInfo(final List<NamedElement> containers, final IVirtualModel virtualModel,
            final ArtifactProvider artifactProvider, final ArchitectureCheckIssueId issueId)
    {
        assert containers != null : "Parameter 'containers' of method 'getIssueListAndInfo' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'getIssueListAndInfo' must not be null";
        assert artifactProvider != null : "Parameter 'artifactProvider' of method 'getIssueListAndInfo' must not be null";
        assert issueId != null : "Parameter 'issueId' of method 'getIssueListAndInfo' must not be null";

        final Set<String> artifactPaths = getArtifactPaths(containers);

        final IssueList issueList;
        final String info;
        // No selection means every issue of the requested id is included, and the count below
        // covers all checked files instead of a selection.
        if (artifactPaths.isEmpty())
        {
            issueList = virtualModel.getIssueList(new IIssueFilter()
            {
                @Override
                public boolean accept(final Issue issue)
                {
                    assert issue != null : "Parameter 'issue' of method 'accept' must not be null";
                    // Ids are compared by reference, which works for the singleton INSTANCE ids
                    // the public methods pass in.
                    if (issue.getId() == issueId)
                    {
                        return true;
                    }
                    return false;
                }
            });

            final ArtifactFilter filter = new ArtifactFilter();
            int numberOfArtifacts = 0;

            for (final ArchitectureFile nextChecked : artifactProvider.getCheckedArchitectureFiles())
            {
                numberOfArtifacts += nextChecked.getChildrenRecursively(filter, Artifact.class, Interface.class, Connector.class,
                        WorkspaceRootComponentContainer.class, UnassignedElements.class).size();
            }

            // With 1 artifact the text is "In 1 Artifact <All>", with 3 it is "In 3 Artifacts
            // <All>". Zero also takes the plural form: "In 0 Artifacts <All>".
            info = "In " + numberOfArtifacts + (numberOfArtifacts == 1 ? " Artifact" : " Artifacts") + " <All>";
        }
        else
        {
            issueList = virtualModel.getIssueList(new IIssueFilter()
            {
                @Override
                public boolean accept(final Issue issue)
                {
                    assert issue != null : "Parameter 'issue' of method 'accept' must not be null";
                    if (issue.getId() == issueId)
                    {
                        assert issue != null && issue instanceof ArchitectureCheckIssue : "Unexpected class in method 'getAggregatedViolationInfo': "
                                + issue;
                        final ArchitectureCheckIssue architectureCheckIssue = (ArchitectureCheckIssue) issue;
                        final String fromArtifact = architectureCheckIssue.getArtifactFromPath();
                        // Only the source side is tested, so an issue whose target lies outside
                        // the selection is still kept.
                        return artifactPaths.contains(fromArtifact);
                    }
                    return false;
                }
            });
            // The count is the number of distinct collected paths, including descendants, not the
            // number of elements passed in.
            info = "In " + artifactPaths.size() + (artifactPaths.size() == 1 ? " Artifact" : " Artifacts");
        }
        return new StrictPair<>(issueList, info);
    }

    /**
     * The cast to T is unchecked, so the factory must create exactly the type the caller assigns
     * the result to. Otherwise a ClassCastException appears later, at the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends AggregatedArchitectureDependency> List<T> getAggregatedViolations(final IssueList issueList,
            final ArtifactProvider artifactProvider, final DependencyFactory creator)
    {
        assert issueList != null : "Parameter 'issueList' of method 'getAggregatedViolations' must not be null";
        assert artifactProvider != null : "Parameter 'artifactProvider' of method 'getAggregatedViolations' must not be null";

        /* create AggregatedViolation objects, map from artifactDependency -> map from restriction -> AggregatedViolation */
        if (issueList.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<T> violations = new ArrayList<>();
        // Two-level index, keyed by artifact dependency string and then by restriction. For
        // example, three issues on one artifact dependency with restrictions r1, r1 and r2 give
        // two aggregated objects, and the r1 object receives two parser dependencies.
        final Map<String, Map<String, T>> artifactDependencyToViolations = new THashMap<>();
        for (final Issue next : issueList.getIssues())
        {
            // Every issue in the list must be an ArchitectureCheckIssue. getIssueListAndInfo only
            // lets through issues with the requested architecture issue id.
            assert next != null && next instanceof ArchitectureCheckIssue : "Unexpected class in method 'getAggregatedViolations': " + next;
            final ArchitectureCheckIssue nextIssue = (ArchitectureCheckIssue) next;

            final String nextArtifactDependency = nextIssue.getArtifactDependency();
            Map<String, T> nextRestrictionToDependency = artifactDependencyToViolations.get(nextArtifactDependency);
            if (nextRestrictionToDependency == null)
            {
                nextRestrictionToDependency = new THashMap<>();
                // The inner map is registered before any artifact lookup, so it stays in place
                // even when the lookup below fails.
                artifactDependencyToViolations.put(nextArtifactDependency, nextRestrictionToDependency);
            }

            final String nextRestriction = nextIssue.getRestriction();
            T nextDependency = nextRestrictionToDependency.get(nextRestriction);

            if (nextDependency == null)
            {
                // The static helpers of ArchitectureViolationIssue split the dependency string for
                // deprecation issues as well.
                final String nextFrom = ArchitectureViolationIssue.getArtifactFromPath(nextArtifactDependency);
                final String nextTo = ArchitectureViolationIssue.getArtifactToPath(nextArtifactDependency);
                final Artifact nextFromArtifact = artifactProvider.getArtifact(nextFrom);

                // When either end cannot be resolved, nothing is stored for this restriction.
                // Every later issue with the same key repeats the lookup, logs again, and its
                // parser dependency is not recorded.
                if (nextFromArtifact != null)
                {
                    final Artifact nextToArtifact = artifactProvider.getArtifact(nextTo);
                    if (nextToArtifact != null)
                    {
                        nextDependency = (T) creator.create(nextFromArtifact, nextToArtifact, nextIssue.getProvider(), nextRestriction);
                        nextRestrictionToDependency.put(nextRestriction, nextDependency);
                        // Aggregated objects are appended when first created, so the returned list
                        // follows the order in which each dependency and restriction pair first
                        // appears in the issue list.
                        violations.add(nextDependency);
                    }
                    else
                    {
                        logger.error("To artifact '" + nextTo + "' not found - not adding aggregated dependency");
                    }
                }
                else
                {
                    logger.error("From artifact '" + nextFrom + "' not found - not adding aggregated dependency");
                }
            }

            // Each issue adds its own parser dependency to the shared aggregate, and the ignored
            // counter grows only for those the factory reports as ignored.
            if (nextDependency != null)
            {
                final ParserDependency nextParserDependency = nextIssue.getAffectedElement();
                nextDependency.add(nextParserDependency);
                if (creator.isIgnored(nextParserDependency, nextIssue.getProvider()))
                {
                    nextDependency.incIgnored();
                }
            }
        }
        return violations;
    }

    /**
     * Aggregates violation issues for the given containers. An empty container list covers all
     * checked architecture files.
     */
    public static AggregatedViolationInfo getAggregatedViolationInfo(final List<NamedElement> containers, final IVirtualModel virtualModel,
            final ArtifactProvider artifactProvider)
    {
        assert containers != null : "Parameter 'containers' of method 'getAggregatedViolationInfo' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'getAggregatedViolationInfo' must not be null";
        assert artifactProvider != null : "Parameter 'artifactProvider' of method 'getAggregatedViolationInfo' must not be null";

        logger.debug("Aggregate violations");
        final StrictPair<IssueList, String> issueListAndInfo = getIssueListAndInfo(containers, virtualModel, artifactProvider,
                ArchitectureViolationIssueId.INSTANCE);
        final List<AggregatedDependencyViolation> aggregatedDependencies = getAggregatedViolations(issueListAndInfo.getFirst(), artifactProvider,
                new DependencyFactory()
                {
                    @Override
                    public AggregatedArchitectureDependency create(final NamedElement from, final NamedElement to, final IProviderId providerId,
                            final String restriction)
                    {
                        assert from != null : "Parameter 'from' of method 'create' must not be null";
                        assert to != null : "Parameter 'to' of method 'create' must not be null";
                        assert providerId != null : "Parameter 'providerId' of method 'create' must not be null";
                        // The restriction comes from the issue, and an empty restriction fails
                        // this assertion when assertions are enabled.
                        assert restriction != null && restriction.length() > 0 : "Parameter 'restriction' of method 'create' must not be empty";
                        return new AggregatedDependencyViolation(from, to, providerId, restriction);
                    }

                    @Override
                    public boolean isIgnored(final ParserDependency dependency, final IProviderId provider)
                    {
                        assert dependency != null : "Parameter 'dependency' of method 'isIgnored' must not be null";
                        // Without a provider the general violation flag is checked, and with one
                        // the provider-specific flag is checked. A dependency that no longer
                        // reports as a violation counts as ignored.
                        return provider == null ? !dependency.isViolation() : !dependency.isViolation(provider);
                    }
                });
        logger.debug("Aggregate violations - done");
        // The info text and the list are returned together so that the text describes the same
        // selection the list was built from.
        return new AggregatedViolationInfo(issueListAndInfo.getSecond(), aggregatedDependencies);
    }

    /**
     * Mirrors getAggregatedViolationInfo for deprecation issues and builds
     * AggregatedDependencyDeprecation objects.
     */
    public static AggregatedDeprecationInfo getAggregatedDeprecationInfo(final List<NamedElement> containers, final IVirtualModel virtualModel,
            final ArtifactProvider artifactProvider)
    {
        assert containers != null : "Parameter 'containers' of method 'getAggregatedDeprecationInfo' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'getAggregatedDeprecationInfo' must not be null";
        assert artifactProvider != null : "Parameter 'artifactProvider' of method 'getAggregatedDeprecationInfo' must not be null";

        logger.debug("Aggregate deprecations");
        final StrictPair<IssueList, String> issueListAndInfo = getIssueListAndInfo(containers, virtualModel, artifactProvider,
                ArchitectureDeprecationIssueId.INSTANCE);
        final List<AggregatedDependencyDeprecation> aggregatedDependencies = getAggregatedViolations(issueListAndInfo.getFirst(), artifactProvider,
                new DependencyFactory()
                {
                    @Override
                    public AggregatedArchitectureDependency create(final NamedElement from, final NamedElement to, final IProviderId providerId,
                            final String restriction)
                    {
                        assert from != null : "Parameter 'from' of method 'create' must not be null";
                        assert to != null : "Parameter 'to' of method 'create' must not be null";
                        assert providerId != null : "Parameter 'providerId' of method 'create' must not be null";
                        assert restriction != null && restriction.length() > 0 : "Parameter 'restriction' of method 'create' must not be empty";
                        return new AggregatedDependencyDeprecation(from, to, providerId, restriction);
                    }

                    @Override
                    public boolean isIgnored(final ParserDependency dependency, final IProviderId provider)
                    {
                        assert dependency != null : "Parameter 'dependency' of method 'isIgnored' must not be null";
                        // The same provider-dependent rule as for violations, applied to the
                        // deprecation flags.
                        return provider == null ? !dependency.isDeprecation() : !dependency.isDeprecation(provider);
                    }
                });
        logger.debug("Aggregate deprecations - done");
        // An empty issue list still yields a result, with the info text and an empty list.
        return new AggregatedDeprecationInfo(issueListAndInfo.getSecond(), aggregatedDependencies);
    }

}
