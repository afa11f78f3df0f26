/*
 * Builds a display tree from the structure registry that a subclass supplies, and narrows a
 * selection of model elements to those a representation view can show. The tree method walks every
 * registered structure id and hangs its physical and architecture items under one language node.
 * The filter method returns nothing if the selection holds any Filter or Pattern. Otherwise a
 * single element goes to handleSingleElement, while several elements are unwrapped from diff
 * entries, nodes and proxies before the valid named elements are kept. Results are often
 * Collections.emptyList() or Arrays.asList(...), so callers get lists they cannot grow.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.IStructureId;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.StructureInfo;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.core.model.system.StructureItemRegistryNode;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.CollectionUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class RepresentationProvider extends Extension implements IRepresentationProvider
{
    /**
     * Source of the structures listed by getRootNodeForStructure; each entry pairs a first
     * StructureInfo, shown as physical items, with an optional second one shown under an
     * Architecture node.
     */
    protected abstract StructureItemRegistry getStructureItemRegistry();

    @Override
    public final StructureItemRegistryNode getRootNodeForStructure()
    {
        // The root is rebuilt on every call, so the tree reflects the registry at that moment and
        // nothing is cached.
        final StructureItemRegistryNode root = new StructureItemRegistryNode("Structure Item Registry", "ProgrammingLanguages");
        final Map<IStructureId, Pair<StructureInfo, StructureInfo>> allStructures = getStructureItemRegistry().getAllStructures();
        for (final Map.Entry<IStructureId, Pair<StructureInfo, StructureInfo>> current : allStructures.entrySet())
        {
            final Pair<StructureInfo, StructureInfo> structurePair = current.getValue();
            // A null second entry means there is no architecture part: a pair (P, null) yields
            // root, then the language node, then P's items directly under it, with no Physical or
            // Architecture level.
            final boolean logicalOnly = structurePair.getSecond() == null;
            final StructureItemRegistryNode languageNode = new StructureItemRegistryNode(current.getKey()
                    .toString(), current.getKey().getImageResourceName());
            root.addChild(languageNode);

            final StructureItemRegistryNode physicalNode = logicalOnly ? languageNode : //
                    new StructureItemRegistryNode("Physical", null);

            // The Physical node is added only when it is a separate node; in the single-level case
            // it is the language node itself, which must not become its own child.
            if (languageNode != physicalNode)
            {
                languageNode.addChild(physicalNode);
            }

            final StructureInfo physical = structurePair.getFirst();
            for (final StructureItem currentItem : physical.getItemList())
            {
                final StructureItemRegistryNode itemNode = new StructureItemRegistryNode(currentItem.toString(), currentItem
                        .getImageResourceName());
                physicalNode.addChild(itemNode);
            }

            if (!logicalOnly)
            {
                final StructureItemRegistryNode logicalNode = new StructureItemRegistryNode("Architecture", null);
                languageNode.addChild(logicalNode);

                final StructureInfo logical = structurePair.getSecond();
                for (final StructureItem logicalItem : logical.getItemList())
                {
                    final StructureItemRegistryNode itemNode = new StructureItemRegistryNode(logicalItem.toString(), logicalItem
                            .getImageResourceName());

                    logicalNode.addChild(itemNode);
                }
            }
        }

        return root;
    }

    @Override
    public final List<Element> filterElementsForShowInView(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'filterElementsForShowInView' must not be null";

        // A Filter or Pattern anywhere in the selection empties the result, even if other entries
        // could be shown; this runs before the single-element branch, so it covers that case too.
        for (Element nextElement : elements)
        {
            if (nextElement instanceof Filter || nextElement instanceof Pattern)
            {
                return Collections.emptyList();
            }
        }

        if (elements.size() == 1)
        {
            final Element element = elements.get(0);
            // getElement() unwraps the entry before the single-element rules run; those rules,
            // unlike the loop below, accept issues, edges, cycle groups and architecture files.
            return handleSingleElement(element.getElement());
        }
        else
        {
            // Holds the architecture file of the first architecture-domain element; every later
            // one must resolve to the same instance, otherwise the whole selection is rejected.
            ArchitectureFile af = null;
            List<Element> result = new ArrayList<>();
            for (Element nextElement : elements)
            {
                Element currentElement;

                if (nextElement instanceof IDiffElement)
                {
                    final IDiffElement diffElement = (IDiffElement)nextElement;
                    currentElement = diffElement.getCurrentElement();
                    // A diff entry whose current side is gone is skipped rather than rejecting the
                    // selection.
                    if (currentElement == null)
                    {
                        continue;
                    }
                }
                else
                {
                    currentElement = nextElement;
                }

                // These kinds are handled only in the single-element path; with two or more
                // entries, any one of them empties the result.
                if (currentElement instanceof Issue || currentElement instanceof CycleGroup || currentElement instanceof ArchitectureFile
                        || currentElement instanceof RepresentationEdge)
                {
                    return Collections.emptyList();
                }
                else
                {
                    // A node is unwrapped to its underlying object and then a proxy to its
                    // element, in that order, so a node wrapping a proxy ends as the proxied
                    // element.
                    if (currentElement instanceof RepresentationNode)
                    {
                        currentElement = ((RepresentationNode)currentElement).getUnderlyingObject();
                    }
                    if (currentElement instanceof NamedElementProxy)
                    {
                        currentElement = currentElement.getElement();
                    }
                    // Anything that is not a NamedElement after unwrapping is dropped silently;
                    // the rest keep their selection order.
                    if (currentElement instanceof NamedElement)
                    {
                        final NamedElement currentNamedElement = (NamedElement)currentElement;
                        final IDomainRoot.Domain domain = currentNamedElement.getDomain();
                        if (domain == IDomainRoot.Domain.ARCHITECTURE_PHYSICAL || domain == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
                        {
                            if (af == null)
                            {
                                // SELF_OR_FIRST_PARENT resolves the element to its nearest
                                // enclosing architecture file.
                                af = currentNamedElement.getParent(ArchitectureFile.class, ParentMode.SELF_OR_FIRST_PARENT);
                            }
                            else if (af != currentNamedElement.getParent(ArchitectureFile.class, ParentMode.SELF_OR_FIRST_PARENT))
                            {
                                return Collections.emptyList();
                            }
                        }
                        // An element that passes the domain check is still kept only if it is
                        // valid for representation.
                        if (RepresentationUtility.isValidElementForRepresentation(currentNamedElement))
                        {
                            result.add(currentNamedElement);
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns nothing, the element itself, the two endpoints of an edge with on-demand cycle
     * groups expanded, or a checked architecture file.
     */
    private List<Element> handleSingleElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'handleSingleElement' must not be null";

        Element tmp;
        if (element instanceof IDiffElement)
        {
            tmp = ((IDiffElement)element).getCurrentElement();
            if (tmp == null)
            {
                return Collections.emptyList();
            }
        }
        else
        {
            tmp = element;
        }

        // An issue stands for its affected element; because this is an else-if chain, an affected
        // element that is itself a RepresentationNode is not unwrapped further.
        if (tmp instanceof Issue)
        {
            tmp = ((Issue)tmp).getAffectedElement();
        }
        else if (tmp instanceof RepresentationNode)
        {
            tmp = ((RepresentationNode)tmp).getUnderlyingObject();
        }

        if (tmp instanceof RepresentationEdge<?>)
        {
            final RepresentationEdge<?> currentEdge = (RepresentationEdge<?>)tmp;
            boolean include = false;
            // The edge is kept as soon as one dependency is not a ParserDependency or is one
            // accepted by RepresentationUtility.PD; an edge with no dependencies, or only rejected
            // parser dependencies, yields an empty list.
            for (Dependency nextDependency : currentEdge.getDependencies())
            {
                if (!(nextDependency instanceof ParserDependency))
                {
                    include = true;
                    break;
                }
                else if (RepresentationUtility.PD.test((ParserDependency)nextDependency))
                {
                    include = true;
                    break;
                }
            }
            if (!include)
            {
                return Collections.emptyList();
            }
            final NamedElement from = currentEdge.getFromEndPoint();
            final NamedElement to = currentEdge.getToEndPoint();
            // Both endpoints must be valid; one invalid endpoint drops the edge entirely instead
            // of returning the other one alone.
            if (RepresentationUtility.isValidElementForRepresentation(from)
                    && RepresentationUtility.isValidElementForRepresentation(to))
            {
                final List<Element> result = new ArrayList<>();
                // An on-demand cycle group endpoint is replaced by its cyclic elements, e.g. from
                // = group {A, B} and to = C gives [A, B, C]; when both ends are groups only from
                // is expanded, since the else-if never reaches to.
                if (from instanceof OnDemandCycleGroup)
                {
                    result.addAll(((OnDemandCycleGroup)from).getCyclicNamedElements());
                    result.add(to);
                }
                else if (to instanceof OnDemandCycleGroup)
                {
                    result.add(from);
                    result.addAll(((OnDemandCycleGroup)to).getCyclicNamedElements());
                }
                else
                {
                    return Arrays.asList(from, to);
                }
                return result;
            }
            else
            {
                return Collections.emptyList();
            }
        }
        else if (tmp instanceof CycleGroup)
        {
            final CycleGroup cycleGroup = (CycleGroup)tmp;
            // A cycle group selected alone is returned as itself, not expanded into its members as
            // on the edge path.
            if (RepresentationUtility.isValidElementForRepresentation(cycleGroup))
            {
                return Arrays.asList(cycleGroup);
            }
            else
            {
                return Collections.emptyList();
            }
        }
        else if (tmp instanceof ArchitectureFile)
        {
            final ArchitectureFile af = (ArchitectureFile)tmp;
            // The file counts only when checked and when at least one child passing
            // REPRESENTATION_FILTER is valid for representation; the file itself, not those
            // children, is returned.
            if (af.isChecked())
            {
                final List<? extends Element> namedElements = CollectionUtility.select(af.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER), e -> {
                    return RepresentationUtility.isValidElementForRepresentation(e);
                });
                if (!namedElements.isEmpty())
                {
                    return Arrays.asList(af);
                }
            }
            return Collections.emptyList();
        }
        else
        {
            //Default case
            if (tmp instanceof NamedElement && RepresentationUtility.isValidElementForRepresentation((NamedElement)tmp))
            {
                // Any other valid NamedElement is returned alone; anything else, including a null
                // underlying object, yields an empty list.
                return Arrays.asList(tmp);
            }
            else
            {
                return Collections.emptyList();
            }
        }
    }
}
