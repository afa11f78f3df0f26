/*
 * Groups architecture check issues (either violations or deprecations) from a virtual model into
 * one aggregate per artifact-to-artifact dependency and restriction, scoped to the elements the
 * caller selected. Each public entry point first calls getIssueListAndInfo. That method uses
 * getArtifactPaths to turn the selection into a set of artifact paths, then filters the model's
 * issues by issue id and by source artifact, and builds a short summary text.
 * getAggregatedDependencies then walks the filtered issues, resolves artifacts through the
 * supplied IArtifactProvider, and lets a creator callback build each aggregate and decide which
 * parser dependencies count as ignored. No state is kept between calls apart from the logger.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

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
import com.landavex.sonargraph.foundation.utilities.StrictPair;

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
 * Static-only helper; the private constructor blocks instantiation, so every entry point is a
 * static method.
 */
public final class ArchitectureViolationAggregator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureViolationAggregator.class);

    /**
     * Callback supplied by the caller. getCheckedArchitectureFiles is only used to count artifacts
     * when the selection covers everything, and find resolves a path string back to an artifact; a
     * null from find makes getAggregatedDependencies log an error and skip that issue.
     */
    public static interface IArtifactProvider
    {
        List<ArchitectureFile> getCheckedArchitectureFiles();

        Artifact find(String pathFromRoot);
    }

    /**
     * Used in two ways: as the recursion filter when collecting descendants, and to decide whether
     * a directly selected element counts as an artifact.
     */
    private final static class ArtifactFilter implements NamedElement.IFilter
    {
        ArtifactFilter()
        {
        }

        @Override
        public boolean accept(NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

            // An ArtifactTemplate passes the Artifact test, so it has to be excluded explicitly;
            // templates never contribute paths or counts.
            if (namedElement instanceof Artifact && !(namedElement instanceof ArtifactTemplate))
            {
                return true;
            }

            return false;
        }
    }

    private ArchitectureViolationAggregator()
    {
    }

    /**
     * Builds the path set in two passes. First, every selected architecture file contributes the
     * paths of all accepted descendants. Second, each directly selected artifact inside an
     * architecture file contributes its own path and its descendants. An empty result, including
     * one from a selection holding no artifacts, is read by getIssueListAndInfo as "all
     * artifacts".
     */
    private static Set<String> getArtifactPaths(List<NamedElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElements' must not be null";

        if (elements.isEmpty())
        {
            // Immutable empty set; callers only read it.
            return Collections.emptySet();
        }

        final ArtifactFilter filter = new ArtifactFilter();
        final Set<String> artifactPaths = new THashSet<>(elements.size());

        for (NamedElement next : elements)
        {
            if (next instanceof ArchitectureFile)
            {
                final ArchitectureFile nextArchitectureFile = (ArchitectureFile) next;
                for (Artifact nextArtifactChild : nextArchitectureFile.getChildrenRecursively(filter, Artifact.class, Interface.class, Connector.class,
                        WorkspaceRootComponentContainer.class, UnassignedElements.class))
                {
                    artifactPaths.add(Artifact.getArtifactPath(nextArchitectureFile, nextArtifactChild));
                }
            }
        }

        // Runs after the file pass so that artifacts already covered by a selected file are
        // recognised by the add check below.
        for (NamedElement next : elements)
        {
            if (filter.accept(next))
            {
                final Artifact nextArtifact = (Artifact) next;
                final ArchitectureFile nextArchitectureFile = nextArtifact.getParent(ArchitectureFile.class);

                // An artifact with no enclosing architecture file is dropped, because its path is
                // built relative to that file.
                if (nextArchitectureFile != null)
                {
                    // add returns false when the path is already present, for example when the
                    // artifact's file was selected or the artifact is listed twice; in that case
                    // its subtree is not walked again.
                    if (artifactPaths.add(Artifact.getArtifactPath(nextArchitectureFile, nextArtifact)))
                    {
                        for (Artifact nextArtifactChild : nextArtifact.getChildrenRecursively(filter, Artifact.class, Interface.class, Connector.class,
                                WorkspaceRootComponentContainer.class, UnassignedElements.class))
                        {
                            artifactPaths.add(Artifact.getArtifactPath(nextArchitectureFile, nextArtifactChild));
                        }
                    }
                }
            }
        }

        return artifactPaths;
    }

    /**
     * Returns the matching issues paired with a display string. With a non-empty path set the text
     * counts the selected paths, so 3 paths give "In 3 Artifacts" and 1 path gives "In 1
     * Artifact". With an empty set it counts the accepted artifacts across all checked files and
     * appends " <All>", for example "In 12 Artifacts <All>".
     */
    private static StrictPair<IssueList, String> getIssueListAndInfo(List<NamedElement> containers, final IVirtualModel virtualModel,
            IArtifactProvider artifactProvider, final ArchitectureCheckIssueId issueId)
    {
        assert containers != null : "Parameter 'containers' of method 'getIssueListAndInfo' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'getIssueListAndInfo' must not be null";
        assert artifactProvider != null : "Parameter 'artifactProvider' of method 'getIssueListAndInfo' must not be null";
        assert issueId != null : "Parameter 'issueId' of method 'getIssueListAndInfo' must not be null";

        final Set<String> artifactPaths = getArtifactPaths(containers);

        IssueList issueList;
        String info;

        if (artifactPaths.isEmpty()) //Empty list means: all artifacts!
        {
            issueList = virtualModel.getIssueList(new IIssueFilter()
            {
                @Override
                public boolean accept(Issue issue)
                {
                    assert issue != null : "Parameter 'issue' of method 'accept' must not be null";

                    // Identity comparison on the id; both public callers pass the shared INSTANCE
                    // objects.
                    if (issue.getId() == issueId)
                    {
                        return true;
                    }
                    return false;
                }
            });

            final ArtifactFilter filter = new ArtifactFilter();
            int numberOfArtifacts = 0;

            // The count comes from the checked architecture files, not from the issues, so it
            // includes artifacts that have no issues at all.
            for (ArchitectureFile nextChecked : artifactProvider.getCheckedArchitectureFiles())
            {
                numberOfArtifacts += nextChecked.getChildrenRecursively(filter, Artifact.class, Interface.class, Connector.class,
                        WorkspaceRootComponentContainer.class, UnassignedElements.class).size();
            }

            info = "In " + numberOfArtifacts + ((numberOfArtifacts == 1) ? " Artifact" : " Artifacts") + " <All>";
        }
        else
        {
            issueList = virtualModel.getIssueList(new IIssueFilter()
            {
                @Override
                public boolean accept(Issue issue)
                {
                    assert issue != null : "Parameter 'issue' of method 'accept' must not be null";

                    // Every issue with this id is expected to be an ArchitectureCheckIssue; the
                    // assert and the cast depend on that.
                    if (issue.getId() == issueId)
                    {
                        assert issue != null && issue instanceof ArchitectureCheckIssue : "Unexpected class in method 'getAggregatedViolationInfo': "
                                + issue;

                        final ArchitectureCheckIssue architectureCheckIssue = (ArchitectureCheckIssue) issue;
                        final String fromArtifact = architectureCheckIssue.getArtifactFromPath();
                        // Only the source side is checked, so an issue whose target artifact is
                        // selected but whose source artifact is not is excluded.
                        return artifactPaths.contains(fromArtifact);
                    }
                    return false;
                }
            });

            info = "In " + artifactPaths.size() + ((artifactPaths.size() == 1) ? " Artifact" : " Artifacts");
        }
        return new StrictPair<>(issueList, info);
    }

    /**
     * Supplies the part that differs between violations and deprecations: which aggregate class to
     * build, and whether a single parser dependency no longer counts under a given provider.
     */
    interface IAggregatedArchitectureDependencyCreator
    {
        AggregatedArchitectureDependency create(NamedElement from, NamedElement to, IProviderId providerId, String restriction);

        boolean isIgnored(ParserDependency dependency, IProviderId provider);
    }

    /**
     * Groups issues by their artifact dependency string and then by restriction, giving at most
     * one aggregate per pair. For example, three issues on the same dependency with restrictions
     * "a", "a", "b" give two aggregates, the first holding two parser dependencies. The list keeps
     * first-seen order. The unchecked cast assumes the creator returns instances of T.
     */
    private static <T extends AggregatedArchitectureDependency> List<T> getAggregatedDependencies(IssueList issueList,
            IArtifactProvider artifactProvider, IAggregatedArchitectureDependencyCreator creator)
    {
        assert issueList != null : "Parameter 'issueList' of method 'getAggregatedViolations' must not be null";
        assert artifactProvider != null : "Parameter 'artifactProvider' of method 'getAggregatedViolations' must not be null";

        if (issueList.isEmpty())
        {
            // Immutable empty list for the no-issue case.
            return Collections.emptyList();
        }

        final List<T> violations = new ArrayList<>();
        final Map<String, Map<String, T>> artifactDependencyToViolations = new THashMap<>();

        for (Issue next : issueList.getIssues())
        {
            assert next != null && next instanceof ArchitectureCheckIssue : "Unexpected class in method 'getAggregatedViolations': " + next;

            final ArchitectureCheckIssue nextIssue = (ArchitectureCheckIssue) next;
            final String nextArtifactDependency = nextIssue.getArtifactDependency();

            // The inner map is created before the artifact lookup. It can therefore stay empty
            // when the lookup fails.
            Map<String, T> nextRestrictionToDependency = artifactDependencyToViolations.get(nextArtifactDependency);

            if (nextRestrictionToDependency == null)
            {
                nextRestrictionToDependency = new THashMap<>();
                artifactDependencyToViolations.put(nextArtifactDependency, nextRestrictionToDependency);
            }

            final String nextRestriction = nextIssue.getRestriction();
            T nextDependency = nextRestrictionToDependency.get(nextRestriction);

            // A failed lookup is never cached, so every later issue with the same dependency and
            // restriction repeats the lookup and logs its own error.
            if (nextDependency == null)
            {
                // Both endpoint paths are parsed out of the combined dependency string.
                final String nextFrom = ArchitectureViolationIssue.getArtifactFromPath(nextArtifactDependency);
                final String nextTo = ArchitectureViolationIssue.getArtifactToPath(nextArtifactDependency);

                final Artifact nextFromArtifact = artifactProvider.find(nextFrom);

                if (nextFromArtifact != null)
                {
                    final Artifact nextToArtifact = artifactProvider.find(nextTo);

                    if (nextToArtifact != null)
                    {
                        nextDependency = (T) creator.create(nextFromArtifact, nextToArtifact, nextIssue.getProvider(), nextRestriction);
                        nextRestrictionToDependency.put(nextRestriction, nextDependency);
                        violations.add(nextDependency);
                    }
                    else
                    {
                        LOGGER.error("To artifact '" + nextTo + "' not found - not adding aggregated dependency");
                    }
                }
                else
                {
                    LOGGER.error("From artifact '" + nextFrom + "' not found - not adding aggregated dependency");
                }
            }
            // Skipped when either artifact could not be resolved; the issue then adds nothing to
            // the result.
            if (nextDependency != null)
            {
                final ParserDependency nextParserDependency = nextIssue.getAffectedElement();
                nextDependency.add(nextParserDependency);

                // The dependency is still added above, so an aggregate's ignored count is a subset
                // of the dependencies it holds.
                if (creator.isIgnored(nextParserDependency, nextIssue.getProvider()))
                {
                    nextDependency.incIgnored();
                }
            }
        }

        return violations;
    }

    /**
     * Entry point for violation aggregates. The summary text and the aggregates come from the same
     * filtered issue list.
     */
    public static AggregatedViolationInfo getAggregatedViolationInfo(List<NamedElement> containers, final IVirtualModel virtualModel,
            IArtifactProvider artifactProvider)
    {
        assert containers != null : "Parameter 'containers' of method 'getAggregatedViolationInfo' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'getAggregatedViolationInfo' must not be null";
        assert artifactProvider != null : "Parameter 'artifactProvider' of method 'getAggregatedViolationInfo' must not be null";

        LOGGER.debug("Aggregate violations");

        final StrictPair<IssueList, String> issueListAndInfo = getIssueListAndInfo(containers, virtualModel, artifactProvider,
                ArchitectureViolationIssueId.INSTANCE);
        final List<AggregatedDependencyViolation> aggregatedDependencies = getAggregatedDependencies(issueListAndInfo.getFirst(), artifactProvider,
                new IAggregatedArchitectureDependencyCreator()
                {
                    @Override
                    public AggregatedArchitectureDependency create(NamedElement from, NamedElement to, IProviderId providerId, String restriction)
                    {
                        assert from != null : "Parameter 'from' of method 'create' must not be null";
                        assert to != null : "Parameter 'to' of method 'create' must not be null";
                        assert providerId != null : "Parameter 'providerId' of method 'create' must not be null";
                        // These are only assertions; with assertions disabled, an empty
                        // restriction would reach the aggregate constructor unchecked.
                        assert restriction != null && restriction.length() > 0 : "Parameter 'restriction' of method 'create' must not be empty";

                        return new AggregatedDependencyViolation(from, to, providerId, restriction);
                    }

                    @Override
                    public boolean isIgnored(ParserDependency dependency, IProviderId provider)
                    {
                        assert dependency != null : "Parameter 'dependency' of method 'isIgnored' must not be null";

                        // A null provider falls back to the provider-independent check. A
                        // dependency counts as ignored when it no longer reports itself as a
                        // violation.
                        return provider == null ? !dependency.isViolation() : !dependency.isViolation(provider);
                    }
                });

        LOGGER.debug("Aggregate violations - done");
        return new AggregatedViolationInfo(issueListAndInfo.getSecond(), aggregatedDependencies);
    }

    /**
     * Entry point for deprecation aggregates; it mirrors the violation path apart from the issue
     * id, the aggregate class and the ignore check.
     */
    public static AggregatedDeprecationInfo getAggregatedDeprecationInfo(List<NamedElement> containers, final IVirtualModel virtualModel,
            IArtifactProvider artifactProvider)
    {
        assert containers != null : "Parameter 'containers' of method 'getAggregatedDeprecationInfo' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'getAggregatedDeprecationInfo' must not be null";
        assert artifactProvider != null : "Parameter 'artifactProvider' of method 'getAggregatedDeprecationInfo' must not be null";

        LOGGER.debug("Aggregate deprecations");

        final StrictPair<IssueList, String> issueListAndInfo = getIssueListAndInfo(containers, virtualModel, artifactProvider,
                ArchitectureDeprecationIssueId.INSTANCE);
        final List<AggregatedDependencyDeprecation> aggregatedDependencies = getAggregatedDependencies(issueListAndInfo.getFirst(), artifactProvider,
                new IAggregatedArchitectureDependencyCreator()
                {
                    @Override
                    public AggregatedArchitectureDependency create(NamedElement from, NamedElement to, IProviderId providerId, String restriction)
                    {
                        assert from != null : "Parameter 'from' of method 'create' must not be null";
                        assert to != null : "Parameter 'to' of method 'create' must not be null";
                        assert providerId != null : "Parameter 'providerId' of method 'create' must not be null";
                        assert restriction != null && restriction.length() > 0 : "Parameter 'restriction' of method 'create' must not be empty";

                        return new AggregatedDependencyDeprecation(from, to, providerId, restriction);
                    }

                    @Override
                    public boolean isIgnored(ParserDependency dependency, IProviderId provider)
                    {
                        assert dependency != null : "Parameter 'dependency' of method 'isIgnored' must not be null";

                        // Same null-provider fallback as for violations, but the test is on
                        // deprecation status.
                        return provider == null ? !dependency.isDeprecation() : !dependency.isDeprecation(provider);
                    }
                });

        LOGGER.debug("Aggregate deprecations - done");
        return new AggregatedDeprecationInfo(issueListAndInfo.getSecond(), aggregatedDependencies);
    }
}
