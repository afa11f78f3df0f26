/*
 * Visitor that records which elements are "additionals" for a reference element, using the
 * recording and traversal helpers of PotentialDependencyCollector. When the visited element is the
 * same kind as the element for additionals (programming or logical programming element), it is
 * recorded as an EXACT match and its children are visited. Otherwise, programming elements fall
 * back to named-element handling. Logical programming elements instead cause their parent to be
 * recorded, with a matching type found by walking up the parent chain.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.StructureInfo;

public final class DependencyAdditionalsCollector extends PotentialDependencyCollector
{
    public DependencyAdditionalsCollector(final IRepresentationProvider representationProvider, final StructureInfo structureInfo,
            final Representation representation, final NamedElement elementForAdditionals, final NamedElement endpoint,
            final IDomainRoot.Domain domain)
    {
        super(representationProvider, structureInfo, representation, elementForAdditionals, endpoint, domain);
    }

    @Override
    public void visitProgrammingElement(final ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

        if (getElementForAdditionals() instanceof ProgrammingElement)
        {
            addElementToCalculated(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else
        {
            // When the element for additionals is not a programming element, the element is
            // handled by the generic named-element visit instead of being recorded.
            visitNamedElement(element);
        }
    }

    @Override
    public void visitLogicalProgrammingElement(final LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElementProxy' must not be null";

        final StructureItem elementStructureItem = element.getStructureItem();

        if (getElementForAdditionals() instanceof LogicalProgrammingElement)
        {
            addElementToCalculated(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else
        {
            //Only add parents of proxies that are located above the reference element
            if (getStructureInfo().compare(getReferenceStructureItem(), elementStructureItem) < 0)
            {
                // A parent already present in the calculated additionals is skipped, so each
                // parent is recorded once and keeps the matching type it got first.
                if (!getCalculatedAdditionals().containsKey(element.getParent()))
                {
                    // The type stays UNMATCHED unless some ancestor of the element, checked from
                    // the direct parent up to the root, has the reference structure item. The
                    // first such ancestor ends the walk with EXACT.
                    MatchingType matchingType = MatchingType.UNMATCHED;
                    NamedElement currentParent = element.getParent();
                    while (currentParent != null)
                    {
                        if (currentParent.isOfStructureItem(getReferenceStructureItem()))
                        {
                            matchingType = MatchingType.EXACT;
                            break;
                        }

                        currentParent = currentParent.getParent();
                    }

                    addElementToCalculated(element.getParent(), matchingType);
                }
            }
        }
    }
}
