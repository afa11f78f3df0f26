/*
 * Narrows the inherited dependency filter so that only dependencies touching the additional nodes
 * are considered. The constructor passes every argument straight to the parent collector.
 * addDependency hands a dependency to the inherited check only when at least one endpoint is an
 * additional node.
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

public final class RemoveFromFocusCollector extends FocusModeCollector
{

    public RemoveFromFocusCollector(SoftwareSystem softwareSystem,
            Set<NamedElement> mainNodes,
            Set<NamedElement> additionalNodes,
            Set<OnDemandCycleGroup> cycleNodes,
            Map<NamedElement, NamedElement> namedElementToProxy,
            Set<CoreParserDependencyType> dependencyTypes,
            IDomainRoot.Domain domain,
            FocusMode mode,
            PresentationMode presentationMode,
            boolean collectProgrammingElements,
            boolean dontCollectTypesRecursively,
            EndpointType endpointType)
    {
        super(softwareSystem, mainNodes, additionalNodes, cycleNodes, namedElementToProxy, dependencyTypes, domain, mode, presentationMode, collectProgrammingElements, dontCollectTypesRecursively, endpointType);
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        // Only one endpoint needs to be additional: main M to additional A goes to the parent
        // check, while main M to main M2 returns false whatever the parent would decide.
        if (getAdditionalNodes().contains(from) || getAdditionalNodes().contains(to))
        {
            return super.addDependency(from, to, dependency);
        }
        return false;
    }
}
