/*
 * Configures the collector inherited from OnlyVisibleNotTransitiveCollector as its transitive
 * variant. It passes every constructor argument to the superclass unchanged and overrides the
 * isTransitive hook to answer true. That answer is the only behaviour this class adds;
 * FlatRepresentation takes the same arguments and answers false.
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

public final class RecursiveRepresentation extends OnlyVisibleNotTransitiveCollector
{
    /**
     * Accepts the same fourteen arguments, in the same order, as FlatRepresentation, so a caller
     * can switch between the two classes without changing the argument list.
     */
    public RecursiveRepresentation(final SoftwareSystem softwareSystem, final Set<NamedElement> mainNodes, final Set<NamedElement> additionalNodes,
            final Set<OnDemandCycleGroup> cycleNodes, final Set<ProgrammingElement> programmingElementsForMainNodes,
            final Set<ProgrammingElement> programmingElementsForAdditionalNodes, final Map<NamedElement, NamedElement> namedElementToProxy,
            final Set<CoreParserDependencyType> dependencyTypes, final IDomainRoot.Domain domain, final FocusMode mode,
            final PresentationMode presentationMode, final boolean collectProgrammingElements, final boolean dontCollectTypesRecursively,
            final EndpointType endpointType)
    {
        // Passes the arguments straight through without checking them, so any validation or
        // defensive copying is left to the superclass.
        super(softwareSystem, mainNodes, additionalNodes, cycleNodes, programmingElementsForMainNodes, programmingElementsForAdditionalNodes,
                namedElementToProxy, dependencyTypes, domain, mode, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                endpointType);
    }

    @Override
    protected boolean isTransitive()
    {
        // A constant true, independent of every constructor argument, so each instance of this
        // class always reports itself as transitive.
        return true;
    }
}
