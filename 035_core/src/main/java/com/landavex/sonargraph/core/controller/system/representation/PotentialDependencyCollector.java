/*
 * Walks an element tree from whatever node is handed to accept and records, in a map, the elements
 * found at the reference structure item taken from elementForAdditionals, tagging each EXACT or
 * UNMATCHED. Every descent goes through visitChildrenOf, which asks the representation provider
 * for the flat-mode children in the configured domain. Each typed visit either records a match and
 * stops, or recurses. Module, external, namespace-root and artifact visits match only when the
 * domain fits their kind, and visitNamedElement places other elements by comparing structure items
 * through StructureInfo. Subclasses supply the programming-element visits and may drop matching
 * types, and callers read the result through getCalculatedAdditionals once the walk has finished.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.StructureInfo;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class PotentialDependencyCollector extends NamedElementVisitor implements Module.IVisitor, External.IVisitor,
        ProgrammingElement.IVisitor, LogicalNamespaceRoot.IVisitor, ExternalLogicalNamespaceRoot.IVisitor, LogicalProgrammingElement.IVisitor,
        Artifact.IVisitor
{
    /**
     * EXACT is used for elements at the reference item and for deeper elements that have an
     * ancestor at it. UNMATCHED is used when no such ancestor exists.
     */
    public enum MatchingType
    {
        EXACT,
        UNMATCHED;
    }

    /**
     * Supplies the ordering of structure items that the compare and getPrevious calls rely on.
     */
    private final StructureInfo m_structureInfo;
    private final Representation m_representation;

    // fields
    private final Map<NamedElement, MatchingType> m_calculatedAdditionals = new HashMap<>();

    // data for adding targets
    private final NamedElement m_elementForAdditionals;
    /**
     * Not asserted, so it may be null. When it is set, visitNamedElement never records it, but it
     * still walks through its children.
     */
    private final NamedElement m_endpoint;

    // reference data
    private final StructureItem m_referenceStructureItem;
    private final Domain m_domain;
    private final IRepresentationProvider m_representationProvider;

    public PotentialDependencyCollector(final IRepresentationProvider representationProvider, final StructureInfo structureInfo,
            final Representation representation, final NamedElement elementForAdditionals, final NamedElement endpoint, final Domain domain)
    {
        assert representationProvider != null : "Parameter 'representationProvider' of method 'PotentialDependencyCollector' must not be null";
        assert structureInfo != null : "Parameter 'structureInfo' of method 'PotentialDependencyCollector' must not be null";
        assert representation != null : "Parameter 'representation' of method 'PotentialDependencyCollector' must not be null";
        assert elementForAdditionals != null : "Parameter 'elementForAdditionals' of method 'PotentialInputCollector' must not be null";
        assert domain != null : "Parameter 'domain' of method 'PotentialDependencyCollector' must not be null";
        m_representationProvider = representationProvider;
        m_elementForAdditionals = elementForAdditionals;
        m_endpoint = endpoint;
        m_structureInfo = structureInfo;
        m_representation = representation;

        // The reference item must belong to m_structureInfo, because both the comparisons and the
        // parent search step through that structure.
        m_referenceStructureItem = elementForAdditionals.getStructureItem();
        assert m_referenceStructureItem != null : "Parameter 'm_structureItem' of method 'PotentialInputCollector' must not be null"
                + elementForAdditionals;
        assert (m_structureInfo.isInStructure(m_referenceStructureItem)) : "Element of class " + elementForAdditionals.getClass().getName()
                + " returns wrong structure item " + m_referenceStructureItem.name() + ". Allowed items: " + m_structureInfo.toString();

        m_domain = domain;
    }

    // If an element of the reference structure item is found in the matching domain, the descending stops.
    @Override
    public final void visitModule(final Module element)
    {
        assert element != null : "Parameter 'element' of method 'visitModule' must not be null";

        // A module counts as a match only in the physical domain. In every other domain the walk
        // just passes through it to its children.
        if (element.isOfStructureItem(m_referenceStructureItem) && (m_domain == Domain.PHYSICAL))
        {
            addElementToCalculated(element, MatchingType.EXACT);
        }
        else
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public final void visitExternal(final External element)
    {
        assert element != null : "Parameter 'element' of method 'visitExternal' must not be null";

        if (element.isOfStructureItem(m_referenceStructureItem) && (m_domain == Domain.PHYSICAL))
        {
            addElementToCalculated(element, MatchingType.EXACT);
        }
        else
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public final void visitExternalLogicalNamespaceRoot(final ExternalLogicalNamespaceRoot element)
    {
        assert element != null : "Parameter 'visitExternalLogicalNamespaceRoot' of method 'visitExternal' must not be null";

        // Namespace roots match only in the two logical domains, which mirrors the physical-only
        // rule for modules and externals.
        if (element.isOfStructureItem(m_referenceStructureItem)
                && ((m_domain == Domain.LOGICAL_MODULE_SCOPE) || (m_domain == Domain.LOGICAL_SYSTEM_SCOPE)))
        {
            addElementToCalculated(element, MatchingType.EXACT);
        }
        else
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public final void visitLogicalNamespaceRoot(final LogicalNamespaceRoot element)
    {
        assert element != null : "Parameter 'element' of method 'visitLogicalNamespaceRoot' must not be null";

        if (element.isOfStructureItem(m_referenceStructureItem)
                && ((m_domain == Domain.LOGICAL_MODULE_SCOPE) || (m_domain == Domain.LOGICAL_SYSTEM_SCOPE)))
        {
            addElementToCalculated(element, MatchingType.EXACT);
        }
        else
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitArtifact(final Artifact element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitectureElement' must not be null";

        if (element.isOfStructureItem(m_referenceStructureItem)
                && ((m_domain == Domain.ARCHITECTURE_PHYSICAL) || (m_domain == Domain.ARCHITECTURE_LOGICAL)))
        {
            addElementToCalculated(element, MatchingType.EXACT);
            // A matched artifact keeps descending only when hasAllChildren(false, Artifact.class)
            // holds, so nested artifacts at the same item can be recorded too. Otherwise the match
            // ends the branch.
            if (element.hasAllChildren(false, Artifact.class))
            {
                visitChildrenOf(element);
            }
        }
        else
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public final void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        StructureItem elementStructureItem = element.getStructureItem();

        // Elements below elementForAdditionals, the endpoint and the representation root are never
        // recorded. They fall to the else branch, which still walks their children.
        if (!element.hasAsParent(m_elementForAdditionals, false) && (element != m_endpoint) && (m_representation.getRootElement() != element))
        {
            if (element.isOfStructureItem(m_referenceStructureItem))
            {
                // An item that allows flat mode can nest inside itself. The walk therefore goes on
                // only when at least one child is also at the reference item, and otherwise the
                // branch ends at this match.
                if (m_referenceStructureItem.allowsFlat())
                {
                    addElementToCalculated(element, MatchingType.EXACT);
                    if (element.hasChildren(nextElement -> nextElement.isOfStructureItem(m_referenceStructureItem), NamedElement.class))
                    {
                        visitChildrenOf(element);
                    }
                }
                else
                {
                    addElementToCalculated(element, MatchingType.EXACT);
                }
            }
            else if (m_structureInfo.isInStructure(elementStructureItem)
                    && ((m_structureInfo.compare(m_referenceStructureItem, elementStructureItem)) > 0))
            {
                // A positive comparison is the case where the reference item has not been reached
                // yet, so the walk simply goes one level deeper.
                visitChildrenOf(element);
            }
            else if (m_structureInfo.isInStructure(elementStructureItem)
                    && ((m_structureInfo.compare(m_referenceStructureItem, elementStructureItem)) < 0)
                    && !m_calculatedAdditionals.containsKey(element.getParent()))
            {
                // A negative comparison means the walk has gone past the reference level without
                // meeting it. An entry is then made for a parent, unless the direct parent is
                // already recorded. The type is EXACT if any ancestor is at the reference item.
                // For example, with items ordered A before B before C, a reference of B and an
                // element at C whose grandparent is at B, the loop finds the grandparent and sets
                // EXACT.
                MatchingType matchingType = MatchingType.UNMATCHED;
                NamedElement currentParent = element.getParent();
                while (currentParent != null)
                {
                    if (currentParent.isOfStructureItem(m_referenceStructureItem))
                    {
                        matchingType = MatchingType.EXACT;
                        break;
                    }
                    currentParent = currentParent.getParent();
                }

                // What gets recorded is the parent chosen for flat mode, not the element itself.
                NamedElement parent = getParentForFlatMode(element);
                addElementToCalculated(parent, matchingType);
                // Returning here skips this element's children, so one entry stands for the whole
                // subtree.
                return;
            }
        }
        else
        {
            visitChildrenOf(element);
        }
    }

    @Override
    abstract public void visitProgrammingElement(ProgrammingElement element);

    @Override
    abstract public void visitLogicalProgrammingElement(LogicalProgrammingElement element);

    @Override
    public void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // The domain and FLAT mode decide which children the provider returns, so the same element
        // can yield different children in different domains.
        Set<NamedElement> exploreElements = m_representationProvider.getChildrenFromPresentationMode(element, m_domain, PresentationMode.FLAT,
                true);
        for (NamedElement next : exploreElements)
        {
            next.accept(this);
        }
    }

    /**
     * For a non-recursive element the result is its direct parent. For a recursive element, the
     * method steps back through earlier structure items until it finds one that does not allow
     * flat mode. It then climbs the element's parents to the first one at that item.
     */
    private NamedElement getParentForFlatMode(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getParentForFlatMode' must not be null";
        NamedElement result = null;
        StructureItem item = element.getStructureItem();
        assert item != null : "'item' of method 'getParentForFlatOrHierarchical' must not be null";

        if (!(element instanceof IRecursiveElement))
        {
            result = element.getParent();
        }
        else
        {
            StructureItem parentItem = m_structureInfo.getPrevious(item);
            assert parentItem != null : "Parameter 'parentItem' of method 'getParentForFlatOrHierarchical' must not be null";
            do
            {
                if (!parentItem.allowsFlat())
                {
                    result = element;
                    while (result != null && !result.isOfStructureItem(parentItem))
                    {
                        // If the climb reaches the representation root first, it restarts from the
                        // element and looks for the next earlier item instead.
                        if (m_representation.getRootElement() == result)
                        {
                            result = element;
                            parentItem = m_structureInfo.getPrevious(parentItem);
                            continue;
                        }
                        result = result.getParent();
                    }
                    // The break leaves the outer loop once the first non-flat item has been
                    // handled, whether or not the climb found a parent.
                    break;
                }
                parentItem = m_structureInfo.getPrevious(parentItem);
                assert parentItem != null : "'parentItem' of method 'getParentForFlatOrHierarchical' must not be null";
            }
            while (true);
        }
        return result;
    }

    protected final void addElementToCalculated(final NamedElement namedElement, final MatchingType matchingType)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'addElementToCalculated' must not be null";

        // A subclass that returns false from useMatchingType gets every entry stored as EXACT,
        // whatever the caller passed in.
        MatchingType actualMatchingType = useMatchingType() ? matchingType : MatchingType.EXACT;

        // A second put for the same element replaces the first, so the last matching type wins.
        m_calculatedAdditionals.put(namedElement, actualMatchingType);
    }

    /**
     * Hook for subclasses. The default keeps the distinction between EXACT and UNMATCHED.
     */
    protected boolean useMatchingType()
    {
        return true;
    }

    public final Map<NamedElement, MatchingType> getCalculatedAdditionals()
    {
        // Returns a read-only view backed by the live map, so any additions made after this call
        // also show up through the returned map.
        return Collections.unmodifiableMap(m_calculatedAdditionals);
    }

    protected final NamedElement getElementForAdditionals()
    {
        return m_elementForAdditionals;
    }

    protected final NamedElement getEndpoint()
    {
        return m_endpoint;
    }

    protected final StructureInfo getStructureInfo()
    {
        return m_structureInfo;
    }

    /**
     * This is the item derived from elementForAdditionals in the constructor, not a value passed
     * in separately.
     */
    protected final StructureItem getReferenceStructureItem()
    {
        return m_referenceStructureItem;
    }

    protected final Domain getDomain()
    {
        return m_domain;
    }

    public final IRepresentationProvider getRepresentationProvider()
    {
        return m_representationProvider;
    }
}
