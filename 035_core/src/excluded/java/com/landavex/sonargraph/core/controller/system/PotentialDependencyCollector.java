/*
 * Walks a representation's element tree and records, for each element it finds, whether it matches
 * the structure item of the input element, keyed in a map that getCalculatedElements exposes
 * read-only. Each visit either descends through visitChildrenOf or records the element. Module,
 * external and namespace-root visits record on a structure-item match in their domain.
 * visitNamedElement also orders structure items through StructureInfo and, for elements below the
 * target level, records a flat-mode ancestor instead. Subclasses supply the two
 * programming-element visits and can turn UNMATCHED into EXACT through shouldUseMatchingType.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.architecture.AssignedComponent;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.StructureInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class PotentialDependencyCollector extends NamedElementVisitor implements ExternalLogicalNamespaceRoot.IVisitor,
        LogicalNamespaceRoot.IVisitor, LogicalProgrammingElement.IVisitor, ProgrammingElement.IVisitor, External.IVisitor, Module.IVisitor
{
    private final StructureInfo structureInfo;
    private final Representation representation;
    /**
     * Results of the walk; a later record for the same element overwrites the earlier one.
     */
    private final Map<NamedElement, MatchingType> matchingTypes = new HashMap<>();
    private final NamedElement elementForAdditionals;
    /**
     * Not checked for null; it is only compared by identity so that the walk passes through it.
     */
    private final NamedElement endpoint;
    private final IStructureItem structureItem;
    private final Domain domain;

    public PotentialDependencyCollector(StructureInfo structureInfo, Representation representation, NamedElement elementForPotentialInput,
            NamedElement endpoint, Domain domain)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'PotentialDependencyCollector' must not be null";
        assert representation != null : "Parameter 'representation' of method 'PotentialDependencyCollector' must not be null";
        assert elementForPotentialInput != null : "Parameter 'elementForAdditionals' of method 'PotentialInputCollector' must not be null";
        assert domain != null : "Parameter 'domain' of method 'PotentialDependencyCollector' must not be null";

        this.elementForAdditionals = elementForPotentialInput;
        this.endpoint = endpoint;
        this.structureInfo = structureInfo;
        this.representation = representation;
        this.structureItem = elementForPotentialInput.getStructureItem();
        assert this.structureItem != null : "Parameter 'm_structureItem' of method 'PotentialInputCollector' must not be null"
                + elementForPotentialInput;
        this.domain = domain;
    }

    @Override
    public final void visitModule(Module element)
    {
        assert element != null : "Parameter 'element' of method 'visitModule' must not be null";

        // Modules and externals are recorded only in the physical domain. In any other domain, or
        // for another structure item, the walk passes through to their children.
        if (!element.isOfStructureItem(structureItem) || domain != Domain.PHYSICAL)
        {
            visitChildrenOf(element);
        }
        else
        {
            addElementToCalculated(element, MatchingType.EXACT);
        }
    }

    @Override
    public final void visitExternal(External element)
    {
        assert element != null : "Parameter 'element' of method 'visitExternal' must not be null";

        if (!element.isOfStructureItem(structureItem) || domain != Domain.PHYSICAL)
        {
            visitChildrenOf(element);
        }
        else
        {
            addElementToCalculated(element, MatchingType.EXACT);
        }
    }

    @Override
    public final void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot element)
    {
        assert element != null : "Parameter 'visitExternalLogicalNamespaceRoot' of method 'visitExternal' must not be null";

        // Namespace roots, by contrast, are recorded only in one of the two logical domains.
        if (!element.isOfStructureItem(structureItem) || (domain != Domain.LOGICAL_MODULE_SCOPE && domain != Domain.LOGICAL_SYSTEM_SCOPE))
        {
            visitChildrenOf(element);
        }
        else
        {
            addElementToCalculated(element, MatchingType.EXACT);
        }
    }

    @Override
    public final void visitLogicalNamespaceRoot(LogicalNamespaceRoot element)
    {
        assert element != null : "Parameter 'element' of method 'visitLogicalNamespaceRoot' must not be null";

        if (!element.isOfStructureItem(structureItem) || (domain != Domain.LOGICAL_MODULE_SCOPE && domain != Domain.LOGICAL_SYSTEM_SCOPE))
        {
            visitChildrenOf(element);
        }
        else
        {
            addElementToCalculated(element, MatchingType.EXACT);
        }
    }

    @Override
    public abstract void visitProgrammingElement(ProgrammingElement element);

    @Override
    public abstract void visitLogicalProgrammingElement(LogicalProgrammingElement element);

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (element instanceof AssignedComponent)
        {
            System.out.println();
        }
        IStructureItem elementStructureItem = element.getStructureItem();
        // Descendants of the input element, the endpoint and the representation root are never
        // recorded; the walk only passes through them.
        if (element.hasAsParent(elementForAdditionals) || element == endpoint || representation.getRootElement() == element)
        {
            visitChildrenOf(element);
        }
        else if (element.isOfStructureItem(structureItem))
        {
            // With a flat-capable item the match is recorded, and the walk goes on only if some
            // child has the same item, so that nested matches get their own entries; otherwise the
            // element ends the search on this branch.
            if (structureItem.allowsFlat())
            {
                addElementToCalculated(element, MatchingType.EXACT);
                if (!element.hasChildren(namedElement -> namedElement.isOfStructureItem(structureItem), NamedElement.class))
                {
                    return;
                }
                visitChildrenOf(element);
            }
            else
            {
                addElementToCalculated(element, MatchingType.EXACT);
            }
        }
        else if (structureInfo.isInStructure(elementStructureItem) && structureInfo.compare(structureItem, elementStructureItem) > 0)
        {
            // A positive compare of the target item against this element's item sends the walk
            // down; elements whose item is outside the structure get no action at all.
            visitChildrenOf(element);
        }
        else if (structureInfo.isInStructure(elementStructureItem) && structureInfo.compare(structureItem, elementStructureItem) < 0
                && !matchingTypes.containsKey(element.getParent()))
        {
            // Reached when the compare is negative. For non-containers, the check on the parent
            // means the first sibling records their shared parent and later siblings are skipped.
            // The record is EXACT only if some ancestor carries the target item, and UNMATCHED
            // otherwise.
            MatchingType matchingType = MatchingType.UNMATCHED;
            NamedElement currentParent = element.getParent();
            while (currentParent != null)
            {
                if (currentParent.isOfStructureItem(structureItem))
                {
                    matchingType = MatchingType.EXACT;
                    break;
                }
                currentParent = currentParent.getParent();
            }
            // What gets recorded is the ancestor that getParentForFlatMode picks, not the visited
            // element.
            addElementToCalculated(getParentForFlatMode(element), matchingType);
        }
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // Children come from FocusedRepresentationUtility in flat presentation mode for this
        // collector's domain, so every descent in this class sees the same filtered view rather
        // than the raw child list.
        for (NamedElement next : FocusedRepresentationUtility.getChildrenForExpand(element, domain, PresentationMode.FLAT, true))
        {
            next.accept(this);
        }
    }

    /**
     * Picks the element to record for an element below the target level. A non-container yields
     * its direct parent, and a container goes through the search over the structure-item order
     * below.
     */
    private NamedElement getParentForFlatMode(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getParentForFlatMode' must not be null";
        assert element.getStructureItem() != null : "'item' of method 'getParentForFlatOrHierarchical' must not be null";

        NamedElement ret;

        if (!AbstractChildCollector.isContainer(element))
        {
            ret = element.getParent();
        }
        else
        {
            // Walk up to the nearest ancestor whose structure item does not allow flat mode
            IStructureItem parentItem = structureInfo.getPrevious(element.getStructureItem());
            assert parentItem != null : "Parameter 'parentItem' of method 'getParentForFlatOrHierarchical' must not be null";
            NamedElement nextParent;
            do
            {
                // The first earlier item that disallows flat mode becomes the target. The
                // element's ancestor chain, starting with the element itself, is then searched for
                // an element of that item.
                if (!parentItem.allowsFlat())
                {
                    nextParent = element;
                    while (nextParent != null)
                    {
                        if (nextParent.isOfStructureItem(parentItem))
                        {
                            break;
                        }
                        // Reaching the representation root without a hit restarts the ancestor
                        // search from the element with the next earlier item.
                        if (representation.getRootElement() == nextParent)
                        {
                            nextParent = element;
                            parentItem = structureInfo.getPrevious(parentItem);
                            continue;
                        }
                        nextParent = nextParent.getParent();
                    }

                    // null comes back only when the parent chain ends without passing the root.
                    return nextParent;
                }

                parentItem = structureInfo.getPrevious(parentItem);
                assert parentItem != null : "'parentItem' of method 'getParentForFlatOrHierarchical' must not be null";

            }
            while (true);
        }
        return ret;
    }

    protected final void addElementToCalculated(NamedElement namedElement, MatchingType matchingType)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'addElementToCalculated' must not be null";

        // A subclass that returns false from shouldUseMatchingType gets every record stored as
        // EXACT.
        MatchingType actualMatchingType = shouldUseMatchingType() ? matchingType : MatchingType.EXACT;
        this.matchingTypes.put(namedElement, actualMatchingType);
    }

    protected boolean shouldUseMatchingType()
    {
        return true;
    }

    public final Map<NamedElement, MatchingType> getCalculatedElements()
    {
        // A read-only view over the live map, so it also reflects records added later by this
        // collector.
        return Collections.unmodifiableMap(matchingTypes);
    }

    protected final NamedElement getElementForAdditionals()
    {
        return elementForAdditionals;
    }

    protected final NamedElement getEndpoint()
    {
        return endpoint;
    }

    protected final StructureInfo getStructureInfo()
    {
        return structureInfo;
    }

    protected final IStructureItem getStructureItem2()
    {
        return structureItem;
    }

    protected final Domain getDomain2()
    {
        return domain;
    }

    /**
     * EXACT marks an element that carries the target item itself, or an ancestor record above one
     * that does; UNMATCHED marks an ancestor record with no such element in its chain.
     */
    public enum MatchingType
    {
        EXACT, UNMATCHED
    }
}
