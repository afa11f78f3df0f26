/*
 * Builds, rebuilds and edits tree representations of dependencies between elements of a software
 * system, for the physical, logical and architecture domains. Each public builder works out a set
 * of main nodes and a set of additional nodes, creates a new TreeRepresentation and a
 * programming-element collector, and passes them to createTreeFromMainAndAdditionalElements. That
 * method places the nodes, derives edges from a NodeAdapterSet, prunes unused nodes, registers the
 * tree under the system's Representations in place of one with the same name, and dispatches a
 * RepresentationModifiedEvent. expandNode and collapseNode instead change an existing tree in
 * place and recompute only the edges of the nodes involved.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.foundation.utilities.CategoryProvider.ICategoryAdapter;
import com.landavex.sonargraph.core.controllerinterface.system.INodeAndEdgeRepresentationExtension;
import com.landavex.sonargraph.core.controllerinterface.system.INodeAndEdgeRepresentationExtension.ConnectedNodesMode;
import com.landavex.sonargraph.core.controllerinterface.system.TreeRepresentationController;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.AssignedComponent;
import com.landavex.sonargraph.core.model.element.DeletionState;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.NamedElementUtility.DepthComparator;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.RepresentationModifiedEvent;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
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
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.ComponentContainer;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureInfo;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation.TreeRepresentationOperation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Keeps only three references fixed at construction; every operation works on local collections
 * and on TreeRepresentation objects it is given or creates, so calls share no per-call state
 * through this class.
 */
final class TreeRepresentationExtension extends RepresentationTreeExtension implements TreeRepresentationController
{
    /**
     * Used only by getExternalClasses, to fetch the physical or logical category providers of the
     * languages the system uses.
     */
    private final LanguageProviderRegistry languageAccessor;
    /**
     * Supplies the StructureInfo of each element, which getParentForPresentationMode needs in
     * order to climb structure items in flat mode.
     */
    private final StructureItemRegistry structureRegistry;
    /**
     * Source of the used languages and of top-level children, and owner of the Representations
     * container into which finished trees are added and from which same-named ones are removed.
     */
    private final SoftwareSystem softwareSystem;

    TreeRepresentationExtension(LanguageProviderRegistry languageAccessor, SoftwareSystem softwareSystem, StructureItemRegistry structureItemRegistry)
    {
        // These checks are assertions only, so with assertions disabled null arguments are stored
        // unchanged.
        assert languageAccessor != null : "Parameter 'accessor' of method 'TreeRepresentationExtension' must not be null";
        assert structureItemRegistry != null : "Parameter 'structureItemRegistry' of method 'TreeRepresentationExtension' must not be null";
        assert softwareSystem != null : "'softwareSystem' must not be null";
        this.languageAccessor = languageAccessor;
        this.structureRegistry = structureItemRegistry;
        this.softwareSystem = softwareSystem;
    }

    /**
     * Adds NamedElement from structure. The stop parent is not added.
     *
     * @param structureInfo
     *            must not be null.
     * @param tree
     *            the tree to be created
     * @param rootNode
     *            the root node.
     * @param nodeToAdd
     *            The tree node to be added to the Tree as child of the rootNode
     * @param nodeType
     *            type of node for which the {@link NamedElement} is added to the tree
     * @param presentationMode
     *            in hierarchical mode, children are associated to their direct parent, otherwise for more flat presentation are associated to the higher
     *            parents in order to reduce the hierarchy
     * @return the {@link TreeRepresentationNode} that corresponds to the nodeToAdd
     */
    private TreeRepresentationNode createAndAddNode(StructureInfo structureInfo, TreeRepresentation tree, TreeRepresentationNode rootNode,
            NamedElement nodeToAdd, NodeType nodeType, PresentationMode presentationMode)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'createAndAddNode' must not be null";
        assert tree != null : "Parameter 'tree' of method 'createAndAddTreeNode' must not be null";
        assert rootNode != null : "Parameter 'rootNode' of method 'createAndAddNode' must not be null";
        assert nodeToAdd != null : "Parameter 'namedElement' of method 'createAndAddNode' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'createAndAddNode' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createAndAddNode' must not be null";
        // Stays null unless nodeToAdd is reached while walking back down; if nodeToAdd is itself a
        // stop element nothing is pushed and the final assertion fails.
        TreeRepresentationNode correspondingTreeNode = null;

        // Collects nodeToAdd and its presentation-mode ancestors up to, but not including, the
        // first stop element. Because push adds at the head, popping yields the top-most ancestor
        // first, so each parent tree node exists before its child is attached. Example: nodeToAdd
        // C with ancestors B and A below stop element S pushes C, B, A and pops A, B, C.
        final Deque<NamedElement> namedElements = new ArrayDeque<>();

        NamedElement currentParent = nodeToAdd;
        // A null parent, for example when flat mode finds no matching ancestor, also ends the
        // walk; the highest collected element is then attached below the root node.
        while (currentParent != null && !tree.isStopElement(currentParent))
        {
            namedElements.push(currentParent);
            final NamedElement temporalParent = getParentForPresentationMode(structureInfo, tree, currentParent, presentationMode);
            currentParent = temporalParent;
        }

        // The top-most collected element is hung under the element of the given root node, not
        // under the stop element it came from.
        currentParent = rootNode.getUnderlyingObject();
        // nodeToAdd is pushed first and popped last, so this flag turns on only for it:
        // intermediate ancestors are created visible but get no main or additional role.
        boolean setNodeType = false;
        while (!namedElements.isEmpty())
        {
            final NamedElement nextNamedElement = namedElements.pop();

            if (!setNodeType)
            {
                if (nextNamedElement == nodeToAdd)
                {
                    setNodeType = true;
                }
            }

            // The parent node must already exist: on the first pass it is the root node's element,
            // afterwards it is the element placed in the previous pass.
            final TreeRepresentationNode parentNode = tree.getNode(currentParent);
            assert parentNode != null : "'parentNode' of method 'createAndAddNode' must not be null";
            // Existing nodes are reused, so elements sharing ancestors create those ancestors
            // once, and a repeated call for the same element only applies the role again.
            TreeRepresentationNode childNode = tree.getNode(nextNamedElement);
            if (childNode == null)
            {
                childNode = tree.createNode(parentNode, nextNamedElement);
                childNode.setIsVisible(true);
            }

            if (setNodeType)
            {
                // ORIGINAL is rejected by assertion; with assertions off it leaves the node's role
                // unchanged.
                switch (nodeType)
                {
                    case ORIGINAL:
                        assert false : "NodeType not supported: " + nodeType;
                        break;
                    case MAIN:
                        childNode.setIsMainPathNode(true);
                        break;
                    case ADDITIONAL:
                        childNode.setIsAdditionalNode(true);
                        break;
                }
            }

            if (nextNamedElement == nodeToAdd)
            {
                correspondingTreeNode = childNode;
            }

            // The element just placed becomes the parent looked up for the next popped element.
            currentParent = nextNamedElement;
        }

        assert correspondingTreeNode != null : "'correspondingTreeNode' of method 'createAndAddNode' must not be null";
        return correspondingTreeNode;
    }

    private NamedElement getParentForPresentationMode(StructureInfo structureInfo, TreeRepresentation tree, NamedElement elementForParent,
            PresentationMode presentationMode)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'getParentFromPresentationMode' must not be null";
        assert tree != null : "Parameter 'tree' of method 'getParentForFlatOrHierarchical' must not be null";
        assert elementForParent != null : "Parameter 'elementForParent' of method 'getParentForFlatOrHierarchical' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getParentForFlatOrHierarchical' must not be null";
        // The element's structure item decides whether flat handling applies; an item that does
        // not allow flat is handled hierarchically whatever mode is requested.
        final IStructureItem itemForElement = elementForParent.getStructureItem();
        assert itemForElement != null : "Parameter 'itemForElement' of method 'getParentForFlatOrHierarchical' must not be null";
        final NamedElement parent;
        if (presentationMode == PresentationMode.HIERARCHICAL || !itemForElement.allowsFlat())
        {
            /*
             * compute actual parent based on the program element
             */
            parent = tree.getParent(elementForParent);
        }
        else
        {
            if (presentationMode == PresentationMode.FLAT)
            {
                /*
                 * compute actual parent based on the parent structure item that is either directly or transitively a parent of the structure item of the
                 * element.
                 */
                assert itemForElement.allowsFlat() : "Unexpected LanguageStructureItem 'itemForElement'";
                // Climbs the structure items until one that does not allow flat. Example: with
                // item I1 (no flat) before I2 (flat) before I3 (flat), an element of I3 gets
                // parentItem I1, so every I2 level between the element and its I1 ancestor is
                // skipped.
                IStructureItem parentItem = structureInfo.getPrevious(itemForElement);
                assert parentItem != null : "Parameter 'parentItem' of method 'getParentForFlatOrHierarchical' must not be null";
                while (parentItem.allowsFlat())
                {
                    parentItem = structureInfo.getPrevious(parentItem);
                    assert parentItem != null : "'parentItem' of method 'getParentForFlatOrHierarchical' must not be null";
                }

                // find first parent with that structureItem
                NamedElement candidate = elementForParent;
                // Walks up the element's real parents until one whose structure item is
                // parentItem; if none is found, candidate ends as null and so does the returned
                // parent.
                while (candidate != null && parentItem != candidate.getStructureItem())
                {
                    // A stop element reached before any match means no ancestor below it has
                    // parentItem, so the search starts again from the element with the structure
                    // item before parentItem.
                    if (tree.isStopElement(candidate))
                    {
                        // restart the search with the next higher structure item
                        candidate = elementForParent;
                        parentItem = structureInfo.getPrevious(parentItem);
                        continue;
                    }
                    candidate = tree.getParent(candidate);
                }
                parent = candidate;
            }
            else if (presentationMode == PresentationMode.MIXED)
            {
                assert itemForElement.allowsFlat() : "Unexpected LanguageStructureItem 'itemForElement'";
                /*
                 * compute actual parent based on traversing the program element structure up until a non flat parent
                 */
                NamedElement temporalParent = tree.getParent(elementForParent);
                // Skips every mixable ancestor below the stop element; the result may be the stop
                // element itself, in which case createAndAddNode ends its upward walk there.
                while (MixableElementCollector.isMixable(temporalParent) && !tree.isStopElement(temporalParent))
                {
                    temporalParent = tree.getParent(temporalParent);
                }
                parent = temporalParent;
            }
            else
            {
                // An unknown mode yields null, which ends the upward walk in createAndAddNode.
                assert false : "Unexpected presentation mode " + presentationMode;
                parent = null;
            }
        }
        return parent;
    }

    /**
     *
     * @param namedElements
     *            The {@link NamedElement}s for which parents are determined.
     * @return The parents of the {@link NamedElement}s that are {@link ProgrammingElement}s and no {@link IComponent}s.
     */
    private Set<ProgrammingElement> collectAdditionalProgrammingElements(Collection<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'collectAdditional' must not be null";
        // Only ProgrammingElement inputs contribute; parents shared by several inputs are kept
        // once, and input without programming elements yields an empty set.
        final Set<ProgrammingElement> programmingElements = new HashSet<>();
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
     *
     * @param namedElements
     *            The {@link NamedElement}s for which parents are determined.
     * @return The parents of the {@link NamedElement}.
     */
    private Set<LogicalProgrammingElement> collectAdditionalLogicalElements(Collection<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'collectAdditional' must not be null";
        // Logical counterpart of collectAdditionalProgrammingElements: only
        // LogicalProgrammingElement inputs are considered, with LogicalNamespace passed as the
        // second class to getParents.
        final Set<LogicalProgrammingElement> programmingElements = new HashSet<>();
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
     *
     * @param mainPathNodes
     *            is not allowed to be null or empty
     * @param mainPathNodesComplement
     *            is not allowed to be null. Collects the elements that need to be added to the main path nodes
     * @param onlyInternal
     *            should the representation include only internal elements
     * @param presentationMode the mode when the elements should be shown
     * @return the additional elements
     */
    private Set<NamedElement> extendInputWithInAndOut(TreeRepresentation tree, Collection<NamedElement> mainPathNodes, Set<NamedElement> mainPathNodesComplement, boolean onlyInternal, PresentationMode presentationMode)
    {
        assert tree != null : "Parameter 'tree' of method 'extendInputWithInAndOut' must not be null";
        assert mainPathNodes != null && !mainPathNodes.isEmpty() : "Parameter 'mainPathNodes' of method 'extendInputWithInAndOut' must not be empty";
        assert mainPathNodesComplement != null : "Parameter 'mainPathNodesComplement' of method 'extendInputWithInAndOut' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'extendInputWithInAndOut' must not be null";

        // Three domain-specific choices follow: the class of top-level elements, a predicate
        // deciding which ancestors are expanded, and the element whose children of that class form
        // the top level.
        final Domain domain = tree.getDomain();
        final Class<? extends NamedElement> rootClass = tree.getRootElement().getClass();

        NamedElement elementForTopMostChildren = null;

        Class<? extends NamedElement> topMostElementsClass = null;
        Predicate<NamedElement> isParserElementOrHasParserChildrenCheckcer = null;
        final Set<NamedElement> additionals = new HashSet<>();

        switch (domain)
        {
            case PHYSICAL:
                topMostElementsClass = ComponentContainer.class;
                // In the physical domain only ancestors valid for this representation are
                // expanded; the logical and architecture predicates accept every ancestor.
                isParserElementOrHasParserChildrenCheckcer = elementToCheck
                        -> RepresentationUtility.isValidElementForRepresentation(elementToCheck, tree.getDomain());
                // Physical and logical trees take their top level from the system's unique child
                // of the tree root's class, while architecture trees use the tree root itself.
                elementForTopMostChildren = softwareSystem.getUniqueExistingChild(rootClass);
                break;
            case LOGICAL_SYSTEM_SCOPE:
            case LOGICAL_MODULE_SCOPE:
                topMostElementsClass = LogicalNamespaceRoot.class;
                isParserElementOrHasParserChildrenCheckcer = elementToCheck -> true;
                elementForTopMostChildren = softwareSystem.getUniqueExistingChild(rootClass);
                break;
            case ARCHITECTURE:
                topMostElementsClass = ArchitectureBaseElement.class;
                isParserElementOrHasParserChildrenCheckcer = elementToCheck -> true;
                elementForTopMostChildren = tree.getRootElement();
                break;
            default:
                assert false : "Unexpected value for 'domain' " + domain;
                // An unknown domain returns the empty set and leaves the complement untouched.
                return additionals;
        }
        // Seeds the additionals with every valid top-level element, skipping external ones when
        // only internal elements are wanted; the loop below then removes the top-level elements
        // that contain a main node.
        for (NamedElement nextTopMostElement : elementForTopMostChildren.getChildren(topMostElementsClass))
        {
            if (onlyInternal && nextTopMostElement.isExternal())
            {
                continue;
            }
            if (RepresentationUtility.isValidElementForRepresentation(nextTopMostElement, tree.getDomain()))
            {
                additionals.add(nextTopMostElement);
            }
        }

        // A copy sorted with DepthComparator(true) lets calculateExtendedInput stop scanning at
        // the first main node whose depth is not below the parent's, so that early exit relies on
        // this list being ordered by increasing depth.
        final List<NamedElement> sortedByDepthMainPathNodes = new ArrayList<>(mainPathNodes);
        Collections.sort(sortedByDepthMainPathNodes, new DepthComparator(true));

        // Shared by all main nodes, so each ancestor is expanded only by the first main node that
        // reaches it, and later main nodes stop climbing there.
        final Set<NamedElement> alreadyVisitedParents = new HashSet<>();
        for (NamedElement nextForNamedElement : mainPathNodes)
        {
            // With SELF_OR_FIRST_PARENT a main node that is itself top-level removes itself; its
            // contents are then filled in by the upward walk rather than by the top-level entry.
            final NamedElement ownComponentContainer = nextForNamedElement.getParent(topMostElementsClass, ParentMode.SELF_OR_FIRST_PARENT);
            additionals.remove(ownComponentContainer);
            final StructureInfo structureInfo = structureRegistry.getStructureForElement(nextForNamedElement);
            // The structure is looked up per main node, so each main node is climbed by the rules
            // of its own structure.
            calculateExtendedInput(structureInfo, tree, nextForNamedElement, additionals, mainPathNodesComplement, mainPathNodes, sortedByDepthMainPathNodes,
                    alreadyVisitedParents, onlyInternal, isParserElementOrHasParserChildrenCheckcer, presentationMode);
        }

        return additionals;
    }

    private void calculateExtendedInput(StructureInfo info, TreeRepresentation tree, NamedElement nextForNamedElement,
            Set<NamedElement> additionals, Set<NamedElement> mainPathNodesCollector, Collection<NamedElement> mainPathNodes,
            List<NamedElement> sortedByDepthMainPathNodes, Set<NamedElement> alreadyVisitedParents, boolean onlyInternals,
            Predicate<NamedElement> isParserElementOrHasParserChildrenCheckcer, PresentationMode presentationMode)
    {
        assert info != null : "Parameter 'registry' of method 'calculateExtendedInput' must not be null";
        assert tree != null : "Parameter 'tree' of method 'calculateLogicalExtendedInput' must not be null";
        assert additionals != null : "Parameter 'extendWith' of method 'calculateLogicalExtendedInput' must not be null";
        assert mainPathNodesCollector != null : "Parameter 'mainPathNodesToAdd' of method 'calculateExtendedInput' must not be null";
        assert mainPathNodes != null : "Parameter 'mainPathNodes' of method 'calculateLogicalExtendedInput' must not be null";
        assert sortedByDepthMainPathNodes != null : "Parameter 'sortedByDepthMainPathNodes' of method 'calculateExtendedInput' must not be null";
        assert alreadyVisitedParents != null : "Parameter 'alreadyVisitedParents' of method 'calculateExtendedInput' must not be null";
        assert isParserElementOrHasParserChildrenCheckcer != null :
            "Parameter 'isParserElementOrHasParserChildrenCheckcer' of method 'calculateLogicalExtendedInput' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'calculateExtendedInput' must not be null";

        // Handles one level: the parent of the given element is expanded into its children, then
        // the method recurses with that parent, so the walk climbs until it meets a visited
        // parent, a stop element or a parent rejected by the predicate.
        final NamedElement nextDirectParent = getParentForPresentationMode(info, tree, nextForNamedElement, presentationMode);
        // The parent is marked before it is expanded, so neither sibling main nodes nor deeper
        // recursion expand the same parent twice.
        if (alreadyVisitedParents.contains(nextDirectParent))
        {
            return;
        }
        alreadyVisitedParents.add(nextDirectParent);

        final int nextDirectParentDepth = NamedElementUtility.getDepth(nextDirectParent);

        // A parent that is a main node or lies below one has its other children promoted to main
        // nodes through the complement; children of any other parent go to the additionals.
        boolean isChildOfMainPathNode = false;

        if (mainPathNodes.contains(nextDirectParent))
        {
            isChildOfMainPathNode = true;
        }
        else
        {
            // Only main nodes shallower than the parent can be its ancestors. Example: for a
            // parent at depth 4 and main nodes at depths 2, 3 and 5, the ones at 2 and 3 are
            // tested and the scan breaks at 5.
            for (NamedElement mainPathNode : sortedByDepthMainPathNodes)
            {
                if (NamedElementUtility.getDepth(mainPathNode) >= nextDirectParentDepth)
                {
                    break;
                }

                if (nextDirectParent.hasAsParent(mainPathNode, false))
                {
                    isChildOfMainPathNode = true;
                    break;
                }
            }
        }

        // A stop element is neither expanded nor climbed past, which bounds the recursion.
        final boolean allowsFurtherParents = !tree.isStopElement(nextDirectParent);
        if (allowsFurtherParents && isParserElementOrHasParserChildrenCheckcer.test(nextDirectParent))
        {
            // Children are taken as FocusedRepresentationUtility groups them for the presentation
            // mode, not just the direct model children.
            final Set<NamedElement> children = FocusedRepresentationUtility.getChildrenForExpand(nextDirectParent, tree.getDomain(), presentationMode, false);

            for (NamedElement nextChild : children)
            {
                // Skips the element the walk came up from and any main node, so neither is added
                // again as a complement or additional element.
                if (nextChild != nextForNamedElement && !mainPathNodes.contains(nextChild))
                {
                    if (RepresentationUtility.isValidElementForRepresentation(nextChild, tree.getDomain()))
                    {
                        // With onlyInternals set, external children are left out; otherwise every
                        // valid child qualifies.
                        if (!onlyInternals || nextChild.isExternal() == false)
                        {
                            if (isChildOfMainPathNode)
                            {
                                mainPathNodesCollector.add(nextChild);
                            }
                            else
                            {
                                additionals.add(nextChild);
                            }
                        }
                    }
                }
            }

            // The recursion sits inside the predicate check, so an ancestor rejected by the
            // predicate also ends the climb for this main node.
            calculateExtendedInput(info, tree, nextDirectParent, additionals, mainPathNodesCollector, mainPathNodes, sortedByDepthMainPathNodes,
                    alreadyVisitedParents, onlyInternals, isParserElementOrHasParserChildrenCheckcer, presentationMode);
        }
    }

    /**
     *
     * @return a {@link CategoryProvider} based on the category providers of the used languages, or on the kind of architecture element for the
     *         architecture domain.
     */
    private CategoryProvider getExternalClasses(Domain domain)
    {
        assert domain != null : "Parameter 'domain' of method 'getExternalClasses' must not be null";
        // Physical and logical trees merge the providers of every used language, while
        // architecture trees get a single adapter that derives the category from the element kind.
        final CategoryProvider categoryProvider = new CategoryProvider();

        final List<CategoryProvider> basedUpon = new ArrayList<>();
        switch (domain)
        {
            case PHYSICAL:
                for (LanguageProvider nextLanguageProvider : languageAccessor.getLanguageProvidersFor(softwareSystem.getUsedLanguages()))
                {
                    basedUpon.add(nextLanguageProvider.getPhysicalCategoryProvider());
                }
                break;
            case LOGICAL_SYSTEM_SCOPE:
            case LOGICAL_MODULE_SCOPE:
                for (LanguageProvider nextLanguageProvider : languageAccessor.getLanguageProvidersFor(softwareSystem.getUsedLanguages()))
                {
                    basedUpon.add(nextLanguageProvider.getLogicalCategoryProvider());
                }
                break;
            case ARCHITECTURE:
                categoryProvider.addDynamicCategoryAdapter(new ICategoryAdapter()
                {

                    @Override
                    public int getCategory(Object object)
                    {
                        assert object != null && object instanceof Element : "Unexpected class in method 'getCategory': " + object;
                        final Element element = (Element)object;

                        // Each kind has an even base number and external elements add one.
                        // Example: an external Artifact gets 2 + 1 = 3, an internal
                        // AssignedComponent gets 6, and any other internal element gets 4.
                        final int category;
                        if (object instanceof Artifact)
                        {
                            category = 2;
                        }
                        else if (object instanceof AssignedComponent)
                        {
                            category = 6;
                        }
                        else
                        {
                            category = 4;
                        }

                        return element.isExternal() ? category + 1 : category;
                    }
                });
                break;
            default:
                // An unknown domain yields a provider with no categories added.
                assert false : "Unhandled representation type: " + domain;
                break;
        }

        // Architecture trees leave this list empty, so only the dynamic adapter applies to them.
        if (!basedUpon.isEmpty())
        {
            categoryProvider.addCategoryProviders(basedUpon);
        }
        return categoryProvider;
    }

    private void removeElementForTree(TreeRepresentation tree, TreeRepresentationNode nodeToRemove)
    {
        assert tree != null : "Parameter 'tree' of method 'removeElementForTree' must not be null";
        assert nodeToRemove != null : "Parameter 'nodeToRemove' of method 'removeElementForTree' must not be null";

        // The node's role picks the tree's removal method; the main role is tested first, so a
        // node flagged both main and additional is removed as main, and a node with neither role
        // is removed by its element.
        final NamedElement underlyingObject = nodeToRemove.getUnderlyingObject();
        if (nodeToRemove.isMainNode())
        {
            tree.removeFromMainNodes(underlyingObject);
        }
        else if (nodeToRemove.isAdditionalNode())
        {
            tree.removeFromAdditionalNodes(underlyingObject);
        }
        else
        {
            tree.removeNodeFromElement(underlyingObject);
        }
    }

    private void addProgrammingElementForNode(NamedElement elementForNode, ProgrammingElement programmingElement,
            Map<NamedElement, Set<ProgrammingElement>> collector)
    {
        assert elementForNode != null : "Parameter 'elementForNode' of method 'addProgrammingElemnetForNode' must not be null";
        assert collector != null : "Parameter 'collector' of method 'addProgrammingElemnetForNode' must not be null";
        // Creates the entry on first use, so a call with a null programmingElement still registers
        // the node with an empty set; collectEdgesAndElements makes such a call for every adapter
        // so that nodes without dependencies still get an entry.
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

    private void removeUnusedNodes(TreeRepresentation tree, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet,
            boolean removeMainNodes)
    {
        assert tree != null : "Parameter 'tree' of method 'removeUnusedNodes' must not be null";
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'removeUnusedNodes' must not be null";

        // The original input is never pruned, and neither is any node that has an original-input
        // node below it.
        final Collection<NamedElement> originalInput = tree.getOriginalNodes();
        // An explicit iterator is used so adapters can be dropped through iterator.remove while
        // the set is being walked.
        for (Iterator<ParserDependencyNodeAdapter> iterator = nodeAdapterSet.iterator(); iterator.hasNext();)
        {
            final ParserDependencyNodeAdapter nextNodeAdapter = iterator.next();
            final NamedElement underlyingElement = nextNodeAdapter.getUnderlyingObject();
            final TreeRepresentationNode nodeForUnderlyingElement = tree.getNode(underlyingElement);
            assert nodeForUnderlyingElement != null : "'nodeForUnderlyingElement' of method 'addEdges' must not be null";

            // A node counts as unused when it is not original input, its adapter carries no
            // dependencies, and its tree node has neither edges nor children.
            if (!originalInput.contains(underlyingElement) && !nextNodeAdapter.hasDependencies() && !nodeForUnderlyingElement.hasEdges()
                    && !nodeForUnderlyingElement.hasChildren())
            {
                // Main nodes are pruned only when the caller allows it;
                // createTreeForSpecifiedDependencyTypes passes false so its main nodes survive a
                // change of dependency types.
                boolean remove = nodeForUnderlyingElement.isMainNode() ? removeMainNodes : true;

                if (remove)
                {
                    // A candidate is kept if any original-input node has it as an ancestor.
                    searchOriginalInput:
                    for (NamedElement namedElement : originalInput)
                    {
                        final TreeRepresentationNode nodeInOrignalInput = tree.getNode(namedElement);
                        if (nodeInOrignalInput != null && nodeInOrignalInput.hasAsParent(nodeForUnderlyingElement, false))
                        {
                            remove = false;
                            break searchOriginalInput;
                        }
                    }
                }

                if (remove)
                {
                    // The parent is read before the node is removed so the cleanup below can start
                    // from it.
                    TreeRepresentationNode parent = nodeForUnderlyingElement.getParent();
                    iterator.remove();
                    removeElementForTree(tree, nodeForUnderlyingElement);

                    // Climbs removing ancestors left without children, stopping at one whose
                    // adapter has dependencies, one that is original input, or a null parent.
                    // Example: removing C under B under A, where B has no other child and no
                    // dependencies, also removes B and then tests A.
                    while (parent != null && !parent.hasChildren())
                    {
                        final NodeAdapter parentNodeAdapter = nodeAdapterSet.getNodeAdapterFor(parent.getUnderlyingObject());
                        // Since && binds tighter than ||, this reads as (adapter exists and has
                        // dependencies) or parent is original input.
                        if (parentNodeAdapter != null && parentNodeAdapter.hasDependencies()
                                || originalInput.contains(parent.getUnderlyingObject()))
                        {
                            break;
                        }

                        //remove parents that should not be shown
                        final TreeRepresentationNode temporalParent = parent.getParent();
                        // there is no need to remove them from nodeAdapter since they don't have edges
                        removeElementForTree(tree, parent);
                        parent = temporalParent;
                    }
                }
            }
            else if (underlyingElement instanceof ProgrammingElement || underlyingElement instanceof LogicalProgrammingElement)
            {
                if (underlyingElement.getDeletionState() != DeletionState.NOT_DELETED)
                {
                    iterator.remove();
                    removeElementForTree(tree, nodeForUnderlyingElement);
                }
            }
            else if (!RepresentationUtility.isValidElementForRepresentation(underlyingElement, tree.getDomain()))
            {
                iterator.remove();
                removeElementForTree(tree, nodeForUnderlyingElement);
            }
        }
        // Pruning must leave at least one main node in the tree.
        assert tree.getMainNodes() != null && !tree.getMainNodes().isEmpty() : "Parameter 'tree.getMainNodes()' of method 'addEdges' must not be empty";
    }

    private void collectEdgesAndElements(TreeRepresentation tree, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet,
            Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElementCollector,
            Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElementCollector)
    {
        // Runs after removeUnusedNodes, so each remaining adapter's element is expected to have a
        // tree node; each endpoint is routed to the main or the additional map by its own tree
        // node's role.
        for (ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
        {
            final TreeRepresentationNode nextFromTreeNode = tree.getNode(nextNodeAdapter.getUnderlyingObject());
            assert nextFromTreeNode != null : "Parameter 'nextFromTreeNode' of method 'createTree' must not be null";
            final NamedElement fromUnderlying = nextFromTreeNode.getUnderlyingObject();

            final boolean fromIsMainNode = nextFromTreeNode.isMainNode();
            // Registers the node with an empty set first, so nodes without outgoing dependencies
            // still appear in the maps.
            addProgrammingElementForNode(fromUnderlying, null,
                    fromIsMainNode ? mainNodeToProgrammingElementCollector : additionalNodeToProgrammingElementCollector);

            for (EdgeAdapter<ParserDependencyNodeAdapter> nextOutgoing : nextNodeAdapter.getOutgoingEdges())
            {
                assert nextOutgoing != null && nextOutgoing instanceof ParserDependencyEdgeAdapter :
                    "Unexpected class in method 'addEdges': " + nextOutgoing;
                final TreeRepresentationNode nextToTreeNode = tree.getNode(nextOutgoing.getTo().getUnderlyingObject());
                assert nextToTreeNode != null : "'nextToTreeNode' of method 'createTree' must not be null";
                // One RepresentationEdge per edge adapter, wrapping the adapter so its
                // dependencies stay reachable from the edge.
                nextFromTreeNode.addEdge(new RepresentationEdge<>(nextFromTreeNode, nextToTreeNode, nextOutgoing));

                // Each parser dependency attributes its source to the from node and its target to
                // the to node. Example: an edge A to B carrying dependencies p1 to q and p2 to q
                // gives A the set {p1, p2} and B the set {q}.
                for (Dependency dependency : nextOutgoing.getDependencies())
                {
                    assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addEdges': " + dependency;
                    final ParserDependency parserDependency = (ParserDependency)dependency;
                    final ProgrammingElement fromProgrammingElement = parserDependency.getFrom();
                    final ProgrammingElement toProgrammingElement = parserDependency.getTo();

                    addProgrammingElementForNode(fromUnderlying, fromProgrammingElement,
                            fromIsMainNode ? mainNodeToProgrammingElementCollector : additionalNodeToProgrammingElementCollector);

                    final boolean toIsMainNode = nextToTreeNode.isMainNode();
                    addProgrammingElementForNode(nextToTreeNode.getUnderlyingObject(), toProgrammingElement,
                            toIsMainNode ? mainNodeToProgrammingElementCollector : additionalNodeToProgrammingElementCollector);
                }
            }
        }
    }

    private void finishTree(IWorkerContext workerContext, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet, TreeRepresentation tree,
            Collection<NamedElement> mainNodes, Collection<NamedElement> additionalNodes, ExtendableProgrammingElementCollector collector,
            boolean removeMainNodes)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishTree' must not be null";
        assert tree != null : "Parameter 'tree' of method 'finishTree' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'addEdges' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'addEdges' must not be null";
        assert collector != null : "Parameter 'collector' of method 'addEdges' must not be null";

        // Pruning runs first so collectEdgesAndElements only sees surviving adapters; setNodes
        // then replaces the maps set earlier from the collector with ones derived from the actual
        // edges.
        removeUnusedNodes(tree, nodeAdapterSet, removeMainNodes);

        final Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElement = new HashMap<>();
        final Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElement = new HashMap<>();

        collectEdgesAndElements(tree, nodeAdapterSet, mainNodeToProgrammingElement, additionalNodeToProgrammingElement);
        tree.setNodes(mainNodeToProgrammingElement, additionalNodeToProgrammingElement);
        tree.setNodeAdapterSet(nodeAdapterSet);
    }

    private boolean hasProgrammingElementChildren(Domain domain, NamedElement forNamedElement)
    {
        assert domain != null : "Parameter 'domain' of method 'hasProgrammingElementChildren' must not be null";
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'hasProgrammingElementChildren' must not be null";
        // Tells initializeExpansionState whether a node could show children: physical programming
        // elements need a ProgrammingElement child, logical programming elements any child at all,
        // and other elements at least one child valid for the domain's representation.
        switch (domain)
        {
            case PHYSICAL:
                if (forNamedElement instanceof ProgrammingElement)
                {
                    final List<ProgrammingElement> children = forNamedElement.getChildren(ProgrammingElement.class);
                    return !children.isEmpty();
                }
                return RepresentationUtility.hasValidChildrenForRepresentation(forNamedElement, Domain.PHYSICAL);
            case LOGICAL_SYSTEM_SCOPE:
                if (forNamedElement instanceof LogicalProgrammingElement)
                {
                    final List<NamedElement> children = forNamedElement.getAllChildren();
                    return !children.isEmpty();
                }
                return RepresentationUtility.hasValidChildrenForRepresentation(forNamedElement, Domain.LOGICAL_SYSTEM_SCOPE);

            case LOGICAL_MODULE_SCOPE:
                if (forNamedElement instanceof LogicalProgrammingElement)
                {
                    final List<NamedElement> children = forNamedElement.getAllChildren();
                    return !children.isEmpty();
                }
                return RepresentationUtility.hasValidChildrenForRepresentation(forNamedElement, Domain.LOGICAL_MODULE_SCOPE);
            case ARCHITECTURE:
                return RepresentationUtility.hasValidChildrenForRepresentation(forNamedElement, Domain.ARCHITECTURE);
            default:
                assert false : "Unexpected reperesentation type '" + domain + "'";
                return false;
        }
    }

    private void initializeExpansionState(Domain domain, Collection<TreeRepresentationNode> treeNodes, boolean expansionStateOfNodesWithChildren)
    {
        assert domain != null : "Parameter 'domain' of method 'initializeExpansionState' must not be null";
        assert treeNodes != null : "Parameter 'treeNodes' of method 'initializeExpansionState' must not be null";

        // Decides per node, in this order: nodes with children become expandable in the given
        // state; leaf nodes with edges and possible children are examined further; a
        // LogicalNamespaceRoot leaf becomes expandable and collapsed; any other node is not
        // expandable.
        for (TreeRepresentationNode nextTreeNode : treeNodes)
        {
            if (nextTreeNode.hasChildren())
            {
                // createTreeFromMainAndAdditionalElements passes true so built nodes open, while
                // expandNode passes false so newly shown children start collapsed.
                nextTreeNode.enableExpandabilityAndSetExpandsionState(expansionStateOfNodesWithChildren);
            }
            else if (nextTreeNode.hasEdges() && hasProgrammingElementChildren(domain, nextTreeNode.getUnderlyingObject()))
            {
                //elements with edges and children that should be shown are candidates for expansion
                //if one of the programming elements has no dependencies with the elements from another component, the expandability should be disabled
                if (nextTreeNode.getUnderlyingObject() instanceof ProgrammingElement
                        || nextTreeNode.getUnderlyingObject() instanceof LogicalProgrammingElement)
                {
                    // A programming element stays expandable only if some dependency on its edges
                    // starts or ends at an element other than the node's own, or outside its
                    // logical group in logical domains; otherwise expandability is disabled.
                    boolean enableExpandability = false;

                    //enable expandability if a dependency of an edge has an endpoint other than the element (or its logical group) of this node
                    if (nextTreeNode.getEdges().size() == 0)
                    {
                        enableExpandability = true;
                    }
                    // For incoming edges the node is the target, so the target side of each
                    // dependency is compared. Example: in the physical domain a dependency whose
                    // target is a child of node C rather than C itself makes C expandable.
                    for (RepresentationEdge<RepresentationNode> edge : nextTreeNode.getIncomingEdges())
                    {
                        if (enableExpandability)
                        {
                            break;
                        }

                        final EdgeAdapter<? extends NodeAdapter> edgeAdapter = edge.getEdgeAdapter();
                        final NamedElement to = edge.getTo().getUnderlyingObject();
                        for (Dependency dependency : edgeAdapter.getDependencies())
                        {
                            assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'initializeExpansionState': "
                                    + dependency;
                            // A logical node stands for a group of programming elements, so
                            // membership in getLogicalGroup replaces the equality test.
                            if (domain == Domain.LOGICAL_MODULE_SCOPE || domain == Domain.LOGICAL_SYSTEM_SCOPE)
                            {
                                assert to != null && to instanceof LogicalProgrammingElement : "Unexpected class in method 'initializeExpansionState': "
                                        + to;
                                final Collection<? extends ProgrammingElement> logicalGroup = ((LogicalProgrammingElement)to).getLogicalGroup();
                                if (!logicalGroup.contains(((ParserDependency)dependency).getTo()))
                                {
                                    enableExpandability = true;
                                    break;
                                }
                            }
                            else if (!((ParserDependency)dependency).getTo().equals(to))
                            {
                                enableExpandability = true;
                                break;
                            }
                        }
                    }

                    // Outgoing edges repeat the test on the source side; here only the physical
                    // domain uses equality, and every other domain expects a
                    // LogicalProgrammingElement source.
                    for (RepresentationEdge<RepresentationNode> edge : nextTreeNode.getOutgoingEdges())
                    {
                        if (enableExpandability)
                        {
                            break;
                        }

                        final EdgeAdapter<? extends NodeAdapter> edgeAdapter = edge.getEdgeAdapter();
                        final NamedElement from = edge.getFrom().getUnderlyingObject();
                        for (Dependency dependency : edgeAdapter.getDependencies())
                        {
                            assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'initializeExpansionState': "
                                    + dependency;
                            if (domain == Domain.PHYSICAL)
                            {
                                if (!((ParserDependency)dependency).getFrom().equals(from))
                                {
                                    enableExpandability = true;
                                    break;
                                }
                            }
                            else
                            {
                                assert from != null && from instanceof LogicalProgrammingElement : "Unexpected class in method 'initializeExpansionState': "
                                        + from;
                                final Collection<? extends ProgrammingElement> logicalGroup = ((LogicalProgrammingElement)from).getLogicalGroup();
                                if (!logicalGroup.contains(((ParserDependency)dependency).getFrom()))
                                {
                                    enableExpandability = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Expandable nodes start collapsed, regardless of the flag passed in.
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
                    // Other elements with edges and children to show are offered as expandable and
                    // collapsed.
                    nextTreeNode.enableExpandabilityAndSetExpandsionState(false);
                }
            }
            else if (nextTreeNode.getUnderlyingObject() instanceof LogicalNamespaceRoot)
            {
                nextTreeNode.enableExpandabilityAndSetExpandsionState(false);
            }
            else
            {
                nextTreeNode.disableExpandability();
            }
        }
    }

    @Override
    public TreeRepresentation createTreeRepresentation(IWorkerContext workerContext, Set<NamedElement> forNamedElements,
            Set<IParserDependencyType> dependencyTypesForEdges, FocusMode focusMode,
            PresentationMode presentationMode, EnumSet<RepresentationProperty> properties, int stateId)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createPhysicalTree' must not be null";
        assert forNamedElements != null && !forNamedElements.isEmpty() : "Parameter 'forNamedElements' of method 'createTree' must not be empty";
        assert dependencyTypesForEdges != null : "Parameter 'dependencyTypesForEdges' of method 'createTree' must not be null";
        assert focusMode != null : "Parameter 'mode' of method 'createTree' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createTree' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createTree' must not be null";
        workerContext.working("Processing", true);

        final Set<NamedElement> mainPathNodes = new HashSet<>();
        // A single architecture file stands for the elements it refers to: those become the main
        // nodes, and ADD_MAIN_NODES_DYNAMICALLY is added to the caller's properties set, so later
        // navigation updates turn newly found elements into main nodes and original input.
        if (forNamedElements.size() == 1 && forNamedElements.iterator().next() instanceof ArchitectureFile)
        {
            final ArchitectureFile architectureFile = (ArchitectureFile)forNamedElements.iterator().next();
            final Collection<NamedElement> referenced = getTreeRepresentationRelatedElements(architectureFile);
            mainPathNodes.addAll(referenced);
            properties.add(RepresentationProperty.ADD_MAIN_NODES_DYNAMICALLY);
        }
        else
        {
            mainPathNodes.addAll(forNamedElements);
        }

        // The domain is derived from the main nodes, so for an architecture file it comes from the
        // referenced elements.
        final Domain domain = RepresentationUtility.defineDomain(mainPathNodes);

        final TreeRepresentation tree = new TreeRepresentation(softwareSystem, getExternalClasses(domain), mainPathNodes, dependencyTypesForEdges, domain,
                focusMode, presentationMode, properties, -1);

        final Set<NamedElement> mainPathNodesComplement = new HashSet<>();
        final Set<NamedElement> additionalPathNodes;
        // NO_ADDITIONAL skips the in-and-out extension, so neither context nor complement nodes
        // are added.
        if (focusMode == FocusMode.NO_ADDITIONAL)
        {
            additionalPathNodes = new HashSet<>();
        }
        else
        {
            additionalPathNodes = extendInputWithInAndOut(tree, mainPathNodes, mainPathNodesComplement, false, presentationMode);
        }
        // Children promoted by the extension because they lie below a main node join the main
        // nodes.
        mainPathNodes.addAll(mainPathNodesComplement);

        // Parent elements are taken from the requested elements, not from the expanded main-node
        // set.
        if (domain == Domain.PHYSICAL)
        {
            additionalPathNodes.addAll(collectAdditionalProgrammingElements(forNamedElements));
        }
        else if (domain == Domain.LOGICAL_MODULE_SCOPE || domain == Domain.LOGICAL_SYSTEM_SCOPE)
        {
            additionalPathNodes.addAll(collectAdditionalLogicalElements(forNamedElements));
        }

        // An element found both as main and as additional stays main only.
        additionalPathNodes.removeAll(mainPathNodes);

        final TreeProgrammingElementCollector collector = new TreeProgrammingElementCollector(softwareSystem,
                mainPathNodes, additionalPathNodes, null, tree.getProgrammingElementToProxy(), dependencyTypesForEdges, domain, focusMode,
                presentationMode, true);

        // No transitive pruning, main nodes may be pruned, and a delta is recorded under stateId.
        createTreeFromMainAndAdditionalElements(workerContext, tree, collector, mainPathNodes, additionalPathNodes, focusMode, domain, false, true,
                INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction.CREATE_DELTA, stateId);

        return tree;
    }

    @Override
    public TreeRepresentation createTreeForPresentationModeChange(IWorkerContext workerContext, TreeRepresentation previousRepresentation,
            PresentationMode presentationMode, int stateId)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createTreeForProgrammingElementCollectionModeChange' must not be null";
        assert previousRepresentation != null :
            "Parameter 'previousRepresentation' of method 'createTreeForProgrammingElementCollectionModeChange' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createTreeForPresentationModeChange' must not be null";
        assert presentationMode != PresentationMode.HIERARCHICAL : "Change to Hierarchical mode not supported";

        // The previous tree is removed, and the event dispatched, before the new one is built; the
        // new tree takes over its original nodes, delta manager, dependency types, properties and
        // name suffix.
        removeRepresentation(previousRepresentation);

        workerContext.setNumberOfSteps(2);
        workerContext.working("Processing", true);

        final Set<NamedElement> mainPathNodes = new HashSet<>(previousRepresentation.getMainNodes());
        final Set<NamedElement> additionals = new HashSet<>(previousRepresentation.getAdditionalNodes());
        final Domain domain = previousRepresentation.getDomain();
        final FocusMode mode = previousRepresentation.getFocusMode();
        final EnumSet<RepresentationProperty> properties = previousRepresentation.getRepresentationProperties();

        final TreeRepresentation tree = new TreeRepresentation(softwareSystem, getExternalClasses(domain), previousRepresentation.getOriginalNodes(),
                previousRepresentation.getProgrammingElementDeltaManager(), previousRepresentation.getParserDependencyTypesForEdges(), domain, mode, presentationMode, properties,
                previousRepresentation.getNameSuffix());

        final Set<NamedElement> mainPathNodesComplement = new HashSet<>();
        // Only the complement is used here; the additionals returned for the new mode are
        // discarded and the previous additionals are kept.
        extendInputWithInAndOut(tree, mainPathNodes, mainPathNodesComplement, false, presentationMode);
        mainPathNodes.addAll(mainPathNodesComplement);

        // Main, additional and original nodes are all adjusted to the new presentation mode, and
        // the adjusted original input is stored back on the tree.
        FocusedRepresentationUtility.adjustInputForFlatPresentation(mainPathNodes, domain, presentationMode);
        FocusedRepresentationUtility.adjustInputForFlatPresentation(additionals, domain, presentationMode);
        final Collection<NamedElement> originalInput = new HashSet<NamedElement>(tree.getOriginalNodes());
        FocusedRepresentationUtility.adjustInputForFlatPresentation(originalInput, domain, presentationMode);
        tree.setOriginalNodes(originalInput);
        // Done after adjustment, so an element adjusted into both sets stays main only.
        additionals.removeAll(mainPathNodes);

        // The collector is seeded with the previous tree's programming-element maps, proxies,
        // dependency types and transitive setting.
        final ProgrammingElementCheckerCollector treeCollector = new ProgrammingElementCheckerCollector(softwareSystem,
                mainPathNodes, additionals, previousRepresentation.getProgrammingElementsForMainNodes(),
                previousRepresentation.getProgrammingElementsForAdditionalNodes(), previousRepresentation.getProgrammingElementToProxy(),
                previousRepresentation.getParserDependencyTypesForEdges(), domain, previousRepresentation.allowsTransitiveDependencies(),
                presentationMode);

        workerContext.endStep();

        workerContext.beginSubTask("Creating tree...");
        // Transitive pruning follows the previous tree's setting.
        createTreeFromMainAndAdditionalElements(workerContext, tree, treeCollector, mainPathNodes, additionals, mode, domain,
                previousRepresentation.allowsTransitiveDependencies(), true,
                INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction.CREATE_DELTA, stateId);
        workerContext.endSubTask();

        return tree;
    }

    /**
     *
     * @param programmingElementDeltaAction
     *            the action to be done with the {@link ProgrammingElementDeltaManager}
     * @param stateId
     *            if applicable, used for the creation of the {@link ProgrammingElementDelta}
     */
    private void createTreeFromMainAndAdditionalElements(IWorkerContext workerContext, TreeRepresentation tree,
            ExtendableProgrammingElementCollector collector, Set<NamedElement> mainPathNodes, Set<NamedElement> additionals, FocusMode mode,
            Domain domain, boolean includeTransitive, boolean removeMainNodes,
            INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction programmingElementDeltaAction, int stateId)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be null";
        assert tree != null : "Parameter 'treeRepresentation' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be null";
        assert collector != null : "Parameter 'collector' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be null";
        assert mainPathNodes != null && !mainPathNodes.isEmpty() :
            "Parameter 'mainPathNodes' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be empty";
        assert additionals != null : "Parameter 'additionals' of method 'enclosing_method' must not be null";
        assert mode != null : "Parameter 'mode' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be null";
        assert domain != null : "Parameter 'domain' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be null";
        assert programmingElementDeltaAction != null :
            "Parameter 'programmingElementDeltaAction' of method 'createTreeRepresentationFromMainAndAdditionalElements' must not be null";

        // Two weighted steps: node building counts 10 and the rest 90.
        workerContext.setNumberOfSteps(2, new int[]
        { 10, 90 });

        workerContext.beginSubTask("Building nodes");
        // Each element is placed with its ancestor chain under the root; ancestors shared by
        // several elements are created once.
        for (NamedElement nextMainPathNode : mainPathNodes)
        {
            final StructureInfo structureInfo = structureRegistry.getStructureForElement(nextMainPathNode);
            createAndAddNode(structureInfo, tree, tree.getRootNode(), nextMainPathNode, NodeType.MAIN, tree.getPresentationMode());
        }

        for (NamedElement nextAdditionalNode : additionals)
        {
            final StructureInfo structureInfo = structureRegistry.getStructureForElement(nextAdditionalNode);
            createAndAddNode(structureInfo, tree, tree.getRootNode(), nextAdditionalNode, NodeType.ADDITIONAL, tree.getPresentationMode());
        }
        // Adapters are built over the union of both sets with the given collector, reporting to
        // the default worker context rather than the caller's.
        final Collection<NamedElement> inputForNodeAdapter = new HashSet<>(mainPathNodes);
        inputForNodeAdapter.addAll(additionals);

        final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<>(DefaultWorkerContext.INSTANCE, inputForNodeAdapter,
                collector, EndpointType.PARSER_DEPENDENCY);

        // Seeds the tree with the collector's maps; finishTree replaces them later with maps
        // derived from the surviving edges.
        tree.setNodes(collector.getMainNodeProgrammingElements(), collector.getAdditionalNodeProgrammingElements());

        // A representation with the same name is removed before the new tree is added, so
        // rebuilding replaces it instead of adding a second one.
        final TreeRepresentation previousTree = softwareSystem.getUniqueExistingChild(Representations.class).getUniqueChild(new NameFilter(tree.getName()),
                TreeRepresentation.class);

        if (previousTree != null)
        {
            previousTree.remove();
        }
        softwareSystem.getUniqueExistingChild(Representations.class).addChild(tree);

        // Transitive pruning works on the adapter set before finishTree prunes unused nodes and
        // collects edges.
        if (includeTransitive)
        {
            FocusedRepresentationUtility.removeTransitivelyUnconnected(DefaultWorkerContext.INSTANCE, nodeAdapterSet,
                    tree, mainPathNodes, additionals, mode);
        }
        finishTree(workerContext, nodeAdapterSet, tree, mainPathNodes, additionals, collector, removeMainNodes);
        // Runs after edges exist because expandability of leaf nodes depends on their edges; true
        // opens every node that has children.
        initializeExpansionState(domain, tree.getNodes(), true);

        workerContext.endSubTask();
        workerContext.beginSubTask("Minimizing upward dependencies...");
        // Finishes the tree over all its nodes, reported under the upward-dependency step.
        tree.finishModification(workerContext, tree.getNodes());

        // CREATE_DELTA and RESET both record a delta for stateId and differ only in the flag; any
        // other action, such as APPLY_DELTA which createRepresentationForNavigationOrModelUpdate
        // applies before building, does nothing here.
        switch (programmingElementDeltaAction)
        {
            case CREATE_DELTA:
                tree.createDelta(stateId, false);
                break;
            case RESET:
                tree.createDelta(stateId, true);
                break;
            default:
                //nothing to do
                break;
        }
        workerContext.endSubTask();

        // Listeners are told the representations changed once the tree is registered and finished.
        EventManager.getInstance().dispatch(this, new RepresentationModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    @Override
    public TreeRepresentation expandEdge(IWorkerContext workerContext, TreeRepresentation originalRepresentation,
            RepresentationEdge<RepresentationNode> edgeToExpand, int stateId)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createTree' must not be null";
        assert originalRepresentation != null : "Parameter 'originalRepresentation' of method 'createTree' must not be null";
        assert edgeToExpand != null : "Parameter 'edgeToExpand' of method 'createTree' must not be null";

        // Replaces an edge by the elements behind its endpoints: at least one endpoint must be
        // expandable to component level, and an endpoint that is not stays as it is.
        final NamedElement from = edgeToExpand.getFromEndPoint();
        final NamedElement to = edgeToExpand.getToEndPoint();
        assert RepresentationUtility.isEndpointSuitableForExpandToComponentLevel(from) || RepresentationUtility.isEndpointSuitableForExpandToComponentLevel(to) :
            "At least one of the supplied elements should be expandable to component level";

        workerContext.working("Processing", true);

        final Domain domain = originalRepresentation.getDomain();

        final Set<NamedElement> elementsForView = new HashSet<>();

        final List<NamedElement> fromComponents = getElementsForEndpointExpansion(from, domain);
        assert fromComponents != null && !fromComponents.isEmpty() :
            "Parameter 'fromComponents' for element '" + from + "' of method 'createTree' must not be empty in domain '" + domain + "'";

        final List<NamedElement> toComponents = getElementsForEndpointExpansion(to, domain);
        assert toComponents != null && !toComponents.isEmpty() : "Parameter 'ToComponents' for element '" + to + "' of method 'createTree' must not be empty in domain '" + domain + "'";

        // The result shows only the expanded elements, with no context nodes.
        final FocusMode mode = FocusMode.NO_ADDITIONAL;

        // Elements invalid for the domain are filtered out, and the union of both sides becomes
        // the main nodes.
        for (NamedElement child : fromComponents)
        {
            if (RepresentationUtility.isValidElementForRepresentation(child, originalRepresentation.getDomain()))
            {
                elementsForView.add(child);
            }
        }

        for (NamedElement child : toComponents)
        {
            if (RepresentationUtility.isValidElementForRepresentation(child, originalRepresentation.getDomain()))
            {
                elementsForView.add(child);
            }
        }
        assert elementsForView != null && !elementsForView.isEmpty() : "'elementsForView' of method 'createTree' must not be empty";

        // The programming elements at both ends of every dependency on the edge are handed to the
        // collector as main-node programming elements.
        final Set<ProgrammingElement> programmingElementsForMainNodes = new HashSet<>();
        for (Dependency dependency : edgeToExpand.getDependencies())
        {
            assert dependency != null && dependency instanceof ParserDependency :
                "Unexpected class in method 'expandEdgeToComponentLevel': " + dependency;
            final ParserDependency parserDependency = (ParserDependency)dependency;
            programmingElementsForMainNodes.add(parserDependency.getFrom());
            programmingElementsForMainNodes.add(parserDependency.getTo());
        }

        // The two endpoints become the new tree's original nodes, and it inherits delta manager,
        // dependency types, presentation mode, properties and name suffix from the original.
        final TreeRepresentation tree = new TreeRepresentation(softwareSystem, getExternalClasses(domain), Arrays.asList(from, to),
                originalRepresentation.getProgrammingElementDeltaManager(), originalRepresentation.getParserDependencyTypesForEdges(), domain, mode, originalRepresentation.getPresentationMode(),
                originalRepresentation.getRepresentationProperties(), originalRepresentation.getNameSuffix());

        final OnlyVisibleNotTransitiveCollector collector = new OnlyVisibleNotTransitiveCollector(softwareSystem, elementsForView, Collections.emptySet(),
                Collections.emptySet(), programmingElementsForMainNodes, Collections.emptySet(), tree.getProgrammingElementToProxy(),
                originalRepresentation.getParserDependencyTypesForEdges(), domain, mode, originalRepresentation.getPresentationMode(), true);

        // No additionals and no transitive pruning.
        createTreeFromMainAndAdditionalElements(workerContext, tree, collector, elementsForView, Collections.emptySet(), mode, domain, false, true,
                INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction.CREATE_DELTA, stateId);

        return tree;
    }

    private List<NamedElement> getElementsForEndpointExpansion(NamedElement endpoint, Domain domain)
    {
        assert endpoint != null : "Parameter 'endpoint' of method 'getElementsForEndponitExpansion' must not be null";
        assert domain != null : "Parameter 'domain' of method 'getElementsForEndponitExpansion' must not be null";

        // An endpoint not suitable for component expansion stands for itself, as a fixed-size
        // one-element list.
        List<NamedElement> elementsForEndpointExpansion;
        if (RepresentationUtility.isEndpointSuitableForExpandToComponentLevel(endpoint))
        {
            elementsForEndpointExpansion = new ArrayList<>();
            if (domain == Domain.PHYSICAL)
            {
                // Physical: every IComponent found by a recursive filtered search below the
                // endpoint, with ProgrammingElement passed as a further class to the search.
                for (IComponent component : endpoint.getChildrenRecursively(RepresentationUtility.REPRESENTATION_FILTER, IComponent.class,
                        ProgrammingElement.class))
                {
                    if (component instanceof NamedElement)
                    {
                        elementsForEndpointExpansion.add((NamedElement)component);
                    }
                }
            }
            else if (domain == Domain.ARCHITECTURE)
            {
                // Architecture: assigned components below the endpoint, skipping those whose first
                // architecture parent is ignored in the model representation.
                elementsForEndpointExpansion = new ArrayList<>();
                for (AssignedComponent componentProxy : endpoint.getChildrenRecursively(RepresentationUtility.REPRESENTATION_FILTER,
                        AssignedComponent.class))
                {
                    if (componentProxy.getParent(ArchitectureBaseElement.class, ParentMode.FIRST_PARENT).ignoreInModelRepresentation())
                    {
                        continue;
                    }
                    else
                    {
                        elementsForEndpointExpansion.add(componentProxy);
                    }
                }
            }
            else
            {
                // Other domains collect logical programming elements under the endpoint's
                // namespaces.
                collectProgrammingElementsForEndpoint(Arrays.asList(endpoint), elementsForEndpointExpansion);
            }
        }
        else
        {
            elementsForEndpointExpansion = Arrays.asList(endpoint);
        }
        return elementsForEndpointExpansion;
    }

    private void collectProgrammingElementsForEndpoint(List<? extends NamedElement> elementsToCollect, Collection<NamedElement> collector)
    {
        assert elementsToCollect != null : "Parameter 'elementsToCollect' of method 'collectProgrammingElementsForEndpoint' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectProgrammingElementsForEndpoint' must not be null";

        // Recurses through LogicalNamespace children depth first; an element that is not a
        // namespace contributes nothing itself, but its namespace children are still searched.
        // Example: endpoint R with namespace N1 containing namespace N2 collects from N1, then
        // from N2.
        for (NamedElement element : elementsToCollect)
        {
            if (element instanceof LogicalNamespace)
            {
                for (NamedElement child : element.getAllChildren())
                {
                    if (child instanceof LogicalProgrammingElement)
                    {
                        final LogicalProgrammingElement logicalProgrammingElement = (LogicalProgrammingElement)child;
                        collector.add(logicalProgrammingElement);
                    }
                }
            }
            collectProgrammingElementsForEndpoint(element.getChildren(LogicalNamespace.class), collector);
        }
    }

    @Override
    public TreeRepresentation focusTree(IWorkerContext workerContext, TreeRepresentation representationToFocus,
            Collection<NamedElement> elementsToFocus, Set<IParserDependencyType> parserDependencyTypes, FocusMode mode, EnumSet<RepresentationProperty> properties, int stateId)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'focus' must not be null";
        assert representationToFocus != null : "Parameter 'representationToFocus' of method 'focus' must not be null";
        assert elementsToFocus != null : "Parameter 'elementsToFocus' of method 'focus' must not be null";
        assert mode != null : "Parameter 'mode' of method 'focus' must not be null";
        // The old tree is removed, and the event dispatched, before anything else, so an empty
        // focus also replaces it.
        removeRepresentation(representationToFocus);

        // An empty focus keeps the old nodes and only applies the given dependency types.
        if (elementsToFocus.isEmpty())
        {
            return createTreeForSpecifiedDependencyTypes(workerContext, representationToFocus, parserDependencyTypes, stateId);
        }

        workerContext.working("Processing", true);

        final boolean includeTransitive = properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE);
        final boolean useOnlyVisible = properties.contains(RepresentationProperty.ONLY_VISIBLE);
        final boolean onlyInternals = properties.contains(RepresentationProperty.ONLY_INTERNAL);

        final PresentationMode presentationMode = representationToFocus.getPresentationMode();

        final Set<NamedElement> mainPathNodes = new HashSet<>();
        // Builds the main nodes: a collapsed focus element is taken as is, and an expanded one
        // contributes itself when it has edges or is a programming element, plus every descendant
        // except expanded ones without edges. Example: expanded A with children B (expanded, no
        // edges) and C (leaf) adds C and B's descendants, and A only under that condition.
        for (NamedElement element : elementsToFocus)
        {
            final TreeRepresentationNode node = representationToFocus.getNode(element);
            if (node.isExpanded())
            {
                if (node.hasEdges() || element instanceof ProgrammingElement)
                {
                    mainPathNodes.add(element);
                }

                for (TreeRepresentationNode child : node.getChildrenRecursively())
                {
                    if (!child.hasEdges() && child.isExpanded())
                    {
                        continue;
                    }
                    mainPathNodes.add(child.getUnderlyingObject());
                }
            }
            else
            {
                mainPathNodes.add(element);
            }
        }

        // Parent programming or logical elements of the main nodes become context.
        final Set<NamedElement> additionals = new HashSet<>();
        if (representationToFocus.getDomain() == Domain.PHYSICAL)
        {
            additionals.addAll(collectAdditionalProgrammingElements(mainPathNodes));
        }
        else if (representationToFocus.getDomain() == Domain.LOGICAL_MODULE_SCOPE || representationToFocus.getDomain() == Domain.LOGICAL_SYSTEM_SCOPE)
        {
            additionals.addAll(collectAdditionalLogicalElements(mainPathNodes));
        }

        final Domain domain = representationToFocus.getDomain();

        // The focus elements become the new tree's original nodes.
        final TreeRepresentation tree = new TreeRepresentation(softwareSystem, getExternalClasses(domain), elementsToFocus,
                representationToFocus.getProgrammingElementDeltaManager(), parserDependencyTypes, domain, mode, representationToFocus.getPresentationMode(),
                properties, representationToFocus.getNameSuffix());

        ExtendableProgrammingElementCollector collector;
        if (useOnlyVisible)
        {
            // Transitive: every node of the old tree that has edges, plus nodes reached from it
            // over outgoing edges, becomes context.
            if (includeTransitive)
            {
                for (RepresentationNode node : representationToFocus.getNodes())
                {
                    if (node.hasEdges())
                    {
                        additionals.add(node.getUnderlyingObject());
                        collectConnectedNodes(additionals, node, ConnectedNodesMode.OUTGOING, onlyInternals);
                    }
                }

            }
            else
            {
                // Non-transitive: only neighbours of the focus elements over incoming and outgoing
                // edges; an expanded focus node without edges of its own uses the neighbours of
                // all its descendants.
                for (NamedElement namedElement : elementsToFocus)
                {
                    final TreeRepresentationNode node = representationToFocus.getNode(namedElement);
                    assert node != null : "'node' of method 'focus' must not be null";

                    if (node.hasEdges())
                    {
                        collectConnectedNodes(additionals, node, ConnectedNodesMode.INCOMING_AND_OUTGOING, onlyInternals);
                    }
                    else if (node.isExpanded() && node.hasChildren())
                    {
                        for (TreeRepresentationNode child : node.getChildrenRecursively())
                        {
                            collectConnectedNodes(additionals, child, ConnectedNodesMode.INCOMING_AND_OUTGOING, onlyInternals);
                        }
                    }
                }
            }

            // Drops context elements lying below a focus element unless they are focus elements
            // themselves.
            for (final Iterator<NamedElement> it = additionals.iterator(); it.hasNext();)
            {
                final NamedElement possibleChild = it.next();

                for (NamedElement elementToFocus : elementsToFocus)
                {
                    if (possibleChild.hasAsParent(elementToFocus, false) && !elementsToFocus.contains(possibleChild))
                    {
                        it.remove();
                        break;
                    }
                }
            }

            additionals.removeAll(mainPathNodes);
        }
        else
        {
            final Set<NamedElement> mainPathNodesComplement = new HashSet<>();
            // Without ONLY_VISIBLE the context is recomputed from the model around the main nodes,
            // honouring ONLY_INTERNAL.
            additionals.addAll(extendInputWithInAndOut(tree, mainPathNodes, mainPathNodesComplement, onlyInternals, presentationMode));
            mainPathNodes.addAll(mainPathNodesComplement);
        }
        additionals.removeAll(mainPathNodes);

        // Transitive focus uses the extendable collector; otherwise ONLY_VISIBLE reuses the old
        // tree's programming-element maps, and the default uses the tree collector.
        if (includeTransitive)
        {
            collector = new ExtendableProgrammingElementCollector(softwareSystem, mainPathNodes, additionals,
                    tree.getProgrammingElementToProxy(), parserDependencyTypes, domain, presentationMode, true);
        }
        else if (useOnlyVisible)
        {
            collector = new OnlyVisibleNotTransitiveCollector(softwareSystem, mainPathNodes, additionals, null,
                    representationToFocus.getProgrammingElementsForMainNodes(), representationToFocus.getProgrammingElementsForAdditionalNodes(),
                    tree.getProgrammingElementToProxy(), parserDependencyTypes, domain, mode, presentationMode, true);
        }
        else
        {
            collector = new TreeProgrammingElementCollector(softwareSystem, mainPathNodes, additionals, null,
                    tree.getProgrammingElementToProxy(), parserDependencyTypes, domain, mode, presentationMode, true);
        }

        createTreeFromMainAndAdditionalElements(workerContext, tree, collector, mainPathNodes, additionals, mode, domain, includeTransitive, true,
                INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction.CREATE_DELTA, stateId);
        return tree;
    }

    /**
     *
     * @param workerContext
     *            is not allowed to be null.
     * @param currentRepresentation
     *            is not allowed to be null.
     * @param originalInput
     *            is not allowed to be null. Defines the set of original inputs that are used to supply the edges between different nodes, while mainNodes and
     *            additionalNodes provide the nodes on the tree. Additional original input might be added if 'properties' contain
     *            {@link RepresentationProperty#ADD_MAIN_NODES_DYNAMICALLY}.
     * @param mainNodes
     *            is not allowed to be null or empty.
     * @param additionalNodes
     *            is not allowed to be null.
     * @param dependencyTypes
     *            is not allowed to be null.
     * @param focusMode
     *            is not allowed to be null.
     * @param presentationMode
     *            is not allowed to be null.
     * @param properties
     *            is not allowed to be null.
     * @param createRepresentationMode
     *            see description of the enum constants
     * @param programmingElementDeltaAction
     *            the action to be done with the programming element delta manager
     * @param stateIdToRestore
     *            in case of applying delta is needed
     * @return a new {@link TreeRepresentation} with the same content as currentRepresentation, but updated and valid
     */
    private TreeRepresentation createRepresentationForNavigationOrModelUpdate(IWorkerContext workerContext, TreeRepresentation currentRepresentation,
            Collection<NamedElement> originalInput, Collection<NamedElement> mainNodes, Collection<NamedElement> additionalNodes,
            Set<IParserDependencyType> dependencyTypes, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<RepresentationProperty> properties, CreateRepresentationMode createRepresentationMode,
            INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction programmingElementDeltaAction, int stateIdToRestore)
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
        assert programmingElementDeltaAction != null :
            "Parameter 'programmingElementDeltaAction' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";

        // The current tree may already be gone; removeRepresentation asserts validity, so it is
        // called only while the tree is still valid.
        if (currentRepresentation.isValid())
        {
            removeRepresentation(currentRepresentation);
        }
        workerContext.working("Processing", true);
        final Domain domain = currentRepresentation.getDomain();

        final boolean transitive = properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE);
        final boolean onlyVisible = properties.contains(RepresentationProperty.ONLY_VISIBLE);
        final boolean onlyInternal = properties.contains(RepresentationProperty.ONLY_INTERNAL);

        // Elements no longer valid for the domain are dropped from both sets; at least one main
        // node must remain.
        final Set<NamedElement> currentAdditionalNodes = new HashSet<NamedElement>(additionalNodes.size());
        for (NamedElement namedElement : additionalNodes)
        {
            if (RepresentationUtility.isValidElementForRepresentation(namedElement, domain))
            {
                currentAdditionalNodes.add(namedElement);
            }
        }

        final Set<NamedElement> fullMainNodes = new HashSet<NamedElement>(mainNodes.size());
        for (NamedElement namedElement : mainNodes)
        {
            if (RepresentationUtility.isValidElementForRepresentation(namedElement, domain))
            {
                fullMainNodes.add(namedElement);
            }
        }
        assert fullMainNodes != null && !fullMainNodes.isEmpty() : "'fullMainNodes' of method 'createTreeForNavigationAndModelUpdate' must not be empty";

        // Parents are taken from the unfiltered main nodes.
        if (domain == Domain.PHYSICAL)
        {
            currentAdditionalNodes.addAll(collectAdditionalProgrammingElements(mainNodes));
        }
        else if (domain == Domain.LOGICAL_MODULE_SCOPE || domain == Domain.LOGICAL_SYSTEM_SCOPE)
        {
            currentAdditionalNodes.addAll(collectAdditionalLogicalElements(mainNodes));
        }

        final TreeRepresentation tree = new TreeRepresentation(softwareSystem, getExternalClasses(domain), originalInput,
                currentRepresentation.getProgrammingElementDeltaManager(), dependencyTypes, domain, focusMode, presentationMode, properties,
                currentRepresentation.getNameSuffix());

        // The stored state is applied before the collectors below read the tree's
        // programming-element maps.
        if (programmingElementDeltaAction == INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction.APPLY_DELTA)
        {
            tree.applyProgrammingElementCollectionsState(stateIdToRestore);
        }

        final Set<NamedElement> mainNodesComplement = new HashSet<>();
        final Set<NamedElement> newElementsForView;
        // ONLY_VISIBLE adds no new elements and leaves the complement empty.
        if (onlyVisible)
        {
            newElementsForView = Collections.emptySet();
        }
        else
        {
            newElementsForView = extendInputWithInAndOut(tree, fullMainNodes, mainNodesComplement, onlyInternal, presentationMode);
        }

        final Set<NamedElement> newAdditionalNodes;
        final boolean addMainPathNodesDynamically = properties.contains(RepresentationProperty.ADD_MAIN_NODES_DYNAMICALLY);
        // With ADD_MAIN_NODES_DYNAMICALLY the newly found elements become main nodes and are added
        // to the original input, so no new additionals arise.
        if (addMainPathNodesDynamically)
        {
            newAdditionalNodes = Collections.emptySet();
            fullMainNodes.addAll(newElementsForView);
            final Set<NamedElement> updatedOriginalInput = new HashSet<>(tree.getOriginalNodes());
            updatedOriginalInput.addAll(newElementsForView);
            tree.setOriginalNodes(updatedOriginalInput);
        }
        else
        {
            // Otherwise the new elements are context, minus those already present; both names
            // refer to the same set, so the navigation collector below also receives it with the
            // current additionals removed.
            newAdditionalNodes = newElementsForView;
            newAdditionalNodes.removeAll(currentAdditionalNodes);
        }

        fullMainNodes.addAll(mainNodesComplement);

        // Current and new additionals are merged and then normalized.
        Set<NamedElement> fullAdditionalNodes = RepresentationNavigationCollector.collectAllAdditionals(currentAdditionalNodes, newAdditionalNodes);
        fullAdditionalNodes = NamedElementUtility.normalize(fullAdditionalNodes, false);

        ExtendableProgrammingElementCollector collector;
        // NAVIGATION keeps current and new additionals apart for its collector; UPDATE uses the
        // merged set with a transitive or a tree collector.
        switch (createRepresentationMode)
        {
            case NAVIGATION:
                collector = new RepresentationNavigationCollector(softwareSystem, fullMainNodes, currentAdditionalNodes, newElementsForView,
                        tree.getProgrammingElementsForMainNodes(), tree.getProgrammingElementsForAdditionalNodes(), tree.getProgrammingElementToProxy(),
                        dependencyTypes, focusMode, domain, presentationMode, properties);
                break;
            case UPDATE:
                if (transitive)
                {
                    collector = new ExtendableProgrammingElementCollector(softwareSystem, fullMainNodes, fullAdditionalNodes,
                            tree.getProgrammingElementToProxy(), dependencyTypes, domain, presentationMode, true);
                }
                else
                {
                    collector = new TreeProgrammingElementCollector(softwareSystem, fullMainNodes, fullAdditionalNodes, null,
                            tree.getProgrammingElementToProxy(), dependencyTypes, domain, focusMode, presentationMode, true);
                }
                break;
            default:
                assert false : "Unexpected 'createRepresentationMode': " + createRepresentationMode;
                collector = null;
        }

        createTreeFromMainAndAdditionalElements(workerContext, tree, collector, fullMainNodes, fullAdditionalNodes, focusMode, domain, transitive, true,
                programmingElementDeltaAction, stateIdToRestore);

        return tree;
    }

    @Override
    public TreeRepresentation createTreeForModelChange(IWorkerContext workerContext, TreeRepresentation currentTree, Collection<NamedElement> originalInput,
            Collection<NamedElement> mainPathNodes, Collection<NamedElement> additionals, Set<IParserDependencyType> dependencyTypes, FocusMode focusMode,
            PresentationMode presentationMode, EnumSet<RepresentationProperty> properties, int stateIdToRestore)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createTreeForModelChange' must not be null";
        assert currentTree != null : "Parameter 'currenentTree' of method 'createTreeForModelChange' must not be null";
        assert originalInput != null : "Parameter 'originalInput' of method 'createTreeForModelChange' must not be null";
        assert mainPathNodes != null && !mainPathNodes.isEmpty() : "Parameter 'mainPathNodes' of method 'createTreeForModelChange' must not be empty";
        assert additionals != null : "Parameter 'additionals' of method 'createTreeForModelChange' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'createTreeForModelChange' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'createTreeForModelChange' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createTreeForModelChange' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createTreeForModelChange' must not be null";

        // A model change rebuilds in NAVIGATION mode and restores the delta state stateIdToRestore
        // before building.
        return createRepresentationForNavigationOrModelUpdate(workerContext, currentTree, originalInput, mainPathNodes, additionals, dependencyTypes,
                focusMode, presentationMode, properties, CreateRepresentationMode.NAVIGATION,
                INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction.APPLY_DELTA, stateIdToRestore);
    }

    @Override
    public TreeRepresentation createRepresentationForModelUpdate(IWorkerContext workerContext, TreeRepresentation currentRepresentation,
            Collection<NamedElement> originalInput, Collection<NamedElement> mainNodes, Collection<NamedElement> additionalNodes,
            Set<IParserDependencyType> dependencyTypes, FocusMode focusMode, PresentationMode presentationMode, EnumSet<RepresentationProperty> properties, int currentStateId)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createRepresentationForModelUpdate' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'createRepresentationForModelUpdate' must not be null";
        assert originalInput != null : "Parameter 'originalInput' of method 'createRepresentationForModelUpdate' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'createRepresentationForModelUpdate' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'createRepresentationForModelUpdate' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'createRepresentationForModelUpdate' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'createRepresentationForModelUpdate' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createRepresentationForModelUpdate' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createRepresentationForModelUpdate' must not be null";

        // A model update rebuilds in UPDATE mode and resets the delta at currentStateId; the
        // non-empty main-node precondition is asserted by the delegate.
        return createRepresentationForNavigationOrModelUpdate(workerContext, currentRepresentation, originalInput, mainNodes, additionalNodes,
                dependencyTypes, focusMode, presentationMode, properties, CreateRepresentationMode.UPDATE,
                INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction.RESET, currentStateId);
    }

    @Override
    public TreeRepresentation expandNode(IWorkerContext workerContext, TreeRepresentation tree, TreeRepresentationNode toBeExpandedTreeNode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'expandTreeNode' must not be null";
        assert toBeExpandedTreeNode != null : "Parameter 'toBeExpandedTreeNode' of method 'expandTreeNode' must not be null";
        assert tree != null : "Parameter 'tree' of method 'expandTreeNode' must not be null";

        // Changes the given tree in place and returns it; weights are 5 for edge work and 95 for
        // sorting.
        workerContext.setNumberOfSteps(2, new int[]
        { 5, 95 });
        workerContext.beginSubTask("Creating tree");

        toBeExpandedTreeNode.setIsExpanded(true);

        final NamedElement toBeExpandedNamedElement = toBeExpandedTreeNode.getUnderlyingObject();

        // Existing children, for example ones hidden earlier by collapseNode, are reused; only a
        // node without children gets new ones, created with the expanded node's role.
        List<TreeRepresentationNode> treeNodes = toBeExpandedTreeNode.getChildren();

        final NodeType nodeType = toBeExpandedTreeNode.isMainNode() ? NodeType.MAIN : NodeType.ADDITIONAL;
        if (treeNodes.isEmpty())
        {
            final Set<NamedElement> childrenToBeShown = FocusedRepresentationUtility.getChildrenForExpand(toBeExpandedNamedElement,
                    tree.getDomain(), tree.getPresentationMode(), false);

            // Children invalid for the domain are dropped before nodes are created.
            for (Iterator<? extends NamedElement> it = childrenToBeShown.iterator(); it.hasNext();)
            {
                final NamedElement element = it.next();
                if (!RepresentationUtility.isValidElementForRepresentation(element, tree.getDomain()))
                {
                    it.remove();
                }
            }

            treeNodes = new ArrayList<>(childrenToBeShown.size());
            for (NamedElement nextToBeShown : childrenToBeShown)
            {
                final StructureInfo structureInfo = structureRegistry.getStructureForElement(nextToBeShown);
                treeNodes.add(createAndAddNode(structureInfo, tree, tree.getRootNode(), nextToBeShown, nodeType, tree.getPresentationMode()));
            }
        }

        final Set<NamedElement> mainNodesInvolved = new HashSet<>();
        final Set<NamedElement> additionalNodesInvolved = new HashSet<>();

        // Children keep a role they already have, children without one take the expanded node's
        // role, and all become visible.
        for (TreeRepresentationNode treeRepresentationNode : treeNodes)
        {
            final NamedElement undelyingObject = treeRepresentationNode.getUnderlyingObject();
            if (treeRepresentationNode.isMainNode())
            {
                mainNodesInvolved.add(undelyingObject);
            }
            else if (treeRepresentationNode.isAdditionalNode())
            {
                additionalNodesInvolved.add(undelyingObject);
            }
            else
            {
                switch (nodeType)
                {
                    case MAIN:
                        treeRepresentationNode.setIsMainPathNode(true);
                        mainNodesInvolved.add(undelyingObject);
                        break;
                    case ADDITIONAL:
                        treeRepresentationNode.setIsAdditionalNode(true);
                        additionalNodesInvolved.add(undelyingObject);
                        break;
                    default:
                        assert false : "Unexpected nodeType: " + nodeType;

                }
            }
            treeRepresentationNode.setIsVisible(true);
        }

        // A programming element keeps its role after expansion and takes part in recomputing
        // edges; any other element loses both roles, so addEdgesForExpandOrCollapse then removes
        // it from the main and additional maps.
        if (toBeExpandedNamedElement instanceof ProgrammingElement || toBeExpandedNamedElement instanceof LogicalProgrammingElement)
        {
            if (toBeExpandedTreeNode.isMainNode())
            {
                mainNodesInvolved.add(toBeExpandedNamedElement);
                toBeExpandedTreeNode.setIsMainPathNode(true);
            }
            else if (toBeExpandedTreeNode.isAdditionalNode())
            {
                additionalNodesInvolved.add(toBeExpandedNamedElement);
                toBeExpandedTreeNode.setIsAdditionalNode(true);
            }
        }
        else
        {
            toBeExpandedTreeNode.setIsMainPathNode(false);
            toBeExpandedTreeNode.setIsAdditionalNode(false);
        }

        // The far ends of the node's current edges are collected by role, skipping self edges, so
        // their edges can be recomputed against the new children.
        for (RepresentationEdge<RepresentationNode> edge : toBeExpandedTreeNode.getOutgoingEdges())
        {
            final NamedElement toEndpoint = edge.getToEndPoint();
            final TreeRepresentationNode toNode = tree.getNode(toEndpoint);
            assert toNode != null : "Parameter 'toNode' of method 'expandTreeNode' must not be null";
            if (toBeExpandedTreeNode.getUnderlyingObject().equals(toEndpoint))
            {
                continue;
            }

            if (toNode.isMainNode())
            {
                mainNodesInvolved.add(toEndpoint);
            }
            else
            {
                additionalNodesInvolved.add(toEndpoint);
            }
        }

        for (RepresentationEdge<RepresentationNode> edge : toBeExpandedTreeNode.getIncomingEdges())
        {
            final NamedElement fromEndPoint = edge.getFromEndPoint();
            final TreeRepresentationNode fromNode = tree.getNode(fromEndPoint);
            assert fromNode != null : "Parameter 'fromNode' of method 'expandTreeNode' must not be null";
            if (toBeExpandedTreeNode.getUnderlyingObject().equals(fromEndPoint))
            {
                continue;
            }

            if (fromNode.isMainNode())
            {
                mainNodesInvolved.add(fromEndPoint);
            }
            else
            {
                additionalNodesInvolved.add(fromEndPoint);
            }
        }

        // The old edges are dropped before recomputation; new edges attach wherever the collector
        // finds dependencies.
        toBeExpandedTreeNode.removeEdges();
        addEdgesForExpandOrCollapse(workerContext, mainNodesInvolved, additionalNodesInvolved, tree, toBeExpandedTreeNode,
                TreeRepresentationOperation.EXPAND);
        // New children start collapsed.
        initializeExpansionState(tree.getDomain(), treeNodes, false);
        workerContext.endSubTask();

        workerContext.beginSubTask("Sorting nodes");
        tree.finishModification(workerContext, tree.getNodes());
        workerContext.endSubTask();
        return tree;
    }

    private void addEdgesForExpandOrCollapse(IWorkerContext workerContext, Set<NamedElement> mainNodesInvolved,
            Set<NamedElement> additionalNodesInvolved, TreeRepresentation tree, TreeRepresentationNode operatedNode,
            TreeRepresentationOperation treeOperation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addEdgesForExpand' must not be null";
        assert mainNodesInvolved != null : "Parameter 'mainNodesInvolved' of method 'addEdgesForExpand' must not be null";
        assert additionalNodesInvolved != null : "Parameter 'elementToCalculateEdges' of method 'addEdgesForExpand' must not be null";
        assert tree != null : "Parameter 'tree' of method 'addEdgesForExpand' must not be null";
        assert operatedNode != null : "Parameter 'toBeExpanded' of method 'addEdgesForExpand' must not be null";
        assert treeOperation != null : "Parameter 'treeOperation' of method 'addEdgesForExpandOrCollapse' must not be null";

        // Recomputes edges only for the involved elements, using the tree's current
        // programming-element maps and the node being expanded or collapsed.
        final NotTransitiveExpandCollapseCollector collector = new NotTransitiveExpandCollapseCollector(softwareSystem, tree,
                mainNodesInvolved, additionalNodesInvolved, tree.getProgrammingElementToProxy(),
                tree.getProgrammingElementsForMainNodes(), tree.getProgrammingElementsForAdditionalNodes(), operatedNode, treeOperation,
                tree.getParserDependencyTypesForEdges(), tree.getDomain(), tree.getFocusMode(), tree.getPresentationMode(), true);
        final List<NamedElement> inputForNodeAdapter = new ArrayList<>(mainNodesInvolved);
        inputForNodeAdapter.addAll(additionalNodesInvolved);
        // Unlike a full build, the adapters report progress to the caller's worker context.
        final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<>(workerContext,
                inputForNodeAdapter,
                collector, EndpointType.PARSER_DEPENDENCY);

        // Main nodes may be pruned here.
        removeUnusedNodes(tree, nodeAdapterSet, true);

        final Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElement = new HashMap<>();
        final Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElement = new HashMap<>();

        collectEdgesAndElements(tree, nodeAdapterSet, mainNodeToProgrammingElement, additionalNodeToProgrammingElement);
        // Hands the programming elements seen on the surviving edges to the collector per node,
        // split by role.
        for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : mainNodeToProgrammingElement.entrySet())
        {
            collector.retainMainNodeProgrammingElements(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : additionalNodeToProgrammingElement.entrySet())
        {
            collector.retainAdditionalNodeProgrammingElements(entry.getKey(), entry.getValue());
        }

        switch (treeOperation)
        {
            case EXPAND:
                // After expandNode cleared the roles of a non-programming node, that node is
                // dropped from both maps.
                final boolean remove = !operatedNode.isMainNode() && !operatedNode.isAdditionalNode();
                if (remove)
                {
                    final NamedElement toBeRemoved = operatedNode.getUnderlyingObject();
                    tree.removeNode(toBeRemoved, NodeType.MAIN);
                    tree.removeNode(toBeRemoved, NodeType.ADDITIONAL);
                }
                break;
            case COLLAPSE:
                // A collapsed node's descendants are dropped from both maps; their tree nodes
                // stay, only hidden.
                final List<TreeRepresentationNode> childrenRecursively = operatedNode.getChildrenRecursively();
                for (TreeRepresentationNode child : childrenRecursively)
                {
                    tree.removeNode(child.getUnderlyingObject(), NodeType.MAIN);
                    tree.removeNode(child.getUnderlyingObject(), NodeType.ADDITIONAL);
                }
                break;
            default:
                assert false : "Unsupported treeOperation " + treeOperation;
        }
        // updateNodes is used here, where full builds call setNodes.
        collector.removeEmptyNodes();
        tree.updateNodes(collector.getMainNodeProgrammingElements(), collector.getAdditionalNodeProgrammingElements());
        tree.setNodeAdapterSet(nodeAdapterSet);
    }

    @Override
    public TreeRepresentation collapseNode(IWorkerContext workerContext, TreeRepresentation tree, TreeRepresentationNode toBeCollapsedTreeNode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collapseTreeNode' must not be null";
        assert toBeCollapsedTreeNode != null : "Parameter 'toBeCollapsedTreeNode' of method 'collapseTreeNode' must not be null";
        assert tree != null : "Parameter 'tree' of method 'collapseTreeNode' must not be null";
        workerContext.working("Processing", true);

        final Set<NamedElement> mainNodesInvolved = new HashSet<>();
        final Set<NamedElement> additionalNodesInvolved = new HashSet<>();

        //check for edges from extended children
        final Set<TreeRepresentationNode> elementsWithInvolvedEdges = new HashSet<>();
        // Hides every descendant and gathers it for edge inspection; if any descendant is main
        // while the collapsed node is not, the collapsed node becomes main.
        boolean setCollapseAsMainNode = false;
        for (TreeRepresentationNode node : toBeCollapsedTreeNode.getChildrenRecursively())
        {
            if (!toBeCollapsedTreeNode.isMainNode() && node.isMainNode())
            {
                setCollapseAsMainNode = true;
                toBeCollapsedTreeNode.setIsMainPathNode(setCollapseAsMainNode);
            }
            elementsWithInvolvedEdges.add(node);
            node.setIsVisible(false);
        }

        // Otherwise a collapsed node without the main role becomes additional.
        if (!toBeCollapsedTreeNode.isMainNode() && !setCollapseAsMainNode)
        {
            toBeCollapsedTreeNode.setIsAdditionalNode(true);
        }

        final NamedElement underlyingObject = toBeCollapsedTreeNode.getUnderlyingObject();

        // The collapsed node's own edges are inspected only when it is a programming element of
        // the tree's domain with edges; otherwise they are just removed below.
        if ((tree.getDomain() == Domain.LOGICAL_MODULE_SCOPE || tree.getDomain() == Domain.LOGICAL_SYSTEM_SCOPE)
                && underlyingObject instanceof LogicalProgrammingElement && toBeCollapsedTreeNode.hasEdges())
        {
            elementsWithInvolvedEdges.add(toBeCollapsedTreeNode);
        }
        else if (tree.getDomain() == Domain.PHYSICAL
                && underlyingObject instanceof ProgrammingElement
                && toBeCollapsedTreeNode.hasEdges())
        {
            elementsWithInvolvedEdges.add(toBeCollapsedTreeNode);
        }

        // Expanded descendants are marked collapsed so a later expansion starts closed.
        for (TreeRepresentationNode nextChild : elementsWithInvolvedEdges)
        {
            if (nextChild.isExpandable())
            {
                nextChild.setIsExpanded(false);
            }
            for (RepresentationEdge<RepresentationNode> edge : nextChild.getOutgoingEdges())
            {
                final TreeRepresentationNode from = (TreeRepresentationNode)edge.getFrom();
                final TreeRepresentationNode to = (TreeRepresentationNode)edge.getTo();
                // Skips self edges and edges into the collapsed subtree; only partners outside it
                // are involved. Example: collapsing P with children x and y, an edge x to y is
                // skipped and an edge x to z outside P adds z.
                if (from.equals(to) || to.hasAsParent(toBeCollapsedTreeNode, false))
                {
                    continue;
                }

                if (to.isMainNode())
                {
                    mainNodesInvolved.add(to.getUnderlyingObject());
                }
                else
                {
                    additionalNodesInvolved.add(to.getUnderlyingObject());
                }
            }

            for (RepresentationEdge<RepresentationNode> edge : nextChild.getIncomingEdges())
            {
                final TreeRepresentationNode from = (TreeRepresentationNode)edge.getFrom();
                final TreeRepresentationNode to = (TreeRepresentationNode)edge.getTo();
                if (from.equals(to) || from.hasAsParent(toBeCollapsedTreeNode, false))
                {
                    continue;
                }

                if (from.isMainNode())
                {
                    mainNodesInvolved.add(from.getUnderlyingObject());
                }
                else
                {
                    additionalNodesInvolved.add(from.getUnderlyingObject());
                }
            }

            // Descendant edges are removed; the collapsed node's new edges come from
            // addEdgesForExpandOrCollapse.
            nextChild.removeEdges();
        }

        toBeCollapsedTreeNode.removeEdges();

        // The collapsed node itself is involved under its role.
        if (toBeCollapsedTreeNode.isMainNode())
        {
            mainNodesInvolved.add(underlyingObject);
        }
        else
        {
            additionalNodesInvolved.add(underlyingObject);
        }

        toBeCollapsedTreeNode.setIsExpanded(false);
        addEdgesForExpandOrCollapse(workerContext, mainNodesInvolved, additionalNodesInvolved, tree, toBeCollapsedTreeNode,
                TreeRepresentationOperation.COLLAPSE);
        return tree;
    }

    private TreeRepresentation createTreeForSpecifiedDependencyTypes(IWorkerContext workerContext, TreeRepresentation previousRepresentation,
            Set<IParserDependencyType> dependencyTypes, int stateId)
    {
        assert workerContext != null :
            "Parameter 'workerContext' of method 'createTprogrammingElementToLogicalProgrammingElementreeForSpecifiedDependenyTyes' must not be null";
        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'enclosing_method' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'enclosing_method' must not be null";

        // Rebuilds with the previous nodes and the new dependency types; the collector reuses the
        // previous programming-element maps.
        final Set<NamedElement> mainPathNodes = new HashSet<>(previousRepresentation.getMainNodes());
        final Set<NamedElement> additionals = new HashSet<>(previousRepresentation.getAdditionalNodes());
        final FocusMode mode = previousRepresentation.getFocusMode();
        final Domain domain = previousRepresentation.getDomain();
        final Map<NamedElement, NamedElement> namedElementToProxy = previousRepresentation.getProgrammingElementToProxy();
        final OnlyVisibleNotTransitiveCollector collector = new OnlyVisibleNotTransitiveCollector(softwareSystem, mainPathNodes, additionals, null,
                previousRepresentation.getProgrammingElementsForMainNodes(), previousRepresentation.getProgrammingElementsForAdditionalNodes(), namedElementToProxy,
                dependencyTypes, domain, mode, previousRepresentation.getPresentationMode(), true);
        final TreeRepresentation updated = new TreeRepresentation(softwareSystem, getExternalClasses(domain), previousRepresentation.getOriginalNodes(),
                previousRepresentation.getProgrammingElementDeltaManager(), dependencyTypes, domain, mode, previousRepresentation.getPresentationMode(),
                previousRepresentation.getRepresentationProperties(), previousRepresentation.getNameSuffix());
        // The types are passed to the constructor and set here as the tree's edge dependency types
        // as well.
        updated.setParserDependencyTypesEdges(dependencyTypes);
        // removeMainNodes false keeps main nodes that have no dependency under the new types; no
        // transitive pruning.
        createTreeFromMainAndAdditionalElements(workerContext, updated, collector, mainPathNodes, additionals, mode, domain, false, false,
                INodeAndEdgeRepresentationExtension.ProgrammingElementDeltaAction.CREATE_DELTA, stateId);
        return updated;
    }

    @Override
    public void removeRepresentation(TreeRepresentation treeRepresentation)
    {
        // Callers must pass a tree that is still valid;
        // createRepresentationForNavigationOrModelUpdate checks this before calling.
        assert treeRepresentation != null : "Parameter 'graphRepresentation' of method 'removeGraph' must not be null";
        assert treeRepresentation.isValid() : "Not a valid graph representation: " + treeRepresentation;

        treeRepresentation.remove();
        EventManager.getInstance().dispatch(this, new RepresentationModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }
}
