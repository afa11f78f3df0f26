/*
 * Collects, for a potential-dependency view, the elements that stand for each visited programming
 * or logical programming element, tagging each with a matching type. The path taken depends on the
 * kind of the start node. When the start node is of the visited element's own kind, every element
 * met is added as EXACT and the walk continues into its children. Otherwise, plain programming
 * elements go through the inherited named-element handling and logical ones are mapped up to their
 * parent.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.StructureInfo;

public final class LogicalDependencyCollector extends PotentialDependencyCollector
{
    public LogicalDependencyCollector(final IRepresentationProvider representationProvider, final StructureInfo structureInfo,
            Representation representation, final NamedElement elementForAdditionals, final NamedElement endpoint, final IDomainRoot.Domain domain)
    {
        super(representationProvider, structureInfo, representation, elementForAdditionals, endpoint, domain);
    }

    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

        // Only a programming-element start node treats each visited programming element as an
        // exact match; any other start falls back to the generic named-element visit.
        if (getStartNodeControl() instanceof ProgrammingElement)
        {
            addElement(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else
        {
            visitNamedElement(element);
        }
    }

    @Override
    public void visitLogicalProgrammingElement(LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElementProxy' must not be null";

        final IStructureItem elementStructureItem = element.getStructureItem();
        if (getStartNodeControl() instanceof LogicalProgrammingElement)
        {
            addElement(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else
        {
            // This is reached only when the element's structure item ranks above the target
            // (comparator result below zero) and its parent is not yet collected. The parent then
            // stands in for the element, and this branch never visits the element's children.
            if (getStructureItemComparator().compare(getTargetStructureItem(), elementStructureItem) < 0
                    && !getCollectedElements().containsKey(element.getParent()))
            {
                // This stays UNMATCHED unless some ancestor of the parent, the parent included, is
                // of the target structure item.
                MatchingType type = MatchingType.UNMATCHED;
                NamedElement current = element.getParent();
                while (current != null)
                {
                    if (current.isOfStructureItem(getTargetStructureItem()))
                    {
                        type = MatchingType.EXACT;
                        break;
                    }

                    current = current.getParent();
                }

                addElement(element.getParent(), type);
            }
            else
            {
                return;
            }
        }
    }
}
