/*
 * Builds ExplorationViewOnDemand descriptors from a user selection, from a cycle group, or with no
 * content, and decides when an architecture-bound descriptor should be dropped. For a selection,
 * createOnDemandViews has collectElementsToUse flatten adapters and split the input into named
 * elements and parser dependencies. createOnDemandEntries then requires one shared domain, fills
 * one selection set through domain-specific helpers, and emits one descriptor per chosen structure
 * mode. Cycle descriptors go through two calls: createCycleOnDemand creates them holding only the
 * cycle group, and completeOnDemand later adds the cyclic elements, the artifact mapping and the
 * focus dependencies. All methods are static and keep no state between calls.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.controllerinterface.system.ParserDependencyExtension;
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

/**
 * Static-only utility; the private constructor keeps it from being instantiated.
 */
public final class ExplorationViewOnDemandFactory
{
    //--Methods

    private ExplorationViewOnDemandFactory()
    {
    }

    /**
     * Fills the two output sets from the raw input. Programming elements are kept only if they sit
     * under a component, and other named elements are replaced by getElement(). A parser
     * dependency is kept only if includeParserDependency yields a from-element inside a component;
     * that component's named element is then remembered as a fallback. Both sets are added to,
     * never cleared.
     */
    private static void collectElementsToUse(Collection<? extends Element> inputElements, Set<NamedElement> namedElements, Set<ParserDependency> parserDependencies)
    {
        assert inputElements != null && !inputElements.isEmpty() : "Parameter 'inputElements' of method 'getElementsToUse' must not be empty";
        assert namedElements != null : "Parameter 'namedElements' of method 'collectElementsToUse' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectElementsToUse' must not be null";

        // Only one level of adaptation is resolved: whatever getAdaptedTo returns is classified
        // below, not expanded again.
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

        final Set<NamedElement> fromNamedElementsOfParserDependencies = new THashSet<>();
        final List<NamedElement> elements = new ArrayList<>();

        for (final Element nextElement : expandedElements)
        {
            if (nextElement instanceof ProgrammingElement)
            {
                // Programming elements outside any component are dropped silently and contribute
                // nothing.
                if (((ProgrammingElement) nextElement).getParent(IComponent.class) != null)
                {
                    elements.add((NamedElement) nextElement);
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
                        fromNamedElementsOfParserDependencies.add(component.getNamedElement());
                        parserDependencies.add(nextParserDependency);
                    }
                }
            }
        }
        // Dependency components are used only when nothing else qualified. Selecting class X plus
        // a dependency keeps only X as a named element, although the dependency still lands in
        // parserDependencies.
        if (elements.isEmpty())
        {
            elements.addAll(fromNamedElementsOfParserDependencies);
        }
        // The normalized result can still be empty, and the caller checks for that before building
        // entries.
        namedElements.addAll(NamedElementUtility.normalize(elements, true));
    }

    /**
     * Returns the first input element, in the input collection's iteration order, that is itself
     * in the normalized set. It returns null when normalization or getElement() replaced every
     * input, for example when only adapters or parser dependencies were selected.
     */
    private static NamedElement getToBeRevealed(Collection<? extends Element> inputElements, Set<NamedElement> normalizedInputElements)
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
     * Returns an empty list as soon as any element has no domain, its domain differs from the
     * first one, or the domain helper rejects it. An early return discards whatever was already
     * put into select or artifactMapping.
     */
    private static List<ExplorationViewOnDemand> createOnDemandEntries(Collection<? extends Element> elements, Set<NamedElement> namedElements,
            Set<ParserDependency> parserDependencies)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createOnDemandEntries' must not be empty";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'createOnDemandEntries' must not be empty";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'createOnDemandEntries' must not be null";

        final Set<NamedElement> select = new THashSet<>(namedElements.size());
        final List<ExplorationViewStructureMode> structureModes = new ArrayList<>(2);
        ArchitectureFile architectureFile = null;
        Map<NamedElement, Artifact> artifactMapping = null;
        Domain domain = null;
        // The domain is fixed by the first element, so every later pass takes the same switch
        // branch.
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
            switch (domain)
            {
            case PHYSICAL:
                // The helper both checks the element and adds what should be selected into the
                // shared select set.
                if (!ArchitecturalViewNodeCreator.isCreateExplorationViewOnDemandPossible(nextNamedElement, select))
                {
                    return Collections.emptyList();
                }
                // Modes are added only on the first pass, which keeps the list to at most two
                // entries.
                if (structureModes.isEmpty())
                {
                    structureModes.add(ExplorationViewStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES);
                    structureModes.add(ExplorationViewStructureMode.PHYSICAL_WITHOUT_ROOT_DIRECTORIES);
                }
                break;
            case LOGICAL_SYSTEM_SCOPE:
                if (!LogicalScopeUtil.isCreateOnDemandPossible(nextNamedElement, select))
                {
                    return Collections.emptyList();
                }
                if (structureModes.isEmpty())
                {
                    structureModes.add(ExplorationViewStructureMode.LOGICAL_SYSTEM_SCOPE);
                }
                break;
            case LOGICAL_MODULE_SCOPE:
                if (!LogicalScopeUtil.isCreateOnDemandPossible(nextNamedElement, select))
                {
                    return Collections.emptyList();
                }
                if (structureModes.isEmpty())
                {
                    structureModes.add(ExplorationViewStructureMode.LOGICAL_MODULE_SCOPE);
                }
                break;
            // All architecture elements must resolve to the same ArchitectureFile. It is stored on
            // the first pass, while structureModes is still empty. Elements from files A then B
            // fail the comparison on B and yield an empty list.
            case ARCHITECTURE_PHYSICAL:
                // The mapping is created lazily, so it stays null for the non-architecture
                // domains, and no mapping is set on their descriptors.
                if (artifactMapping == null)
                {
                    artifactMapping = new THashMap<>(namedElements.size());
                }
                final ArchitectureFile nextArchitectureFile = ExplorationViewBuilder.collectSelection(nextNamedElement, select, artifactMapping);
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
            case ARCHITECTURE_LOGICAL:
                if (artifactMapping == null)
                {
                    artifactMapping = new THashMap<>(namedElements.size());
                }
                final ArchitectureFile nextLogicalArchitectureFile = ExplorationViewBuilder.collectSelection(nextNamedElement, select, artifactMapping);
                if (nextLogicalArchitectureFile == null || (architectureFile != null && architectureFile != nextLogicalArchitectureFile))
                {
                    return Collections.emptyList();
                }
                if (structureModes.isEmpty())
                {
                    structureModes.add(ExplorationViewStructureMode.LOGICAL_MODULE_SCOPE);
                    architectureFile = nextLogicalArchitectureFile;
                }
                break;
            default:
                assert false : "Unhandled domain: " + domain;
            }
        }

        // Any selected RootDirectoryPath leaves only PHYSICAL_WITH_ROOT_DIRECTORIES. Repeated
        // matches are harmless, because removing an absent mode changes nothing.
        if (domain == Domain.PHYSICAL)
        {
            for (final NamedElement nextToSelect : select)
            {
                if (nextToSelect instanceof RootDirectoryPath)
                {
                    structureModes.remove(ExplorationViewStructureMode.PHYSICAL_WITHOUT_ROOT_DIRECTORIES);
                }
            }
        }

        // The list can still be empty if the default branch was reached with assertions disabled.
        if (structureModes.isEmpty())
        {
            return Collections.emptyList();
        }
        assert structureModes.size() <= 2 : "Max 2 structure modes expected";
        // The original elements are passed, not the expanded ones, so the revealed element is one
        // the caller actually supplied.
        final NamedElement reveal = getToBeRevealed(elements, namedElements);
        final List<ExplorationViewOnDemand> onDemand = new ArrayList<>(structureModes.size());
        // Every entry shares the same select set, parserDependencies set, reveal element and
        // artifactMapping instance, and differs only in mode.
        for (final ExplorationViewStructureMode nextMode : structureModes)
        {
            final ExplorationViewOnDemand nextOnDemand = new ExplorationViewOnDemand(nextMode, select, parserDependencies, reveal, architectureFile);
            onDemand.add(nextOnDemand);
            if (artifactMapping != null)
            {
                nextOnDemand.setArtifactMapping(artifactMapping);
            }
        }
        return onDemand;
    }

    /**
     * Returns an empty list when the system is not clearable, the input is empty, or nothing
     * survives collection or the domain checks.
     */
    public static List<ExplorationViewOnDemand> createOnDemandViews(SoftwareSystem softwareSystem, Collection<? extends Element> elements)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isLoadable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'isLoadPossible' must not be null";

        if (softwareSystem.isClearable() && !elements.isEmpty())
        {
            final Set<NamedElement> namedElements = new THashSet<>();
            final Set<ParserDependency> parserDependencies = new THashSet<>();
            collectElementsToUse(elements, namedElements, parserDependencies);
            if (!namedElements.isEmpty())
            {
                return createOnDemandEntries(elements, namedElements, parserDependencies);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Requires at least two cyclic elements. An architecture file, if given, must pass
     * isCreatePossible and match the cycle's physical or logical side. The logical system scope
     * cannot be combined with an architecture file. The returned descriptor carries only mode,
     * cycle group and file; completeOnDemand fills in the rest.
     */
    public static ExplorationViewOnDemand createCycleOnDemand(SoftwareSystem softwareSystem, AnalyzerCycleGroup cycleGroup, ArchitectureFile architectureFile)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isLoadable' must not be null";
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'isLoadable' must not be null";

        if (cycleGroup.getCyclicNamedElements().size() < 2)
        {
            return null;
        }

        // The domain is read from whichever element the set iterator yields first; the other
        // elements' domains are not checked.
        final Domain domain = cycleGroup.getCyclicNamedElements().iterator().next().getDomain();
        if (domain == null)
        {
            return null;
        }

        if (architectureFile != null)
        {
            if (!ExplorationViewBuilder.isCreatePossible(architectureFile))
            {
                return null;
            }
            // Example: a logical-module cycle with a physical architecture file gives false
            // against true here, so no descriptor is made.
            if (domain.isPhysical() != architectureFile.getDomain().isPhysical())
            {
                return null;
            }
        }

        switch (domain)
        {
        case PHYSICAL:
        case ARCHITECTURE_PHYSICAL:
            // Physical and architecture-physical cycles both open with root directories shown.
            return new ExplorationViewOnDemand(ExplorationViewStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES, cycleGroup, architectureFile);
        case LOGICAL_SYSTEM_SCOPE:
            if (architectureFile != null)
            {
                return null;
            }
            return new ExplorationViewOnDemand(ExplorationViewStructureMode.LOGICAL_SYSTEM_SCOPE, cycleGroup, architectureFile);
        case LOGICAL_MODULE_SCOPE:
        case ARCHITECTURE_LOGICAL:
            return new ExplorationViewOnDemand(ExplorationViewStructureMode.LOGICAL_MODULE_SCOPE, cycleGroup, architectureFile);
        default:
            assert false : "Unhandled domain: " + domain;
            return null;
        }
    }

    /**
     * Only cycle-based descriptors are changed; any other descriptor is returned untouched. The
     * same instance is mutated and returned, not a copy.
     */
    public static ExplorationViewOnDemand completeOnDemand(SoftwareSystem softwareSystem, ExplorationViewOnDemand onDemand)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'complete' must not be null";
        assert onDemand != null : "Parameter 'onDemand' of method 'complete' must not be null";

        final AnalyzerCycleGroup cycleGroup = onDemand.getCycleGroup();
        if (cycleGroup != null)
        {
            final Set<NamedElement> cyclicNamedElements = cycleGroup.getCyclicNamedElements();
            if (onDemand.getArchitectureFile() != null)
            {
                // The artifact mapping is computed only when the descriptor was created with an
                // architecture file.
                onDemand.setArtifactMapping(ExplorationViewBuilder.getArtifactMapping(cyclicNamedElements, onDemand.getArchitectureFile()));
            }
            onDemand.setNamedElements(cyclicNamedElements);
            // The focus dependencies are recomputed from the cycle group on every call, so
            // repeated completion refreshes them.
            onDemand.setFocusParserDependencies(softwareSystem.getExtension(ParserDependencyExtension.class).collectCycleGroupDependencies(cycleGroup));
        }

        return onDemand;
    }

    /**
     * Returns null, not an empty descriptor, when the system is not clearable. Otherwise the
     * descriptor has empty element and dependency sets and no reveal element or architecture file.
     */
    public static ExplorationViewOnDemand createEmptyOnDemand(SoftwareSystem softwareSystem, ExplorationViewStructureMode mode)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isLoadable' must not be null";
        assert mode != null : "Parameter 'mode' of method 'isLoadable' must not be null";

        return softwareSystem.isClearable() ? new ExplorationViewOnDemand(mode, Collections.<NamedElement> emptySet(), Collections.<ParserDependency> emptySet(),
                null, null) : null;
    }

    /**
     * Returns true only for architecture-bound descriptors: when the representation's operation
     * mode no longer matches the file's physical or logical side, or the file no longer passes
     * isCreatePossible. Descriptors without an architecture file always yield false.
     */
    public static boolean shouldUnload(ExplorationViewOnDemand onDemand, ExplorationViewRepresentation representation)
    {
        assert onDemand != null : "Parameter 'onDemand' of method 'unload' must not be null";
        assert representation != null : "Parameter 'representation' of method 'unload' must not be null";

        final ArchitectureFile architectureFile = onDemand.getArchitectureFile();
        if (architectureFile != null)
        {
            if (representation.getOperationMode().isPhysical() != architectureFile.getDomain().isPhysical())
            {
                return true;
            }
            if (!ExplorationViewBuilder.isCreatePossible(architectureFile))
            {
                return true;
            }
        }
        return false;
    }
}
