/*
 * Builds one of six kinds of endpoint collector for a software system from inputs gathered ahead
 * of time. Each public constructor fixes the collector kind and stores the inputs that kind needs.
 * The shared private constructor replaces the main and additional nodes with their
 * representatives. The proxy map and the dependency filter come in through setters, and
 * createCollector then switches on the stored kind, passes the matching fields to that collector's
 * constructor and hands the filter on. The proxy map must be present before createCollector runs,
 * because it is asserted non-null there and only one constructor can set it.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.representation.ExtendableEndpointCollector;
import com.landavex.sonargraph.core.controller.system.representation.FocusModeCollector;
import com.landavex.sonargraph.core.controller.system.representation.OnlyVisibleNotTransitiveCollector;
import com.landavex.sonargraph.core.controller.system.representation.OnlyVisibleTransitiveCollector;
import com.landavex.sonargraph.core.controller.system.representation.ProgrammingElementCheckerCollector;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Fields that the chosen constructor leaves unset stay null or false. Only the switch branches in
 * createCollector that need a field read it, so unused fields of other kinds do no harm.
 */
public final class ExtendableEndpointCollectorFactory
{
    /**
     * Selects which collector class createCollector instantiates. Each of the six public
     * constructors stores exactly one of these values, and the field holding it is final, so the
     * kind of a factory cannot change after construction.
     */
    enum ExtendableEndpointCollectorType
    {
        EXTENDABLE_ENDPOINT_COLLECTOR, REPRESENTATION_NAVIGATION_COLLECTOR, PROGRAMMING_ELEMENT_CHECKER_COLLECTOR, FOCUS_MODE_COLLECTOR,
        ONLY_VISIBLE_NOT_TRANSITIVE_COLLECTOR, ONLY_VISIBLE_TRANSITIVE_COLLECTOR
    }

    private final SoftwareSystem system; // The software system of which the collector is created
    /**
     * Stored after mapping to representatives, so this set can hold fewer elements than the caller
     * passed.
     */
    private final Set<NamedElement> mainNodes; // The main nodes for which the representation is created (Can be 0, 1 or more)
    private final Set<NamedElement> additionalNodes; // Additional nodes of the representation
    /**
     * Passed to every collector kind; the constructor keeps the caller's reference rather than a
     * copy.
     */
    private final Set<CoreParserDependencyType> dependencyTypes;
    private final IDomainRoot.Domain domain;
    private final PresentationMode presentationMode;
    private final boolean collectProgrammingElements;
    private final boolean dontCollectTypesRecursively;

    private final ExtendableEndpointCollectorType extendableEndpointCollectorType;

    /**
     * Null until setDependencyFilter is called; createCollector forwards whatever value is here,
     * null included.
     */
    private Predicate<ParserDependency> dependencyFilter;
    /**
     * Keys are the representatives of the caller's keys, not the keys themselves. The field stays
     * null until setNamedElementToProxy runs, and createCollector asserts against that.
     */
    private Map<NamedElement, NamedElement> namedElementToProxy; // Simply maps a named element to a proxy object if required
    /**
     * Set only by the focus-mode and the two only-visible constructors and never checked for null,
     * so it can reach the collector as null.
     */
    private Set<OnDemandCycleGroup> cycleNodes;
    private FocusMode focusMode;
    private Set<ProgrammingElement> programmingElementsForMainNodes;
    private Set<ProgrammingElement> programmingElementsForAdditionalNodes;
    /**
     * Only the programming-element-checker constructor assigns this; for every other kind it stays
     * false and is not read.
     */
    private boolean allowTransitiveDependencies;
    /**
     * Held as representatives, like the main and additional nodes; only the
     * representation-navigation kind sets and reads it.
     */
    private Set<NamedElement> newElementsForView;
    /**
     * Holds the very EnumSet instance the caller passed, so later changes the caller makes to it
     * show through this field.
     */
    private EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties;

    /**
     * This is the one place where the fields shared by all kinds are set. Each public constructor
     * calls it first and then assigns its own fields. The node sets are replaced by representative
     * sets here, so callers may pass elements that are not representatives.
     */
    private ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<CoreParserDependencyType> dependencyTypes, IDomainRoot.Domain domain, PresentationMode presentationMode, boolean collectProgrammingElements,
            boolean dontCollectTypesRecursively, ExtendableEndpointCollectorType extendableEndpointCollectorType)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert domain != null : "Parameter 'domain' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert extendableEndpointCollectorType != null : "Parameter 'extendableEndpointCollectorType' of method 'ExtendableEndpointCollectorFactory' must not be null";

        system = softwareSystem;
        // Example: passing {a, b} where both a and b have the representative r stores {r}, a set
        // of size 1 whose order follows first appearance in the input.
        this.mainNodes = mapToRepresentatives(mainNodes);
        this.additionalNodes = mapToRepresentatives(additionalNodes);
        this.dependencyTypes = dependencyTypes;
        this.domain = domain;
        this.presentationMode = presentationMode;
        this.collectProgrammingElements = collectProgrammingElements;
        this.dontCollectTypesRecursively = dontCollectTypesRecursively;
        this.extendableEndpointCollectorType = extendableEndpointCollectorType;
    }

    //Constructor represents Enum ExtendableEndpointCollectorType.EXTENDABLE_ENDPOINT_COLLECTOR
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<CoreParserDependencyType> dependencyTypes, IDomainRoot.Domain domain, PresentationMode presentationMode, boolean collectProgrammingElements,
            boolean dontCollectTypesRecursively)
    {
        // This kind has no extra fields, but the proxy map must still be supplied through
        // setNamedElementToProxy before createCollector.
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.EXTENDABLE_ENDPOINT_COLLECTOR);
    }

    //Constructor represents Enum ExtendableEndpointCollectorType.FOCUS_MODE_COLLECTOR
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<OnDemandCycleGroup> cycleNodes, Set<CoreParserDependencyType> dependencyTypes, IDomainRoot.Domain domain, FocusMode mode,
            PresentationMode presentationMode, boolean collectProgrammingElements, boolean dontCollectTypesRecursively)
    {
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.FOCUS_MODE_COLLECTOR);

        // The mode is asserted but cycleNodes is not, so a null cycle set is accepted for this
        // kind.
        assert mode != null : "Parameter 'mode' of method 'ExtendableEndpointCollectorFactory' must not be null";

        this.cycleNodes = cycleNodes;
        this.focusMode = mode;
    }

    //Constructor represents Enum ExtendableEndpointCollectorType.ONLY_VISIBLE_NOT_TRANSITIVE_COLLECTOR
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<OnDemandCycleGroup> cycleNodes, Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes, Set<CoreParserDependencyType> dependencyTypes, IDomainRoot.Domain domain,
            FocusMode mode, PresentationMode presentationMode, boolean collectProgrammingElements, boolean dontCollectTypesRecursively)
    {
        // The programming element sets below are stored exactly as given and, unlike the node
        // sets, are not mapped to representatives.
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.ONLY_VISIBLE_NOT_TRANSITIVE_COLLECTOR);
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert mode != null : "Parameter 'mode' of method 'ExtendableEndpointCollectorFactory' must not be null";

        this.cycleNodes = cycleNodes;
        this.programmingElementsForMainNodes = programmingElementsForMainNodes;
        this.programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        this.focusMode = mode;
    }

    //Constructor represents Enum ExtendableEndpointCollectorType.ONLY_VISIBLE_TRANSITIVE_COLLECTOR
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<OnDemandCycleGroup> cycleNodes, Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes, Map<NamedElement, NamedElement> namedElementToProxy,
            Set<CoreParserDependencyType> dependencyTypes, IDomainRoot.Domain domain, FocusMode mode, PresentationMode presentationMode,
            boolean collectProgrammingElements, boolean dontCollectTypesRecursively)
    {
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.ONLY_VISIBLE_TRANSITIVE_COLLECTOR);
        // A null map is tolerated here and leaves the field null; the caller must then call
        // setNamedElementToProxy before createCollector. A non-null map goes through the setter,
        // so its keys are mapped to representatives as well.
        if (namedElementToProxy != null)
        {
            setNamedElementToProxy(namedElementToProxy);
        }
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert mode != null : "Parameter 'mode' of method 'ExtendableEndpointCollectorFactory' must not be null";

        this.cycleNodes = cycleNodes;
        this.programmingElementsForMainNodes = programmingElementsForMainNodes;
        this.programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        this.focusMode = mode;
    }

    //Constructor represents Enum ExtendableEndpointCollectorType.PROGRAMMING_ELEMENT_CHECKER_COLLECTOR
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<ProgrammingElement> programmingElementsForMainNodes, Set<ProgrammingElement> programmingElementsForAdditionalNodes,
            Set<CoreParserDependencyType> dependencyTypes, IDomainRoot.Domain domain, boolean allowTransitiveDependencies, PresentationMode presentationMode,
            boolean collectProgrammingElements, boolean dontCollectTypesRecursively)
    {
        // This kind needs no focus mode or cycle nodes; allowTransitiveDependencies is a plain
        // boolean stored without a check.
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.PROGRAMMING_ELEMENT_CHECKER_COLLECTOR);
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";

        this.programmingElementsForMainNodes = programmingElementsForMainNodes;
        this.programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        this.allowTransitiveDependencies = allowTransitiveDependencies;
    }

    //Constructor represents Enum ExtendableEndpointCollectorType.REPRESENTATION_NAVIGATION_COLLECTOR
    public ExtendableEndpointCollectorFactory(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<NamedElement> newElementsForView, Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes, Set<CoreParserDependencyType> dependencyTypes, FocusMode focusMode,
            IDomainRoot.Domain domain, PresentationMode presentationMode, EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties,
            boolean collectProgrammingElements, boolean dontCollectTypesRecursively)
    {
        // The parameter focusMode shadows the field of the same name, which is why the assignment
        // below needs the explicit this.
        this(softwareSystem, mainNodes, additionalNodes, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                ExtendableEndpointCollectorType.REPRESENTATION_NAVIGATION_COLLECTOR);
        assert newElementsForView != null : "Parameter 'newElementsForView' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'ExtendableEndpointCollectorFactory' must not be null";
        assert properties != null : "Parameter 'properties' of method 'ExtendableEndpointCollectorFactory' must not be null";

        // Mapped like the main and additional nodes, so all three element sets of this kind hold
        // representatives.
        this.newElementsForView = mapToRepresentatives(newElementsForView);
        this.programmingElementsForMainNodes = programmingElementsForMainNodes;
        this.programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        this.focusMode = focusMode;
        this.properties = properties;
    }

    // Applies to all types of collectors.
    void setDependencyFilter(Predicate<ParserDependency> dependencyFilter)
    {
        // May be called any number of times before createCollector. Each call replaces the
        // previous filter, and the value in place when createCollector runs is the one the
        // collector receives.
        this.dependencyFilter = dependencyFilter;
    }

    /**
     * Constructs a new collector on each call from the current field values. The result type T is
     * chosen by the caller and cast unchecked, so a T that does not match the configured kind
     * shows up as a ClassCastException where the result is assigned.
     */
    public <T extends ExtendableEndpointCollector> T createCollector()
    {
        assert namedElementToProxy != null : "'m_namedElementToProxy' of method 'createExtendableEndpointCollector' must not be null";

        ExtendableEndpointCollector collector;

        // Every branch passes the nodes through getMainNodes and getAdditionalNodes, which return
        // the representative sets built in the constructor.
        switch (extendableEndpointCollectorType)
        {
            case EXTENDABLE_ENDPOINT_COLLECTOR:
                collector = new ExtendableEndpointCollector(system, getMainNodes(), getAdditionalNodes(), namedElementToProxy, dependencyTypes, domain,
                        presentationMode, collectProgrammingElements, dontCollectTypesRecursively);
                break;
            case REPRESENTATION_NAVIGATION_COLLECTOR:
                collector = new RepresentationNavigationCollector(system, getMainNodes(), getAdditionalNodes(), newElementsForView,
                        programmingElementsForMainNodes, programmingElementsForAdditionalNodes, namedElementToProxy, dependencyTypes, focusMode, domain,
                        presentationMode, properties, collectProgrammingElements, dontCollectTypesRecursively);
                break;
            case PROGRAMMING_ELEMENT_CHECKER_COLLECTOR:
                collector = new ProgrammingElementCheckerCollector(system, getMainNodes(), getAdditionalNodes(), programmingElementsForMainNodes,
                        programmingElementsForAdditionalNodes, namedElementToProxy, dependencyTypes, domain, allowTransitiveDependencies, presentationMode,
                        collectProgrammingElements, dontCollectTypesRecursively);
                break;
            case FOCUS_MODE_COLLECTOR:
                collector = new FocusModeCollector(system, getMainNodes(), getAdditionalNodes(), cycleNodes, namedElementToProxy, dependencyTypes, domain,
                        focusMode, presentationMode, collectProgrammingElements, dontCollectTypesRecursively);
                break;
            case ONLY_VISIBLE_NOT_TRANSITIVE_COLLECTOR:
                collector = new OnlyVisibleNotTransitiveCollector(system, getMainNodes(), getAdditionalNodes(), cycleNodes, programmingElementsForMainNodes,
                        programmingElementsForAdditionalNodes, namedElementToProxy, dependencyTypes, domain, focusMode, presentationMode,
                        collectProgrammingElements, dontCollectTypesRecursively);
                break;
            case ONLY_VISIBLE_TRANSITIVE_COLLECTOR:
                collector = new OnlyVisibleTransitiveCollector(system, getMainNodes(), getAdditionalNodes(), cycleNodes, programmingElementsForMainNodes,
                        programmingElementsForAdditionalNodes, namedElementToProxy, dependencyTypes, domain, focusMode, presentationMode,
                        collectProgrammingElements, dontCollectTypesRecursively);
                break;
            // Not reached by the six current values, since each has its own case above.
            default:
                collector = null;
                assert false : "Unexpected value for 'extendableEndpointCollectorType': " + extendableEndpointCollectorType;
                break;
        }

        assert collector != null;
        // Handing the filter over after construction lets every kind receive it the same way, and
        // the filter goes through even when it is null because setDependencyFilter was never
        // called.
        collector.setDependencyFilter(dependencyFilter);
        // Because of erasure the cast is not checked here; the actual type check happens in the
        // caller's code when the result is assigned.
        @SuppressWarnings("unchecked")
        final T result = (T) collector;
        return result;
    }

    /**
     * Replaces each element with its representative and keeps the input's encounter order in a
     * LinkedHashSet. The cast back to T is unchecked; within this class the method is only called
     * with T = NamedElement.
     */
    @SuppressWarnings("unchecked")
    private <T extends NamedElement> Set<T> mapToRepresentatives(Set<T> elementsToMap)
    {
        assert elementsToMap != null : "Parameter 'elementsToMap' of method 'mapToRepresentatives' must not be null";
        // The set is sized to the input, although the result can be smaller when several inputs
        // share a representative.
        final Set<T> mapped = new LinkedHashSet<>(elementsToMap.size());
        elementsToMap.forEach(n -> mapped.add((T) n.getRepresentative()));
        return mapped;
    }

    /**
     * Returns the stored representative set itself, not a copy, so changes made through it affect
     * later createCollector calls.
     */
    public Set<NamedElement> getMainNodes()
    {
        return mainNodes;
    }

    /**
     * Like getMainNodes, this returns the live representative set rather than a copy.
     */
    public Set<NamedElement> getAdditionalNodes()
    {
        return additionalNodes;
    }

    // namedElementToProxy should be set from outside
    public void setNamedElementToProxy(Map<NamedElement, NamedElement> namedElementToProxy)
    {
        // The caller's map is not kept: a new map is built with each key replaced by its
        // representative and each value left as it is.
        assert namedElementToProxy != null : "Parameter 'namedElementToProxy' of method 'setNamedElementToProxy' must not be null";

        // Collectors.toMap throws IllegalStateException on duplicate keys. For example, {a→p, b→q}
        // where a and b share the representative r fails instead of keeping one entry. A null
        // value throws NullPointerException.
        this.namedElementToProxy = namedElementToProxy.entrySet()
                .stream()
                .collect(Collectors.toMap(entry -> entry.getKey().getRepresentative(), entry -> entry.getValue()));
    }
}
