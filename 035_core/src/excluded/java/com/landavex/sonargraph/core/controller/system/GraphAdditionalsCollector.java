/*
 * Walks the element tree as a visitor to gather the elements shown as additionals around one
 * target element in a graph. When the target is itself a programming or logical programming
 * element, each visited element of that kind is recorded as an exact match and the walk descends
 * into it. Otherwise only the parent of an element lying deeper than the collector's own structure
 * item is recorded, and the walk stops there. Descent is pruned for physical subtrees without
 * programming elements, at the target itself, and at stop elements that do not lie above the
 * target.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.StructureInfo;

import java.util.Collection;
import java.util.Set;

public class GraphAdditionalsCollector extends PotentialDependencyCollector
{
    private final Collection<NamedElement> stopElements;
    private final PresentationMode presentationMode;

    public GraphAdditionalsCollector(final StructureInfo structureInfo, final Representation representation,
            final Collection<NamedElement> stopElements, final NamedElement elementForAdditionals, final IDomainRoot.Domain domain,
            final PresentationMode presentationMode)
    {
        // The base collector keeps the structure info, representation, target element and domain
        // that the getters used below read back.
        super(structureInfo, representation, elementForAdditionals, null, domain);

        assert stopElements != null : "Parameter 'stopElements' of method 'GraphAdditionalsCollector' must not be null";
        assert domain != null : "Parameter 'domain' of method 'GraphAdditionalsCollector' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'GraphAdditionalsCollector' must not be null";

        this.stopElements = stopElements;
        this.presentationMode = presentationMode;
    }

    @Override
    public void visitProgrammingElement(final ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

        final IStructureItem elementStructureItem = element.getStructureItem();
        // The branch depends on the kind of the target, not of the visited element, so a
        // programming-element target records every programming element reached and keeps
        // descending.
        if (getElementForAdditionals() instanceof ProgrammingElement)
        {
            addElementToCalculated(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else
        {
            // A smaller position is the higher level. For example, with the collector's item at
            // position 1 and the visited element's item at 3, the visited element's parent is
            // recorded. Equal or shallower elements are neither recorded nor descended into.
            if (getStructureInfo().getPositionInStructure(getStructureItem()) < getStructureInfo().getPositionInStructure(elementStructureItem))
            {
                /*
                 * Add the parent of elements that are deeper in the structure
                 */
                addElementToCalculated(element.getParent(), MatchingType.EXACT);
            }
        }
    }

    @Override
    public void visitLogicalProgrammingElement(final LogicalProgrammingElement element)
    {
        final IStructureItem elementStructureItem = element.getStructureItem();
        // Uses the same rule as for programming elements, keyed on a logical programming target.
        if (getElementForAdditionals() instanceof LogicalProgrammingElement)
        {
            addElementToCalculated(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else
        {
            if (getStructureInfo().getPositionInStructure(getStructureItem()) < getStructureInfo().getPositionInStructure(elementStructureItem))
            {
                /*
                 * Add the parent of elements that are deeper in the structure
                 */
                addElementToCalculated(element.getParent(), MatchingType.EXACT);
            }
        }
    }

    @Override
    public void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // In the physical domain, a subtree with no programming element anywhere below it cannot
        // contribute, so it is skipped.
        if (getDomain() == IDomainRoot.Domain.PHYSICAL && (!element.hasChildrenRecursively(ProgrammingElement.class)))
        {
            return;
        }

        //there is no drill down of the current model element
        if (element.equals(getElementForAdditionals()))
        {
            return;
        }

        // A stop element cuts off the walk unless the target has it as a parent, because the path
        // down to the target must stay open.
        if (stopElements.contains(element) && !getElementForAdditionals().hasAsParent(element, false))
        {
            return;
        }

        // FocusedRepresentationUtility picks the children for this domain and presentation mode.
        // Each child is dispatched back through accept, so its own visit method applies.
        Set<NamedElement> children = FocusedRepresentationUtility.getChildrenForExpand(element, getDomain(), this.presentationMode, false);
        for (NamedElement next : children)
        {
            next.accept(this);
        }
    }

    @Override
    protected boolean shouldUseMatchingType()
    {
        // Reports false for this hook, whatever the element being collected.
        return false;
    }
}
