/*
 * Collects programming elements into the calculated-element map inherited from
 * PotentialDependencyCollector, tagging each with a MatchingType. Plain programming elements count
 * as exact matches and are descended into when the element for additionals is itself a
 * ProgrammingElement. Logical elements are handled by how their structure item compares with
 * getStructureItem2(). Any case this class does not handle itself goes to the inherited
 * visitNamedElement.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.StructureInfo;

/**
 * <p> This visitor collects programming elements matching the element for additionals.
 * 	For logical programming elements on a lower structure level the parent is collected instead,
 * 	matched exactly if one of its ancestors is of the target structure item.</p>
 */
public final class ProgrammingElementMatchingCollector extends PotentialDependencyCollector
{
    public ProgrammingElementMatchingCollector(final StructureInfo structureInfo, final Representation representation, final NamedElement elementForAdditionals,
            final NamedElement endpoint, final IDomainRoot.Domain domain)
    {
        super(structureInfo, representation, elementForAdditionals, endpoint, domain);
    }

    @Override
    public void visitProgrammingElement(final ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

        // When the element for additionals is a ProgrammingElement, every visited programming
        // element is an exact match and its children are visited too.
        if (getElementForAdditionals() instanceof ProgrammingElement)
        {
            addElementToCalculated(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else
        {
            visitNamedElement(element);
        }
    }

    @Override
    public void visitLogicalProgrammingElement(final LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElementProxy' must not be null";

        final IStructureItem elementStructureItem = element.getStructureItem();

        // Same rule for logical elements, applied only when the element for additionals is a
        // LogicalProgrammingElement.
        if (getElementForAdditionals() instanceof LogicalProgrammingElement)
        {
            addElementToCalculated(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else if (getStructureInfo().compare(getStructureItem2(), elementStructureItem) < 0
                && !getCalculatedElements().containsKey(element.getParent()))
        {
            // A negative comparison means the element's structure item ranks below the target
            // item, so its parent is recorded instead. The parent-already-recorded check keeps
            // sibling elements from recording the same parent again.
            MatchingType matchingType = MatchingType.UNMATCHED;
            NamedElement currentParent = element.getParent();
            // Walks up from the parent until null; the first ancestor of the target structure item
            // makes the match EXACT, otherwise it stays UNMATCHED.
            while (currentParent != null)
            {
                if (currentParent.isOfStructureItem(getStructureItem2()))
                {
                    matchingType = MatchingType.EXACT;
                    break;
                }
                currentParent = currentParent.getParent();
            }
            addElementToCalculated(element.getParent(), matchingType);
        }
        else if (getStructureInfo().compare(getStructureItem2(), elementStructureItem) >= 0)
        {
            // Reached for a zero or positive comparison. When the comparison is negative but the
            // parent is already recorded, the element and its children are skipped.
            visitNamedElement(element);
        }
    }
}
