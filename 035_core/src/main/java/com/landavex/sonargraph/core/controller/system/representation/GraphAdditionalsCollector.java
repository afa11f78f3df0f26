/*
 * Collects the additionals shown in a graph for one reference element by visiting elements and
 * recording matches through the PotentialDependencyCollector helpers, with matching types switched
 * off. When the visited element is the same kind as the element for additionals, it is recorded
 * and its children are visited. In a type-based graph, this applies only to types. Otherwise the
 * element's parent is recorded when the element sits deeper in the structure than the reference
 * structure item. Descent goes through visitChildrenOf, which skips certain elements, honours stop
 * elements and takes children according to the presentation mode, so each visit method and the
 * child loop call each other recursively through accept.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.StructureInfo;

import java.util.Collection;
import java.util.Set;

public class GraphAdditionalsCollector extends PotentialDependencyCollector
{
    /**
     * Elements at which descent ends, unless the element for additionals lies below the stop
     * element.
     */
    private final Collection<NamedElement> m_stopElements;
    private final PresentationMode m_presentationMode;
    private final boolean m_isTypeBasedGraph;

    public GraphAdditionalsCollector(final IRepresentationProvider representationProvider, final StructureInfo structureInfo,
            final Representation representation, final Collection<NamedElement> stopElements, final NamedElement elementForAdditionals,
            final IDomainRoot.Domain domain, final PresentationMode presentationMode, final boolean isTypeBasedGraph)
    {
        // No endpoint is passed to the base class; this collector works only from the element for
        // additionals.
        super(representationProvider, structureInfo, representation, elementForAdditionals, null, domain);

        assert representationProvider != null : "Parameter 'representationProvider' of method 'GraphAdditionalsCollector' must not be null";
        assert stopElements != null : "Parameter 'stopElements' of method 'GraphAdditionalsCollector' must not be null";
        assert domain != null : "Parameter 'domain' of method 'GraphAdditionalsCollector' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'GraphAdditionalsCollector' must not be null";

        m_stopElements = stopElements;
        m_presentationMode = presentationMode;
        m_isTypeBasedGraph = isTypeBasedGraph;
    }

    /**
     * Reports false to the base class, so matching types are not used for this collector.
     */
    @Override
    protected boolean useMatchingType()
    {
        return false;
    }

    @Override
    public void visitProgrammingElement(final ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

        final StructureItem elementStructureItem = element.getStructureItem();

        // In a type-based graph, only elements that are an IType are recorded and descended into.
        // Any other programming element takes the position comparison branch. When the graph is
        // not type-based, every programming element qualifies.
        if (getElementForAdditionals() instanceof ProgrammingElement && (element instanceof IType || m_isTypeBasedGraph == false))
        {
            addElementToCalculated(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else
        {
            // Both values are positions in the structure info. The parent is recorded only when
            // the reference item's position is smaller. For example, reference position 2 and
            // element position 4 record the parent, while equal positions record nothing.
            final int actualDiff = getStructureInfo().getPositionInStructure(getReferenceStructureItem());
            final int diffToProgrammingElement = getStructureInfo().getPositionInStructure(elementStructureItem);
            if (actualDiff < diffToProgrammingElement)
            {
                addElementToCalculated(element.getParent(), MatchingType.EXACT);
            }
        }
    }

    @Override
    public void visitLogicalProgrammingElement(final LogicalProgrammingElement element)
    {
        final StructureItem elementStructureItem = element.getStructureItem();

        // Same rule as for programming elements, except that the type test is made on the
        // element's primary programming element.
        if (getElementForAdditionals() instanceof LogicalProgrammingElement
                && (element.getPrimaryProgrammingElement() instanceof IType || m_isTypeBasedGraph == false))
        {
            addElementToCalculated(element, MatchingType.EXACT);
            visitChildrenOf(element);
        }
        else
        {
            final int actualDiff = getStructureInfo().getPositionInStructure(getReferenceStructureItem());
            final int diffToProgrammingElement = getStructureInfo().getPositionInStructure(elementStructureItem);
            if (actualDiff < diffToProgrammingElement)
            {
                addElementToCalculated(element.getParent(), MatchingType.EXACT);
            }
        }
    }

    @Override
    public void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // In the physical domain, elements with no programming element anywhere below them are not
        // expanded.
        if (getDomain() == IDomainRoot.Domain.PHYSICAL && !element.hasChildrenRecursively(ProgrammingElement.class))
        {
            return;
        }
        // Descent stops at the element for additionals itself, so its own children are never
        // collected here.
        if (element.equals(getElementForAdditionals()))
        {
            return;
        }
        // A stop element is still expanded when it is an ancestor of the element for additionals,
        // so the path down to that element stays reachable.
        if (m_stopElements.contains(element))
        {
            if (!getElementForAdditionals().hasAsParent(element, false))
            {
                return;
            }
        }
        // The children depend on the presentation mode. Each child's accept call dispatches back
        // into one of the visit methods, which may call visitChildrenOf again.
        final Set<NamedElement> children = getRepresentationProvider().getChildrenFromPresentationMode(element, getDomain(),
                m_presentationMode, false);
        for (final NamedElement next : children)
        {
            next.accept(this);
        }
    }
}
