/*
 * Filters the dependencies a focus view keeps between its main and additional nodes. A dependency
 * whose two ends share one on-demand cycle group, and which isDependencyAccepted allows, is kept
 * at once. Any other dependency goes to the base collector first. If accepted there, it is
 * narrowed by the focus mode, which requires one or both ends to be main nodes and rejects any
 * edge joining two additional nodes.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

class TreeProgrammingElementCollector extends ExtendableProgrammingElementCollector
{
    /**
     * May be null, in which case no dependency is treated as cyclic.
     */
    private final Collection<OnDemandCycleGroup> cycleGroups;
    /**
     * Selects in addDependency which ends of an accepted dependency must be main nodes.
     */
    private final FocusMode focusMode;

    TreeProgrammingElementCollector(final SoftwareSystem softwareSystem, final Set<NamedElement> mainNodes, final Set<NamedElement> additionalNodes,
            final Collection<OnDemandCycleGroup> cycleNodes, final Map<NamedElement, NamedElement> namedElementToProxy,
            final Set<IParserDependencyType> dependencyTypes, final IDomainRoot.Domain domain, final FocusMode mode,
            final PresentationMode presentationMode, final boolean collectProgrammingElements)
    {
        super(softwareSystem, mainNodes, additionalNodes, namedElementToProxy, dependencyTypes, domain, presentationMode, collectProgrammingElements);

        assert mode != null : "Parameter 'mode' of method 'TreeProgrammingElementCollector' must not be null";
        focusMode = mode;

        cycleGroups = cycleNodes;
    }

    /**
     * Returns true only when a single group holds both endpoints and the dependency is accepted.
     * Endpoints split across different groups, or a null collection, give false.
     */
    protected final boolean isDependencyInCycle(final NamedElement from, final NamedElement to, final Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependencyFromCycleNode' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependencyFromCycleNode' must not be null";

        if (cycleGroups != null)
        {
            for (OnDemandCycleGroup nextCycleGroup : cycleGroups)
            {
                Set<NamedElement> nextCyclicNamedElements = nextCycleGroup.getCyclicNamedElements();
                if (nextCyclicNamedElements.contains(from) && nextCyclicNamedElements.contains(to) && isDependencyAccepted(dependency))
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

        // Cyclic dependencies skip both the base collector and the focus filter, so they are kept
        // even between two additional nodes.
        if (isDependencyInCycle(from, to, dependency))
        {
            return true;
        }

        // The focus filter runs only after the base collector accepts the dependency; a rejection
        // there returns false straight away.
        if (super.addDependency(from, to, dependency))
        {
            final Collection<NamedElement> main = getMainNodes();
            final Collection<NamedElement> additionals = getAdditionalNodes();
            // Starts by ruling out edges whose ends are both additional: for example, additional A
            // to additional B gives false here in every mode.
            boolean isDependencyForFocus = !additionals.contains(from) || !additionals.contains(to);

            switch (focusMode)
            {
                case NO_ADDITIONAL:
                    // Both ends must be main nodes.
                    isDependencyForFocus = isDependencyForFocus && main.contains(from) && main.contains(to);
                    break;
                case IN_AND_OUT:
                    // At least one end must be a main node, so both incoming and outgoing edges
                    // qualify.
                    isDependencyForFocus = isDependencyForFocus && (main.contains(from) || main.contains(to));
                    break;
                case IN:
                    // Only dependencies that point into a main node are kept.
                    isDependencyForFocus = isDependencyForFocus && main.contains(to);
                    break;
                case OUT:
                    // Only dependencies that leave a main node are kept.
                    isDependencyForFocus = isDependencyForFocus && main.contains(from);
                    break;
                default:
                    // With assertions disabled, an unlisted mode keeps just the check against two
                    // additional ends.
                    assert false : "Unexpected focus mode" + focusMode;
            }
            return isDependencyForFocus;
        }
        return false;
    }
}
