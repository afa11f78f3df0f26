/*
 * Maps logical, architectural or physical model elements to the physical named elements behind
 * them and collects the parser dependencies that start from one element or run between two.
 * getPhysicalNamedElements and getPhysicalNamedElementsForEndpoint do the mapping. The
 * one-argument getParserDependencies builds a ParserDependencyNodeAdapterSet over the element's
 * physical elements plus the workspace's modules and unions the dependencies on its edges. The
 * two-endpoint variant uses createCombinations to pair every physical from with every physical to,
 * and builds one adapter set per pair. All methods are static and share only the filter predicates
 * defined as constants.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalRoot;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.PhysicalImpactDependencyEndpointCollector;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculates dependencies between {@link ProgrammingElement}s.
 */
public final class PhysicalImpactCalculator
{
    /**
     * Used only to report assignment elements of an unhandled type inside artifacts of a
     * non-physical domain.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PhysicalImpactCalculator.class);

    /**
     * No instances; every member is static.
     */
    private PhysicalImpactCalculator()
    {
    }

    /**
     * Keeps programming elements whose refactoring state is not marked deleted; passed to every
     * node adapter set built in this class.
     */
    private static final Predicate<ProgrammingElement> PE = pe -> !pe.getRefactoringState().hasBeenDeleted();

    /**
     * Requires a dependency to be compile-time and not deleted; always used by the one-argument
     * query, and by the two-endpoint query when compileTimeOnly is true.
     */
    private static final Predicate<ParserDependency> PD_COMPILE_TIME_ONLY = pd -> pd.isCompileTimeDependency()
            && !pd.getRefactoringState().hasBeenDeleted();

    /**
     * Keeps any non-deleted dependency, whether or not it is compile-time.
     */
    private static final Predicate<ParserDependency> PD = pd -> !pd.getRefactoringState().hasBeenDeleted();

    /**
     * Source-side mapping: a LogicalRoot gives its physical element or nothing, a LogicalNamespace
     * its non-excluded source namespaces, a LogicalProgrammingElement its non-excluded programming
     * elements, an assignment element its represented element, and anything else stands for
     * itself.
     */
    public static List<NamedElement> getPhysicalNamedElements(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getPhysicalNamedElements' must not be null";

        List<NamedElement> physicalNamedElements;

        if (element instanceof LogicalRoot)
        {
            final NamedElement physicalElement = ((LogicalRoot) element).getPhysicalElement();
            // A missing physical element yields an empty list rather than a list holding null.
            physicalNamedElements = physicalElement == null ? Collections.<NamedElement> emptyList() : Collections
                    .singletonList(physicalElement);
        }
        else if (element instanceof LogicalNamespace)
        {
            final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = ((LogicalNamespace) element)
                    .getRepresentativeSourceNamespaces();
            physicalNamedElements = new ArrayList<NamedElement>(sourceNamespaces.size());
            for (final LogicalNamespace.ISourceNamespace next : sourceNamespaces)
            {
                // Excluded namespaces are dropped, so the result can be shorter than the capacity
                // or empty.
                if (!next.getNamedElement().isExcluded())
                {
                    physicalNamedElements.add(next.getNamedElement());
                }
            }
        }
        else if (element instanceof LogicalProgrammingElement)
        {
            final Collection<? extends ProgrammingElement> logicalGroup = ((LogicalProgrammingElement) element)
                    .getProgrammingElements();
            physicalNamedElements = new ArrayList<NamedElement>(logicalGroup.size());
            for (final ProgrammingElement next : logicalGroup)
            {
                if (!next.isExcluded())
                {
                    physicalNamedElements.add(next);
                }
            }
        }
        else if (element instanceof IArchitectureAssignmentElement)
        {
            physicalNamedElements = Collections
                    .<NamedElement> singletonList(((IArchitectureAssignmentElement) element).getRepresentedElement());
        }
        else
        {
            physicalNamedElements = Collections.singletonList(element);
        }
        return physicalNamedElements;
    }

    /**
     * Returns the non-deleted compile-time dependencies around one element; forceRecursive
     * overrides the collector's choice of flat collection.
     */
    public static Set<ParserDependency> getParserDependencies(NamedElement element, boolean forceRecursive)
    {
        assert element != null : "Parameter 'element' of method 'getParserDependencies' must not be null";

        final List<NamedElement> physicalNamedElements = getPhysicalNamedElements(element);
        final Set<NamedElement> allNodes = new THashSet<>();
        Workspace workspace = null;
        final Set<com.landavex.sonargraph.core.model.workspace.Module> outerModules = new THashSet<>();

        for (NamedElement next : physicalNamedElements)
        {
            // Every physical element must sit under a Module; each distinct module goes into
            // outerModules for the OneEndpoint filter.
            com.landavex.sonargraph.core.model.workspace.Module parentModule = next
                    .getParent(com.landavex.sonargraph.core.model.workspace.Module.class);
            assert parentModule != null : "'parentModule' of method 'getParserDependencies' must not be null";
            outerModules.add(parentModule);
            // The workspace comes from the first element's module only; modules of later elements
            // are not checked against it.
            if (workspace == null)
            {
                workspace = parentModule.getParent(Workspace.class);
                assert workspace != null : "'workspace' of method 'getParserDependencies' must not be null";
            }
        }

        // With no physical elements the workspace stays null, which this assertion rejects when
        // assertions are enabled.
        assert workspace != null : "'workspace' of method 'getParserDependencies' must not be null";

        final boolean flat;
        if (forceRecursive)
        {
            flat = false;
        }
        else
        {
            // Without forceRecursive, flat collection is chosen exactly when the collector reports
            // the element as recursive; forceRecursive always selects full descent.
            flat = PhysicalImpactDependencyEndpointCollector.isRecursiveElement(element);
        }

        final Set<ProgrammingElement> childProgrammingElements = new THashSet<>();
        for (final NamedElement nextPhysicalNamedElement : physicalNamedElements)
        {
            allNodes.add(nextPhysicalNamedElement);

            if (flat)
            {
                // The flat branch asks the collector for the programming elements, while the other
                // branch takes every ProgrammingElement descendant; the set removes overlaps
                // between physical elements.
                childProgrammingElements.addAll(PhysicalImpactDependencyEndpointCollector.getProgrammingElementsFlat(nextPhysicalNamedElement));
            }
            else
            {
                childProgrammingElements.addAll(nextPhysicalNamedElement.getChildrenRecursively(ProgrammingElement.class));
            }
        }

        if (childProgrammingElements.isEmpty())
        {
            // With no programming elements, the module lookup and adapter set construction are
            // skipped entirely.
            return Collections.emptySet();
        }

        final Collection<com.landavex.sonargraph.core.model.workspace.Module> allModules = workspace
                .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class);
        // The node set then spans the element's physical elements and every module child of the
        // workspace.
        allNodes.addAll(allModules);

        // The OneEndpoint gets the original element, its modules, physical elements, child
        // programming elements and flat flag; the dependency filter here is always the
        // compile-time one.
        final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(
                DefaultWorkerContext.INSTANCE, allNodes, new OneEndpoint(
                        element, outerModules, physicalNamedElements, childProgrammingElements, flat), PE, PD_COMPILE_TIME_ONLY);

        final Set<ParserDependency> parserDependencies = new THashSet<>();
        // Dependencies are unioned over every outgoing edge of every node, and the set removes
        // those reached through several edges.
        for (ParserDependencyNodeAdapter nextNode : nodeAdapterSet.getNodes())
        {
            for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextEdge : nextNode.getOutgoingEdges())
            {
                parserDependencies.addAll(nextEdge.getDependencies());
            }
        }

        return parserDependencies;
    }

    /**
     * Compute all possible combinations of elements from {@code froms} and {@code tos}.
     */
    public static List<Pair<NamedElement, NamedElement>> createCombinations(List<NamedElement> froms, List<NamedElement> tos)
    {
        assert froms != null : "Parameter 'froms' of method 'createCombinations' must not be null";
        assert tos != null : "Parameter 'tos' of method 'createCombinations' must not be null";
        // An empty side gives an immutable empty list; otherwise a new mutable ArrayList is
        // returned.
        if (froms.isEmpty() || tos.isEmpty())
        {
            return Collections.emptyList();
        }

        // Pairs are ordered by from first, e.g. froms [a, b] and tos [x, y] give (a,x), (a,y),
        // (b,x), (b,y).
        List<Pair<NamedElement, NamedElement>> combinations = new ArrayList<>(froms.size() * tos.size());

        for (NamedElement nextFrom : froms)
        {
            for (NamedElement nextTo : tos)
            {
                combinations.add(new Pair<NamedElement, NamedElement>(nextFrom, nextTo));
            }
        }

        return combinations;
    }

    /**
     * Endpoint-side mapping: unlike getPhysicalNamedElements it keeps excluded elements, returns
     * nothing for other logical elements, and expands an Artifact through its assignment-element
     * children.
     */
    private static List<NamedElement> getPhysicalNamedElementsForEndpoint(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getPhysicalNamedElementsForEndpoint' must not be null";

        List<NamedElement> physicalNamedElements;

        if (element instanceof LogicalRoot)
        {
            NamedElement physicalElement = ((LogicalRoot) element).getPhysicalElement();
            physicalNamedElements = physicalElement == null ? Collections.<NamedElement> emptyList() : Collections
                    .singletonList(physicalElement);
        }
        else if (element instanceof LogicalNamespace)
        {
            final List<LogicalNamespace.ISourceNamespace> targetNamespaces = ((LogicalNamespace) element)
                    .getRepresentativeSourceNamespaces();
            physicalNamedElements = new ArrayList<NamedElement>(targetNamespaces.size());
            for (final LogicalNamespace.ISourceNamespace next : targetNamespaces)
            {
                // No exclusion check here, so excluded source namespaces still become endpoints.
                physicalNamedElements.add(next.getNamedElement());
            }
        }
        else if (element instanceof LogicalProgrammingElement)
        {
            final Collection<? extends ProgrammingElement> targetLogicalGroup = ((LogicalProgrammingElement) element)
                    .getProgrammingElements();
            // The whole group is copied, excluded programming elements included.
            physicalNamedElements = new ArrayList<NamedElement>(targetLogicalGroup);
        }
        else if (element instanceof ILogicalElement)
        {
            // Other logical elements are not supported
            physicalNamedElements = Collections.emptyList();
        }
        else if (element instanceof Artifact)
        {
            final Artifact artifact = (Artifact) element;
            final List<IArchitectureAssignmentElement> assignmentElements = artifact.getChildren(IArchitectureAssignmentElement.class);
            physicalNamedElements = new ArrayList<NamedElement>(assignmentElements.size());
            // In a physical-domain artifact each assignment's represented element is taken as it
            // is.
            if (artifact.getDomain().isPhysical())
            {
                for (IArchitectureAssignmentElement nextAssignmentElement : assignmentElements)
                {
                    final NamedElement nextNamedElement = nextAssignmentElement.getRepresentedElement();
                    physicalNamedElements.add(nextNamedElement);
                }
            }
            else
            {
                for (IArchitectureAssignmentElement nextAssignmentElement : assignmentElements)
                {
                    final NamedElement nextNamedElement = nextAssignmentElement.getRepresentedElement();
                    // Otherwise a workspace root container is unwrapped, a LogicalRoot gives its
                    // physical element if present, and any other type is logged and skipped, so
                    // the list can hold fewer entries than there are assignments.
                    if (nextNamedElement instanceof WorkspaceRootComponentContainer)
                    {
                        physicalNamedElements.add(((WorkspaceRootComponentContainer) nextNamedElement).getRepresentedElement());
                    }
                    else if (nextNamedElement instanceof LogicalRoot)
                    {
                        final NamedElement physicalElement = ((LogicalRoot) nextNamedElement).getPhysicalElement();
                        if (physicalElement != null)
                        {
                            physicalNamedElements.add(physicalElement);
                        }
                    }
                    else
                    {
                        //Other logical elements are not supported
                        LOGGER.error("Unhandled logical element class: " + nextNamedElement.getClass().getSimpleName());
                    }
                }
            }
        }
        else
        {
            // Elements that are neither logical nor artifacts stand for themselves.
            physicalNamedElements = Collections.singletonList(element);
        }
        return physicalNamedElements;
    }

    /**
     * Returns the dependencies from one element to another; firstDependencyOnly is handed to each
     * TwoEndpoints, and compileTimeOnly picks the dependency filter.
     */
    public static Set<ParserDependency> getParserDependencies(NamedElement from, NamedElement to, boolean firstDependencyOnly,
            boolean compileTimeOnly)
    {
        assert from != null : "Parameter 'from' of method 'getParserDependencies' must not be null";
        assert to != null : "Parameter 'to' of method 'getParserDependencies' must not be null";

        final IDomainRoot.Domain fromDomain = from.getDomain();
        final IDomainRoot.Domain toDomain = to.getDomain();
        // Both domains must exist and agree on being logical; a logical element paired with a
        // non-logical one yields an empty set.
        if (fromDomain == null || toDomain == null || fromDomain.isLogical() != toDomain.isLogical())
        {
            return Collections.emptySet();
        }

        // A logical domain selects the by-name modes below, and any other domain selects the
        // by-instance modes.
        final boolean isLogical = fromDomain.isLogical();

        final List<NamedElement> allFroms = getPhysicalNamedElementsForEndpoint(from);
        final List<NamedElement> allTos = getPhysicalNamedElementsForEndpoint(to);

        // Each physical pair is queried on its own, e.g. a namespace with two source namespaces
        // against a type with one programming element gives two pairs.
        final List<Pair<NamedElement, NamedElement>> physicalFromTo = PhysicalImpactCalculator.createCombinations(allFroms, allTos);
        if (physicalFromTo.isEmpty())
        {
            return Collections.emptySet();
        }

        // Flat collection applies to the whole query if either endpoint is reported as recursive.
        final boolean flat = PhysicalImpactDependencyEndpointCollector.isRecursiveElement(from)
                || PhysicalImpactDependencyEndpointCollector.isRecursiveElement(to);
        final Set<ParserDependency> parserDependencies = new THashSet<ParserDependency>();
        for (final Pair<NamedElement, NamedElement> nextPhysicalFromTo : physicalFromTo)
        {
            final NamedElement nextFrom = nextPhysicalFromTo.getFirst();
            final NamedElement nextTo = nextPhysicalFromTo.getSecond();

            final TwoEndpoints twoEndpoints;
            final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet;
            // Reference comparison: distinct instances use an external mode with both as nodes,
            // while the same instance uses an internal mode with a single node.
            if (nextFrom != nextTo)
            {
                twoEndpoints = new TwoEndpoints(nextFrom, nextTo, isLogical ? TwoEndpoints.Mode.EXTERNAL_BY_NAME
                        : TwoEndpoints.Mode.EXTERNAL_BY_INSTANCE, flat, firstDependencyOnly);

                // twoEndpoints fills both the position the one-endpoint query gives
                // DefaultWorkerContext.INSTANCE and the endpoint-filter position, which is why its
                // cancel state is read after the query.
                nodeAdapterSet = new ParserDependencyNodeAdapterSet(twoEndpoints, Arrays.asList(nextFrom, nextTo), twoEndpoints, PE,
                        compileTimeOnly ? PD_COMPILE_TIME_ONLY : PD);
            }
            else
            {
                twoEndpoints = new TwoEndpoints(nextFrom, nextTo, isLogical ? TwoEndpoints.Mode.INTERNAL_BY_NAME
                        : TwoEndpoints.Mode.INTERNAL_BY_INSTANCE, flat, firstDependencyOnly);

                nodeAdapterSet = new ParserDependencyNodeAdapterSet(twoEndpoints, Collections.singleton(nextFrom), twoEndpoints, PE,
                        compileTimeOnly ? PD_COMPILE_TIME_ONLY : PD);
            }
            // Only edges leaving nextFrom are read; at most one is expected, and a pair without an
            // edge adds nothing.
            final ParserDependencyNodeAdapter fromNodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextFrom);
            final Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> edges = fromNodeAdapter.getOutgoingEdges();
            assert edges.size() <= 1 : "No more than one edge expected";
            if (edges.size() == 1)
            {
                parserDependencies.addAll(edges.iterator().next().getDependencies());
            }
            // Once cancelled, the remaining pairs are skipped and the dependencies collected so
            // far are returned.
            if (twoEndpoints.hasBeenCanceled())
            {
                break;
            }
        }
        return parserDependencies;
    }
}
