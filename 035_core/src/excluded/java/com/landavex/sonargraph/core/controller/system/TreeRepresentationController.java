/*
 * Builds and edits tree-shaped dependency views in which model elements become nodes nested under
 * their parents and edges carry parser dependencies. Each way of making a tree (creation, focus,
 * navigation or model update, presentation mode change, dependency type change, edge expansion to
 * component level) gathers main and additional elements, hands them to an endpoint collector
 * factory, and ends in one shared pipeline. That pipeline places nodes, prunes unused ones, draws
 * edges, sets expansion state and applies mixed mode. Expanding and collapsing instead edit an
 * existing tree while holding its lock, passing node flags and the tree's
 * node-to-programming-element maps along.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.BaseNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.core.controller.system.representation.DependencyNodeAdapterSet;
import com.landavex.sonargraph.core.controller.system.representation.EndpointCollector;
import com.landavex.sonargraph.core.controller.system.representation.ExpandCollector;
import com.landavex.sonargraph.core.controller.system.representation.MixedModeCollector;
import com.landavex.sonargraph.core.controller.system.representation.CollapseVisitor;
import com.landavex.sonargraph.core.controllerinterface.system.RepresentationController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles tree representations for the node-and-edge machinery of its base class. The raw-typed
 * overrides at the end cast their representation argument to TreeRepresentation and forward to the
 * typed methods, so passing any other representation type there ends in a ClassCastException.
 */
public final class TreeRepresentationController extends NodeAndEdgeRepresentationExtension implements RepresentationController
{
    /**
     * Consulted only through isDebugEnabled: with debug logging on, tree creation, expansion and
     * user-driven collapse run a consistency check whose result is asserted, so the check costs
     * nothing in normal runs and only fails when assertions are enabled too.
     */
    private final static Logger logger = LoggerFactory.getLogger(TreeRepresentationController.class);

    /**
     * Package-private, so only code in this package creates the controller; the collaborators go
     * unchanged to the base extension, and the methods below reach them again through getters such
     * as getSoftwareSystem and getNamedElementResolver.
     */
    TreeRepresentationController(SystemAccessor instanceRepository, SoftwareSystem softwareSystem, INamedElementResolver namedElementResolver,
            StructureItemRegistry structureItemRegistry)
    {
        super(instanceRepository, softwareSystem, namedElementResolver, structureItemRegistry);
    }

    /**
     * Names TreeRepresentation as the representation type this controller serves, which the base
     * extension asks for through this override.
     */
    @Override
    protected Class<TreeRepresentation> getRepresentationClass()
    {
        return TreeRepresentation.class;
    }

    /**
     * Finds or creates the node for an ancestor element, creating any missing ancestors above it
     * first by recursion, so each new node is attached to a parent node that already exists.
     * inOriginalInput tells whether an element below on the path is original input, and it is
     * widened on the way up. Example: original input class C under Root > A > B with no nodes yet:
     * the recursion reaches A, whose parent is the root element, creates A, then B, both flagged
     * as original-input ancestors, before the caller attaches C.
     */
    private TreeRepresentationNode createParentNode(TreeRepresentation tree, TreeRepresentationNode rootNode, NamedElement elementForParentNode,
            PresentationMode presentationMode, boolean inOriginalInput)
    {
        assert tree != null : "Parameter 'tree' of method 'createParentNode' must not be null";

        // Reaching the root's element ends the recursion and returns the root node instead of
        // creating a second node for it.
        if (elementForParentNode.equals(rootNode.getUnderlyingObject()))
        {
            return rootNode;
        }

        // An existing node is returned untouched; its flags are not recomputed here, even if the
        // caller's inOriginalInput differs from how it was first created.
        TreeRepresentationNode node = tree.getNode(elementForParentNode);
        if (node != null)
        {
            return node;
        }

        // The parent depends on the presentation mode, so in FLAT mode intermediate recursive
        // elements such as nested namespaces are skipped and get no node on this path.
        NamedElement parent = getParentForFlatOrHierarchical(tree, elementForParentNode, presentationMode);

        assert parent != null : "'parent' of method 'getOrCreateParentNode' must not be null";

        TreeRepresentationNode parentNode = tree.getNode(parent);
        if (parentNode == null)
        {
            // Creating the parent first keeps the tree connected. The flag passed up is true once
            // this element or anything below it on the path is original input, which lets every
            // ancestor created above an original element receive the ancestor flag.
            parentNode = createParentNode(tree, rootNode, parent, presentationMode,
                    inOriginalInput || tree.getOriginalNodes().contains(elementForParentNode.getOriginal()));

        }

        node = tree.createNode(parentNode, elementForParentNode);

        // The newly created node is made visible so the path from the root down to the requested
        // element shows.
        if (!node.isVisible())
        {
            node.setIsVisible(true);
        }

        // Flags are chosen in priority order: the element itself being original input wins, then
        // lying under a node that is original-input related or a descendant, and only otherwise
        // the ancestor flag from inOriginalInput. At most one of the three is set here.
        if (tree.getOriginalNodes().contains(elementForParentNode.getOriginal()))
        {
            node.setIsOriginalInputRelated(true);
        }
        else if (parentNode.isOriginalInputRelated() || parentNode.isOriginalInputDescendant())
        {
            node.setIsOriginalInputDescendant(true);
        }
        else if (inOriginalInput)
        {
            node.setIsOriginalInputAncestor(true);
        }

        // A parent that is a programming element keeps its main or additional role, since such an
        // element can carry dependencies of its own beside its children; any other container loses
        // both roles and becomes a pure grouping node once it has a child.
        if (parent instanceof ProgrammingElement || parent instanceof LogicalProgrammingElement)
        {
            //keep state
        }
        else
        {
            parentNode.setIsMainPathNode(false);
            parentNode.setIsAdditionalNode(false);
        }

        return node;
    }

    /**
     * Walks from a node's parent up to, but not including, the root node and flags every ancestor
     * as an original-input ancestor unless it is already original-input related. It covers
     * ancestors that were created earlier for unrelated elements and so never got the flag.
     * Recursion depth equals the node's depth in the tree.
     */
    private void adjustAncestors(TreeRepresentationNode rootNode, TreeRepresentationNode node)
    {
        assert node != null : "Parameter 'node' of method 'adjustAncestors' must not be null";

        TreeRepresentationNode parent = node.getParent();
        if (parent != null && parent != rootNode)
        {
            if (!parent.isOriginalInputRelated())
            {
                parent.setIsOriginalInputAncestor(true);
            }
            adjustAncestors(rootNode, parent);
        }
    }

    /**
     * Places a model element in the tree as a main or additional node and returns its node. A
     * missing node is created together with any missing ancestors and gets its original-input
     * flags; an existing node is only made visible and flagged. Parents are resolved with MIXED
     * treated as HIERARCHICAL, so in mixed mode the full hierarchy is built first and merged
     * afterwards by finishApplyMixedMode.
     */
    private TreeRepresentationNode createAndAddNode(TreeRepresentation tree, TreeRepresentationNode rootNode, NamedElement namedElement,
            NodeType nodeType, PresentationMode presentationMode)
    {
        assert tree != null : "Parameter 'tree' of method 'createAndAddTreeNode' must not be null";
        assert rootNode != null : "Parameter 'rootNode' of method 'createAndAddNode' must not be null";
        assert namedElement != null : "Parameter 'namedElement' of method 'createAndAddNode' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'createAndAddNode' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createAndAddNode' must not be null";

        // The parent is computed even when the node already exists, but it is only used on the
        // creation path below.
        NamedElement parent = getParentForFlatOrHierarchical(tree, namedElement, presentationMode == PresentationMode.MIXED ? PresentationMode.HIERARCHICAL : presentationMode);

        TreeRepresentationNode node = tree.getNode(namedElement);

        if (node == null)
        {
            // Whether this element is original input decides both its own flags and the hint
            // passed up when its missing ancestors are created.
            boolean inOriginalInput = tree.getOriginalNodes().contains(namedElement.getOriginal());
            TreeRepresentationNode parentNode;
            // Elements whose parent is the tree's root element hang directly from the root node;
            // createParentNode would return the root node as well, this shortcut just avoids the
            // call.
            if (parent.equals(rootNode.getUnderlyingObject()))
            {
                parentNode = rootNode;
            }
            else
            {
                parentNode = createParentNode(tree, rootNode, parent, presentationMode == PresentationMode.MIXED ? PresentationMode.HIERARCHICAL : presentationMode,
                        inOriginalInput);
            }

            node = tree.createNode(parentNode, namedElement);

            // Original input marks the node as related and pushes the ancestor flag up the whole
            // path, which also reaches ancestors that existed before and were created without the
            // hint.
            if (inOriginalInput)
            {
                node.setIsOriginalInputRelated(true);
                adjustAncestors(rootNode, node);
            }
            else if (parentNode.isOriginalInputRelated() || parentNode.isOriginalInputDescendant())
            {
                // Anything placed below an original-input related or descendant node inherits the
                // descendant flag; other elements get no original-input flag at all.
                node.setIsOriginalInputDescendant(true);
            }

            // Same rule as in createParentNode: only programming elements keep their main or
            // additional role once they gain a child node.
            if (parentNode.getUnderlyingObject() instanceof ProgrammingElement || parentNode.getUnderlyingObject() instanceof LogicalProgrammingElement)
            {
                //keep state
            }
            else
            {
                parentNode.setIsMainPathNode(false);
                parentNode.setIsAdditionalNode(false);
            }
        }

        // Visibility is set for reused nodes too, so adding an element again after an earlier
        // collapse hid its node shows it again.
        node.setIsVisible(true);

        // The main or additional flag is set only on leaves or on programming elements. Example:
        // if a node for class p.A already exists below package p and p is then added as MAIN, p
        // gets no flag and stays a grouping node, while a class node with nested type nodes still
        // becomes a main node.
        if (!node.hasChildren() || node.getUnderlyingObject() instanceof ProgrammingElement || node.getUnderlyingObject() instanceof LogicalProgrammingElement)
        {

            switch (nodeType)
            {
            // Callers pass only MAIN or ADDITIONAL; ORIGINAL is rejected by an assertion and, with
            // assertions off, leaves the node without a role flag.
            case ORIGINAL:
                assert false : "NodeType not supported: " + nodeType;
                break;
            case MAIN:
                node.setIsMainPathNode(true);
                break;
            case ADDITIONAL:
                node.setIsAdditionalNode(true);
                break;
            default:
                //do nothing
                break;
            }
        }
        return node;
    }

    /**
     * Returns the element under which a node is hung for a presentation mode. HIERARCHICAL, and
     * any element that is not an IRecursiveElement, use the tree's direct parent. FLAT climbs past
     * every recursive element, starting with the element itself, until a stop element or a
     * non-recursive element is reached. MIXED starts from the direct parent and climbs only past
     * recursive parents that report isMixable. Example: namespace a.b.c, with recursive ancestors
     * a.b and a below module M and no stop element among them, gets M as parent in FLAT mode.
     */
    private NamedElement getParentForFlatOrHierarchical(TreeRepresentation tree, NamedElement elementForParent, PresentationMode presentationMode)
    {
        assert tree != null : "Parameter 'tree' of method 'getParentForFlatOrHierarchical' must not be null";
        assert elementForParent != null : "Parameter 'elementForParent' of method 'getParentForFlatOrHierarchical' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getParentForFlatOrHierarchical' must not be null";

        NamedElement parent;
        if (presentationMode == PresentationMode.HIERARCHICAL || !(elementForParent instanceof IRecursiveElement))
        {
            parent = tree.getParent(elementForParent);
        }
        else
        {
            if (presentationMode == PresentationMode.FLAT)
            {
                assert elementForParent instanceof IRecursiveElement : "Unexpected class for 'elementForParent'";
                parent = elementForParent;
                while (!tree.isStopElement(parent) && parent instanceof IRecursiveElement)
                {
                    parent = tree.getParent(parent);
                }
            }
            else if (presentationMode == PresentationMode.MIXED)
            {
                assert elementForParent instanceof IRecursiveElement : "Unexpected class for 'elementForParent'";
                parent = tree.getParent(elementForParent);
                while ((parent instanceof IRecursiveElement) && ((IRecursiveElement) parent).isMixable() && !tree.isStopElement(parent))
                {
                    parent = tree.getParent(parent);
                }
            }
            else
            {
                assert false : "Unexpected presentation mode " + presentationMode;
                parent = null;
            }
        }
        return parent;
    }

    /**
     * Gathers the enclosing programming elements of programming-element inputs, as returned by
     * getParents for ProgrammingElement with IComponent as second argument, so a nested input such
     * as an inner type brings its containers into the tree. Inputs of other kinds add nothing; the
     * returned set is new and free of duplicates, and callers remove from it whatever is already a
     * main node.
     */
    private Set<ProgrammingElement> collectAdditionalProgrammingElements(Collection<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'collectAdditional' must not be null";

        Set<ProgrammingElement> programmingElements = new HashSet<>();
        for (NamedElement namedElement : namedElements)
        {
            if (namedElement instanceof ProgrammingElement)
            {
                programmingElements.addAll(namedElement.getParents(ProgrammingElement.class, IComponent.class));
            }
        }
        return programmingElements;
    }

    /**
     * Logical counterpart of the method above: each logical programming element input adds the
     * LogicalProgrammingElement parents that getParents returns for it with LogicalNamespace as
     * second argument; other inputs add nothing.
     */
    private Set<LogicalProgrammingElement> collectAdditionalLogicalElements(Collection<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'collectAdditional' must not be null";

        Set<LogicalProgrammingElement> programmingElements = new HashSet<>();
        for (NamedElement namedElement : namedElements)
        {
            if (namedElement instanceof LogicalProgrammingElement)
            {
                programmingElements.addAll(namedElement.getParents(LogicalProgrammingElement.class, LogicalNamespace.class));
            }
        }
        return programmingElements;
    }

    /**
     * Works out which neighbours of the main nodes join the tree: it returns the additional nodes
     * and fills supplementaryMainNodes as a second output. Two sources feed it: the topmost
     * elements of the domain, minus any that contains a main node, and, walking up from each main
     * node, the siblings met at every level. Siblings lying under a main node become supplementary
     * main nodes; the others become additional nodes. With FocusMode.NO_ADDITIONAL only the
     * supplementary main nodes are filled and the returned set stays empty.
     */
    private Set<NamedElement> extendInputWithInAndOut(TreeRepresentation tree, Collection<NamedElement> mainNodes, Set<NamedElement> supplementaryMainNodes,
            PresentationMode presentationMode, boolean onlyInternal, FocusMode focusMode)
    {
        assert tree != null : "Parameter 'tree' of method 'extendInputWithInAndOut' must not be null";
        assert mainNodes != null && !mainNodes.isEmpty() : "Parameter 'mainNodes' of method 'extendInputWithInAndOut' must not be empty";
        assert supplementaryMainNodes != null : "Parameter 'supplementaryMainNodes' of method 'extendInputWithInAndOut' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'extendInputWithInAndOut' must not be null";

        boolean collectAdditionalNodes = focusMode != FocusMode.NO_ADDITIONAL;
        Domain domain = tree.getDomain();
        // In the non-architecture domains the topmost elements are read from the software system's
        // unique child of the root element's class; the cast is unchecked.
        Class<? extends NamedElement> rootClass = (Class<? extends NamedElement>) tree.getRootElement().getClass();
        NamedElement elementForTopMostChildren = null;
        Class<? extends NamedElement> topMostElementsClass = null;
        Set<NamedElement> additionalNodes = new HashSet<>();
        // Each domain defines what counts as a topmost element: component containers for PHYSICAL,
        // logical namespace roots for LOGICAL_SYSTEM_SCOPE, any named element for
        // LOGICAL_MODULE_SCOPE, and architecture elements directly under the tree's root element
        // for both architecture domains.
        switch (domain)
        {
        case PHYSICAL:
            topMostElementsClass = ComponentContainer.class;
            elementForTopMostChildren = getSoftwareSystem().getUniqueExistingChild(rootClass);
            break;
        case LOGICAL_SYSTEM_SCOPE:
            topMostElementsClass = LogicalNamespaceRoot.class;
            elementForTopMostChildren = getSoftwareSystem().getUniqueExistingChild(rootClass);
            break;
        case LOGICAL_MODULE_SCOPE:
            topMostElementsClass = NamedElement.class;
            elementForTopMostChildren = getSoftwareSystem().getUniqueExistingChild(rootClass);
            break;
        case ARCHITECTURE_PHYSICAL:
        case ARCHITECTURE_LOGICAL:
            topMostElementsClass = ArchitectureBaseElement.class;
            elementForTopMostChildren = tree.getRootElement();
            break;
        default:
            assert false : "Unexpected value for 'domain' " + domain;
            // An unhandled domain yields no additional nodes and leaves supplementaryMainNodes
            // untouched.
            return additionalNodes;
        }

        for (NamedElement nextTopMostElement : elementForTopMostChildren.getChildren(topMostElementsClass))
        {
            // A topmost element is offered only when additional nodes are wanted, it passes the
            // internal-only filter and it is valid for representation; whether it stays is decided
            // per main node below.
            if (collectAdditionalNodes && (!onlyInternal || !nextTopMostElement.isExternal())
                    && RepresentationUtility.isValidElementForRepresentation(nextTopMostElement))
            {
                additionalNodes.add(nextTopMostElement);
            }
        }

        // calculateExtendedInput scans this list and stops at the first main node that is not
        // shallower than the parent being tested, so it relies on the list running from shallow to
        // deep.
        List<NamedElement> sortedByDepthMainPathNodes = new ArrayList<>(mainNodes);
        Collections.sort(sortedByDepthMainPathNodes, new NamedElementUtility.DepthComparator(true));

        // Shared by all main nodes so each parent's children are scanned once: a second main node
        // in the same package stops as soon as it reaches that package, because the walk above it
        // was already done.
        Set<NamedElement> alreadyVisitedParents = new HashSet<>();
        for (NamedElement nextForNamedElement : mainNodes)
        {
            if (collectAdditionalNodes)
            {
                // The topmost element that contains this main node, or is the main node, is taken
                // back out of the additional nodes, since it lies on the main node's own path.
                NamedElement ownComponentContainer = nextForNamedElement.getParent(topMostElementsClass, ParentMode.SELF_OR_FIRST_PARENT);
                additionalNodes.remove(ownComponentContainer);
            }

            calculateExtendedInput(tree, nextForNamedElement, additionalNodes, supplementaryMainNodes, mainNodes, sortedByDepthMainPathNodes, alreadyVisitedParents,
                    presentationMode, onlyInternal, collectAdditionalNodes);
        }

        return additionalNodes;
    }

    /**
     * One step of the upward walk from a main node: it takes the element's parent for the
     * presentation mode, files the parent's other children as supplementary main or additional
     * nodes, then recurses with the parent. The walk ends at an already visited parent, at a stop
     * element or at a parent not valid for representation.
     */
    private void calculateExtendedInput(TreeRepresentation tree, NamedElement nextForNamedElement, Set<NamedElement> additionalNodes,
            Set<NamedElement> supplementaryMainNodes, Collection<NamedElement> mainNodes, List<NamedElement> sortedByDepthMainPathNodes,
            Set<NamedElement> alreadyVisitedParents, PresentationMode presentationMode, boolean onlyInternals, boolean collectAdditionalNodes)
    {
        assert tree != null : "Parameter 'tree' of method 'calculateLogicalExtendedInput' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'calculateLogicalExtendedInput' must not be null";
        assert supplementaryMainNodes != null : "Parameter 'supplementaryMainNodes' of method 'calculateExtendedInput' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'calculateLogicalExtendedInput' must not be null";
        assert sortedByDepthMainPathNodes != null : "Parameter 'sortedByDepthMainPathNodes' of method 'calculateExtendedInput' must not be null";
        assert alreadyVisitedParents != null : "Parameter 'alreadyVisitedParents' of method 'calculateExtendedInput' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'calculateExtendedInput' must not be null";

        NamedElement nextDirectParent = getParentForFlatOrHierarchical(tree, nextForNamedElement, presentationMode);

        // A visited parent ends the walk here, because the earlier visit already went on from it
        // to every ancestor above.
        if (alreadyVisitedParents.contains(nextDirectParent))
        {
            return;
        }

        // The parent is marked visited before the stop-element test, so even a stop element is
        // tested only once across all main nodes.
        alreadyVisitedParents.add(nextDirectParent);

        int nextDirectParentDepth = NamedElementUtility.getDepth(nextDirectParent);

        // A parent counts as lying under the main path when it is itself a main node or has a main
        // node as ancestor. Example: with main nodes package p of depth 2 and class p.q.A,
        // reaching parent p.q of depth 3 finds p shallower and an ancestor of p.q, so p.q's other
        // children become supplementary main nodes.
        boolean isChildOfMainPathNode = false;
        if (mainNodes.contains(nextDirectParent))
        {
            isChildOfMainPathNode = true;
        }
        else
        {
            for (NamedElement mainPathNode : sortedByDepthMainPathNodes)
            {
                if (NamedElementUtility.getDepth(mainPathNode) < nextDirectParentDepth)
                {
                    if (nextDirectParent.hasAsParent(mainPathNode, false))
                    {
                        isChildOfMainPathNode = true;
                        break;
                    }
                }
                else
                {
                    break;
                }
            }
        }

        // Stop elements and invalid parents neither contribute children nor continue the walk, so
        // nothing above a stop element is ever collected.
        if (tree.isStopElement(nextDirectParent) || !RepresentationUtility.isValidElementForRepresentation(nextDirectParent))
        {
            return;
        }

        // Children are read for the tree's presentation mode through the base extension.
        Set<NamedElement> children = getChildrenFromPresentationMode(nextDirectParent, tree.getDomain(), presentationMode, false);

        for (NamedElement nextChild : children)
        {
            NamedElement originalChild = nextChild.getOriginal();
            // Skips the element the walk came from, compared through getOriginal on both sides.
            if (originalChild.equals(nextForNamedElement.getOriginal()))
            {
                continue;
            }
            // Children that are already main nodes need no second role.
            if (mainNodes.contains(nextChild.getOriginal()))
            {
                continue;
            }
            if (!RepresentationUtility.isValidElementForRepresentation(nextChild))
            {
                continue;
            }
            // With the internal-only property, external children are left out.
            if (onlyInternals && nextChild.isExternal())
            {
                continue;
            }
            // Siblings under the main path extend the main nodes; the rest become additional nodes
            // only when additional nodes are collected at all.
            if (isChildOfMainPathNode)
            {
                supplementaryMainNodes.add(nextChild);
            }
            else if (collectAdditionalNodes)
            {
                additionalNodes.add(nextChild);
            }
        }

        // Moves one level up with the parent as the new element; the visited set keeps the total
        // work to one scan per parent across all main nodes.
        calculateExtendedInput(tree, nextDirectParent, additionalNodes, supplementaryMainNodes, mainNodes, sortedByDepthMainPathNodes, alreadyVisitedParents,
                presentationMode, onlyInternals, collectAdditionalNodes);
    }

    /**
     * Builds the category provider handed to each new TreeRepresentation. For physical and logical
     * domains it combines the physical or logical category providers of the language providers for
     * the system's used languages; for the architecture domains it installs one dynamic adapter
     * instead.
     */
    private CategoryProvider getCategoryProvider(Domain domain)
    {
        assert domain != null : "Parameter 'domain' of method 'getExternalClasses' must not be null";

        CategoryProvider categoryProvider = new CategoryProvider();

        List<CategoryProvider> basedUpon = new ArrayList<>();

        switch (domain)
        {
        case PHYSICAL:
        {
            for (AbstractLanguageProvider nextLanguageProvider : getAccessor().getLanguageProviders(getSoftwareSystem().getUsedLanguages()))
            {
                basedUpon.add(nextLanguageProvider.getPhysicalCategoryProvider());
            }
            break;
        }
        case LOGICAL_SYSTEM_SCOPE:
        case LOGICAL_MODULE_SCOPE:
        {
            for (AbstractLanguageProvider nextLanguageProvider : getAccessor().getLanguageProviders(getSoftwareSystem().getUsedLanguages()))
            {
                basedUpon.add(nextLanguageProvider.getLogicalCategoryProvider());
            }
            break;
        }
        case ARCHITECTURE_PHYSICAL:
        case ARCHITECTURE_LOGICAL:
        {
            // Architecture elements get fixed categories: 2 for an artifact, 6 for an assigned
            // element and 4 for anything else, each raised by one when the element is external.
            // Example: an external assigned element yields 7, an internal artifact 2.
            categoryProvider.addDynamicCategoryAdapter(new CategoryProvider.ICategoryAdapter()
            {
                @Override
                public int getCategory(Object object)
                {
                    assert object != null && object instanceof Element : "Unexpected class in method 'getCategory': " + object;
                    int category;
                    Element element = (Element) object;
                    if (object instanceof Artifact)
                    {
                        category = 2;
                    }
                    else if (object instanceof AssignedElement)
                    {
                        category = 6;
                    }
                    else
                    {
                        category = 4;
                    }

                    if (element.isExternal())
                    {
                        category++;
                    }

                    return category;
                }
            });
            break;
        }
        default:
            assert false : "Unhandled representation type: " + domain;
            break;
        }

        // Only the physical and logical cases fill the list, so the architecture provider carries
        // just its adapter; with no used languages the provider holds no categories at all.
        if (!basedUpon.isEmpty())
        {
            categoryProvider.addCategoryProviders(basedUpon);
        }

        return categoryProvider;
    }

    /**
     * Removes a node through the call matching its role: main nodes and additional nodes are
     * removed as that node type, every other node by element. A node flagged both main and
     * additional is removed as main.
     */
    private void removeElementForTree(TreeRepresentation tree, TreeRepresentationNode nodeToRemove)
    {
        assert tree != null : "Parameter 'tree' of method 'removeElementForTree' must not be null";
        assert nodeToRemove != null : "Parameter 'nodeToRemove' of method 'removeElementForTree' must not be null";
        NamedElement underlyingObject = nodeToRemove.getUnderlyingObject();

        if (nodeToRemove.isMainNode())
        {
            tree.removeNode(underlyingObject, NodeType.MAIN, true);
        }
        else if (nodeToRemove.isAdditionalNode())
        {
            tree.removeNode(underlyingObject, NodeType.ADDITIONAL, true);
        }
        else
        {
            tree.removeNodeFromElement(underlyingObject);
        }
    }

    /**
     * Records a programming element under a node in the given collector map. The entry is created
     * even when the programming element is null, so createEdges can register a participating node
     * that has no dependencies and it still appears as a key of the map later handed to toNodeSet.
     */
    private void addProgrammingElementForNode(NamedElement elementForNode, ProgrammingElement programmingElement,
            Map<NamedElement, Set<ProgrammingElement>> collector)
    {
        assert elementForNode != null : "Parameter 'elementForNode' of method 'addProgrammingElemnetForNode' must not be null";
        assert collector != null : "Parameter 'collector' of method 'addProgrammingElemnetForNode' must not be null";
        Set<ProgrammingElement> programmingElemnts = collector.get(elementForNode);
        if (programmingElemnts == null)
        {
            programmingElemnts = new HashSet<>();
            collector.put(elementForNode, programmingElemnts);
        }

        if (programmingElement != null)
        {
            programmingElemnts.add(programmingElement);
        }
    }

    /**
     * Prunes nodes that ended up without dependencies. A node whose adapter has no dependencies,
     * and which has no edges, no children and is not original input, is dropped with its adapter,
     * and parents left empty are removed upward. Nodes with content are still dropped when their
     * programming element was deleted by refactoring or, for other elements, when they are no
     * longer valid for representation. removeMainNodes decides whether main nodes may go; inExpand
     * only enables a closing assertion that main nodes remain.
     */
    private void removeUnusedNodes(TreeRepresentation tree, BaseNodeAdapterSet<? extends NodeAdapter> nodeAdapterSetWithRepresentatives, boolean removeMainNodes,
            boolean inExpand)
    {
        assert tree != null : "Parameter 'tree' of method 'removeUnusedNodes' must not be null";
        assert nodeAdapterSetWithRepresentatives != null : "Parameter 'nodeAdapterSetWithRepresentatives' of method 'removeUnusedNodes' must not be null";

        Set<TreeRepresentationNode> alreadyProcessedNodes = new HashSet<>();
        // Original input and main nodes are read once and compared against the adapters' original
        // elements.
        Collection<NamedElement> originalInputOriginals = tree.getOriginalNodes();
        Set<NamedElement> mainNodesOriginals = tree.getMainNodes();

        // Originals of parents removed by the upward cascade; their adapters are skipped for the
        // rest of the loop and dropped after it.
        Set<NamedElement> parentsToRemoveOriginals = new LinkedHashSet<>();

        for (Iterator<? extends NodeAdapter> iterator = nodeAdapterSetWithRepresentatives.iterator(); iterator.hasNext();)
        {
            NodeAdapter nextNodeAdapterRepresentative = iterator.next();

            NamedElement nextUnderlyingObjectOriginal = nextNodeAdapterRepresentative.getUnderlyingObject().getOriginal();

            // Tree nodes are looked up by the adapter's original element, since the adapter's
            // underlying object can be a different object that maps to the same original.
            TreeRepresentationNode nextNodeForUnderlyingObjectOriginal = tree.getNode(nextUnderlyingObjectOriginal);

            assert nextNodeForUnderlyingObjectOriginal != null : "'nextNodeForUnderlyingObjectOriginal' of method 'removeUnusedNodes' must not be null";

            // Marks this node as seen, so a later cascade may remove it as an emptied parent
            // without waiting for its adapter again.
            alreadyProcessedNodes.add(nextNodeForUnderlyingObjectOriginal);

            // This adapter's node was already removed by an earlier cascade, so there is nothing
            // left to judge.
            if (parentsToRemoveOriginals.contains(nextUnderlyingObjectOriginal))
            {
                continue;
            }

            // Only a bare leaf qualifies: not original input, no dependencies in its adapter, no
            // edges and no child nodes.
            if (!originalInputOriginals.contains(nextUnderlyingObjectOriginal) && !nextNodeAdapterRepresentative.hasDependencies()
                    && !nextNodeForUnderlyingObjectOriginal.hasEdges() && !nextNodeForUnderlyingObjectOriginal.hasChildren())
            {
                //Start remove from Top

                boolean remove = true;
                // Three guards can keep the leaf: main nodes stay unless removeMainNodes is set,
                // original-input ancestors stay, and a tree whose main node set holds only this
                // element keeps it, so that single main node is not pruned here.
                if (nextNodeForUnderlyingObjectOriginal.isMainNode())
                {
                    remove = removeMainNodes;
                }

                if (remove && nextNodeForUnderlyingObjectOriginal.isOriginalInputAncestor())
                {
                    remove = false;
                }

                if (remove && mainNodesOriginals.size() == 1 && mainNodesOriginals.contains(nextUnderlyingObjectOriginal))
                {
                    remove = false;
                }

                if (remove)
                {
                    // The parent is captured before the node is removed, so the cascade can start
                    // from it.
                    TreeRepresentationNode nextParentNode = nextNodeForUnderlyingObjectOriginal.getParent();
                    iterator.remove();
                    removeElementForTree(tree, nextNodeForUnderlyingObjectOriginal);
                    // Climbs while the parent has become childless and either has no adapter or
                    // its adapter was already processed; a parent whose adapter comes later is
                    // left for its own turn. Each parent is removed only without dependencies and
                    // outside original input, otherwise the climb stops. Example: removing class
                    // p.A as the last child of package p, which has no adapter, removes p as well
                    // and then tests p's parent.
                    while (nextParentNode != null && !nextParentNode.hasChildren() && (!nodeAdapterSetWithRepresentatives.contains(nextParentNode.getUnderlyingObject()
                            .getRepresentative()) || alreadyProcessedNodes.contains(nextParentNode)))
                    {
                        NodeAdapter parentNodeAdapter = nodeAdapterSetWithRepresentatives.getNodeAdapterFor(nextParentNode.getUnderlyingObject().getRepresentative());
                        if ((parentNodeAdapter == null || !parentNodeAdapter.hasDependencies())
                                && !originalInputOriginals.contains(nextParentNode.getUnderlyingObject().getOriginal()))
                        {

                            TreeRepresentationNode nextParentToProcess = nextParentNode.getParent();
                            parentsToRemoveOriginals.add(nextParentNode.getUnderlyingObject().getOriginal());
                            removeElementForTree(tree, nextParentNode);
                            nextParentNode = nextParentToProcess;
                        }
                        else
                        {
                            break;
                        }
                    }
                }
            }
            else
            {
                // Nodes with content are kept unless their element has become obsolete:
                // programming elements once refactoring marked them deleted, other elements once
                // they are no longer valid for representation.
                if ((nextUnderlyingObjectOriginal) instanceof ProgrammingElement || (nextUnderlyingObjectOriginal) instanceof LogicalProgrammingElement)
                {
                    if (nextUnderlyingObjectOriginal.getRefactoringState().hasBeenDeleted())
                    {
                        iterator.remove();
                        removeElementForTree(tree, nextNodeForUnderlyingObjectOriginal);
                    }
                }
                else
                {
                    if (!RepresentationUtility.isValidElementForRepresentation(nextUnderlyingObjectOriginal))
                    {
                        iterator.remove();
                        removeElementForTree(tree, nextNodeForUnderlyingObjectOriginal);
                    }
                }
            }
        }

        // Adapters of cascaded parents are dropped only after the loop, while inside it removal
        // goes through the iterator; each is looked up by the representative of its original.
        parentsToRemoveOriginals.forEach(p -> {
            nodeAdapterSetWithRepresentatives.remove(p.getRepresentative());
        });

        assert !inExpand || (!mainNodesOriginals.isEmpty()) : "Tree lost all of it's main nodes in expand operation";
    }

    /**
     * Turns the outgoing edge adapters of participating nodes into tree edges and maps each
     * participating node to the programming elements its dependencies start or end in. Nodes that
     * are neither main nor additional are skipped. A source node goes into the main or additional
     * map by its own flag; a target that is not main goes into the additional map even if it
     * carries neither flag.
     */
    protected <U extends NodeAdapter> void createEdges(TreeRepresentation tree, BaseNodeAdapterSet<U> nodeAdapterSet,
            Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElementCollector,
            Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElementCollector)
    {
        assert tree != null : "Parameter 'tree' of method 'createEdges' must not be null";
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'createEdges' must not be null";
        assert mainNodeToProgrammingElementCollector != null : "Parameter 'mainNodeToProgrammingElementCollector' of method 'createEdges' must not be null";
        assert additionalNodeToProgrammingElementCollector != null : "Parameter 'additionalNodeToProgrammingElementCollector' of method 'createEdges' must not be null";

        for (Iterator<U> it = nodeAdapterSet.iterator(); it.hasNext();)
        {
            U nextNodeAdapter = it.next();
            NamedElement underlyingObject = nextNodeAdapter.getUnderlyingObject();
            TreeRepresentationNode nextFromTreeNode = tree.getNode(underlyingObject.getOriginal());

            if (nextFromTreeNode.isMainNode() || nextFromTreeNode.isAdditionalNode())
            {
                NamedElement fromUnderlying = nextFromTreeNode.getUnderlyingObject();
                boolean fromIsMainNode = nextFromTreeNode.isMainNode();
                // Registering with a null programming element creates the node's entry, so a
                // participating node without outgoing dependencies is still listed.
                addProgrammingElementForNode(fromUnderlying, null, fromIsMainNode ? mainNodeToProgrammingElementCollector : additionalNodeToProgrammingElementCollector);

                for (EdgeAdapter<?> nextOutgoing : nextNodeAdapter.getOutgoingEdges())
                {
                    assert nextOutgoing != null && nextOutgoing instanceof ParserDependencyEdgeAdapter : "Unexpected class in method 'addEdges': " + nextOutgoing;
                    // The target node is found through the original of the target adapter's
                    // underlying object, the same kind of key used for the source.
                    TreeRepresentationNode nextToTreeNode = tree.getNode(((NamedElement) ((INode) nextOutgoing.getTo()).getUnderlyingObject()).getOriginal());

                    assert nextToTreeNode != null : "'nextToTreeNode' of method 'createEdges' must not be null";

                    // One tree edge per edge adapter, carrying all of that adapter's dependencies
                    // and its endpoint type.
                    nextFromTreeNode.addEdge(new RepresentationEdge<>(nextFromTreeNode, nextToTreeNode, nextOutgoing.getDependencies(), nextOutgoing.getEndpointType()));

                    // Each parser dependency adds its source programming element under the source
                    // node and its target programming element under the target node. Example: an
                    // edge from main node p to additional node q carrying a dependency from p.A to
                    // q.B puts p.A under p in the main map and q.B under q in the additional map.
                    for (Dependency dependency : nextOutgoing.getDependencies())
                    {
                        assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addEdges': " + dependency;
                        ParserDependency parserDependency = (ParserDependency) dependency;
                        ProgrammingElement fromProgrammingElement = parserDependency.getFrom();
                        ProgrammingElement toProgrammingElement = parserDependency.getTo();

                        addProgrammingElementForNode(fromUnderlying, fromProgrammingElement,
                                fromIsMainNode ? mainNodeToProgrammingElementCollector : additionalNodeToProgrammingElementCollector);
                        boolean toIsMainNode = nextToTreeNode.isMainNode();
                        addProgrammingElementForNode(nextToTreeNode.getUnderlyingObject(), toProgrammingElement,
                                toIsMainNode ? mainNodeToProgrammingElementCollector : additionalNodeToProgrammingElementCollector);
                    }
                }
            }
        }
    }

    /**
     * After the base preparation, a mixed-mode tree gets its mixed-mode merge applied again, with
     * no element requested to collapse and progress going to the default worker context.
     */
    protected void prepareForFocus(TreeRepresentation representationToFocus)
    {
        super.prepareForFocus(representationToFocus);
        if (representationToFocus.getPresentationMode() == PresentationMode.MIXED)
        {
            finishApplyMixedMode(DefaultWorkerContext.INSTANCE, representationToFocus, Collections.emptySet());
        }
    }

    /**
     * Removes the node of a removed element as an additional node, then prunes ancestors left
     * without edges and children, stopping below the root. A programming element node is kept when
     * any visible descendant still has edges, so those edges keep their place in the tree. An
     * element without a node is ignored.
     */
    protected void finishNodeRemoval(TreeRepresentation representation, NamedElement elementForRemovedNode)
    {
        assert representation != null : "Parameter 'representation' of method 'finishNodeRemoval' must not be null";
        assert elementForRemovedNode != null : "Parameter 'elementForRemovedNode' of method 'finishNodeRemoval' must not be null";
        TreeRepresentationNode node = representation.getNode(elementForRemovedNode);
        if (node != null)
        {
            if (elementForRemovedNode instanceof ProgrammingElement || elementForRemovedNode instanceof LogicalProgrammingElement)
            {
                for (TreeRepresentationNode child : node.getChildrenRecursively(RepresentationNode::isVisible))
                {
                    if (child.hasEdges())
                    {
                        return;
                    }
                }
            }

            // The parent is read before removal so the climb can start from it.
            TreeRepresentationNode parentNode = node.getParent();

            representation.removeNode(elementForRemovedNode, NodeType.ADDITIONAL, true);
            // Each ancestor is removed through the call matching its role, and the climb moves on
            // to the ancestor's parent before the removal detaches it.
            while (parentNode != representation.getRootNode() && parentNode != null && !parentNode.hasEdges() && !parentNode.hasChildren())
            {

                NamedElement toRemove = parentNode.getUnderlyingObject();
                NodeType nodeType = null;
                if (parentNode.isMainNode())
                {
                    nodeType = NodeType.MAIN;
                }
                else if (parentNode.isAdditionalNode())
                {
                    nodeType = NodeType.ADDITIONAL;
                }

                parentNode = parentNode.getParent();

                if (nodeType == null)
                {
                    representation.removeNodeFromElement(toRemove);
                }
                else
                {
                    representation.removeNode(toRemove, nodeType, true);
                }
            }
        }
    }

    /**
     * Completes a freshly built tree in a fixed order: unused nodes are pruned first so edges are
     * only drawn between surviving nodes, then edges are created, then the
     * node-to-programming-element maps gathered during edge creation are set on the tree, and last
     * the adapter set is stored. additionalNodes, mainNodes and collector are only checked here.
     */
    private void finishTree(NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet, TreeRepresentation tree, Collection<NamedElement> mainNodes,
            Collection<NamedElement> additionalNodes, EndpointCollector collector, boolean removeMainNodes)
    {
        assert tree != null : "Parameter 'tree' of method 'finishTree' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'addEdges' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'addEdges' must not be null";
        assert collector != null : "Parameter 'collector' of method 'addEdges' must not be null";

        removeUnusedNodes(tree, nodeAdapterSet, removeMainNodes, false);

        Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElement = new HashMap<NamedElement, Set<ProgrammingElement>>();
        Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElement = new HashMap<NamedElement, Set<ProgrammingElement>>();
        createEdges(tree, nodeAdapterSet, mainNodeToProgrammingElement, additionalNodeToProgrammingElement);

        tree.setNodes(toNodeSet(mainNodeToProgrammingElement), toNodeSet(additionalNodeToProgrammingElement));
        tree.setNodeAdapterSet(nodeAdapterSet);
    }

    /**
     * Tells whether an element could show children when expanded. Logical programming elements
     * count any child, physical programming elements only programming element children; every
     * other element, and both architecture domains, use the representation utility's
     * valid-children test for the domain. It is asked only for leaf nodes with edges.
     */
    private boolean hasProgrammingElementChildren(Domain domain, NamedElement forNamedElement)
    {
        assert domain != null : "Parameter 'domain' of method 'hasProgrammingElementChildren' must not be null";
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'hasProgrammingElementChildren' must not be null";

        switch (domain)
        {
        case LOGICAL_SYSTEM_SCOPE:
            if (forNamedElement instanceof LogicalProgrammingElement)
            {
                List<? extends NamedElement> children = forNamedElement.getAllChildren();

                if (children.isEmpty())
                {
                    return false;
                }
                return true;
            }
            return RepresentationUtility.hasValidChildrenForRepresentation(forNamedElement, Domain.LOGICAL_SYSTEM_SCOPE);
        case LOGICAL_MODULE_SCOPE:
            if (forNamedElement instanceof LogicalProgrammingElement)
            {
                List<? extends NamedElement> children = forNamedElement.getAllChildren();

                if (children.isEmpty())
                {
                    return false;
                }
                return true;
            }
            return RepresentationUtility.hasValidChildrenForRepresentation(forNamedElement, Domain.LOGICAL_MODULE_SCOPE);

        case PHYSICAL:
            if (forNamedElement instanceof ProgrammingElement)
            {
                List<ProgrammingElement> children = forNamedElement.getChildren(ProgrammingElement.class);

                if (children.isEmpty())
                {
                    return false;
                }
                return true;
            }
            return RepresentationUtility.hasValidChildrenForRepresentation(forNamedElement, Domain.PHYSICAL);
        case ARCHITECTURE_PHYSICAL:
        case ARCHITECTURE_LOGICAL:
            return RepresentationUtility.hasValidChildrenForRepresentation(forNamedElement, domain);
        default:
            assert false : "Unexpected reperesentation type '" + domain + "'";
            break;
        }
        return false;
    }

    /**
     * Sets the expandable and expanded state of each given node. Nodes that already have child
     * nodes become expandable with the given state. Leaves with edges and possible children become
     * expandable and collapsed if they are containers; programming elements only when some
     * dependency on their edges starts or ends in a nested element rather than in the element
     * itself. All other nodes are made non-expandable.
     */
    private void initializeExpansionState(Domain domain, Collection<TreeRepresentationNode> treeNodes, boolean expansionStateOfNodesWithChildren)
    {
        assert domain != null : "Parameter 'domain' of method 'initializeExpansionState' must not be null";
        assert treeNodes != null : "Parameter 'treeNodes' of method 'initializeExpansionState' must not be null";

        for (TreeRepresentationNode nextTreeNode : treeNodes)
        {
            NamedElement underlyingObject = nextTreeNode.getUnderlyingObject();
            if (nextTreeNode.hasChildren())
            {
                nextTreeNode.enableExpandabilityAndSetExpandsionState(expansionStateOfNodesWithChildren);
            }
            else if (nextTreeNode.hasEdges() && hasProgrammingElementChildren(domain, underlyingObject))
            {
                // A container leaf with edges is offered for expansion, collapsed, without
                // inspecting its dependencies.
                if (!(underlyingObject instanceof ProgrammingElement || underlyingObject instanceof LogicalProgrammingElement))
                {
                    nextTreeNode.enableExpandabilityAndSetExpandsionState(false);
                    continue;
                }

                boolean enableExpandability = false;

                if (nextTreeNode.getEdges().size() == 0)
                {
                    enableExpandability = true;
                }

                if (!enableExpandability)
                {
                    // Incoming edges: in logical domains a dependency whose target lies outside
                    // the endpoint's logical group points into nested content; in other domains
                    // any target other than the endpoint itself does. Example: an edge into class
                    // A carrying a dependency whose target is the inner class A.B makes A
                    // expandable, since A.B differs from A.
                    for (RepresentationEdge<RepresentationNode> edge : nextTreeNode.getIncomingEdges())
                    {
                        NamedElement to = edge.getToEndPoint();

                        for (Dependency dependency : edge.getDependencies())
                        {
                            assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'initializeExpansionState': " + dependency;
                            if (domain == Domain.LOGICAL_MODULE_SCOPE || domain == Domain.LOGICAL_SYSTEM_SCOPE)
                            {
                                assert to != null && to instanceof LogicalProgrammingElement : "Unexpected class in method 'initializeExpansionState': " + to;
                                LogicalProgrammingElement logicalElement = (LogicalProgrammingElement) to;
                                Collection<? extends ProgrammingElement> logicalGroup = logicalElement.getLogicalGroup();
                                if (!logicalGroup.contains(((ParserDependency) dependency).getTo()))
                                {
                                    enableExpandability = true;
                                    break;
                                }
                            }
                            else
                            {
                                if (!((ParserDependency) dependency).getTo().equals(to))
                                {
                                    enableExpandability = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (!enableExpandability)
                {
                    // Outgoing edges are checked on the source side, comparing directly only in
                    // the PHYSICAL domain and through the logical group in all others.
                    for (RepresentationEdge<RepresentationNode> edge : nextTreeNode.getOutgoingEdges())
                    {
                        NamedElement from = edge.getFromEndPoint();
                        for (Dependency dependency : edge.getDependencies())
                        {
                            assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'initializeExpansionState': " + dependency;
                            if (domain == Domain.PHYSICAL)
                            {
                                if (!((ParserDependency) dependency).getFrom().equals(from))
                                {
                                    enableExpandability = true;
                                    break;
                                }
                            }
                            else
                            {
                                assert from != null && from instanceof LogicalProgrammingElement : "Unexpected class in method 'initializeExpansionState': " + from;
                                LogicalProgrammingElement logicalElement = (LogicalProgrammingElement) from;
                                Collection<? extends ProgrammingElement> logicalGroup = logicalElement.getLogicalGroup();
                                if (!logicalGroup.contains(((ParserDependency) dependency).getFrom()))
                                {
                                    enableExpandability = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (enableExpandability)
                {
                    nextTreeNode.enableExpandabilityAndSetExpandsionState(false);
                }
                else
                {
                    nextTreeNode.disableExpandability();
                }
            }
            else
            {
                // Leaves without edges, or without possible children, cannot be expanded.
                nextTreeNode.disableExpandability();
            }
        }
    }

    public TreeRepresentation createWorkspaceTree(IWorkerContext workerContext, TreeRepresentation previousRepresentation)
    {
        assert false : "Workspace dependency tree not supported";
        return null;
    }

    /**
     * Builds a new tree for selected elements in any domain that
     * RepresentationUtility.defineDomain derives from them. The selection becomes the main nodes
     * and the original input, the hierarchy walk adds supplementary main nodes and additional
     * neighbours, enclosing programming elements of the selection are added as additional nodes,
     * and the shared pipeline builds the tree.
     */
    public TreeRepresentation createPhysicalTree(IWorkerContext workerContext, Collection<NamedElement> forNamedElements,
            Set<CoreParserDependencyType> dependencyTypesForEdges, Predicate<ParserDependency> pred, FocusMode focusMode,
            PresentationMode presentationMode, EndpointType endpointType, EnumSet<RepresentationProperty> properties, boolean levelized, int nameSuffix)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createPhysicalTree' must not be null";
        assert forNamedElements != null && !forNamedElements.isEmpty() : "Parameter 'forNamedElements' of method 'createTree' must not be empty";
        assert dependencyTypesForEdges != null : "Parameter 'dependencyTypesForEdges' of method 'createTree' must not be null";
        assert focusMode != null : "Parameter 'mode' of method 'createTree' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createTree' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createTree' must not be null";

        workerContext.working("Processing", true);

        Set<NamedElement> mainNodes = new HashSet<>();
        // A single architecture file stands for the elements it collects; the passed properties
        // set itself gains ADD_MAIN_NODES_DYNAMICALLY, which later lets a model update add newly
        // found elements as main nodes.
        if (forNamedElements.size() == 1 && forNamedElements.iterator().next() instanceof ArchitectureFile)
        {
            mainNodes.addAll(collectArchitectureFileElements((ArchitectureFile) forNamedElements.iterator().next()));
            properties.add(RepresentationProperty.ADD_MAIN_NODES_DYNAMICALLY);
        }
        else
        {
            for (NamedElement nextMainNodeCandidate : forNamedElements)
            {
                // A cycle group is replaced by its member elements; any other selection is taken
                // as it is.
                if (nextMainNodeCandidate instanceof OnDemandCycleGroup)
                {
                    for (NamedElement nextInCycle : ((OnDemandCycleGroup) nextMainNodeCandidate).getCyclicNamedElements())
                    {
                        mainNodes.add(nextInCycle);
                    }
                }
                else
                {
                    mainNodes.add(nextMainNodeCandidate);
                }
            }
        }

        // Snapshot of the selection before any extension, later used as the elements mixed mode
        // may collapse.
        Set<NamedElement> nodesThatShouldBeCollapsed = new HashSet<>(mainNodes);

        Domain domain = RepresentationUtility.defineDomain(mainNodes);

        // Copied before the mixed-mode adjustment below, so the original input keeps the elements
        // as selected.
        List<NamedElement> originalInput = new ArrayList<>(mainNodes);

        TreeRepresentation tree = new TreeRepresentation(getSoftwareSystem(), getNamedElementResolver(), getCategoryProvider(domain), null, originalInput,
                dependencyTypesForEdges, domain, focusMode, presentationMode, properties, nameSuffix);

        // In mixed mode the main nodes are first adjusted as for FLAT mode; the mixed layout
        // itself is produced later by finishApplyMixedMode.
        if (presentationMode == PresentationMode.MIXED)
        {
            adjustNodesForPresentationMode(mainNodes, Collections.emptySet(), domain, PresentationMode.FLAT, false, true);
        }

        Set<NamedElement> mainPathNodesComplement = new HashSet<>();
        // Supplementary main nodes from the hierarchy walk join the main nodes, and anything that
        // became main is removed from the additional set.
        Set<NamedElement> additionalNodes = extendInputWithInAndOut(tree, mainNodes, mainPathNodesComplement, presentationMode,
                properties.contains(RepresentationProperty.ONLY_INTERNAL), focusMode);
        mainNodes.addAll(mainPathNodesComplement);
        additionalNodes.removeAll(mainNodes);

        // Neighbours found by the walk are collapse candidates too; the enclosing programming
        // elements added next are not.
        nodesThatShouldBeCollapsed.addAll(additionalNodes);

        // Enclosing programming elements are taken from the raw selection, not from the extended
        // main nodes.
        if (domain == Domain.PHYSICAL)
        {
            additionalNodes.addAll(collectAdditionalProgrammingElements(forNamedElements));
        }
        else if (domain == Domain.LOGICAL_MODULE_SCOPE || domain == Domain.LOGICAL_SYSTEM_SCOPE)
        {
            additionalNodes.addAll(collectAdditionalLogicalElements(forNamedElements));
        }
        // Removed again because an enclosing element may itself be a main node.
        additionalNodes.removeAll(mainNodes);

        if (presentationMode == PresentationMode.MIXED)
        {
            // Additional nodes get the same FLAT adjustment, with the main nodes passed alongside.
            adjustNodesForPresentationMode(additionalNodes, mainNodes, domain, PresentationMode.FLAT, true, true);
        }

        ExtendableEndpointCollectorFactory collectorFactory;
        // With transitive dependencies allowed the factory is built without a focus mode;
        // otherwise with the focus mode and no extra element set. The optional predicate is set
        // afterwards only when given.
        if (properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE))
        {
            collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, dependencyTypesForEdges, domain, presentationMode,
                    true, false);
        }
        else
        {
            collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, null, dependencyTypesForEdges, domain, focusMode,
                    presentationMode, true, false);
        }

        if (pred != null)
        {
            collectorFactory.setPredicate(pred);
        }

        // Built with removeMainNodes set, so main nodes left without dependencies may be pruned
        // unless they are original input, an original-input ancestor or the only main node.
        createTreeRepresentationFromMainAndAdditionalElements(tree, collectorFactory, nodesThatShouldBeCollapsed, true);

        return tree;
    }

    /**
     * Returns to a tree rebuilt from the given elements: the current tree is cleared, a new
     * representation is created with parser dependency endpoints and the current tree's id, the
     * current tree's state is copied onto it and its creation is finished, in that order.
     */
    @Override
    public TreeRepresentation requestHome(IWorkerContext workerContext, TreeRepresentation currentRepresentation, Set<NamedElement> forNamedElements,
            Set<CoreParserDependencyType> dependencyTypesForEdges, FocusMode mode, PresentationMode presentationMode, EnumSet<RepresentationProperty> properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'requestHome' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'requestHome' must not be null";
        assert forNamedElements != null : "Parameter 'forNamedElements' of method 'requestHome' must not be null";
        assert dependencyTypesForEdges != null : "Parameter 'dependencyTypesForEdges' of method 'requestHome' must not be null";
        assert mode != null : "Parameter 'mode' of method 'requestHome' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'requestHome' must not be null";
        assert properties != null : "Parameter 'properties' of method 'requestHome' must not be null";

        //clear exiting representation
        clearRepresentation(currentRepresentation, false, false);

        TreeRepresentation representation = (TreeRepresentation) createRepresentation(workerContext, forNamedElements, dependencyTypesForEdges, mode,
                presentationMode, EndpointType.PARSER_DEPENDENCY, properties, false, currentRepresentation.getId());

        copyRepresentationState(currentRepresentation, representation);

        finishRepresentationCreation(representation);

        return representation;
    }

    /**
     * Rebuilds a tree in FLAT or MIXED mode from the main and additional nodes of the previous
     * one, keeping its domain, focus mode, properties, dependency types, programming element sets
     * and id; HIERARCHICAL is rejected by an assertion. Main nodes are extended by the hierarchy
     * walk in the new mode, and that extended set becomes the new tree's original input.
     */
    public TreeRepresentation createTreeForPresentationModeChange(IWorkerContext workerContext, TreeRepresentation previousRepresentation,
            PresentationMode presentationMode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createTreeForProgrammingElementCollectionModeChange' must not be null";
        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'createTreeForProgrammingElementCollectionModeChange' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createTreeForPresentationModeChange' must not be null";
        assert presentationMode != PresentationMode.HIERARCHICAL : "Change to Hierarchical mode not supported";

        clearRepresentation(previousRepresentation, false, false);

        // Progress is reported in two steps: the preparation, ended just before tree creation, and
        // the creation itself as a subtask.
        workerContext.setNumberOfSteps(2);
        workerContext.working("Processing", true);

        Set<NamedElement> mainPathNodes = new HashSet<>(previousRepresentation.getMainNodes());
        Set<NamedElement> additionalNodes = new HashSet<>(previousRepresentation.getAdditionalNodes());

        Domain domain = previousRepresentation.getDomain();
        FocusMode focusMode = previousRepresentation.getFocusMode();
        EnumSet<RepresentationProperty> properties = previousRepresentation.getRepresentationProperties();

        TreeRepresentation tree = new TreeRepresentation(getSoftwareSystem(), getNamedElementResolver(), getCategoryProvider(domain), null,
                previousRepresentation.getOriginalNodes(), previousRepresentation.getProgrammingElementDeltaManager(),
                previousRepresentation.getParserDependencyTypesForEdges(), domain, focusMode, presentationMode, properties, previousRepresentation.getId());

        Set<NamedElement> mainPathNodesComplement = new HashSet<>();
        // Only the supplementary main nodes of the walk are used, with the internal-only filter
        // off; the additional nodes it returns are discarded and the previous additional nodes are
        // kept instead.
        extendInputWithInAndOut(tree, mainPathNodes, mainPathNodesComplement, presentationMode, false, focusMode);
        mainPathNodes.addAll(mainPathNodesComplement);
        tree.setOriginalNodes(mainPathNodes);

        // Collapse candidates are taken before the mode adjustment below, from the extended main
        // nodes and the previous additional nodes.
        Set<NamedElement> nodesThatShouldBeCollapsed = new HashSet<>(mainPathNodes);
        nodesThatShouldBeCollapsed.addAll(additionalNodes);

        boolean isMixedMode = presentationMode == PresentationMode.MIXED;
        // Mixed mode is adjusted as FLAT with the mixed flag, leaving the final merge to
        // finishApplyMixedMode.
        PresentationMode presentationModeForAdjust = isMixedMode ? PresentationMode.FLAT : presentationMode;

        adjustNodesForPresentationMode(mainPathNodes, Collections.<NamedElement> emptySet(), domain, presentationModeForAdjust, isMixedMode, true);
        adjustNodesForPresentationMode(additionalNodes, mainPathNodes, domain, presentationModeForAdjust, isMixedMode, true);

        additionalNodes.removeAll(mainPathNodes);

        // Outside mixed mode the original input is mapped to the new mode too; in mixed mode it
        // stays as is, and finishApplyMixedMode swaps entries over to the nodes that replace them.
        Set<NamedElement> originalInput = new HashSet<>(tree.getOriginalNodes());
        if (presentationMode != PresentationMode.MIXED)
        {
            adjustNodesForPresentationMode(originalInput, Collections.<NamedElement> emptySet(), domain, presentationMode, false, true);
            tree.setOriginalNodes(originalInput);
        }

        // The factory reuses the previous tree's programming element sets and transitive setting,
        // so the new tree is built from the same dependencies in a different layout.
        ExtendableEndpointCollectorFactory collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainPathNodes, additionalNodes,
                previousRepresentation.getProgrammingElementsForMainNodes(), previousRepresentation.getProgrammingElementsForAdditionalNodes(),
                previousRepresentation.getParserDependencyTypesForEdges(), domain, previousRepresentation.allowsTransitiveDependencies(), presentationMode, true, false);

        workerContext.endStep();
        workerContext.beginSubTask("Creating tree...");
        createTreeRepresentationFromMainAndAdditionalElements(tree, collectorFactory, nodesThatShouldBeCollapsed, true);
        workerContext.endSubTask();

        return tree;
    }

    /**
     * Turns a tree built hierarchically into its mixed layout from what MixedModeCollector finds
     * in one visit from the root: it removes the nodes marked for removal, hangs listed children
     * under their new parents, moves original-input membership to replacement nodes, and collapses
     * requested elements. The passed set is pruned in place of non-recursive elements and of those
     * whose collapse is blocked, so callers pass a modifiable set unless it is empty.
     */
    private void finishApplyMixedMode(IWorkerContext workerContext, TreeRepresentation tree, Set<NamedElement> nodesThatShouldBeCollapsed)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishApplyMixedMode' must not be null";
        assert tree != null : "Parameter 'tree' of method 'mergeMixeableRepresentationNodes' must not be null";
        assert tree.getPresentationMode() == PresentationMode.MIXED : "'tree' presentation mode must be MIXED";
        assert nodesThatShouldBeCollapsed != null : "Parameter 'nodesThatShouldBeCollapsed' of method 'finishApplyMixedMode' must not be null";
        MixedModeCollector collector = new MixedModeCollector(tree, nodesThatShouldBeCollapsed);
        tree.getRootNode().accept(collector);

        // Removal comes first, so the re-parenting below can tell which nodes still exist.
        collector.getNodesToRemove().forEach(r -> {
            removeElementForTree(tree, r);
        });

        Map<TreeRepresentationNode, List<TreeRepresentationNode>> parentNodeToChildrenToAdd = collector.getParentToChildrenToAdd();
        for (Entry<TreeRepresentationNode, List<TreeRepresentationNode>> entry : parentNodeToChildrenToAdd.entrySet())
        {
            for (TreeRepresentationNode childToAdd : entry.getValue())
            {
                // A child is attached only while its element still has a node in the tree, so
                // children removed in the step above are skipped; both the parent-to-child and
                // child-to-parent links are set.
                if (tree.getNode(childToAdd.getUnderlyingObject().getOriginal()) != null)
                {
                    TreeRepresentationNode parent = entry.getKey();
                    parent.addChild(childToAdd);
                    childToAdd.setParent(parent);
                }
            }
        }

        // Each replaced node's original leaves the original input and the replacement's original
        // joins it; the replacement is flagged original-input related and loses the descendant
        // flag.
        for (Entry<TreeRepresentationNode, TreeRepresentationNode> entry : collector.getOriginalInputReplacements().entrySet())
        {
            tree.removeFromOriginalInput(entry.getKey().getUnderlyingObject().getOriginal());
            TreeRepresentationNode nodeToAdd = entry.getValue();
            tree.addToOriginalInput(nodeToAdd.getUnderlyingObject().getOriginal());
            nodeToAdd.setIsOriginalInputRelated(true);
            nodeToAdd.setIsOriginalInputDescendant(false);
        }

        // Only recursive elements are collapsed here. A visible expanded node is first checked by
        // CollapseVisitor against the original input; a blocked collapse drops the element from
        // the set, otherwise the node is collapsed without user interaction, which skips
        // collapseTreeNode's own parser dependency refresh.
        for (Iterator<NamedElement> it = nodesThatShouldBeCollapsed.iterator(); it.hasNext();)
        {
            NamedElement element = it.next();
            if (!(element instanceof IRecursiveElement))
            {
                it.remove();
            }
            else
            {
                TreeRepresentationNode nodeToCollapse = tree.getNode(element);
                if (nodeToCollapse != null && nodeToCollapse.isVisible() && nodeToCollapse.isExpanded())
                {
                    CollapseVisitor visitor = new CollapseVisitor(nodeToCollapse, tree.getOriginalNodes());
                    nodeToCollapse.accept(visitor);
                    if (visitor.isCollapseBlocked())
                    {
                        it.remove();
                    }
                    else
                    {
                        collapseTreeNode(workerContext, tree, nodeToCollapse, false);
                    }
                }
            }
        }
    }

    /**
     * Shared pipeline of every tree creation: it places main then additional nodes, builds the
     * dependency adapter set through the factory's collector, registers the tree with the software
     * system in place of one with the same name, adds transitive dependencies when allowed, prunes
     * and draws edges, sets expansion state, applies mixed mode, refreshes parser dependencies and
     * finishes modification. The factory must hold at least one main node.
     */
    private void createTreeRepresentationFromMainAndAdditionalElements(TreeRepresentation tree, ExtendableEndpointCollectorFactory collectorFactory,
            Set<NamedElement> nodesThatShouldBeCollapsed, boolean removeMainNodes)
    {
        assert tree != null : "Parameter 'treeRepresentation' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be null";
        assert collectorFactory != null : "Parameter 'collectorFactory' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be null";

        Set<NamedElement> mainNodes = collectorFactory.getMainNodes();
        assert !mainNodes.isEmpty() : "Parameter 'mainNodes' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be empty";
        Set<NamedElement> additionalNodes = collectorFactory.getAdditionalNodes();

        FocusMode mode = tree.getFocusMode();
        Domain domain = tree.getDomain();
        boolean includeTransitive = tree.allowsTransitiveDependencies();

        // Main nodes are placed before additional nodes; an element offered twice reuses its
        // existing node instead of getting a second one.
        for (NamedElement nextMainPathNode : mainNodes)
        {
            createAndAddNode(tree, tree.getRootNode(), nextMainPathNode, NodeType.MAIN, tree.getPresentationMode());
        }

        for (NamedElement nextAdditionalNode : additionalNodes)
        {
            createAndAddNode(tree, tree.getRootNode(), nextAdditionalNode, NodeType.ADDITIONAL, tree.getPresentationMode());
        }

        // The factory receives the tree's proxy map before the collector is created from it.
        collectorFactory.setProgrammingElementToProxy(tree.getProgrammingElementToProxy());

        Collection<NamedElement> inputForNodeAdapter = new HashSet<>(mainNodes);
        inputForNodeAdapter.addAll(additionalNodes);
        EndpointCollector collector = collectorFactory.createCollector();
        // The adapter set gathers dependencies for the union of main and additional elements and
        // reports progress to the default worker context rather than to the caller's.
        NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<>(DefaultWorkerContext.INSTANCE, inputForNodeAdapter, collector,
                EndpointType.PARSER_DEPENDENCY);

        // Node sets are first taken from the collector; finishTree sets them again from the
        // dependencies that survive pruning.
        tree.setNodes(toNodeSet(collector.getMainNodeToProgrammingElements()), toNodeSet(collector.getAdditionalNodeToProgrammingElements()));

        // An existing tree with the same name is cleared before the new tree is added under the
        // system's representations, so the new tree takes its place by name.
        TreeRepresentation previousTree = getSoftwareSystem().getUniqueExistingChild(Representations.class).getUniqueChild(new NameFilter(tree.getName()),
                TreeRepresentation.class);

        if (previousTree != null)
        {
            clearRepresentation(previousTree, false, false);
        }

        getSoftwareSystem().getUniqueExistingChild(Representations.class).addChild(tree);

        // Transitive dependencies are added before finishTree, so pruning and edge creation take
        // them into account.
        if (includeTransitive)
        {
            addTransitiveDependencies(DefaultWorkerContext.INSTANCE, collector, nodeAdapterSet, tree, mainNodes, additionalNodes, mode,
                    collector.getParserDependencyTypes(), tree.getRepresentationProperties());
        }

        finishTree(nodeAdapterSet, tree, mainNodes, additionalNodes, collector, removeMainNodes);

        // Every node that has children starts expanded; leaves are judged by their edges and
        // possible children.
        initializeExpansionState(domain, tree.getNodes(), true);

        // Mixed mode is applied after expansion state is set, since its collapse step only handles
        // nodes marked expanded.
        if (tree.getPresentationMode() == PresentationMode.MIXED)
        {
            finishApplyMixedMode(DefaultWorkerContext.INSTANCE, tree, nodesThatShouldBeCollapsed);
        }

        // Parser dependencies are refreshed after all structural changes, including the mixed-mode
        // collapses that skip their own refresh.
        if (tree.getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            refreshParserDependencies(tree);
        }
        tree.finishModification();

        // Runs only with debug logging on and fails only when assertions are enabled; the check is
        // repeated after original-input elements without nodes are dropped.
        if (logger.isDebugEnabled())
        {
            OperationResult checkTreeConsistencyResult = checkConsistency(tree);

            assert checkTreeConsistencyResult.isSuccess() : checkTreeConsistencyResult.getErrorMessages();

        }

        // Original input elements that have no node in the tree are dropped, so the original input
        // only names elements the tree shows.
        tree.removeOriginalInputElementsWithoutNodes();

        if (logger.isDebugEnabled())
        {
            OperationResult checkTreeConsistencyResult = checkConsistency(tree);

            assert checkTreeConsistencyResult.isSuccess() : checkTreeConsistencyResult.getErrorMessages();
        }
    }

    /**
     * Builds a new tree for one edge, showing the components behind its endpoints. The components
     * of both endpoints become the main nodes, the two endpoints form the original input, and the
     * programming elements at both ends of the edge's dependencies go to the factory as those of
     * the main nodes. The original tree is locked while read; the new tree keeps its domain,
     * modes, properties, dependency types and id.
     */
    @Override
    public TreeRepresentation expandEdgeToComponentLevel(IWorkerContext workerContext, TreeRepresentation originalRepresentation,
            RepresentationEdge<RepresentationNode> edgeToExpand)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createTree' must not be null";
        assert originalRepresentation != null : "Parameter 'originalRepresentation' of method 'createTree' must not be null";
        assert edgeToExpand != null : "Parameter 'edgeToExpand' of method 'createTree' must not be null";

        workerContext.working("Processing", true);

        synchronized (originalRepresentation)
        {
            NamedElement from = edgeToExpand.getFromEndPoint();
            NamedElement to = edgeToExpand.getToEndPoint();

            assert RepresentationUtility.isEndpointSuitableForExpandToComponentLevel(from) || RepresentationUtility.isEndpointSuitableForExpandToComponentLevel(to) : "At least one of the supplied elements should be expandable to component level";

            Domain domain = originalRepresentation.getDomain();

            Set<NamedElement> elementsForView = new HashSet<>();

            // An endpoint not suitable for expansion comes back as itself and stays one main node
            // beside the other endpoint's components; elements not valid for representation are
            // skipped.
            List<NamedElement> fromComponents = getElementsForEndpointExpansion(from, domain);
            assert fromComponents != null && !fromComponents.isEmpty() : "Parameter 'fromComponents' for element '" + from
                    + "' of method 'createTree' must not be empty in domain '" + domain + "'";
            for (NamedElement component : fromComponents)
            {
                NamedElement child = component;
                if (RepresentationUtility.isValidElementForRepresentation(child))
                {
                    elementsForView.add(child);
                }
            }

            // A self edge expands its single endpoint once.
            if (!from.equals(to))
            {
                List<NamedElement> toComponents = getElementsForEndpointExpansion(to, domain);
                assert toComponents != null && !toComponents.isEmpty() : "Parameter 'ToComponents' for element '" + to + "' of method 'createTree' must not be empty in domain '" + domain + "'";
                for (NamedElement child : toComponents)
                {
                    if (RepresentationUtility.isValidElementForRepresentation(child))
                    {
                        elementsForView.add(child);
                    }
                }
            }

            FocusMode mode = originalRepresentation.getFocusMode();
            assert elementsForView != null && !elementsForView.isEmpty() : "'elementsForView' of method 'createTree' must not be empty";

            Set<ProgrammingElement> programmingElementsForMainNodes = new HashSet<>();
            for (Dependency dependency : edgeToExpand.getDependencies())
            {
                assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'expandEdgeToComponentLevel': " + dependency;
                ParserDependency parserDependency = (ParserDependency) dependency;
                programmingElementsForMainNodes.add(parserDependency.getFrom());
                programmingElementsForMainNodes.add(parserDependency.getTo());
            }

            TreeRepresentation tree = new TreeRepresentation(getSoftwareSystem(), getNamedElementResolver(), getCategoryProvider(domain), null,
                    Arrays.asList(new NamedElement[] { from, to }), originalRepresentation.getProgrammingElementDeltaManager(),
                    originalRepresentation.getParserDependencyTypesForEdges(), domain, mode, originalRepresentation.getPresentationMode(),
                    originalRepresentation.getRepresentationProperties(), originalRepresentation.getId());

            ExtendableEndpointCollectorFactory collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), elementsForView, Collections.emptySet(),
                    Collections.emptySet(), programmingElementsForMainNodes, Collections.emptySet(), originalRepresentation.getParserDependencyTypesForEdges(), domain,
                    mode, originalRepresentation.getPresentationMode(), true, false);

            // All main nodes are collapse candidates, and main nodes left without dependencies may
            // be pruned.
            createTreeRepresentationFromMainAndAdditionalElements(tree, collectorFactory, new HashSet<>(elementsForView), true);

            return tree;
        }
    }

    /**
     * Lists the elements an endpoint stands for at component level. For a suitable endpoint: in
     * PHYSICAL, the IComponent descendants passing the representation filter, searched with
     * ProgrammingElement as last type argument, that are named elements; in the architecture
     * domains, assigned element descendants whose first architecture parent is not ignored in the
     * model representation; in logical domains, logical programming elements reached through its
     * namespaces. Any other endpoint is returned alone in a fixed-size list.
     */
    private List<NamedElement> getElementsForEndpointExpansion(NamedElement endpoint, Domain domain)
    {
        assert endpoint != null : "Parameter 'endpoint' of method 'getElementsForEndponitExpansion' must not be null";
        assert domain != null : "Parameter 'domain' of method 'getElementsForEndponitExpansion' must not be null";

        List<NamedElement> elementsForEndpointExpansion = null;

        if (RepresentationUtility.isEndpointSuitableForExpandToComponentLevel(endpoint))
        {
            elementsForEndpointExpansion = new ArrayList<>();
            if (domain == Domain.PHYSICAL)
            {
                List<IComponent> children = endpoint.getChildrenRecursively(RepresentationUtility.REPRESENTATION_FILTER, IComponent.class, ProgrammingElement.class);
                for (IComponent component : children)
                {
                    if (component instanceof NamedElement)
                    {
                        elementsForEndpointExpansion.add((NamedElement) component);
                    }
                }
            }
            else if (domain == Domain.ARCHITECTURE_PHYSICAL || domain == Domain.ARCHITECTURE_LOGICAL)
            {
                elementsForEndpointExpansion = new ArrayList<>();
                List<AssignedElement> componentProxies = endpoint.getChildrenRecursively(RepresentationUtility.REPRESENTATION_FILTER, AssignedElement.class);
                for (AssignedElement componentProxy : componentProxies)
                {
                    if (!componentProxy.getParent(ArchitectureBaseElement.class, ParentMode.FIRST_PARENT).ignoreInModelRepresentation())
                    {
                        elementsForEndpointExpansion.add(componentProxy);
                    }
                }
            }
            else
            {
                collectProgrammingElementsForEndpoint(Arrays.asList(new NamedElement[] { endpoint }), elementsForEndpointExpansion);
            }
        }
        else
        {
            elementsForEndpointExpansion = Arrays.asList(new NamedElement[] { endpoint });
        }

        return elementsForEndpointExpansion;
    }

    /**
     * Appends to the collector, for each element, the logical programming elements directly under
     * every logical namespace its recursive search finds, with LogicalProgrammingElement as second
     * type argument, plus those directly under the element itself. The collector is not cleared
     * first.
     */
    private void collectProgrammingElementsForEndpoint(List<? extends NamedElement> elementsToCollect, Collection<NamedElement> collector)
    {
        assert elementsToCollect != null : "Parameter 'elementsToCollect' of method 'collectProgrammingElementsForEndpoint' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectProgrammingElementsForEndpoint' must not be null";
        for (NamedElement nextElementToCollect : elementsToCollect)
        {
            List<LogicalNamespace> logicalNamespaces = nextElementToCollect.getChildrenRecursively(LogicalNamespace.class, LogicalProgrammingElement.class);
            for (LogicalNamespace nextLogicalNamespace : logicalNamespaces)
            {
                collector.addAll(nextLogicalNamespace.getChildren(LogicalProgrammingElement.class));
            }
            collector.addAll(nextElementToCollect.getChildren(LogicalProgrammingElement.class));
        }
    }

    /**
     * Maps selected tree nodes to the nodes whose elements are focused. A collapsed node stands
     * for itself. An expanded node is replaced by its visible descendants that have edges or are
     * collapsed, plus itself when it is a programming element, whose own code can carry
     * dependencies. Example: an expanded package p showing collapsed classes A and B yields A and
     * B, not p. Every element must be a TreeRepresentationNode.
     */
    @Override
    protected Set collectNodesForFocus(Collection elementsToFocus)
    {
        assert elementsToFocus != null : "Parameter 'elementsToFocus' of method 'collectNodesForFocus' must not be null";

        Set<RepresentationNode> nodesForFocus = new HashSet<>();
        for (Object next : elementsToFocus)
        {
            assert next instanceof TreeRepresentationNode : "Unexpected class in method 'collectNodesForFocus': " + next;
            TreeRepresentationNode treeNode = (TreeRepresentationNode) next;
            NamedElement element = treeNode.getUnderlyingObject();
            if (treeNode.isExpanded())
            {
                for (TreeRepresentationNode child : treeNode.getChildrenRecursively(node -> node.isVisible()))
                {
                    if (child.hasEdges() || !child.isExpanded())
                    {
                        nodesForFocus.add(child);
                    }
                }

                if (element instanceof ProgrammingElement || element instanceof LogicalProgrammingElement)
                {
                    nodesForFocus.add(treeNode);
                }
            }
            else
            {
                nodesForFocus.add(treeNode);
            }
        }

        return nodesForFocus;
    }

    /**
     * Rebuilds the tree around selected nodes. An empty selection only rebuilds the current tree
     * with the given dependency types. Otherwise the selected elements become the original input,
     * the nodes from collectNodesForFocus become main nodes, and additional nodes come either from
     * visible neighbours in the current tree with ONLY_VISIBLE or from the hierarchy walk;
     * ALLOWS_TRANSITIVE and ONLY_VISIBLE together pick one of four factory variants.
     */
    public TreeRepresentation focus(IWorkerContext workerContext, TreeRepresentation representationToFocus, Collection<RepresentationNode> nodesToFocus,
            Set<CoreParserDependencyType> parserDependencyTypes, FocusMode focusMode, EnumSet<RepresentationProperty> properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'focus' must not be null";
        assert representationToFocus != null : "Parameter 'representationToFocus' of method 'focus' must not be null";
        assert nodesToFocus != null : "Parameter 'nodesToFocus' of method 'focus' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'focus' must not be null";

        // The current tree is cleared in both cases, before its node sets are read for the
        // rebuild.
        clearRepresentation(representationToFocus, false, false);

        if (nodesToFocus.isEmpty())
        {
            TreeRepresentation tree = createTreeForSpecifiedDependencyTypes(workerContext, representationToFocus, parserDependencyTypes);
            return tree;
        }

        workerContext.working("Processing", true);

        boolean includeTransitive = properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE);
        boolean useOnlyVisible = properties.contains(RepresentationProperty.ONLY_VISIBLE);
        boolean onlyInternals = properties.contains(RepresentationProperty.ONLY_INTERNAL);

        PresentationMode presentationMode = representationToFocus.getPresentationMode();

        // Two views of the selection: the raw elements become the new tree's original input and
        // the starting point of the hierarchy walk, the adjusted ones become the main nodes.
        Set<NamedElement> elementsToFocus = nodesToFocus.stream().map(node -> node.getUnderlyingObject()).collect(Collectors.toSet());

        Set<RepresentationNode> adjustedNodesForFocus = collectNodesForFocus(nodesToFocus);
        Set<NamedElement> adjustedElementsToFocus = adjustedNodesForFocus.stream().map(node -> node.getUnderlyingObject()).collect(Collectors.toSet());

        Set<NamedElement> mainNodes = new HashSet<>(adjustedElementsToFocus);
        Domain domain = representationToFocus.getDomain();
        // Collapse candidates are taken before the mixed-mode adjustment, from the adjusted
        // selection.
        Set<NamedElement> nodesThatShouldBeCollapsed = new HashSet<>(mainNodes);
        if (presentationMode == PresentationMode.MIXED)
        {
            adjustNodesForPresentationMode(mainNodes, Collections.emptySet(), domain, PresentationMode.FLAT, true, true);
        }
        TreeRepresentation tree = new TreeRepresentation(getSoftwareSystem(), getNamedElementResolver(), getCategoryProvider(domain), null, elementsToFocus,
                representationToFocus.getProgrammingElementDeltaManager(), parserDependencyTypes, domain, focusMode, representationToFocus.getPresentationMode(),
                properties, representationToFocus.getId());

        Set<NamedElement> additionalNodes = new HashSet<>();
        // NO_ADDITIONAL skips neighbour collection, leaving only the enclosing programming
        // elements added below as additional nodes.
        if (focusMode != FocusMode.NO_ADDITIONAL)
        {
            if (useOnlyVisible)
            {
                if (includeTransitive)
                {
                    // With transitive dependencies every node with edges in the current tree is
                    // kept, subject to the internal-only filter, together with its neighbours;
                    // otherwise only neighbours of the adjusted focus nodes are taken.
                    for (RepresentationNode node : representationToFocus.getNodes())
                    {
                        if (node.hasEdges())
                        {
                            NamedElement underlyingObject = node.getUnderlyingObject();

                            if (!onlyInternals || !underlyingObject.isExternal())
                            {
                                additionalNodes.add(underlyingObject);
                            }
                            addAdjacentNodes(additionalNodes, node, focusMode, onlyInternals);
                        }
                    }
                }
                else
                {
                    for (RepresentationNode node : adjustedNodesForFocus)
                    {
                        if (node.hasEdges())
                        {
                            addAdjacentNodes(additionalNodes, node, focusMode, onlyInternals);
                        }
                    }
                }

                // Drops neighbours that lie inside a focused element, as that element is already a
                // main node; a neighbour that is itself focused is kept. Example: focusing package
                // p drops its class p.A found as a neighbour, unless p.A is focused too.
                for (Iterator<NamedElement> it = additionalNodes.iterator(); it.hasNext();)
                {
                    NamedElement possibleChild = it.next();

                    for (NamedElement elementToFocus : elementsToFocus)
                    {
                        if (possibleChild.hasAsParent(elementToFocus, false) && !elementsToFocus.contains(possibleChild))
                        {
                            it.remove();
                            break;
                        }
                    }
                }
            }
            else
            {
                // Without ONLY_VISIBLE, neighbours come from the model hierarchy around the raw
                // selection, and supplementary main nodes join the main nodes.
                Set<NamedElement> mainPathNodesComplement = new HashSet<>();
                additionalNodes.addAll(extendInputWithInAndOut(tree, elementsToFocus, mainPathNodesComplement, presentationMode, onlyInternals, focusMode));
                mainNodes.addAll(mainPathNodesComplement);
            }

            // Neighbours found either way are collapse candidates.
            nodesThatShouldBeCollapsed.addAll(additionalNodes);
        }

        // Enclosing programming elements of the main nodes are added in domains that have
        // programming elements; the architecture domains add none.
        switch (domain)
        {
        case PHYSICAL:
            additionalNodes.addAll(collectAdditionalProgrammingElements(mainNodes));
            break;
        case LOGICAL_MODULE_SCOPE:
        case LOGICAL_SYSTEM_SCOPE:
            additionalNodes.addAll(collectAdditionalLogicalElements(mainNodes));
            break;
        default:
            break;
        }
        // Neither main nodes nor selected elements remain additional.
        additionalNodes.removeAll(mainNodes);
        additionalNodes.removeAll(elementsToFocus);

        if(presentationMode == PresentationMode.MIXED)
        {
            adjustNodesForPresentationMode(additionalNodes, mainNodes, domain, PresentationMode.FLAT, true, true);
        }

        ExtendableEndpointCollectorFactory collectorFactory;
        // With ONLY_VISIBLE the current tree's programming element sets are reused so the focused
        // tree keeps the same dependencies; combined with transitive dependencies it also hands
        // over the new tree's proxy map.
        if (includeTransitive)
        {
            if (useOnlyVisible)
            {
                collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, null,
                        representationToFocus.getProgrammingElementsForMainNodes(), representationToFocus.getProgrammingElementsForAdditionalNodes(),
                        tree.getProgrammingElementToProxy(), parserDependencyTypes, domain, focusMode, presentationMode, true, false);
            }
            else
            {
                collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, parserDependencyTypes, domain,
                        presentationMode, true, false);
            }
        }
        else if (useOnlyVisible)
        {
            collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, null,
                    representationToFocus.getProgrammingElementsForMainNodes(), representationToFocus.getProgrammingElementsForAdditionalNodes(), parserDependencyTypes,
                    domain, focusMode, presentationMode, true, false);
        }
        else
        {
            collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, null, parserDependencyTypes, domain, focusMode,
                    presentationMode, true, false);
        }

        createTreeRepresentationFromMainAndAdditionalElements(tree, collectorFactory, nodesThatShouldBeCollapsed, true);

        return tree;
    }

    /**
     * Lifts additional programming elements to their topmost programming element ancestor in
     * domains that have programming elements. An element is lifted only when that ancestor is not
     * a main node and has no main node below it. Example: additional inner class Outer.Inner
     * becomes Outer when nothing under Outer is main, but stays when Outer.Other is a main node.
     * Changes are gathered and applied after the loop, so the set is not modified while iterated.
     */
    private void finishAdditionalNodes(Set<NamedElement> fullAdditionalNodes, Set<NamedElement> fullMainNodes, Domain domain)
    {
        assert fullAdditionalNodes != null : "Parameter 'name' of method 'finishAdditionalNodes' must not be null";
        assert fullMainNodes != null : "Parameter 'fullMainNodes' of method 'finishAdditionalNodes' must not be null";
        assert domain != null : "Parameter 'domain' of method 'finishAdditionalNodes' must not be null";

        Class<? extends NamedElement> clazz = null;
        if (domain == Domain.PHYSICAL)
        {
            clazz = ProgrammingElement.class;
        }
        else if (domain == Domain.LOGICAL_MODULE_SCOPE || domain == Domain.LOGICAL_SYSTEM_SCOPE)
        {
            clazz = LogicalProgrammingElement.class;
        }

        if (clazz != null)
        {
            Set<NamedElement> add = new HashSet<>();
            Set<NamedElement> remove = new HashSet<>();
            for (NamedElement nextAdditional : fullAdditionalNodes)
            {
                if (clazz.isAssignableFrom(nextAdditional.getClass()))
                {
                    NamedElement nextTopmostParentOrSelf = nextAdditional.getParent(clazz, ParentMode.TOPMOST_PARENT_OR_SELF);
                    assert nextTopmostParentOrSelf != null : "Parameter 'nextTopmostParentOrSelf' of method 'finishAdditionalNodes' must not be null";
                    if (!fullMainNodes.contains(nextTopmostParentOrSelf))
                    {
                        boolean modify = true;
                        for (NamedElement nextFullMainNode : fullMainNodes)
                        {
                            if (nextFullMainNode.hasAsParent(nextTopmostParentOrSelf, false))
                            {
                                modify = false;
                                break;
                            }
                        }

                        if (modify)
                        {
                            add.add(nextTopmostParentOrSelf);
                            remove.add(nextAdditional);
                        }
                    }
                }
            }
            fullAdditionalNodes.removeAll(remove);
            fullAdditionalNodes.addAll(add);
        }
    }

    /**
     * Rebuilds a tree from given node sets, either to navigate to a recorded state or to follow a
     * model update. Main and additional elements are filtered for validity, and null is returned
     * when no valid main node remains. NAVIGATION restores the programming element collections of
     * the given state and reuses them in the factory; UPDATE may extend the main nodes through the
     * hierarchy walk. Only NAVIGATION lets main nodes without dependencies be pruned.
     */
    public TreeRepresentation createRepresentationForNavigationOrModelUpdate(IWorkerContext workerContext, TreeRepresentation currentRepresentation,
            Collection<NamedElement> originalInput, Collection<NamedElement> mainNodes, Collection<NamedElement> additionalNodes, Set<CoreParserDependencyType> dependencyTypes,
            FocusMode focusMode, PresentationMode presentationMode, EnumSet<RepresentationProperty> properties, CreateRepresentationMode createRepresentationMode,
            int stateIdToRestore)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert originalInput != null : "Parameter 'originalInput' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert mainNodes != null && !mainNodes.isEmpty() : "Parameter 'mainNodes' of method 'createRepresentationForNavigationOrModelUpdate' must not be empty";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert createRepresentationMode != null : "Parameter 'createRepresentationMode' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";

        // Only a valid current tree is cleared before the rebuild.
        if (currentRepresentation.isValid())
        {
            clearRepresentation(currentRepresentation, false, false);
        }

        workerContext.working("Processing", true);

        Domain domain = currentRepresentation.getDomain();

        boolean transitive = properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE);
        boolean onlyVisible = properties.contains(RepresentationProperty.ONLY_VISIBLE);
        boolean onlyInternal = properties.contains(RepresentationProperty.ONLY_INTERNAL);

        Predicate<NamedElement> validElementForRepresentationFilter = namedElement -> RepresentationUtility.isValidElementForRepresentation(namedElement);

        // The parameter is replaced by the filtered set, and the enclosing programming elements
        // below are computed from it.
        mainNodes = mainNodes.stream().filter(validElementForRepresentationFilter).collect(Collectors.toSet());
        Set<NamedElement> fullMainNodes = new HashSet<>(mainNodes);

        if (fullMainNodes.isEmpty())
        {
            return null;
        }

        Set<NamedElement> currentAdditionalNodes = additionalNodes.stream().filter(validElementForRepresentationFilter).collect(Collectors.toSet());

        // Enclosing programming elements of the valid main nodes join the current additional
        // nodes.
        if (domain == Domain.PHYSICAL)
        {
            currentAdditionalNodes.addAll(collectAdditionalProgrammingElements(mainNodes));
        }
        else if (domain == Domain.LOGICAL_MODULE_SCOPE || domain == Domain.LOGICAL_SYSTEM_SCOPE)
        {
            currentAdditionalNodes.addAll(collectAdditionalLogicalElements(mainNodes));
        }

        TreeRepresentation tree;
        switch (createRepresentationMode)
        {
        case NAVIGATION:
            tree = new TreeRepresentation(getSoftwareSystem(), getNamedElementResolver(), getCategoryProvider(domain), null, originalInput,
                    currentRepresentation.getProgrammingElementDeltaManager(), dependencyTypes, domain, focusMode, presentationMode, properties,
                    currentRepresentation.getId());
            // The state id is applied right after construction, so the factory built below reads
            // the restored programming element sets.
            tree.applyProgrammingElementCollectionsState(stateIdToRestore);
            break;
        case UPDATE:
            tree = new TreeRepresentation(getSoftwareSystem(), getNamedElementResolver(), getCategoryProvider(domain), null, originalInput, dependencyTypes, domain,
                    focusMode, presentationMode, properties, currentRepresentation.getId());
            break;
        default:
            assert false : "Unexpected 'createRepresentationMode': " + createRepresentationMode;
            tree = null;
            break;

        }

        assert tree != null;

        Set<NamedElement> mainNodesComplement = new HashSet<>();
        Set<NamedElement> newAdditionalNodes = Collections.emptySet();

        // Collapse candidates are the valid main and additional elements as passed in, before any
        // extension.
        Set<NamedElement> nodesThatShouldBeCollapsed = new HashSet<>(fullMainNodes);
        nodesThatShouldBeCollapsed.addAll(currentAdditionalNodes);

        // The hierarchy walk runs only for UPDATE without ONLY_VISIBLE; otherwise no new elements
        // are found and no supplementary main nodes either.
        Set<NamedElement> newElementsForView = (onlyVisible || createRepresentationMode != CreateRepresentationMode.UPDATE) ? Collections
                .<NamedElement> emptySet() : extendInputWithInAndOut(tree, fullMainNodes, mainNodesComplement, presentationMode, onlyInternal, focusMode);

        boolean addMainPathNodesDynamically = properties.contains(RepresentationProperty.ADD_MAIN_NODES_DYNAMICALLY);
        // With ADD_MAIN_NODES_DYNAMICALLY newly found elements become main nodes and join the
        // original input, normalised through the base extension; otherwise they become new
        // additional nodes, minus those already present.
        if (addMainPathNodesDynamically)
        {
            fullMainNodes.addAll(newElementsForView);
            Set<NamedElement> updatedOriginalInput = new HashSet<>(tree.getOriginalNodes());
            updatedOriginalInput.addAll(newElementsForView);
            tree.setOriginalNodes(normalizeOriginalNodes(updatedOriginalInput));
        }
        else
        {
            newAdditionalNodes = newElementsForView;
            newAdditionalNodes.removeAll(currentAdditionalNodes);
        }

        // Supplementary main nodes from the walk join the main nodes in both cases.
        fullMainNodes.addAll(mainNodesComplement);

        // Current and new additional nodes are merged, main nodes are removed, and programming
        // elements are lifted to their topmost container by finishAdditionalNodes.
        Set<NamedElement> fullAdditionalNodes = AdditionalNodesMerger.merge(currentAdditionalNodes, newAdditionalNodes);
        fullAdditionalNodes.removeAll(fullMainNodes);

        finishAdditionalNodes(fullAdditionalNodes, fullMainNodes, domain);

        ExtendableEndpointCollectorFactory collectorFactory;

        switch (createRepresentationMode)
        {
        case NAVIGATION:
            // NAVIGATION passes the newly found elements, empty in this mode, and the restored
            // programming element sets; UPDATE chooses between the transitive and the focus-mode
            // factory.
            collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), fullMainNodes, fullAdditionalNodes, newElementsForView,
                    tree.getProgrammingElementsForMainNodes(), tree.getProgrammingElementsForAdditionalNodes(), dependencyTypes, focusMode, domain,
                    presentationMode, properties, true, false);
            break;
        case UPDATE:
            if (transitive)
            {
                collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), fullMainNodes, fullAdditionalNodes, dependencyTypes, domain,
                        presentationMode, true, false);
            }
            else
            {
                collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), fullMainNodes, fullAdditionalNodes, null, dependencyTypes, domain,
                        focusMode, presentationMode, true, false);
            }
            break;
        default:
            assert false : "Unexpected 'createRepresentationMode': " + createRepresentationMode;
            collectorFactory = null;
            break;
        }

        createTreeRepresentationFromMainAndAdditionalElements(tree, collectorFactory, nodesThatShouldBeCollapsed, createRepresentationMode == CreateRepresentationMode.NAVIGATION);

        return tree;
    }

    /**
     * Expands one node in place while holding the tree's lock. Children are created if missing,
     * the node's edges are taken apart into dependencies grouped by partner, the edges are removed
     * and addEdgesForExpand rebuilds them at child level. Expansion state is then set for all
     * descendants, mixed mode is reapplied, a single expandable child is expanded in turn when the
     * tree auto-expands, and parser dependencies are refreshed.
     */
    @Override
    public TreeRepresentation expandTreeNode(IWorkerContext workerContext, TreeRepresentation tree, TreeRepresentationNode toBeExpandedTreeNode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'expandTreeNode' must not be null";
        assert toBeExpandedTreeNode != null : "Parameter 'toBeExpandedTreeNode' of method 'expandTreeNode' must not be null";
        assert tree != null : "Parameter 'tree' of method 'expandTreeNode' must not be null";

        workerContext.working("Processing", true);

        synchronized (tree)
        {
            toBeExpandedTreeNode.setIsExpanded(true);

            NamedElement toBeExpandedNamedElement = toBeExpandedTreeNode.getUnderlyingObject();

            List<TreeRepresentationNode> treeNodes = toBeExpandedTreeNode.getChildren();

            // New children take the expanded node's role: main if it is main, additional
            // otherwise.
            NodeType nodeType = toBeExpandedTreeNode.isMainNode() ? NodeType.MAIN : NodeType.ADDITIONAL;

            Domain domain = tree.getDomain();
            PresentationMode presentationMode = tree.getPresentationMode();

            Set<NamedElement> mainNodesInvolved = new HashSet<>();
            Set<NamedElement> additionalNodesInvolved = new HashSet<>();

            boolean isMixedMode = presentationMode == PresentationMode.MIXED;
            boolean allChildrenExpanded = false;
            // Children are created only on the first expansion; expanding again reuses the nodes
            // an earlier collapse hid.
            if (treeNodes.isEmpty())
            {
                Set<NamedElement> childrenToBeShown = getChildrenFromPresentationMode(toBeExpandedNamedElement, domain, presentationMode, false).stream()
                        .filter(RepresentationUtility::isValidElementForRepresentation).collect(Collectors.toSet());

                // In mixed mode the new children are adjusted as for FLAT before placement; the
                // mixed layout returns through finishApplyMixedMode below.
                PresentationMode presentationModeForChildren = isMixedMode ? PresentationMode.FLAT : presentationMode;

                if (isMixedMode)
                {
                    adjustNodesForPresentationMode(childrenToBeShown, Collections.emptySet(), domain, presentationModeForChildren, true, true);
                }
                treeNodes = new ArrayList<>();

                // Children are placed from the root like any other element, so each lands under
                // the node of its parent element, creating it if needed.
                treeNodes = childrenToBeShown.stream().map(nextToBeShown -> createAndAddNode(tree, tree.getRootNode(), nextToBeShown, nodeType, presentationMode))
                        .collect(Collectors.toList());

                // Becomes the expansion state for descendants that have children: true after
                // children were created here, false when existing children are reused.
                allChildrenExpanded = true;
            }
            else
            {
                // Reused children get a role back: those connected to the original input as main,
                // all others as additional.
                treeNodes.forEach(nextNode -> {
                    if (nextNode.isOriginalInputRelated() || nextNode.isOriginalInputAncestor() || nextNode.isOriginalInputDescendant())
                    {
                        nextNode.setIsMainPathNode(true);
                    }
                    else
                    {
                        nextNode.setIsAdditionalNode(true);
                    }
                });
            }

            // Every child is shown and collected by role as a participant of the edge rebuild.
            for (TreeRepresentationNode treeRepresentationNode : treeNodes)
            {
                NamedElement undelyingObject = treeRepresentationNode.getUnderlyingObject();

                if (treeRepresentationNode.isMainNode())
                {
                    mainNodesInvolved.add(undelyingObject);
                }
                else if (treeRepresentationNode.isAdditionalNode())
                {
                    additionalNodesInvolved.add(undelyingObject);
                }
                treeRepresentationNode.setIsVisible(true);
            }

            // A programming element node keeps a role, since its own code can hold dependencies:
            // it stays main when original-input related or a descendant, otherwise it becomes
            // additional. Any other container loses both roles and becomes a grouping node.
            if (toBeExpandedNamedElement instanceof ProgrammingElement || toBeExpandedNamedElement instanceof LogicalProgrammingElement)
            {
                if (toBeExpandedTreeNode.isMainNode())
                {
                    if (toBeExpandedTreeNode.isOriginalInputRelated() || toBeExpandedTreeNode.isOriginalInputDescendant())
                    {
                        mainNodesInvolved.add(toBeExpandedNamedElement);
                    }
                    else
                    {
                        toBeExpandedTreeNode.setIsMainPathNode(false);
                        toBeExpandedTreeNode.setIsAdditionalNode(true);
                        additionalNodesInvolved.add(toBeExpandedNamedElement);
                    }
                }
                else if (toBeExpandedTreeNode.isAdditionalNode())
                {
                    additionalNodesInvolved.add(toBeExpandedNamedElement);
                }
            }
            else
            {
                toBeExpandedTreeNode.setIsMainPathNode(false);
                toBeExpandedTreeNode.setIsAdditionalNode(false);
            }

            // Dependencies are grouped by partner element and named from the partner's side:
            // outgoing edges of the expanded node fill the partner's incoming list, incoming edges
            // fill its outgoing list, and edges from the node to itself are kept apart as self
            // dependencies.
            Map<NamedElement, List<Dependency>> namedElementToIncomingParserDependencies = new HashMap<>();
            Map<NamedElement, List<Dependency>> namedElementToOutgoingParserDependencies = new HashMap<>();

            List<Dependency> selfDependencies = new ArrayList<>();
            for (RepresentationEdge<RepresentationNode> edge : toBeExpandedTreeNode.getOutgoingEdges())
            {
                NamedElement toEndpoint = edge.getToEndPoint();
                TreeRepresentationNode toNode = tree.getNode(toEndpoint);

                assert toNode != null : "Parameter 'toNode' of method 'expandTreeNode' must not be null";

                if (!toBeExpandedTreeNode.getUnderlyingObject().equals(toEndpoint))
                {
                    if (toNode.isMainNode())
                    {
                        mainNodesInvolved.add(toEndpoint);
                    }
                    else
                    {
                        additionalNodesInvolved.add(toEndpoint);
                    }

                    List<Dependency> parserDependencies = namedElementToIncomingParserDependencies.get(toEndpoint);
                    if (parserDependencies == null)
                    {
                        parserDependencies = new ArrayList<Dependency>();
                        namedElementToIncomingParserDependencies.put(toEndpoint, parserDependencies);
                    }

                    parserDependencies.addAll(edge.getDependencies());
                }
                else
                {
                    selfDependencies.addAll(edge.getDependencies());
                }
            }

            // Self edges among the incoming edges are skipped here, as their dependencies were
            // taken from the outgoing side.
            for (RepresentationEdge<RepresentationNode> edge : toBeExpandedTreeNode.getIncomingEdges())
        	{
                NamedElement fromEndPoint = edge.getFromEndPoint();
        		TreeRepresentationNode fromNode = tree.getNode(fromEndPoint);

                assert fromNode != null : "Parameter 'fromNode' of method 'expandTreeNode' must not be null";

	        	if (!toBeExpandedTreeNode.getUnderlyingObject().equals(fromEndPoint))
	        	{
	        		if (fromNode.isMainNode())
	        		{
                        mainNodesInvolved.add(fromEndPoint);
	        		}
	        		else
	        		{
                        additionalNodesInvolved.add(fromEndPoint);
	        		}

                    List<Dependency> parserDependencies = namedElementToOutgoingParserDependencies.get(fromEndPoint);
	    			if (parserDependencies == null)
	    			{
                        parserDependencies = new ArrayList<>();
                        namedElementToOutgoingParserDependencies.put(fromEndPoint, parserDependencies);
	    			}

                    parserDependencies.addAll(edge.getDependencies());
	        	}
	        }

            // The old edges are removed only after their dependencies were copied out above.
            toBeExpandedTreeNode.removeEdges();

            addEdgesForExpand(tree, toBeExpandedTreeNode, mainNodesInvolved, additionalNodesInvolved, namedElementToIncomingParserDependencies,
                    namedElementToOutgoingParserDependencies, selfDependencies, treeNodes);

            initializeExpansionState(domain, toBeExpandedTreeNode.getChildrenRecursively(), allChildrenExpanded);

            // Mixed mode is reapplied with the direct children as collapse candidates.
            if (isMixedMode)
            {
                finishApplyMixedMode(DefaultWorkerContext.INSTANCE, tree,
                        toBeExpandedTreeNode.getChildren().stream().map(node -> node.getUnderlyingObject()).collect(Collectors.toSet()));
            }

            // With auto-expand, a chain of single expandable children is opened level by level
            // through recursion; each step takes the same lock again, which Java monitors allow
            // since they are reentrant.
            if (tree.autoExpand())
            {
                List<TreeRepresentationNode> children = toBeExpandedTreeNode.getChildren();
                if (children.size() == 1 && children.get(0).isExpandable())
                {
                    expandTreeNode(DefaultWorkerContext.INSTANCE, tree, children.get(0));
                }
            }

            if (tree.getEndpointType() == EndpointType.PARSER_DEPENDENCY)
            {
                refreshParserDependencies(tree);
            }

            tree.finishModification();

            if (logger.isDebugEnabled())
            {
                OperationResult checkTreeConsistencyResult = checkConsistency(tree);
                assert checkTreeConsistencyResult.isSuccess() : checkTreeConsistencyResult.getErrorMessages();
            }

            return tree;
        }
    }

    /**
     * Rebuilds edges around an expanded node at child level. An ExpandCollector over the involved
     * main and additional elements feeds a DependencyNodeAdapterSet built from the saved
     * dependencies for the children, plus the node itself when it is a programming element.
     * Adapters are pruned with main nodes removable, edges are created, the resulting programming
     * element maps go back into the collector, and the tree's node sets are updated from it.
     */
    private void addEdgesForExpand(TreeRepresentation tree, TreeRepresentationNode toBeExpandedNode, Set<NamedElement> mainNodesInvolved,
            Set<NamedElement> additionalNodesInvolved, Map<NamedElement, List<Dependency>> namedElementToIncomingParserDependencies,
            Map<NamedElement, List<Dependency>> namedElementToOutgoingParserDependencies, List<Dependency> selfDependencies,
            List<TreeRepresentationNode> childrenForExpand)
    {

        assert tree != null : "Parameter 'tree' of method 'addEdgesForExpand' must not be null";
        assert toBeExpandedNode != null : "Parameter 'toBeExpandedNode' of method 'addEdgesForExpand' must not be null";
        assert mainNodesInvolved != null : "Parameter 'mainNodesInvolved' of method 'addEdgesForExpand' must not be null";
        assert additionalNodesInvolved != null : "Parameter 'additionalNodesInvolved' of method 'addEdgesForExpand' must not be null";
        assert namedElementToIncomingParserDependencies != null : "Parameter 'namedElementToIncomingParserDependencies' of method 'addEdgesForExpand' must not be null";
        assert namedElementToOutgoingParserDependencies != null : "Parameter 'namedElementToOutgoingParserDependencies' of method 'addEdgesForExpand' must not be null";
        assert selfDependencies != null : "Parameter 'selfDependencies' of method 'addEdgesForExpand' must not be null";
        assert childrenForExpand != null : "Parameter 'childrenForExpand' of method 'addEdgesForExpand' must not be null";

        ExpandCollector collector = new ExpandCollector(getSoftwareSystem(), tree, mainNodesInvolved, additionalNodesInvolved, null,
                tree.getProgrammingElementToProxy(), toBeExpandedNode, tree.getParserDependencyTypesForEdges(), tree.getDomain(), tree.getFocusMode(),
                tree.getPresentationMode(), true);

        List<NamedElement> elementsForNodes = childrenForExpand.stream().map(node -> node.getUnderlyingObject()).collect(Collectors.toList());

        NamedElement toBeExpandedElement = toBeExpandedNode.getUnderlyingObject();
        if (toBeExpandedElement instanceof ProgrammingElement || toBeExpandedElement instanceof LogicalProgrammingElement)
        {
            elementsForNodes.add(toBeExpandedElement);
        }

        DependencyNodeAdapterSet dependencyBasedNodeAdapterSet = new DependencyNodeAdapterSet(namedElementToIncomingParserDependencies,
                namedElementToOutgoingParserDependencies, selfDependencies, elementsForNodes, collector);

        removeUnusedNodes(tree, dependencyBasedNodeAdapterSet, true, true);

        Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElement = new HashMap<NamedElement, Set<ProgrammingElement>>();
        Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElement = new HashMap<NamedElement, Set<ProgrammingElement>>();
        createEdges(tree, dependencyBasedNodeAdapterSet, mainNodeToProgrammingElement, additionalNodeToProgrammingElement);

        for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : mainNodeToProgrammingElement.entrySet())
        {
            collector.addMainNodeProgrammingElements(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : additionalNodeToProgrammingElement.entrySet())
        {
            collector.addAdditionalNodeProgrammingElements(entry.getKey(), entry.getValue());
        }

        // A node that took no role in the expansion leaves both the main and the additional node
        // sets.
        NamedElement elementForOperatedNode = toBeExpandedNode.getUnderlyingObject();
        boolean doesNotParticipate = !toBeExpandedNode.isMainNode() && !toBeExpandedNode.isAdditionalNode();
        if (doesNotParticipate)
        {
            tree.removeNode(elementForOperatedNode, NodeType.MAIN, false);
            tree.removeNode(elementForOperatedNode, NodeType.ADDITIONAL, false);
        }

        // A node that became additional leaves the main node set unless it is original input.
        NamedElement original = elementForOperatedNode.getOriginal();
        boolean removeOperatedNodeFromMainNodes = tree.getMainNodes().contains(original) && toBeExpandedNode.isAdditionalNode()
                && !tree.getOriginalNodes().contains(original);

        if (removeOperatedNodeFromMainNodes)
        {
            tree.removeNode(elementForOperatedNode, NodeType.MAIN, false);
        }

        // Updates the tree's node sets from the collector's maps rather than replacing them, then
        // stores the new adapter set on the tree.
        tree.updateNodes(toNodeSet(collector.getMainNodeToProgrammingElements()), toNodeSet(collector.getAdditionalNodeToProgrammingElements()), true);
        tree.setNodeAdapterSet(dependencyBasedNodeAdapterSet);
    }

    /**
     * Collapses a node in place while holding the tree's lock. Its visible descendants are hidden
     * and lose their roles, their programming elements pass to the collapsed node, and their edges
     * fold into one edge per outside partner in each direction plus one self edge for dependencies
     * staying inside. fromUserInteraction adds a consistency check and a parser dependency
     * refresh; internal callers refresh later themselves.
     */
    @Override
    public TreeRepresentation collapseTreeNode(IWorkerContext workerContext, TreeRepresentation tree, TreeRepresentationNode toBeCollapsedTreeNode,
            boolean fromUserInteraction)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collapseTreeNode' must not be null";
        assert toBeCollapsedTreeNode != null : "Parameter 'toBeCollapsedTreeNode' of method 'collapseTreeNode' must not be null";
        assert tree != null : "Parameter 'tree' of method 'collapseTreeNode' must not be null";

        workerContext.working("Processing", true);
        synchronized (tree)
        {

            Map<TreeRepresentationNode, List<RepresentationEdge<RepresentationNode>>> endpointToIncomingArcs = new HashMap<>();
            Map<TreeRepresentationNode, List<RepresentationEdge<RepresentationNode>>> endpointToOutgoingArcs = new HashMap<>();
            List<RepresentationEdge<RepresentationNode>> selfArcs = new ArrayList<>();

            NamedElement underlyingObjectOfToBeCollapsedTreeNode = toBeCollapsedTreeNode.getUnderlyingObject();

            boolean setCollapseAsMainNode = false;
            List<TreeRepresentationNode> nodesForEdges = new ArrayList<>(toBeCollapsedTreeNode.getChildrenRecursively(node -> node.isVisible()));

            Set<ProgrammingElement> programmingElementsForCollapsedNode = new HashSet<>();

            // A programming element node with edges folds its own edges in as well, so they merge
            // with those of its descendants.
            if ((underlyingObjectOfToBeCollapsedTreeNode instanceof ProgrammingElement || underlyingObjectOfToBeCollapsedTreeNode instanceof LogicalProgrammingElement)
                    && toBeCollapsedTreeNode.hasEdges())
            {
                nodesForEdges.add(toBeCollapsedTreeNode);
            }

            for (TreeRepresentationNode node : nodesForEdges)
            {
                // Every folded node ends collapsed, so a later expansion starts from collapsed
                // children.
                if (node.isExpandable())
                {
                    node.setIsExpanded(false);
                }

                boolean isMainNode = node.isMainNode();
                boolean isAdditionalNode = node.isAdditionalNode();

                if (!setCollapseAsMainNode && isMainNode)
                {
                    setCollapseAsMainNode = true;
                }

                // The collapsed node itself stays visible and keeps its role; only descendants are
                // hidden and taken out of the main or additional sets, handing over their
                // programming elements.
                if (!node.equals(toBeCollapsedTreeNode))
                {
                    node.setIsVisible(false);
                    node.setIsAdditionalNode(false);
                    node.setIsMainPathNode(false);
                    NamedElement underlyingObject = node.getUnderlyingObject();

                    if (isMainNode)
                    {
                        Set<ProgrammingElement> programmingElementsForNamedElement = tree.getProgrammingElementsForMainNode(underlyingObject);
                        programmingElementsForCollapsedNode.addAll(programmingElementsForNamedElement);
                        tree.removeNode(underlyingObject, NodeType.MAIN, false);
                    }
                    if (isAdditionalNode)
                    {
                        Set<ProgrammingElement> programmingElementsForNamedElement = tree.getProgrammingElementsForAdditionalNode(underlyingObject);
                        programmingElementsForCollapsedNode.addAll(programmingElementsForNamedElement);
                        tree.removeNode(underlyingObject, NodeType.ADDITIONAL, false);
                    }
                }

                // An incoming edge from inside the subtree, or from the node itself, counts as
                // internal; others are grouped by source node. An incoming edge whose source
                // equals its target is skipped in this pass and is met again among the outgoing
                // edges.
                for (RepresentationEdge<RepresentationNode> incoming : node.getIncomingEdges())
                {
                    TreeRepresentationNode from = (TreeRepresentationNode) incoming.getFrom();

                    if (from.equals(incoming.getTo()))
                    {
                        continue;
                    }

                    if (from.hasAsParent(toBeCollapsedTreeNode, false) || from == toBeCollapsedTreeNode)
                    {
                        selfArcs.add(incoming);
                    }
                    else
                    {
                        List<RepresentationEdge<RepresentationNode>> edges = endpointToIncomingArcs.get(from);
                        if (edges == null)
                        {
                            edges = new ArrayList<>();
                            endpointToIncomingArcs.put(from, edges);
                        }
                        edges.add(incoming);
                    }
                }

                // Outgoing edges are sorted the same way, grouped by their target node.
                for (RepresentationEdge<RepresentationNode> outgoing : node.getOutgoingEdges())
                {
                    TreeRepresentationNode to = (TreeRepresentationNode) outgoing.getTo();

                    if (to.hasAsParent(toBeCollapsedTreeNode, false) || to == toBeCollapsedTreeNode)
                    {
                        selfArcs.add(outgoing);
                    }
                    else
                    {
                        List<RepresentationEdge<RepresentationNode>> edges = endpointToOutgoingArcs.get(to);
                        if (edges == null)
                        {
                            edges = new ArrayList<>();
                            endpointToOutgoingArcs.put(to, edges);
                        }
                        edges.add(outgoing);
                    }
                }

                // Each folded node's edges are removed once classified, since the merged edges
                // built below replace them.
                node.removeEdges();
            }

            // A collapsed node containing any main node becomes main and leaves the additional
            // set; a node with no role becomes additional; a node that already has a role
            // otherwise keeps it.
            if (setCollapseAsMainNode)
            {
                tree.removeNode(underlyingObjectOfToBeCollapsedTreeNode, NodeType.ADDITIONAL, false);
                toBeCollapsedTreeNode.setIsMainPathNode(true);
                tree.addProgrammingElementsForNamedElement(underlyingObjectOfToBeCollapsedTreeNode, programmingElementsForCollapsedNode, true);
            }
            else if (!(toBeCollapsedTreeNode.isMainNode() || toBeCollapsedTreeNode.isAdditionalNode()))
            {
                toBeCollapsedTreeNode.setIsAdditionalNode(true);
                tree.addProgrammingElementsForNamedElement(underlyingObjectOfToBeCollapsedTreeNode, programmingElementsForCollapsedNode, false);
            }

            toBeCollapsedTreeNode.removeEdges();
            toBeCollapsedTreeNode.setIsExpanded(false);

            // Incoming edges from each outside source merge into one edge pointing at the
            // collapsed node and carrying all their dependencies.
            for (Entry<TreeRepresentationNode, List<RepresentationEdge<RepresentationNode>>> entry : endpointToIncomingArcs.entrySet())
            {

                TreeRepresentationNode from = entry.getKey();
                List<Dependency> dependencies = new ArrayList<>();

                for (RepresentationEdge<RepresentationNode> incoming : entry.getValue())
                {
                    dependencies.addAll(incoming.getDependencies());
                }
                RepresentationEdge<RepresentationNode> edge = new RepresentationEdge<>(from, toBeCollapsedTreeNode, dependencies, EndpointType.PARSER_DEPENDENCY);
                from.addEdge(edge);
            }

            // One merged outgoing edge per outside target. Example: children A and B with edges to
            // outside node X carrying 2 and 3 dependencies become one edge from the collapsed node
            // to X with 5 dependencies.
            for (Entry<TreeRepresentationNode, List<RepresentationEdge<RepresentationNode>>> entry : endpointToOutgoingArcs.entrySet())
            {
                TreeRepresentationNode to = entry.getKey();
                List<Dependency> dependencies = new ArrayList<>();

                for (RepresentationEdge<RepresentationNode> outgoing : entry.getValue())
                {
                    dependencies.addAll(outgoing.getDependencies());
                }

                RepresentationEdge<RepresentationNode> edge = new RepresentationEdge<>(toBeCollapsedTreeNode, to, dependencies, EndpointType.PARSER_DEPENDENCY);
                toBeCollapsedTreeNode.addEdge(edge);

            }

            List<Dependency> dependencies = new ArrayList<>();
            for (RepresentationEdge<RepresentationNode> internal : selfArcs)
            {
                dependencies.addAll(internal.getDependencies());
            }

            // A single self edge carries every internal dependency, and it is added only when at
            // least one internal edge was found.
            if (!selfArcs.isEmpty())
            {
                RepresentationEdge<RepresentationNode> internalEdge = new RepresentationEdge<>(toBeCollapsedTreeNode, toBeCollapsedTreeNode, dependencies,
                        EndpointType.PARSER_DEPENDENCY);

                toBeCollapsedTreeNode.addEdge(internalEdge);
            }

            // Internal callers such as finishApplyMixedMode pass false and rely on the refresh
            // done afterwards in the creation or expansion pipeline.
            if (fromUserInteraction)
            {
                if (logger.isDebugEnabled())
                {
                    OperationResult checkTreeConsistencyResult = checkConsistency(tree);
                    assert checkTreeConsistencyResult.isSuccess() : checkTreeConsistencyResult.getErrorMessages();
                }

                refreshParserDependencies(tree);
            }

            return tree;
        }
    }

    /**
     * Rebuilds the current tree with other dependency types, keeping its main and additional
     * nodes, original input, programming element sets, focus mode, presentation mode, properties
     * and id. Main nodes are not pruned, so they stay even when the new types leave them without
     * dependencies.
     */
    private TreeRepresentation createTreeForSpecifiedDependencyTypes(IWorkerContext workerContext, TreeRepresentation previousRepresentation,
            Set<CoreParserDependencyType> dependencyTypes)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createTprogrammingElementToLogicalProgrammingElementreeForSpecifiedDependenyTyes' must not be null";
        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'enclosing_method' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'enclosing_method' must not be null";

        Set<NamedElement> mainNodes = new HashSet<>(previousRepresentation.getMainNodes());
        Set<NamedElement> additionalNodes = new HashSet<>(previousRepresentation.getAdditionalNodes());
        FocusMode mode = previousRepresentation.getFocusMode();
        Domain domain = previousRepresentation.getDomain();

        ExtendableEndpointCollectorFactory collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, null,
                previousRepresentation.getProgrammingElementsForMainNodes(), previousRepresentation.getProgrammingElementsForAdditionalNodes(), dependencyTypes,
                domain, mode, previousRepresentation.getPresentationMode(), true, false);

        TreeRepresentation updated = new TreeRepresentation(getSoftwareSystem(), getNamedElementResolver(), getCategoryProvider(domain), null,
                previousRepresentation.getOriginalNodes(), previousRepresentation.getProgrammingElementDeltaManager(), dependencyTypes, domain, mode,
                previousRepresentation.getPresentationMode(), previousRepresentation.getRepresentationProperties(), previousRepresentation.getId());

        Set<NamedElement> nodesThatShouldBeCollapsed = new HashSet<>(mainNodes);
        nodesThatShouldBeCollapsed.addAll(additionalNodes);

        createTreeRepresentationFromMainAndAdditionalElements(updated, collectorFactory, nodesThatShouldBeCollapsed, false);

        return updated;
    }

    protected void analyzeCycleGroups(IWorkerContext workerContext, NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet,
            TreeRepresentation representation, Collection<NamedElement> mainNodes)
    {
        assert false : "'analyzeCycleGroupsInRepresentation' Not supported for '" + getClass().getSimpleName() + "'";
    }

    @Override
    protected void analyzeCycleGroups(IWorkerContext workerContext, NodeAdapterSet nodeAdapterSet, NodeAndEdgeRepresentation representation, Collection mainNodes)
    {
        analyzeCycleGroups(workerContext, nodeAdapterSet, (TreeRepresentation) representation, mainNodes);
    }

    @Override
    public NodeAndEdgeRepresentation createWorkspaceRepresentation(IWorkerContext workerContext, NodeAndEdgeRepresentation previousRepresentation)
    {
        return createWorkspaceTree(workerContext, (TreeRepresentation) previousRepresentation);
    }

    /**
     * The raw-typed overrides from here on match the base class's signatures by casting to
     * TreeRepresentation and delegating to the typed method of the same name.
     */
    @Override
    protected void createEdges(NodeAndEdgeRepresentation representation, BaseNodeAdapterSet nodeAdapterSet, Map mainNodeToProgrammingElements,
            Map additionalNodeToProgrammingElements)
    {
        createEdges((TreeRepresentation) representation, nodeAdapterSet, mainNodeToProgrammingElements, additionalNodeToProgrammingElements);
    }

    @Override
    protected void prepareForFocus(NodeAndEdgeRepresentation representation)
    {
        prepareForFocus((TreeRepresentation) representation);
    }

    @Override
    public NodeAndEdgeRepresentation createTreeForPresentationModeChange(IWorkerContext workerContext, NodeAndEdgeRepresentation previousRepresentation,
            PresentationMode presentationMode)
    {
        return createTreeForPresentationModeChange(workerContext, (TreeRepresentation) previousRepresentation, presentationMode);
    }

    @Override
    public NodeAndEdgeRepresentation focus(IWorkerContext workerContext, NodeAndEdgeRepresentation newRepresentation, Collection nodesToFocus,
            Set parserDependencyTypesForEdges, FocusMode focusMode,
            EnumSet<RepresentationProperty> representationProperties)
    {
        return focus(workerContext, (TreeRepresentation) newRepresentation, nodesToFocus, parserDependencyTypesForEdges, focusMode, representationProperties);
    }

    @Override
    protected void finishNodeRemoval(NodeAndEdgeRepresentation currentRepresentation, NamedElement namedElement)
    {
        finishNodeRemoval((TreeRepresentation) currentRepresentation, namedElement);
    }

    @Override
    public NodeAndEdgeRepresentation createRepresentationForNavigationOrModelUpdate(IWorkerContext workerContext, NodeAndEdgeRepresentation currentRepresentation,
            Collection originalInput, Collection mainNodes, Collection additionalNodes, Set dependencyTypes, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet representationProperties, CreateRepresentationMode createRepresentationMode, int stateIdToRestore)
    {
        return createRepresentationForNavigationOrModelUpdate(workerContext, (TreeRepresentation) currentRepresentation, originalInput, mainNodes, additionalNodes,
                dependencyTypes, focusMode, presentationMode, representationProperties, createRepresentationMode, stateIdToRestore);
    }

    /**
     * Every representation request goes to createPhysicalTree, which derives the domain from the
     * requested elements themselves.
     */
    @Override
    public NodeAndEdgeRepresentation createRepresentation(IWorkerContext workerContext, Collection forNamedElements,
            Set dependencyTypesForEdges, Predicate pred, FocusMode mode, PresentationMode presentationMode, EndpointType endpointType, EnumSet properties, boolean levelized, int nameSuffix)
    {
        return createPhysicalTree(workerContext, forNamedElements, dependencyTypesForEdges, pred, mode, presentationMode, endpointType, properties, levelized, nameSuffix);
    }
}
