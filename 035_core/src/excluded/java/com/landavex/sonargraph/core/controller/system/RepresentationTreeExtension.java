/*
 * Decides which model elements may appear in the architecture exploration tree and in the general
 * tree. It also expands architecture files and dependency edges into lists of such elements. For
 * an architecture file, only the children that pass the exploration-tree check are kept. For an
 * edge, both endpoints are collected, and an on-demand cycle group is replaced by its cyclic
 * elements. Both suitability checks rely on RepresentationUtility.isValidElementForRepresentation;
 * the exploration-tree check adds architecture-specific conditions on top of it.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProxyElement;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedComponents;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.representation.ITreeRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.List;

public class RepresentationTreeExtension extends Extension implements ITreeRepresentationProvider
{
    @Override
    public List<NamedElement> getTreeRepresentationRelatedElements(ArchitectureFile file)
    {
        assert file != null : "Parameter 'file' of method 'getTreeRepresentationRelatedElements' must not be null";

        // A new list is built on each call and keeps the order of getAllChildren; it is empty when
        // no child qualifies.
        final List<NamedElement> elementsForShowInView = new ArrayList<>();

        for (final NamedElement child : file.getAllChildren())
        {
            if (isSuitableForArchitectureExplorationTree(child))
            {
                elementsForShowInView.add(child);
            }
        }

        return elementsForShowInView;

    }

    /**
     * Elements from the from-side come before those from the to-side. Nothing is de-duplicated, so
     * an edge from X to X yields [X, X], and two cycle groups that share members list those
     * members twice.
     */
    @Override
    public List<Element> getTreeRepresentationRelatedElements(RepresentationEdge<?> representationEdge)
    {
        assert representationEdge != null : "Parameter 'representationEdge' of method 'getNamedElements' must not be null";

        final List<Element> namedElements = new ArrayList<>();
        final NamedElement from = representationEdge.getFromEndPoint();
        // A cycle group stands for several elements, so its cyclic members are added instead of
        // the group itself.
        if (from instanceof OnDemandCycleGroup)
        {
            namedElements.addAll(((OnDemandCycleGroup) from).getCyclicNamedElements());
        }
        else
        {
            namedElements.add(from);
        }

        final NamedElement to = representationEdge.getToEndPoint();
        if (to instanceof OnDemandCycleGroup)
        {
            namedElements.addAll(((OnDemandCycleGroup) to).getCyclicNamedElements());
        }
        else
        {
            namedElements.add(to);
        }
        return namedElements;
    }

    @Override
    public boolean isSuitableForArchitectureExplorationTree(Element element)
    {
        assert element != null : "Parameter 'element' of method 'isSuitableForArchitectureExplorationTree' must not be null";

        // Only proxy elements, artifacts and unassigned components can qualify; every other
        // element type returns false straight away.
        if (element instanceof IArchitectureProxyElement || element instanceof Artifact || element instanceof UnassignedComponents)
        {
            // The cast below relies on each of the three accepted kinds being a NamedElement.
            assert element != null && element instanceof NamedElement : "Unexpected class in method 'supportsShowInViewFor': " + element;

            NamedElement namedElement = (NamedElement) element;
            // FIRST_PARENT starts above the element itself, so an ArchitectureFile is never its
            // own parent file.
            final ArchitectureFile parentFile = namedElement.getParent(ArchitectureFile.class, ParentMode.FIRST_PARENT);
            // All four conditions must hold. The element needs an enclosing architecture file that
            // is checked. Neither the element nor any parent may be an Interface or Connector,
            // because SELF_OR_FIRST_PARENT includes the element itself. The element must also be
            // valid for representation.
            if (parentFile != null && parentFile.checked()
                    && namedElement.getParent(Interface.class, ParentMode.SELF_OR_FIRST_PARENT) == null
                    && namedElement.getParent(Connector.class, ParentMode.SELF_OR_FIRST_PARENT) == null
                    && RepresentationUtility.isValidElementForRepresentation(namedElement))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Has no architecture conditions: any named element except the software system qualifies if it
     * is valid for representation. Elements that are not named return false.
     */
    public boolean isSuitableForNonArchitectureExplorationTree(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'isSuitableForNonArchitectureExplorationTree' must not be null";

        if (element instanceof NamedElement && !(element instanceof SoftwareSystem))
        {
            NamedElement nextElement = (NamedElement) element;
            if (RepresentationUtility.isValidElementForRepresentation(nextElement))
            {
                return true;
            }
        }
        return false;
    }

}
