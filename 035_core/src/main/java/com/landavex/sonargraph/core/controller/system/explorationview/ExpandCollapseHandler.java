/*
 * Expands and collapses nodes of an exploration view representation, each operation running while
 * holding the representation's monitor. Expanding removes the node's dependencies, marks it
 * expanded (optionally descending through chains of single auto-expandable children), re-creates
 * dependencies for the newly shown children and runs the structure integrity check. Collapsing
 * removes dependencies, collapses the not-removed children through RepresentationHandler, lifts
 * any child selection to the node and re-creates dependencies for the node alone. Callers must
 * pass a node in the opposite state, as the assertions require.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final public class ExpandCollapseHandler implements IExplorationViewRepresentationHandler
{
    //Only static helper
    private ExpandCollapseHandler()
    {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ExpandCollapseHandler.class);

    /**
     * Returns the intermediate auto-expanded nodes followed by the sorted visible children of the
     * deepest node that was expanded.
     */
    public static List<ArchitecturalViewNode> expand(ArchitecturalViewNode nodeToExpand, boolean autoExpand,
            ExplorationViewRepresentation representation)
    {
        assert nodeToExpand != null : "Parameter 'node' of method 'expand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'expand' must not be null";
        assert nodeToExpand.isExpandable() : "Not expandable: " + nodeToExpand.getElementInfo();
        assert !nodeToExpand.isExpanded() : "Already expanded: " + nodeToExpand.getElementInfo();

        // Locking the representation keeps one expand or collapse from interleaving with another
        // on the same representation.
        synchronized (representation)
        {
            long start = System.currentTimeMillis();
            LOGGER.debug("Expand node");

            // Dependencies of the node are removed before its children appear and are re-created
            // for those children further down.
            DependencyHandler.removeDependencies(nodeToExpand, true, representation);

            ArchitecturalViewNode nodeToExpandWithAutoExpand = nodeToExpand;
            List<ArchitecturalViewNode> additionalNodesToClose = new ArrayList<>();
            List<ArchitecturalViewNode> notRemovedChildrenOfNodeToExpand = null;
            // Auto-expand descent: if A has exactly one not-removed child B that is expandable and
            // supports auto-expand, B is expanded in the next pass and recorded; if B then has two
            // children, the loop stops and those two children receive the dependencies.
            if (autoExpand && nodeToExpand.supportsAutoExpand())
            {
                boolean done;
                do
                {
                    done = false;
                    // The creator is notified before the children are read, so the child list is
                    // only requested after this call.
                    representation.getCreator().aboutToAccessChildrenOf(nodeToExpandWithAutoExpand, representation);
                    nodeToExpandWithAutoExpand.setExpanded(true);
                    notRemovedChildrenOfNodeToExpand = nodeToExpandWithAutoExpand.getNodeChildren(ArchitecturalViewElement.NOT_REMOVED, false);
                    if (notRemovedChildrenOfNodeToExpand.size() == 1)
                    {
                        ArchitecturalViewNode child = notRemovedChildrenOfNodeToExpand.get(0);
                        if (child.isExpandable() && child.supportsAutoExpand())
                        {
                            done = true;
                            nodeToExpandWithAutoExpand = child;
                            additionalNodesToClose.add(child);
                        }
                    }
                }
                while (done);
            }
            else
            {
                representation.getCreator().aboutToAccessChildrenOf(nodeToExpand, representation);
                nodeToExpand.setExpanded(true);
                notRemovedChildrenOfNodeToExpand = nodeToExpand.getNodeChildren(ArchitecturalViewElement.NOT_REMOVED, false);
            }

            // Freshly shown children are expected to start collapsed; this is checked only when
            // assertions are enabled.
            for (ArchitecturalViewNode child : notRemovedChildrenOfNodeToExpand)
            {
                assert !child.isExpanded() : "Already expanded: " + child;
            }

            DependencyHandler.createDependenciesInExpandOrCollapse(notRemovedChildrenOfNodeToExpand, representation);

            StructureIntegrityChecker.check(representation, false);

            // Intermediate auto-expanded nodes come first, so the caller sees the whole chain that
            // became visible.
            List<ArchitecturalViewNode> allNewVisibleChildren = new ArrayList<>();
            allNewVisibleChildren.addAll(additionalNodesToClose);
            allNewVisibleChildren.addAll(nodeToExpandWithAutoExpand.getSortedVisibleNodeChildren());

            LOGGER.debug("Expand node - done [" + (System.currentTimeMillis() - start) + " ms]");
            return allNewVisibleChildren;
        }
    }

    /**
     * Returns the number of visible children counted in the collapse info while the children were
     * collapsed.
     */
    public static int collapse(ArchitecturalViewNode nodeToCollapse, ExplorationViewRepresentation representation)
    {
        assert nodeToCollapse != null : "Parameter 'node' of method 'collapse' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";
        assert nodeToCollapse.isExpanded() : "Not expanded: " + nodeToCollapse.getElementInfo();

        synchronized (representation)
        {
            long start = System.currentTimeMillis();
            LOGGER.debug("Collapse node");

            // Collects counts of selected and visible children while the children are being
            // collapsed.
            CollapseInfo collapseInfo = new CollapseInfo();

            DependencyHandler.removeDependencies(nodeToCollapse, false, representation);

            RepresentationHandler.collapse(nodeToCollapse.getNodeChildren(ArchitecturalViewElement.NOT_REMOVED, false), collapseInfo,
                    representation);

            nodeToCollapse.setExpanded(false);
            // Selection is kept visible: if any collapsed child was selected, the collapsed node
            // becomes selected.
            nodeToCollapse.setSelected(nodeToCollapse.isSelected() || collapseInfo.getNumberOfSelectedChildren() > 0);

            // After its children are hidden, dependencies are rebuilt for the collapsed node only.
            DependencyHandler.createDependenciesInExpandOrCollapse(Collections.singletonList(nodeToCollapse), representation);

            StructureIntegrityChecker.check(representation, false);

            LOGGER.debug("Collapse node - done [" + (System.currentTimeMillis() - start) + " ms]");

            return collapseInfo.getNumberOfVisibleChildren();
        }
    }
}
