/*
 * Decides whether an exploration view can be built on demand for a selection, a cycle group or a
 * whole structure mode, and if so builds the ExplorationViewOnDemand descriptors that configure
 * it. For a selection, collectElementsToUse expands adapters and sorts the input into named
 * elements and parser dependencies. createOnDemandEntries then requires one shared domain, asks
 * the domain-specific creators about each element, and uses getToBeRevealed to pick the element to
 * reveal. Cycle-group requests are checked by domain only and are filled in later by complete,
 * which adds the cyclic elements, the artifact mapping and the focus dependencies. unload tells an
 * open view whether its architecture file still fits the representation.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.controllerinterface.system.IDependenciesExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.INamedElementAdapter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExplorationViewOnDemandCreator
{
    private ExplorationViewOnDemandCreator()
    {
    }

    /**
     * Fills both output sets from inputElements. Adapters are replaced by the elements they adapt
     * to. Programming elements count only when they lie under a component, and other named
     * elements contribute getElement(). A parser dependency is kept when
     * ExplorationViewRepresentation.includeParserDependency yields a source with a component
     * parent, and that component's named element becomes a fallback. The fallback is used only
     * when no plain element was collected: three parser dependencies from one component, and
     * nothing else, yield that single component's named element. The result is normalized before
     * it is added.
     */
    private static void collectElementsToUse(final Collection<? extends Element> inputElements, final Set<NamedElement> namedElements,
            final Set<ParserDependency> parserDependencies)
    {
        assert inputElements != null && !inputElements.isEmpty() : "Parameter 'inputElements' of method 'getElementsToUse' must not be empty";
        assert namedElements != null : "Parameter 'namedElements' of method 'collectElementsToUse' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectElementsToUse' must not be null";

        // Adapters are expanded first so that their targets are classified by the same rules as
        // directly selected elements.
        final List<Element> expandedElements = new ArrayList<>();
        for (final Element nextElement : inputElements)
        {
            if (nextElement instanceof INamedElementAdapter)
            {
                expandedElements.addAll(((INamedElementAdapter) nextElement).getAdaptedTo());
            }
            else
            {
                expandedElements.add(nextElement);
            }
        }

        final Set<NamedElement> fromNamedElementsOfParserDependencies = new THashSet<>(); //will only be used if we find a parser dependency
        final List<NamedElement> elements = new ArrayList<>();

        for (final Element nextElement : expandedElements)
        {
            if (nextElement instanceof ProgrammingElement)
            {
                final ProgrammingElement nextProgrammingElement = (ProgrammingElement) nextElement;
                // A programming element without an enclosing component is dropped; it is neither
                // selected nor used as a fallback.
                if (nextProgrammingElement.getParent(IComponent.class) != null)
                {
                    elements.add(nextProgrammingElement);
                }
            }
            else if (nextElement instanceof NamedElement)
            {
                elements.add(((NamedElement) nextElement).getElement());
            }
            else if (nextElement instanceof ParserDependency)
            {
                final ParserDependency nextParserDependency = (ParserDependency) nextElement;
                final ProgrammingElement nextFrom = ExplorationViewRepresentation.includeParserDependency(nextParserDependency);
                if (nextFrom != null)
                {
                    final IComponent component = nextFrom.getParent(IComponent.class);
                    if (component != null)
                    {
                        // The fallback is a set, so several parser dependencies from the same
                        // component add that component only once.
                        fromNamedElementsOfParserDependencies.add(component.getNamedElement());
                        parserDependencies.add(nextParserDependency);
                    }
                }
            }
        }

        // Accepted parser dependencies stay in parserDependencies even when plain elements exist;
        // only their components are kept out of the selection.
        if (elements.isEmpty())
        {
            elements.addAll(fromNamedElementsOfParserDependencies);
        }

        namedElements.addAll(NamedElementUtility.<NamedElement> normalize(elements, true));
    }

    /**
     * Returns the first input element, in input iteration order, that is still present in the
     * normalized set. It returns null when normalization replaced every input element, or when
     * only parser dependencies were selected, because then the set holds their components instead.
     */
    private static NamedElement getToBeRevealed(final Collection<? extends Element> inputElements, final Set<NamedElement> normalizedInputElements)
    {
        assert inputElements != null : "Parameter 'inputElements' of method 'getToBeRevealed' must not be null";
        assert normalizedInputElements != null : "Parameter 'normalizedInputElements' of method 'getToBeRevealed' must not be null";

        for (final Element nextInputElement : inputElements)
        {
            if (normalizedInputElements.contains(nextInputElement))
            {
                return (NamedElement) nextInputElement;
            }
        }
        return null;
    }

    /**
     * Builds one descriptor per structure mode for a normalized selection. Every named element
     * must report the same non-null domain, otherwise the result is empty. Each element is passed
     * to the creator for its domain together with select, which those creators fill. The first
     * accepted element fixes the structure modes. For architecture domains, every element must
     * also resolve to the same architecture file, and all of them fill one shared artifact
     * mapping. An element that a non-architecture creator rejects is skipped and does not end the
     * loop.
     */
    @SuppressWarnings("incomplete-switch")
    private static List<ExplorationViewOnDemand> createOnDemandEntries(final Collection<? extends Element> elements,
            final Set<NamedElement> namedElements, final Set<ParserDependency> parserDependencies)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createOnDemandEntries' must not be empty";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'createOnDemandEntries' must not be empty";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'createOnDemandEntries' must not be null";

        final Set<NamedElement> select = new THashSet<>(namedElements.size());
        final List<ExplorationViewStructureMode> structureModes = new ArrayList<>(2);
        Domain domain = null;
        ArchitectureFile architectureFile = null;
        Map<NamedElement, Artifact> artifactMapping = null;

        for (final NamedElement nextNamedElement : namedElements)
        {
            final Domain nextDomain = nextNamedElement.getDomain();
            if (nextDomain == null)
            {
                return Collections.emptyList();
            }

            if (domain == null)
            {
                domain = nextDomain;
            }
            else
            {
                if (domain != nextDomain)
                {
                    return Collections.emptyList();
                }
            }

            // Here domain equals nextDomain, because a mismatch has already returned.
            switch (domain)
            {
                case PHYSICAL:
                    if (PhysicalCreator.isCreateExplorationViewOnDemandPossible(nextNamedElement, select))
                    {
                        // The modes are added only once. The physical domain offers two modes, one
                        // with root directories and one without.
                        if (structureModes.isEmpty())
                        {
                            structureModes.add(ExplorationViewStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES);
                            structureModes.add(ExplorationViewStructureMode.PHYSICAL_WITHOUT_ROOT_DIRECTORIES);
                        }
                    }
                    break;
                case LOGICAL_MODULE_SCOPE:
                    if (LogicalCreator.isCreateExplorationViewOnDemandPossible(nextNamedElement, select))
                    {
                        if (structureModes.isEmpty())
                        {
                            structureModes.add(ExplorationViewStructureMode.LOGICAL_MODULE_SCOPE);
                        }
                    }
                    break;
                case LOGICAL_SYSTEM_SCOPE:
                    if (LogicalCreator.isCreateExplorationViewOnDemandPossible(nextNamedElement, select))
                    {
                        if (structureModes.isEmpty())
                        {
                            structureModes.add(ExplorationViewStructureMode.LOGICAL_SYSTEM_SCOPE);
                        }
                    }
                    break;

                case ARCHITECTURE_LOGICAL:
                {
                    // The mapping is created lazily, so only architecture-based descriptors
                    // receive one.
                    if (artifactMapping == null)
                    {
                        artifactMapping = new THashMap<>(namedElements.size());
                    }
                    final ArchitectureFile nextArchitectureFile = ArchitectureFileBasedCreator.isCreateExplorationViewOnDemandPossible(nextNamedElement,
                            select, artifactMapping);
                    // The first element records the architecture file. A later element that
                    // resolves to no file, or to a different file, ends the whole request with an
                    // empty list.
                    if (nextArchitectureFile == null || (architectureFile != null && architectureFile != nextArchitectureFile))
                    {
                        return Collections.emptyList();
                    }
                    if (structureModes.isEmpty())
                    {
                        structureModes.add(ExplorationViewStructureMode.LOGICAL_MODULE_SCOPE);
                        architectureFile = nextArchitectureFile;
                    }
                    break;
                }
                case ARCHITECTURE_PHYSICAL:
                {
                    if (artifactMapping == null)
                    {
                        artifactMapping = new THashMap<>(namedElements.size());
                    }
                    final ArchitectureFile nextArchitectureFile = ArchitectureFileBasedCreator.isCreateExplorationViewOnDemandPossible(nextNamedElement,
                            select, artifactMapping);
                    if (nextArchitectureFile == null || (architectureFile != null && architectureFile != nextArchitectureFile))
                    {
                        return Collections.emptyList();
                    }
                    if (structureModes.isEmpty())
                    {
                        structureModes.add(ExplorationViewStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES);
                        architectureFile = nextArchitectureFile;
                    }
                    break;
                }

                default:
                    assert false : "Unhandled domain: " + domain;
            }
        }

        if (domain == Domain.PHYSICAL)
        {
            //a selected root directory can only be shown in the mode with root directories
            for (final NamedElement nextToSelect : select)
            {
                // If any selected item is a root directory, only PHYSICAL_WITH_ROOT_DIRECTORIES
                // remains. A repeated remove does nothing.
                if (nextToSelect instanceof RootDirectoryPath)
                {
                    structureModes.remove(ExplorationViewStructureMode.PHYSICAL_WITHOUT_ROOT_DIRECTORIES);
                }
            }
        }

        // This list is empty when no element was accepted by its creator.
        if (structureModes.isEmpty())
        {
            return Collections.emptyList();
        }

        assert structureModes.size() <= 2 : "Max 2 structure modes expected";

        // The reveal target is looked up in the normalized named elements, not in select.
        final NamedElement reveal = getToBeRevealed(elements, namedElements);
        final List<ExplorationViewOnDemand> onDemand = new ArrayList<>(structureModes.size());
        for (final ExplorationViewStructureMode nextMode : structureModes)
        {
            final ExplorationViewOnDemand nextOnDemand = new ExplorationViewOnDemand(nextMode, select, parserDependencies, reveal, architectureFile);
            onDemand.add(nextOnDemand);
            // Every descriptor created here shares the same mapping instance.
            if (artifactMapping != null)
            {
                nextOnDemand.setArtifactMapping(artifactMapping);
            }
        }
        return onDemand;
    }

    /**
     * @param elements that should be visible in the new view - may be empty
     * @return empty list, if no on-demand loading is applicable, e.g. different domains or domains that cannot be created on-demand
     */
    public static List<ExplorationViewOnDemand> isLoadable(final SoftwareSystem softwareSystem, final Collection<? extends Element> elements)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isLoadable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'isLoadPossible' must not be null";

        // If the system is not clearable or the input is empty, the result is an empty list and
        // the elements are not inspected.
        if (!softwareSystem.isClearable() || elements.isEmpty())
        {
            return Collections.emptyList();
        }

        final Set<NamedElement> namedElements = new THashSet<>();
        final Set<ParserDependency> parserDependencies = new THashSet<>();

        collectElementsToUse(elements, namedElements, parserDependencies);

        // The set is empty when, for example, the input held only programming elements outside
        // components, or parser dependencies that includeParserDependency excluded.
        if (namedElements.isEmpty())
        {
            return Collections.emptyList();
        }

        return createOnDemandEntries(elements, namedElements, parserDependencies);
    }

    /**
     * @param architectureFile may be null
     * @return the on-demand info if creating the view is possible, otherwise null
     */
    public static ExplorationViewOnDemand isLoadable(final SoftwareSystem softwareSystem, final AnalyzerCycleGroup cycleGroup,
            final ArchitectureFile architectureFile)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isLoadable' must not be null";
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'isLoadable' must not be null";

        // A cycle group with fewer than two cyclic elements produces no view.
        if (cycleGroup.getCyclicNamedElements().size() < 2)
        {
            return null;
        }

        final Domain domain = cycleGroup.getCyclicNamedElements().iterator().next().getDomain(); //use first element - should be sufficient
        if (domain == null)
        {
            return null;
        }

        // A given architecture file must still be usable and must be on the same physical or
        // logical side as the cycle. For example, a PHYSICAL cycle combined with a logical
        // architecture file returns null.
        if (architectureFile != null)
        {
            if (!ArchitectureFileBasedCreator.isCreatePossible(architectureFile))
            {
                return null;
            }

            if (domain.isPhysical() != architectureFile.getDomain().isPhysical())
            {
                return null;
            }
        }

        // Each architecture domain maps to the matching plain mode. LOGICAL_SYSTEM_SCOPE cannot be
        // combined with an architecture file. The descriptor carries only the cycle group;
        // complete fills in its elements later.
        switch (domain)
        {
            case ARCHITECTURE_LOGICAL:
            case LOGICAL_MODULE_SCOPE:
                return new ExplorationViewOnDemand(ExplorationViewStructureMode.LOGICAL_MODULE_SCOPE, cycleGroup, architectureFile);
            case ARCHITECTURE_PHYSICAL:
            case PHYSICAL:
                return new ExplorationViewOnDemand(ExplorationViewStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES, cycleGroup, architectureFile);
            case LOGICAL_SYSTEM_SCOPE:
                if (architectureFile != null)
                {
                    return null;
                }
                return new ExplorationViewOnDemand(ExplorationViewStructureMode.LOGICAL_SYSTEM_SCOPE, cycleGroup, architectureFile);
            default:
                assert false : "Unhandled domain: " + domain;
                return null;
        }
    }

    /**
     * Runs the same checks as the cycle-group isLoadable, with the architecture file derived from
     * partitionings. The partitionings are attached only when a descriptor was created; otherwise
     * null is returned.
     */
    public static ExplorationViewOnDemand isLoadableCollapsedToPartitions(final SoftwareSystem softwareSystem,
            final AnalyzerCycleGroup cycleGroup, final List<CyclePartitioning> partitionings)
    {
        assert partitionings != null && !partitionings.isEmpty() : "Parameter 'partitionings' of method 'isLoadableCollapsedToPartitions' must not be empty";

        final ExplorationViewOnDemand onDemand = isLoadable(softwareSystem, cycleGroup, ExplorationViewOnDemand.getArchitectureFile(partitionings));
        if (onDemand != null)
        {
            onDemand.setPartitionings(partitionings);
        }
        return onDemand;
    }

    /**
     * Complete the on-demand info with cycle information
     * @return the completed parameter
     */
    public static ExplorationViewOnDemand complete(final SoftwareSystem softwareSystem, final ExplorationViewOnDemand onDemand)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'complete' must not be null";
        assert onDemand != null : "Parameter 'onDemand' of method 'complete' must not be null";

        // A descriptor without a cycle group is returned unchanged. With a cycle group, the
        // artifact mapping is computed only when an architecture file is set. The cyclic elements
        // then become the named elements, and the focus parser dependencies come from the system's
        // IDependenciesExtension.
        final AnalyzerCycleGroup cycleGroup = onDemand.getCycleGroup();
        if (cycleGroup != null)
        {
            final Set<NamedElement> cyclicNamedElements = cycleGroup.getCyclicNamedElements();

            if (onDemand.getArchitectureFile() != null)
            {
                onDemand.setArtifactMapping(ArchitectureFileBasedCreator.getArtifactMapping(cyclicNamedElements, onDemand.getArchitectureFile()));
            }

            onDemand.setNamedElements(cyclicNamedElements);
            onDemand.setFocusParserDependencies(softwareSystem.getExtension(IDependenciesExtension.class).getParserDependencies(cycleGroup));
        }
        return onDemand;
    }

    /**
     * Creates a descriptor for a whole structure mode, with no selected elements, parser
     * dependencies, reveal target or architecture file. The only check is whether the system is
     * clearable.
     */
    public static ExplorationViewOnDemand isLoadable(final SoftwareSystem softwareSystem, final ExplorationViewStructureMode mode)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isLoadable' must not be null";
        assert mode != null : "Parameter 'mode' of method 'isLoadable' must not be null";

        if (!softwareSystem.isClearable())
        {
            return null;
        }

        return new ExplorationViewOnDemand(mode, Collections.<NamedElement> emptySet(), Collections.<ParserDependency> emptySet(), null, null);
    }

    /**
     * Unload if ArchitectureFile is either no longer existing or requires unloading due to changed system model
     * @return true, if onDemand view has to be unloaded, otherwise false
     */
    public static boolean unload(final ExplorationViewOnDemand onDemand, final ExplorationViewRepresentation representation)
    {
        assert onDemand != null : "Parameter 'onDemand' of method 'unload' must not be null";
        assert representation != null : "Parameter 'representation' of method 'unload' must not be null";

        // A descriptor without an architecture file is never unloaded by this check.
        final ArchitectureFile architectureFile = onDemand.getArchitectureFile();
        if (architectureFile != null)
        {
            //check if we need to unload because architecture file's domain has changed
            if (representation.getOperationMode().isPhysical() != architectureFile.getDomain().isPhysical())
            {
                return true;
            }

            //check if we need to unload because architecture file can no longer be used
            if (!ArchitectureFileBasedCreator.isCreatePossible(architectureFile))
            {
                return true;
            }
        }

        return false;
    }
}
