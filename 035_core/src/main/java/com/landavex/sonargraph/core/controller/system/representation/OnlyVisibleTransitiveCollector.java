/*
 * Makes only-visible collection skip focus-mode checks by answering false from its one overridden
 * hook, so dependencies reached transitively are collected too. All constructor arguments go
 * unchanged to OnlyVisibleCollector. It mirrors OnlyVisibleNotTransitiveCollector, which takes the
 * same arguments and differs only in returning true.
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
 * Only-visible collector that does not check the focus modes, i.e. transitive dependencies are collected as well.
 */
public final class OnlyVisibleTransitiveCollector extends OnlyVisibleCollector
{
    /**
     * The argument list is the same as the sibling collector's, so a caller can switch between the
     * two by changing only the class name. FocusMode is still passed on even though focus-mode
     * checks are off here.
     */
    public OnlyVisibleTransitiveCollector(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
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
        // The constant false turns off focus-mode checks; because the class is final, a subclass
        // cannot change this answer.
        return false;
    }
}
