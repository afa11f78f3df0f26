/*
 * Decides whether a dependency between two named elements is kept in a focused representation. A
 * dependency is accepted at once when both endpoints lie in the cyclic elements of one of the
 * given on-demand cycle groups and its type passes the inherited type check. Otherwise the
 * inherited addDependency must accept it first, and then the endpoints are tested against the main
 * and additional nodes according to the focus mode. The focus mode and cycle groups are fixed at
 * construction, and subclasses read them through the final getters.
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

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Collector that checks whether a dependency will be visible taking the focusMode and the allowed dependency types into account.
 */
public class FocusedCycleDependencyCollector extends RepresentationEndpointCollector
{
    /**
     * Selects which endpoint must be a main node. The constructor asserts it is non-null, so the
     * switch in addDependency always has a mode to branch on.
     */
    private final FocusMode focusMode;
    /**
     * May be null, in which case the cycle path never keeps a dependency and only the focus rules
     * apply.
     */
    private final Set<OnDemandCycleGroup> cycleGroups;

    public FocusedCycleDependencyCollector(SoftwareSystem softwareSystem,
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
        // The cycle groups are not handed to the base collector; only this class consults them.
        super(softwareSystem, mainNodes, additionalNodes, namedElementToProxy, dependencyTypes, domain, presentationMode,
                collectProgrammingElements, dontCollectTypesRecursively, endpointType);

        assert mode != null : "Parameter 'mode' of method 'TreeProgrammingElementCollector' must not be null";
        this.focusMode = mode;
        this.cycleGroups = cycleNodes;
    }

    /**
     * Returns true as soon as one group contains both endpoints and the dependency type is
     * included. Both endpoints must sit in the same group: with groups {A, B} and {C, D}, A->B is
     * kept but A->C is not.
     */
    protected final boolean addDependencyFromCycleNode(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependencyFromCycleNode' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependencyFromCycleNode' must not be null";

        boolean keep = false;
        // A null set of groups yields false without looping.
        if (cycleGroups != null)
        {
            for (OnDemandCycleGroup nextCycleGroup : cycleGroups)
            {
                Set<NamedElement> nextCyclicNamedElements = nextCycleGroup.getCyclicNamedElements();
                if (nextCyclicNamedElements.contains(from) && nextCyclicNamedElements.contains(to))
                {
                    if (isDependencyTypeIncluded(dependency))
                    {
                        keep = true;
                        break;
                    }
                }
            }
        }
        return keep;
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        // The cycle check runs first and bypasses both the inherited check and the
        // additional-nodes rule below. A dependency inside a cycle group is kept even when both
        // endpoints are additional nodes.
        if (addDependencyFromCycleNode(from, to, dependency))
        {
            return true;
        }

        // The focus filter can only narrow what the base collector accepts; a rejection there ends
        // with false.
        if (super.addDependency(from, to, dependency))
        {
            final Collection<NamedElement> main = getMainNodes();
            final Collection<NamedElement> additionals = getAdditionalNodes();

            //If both dependency endpoints are in the set of additional elements the dependency is not added
            if (additionals.contains(from) && additionals.contains(to))
            {
                return false;
            }
            // Worked example with main nodes {A} and dependency B->A: NO_ADDITIONAL gives false,
            // IN_AND_OUT gives true, IN gives true, OUT gives false.
            boolean isDependencyForFocus = false;
            switch (focusMode)
            {
            case NO_ADDITIONAL:
                isDependencyForFocus = main.contains(from) && main.contains(to);
                break;
            case IN_AND_OUT:
                isDependencyForFocus = main.contains(from) || main.contains(to);
                break;
            case IN:
                isDependencyForFocus = main.contains(to);
                break;
            case OUT:
                isDependencyForFocus = main.contains(from);
                break;
            default:
                // An unhandled mode fails here when assertions are enabled; otherwise the
                // dependency is rejected.
                assert false : "Unexpected focus mode" + focusMode;
                break;
            }
            return isDependencyForFocus;
        }
        return false;
    }

    protected final FocusMode getFocusMode()
    {
        return focusMode;
    }

    /**
     * Returns the stored set as passed to the constructor, so it may be null.
     */
    protected final Collection<OnDemandCycleGroup> getCycleGroups()
    {
        return cycleGroups;
    }
}
