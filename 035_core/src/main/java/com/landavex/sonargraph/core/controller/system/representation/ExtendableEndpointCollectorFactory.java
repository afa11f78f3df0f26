/*
 * Holds the settings for one kind of endpoint collector and builds new collectors of that kind on
 * request, one for each endpoint type asked for. Each public constructor fixes the kind through
 * the private constructor and stores the extra inputs that kind needs. Main, additional and
 * new-for-view nodes are replaced by their representatives on the way in. setNamedElementToProxy
 * must be called before createExtendableEndpointCollector, which switches on the stored kind and
 * passes the shared settings plus the given EndpointType to the matching collector constructor.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class ExtendableEndpointCollectorFactory
{
    private final SoftwareSystem m_softwareSystem;
    /**
     * Representatives of the caller's main nodes, in the caller's iteration order; this is a new
     * set, so later changes to the argument do not show here.
     */
    private final Set<NamedElement> m_mainNodes;
    private final Set<NamedElement> m_additionalNodes;
    private final Set<CoreParserDependencyType> m_dependencyTypes;
    private final Domain m_domain;
    private final PresentationMode m_presentationMode;
    private final boolean m_collectProgrammingElements;
    private final boolean m_dontCollectTypesRecursively;
    /**
     * Set by the public constructor that was used; decides which collector class
     * createExtendableEndpointCollector builds.
     */
    private final ExtendableEndpointCollectorType m_extendableEndpointCollectorType;

    /**
     * Null until setNamedElementToProxy is called; its keys are representatives and its values are
     * kept as given.
     */
    private Map<NamedElement, NamedElement> m_namedElementToProxy;

    /**
     * These fields stay null or false unless the constructor for a kind that uses them sets them;
     * for example, m_focusMode is never set by the constructor that takes
     * allowTransitiveDependencies.
     */
    private Set<OnDemandCycleGroup> m_cycleNodes;
    private FocusMode m_focusMode;
    private Set<ProgrammingElement> m_programmingElementsForMainNodes;
    private Set<ProgrammingElement> m_programmingElementsForAdditionalNodes;
    private boolean m_allowTransitiveDependencies;
    private Set<NamedElement> m_newElementsForView;
    private EnumSet<RepresentationProperty> m_properties;

    /**
     * Common setup for every public constructor: it checks the shared arguments and stores them,
     * mapping both node sets to representatives.
     */
    private ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<CoreParserDependencyType> dependencyTypes, Domain domain, PresentationMode presentationMode, boolean collectProgrammingElements,
            boolean dontCollectTypesRecursively, ExtendableEndpointCollectorType extendableEndpointCollectorType)
    {
        // These checks run only when the JVM has assertions enabled; without them a null mainNodes
        // or additionalNodes fails with NullPointerException inside mapToRepresentatives instead.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert domain != null : "Parameter 'domain' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert extendableEndpointCollectorType != null : "Parameter 'extendableEndpointCollectorType' of method 'ExtendableEndpointCollectorFactory' must not be null";

        m_softwareSystem = softwareSystem;
        // Two input nodes with the same representative collapse into one entry, so the stored set
        // can be smaller than the argument.
        m_mainNodes = mapToRepresentatives(mainNodes);
        m_additionalNodes = mapToRepresentatives(additionalNodes);
        m_dependencyTypes = dependencyTypes;
        m_domain = domain;
        m_presentationMode = presentationMode;
        m_collectProgrammingElements = collectProgrammingElements;
        m_dontCollectTypesRecursively = dontCollectTypesRecursively;
        m_extendableEndpointCollectorType = extendableEndpointCollectorType;
    }

    /**
     * Plain variant: no cycle groups, programming element sets or focus mode are stored, so those
     * fields stay null.
     */
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<CoreParserDependencyType> dependencyTypes, Domain domain, PresentationMode presentationMode, boolean collectProgrammingElements,
            boolean dontCollectTypesRecursively)
    {
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.EXTENDABLE_ENDPOINT_COLLECTOR);
    }

    /**
     * Focus mode variant; cycleNodes is stored without a null check, and only mode is asserted.
     */
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<OnDemandCycleGroup> cycleNodes, Set<CoreParserDependencyType> dependencyTypes, Domain domain, FocusMode mode,
            PresentationMode presentationMode, boolean collectProgrammingElements, boolean dontCollectTypesRecursively)
    {
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.FOCUS_MODE_COLLECTOR);
        // The assertion follows the delegation because a this(...) call must be the first
        // statement of a constructor.
        assert mode != null : "Parameter 'mode' of method 'ExtendableEndpointCollectorFactory' must not be null";

        m_cycleNodes = cycleNodes;
        m_focusMode = mode;
    }

    /**
     * Focus mode variant that also keeps the programming elements of main and additional nodes;
     * these sets are stored by reference and are not mapped to representatives.
     */
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<OnDemandCycleGroup> cycleNodes, Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes, Set<CoreParserDependencyType> dependencyTypes, Domain domain, FocusMode mode,
            PresentationMode presentationMode, boolean collectProgrammingElements, boolean dontCollectTypesRecursively)
    {
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.ONLY_VISIBLE_NOT_TRANSITIVE_COLLECTOR);
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert mode != null : "Parameter 'mode' of method 'ExtendableEndpointCollectorFactory' must not be null";

        m_cycleNodes = cycleNodes;
        m_programmingElementsForMainNodes = programmingElementsForMainNodes;
        m_programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        m_focusMode = mode;
    }

    /**
     * Takes the same cycle, programming element and focus inputs as the previous constructor, but
     * selects the transitive kind of only-visible collector.
     */
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<OnDemandCycleGroup> cycleNodes, Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes, Map<NamedElement, NamedElement> namedElementToProxy,
            Set<CoreParserDependencyType> dependencyTypes, Domain domain, FocusMode mode, PresentationMode presentationMode,
            boolean collectProgrammingElements, boolean dontCollectTypesRecursively)
    {
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.ONLY_VISIBLE_TRANSITIVE_COLLECTOR);
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert mode != null : "Parameter 'mode' of method 'ExtendableEndpointCollectorFactory' must not be null";

        m_cycleNodes = cycleNodes;
        m_programmingElementsForMainNodes = programmingElementsForMainNodes;
        m_programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        m_focusMode = mode;
    }

    /**
     * Programming element checker variant: it keeps the transitive flag but no cycle groups or
     * focus mode, so both stay null for collectors of this kind.
     */
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<ProgrammingElement> programmingElementsForMainNodes, Set<ProgrammingElement> programmingElementsForAdditionalNodes,
            Set<CoreParserDependencyType> dependencyTypes, Domain domain, boolean allowTransitiveDependencies, PresentationMode presentationMode,
            boolean collectProgrammingElements, boolean dontCollectTypesRecursively)
    {
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.PROGRAMMING_ELEMENT_CHECKER_COLLECTOR);
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";

        m_programmingElementsForMainNodes = programmingElementsForMainNodes;
        m_programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        m_allowTransitiveDependencies = allowTransitiveDependencies;
    }

    /**
     * Navigation variant; newElementsForView goes through the same representative mapping as the
     * node sets, while properties and the programming element sets are stored by reference.
     */
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<NamedElement> newElementsForView, Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes, Set<CoreParserDependencyType> dependencyTypes, FocusMode focusMode, Domain domain,
            PresentationMode presentationMode, EnumSet<RepresentationProperty> properties, boolean collectProgrammingElements,
            boolean dontCollectTypesRecursively)
    {
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.REPRESENTATION_NAVIGATION_COLLECTOR);

        assert newElementsForView != null : "Parameter 'newElementsForView' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert properties != null : "Parameter 'properties' of method 'ExtendableEndpointCollectorFactory' must not be null";

        m_newElementsForView = mapToRepresentatives(newElementsForView);
        m_programmingElementsForMainNodes = programmingElementsForMainNodes;
        m_programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        m_focusMode = focusMode;
        m_properties = properties;
    }

    /**
     * Builds a new collector of the stored kind for the given endpoint type; each call creates a
     * fresh object but passes the same set and map instances held by this factory. The cast to T
     * is not checked here, so asking for a subclass other than the one built fails with
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends ExtendableEndpointCollector> T createExtendableEndpointCollector(EndpointType endpointType)
    {
        // Requires setNamedElementToProxy to have been called first; with assertions disabled, a
        // null map would be handed on to the collector.
        assert m_namedElementToProxy != null : "'m_namedElementToProxy' of method 'createExtendableEndpointCollector' must not be null";
        assert endpointType != null : "Parameter 'endpointType' of method 'createExtendableEndpointCollector' must not be null";

        ExtendableEndpointCollector collector;
        // Each constant maps to one collector class with its own argument list; the kinds that
        // need programming elements, cycle groups or focus mode read fields that only their own
        // constructor sets.
        switch (m_extendableEndpointCollectorType)
        {
            case EXTENDABLE_ENDPOINT_COLLECTOR:
                collector = new ExtendableEndpointCollector(m_softwareSystem, getMainNodes(), getAdditionalNodes(), m_namedElementToProxy, m_dependencyTypes,
                        m_domain, m_presentationMode, m_collectProgrammingElements, m_dontCollectTypesRecursively, endpointType);
                break;
            case REPRESENTATION_NAVIGATION_COLLECTOR:
                collector = new RepresentationNavigationCollector(m_softwareSystem, getMainNodes(), getAdditionalNodes(), m_newElementsForView,
                        m_programmingElementsForMainNodes, m_programmingElementsForAdditionalNodes, m_namedElementToProxy, m_dependencyTypes, m_focusMode,
                        m_domain, m_presentationMode, m_properties, m_collectProgrammingElements, m_dontCollectTypesRecursively, endpointType);
                break;
            case PROGRAMMING_ELEMENT_CHECKER_COLLECTOR:
                collector = new ProgrammingElementCheckerCollector(m_softwareSystem, getMainNodes(), getAdditionalNodes(), m_programmingElementsForMainNodes,
                        m_programmingElementsForAdditionalNodes, m_namedElementToProxy, m_dependencyTypes, m_domain, m_allowTransitiveDependencies,
                        m_presentationMode, m_collectProgrammingElements, m_dontCollectTypesRecursively, endpointType);
                break;
            case FOCUS_MODE_COLLECTOR:
                collector = new FocusModeCollector(m_softwareSystem, getMainNodes(), getAdditionalNodes(), m_cycleNodes, m_namedElementToProxy,
                        m_dependencyTypes, m_domain, m_focusMode, m_presentationMode, m_collectProgrammingElements, m_dontCollectTypesRecursively,
                        endpointType);
                break;
            case ONLY_VISIBLE_NOT_TRANSITIVE_COLLECTOR:
                collector = new OnlyVisibleNotTransitiveCollector(m_softwareSystem, getMainNodes(), getAdditionalNodes(), m_cycleNodes,
                        m_programmingElementsForMainNodes, m_programmingElementsForAdditionalNodes, m_namedElementToProxy, m_dependencyTypes, m_domain,
                        m_focusMode, m_presentationMode, m_collectProgrammingElements, m_dontCollectTypesRecursively, endpointType);
                break;
            case ONLY_VISIBLE_TRANSITIVE_COLLECTOR:
                collector = new OnlyVisibleTransitiveCollector(m_softwareSystem, getMainNodes(), getAdditionalNodes(), m_cycleNodes,
                        m_programmingElementsForMainNodes, m_programmingElementsForAdditionalNodes, m_namedElementToProxy, m_dependencyTypes, m_domain,
                        m_focusMode, m_presentationMode, m_collectProgrammingElements, m_dontCollectTypesRecursively, endpointType);
                break;
            // All six constants are handled above, so this branch is reached only if a constant is
            // added without a case; with assertions disabled the method then returns null.
            default:
                collector = null;
                assert false : "Unexpected value for 'extendableEndpointCollectorType': " + m_extendableEndpointCollectorType;
                break;

        }
        assert collector != null;
        return (T)collector;
    }

    /**
     * Replaces each element by its representative and keeps the first-seen order through
     * LinkedHashSet; for example, input {a, b, c}, where a and c share representative r and b has
     * s, gives {r, s}. The cast to T is erased at runtime, so a representative of another type is
     * only noticed where an element is later used as T. An empty input gives an empty, modifiable
     * set.
     */
    @SuppressWarnings("unchecked")
    private <T extends NamedElement> Set<T> mapToRepresentatives(Set<T> elementsToMap)
    {
        assert elementsToMap != null : "Parameter 'elementsToMap' of method 'mapToRepresentatives' must not be null";
        Set<T> mapped = new LinkedHashSet<>(elementsToMap.size());
        elementsToMap.forEach(n -> mapped.add((T)n.getRepresentative()));
        return mapped;
    }

    /**
     * Returns the factory's own mapped set rather than a copy, and collectors receive this same
     * instance, so changes made through it affect every collector built from it.
     */
    public Set<NamedElement> getMainNodes()
    {
        return m_mainNodes;
    }

    public Set<NamedElement> getAdditionalNodes()
    {
        return m_additionalNodes;
    }

    /**
     * Stores a new map whose keys are the representatives of the given keys, so lookups line up
     * with the representative-based node sets; values are kept unchanged. Collectors.toMap throws
     * IllegalStateException if two keys share a representative, and NullPointerException for a
     * null value.
     */
    public void setNamedElementToProxy(Map<NamedElement, NamedElement> namedElementToProxy)
    {
        assert namedElementToProxy != null : "Parameter 'namedElementToProxy' of method 'setNamedElementToProxy' must not be null";
        m_namedElementToProxy = namedElementToProxy.entrySet().stream()
                .collect(Collectors.toMap(entry -> entry.getKey().getRepresentative(), entry -> entry.getValue()));
    }

    /**
     * One constant for each of the six public constructors, each of which selects a different
     * constant; it is visible only within the package.
     */
    enum ExtendableEndpointCollectorType
    {
        EXTENDABLE_ENDPOINT_COLLECTOR,
        REPRESENTATION_NAVIGATION_COLLECTOR,
        PROGRAMMING_ELEMENT_CHECKER_COLLECTOR,
        FOCUS_MODE_COLLECTOR,
        ONLY_VISIBLE_NOT_TRANSITIVE_COLLECTOR,
        ONLY_VISIBLE_TRANSITIVE_COLLECTOR,
    }
}
