/*
 * Decides which dependencies the endpoint collector keeps. A dependency whose two ends lie in the
 * same on-demand cycle group is accepted at once, as a cycle edge. Any other dependency must first
 * pass the superclass check, and then the focus mode decides by asking which of its ends are main
 * nodes. Once past the superclass check, a dependency between two additional nodes is rejected
 * whatever the mode. Subclasses read the mode and the cycle groups through the protected getters.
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
 * Collects dependencies between main and additional nodes according to the focus mode.
 */
public class FocusModeCollector extends ExtendableEndpointCollector
{
    /**
     * Cycle groups that are checked before any focus filtering. This may be null, and then no
     * dependency is treated as a cycle edge.
     */
    private final Set<OnDemandCycleGroup> m_cycleNodes;
    private final FocusMode m_focusMode;

    /**
     * The mode must not be null, which is asserted. The cycle group set is kept by reference, so
     * later changes the caller makes to it are seen here.
     */
    public FocusModeCollector(final SoftwareSystem softwareSystem,
            final Set<NamedElement> mainNodes,
            final Set<NamedElement> additionalNodes,
            final Set<OnDemandCycleGroup> cycleNodes,
            final Map<NamedElement, NamedElement> namedElementToProxy,
            final Set<CoreParserDependencyType> dependencyTypes,
            final IDomainRoot.Domain domain,
            final FocusMode mode,
            final PresentationMode presentationMode,
            final boolean collectProgrammingElements,
            final boolean dontCollectTypesRecursively,
            final EndpointType endpointType)
    {
        super(softwareSystem, mainNodes, additionalNodes, namedElementToProxy, dependencyTypes, domain, presentationMode, collectProgrammingElements, dontCollectTypesRecursively,
                endpointType);
        assert mode != null : "Parameter 'mode' of method 'TreeProgrammingElementCollector' must not be null";

        m_focusMode = mode;
        m_cycleNodes = cycleNodes;
    }

    /**
     * The cycle group dependencies always should be included as cycle edges and not as focus edges.
     */
    protected final boolean addDependencyFromCycleNode(final NamedElement from, final NamedElement to, final Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependencyFromCycleNode' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependencyFromCycleNode' must not be null";

        // A null set of cycle groups means the method always answers false.
        if (m_cycleNodes != null)
        {
            for (final OnDemandCycleGroup cycle : m_cycleNodes)
            {
                final Set<NamedElement> cycleElements = cycle.getCyclicNamedElements();
                // Both ends must belong to the same group, and the dependency type must be
                // allowed. If from is in one group and to is only in another, the dependency does
                // not count as a cycle edge.
                if (cycleElements.contains(from) && cycleElements.contains(to) && isAllowedDependencyType(dependency))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean addDependency(final NamedElement from, final NamedElement to, final Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        // The cycle check runs first, so cycle dependencies skip both the superclass filter and
        // the focus mode.
        if (addDependencyFromCycleNode(from, to, dependency))
        {
            return true;
        }
        // Focus filtering only applies to dependencies the superclass accepts. Anything the
        // superclass rejects is rejected here too.
        if (super.addDependency(from, to, dependency))
        {
            final Collection<NamedElement> main = getMainNodes();
            final Collection<NamedElement> additionals = getAdditionalNodes();

            // A dependency whose two ends are both additional nodes never counts as a focus edge,
            // in any mode.
            if (additionals.contains(from) && additionals.contains(to))
            {
                return false;
            }
            else
            {
                boolean isDependencyForFocus = false;
                // Example with main {A} and additional {B}. For A->B, IN_AND_OUT and OUT accept
                // it, while IN and NO_ADDITIONAL reject it. For B->A, IN and IN_AND_OUT accept it.
                switch (m_focusMode)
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
                        // With assertions disabled, an unknown mode leaves the flag false, so the
                        // dependency is rejected.
                        assert false : "Unexpected focus mode" + m_focusMode;
                }
                return isDependencyForFocus;
            }
        }
        return false;
    }

    protected final FocusMode getFocusMode()
    {
        return m_focusMode;
    }

    protected final Collection<OnDemandCycleGroup> getCycleNodes()
    {
        return m_cycleNodes;
    }

}
