/*
 * Builds a display tree of the structure items held by a registry, and narrows a selection of
 * model elements down to those a representation view can show. getRootNodeForStructure walks every
 * registered structure id and places its items under a language node, splitting them into a
 * "Physical" and an "Architecture" branch when a second item set exists.
 * filterElementsForShowInView rejects any selection containing a filter or pattern and sends a
 * one-element selection to handleSingleElement. For larger selections it unwraps diff,
 * representation-node and proxy wrappers, keeps only valid named elements, and refuses mixes of
 * architecture elements from different architecture files. Subclasses supply the registry.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.CollectionUtility;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.foundation.common.base.IStructureId;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.element.ParentMode;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AbstractStructureExtension extends Extension implements IRepresentationProvider
{
    /**
     * Supplies the registry whose structures getRootNodeForStructure renders; it is queried once
     * per call of that method.
     */
    protected abstract StructureItemRegistry getStructureItemRegistry();

    @Override
    public final StructureItemRegistryNode getRootNodeForStructure()
    {
        final StructureItemRegistryNode rootNode = new StructureItemRegistryNode("Structure Item Registry", "ProgrammingLanguages");

        for (final Map.Entry<IStructureId, Pair<StructureInfo, StructureInfo>> entry : getStructureItemRegistry().getAllStructures().entrySet())
        {
            final Pair<StructureInfo, StructureInfo> pair = entry.getValue();
            // A pair whose second StructureInfo is null has a single item set and counts as
            // logical, so its items hang directly under the language node. Otherwise the first set
            // goes under an extra "Physical" node and the second under "Architecture".
            final boolean isLogical = pair.getSecond() == null;
            final StructureItemRegistryNode languageNode = new StructureItemRegistryNode(entry.getKey().toString(), entry.getKey().getImageResourceName());
            rootNode.addChild(languageNode);
            final StructureItemRegistryNode parentOfItemNodes = isLogical ? languageNode : new StructureItemRegistryNode("Physical", null);
            // This is an identity check: only a separately created "Physical" node needs
            // attaching, otherwise the language node would be added as its own child.
            if (languageNode != parentOfItemNodes)
            {
                languageNode.addChild(parentOfItemNodes);
            }
            for (IStructureItem item : pair.getFirst().getItemList())
            {
                final StructureItemRegistryNode itemNode = new StructureItemRegistryNode(item.toString(), item.getImageResourceName());
                parentOfItemNodes.addChild(itemNode);
            }
            if (!isLogical)
            {
                final StructureItemRegistryNode architectureNode = new StructureItemRegistryNode("Architecture", null);
                languageNode.addChild(architectureNode);
                for (IStructureItem item : pair.getSecond().getItemList())
                {
                    final StructureItemRegistryNode itemNode = new StructureItemRegistryNode(item.toString(), item.getImageResourceName());
                    architectureNode.addChild(itemNode);
                }
            }

        }

        return rootNode;
    }

    @Override
    public final List<Element> filterElementsForShowInView(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'filterElementsForShowInView' must not be null";

        // A single Filter or Pattern anywhere in the selection empties the whole result. The check
        // runs before the single-element shortcut, so it applies to one-element lists too.
        for (final Element next : elements)
        {
            if (next instanceof Filter || next instanceof Pattern)
            {
                return Collections.emptyList();
            }
        }

        if (elements.size() == 1)
        {
            // A lone element is unwrapped with getElement and handled more permissively: issues,
            // cycle groups, architecture files and edges can still resolve to something showable
            // there, whereas below they empty the result.
            return handleSingleElement(elements.get(0).getElement());
        }
        // Holds the architecture file of the first architecture-domain element seen. Every later
        // architecture-domain element must resolve to this same instance.
        ArchitectureFile nextArchitectureFile = null;
        final List<Element> elementsForShowInView = new ArrayList<>();
        for (Element element : elements)
        {
            Element candidate;
            if (element instanceof IDiffElement)
            {
                // A diff element with no current element is skipped, and filtering of the rest
                // continues.
                candidate = ((IDiffElement) element).getCurrentElement();
                if (candidate == null)
                {
                    continue;
                }
            }
            else
            {
                candidate = element;
            }
            // In a multi-element selection these kinds cannot be combined with anything, so one of
            // them empties the whole result instead of just being dropped.
            if (candidate instanceof Issue || candidate instanceof CycleGroup || candidate instanceof ArchitectureFile || candidate instanceof RepresentationEdge)
            {
                return Collections.emptyList();
            }
            if (candidate instanceof RepresentationNode)
            {
                // The proxy check below runs after this unwrap, so it also applies to the node's
                // underlying object.
                candidate = ((RepresentationNode<?>) candidate).getUnderlyingObject();
            }
            if (candidate instanceof NamedElementProxy)
            {
                candidate = candidate.getElement();
            }
            // Candidates that are not named elements fall through and are silently left out of the
            // result.
            if (candidate instanceof NamedElement)
            {
                final NamedElement nextNamedElement = (NamedElement) candidate;
                final IDomainRoot.Domain nextDomain = nextNamedElement.getDomain();
                if (nextDomain == IDomainRoot.Domain.ARCHITECTURE_PHYSICAL || nextDomain == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
                {
                    if (nextArchitectureFile == null)
                    {
                        nextArchitectureFile = nextNamedElement.getParent(ArchitectureFile.class, ParentMode.SELF_OR_FIRST_PARENT);
                    }
                    else
                    {
                        // For example, two elements from the same architecture file are both kept,
                        // but one from file A and one from file B make the method return an empty
                        // list.
                        if (nextArchitectureFile != nextNamedElement.getParent(ArchitectureFile.class, ParentMode.SELF_OR_FIRST_PARENT))
                        {
                            return Collections.emptyList();
                        }
                    }
                }
                if (RepresentationUtility.isValidElementForRepresentation(nextNamedElement))
                {
                    elementsForShowInView.add(nextNamedElement);
                }
            }
        }

        return elementsForShowInView;
    }

    /**
     * Resolves one selected element to the elements a view should show, or to an empty list when
     * nothing is showable.
     */
    private List<Element> handleSingleElement(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'handleSingleElement' must not be null";

        Element candidate;
        if (element instanceof IDiffElement)
        {
            candidate = ((IDiffElement) element).getCurrentElement();
            if (candidate == null)
            {
                return Collections.emptyList();
            }
        }
        else
        {
            candidate = element;
        }
        // Only one unwrap happens: an issue becomes its affected element, and a representation
        // node becomes its underlying object. The result of either is then classified by the
        // checks below.
        if (candidate instanceof Issue)
        {
            candidate = ((Issue) candidate).getAffectedElement();
        }
        else if (candidate instanceof RepresentationNode)
        {
            candidate = ((RepresentationNode<?>) candidate).getUnderlyingObject();
        }
        if (candidate instanceof RepresentationEdge)
        {
            final RepresentationEdge<?> edge = (RepresentationEdge<?>) candidate;

            // An edge is shown only if some dependency is not a ParserDependency or passes
            // RepresentationUtility.PD. An edge with no dependencies leaves include false and
            // yields an empty list.
            boolean include = false;
            for (Dependency nextDependency : edge.getDependencies())
            {
                if (!(nextDependency instanceof ParserDependency))
                {
                    include = true;
                    break;
                }
                if (RepresentationUtility.PD.test((ParserDependency) nextDependency))
                {
                    include = true;
                    break;
                }
            }

            if (!include)
            {
                return Collections.emptyList();
            }

            final NamedElement from = edge.getFromEndPoint();
            final NamedElement to = edge.getToEndPoint();

            if (RepresentationUtility.isValidElementForRepresentation(from) && RepresentationUtility.isValidElementForRepresentation(to))
            {
                final List<Element> elementsForShowInView = new ArrayList<>();
                // An on-demand cycle group at an endpoint is replaced by its cyclic named
                // elements, keeping from before to. If both endpoints are groups, only from is
                // expanded and to is added unexpanded.
                if (from instanceof OnDemandCycleGroup)
                {
                    elementsForShowInView.addAll(((OnDemandCycleGroup) from).getCyclicNamedElements());
                    elementsForShowInView.add(to);
                    return elementsForShowInView;
                }
                if (to instanceof OnDemandCycleGroup)
                {
                    elementsForShowInView.add(from);
                    elementsForShowInView.addAll(((OnDemandCycleGroup) to).getCyclicNamedElements());
                    return elementsForShowInView;
                }
                // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from
                // this result.
                return Arrays.asList(new Element[]
                { from, to });
            }
            return Collections.emptyList();
        }
        if (candidate instanceof CycleGroup)
        {
            if (RepresentationUtility.isValidElementForRepresentation((CycleGroup) candidate))
            {
                return Arrays.asList(new Element[]
                { candidate });
            }
            return Collections.emptyList();
        }
        if (candidate instanceof ArchitectureFile)
        {
            final ArchitectureFile file = (ArchitectureFile) candidate;
            // An architecture file is shown only when it is checked and at least one child passing
            // REPRESENTATION_FILTER is valid for representation. The file itself, not those
            // children, is returned.
            if (file.isChecked())
            {
                final List<? extends Element> children = CollectionUtility.select(file.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER),
                        namedElement -> RepresentationUtility.isValidElementForRepresentation(namedElement));
                if (!children.isEmpty())
                {
                    return Arrays.asList(new Element[]
                    { file });
                }
            }
            return Collections.emptyList();
        }
        if (candidate instanceof NamedElement)
        {
            if (RepresentationUtility.isValidElementForRepresentation((NamedElement) candidate))
            {
                return Arrays.asList(new Element[]
                { candidate });
            }
            return Collections.emptyList();
        }
        // Any other element kind has nothing showable.
        return Collections.emptyList();
    }
}
