/*
 * Narrows the parent collector's dependency collection to edges that touch the focus: a dependency
 * goes on to the inherited addDependency only when its source or its target is among the focus
 * nodes, and is dropped otherwise. The constructor forwards every argument unchanged, so all other
 * collecting behavior comes from the parent class.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Map;
import java.util.Set;

public final class FocusedEndpointCollector extends FocusedCycleDependencyCollector
{
    public FocusedEndpointCollector(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<OnDemandCycleGroup> cycleNodes, Map<NamedElement, NamedElement> namedElementToProxy, Set<CoreParserDependencyType> dependencyTypes,
            IDomainRoot.Domain domain, FocusMode mode, PresentationMode presentationMode, boolean collectProgrammingElements, boolean dontCollectTypesRecursively,
            EndpointType endpointType)
    {
        super(softwareSystem, mainNodes, additionalNodes, cycleNodes, namedElementToProxy, dependencyTypes, domain, mode, presentationMode, collectProgrammingElements,
                dontCollectTypesRecursively,
                endpointType);
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        // If neither endpoint is in the focus set, the edge does not touch the focus, so it is
        // rejected with false before the parent sees it. One endpoint in focus is enough to keep
        // it.
        if (!getFocusNodes().contains(from) && !getFocusNodes().contains(to))
        {
            return false;
        }

        return super.addDependency(from, to, dependency);
    }
}
