/*
 * Marks architecture violations and deprecations on the nodes of an exploration view tree. The two
 * protected hooks map a reported programming element to its leaf node in the representation and
 * collect those leaves in sets. process runs the inherited processing, then flags each collected
 * leaf and its ancestors, and empties the sets. clear resets the flags for the dependencies in the
 * given info before the inherited clear runs. Flags are set as chains from a leaf upward, so both
 * the marking and the clearing walks can stop early.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.controller.system.c.ArchitectureIssueProcessor;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewRepresentationInfo;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.set.hash.THashSet;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ArchitecturalViewIssueProcessor extends ArchitectureIssueProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(ArchitecturalViewIssueProcessor.class);

    /**
     * Leaves collected between process calls; a leaf reported several times is stored only once.
     */
    private final Set<ArchitecturalViewNode> violatingLeafNodes = new THashSet<>();
    private final Set<ArchitecturalViewNode> deprecatedLeafNodes = new THashSet<>();
    private final ExplorationViewRepresentation representation;

    ArchitecturalViewIssueProcessor(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewArchitectureIssueProcessor' must not be null";

        this.representation = representation;
    }

    @Override
    protected void clear(DependenciesViewRepresentationInfo dependenciesInfo)
    {
        // Walks up from the source leaf of each violating dependency, clearing flags until it
        // meets a node that is already clear. A clear node is taken to mean the rest of the path
        // is clear, for example when a sibling leaf's walk already cleared the shared parent.
        for (final ParserDependency nextParserDependency : dependenciesInfo.getViolations(true).keySet())
        {
            final ProgrammingElement nextFrom = nextParserDependency.getFrom();
            final ArchitecturalViewNode nextLeafNode = representation.getLeafNode(nextFrom);
            if (nextLeafNode != null)
            {
                ArchitecturalViewNode current = nextLeafNode;
                while (current != null && current.hasViolation())
                {
                    current.setHasViolation(false);
                    current = current.getNodeParent();
                }
            }
            else
            {
                // Elements without a leaf node are logged and the loop moves on to the next
                // dependency.
                logger.error("No leaf node found for: " + nextFrom);
            }
        }

        logger.debug("Reset architecture deprecations in read only mode");
        // Same upward walk as above, applied to the deprecation flag.
        for (final ParserDependency nextParserDependency : dependenciesInfo.getDeprecations(true).keySet())
        {
            final ProgrammingElement nextFrom = nextParserDependency.getFrom();
            final ArchitecturalViewNode nextLeafNode = representation.getLeafNode(nextFrom);
            if (nextLeafNode != null)
            {
                ArchitecturalViewNode current = nextLeafNode;
                while (current != null && current.hasDeprecation())
                {
                    current.setHasDeprecation(false);
                    current = current.getNodeParent();
                }
            }
            else
            {
                logger.error("No leaf node found for: " + nextFrom);
            }
        }

        super.clear(dependenciesInfo);
    }

    @Override
    protected void hasArchitectureViolation(ProgrammingElement from)
    {
        assert from != null : "Parameter 'from' of method 'hasArchitectureViolation' must not be null";

        // The leaf is only recorded here and flags are set later in process, so a missing leaf
        // just logs an error.
        final ArchitecturalViewNode leaf = representation.getLeafNode(from);
        if (leaf == null)
        {
            logger.error("No leaf node found for: " + from);
        }
        else
        {
            violatingLeafNodes.add(leaf);
        }
    }

    @Override
    protected void hasArchitectureDeprecation(ProgrammingElement from)
    {
        assert from != null : "Parameter 'from' of method 'hasArchitectureDeprecation' must not be null";

        final ArchitecturalViewNode leaf = representation.getLeafNode(from);
        if (leaf == null)
        {
            logger.error("No leaf node found for: " + from);
        }
        else
        {
            deprecatedLeafNodes.add(leaf);
        }
    }

    @Override
    public void process(IVirtualModel virtualModel, String basedOnArchitectureFileIdentifyingPath, boolean isLogical,
            DependenciesViewRepresentationInfo info)
    {
        // Inherited processing comes first, and the sets are read only after it returns.
        super.process(virtualModel, basedOnArchitectureFileIdentifyingPath, isLogical, info);
        // Each leaf is flagged unconditionally, then its ancestors are flagged until one already
        // has the flag, because the path above that node was flagged by an earlier walk. Example:
        // leaves A and B lie under P, which lies under root R. A flags A, P and R, then B flags B
        // and stops at P.
        for (final ArchitecturalViewNode nextLeafNode : violatingLeafNodes)
        {
            nextLeafNode.setHasViolation(true);
            ArchitecturalViewNode current = nextLeafNode.getNodeParent();
            while (current != null && !current.hasViolation())
            {
                current.setHasViolation(true);
                current = current.getNodeParent();
            }
        }

        for (final ArchitecturalViewNode nextLeafNode : deprecatedLeafNodes)
        {
            nextLeafNode.setHasDeprecation(true);
            ArchitecturalViewNode current = nextLeafNode.getNodeParent();
            while (current != null && !current.hasDeprecation())
            {
                current.setHasDeprecation(true);
                current = current.getNodeParent();
            }
        }

        // Emptying the sets stops leaves from this run from being flagged again by the next
        // process call.
        violatingLeafNodes.clear();
        deprecatedLeafNodes.clear();
    }
}
