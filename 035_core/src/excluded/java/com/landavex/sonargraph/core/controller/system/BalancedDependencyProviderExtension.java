/*
 * Indexes a representation's balanced dependencies by endpoint pair and decides whether a single
 * selected element may be shown in a balanced-dependency view. The lookup method walks every
 * dependency of the given representation once and builds a fresh map for each call. The view check
 * rejects the selection step by step and returns true only after RepresentationUtility accepts the
 * element.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProxyElement;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedComponents;
import com.landavex.sonargraph.core.model.element.DeletionState;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.IBalancedDependencyRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalancedDependencyProviderExtension extends Extension implements IBalancedDependencyRepresentationProvider
{
    @Override
    public final Map<Pair<NamedElement, NamedElement>, BalancedDependency> getEndpointsForAllDependencies(BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getEndpointsForAllDependencies' must not be null";

        final Map<Pair<NamedElement, NamedElement>, BalancedDependency> endpointsToSymmetricDependency = new HashMap<Pair<NamedElement, NamedElement>, BalancedDependency>();
        for (BalancedDependency dependency : representation.getAllDependencies())
        {
            endpointsToSymmetricDependency.put(new Pair<NamedElement, NamedElement>(dependency.getFromEndPoint(), dependency.getToEndPoint()), dependency);
        }
        return endpointsToSymmetricDependency;
    }

    @Override
    public final boolean supportsShowInViewFor(List<Element> selectedElements)
    {
        // Exactly one element is accepted; an empty selection or a selection of two or more
        // elements returns false.
        if (selectedElements.size() != 1)
        {
            return false;
        }

        final Element selectedElement = selectedElements.get(0);
        if (selectedElement.isExcluded())
        {
            return false;
        }
        // Any deletion state other than NOT_DELETED rejects the element, not only a fully deleted
        // one.
        if (selectedElement.getDeletionState() != DeletionState.NOT_DELETED)
        {
            return false;
        }
        // Elements that are not NamedElements, and the SoftwareSystem root itself, skip every
        // check below and reach the final false.
        if (selectedElement instanceof NamedElement && !(selectedElement instanceof SoftwareSystem))
        {
            final NamedElement namedElement = (NamedElement) selectedElement;
            if (namedElement instanceof OnDemandCycleGroup)
            {
                return false;
            }
            // Proxy, artifact and unassigned-component elements must lie under an
            // ArchitectureFile. FIRST_PARENT starts the search above the element, while the
            // Interface and Connector checks use SELF_OR_FIRST_PARENT, so an interface or
            // connector is rejected as well as anything nested in one.
            if (namedElement instanceof IArchitectureProxyElement || (namedElement instanceof Artifact) || (namedElement instanceof UnassignedComponents))
            {
                final ArchitectureFile parentFile = namedElement.getParent(ArchitectureFile.class, ParentMode.FIRST_PARENT);
                if (parentFile == null)
                {
                    return false;
                }
                /* Elements inside an interface or connector are not supported */
                if ((namedElement.getParent(Interface.class, ParentMode.SELF_OR_FIRST_PARENT) != null)
                        || (namedElement.getParent(Connector.class, ParentMode.SELF_OR_FIRST_PARENT) != null))
                {
                    return false;
                }
            }
            // Every named element that got this far must pass this check, including those that
            // skipped the architecture branch above.
            if (!RepresentationUtility.isValidElementForRepresentation((NamedElement) selectedElement))
            {
                return false;
            }
            return true;
        }
        return false;
    }
}
