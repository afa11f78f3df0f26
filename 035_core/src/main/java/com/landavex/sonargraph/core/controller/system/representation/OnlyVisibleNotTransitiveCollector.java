/*
 * Makes only-visible collection check the focus mode by answering true from its one overridden
 * hook. Every constructor argument goes unchanged to OnlyVisibleCollector, which handles the
 * nodes, proxies, dependency types, domain and endpoint type. It pairs with
 * OnlyVisibleTransitiveCollector, which takes the same arguments and differs only in returning
 * false.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Map;
import java.util.Set;

/**
 * Only-visible collector that checks the focus modes, i.e. does not collect transitive dependencies.
 */
public final class OnlyVisibleNotTransitiveCollector extends OnlyVisibleCollector
{
    /**
     * Parameter order must match the superclass constructor exactly, because the sets and the map
     * are passed on as given, and two adjacent boolean flags swapped by mistake would still
     * compile.
     */
    public OnlyVisibleNotTransitiveCollector(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<OnDemandCycleGroup> cycleNodes, Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes, Map<NamedElement, NamedElement> namedElementToProxy,
            Set<CoreParserDependencyType> dependencyTypes, IDomainRoot.Domain domain, FocusMode mode, PresentationMode presentationMode,
            boolean collectProgrammingElements, boolean dontCollectTypesRecursively, EndpointType endpointType)
    {
        super(softwareSystem, mainNodes, additionalNodes, cycleNodes, programmingElementsForMainNodes, programmingElementsForAdditionalNodes,
                namedElementToProxy, dependencyTypes, domain, mode, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                endpointType);
    }

    @Override
    protected boolean checkForFocusModes()
    {
        // The constant true selects the inherited focus-mode-checking behaviour; the class is
        // final, so no subclass can change this answer.
        return true;
    }
}
