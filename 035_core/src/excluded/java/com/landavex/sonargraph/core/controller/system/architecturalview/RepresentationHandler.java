/*
 * Static helpers that keep an architectural view representation consistent while its nodes are
 * moved, deleted, reset or selected. They convert selected dependencies to and from pairs of
 * relative paths, and find the one representation a set of elements belongs to. Structure
 * notifications and the work on aggregated dependencies run only when forced or when the
 * representation is not in modification. When nodes change parent, programming elements are moved
 * up and down the ancestor chains: collectProgrammingElements first fills a map keyed by (old
 * parent, target), and updateProgrammingElements then applies it. resetRepresentation and the
 * refactoring and violation lists build on these steps, and the lists are sorted by file path.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.StrictPair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ComponentNode;
import com.landavex.sonargraph.core.model.architecturalview.NodeLocation;
import com.landavex.sonargraph.core.model.architecturalview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public final class RepresentationHandler implements FocusSupport
{
    private static final Logger logger = LoggerFactory.getLogger(RepresentationHandler.class);
    // Shared buffer for collecting programming elements to transfer; cleared after each use
    private static final List<ProgrammingElement> programmingElementBuffer = new ArrayList<>();

    /**
     * Topics of the entries built by createRefactoringList; both delete kinds share one image
     * name, while each move or rename kind has its own.
     */
    private static enum Refactoring implements ArchitecturalViewInfo.ITopic
    {
        DELETE_DEPENDENCY("Delete dependency", "DeleteRefactoring"),
        DELETE_ELEMENT("Delete element", "DeleteRefactoring"),
        RENAME_ELEMENT("Rename element", "RenameRefactoring"),
        MOVE_ELEMENT("Move element", "MoveRefactoring"),
        MOVE_RENAME_ELEMENT("Move/rename element", "MoveRenameRefactoring");

        private final String m_presentationName;
        private final String m_image;

        /**
         * The presentation name must not be null but may be empty; the image name must be
         * non-empty.
         */
        private Refactoring(String presentationName, String image)
        {
            assert presentationName != null : "Parameter 'presentationName' of method 'RefactoringType' must not be null";
            assert image != null && image.length() > 0 : "Parameter 'image' of method 'Type' must not be empty";

            m_presentationName = presentationName;
            m_image = image;
        }

        /**
         * The standard name comes from the constant's name via StringUtility, not from the
         * presentation name, so renaming a constant changes it.
         */
        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

        @Override
        public String getImage()
        {
            return m_image;
        }
    }

    /**
     * Single topic attached to every entry of createViolationList; it is public, unlike
     * Refactoring.
     */
    public static enum Violation implements ArchitecturalViewInfo.ITopic
    {
        VIOLATION("Violation", "ViolatingParserDependency");

        private final String m_presentationName;
        private final String m_image;

        /**
         * Same preconditions as in Refactoring: the presentation name is non-null and the image is
         * non-empty.
         */
        private Violation(String presentationName, String image)
        {
            assert presentationName != null : "Parameter 'presentationName' of method 'RefactoringType' must not be null";
            assert image != null && image.length() > 0 : "Parameter 'image' of method 'Type' must not be empty";

            m_presentationName = presentationName;
            m_image = image;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

        @Override
        public String getImage()
        {
            return m_image;
        }
    }

    /**
     * Visitor used by resetSelection to clear the selected flag on every architectural view node
     * it reaches.
     */
    private final static class SelectionResetVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            element.setSelected(false);
            // Without descending into the children, only the nodes directly below the
            // representation would be deselected.
            visitChildrenOf(element);
        }
    }

    /**
     * Visitor used by resetRepresentation. It clears the flags of every node that was not created
     * during the session and records created assignable nodes. Recorded nodes are removed only
     * after accept returns, so the tree is not changed while it is being walked.
     */
    private final static class CreatedNodeCollector extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor, AssignableNode.IVisitor
    {
        private final List<ArchitecturalViewNode> createdNodes = new ArrayList<>();

        /**
         * Clears issues, expansion, selection, violation, hidden and both focus flags, returning
         * the node to its unmodified display state.
         */
        static void resetArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'resetArchitecturalViewNode' must not be null";

            element.removeIssues();
            element.setExpanded(false);
            element.setSelected(false);
            element.setHasViolation(false);
            element.setHidden(false);
            element.setPartialByFocus(false);
            element.setRemovedByFocus(false);
        }

        /**
         * Clears the refactoring and deletion markers first, then the flags shared by all nodes;
         * resetNode also uses it to reset a single node.
         */
        static void resetAssignableNode(AssignableNode element)
        {
            assert element != null : "Parameter 'element' of method 'resetAssignableNode' must not be null";

            element.setRefactored(false);
            element.setDeleted(false);
            resetArchitecturalViewNode(element);
        }

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            resetArchitecturalViewNode(element);
            visitChildrenOf(element);
        }

        @Override
        public void visitAssignableNode(AssignableNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableNode' must not be null";

            // A created node is recorded but neither reset nor descended into, because the whole
            // subtree goes away when the node is removed afterwards.
            if (element.isCreated())
            {
                createdNodes.add(element);
            }
            else
            {
                resetAssignableNode(element);
                visitChildrenOf(element);
            }
        }

        /**
         * Returns the internal list itself, so it reflects exactly what the last traversal
         * recorded.
         */
        List<ArchitecturalViewNode> getCreatedNodes()
        {
            return createdNodes;
        }
    }

    private RepresentationHandler()
    {
    }

    /**
     * The visibility check is skipped while the representation is in modification; like all
     * asserts, it runs only with assertions enabled.
     */
    static void assertElementVisible(ArchitecturalViewElement element, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'assertVisibility' must not be null";
        assert element != null : "Parameter 'element' of method 'assertVisibility' must not be null";

        if (!representation.inModification())
        {
            assert element.isVisible() : "Element not visible: " + element.getElementInfo();
        }
    }

    /**
     * Checks every given node and both end nodes of every dependency, again only outside of
     * modification.
     */
    static void assertNodesVisible(Collection<? extends ArchitecturalViewNode> nodes, Collection<? extends ArchitecturalViewNode.ArchitecturalViewDependency> dependencies,
            ArchitecturalViewRepresentation representation)
    {
        assert nodes != null : "Parameter 'nodes' of method 'assertVisibility' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'assertVisibility' must not be null";

        if (!representation.inModification())
        {
            for (ArchitecturalViewNode next : nodes)
            {
                assert next.isVisible() : "Node not visible: " + next.getElementInfo();
            }

            for (ArchitecturalViewNode.ArchitecturalViewDependency next : dependencies)
            {
                assert next.getFrom().isVisible() : "From node not visible: " + next.getFrom().getElementInfo();
                assert next.getTo().isVisible() : "To node not visible: " + next.getTo().getElementInfo();
            }
        }
    }

    /**
     * Selects the outgoing dependencies identified by the relative paths of their from and to nodes.
     * The list of returned dependencies may be shorter than the list of input dependencies.
     * @param dependenciesInfo Pairs of relative paths of the from and to nodes of the dependencies to select.
     */
    static List<ArchitecturalViewNode.ArchitecturalViewDependency> selectDependencies(List<StrictPair<String, String>> dependenciesInfo,
            ArchitecturalViewRepresentation representation)
    {
        // Relative paths make the selection survive a rebuild of the node objects;
        // getDependencyInfo produces the input pairs.
        assert dependenciesInfo != null : "Parameter 'dependenciesInfo' of method 'selectDependencies' must not be null";
        assert representation != null : "Parameter 'representation' of method 'selectDependencies' must not be null";

        final List<ArchitecturalViewNode.ArchitecturalViewDependency> result;

        if (dependenciesInfo.isEmpty())
        {
            // Empty input yields the immutable empty list, so callers must not add to the result.
            result = Collections.emptyList();
        }
        else
        {
            result = new ArrayList<>();

            for (StrictPair<String, String> next : dependenciesInfo)
            {
                // A pair is dropped silently if either path no longer resolves or no outgoing
                // dependency joins the two nodes. For example, for (A,B) and (A,X) where X was
                // removed, only A to B is selected and returned.
                final ArchitecturalViewNode nextFrom = ElementLookup.find(next.getFirst(), ArchitecturalViewNode.class, representation, false);
                if (nextFrom != null)
                {
                    final ArchitecturalViewNode nextTo = ElementLookup.find(next.getSecond(), ArchitecturalViewNode.class, representation, false);
                    if (nextTo != null)
                    {
                        final ArchitecturalViewNode.ArchitecturalViewDependency nextDependency = nextFrom.getOutgoingDependency(nextTo);
                        if (nextDependency != null)
                        {
                            // Selection is a side effect on the dependency itself, besides adding
                            // it to the returned list.
                            nextDependency.setSelected(true);
                            result.add(nextDependency);
                        }
                    }

                }
            }
        }

        return result;
    }

    /**
     * Inverse of selectDependencies: records each dependency as (from path, to path) in iteration
     * order, so the selection can be restored later by path.
     */
    static List<StrictPair<String, String>> getDependencyInfo(Collection<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'getDependencyInfo' must not be null";

        final List<StrictPair<String, String>> result;

        if (dependencies.isEmpty())
        {
            // As in selectDependencies, an empty input returns the immutable empty list.
            result = Collections.emptyList();
        }
        else
        {
            result = new ArrayList<>(dependencies.size());

            for (ArchitecturalViewNode.ArchitecturalViewDependency next : dependencies)
            {
                result.add(new StrictPair<>(next.getFrom().getRelativePath(), next.getTo().getRelativePath()));
            }
        }

        return result;
    }

    /**
     * Returns the union of all nodes and the from and to nodes of all dependencies.
     */
    private static Set<ArchitecturalViewNode> collectRepresentationNodes(Collection<? extends ArchitecturalViewNode> nodes,
            Collection<? extends ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        // The LinkedHashSet keeps the given nodes first and then end points in dependency order,
        // dropping duplicates. For example, nodes [A] with dependencies A to B and B to C give {A,
        // B, C}.
        assert nodes != null : "Parameter 'nodes' of method 'getRepresentation' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'getRepresentation' must not be null";

        final Set<ArchitecturalViewNode> result;

        if (nodes.isEmpty() && dependencies.isEmpty())
        {
            result = Collections.emptySet();
        }
        else
        {
            result = new LinkedHashSet<>(nodes);

            for (ArchitecturalViewNode.ArchitecturalViewDependency next : dependencies)
            {
                result.add(next.getFrom());
                result.add(next.getTo());
            }
        }
        return result;
    }

    /**
     * Returns the representation shared by all elements. It returns null when the collection is
     * empty, when any element has no representation, or when two elements belong to different
     * representations. The loop stops at the first mismatch.
     */
    public static ArchitecturalViewRepresentation getRepresentationOfElements(Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRepresentation' must not be null";

        ArchitecturalViewRepresentation result = null;

        if (!elements.isEmpty())
        {
            for (ArchitecturalViewElement nextElement : elements)
            {
                ArchitecturalViewRepresentation nextRepresentation = nextElement.getParent(ArchitecturalViewRepresentation.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (nextRepresentation != null)
                {
                    if (result == null)
                    {
                        result = nextRepresentation;
                    }
                    else if (result == nextRepresentation)
                    {
                    }
                    else
                    {
                        // A second, different representation means there is no common one; a
                        // repeated equal representation is handled by the empty branch above and
                        // scanning continues.
                        result = null;
                        break;
                    }
                }
                else
                {
                    // An element outside any representation also makes the result null.
                    result = null;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Nodes and the end nodes of the dependencies all count, so a dependency whose end lies in
     * another representation yields null.
     */
    public static ArchitecturalViewRepresentation getRepresentationOfNodes(Collection<? extends ArchitecturalViewNode> nodes,
            Collection<? extends ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getRepresentation' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'getRepresentation' must not be null";

        return getRepresentationOfElements(collectRepresentationNodes(nodes, dependencies));
    }

    /**
     * With force true the event is sent even during modification; otherwise batched edits suppress
     * it.
     */
    static void notifyAboutToChangeStructure(boolean force, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'aboutToChangeStructure' must not be null";

        if (force || !representation.inModification())
        {
            ChangeNotifier.notifyChange(representation, "aboutToChangeStructure");
        }
    }

    /**
     * The integrity check runs only when the notification is actually sent, right after the
     * listeners are told.
     */
    static void notifyStructureChanged(boolean force, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'structureChanged' must not be null";

        if (force || !representation.inModification())
        {
            ChangeNotifier.notifyChange(representation, "structureChanged");
            representation.checkStructureIntegrity();
        }
    }

    /**
     * Runs a RecursiveElementFinisher over the whole representation; unlike the notification
     * helpers it is not guarded by inModification.
     */
    public static void finishRecursiveElementStructure(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishRecursiveElementStructure' must not be null";

        logger.debug("Finish recursive element structure");
        final RecursiveElementFinisher visitor = new RecursiveElementFinisher();
        representation.accept(visitor);
        logger.debug("Finish recursive element structure - done");
    }

    /**
     * Creates aggregated dependencies and recalculates levels if forced or if the representation is not in modification.
     */
    static void createAggregatedDependencies(boolean force, ArchitecturalViewRepresentation representation)
    {
        // Order matters: aggregation runs first, then each aggregating node creates its outgoing
        // aggregated dependencies, and upward dependencies and levels are computed last, once
        // those dependencies exist.
        assert representation != null : "Parameter 'representation' of method 'createAggregatedDependencies' must not be null";

        if (force || !representation.inModification())
        {
            logger.debug("Create aggregated dependencies");
            DependencyAggregator.aggregate(representation);
            List<ArchitecturalViewNode> nodesWithPotentialDependencies = AggregatingNodeFinder.findAggregatingNodes(representation);
            nodesWithPotentialDependencies.forEach(n -> n.createOutgoingAggregatedDependencies(representation));
            minimizeUpwardDependenciesAndCalculateLevels(representation);
            logger.debug("Create aggregated dependencies - done");
        }
    }

    /**
     * Only drops aggregated dependencies from the aggregating nodes; levels are not recalculated
     * here.
     */
    static void removeAggregatedDependencies(boolean force, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'removeAggregatedDependencies' must not be null";

        if (force || !representation.inModification())
        {
            logger.debug("Remove aggregated dependencies");
            AggregatingNodeFinder.findAggregatingNodes(representation).forEach(n -> n.removeAggregatedDependencies());
            logger.debug("Remove aggregated dependencies - done");
        }
    }

    /**
     * Has no force flag, so it does nothing during modification. It updates existing aggregated
     * dependencies in place rather than recreating them, and it does not recalculate levels.
     */
    static void updateAggregatedDependencies(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateAggregatedDependencies' must not be null";

        if (!representation.inModification())
        {
            logger.debug("Update aggregated dependencies");
            DependencyAggregator.aggregate(representation);
            AggregatingNodeFinder.findAggregatingNodes(representation).forEach(n -> n.updateOutgoingAggregatedDependencies(representation));
            logger.debug("Update aggregated dependencies - done");
        }
    }

    /**
     * Shared final step of createAggregatedDependencies and checkAssignmentMode.
     */
    private static void minimizeUpwardDependenciesAndCalculateLevels(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'minimizeUpwardDependenciesAndCalculateLevels' must not be null";

        // Only the visible node children are taken into account
        final List<ArchitecturalViewNode> visibleNodeChildren = representation.getVisibleNodeChildren();
        // With no visible node children left, levels are not calculated and only a debug message
        // is logged.
        if (!visibleNodeChildren.isEmpty())
        {
            logger.debug("Minimize upward dependencies and calculate levels");
            representation.minimizeUpwardDependenciesAndCalculateLevels(visibleNodeChildren);
            logger.debug("Minimize upward dependencies and calculate levels - done");
        }
        else
        {
            logger.debug("Minimize upward dependencies and calculate levels not possible - no visible children left");
        }
    }

    /**
     * After the assignment mode check, levels are recomputed, but only outside of modification.
     */
    static void checkAssignmentMode(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'checkAssignmentModeAndMinimizeUpwardDependenciesAndCalculateLevels' must not be null";

        if (!representation.inModification())
        {
            logger.debug("Check assignment mode");
            DependencyAggregator.checkAssignmentMode(representation);
            logger.debug("Check assignment mode - done");
            minimizeUpwardDependenciesAndCalculateLevels(representation);
        }
    }

    /**
     * Returns info with the common representation of the elements and the elements, or an empty info if the elements
     * do not share one representation. The element set is empty if any element has another of the elements as parent.
     */
    static ElementsInfo createElementsInfo(Collection<? extends ArchitecturalViewElement> elements)
    {
        // Duplicates are removed by the LinkedHashSet before any check, keeping first-seen order.
        assert elements != null : "Parameter 'elements' of method 'createElementsInfo' must not be null";

        if (!elements.isEmpty())
        {
            // For example, with [A, C] where C lies below A in the same representation, checking A
            // against C finds no parent, while checking C finds A as parent. The set is then
            // dropped, and the result carries the representation with an empty element set.
            Set<ArchitecturalViewElement> elementsAsSet = new LinkedHashSet<>(elements);
            ArchitecturalViewRepresentation commonRepresentation = null;

            for (ArchitecturalViewElement nextElement : elementsAsSet)
            {
                ArchitecturalViewRepresentation nextRepresentation = nextElement.getParent(ArchitecturalViewRepresentation.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (nextRepresentation != null)
                {
                    if (commonRepresentation == null)
                    {
                        commonRepresentation = nextRepresentation;
                    }
                    else if (commonRepresentation == nextRepresentation)
                    {
                    }
                    else
                    {
                        commonRepresentation = null;
                        elementsAsSet = null;
                        break;
                    }
                }
                else
                {
                    commonRepresentation = null;
                    elementsAsSet = null;
                    break;
                }

                // same representation: drop the set if any element has another of the elements as parent
                if (elementsAsSet != null)
                {
                    for (ArchitecturalViewElement nextToCheck : elementsAsSet)
                    {
                        if (nextElement != nextToCheck)
                        {
                            if (nextElement.hasAsParent(nextToCheck, false))
                            {
                                elementsAsSet = null;
                                break;
                            }
                        }
                    }
                }
            }

            if (commonRepresentation != null)
            {
                return new ElementsInfo(commonRepresentation, (elementsAsSet != null ? elementsAsSet : Collections.<ArchitecturalViewElement> emptySet()));
            }

            // Reaching here means a representation mismatch or a missing representation, and both
            // branches have already cleared the set.
            assert elementsAsSet == null : "Unexpected 'elementsAsSet': " + elementsAsSet;
        }

        // The no-argument info is returned for an empty input as well as for elements that do not
        // share a representation.
        return new ElementsInfo();
    }

    /**
     * Resets only the given node's own flags, with the same steps CreatedNodeCollector applies;
     * children are not touched.
     */
    static void resetNode(AssignableNode node)
    {
        assert node != null : "Parameter 'node' of method 'reset' must not be null";
        logger.debug("Reset node '" + node.getElementInfo() + "'");
        CreatedNodeCollector.resetAssignableNode(node);
        logger.debug("Reset node '" + node.getElementInfo() + "' - done");
    }

    /**
     * Deselects every node reached by SelectionResetVisitor.
     */
    static void resetSelection(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'resetSelection' must not be null";

        logger.debug("Reset selection");
        representation.accept(new SelectionResetVisitor());
        logger.debug("Reset selection - done");
    }

    /**
     * Finds all programming elements that should be moved, taking into account the special handling for flat mode recursive nodes.
     *
     * @param source the node that is moved
     * @param target parent
     * @param collector Aggregates all programming elements that should be moved if provided. If collector is null, we just want to
     *                  find out if a transfer applies.
     * @return false if the target is a recursive parent of a flat recursive source, otherwise true.
     */
    private static boolean getProgrammingElementsForParentTransfer(ArchitecturalViewNode source, ProgrammingElementAggregatingNode target,
            List<ProgrammingElement> collector)
    {
        // There are three cases. A flat recursive source moved under a non-recursive target
        // contributes its own elements plus those of its recursive children. A flat recursive
        // source under a recursive target is refused when the target's name is a prefix ending at
        // a separator. Every other source contributes only its own elements.
        assert source != null : "Parameter 'source' of method 'getProgrammingElementsForParentTransfer' must not be null";
        assert target != null : "Parameter 'target' of method 'getProgrammingElementsForParentTransfer' must not be null";
        assert source != target : "Same instances";

        PresentationMode presentationMode = source.getPresentationMode();
        if (presentationMode == PresentationMode.FLAT && source instanceof RecursiveNode)
        {
            if (!(target instanceof RecursiveNode))
            {
                if (collector != null)
                {
                    // Collect the programming elements of the recursive node and of all its recursive children
                    collector.addAll(source.getProgrammingElements());
                    // Only in this flat case are the children's elements added, because in flat
                    // mode they are presented as part of the source.
                    for (RecursiveNode nextChild : source.getChildrenRecursively(RecursiveNode.class, ComponentNode.class))
                    {
                        collector.addAll(nextChild.getProgrammingElements());
                    }
                    return true;
                }
                return true;
            }
            else
            {
                // Don't move if target is a parent of the source in the recursion
                String sourceName = source.getName();
                String targetName = target.getName();
                // For example, source "a.b.c" and target "a.b" have different lengths and a common
                // prefix, and the character at index 3 is '.', which is not an identifier part, so
                // false is returned and nothing is collected. With target "a.bx" and source
                // "a.bxy", 'y' is an identifier part, so the target is not treated as a parent.
                if (sourceName.length() != targetName.length() && sourceName.startsWith(targetName)
                        && !Character.isJavaIdentifierPart(sourceName.charAt(targetName.length())))
                {
                    return false;
                }
            }
        }

        // A null collector turns the method into a pure check, as used by
        // updateProgrammingElements while walking ancestor chains.
        if (collector != null)
        {
            collector.addAll(source.getProgrammingElements());
        }
        return true;
    }

    /**
     * The return value is not checked: when the transfer is refused, nothing is collected and the
     * target receives an empty buffer. Clearing afterwards leaves the shared buffer empty for the
     * next call.
     */
    static void addProgrammingElements(ArchitecturalViewNode source, ProgrammingElementAggregatingNode target)
    {
        assert source != null : "Parameter 'source' of method 'addProgrammingElements' must not be null";
        assert target != null : "Parameter 'target' of method 'addProgrammingElements' must not be null";
        assert source != target : "Same instances";

        getProgrammingElementsForParentTransfer(source, target, programmingElementBuffer);
        target.addProgrammingElements(programmingElementBuffer);
        programmingElementBuffer.clear();
    }

    /**
     * Mirrors addProgrammingElements with removal; the buffer is again cleared before returning.
     */
    static void removeProgrammingElements(ArchitecturalViewNode source, ProgrammingElementAggregatingNode target)
    {
        assert source != null : "Parameter 'source' of method 'removeProgrammingElements' must not be null";
        assert target != null : "Parameter 'target' of method 'removeProgrammingElements' must not be null";
        assert source != target : "Same instances";

        getProgrammingElementsForParentTransfer(source, target, programmingElementBuffer);
        target.removeProgrammingElements(programmingElementBuffer);
        programmingElementBuffer.clear();
    }

    /**
     * @return true if parent of node is different from target.
     */
    static boolean collectProgrammingElements(ArchitecturalViewNode node, ArchitecturalViewElement target,
            Map<StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode>, List<ProgrammingElement>> sourceAndTargetToProgrammingElements)
    {
        // Uses the node's current parent as the source, so it must be called before the node is
        // moved. Nodes moving between the same parent and target share one list in the map. It
        // returns true whenever the parent differs, even when nothing is collected because the
        // source is not a node or the target does not aggregate programming elements.
        assert node != null : "Parameter 'node' of method 'collectProgrammingElements' must not be null";
        assert target != null : "Parameter 'target' of method 'collectProgrammingElements' must not be null";
        assert sourceAndTargetToProgrammingElements != null : "Parameter 'sourceAndTargetToProgrammingElements' of method 'collectProgrammingElements' must not be null";

        final ArchitecturalViewElement source = node.getParent(ArchitecturalViewElement.class);
        assert source != null : "'source' of method 'update' must not be null";

        if (source != target)
        {
            if (source instanceof ArchitecturalViewNode && target instanceof ProgrammingElementAggregatingNode)
            {
                StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode> nextSourceAndTarget = new StrictPair<>((ArchitecturalViewNode)source, (ProgrammingElementAggregatingNode)target);
                List<ProgrammingElement> nextAllProgrammingElements = sourceAndTargetToProgrammingElements.get(nextSourceAndTarget);
                // The list is created on first use of a (source, target) pair, so later nodes with
                // the same pair append to it.
                if (nextAllProgrammingElements == null)
                {
                    nextAllProgrammingElements = new ArrayList<>();
                    sourceAndTargetToProgrammingElements.put(nextSourceAndTarget, nextAllProgrammingElements);
                }

                getProgrammingElementsForParentTransfer(node, (ProgrammingElementAggregatingNode)target, nextAllProgrammingElements);
            }
            return true;
        }

        return false;
    }

    /**
     * Applies the map built by collectProgrammingElements: each list is removed from its source
     * and its aggregating ancestors, then added to its target and its ancestors, stopping below
     * the representation.
     */
    static void updateProgrammingElements(
            Map<StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode>, List<ProgrammingElement>> sourceAndTargetToProgrammingElements)
    {
        assert sourceAndTargetToProgrammingElements != null : "Parameter 'sourceAndTargetToProgrammingElements' of method 'updateProgrammingElements' must not be null";

        for (Map.Entry<StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode>, List<ProgrammingElement>> nextEntry : sourceAndTargetToProgrammingElements
                .entrySet())
        {
            final ArchitecturalViewNode nextSource = nextEntry.getKey().getFirst();
            final ProgrammingElementAggregatingNode nextTarget = nextEntry.getKey().getSecond();
            final List<ProgrammingElement> nextAllProgrammingElements = nextEntry.getValue();
            if (nextSource instanceof ProgrammingElementAggregatingNode)
            {
                ((ProgrammingElementAggregatingNode)nextSource).removeProgrammingElements(nextAllProgrammingElements);
            }

            // currentSource tracks the node directly below the ancestor being visited, so each
            // ancestor is checked for a transfer from its own child. The identity check skips any
            // ancestor that is the current node itself.
            ArchitecturalViewNode currentSource = nextSource;
            for (ProgrammingElementAggregatingNode next : nextSource.getParents(ProgrammingElementAggregatingNode.class, ArchitecturalViewRepresentation.class))
            {
                // Don't remove from a parent for which no transfer applies
                if (currentSource != next)
                {
                    // Passing a null collector only asks whether the transfer applies, so a
                    // recursive parent of a flat recursive child keeps its elements.
                    if (getProgrammingElementsForParentTransfer(currentSource, next, null))
                    {
                        next.removeProgrammingElements(nextAllProgrammingElements);
                    }
                }

                currentSource = next;
            }

            // For an ancestor shared by the source and target chains, the elements are removed on
            // the first walk and added back on the second, leaving its contents unchanged overall.
            nextTarget.addProgrammingElements(nextAllProgrammingElements);

            currentSource = nextTarget;
            for (ProgrammingElementAggregatingNode next : nextTarget.getParents(ProgrammingElementAggregatingNode.class, ArchitecturalViewRepresentation.class))
            {
                // Don't add to a parent for which no transfer applies
                if (currentSource != next)
                {
                    if (getProgrammingElementsForParentTransfer(currentSource, next, null))
                    {
                        next.addProgrammingElements(nextAllProgrammingElements);
                    }
                }

                currentSource = next;
            }
        }
    }

    /**
     * Builds the location as (parent path, short name) that createRefactoringList compares against
     * the original location. Inside an artifact, the parent path is made relative to that
     * artifact.
     */
    static NodeLocation createLocation(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'createLocation' must not be null";

        final ArchitecturalViewElement parent = node.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        assert parent != null : "'parent' of method 'createLocation' must not be null";
        String parentPath = parent.getRelativePath();

        final ArtifactNode nextArtifactParent = node.getParent(ArtifactNode.class, ArchitecturalViewRepresentation.class);
        if (nextArtifactParent != null)
        {
            // Strips the artifact's path and one separator. This assumes the parent path starts
            // with the artifact path followed by the separator, so a parent path of artifact +
            // separator + "y" becomes "y".
            parentPath = parentPath.substring(nextArtifactParent.getRelativePath().length() + ArchitecturalViewElement.DESCRIPTOR_NAME_PARTS_SEPARATOR.length());
        }

        return new NodeLocation(parentPath, node.getShortName());
    }

    static void resetRepresentation(Map<ArchitecturalViewNode, NodeLocation> nodeToOriginalLocation, ArchitecturalViewRepresentation representation)
    {
        assert nodeToOriginalLocation != null : "Parameter 'nodeToOriginalLocation' of method 'reset' must not be null";
        assert representation != null : "Parameter 'representation' of method 'reset' must not be null";

        // Moves every recorded node back to its original parent, fixes the programming elements,
        // then resets flags and removes created nodes, in that order.
        logger.debug("Reset representation '" + representation.getElementInfo(true, false) + "'");

        Map<StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode>, List<ProgrammingElement>> sourceAndTargetToProgrammingElements = new HashMap<>();
        for (Map.Entry<ArchitecturalViewNode, NodeLocation> nextEntry : nodeToOriginalLocation.entrySet())
        {
            ArchitecturalViewNode nextNode = nextEntry.getKey();
            // Clears the prototype element of assignable-to-artifact nodes before they are moved
            // back.
            if (nextNode instanceof AssignableToArtifactNode)
            {
                ((AssignableToArtifactNode)nextNode).setPrototypeElement(null);
            }

            String nextRelPath = nextEntry.getValue().getParentPath();
            // The target is the element found at the original parent path, and the assert demands
            // that it still exists.
            ArchitecturalViewElement nextTarget = ElementLookup.find(nextRelPath, ArchitecturalViewElement.class, representation, true);
            assert nextTarget != null : "'nextTarget' of method 'reset' must not be null";

            // Collecting before changeParentAndOrPos is required, because the method reads the
            // node's current parent as the transfer source; nodes already under the target are not
            // moved.
            if (collectProgrammingElements(nextNode, nextTarget, sourceAndTargetToProgrammingElements))
            {
                nextNode.changeParentAndOrPos(nextTarget, -1);
            }
        }

        // Runs once after all moves, so each (source, target) pair is applied with its complete
        // list.
        updateProgrammingElements(sourceAndTargetToProgrammingElements);

        // Resets all nodes and removes all created elements
        final CreatedNodeCollector resetVisitor = new CreatedNodeCollector();
        representation.accept(resetVisitor);
        for (ArchitecturalViewNode next : resetVisitor.getCreatedNodes())
        {
            logger.debug("Remove created element: " + next.getElementInfo(true, false));
            next.remove();
        }

        logger.debug("Reset representation '" + representation.getElementInfo(true, false) + "' - done");
    }

    /**
     * Combines three kinds of entries: deleted parser dependencies, deleted nodes and moved or
     * renamed nodes, then sorts them by file path. The representation must be valid and sit
     * directly below an architectural view file.
     */
    public static List<ArchitecturalViewInfo> createRefactoringList(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createRefactoringList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createRefactoringList' must not be null";

        logger.debug("Create refactoring list for '" + file.getIdentifyingPath() + "'");

        final List<ArchitecturalViewInfo> refactoringList = new ArrayList<>();
        for (ParserDependency nextDependency : representation.getDeletedParserDependencies())
        {
            final ProgrammingElement nextFrom = nextDependency.getFrom();
            // Dependencies whose from element has itself been deleted are not listed separately.
            if (!representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                // A from element without a file path produces an error log and no entry.
                final FilePath nextFilePath = nextFrom.getParent(FilePath.class, IBaseDirectory.class);
                if (nextFilePath != null)
                {
                    final int nextLineNumber = nextDependency.getLineNumber();
                    final String nextDependencyInfoDescription = nextDependency.getDependencyInfoDescription();
                    String nextInfo = nextDependency.getDependencyInfo()
                            + (nextDependencyInfoDescription != null && !nextDependencyInfoDescription.isEmpty() ? " " + nextDependencyInfoDescription : "")
                            + (nextLineNumber != -1 ? " in line " + nextLineNumber : "");
                    final ProgrammingElement nextTo = nextDependency.getTo();

                    refactoringList.add(new ArchitecturalViewInfo(Refactoring.DELETE_DEPENDENCY, nextFilePath.getIdentifyingPath(), nextFilePath.getImageResourceName(), nextFrom
                            .getPresentationName(false), nextFrom.getImageResourceName(), nextTo.getPresentationName(false), nextTo.getImageResourceName(), nextInfo));
                }
                else
                {
                    logger.error("Unable to determine file path for: " + nextFrom.getFullyQualifiedName() + " [" + nextFrom.getClass().getName() + "]");
                }
            }
        }

        // One delete entry is produced per underlying element of each deleted node, with empty
        // target fields.
        final DeletedNodeCollector collector = new DeletedNodeCollector();
        representation.accept(collector);

        for (ArchitecturalViewNode next : collector.getDeletedNodes())
        {
            for (NamedElement nextUnderlying : next.getUnderlyingElements())
            {
                final String nextImage = nextUnderlying.getImageResourceName();
                final FilePath nextFilePath = nextUnderlying.getParent(FilePath.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (nextFilePath != null)
                {
                    refactoringList.add(new ArchitecturalViewInfo(Refactoring.DELETE_ELEMENT, nextFilePath.getIdentifyingPath(), nextImage, nextUnderlying
                            .getPresentationName(false), nextImage, "", "", ""));
                }
                else
                {
                    logger.error("Unable to determine file path for: " + nextUnderlying.getFullyQualifiedName() + " [" + nextUnderlying.getClass().getName() + "]");
                }
            }
        }

        // Each entry maps a node to the location it had before it was modified; deleted nodes are
        // skipped because the delete entries above already cover them.
        final Map<ArchitecturalViewNode, NodeLocation> fromNodeToLocation = representation.getOriginalLocations();
        for (Map.Entry<ArchitecturalViewNode, NodeLocation> nextEntry : fromNodeToLocation.entrySet())
        {
            final ArchitecturalViewNode nextTo = nextEntry.getKey();
            if (!nextTo.isDeleted())
            {
                final Refactoring nextType;
                final NodeLocation nextFromLocation = nextEntry.getValue();
                final NodeLocation nextToLocation = createLocation(nextTo);

                // For example, ("p","A") to ("p","B") is a rename, ("p","A") to ("q","A") is a
                // move, and ("p","A") to ("q","B") is a move and rename. Equal parent paths count
                // as a rename even when the names match too.
                if (nextToLocation.getParentPath().equals(nextFromLocation.getParentPath()))
                {
                    nextType = Refactoring.RENAME_ELEMENT;
                }
                else if (nextToLocation.getName().equals(nextFromLocation.getName()))
                {
                    nextType = Refactoring.MOVE_ELEMENT;
                }
                else
                {
                    nextType = Refactoring.MOVE_RENAME_ELEMENT;
                }

                final String nextImage = nextTo.getImageResourceName();
                for (NamedElement nextUnderlying : nextTo.getUnderlyingElements())
                {
                    final FilePath nextFilePath;
                    // For a logical element, the file comes from its primary programming element.
                    if (nextUnderlying instanceof LogicalProgrammingElement)
                    {
                        nextFilePath = ((LogicalProgrammingElement)nextUnderlying).getPrimaryProgrammingElement().getParent(FilePath.class, ParentMode.SELF_OR_FIRST_PARENT);
                    }
                    else
                    {
                        nextFilePath = nextUnderlying.getParent(FilePath.class, ParentMode.SELF_OR_FIRST_PARENT);
                    }

                    if (nextFilePath != null)
                    {
                        // The old name is taken from the node's first underlying element and the
                        // new name from the node itself; all three images are the node's image.
                        refactoringList.add(new ArchitecturalViewInfo(nextType, nextFilePath.getIdentifyingPath(), nextImage, nextTo.getFirstUnderlyingElement().getPresentationName(
                                false), nextImage, nextTo.getPresentationName(false), nextImage, ""));
                    }
                    else
                    {
                        logger.error("Unable to determine file path for: " + nextUnderlying.getFullyQualifiedName() + " [" + nextUnderlying.getClass().getName() + "]");
                    }
                }
            }
        }

        // ArrayList.sort is stable, so entries with equal file paths keep their insertion order:
        // dependencies first, then deletions, then moves.
        refactoringList.sort(new Comparator<ArchitecturalViewInfo>()
        {
            public int compareInfos(ArchitecturalViewInfo i1, ArchitecturalViewInfo i2)
            {
                assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
                assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

                return i1.getIdentifyingFilePath().compareTo(i2.getIdentifyingFilePath());
            }

            @Override
            public int compare(ArchitecturalViewInfo i1, ArchitecturalViewInfo i2)
            {
                return compareInfos(i1, i2);
            }
        });

        logger.debug("Create refactoring list for '" + file.getIdentifyingPath() + "' - done");

        return refactoringList;
    }

    /**
     * Lists each violating parser dependency whose from element still exists, with the same
     * validity and file preconditions as createRefactoringList.
     */
    public static List<ArchitecturalViewInfo> createViolationList(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createViolationList' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "Parameter 'file' of method 'createViolationList' must not be null";

        logger.debug("Create violation list for '" + file.getIdentifyingPath() + "'");

        final List<ArchitecturalViewInfo> violationList = new ArrayList<>();
        for (Map.Entry<ParserDependency, String> nextEntry : representation.getViolations().entrySet())
        {
            final ParserDependency nextDependency = nextEntry.getKey();

            final ProgrammingElement nextFrom = nextDependency.getFrom();
            if (!representation.hasProgrammingElementBeenDeleted(nextFrom))
            {
                // A from element without a file path produces an error log and no entry.
                final FilePath nextFilePath = nextFrom.getParent(FilePath.class, IBaseDirectory.class);
                if (nextFilePath != null)
                {
                    final int nextLineNumber = nextDependency.getLineNumber();
                    final String nextDependencyInfoDescription = nextDependency.getDependencyInfoDescription();
                    String nextInfo = nextEntry.getValue() + " [" + nextDependency.getDependencyInfo()
                            + (nextDependencyInfoDescription != null && !nextDependencyInfoDescription.isEmpty() ? " " + nextDependencyInfoDescription : "")
                            + (nextLineNumber != -1 ? " in line " + nextLineNumber : "") + "]";
                    final ProgrammingElement nextTo = nextDependency.getTo();
                    violationList.add(new ArchitecturalViewInfo(Violation.VIOLATION, nextFilePath.getIdentifyingPath(), nextFilePath.getImageResourceName(), nextFrom
                            .getPresentationName(false), nextFrom.getImageResourceName(), nextTo.getPresentationName(false), nextTo.getImageResourceName(), nextInfo));
                }
                else
                {
                    logger.error("Unable to determine file path for: " + nextFrom.getFullyQualifiedName() + " [" + nextFrom.getClass().getName() + "]");
                }
            }
        }

        // Stable sort by file path, so violations in the same file keep the iteration order of the
        // violations map.
        violationList.sort(new Comparator<ArchitecturalViewInfo>()
        {
            public int compareInfos(ArchitecturalViewInfo i1, ArchitecturalViewInfo i2)
            {
                assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
                assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

                return i1.getIdentifyingFilePath().compareTo(i2.getIdentifyingFilePath());
            }

            @Override
            public int compare(ArchitecturalViewInfo i1, ArchitecturalViewInfo i2)
            {
                return compareInfos(i1, i2);
            }
        });

        logger.debug("Create violation list for '" + file.getIdentifyingPath() + "' - done");

        return violationList;
    }
}
