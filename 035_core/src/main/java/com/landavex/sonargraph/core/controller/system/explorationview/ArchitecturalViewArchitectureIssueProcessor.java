/*
 * Marks violation, incoming violation and deprecation flags on the leaf nodes of an exploration
 * view representation and carries them up each node's parent chain. While the base class
 * processes, the hasArchitectureViolation and hasArchitectureDeprecation callbacks only collect
 * leaf nodes into three sets. After super.process returns, process sets the flags on each
 * collected leaf and its ancestors, then empties the sets. clear goes through the violations and
 * deprecations held in the info object and resets the same flags from the leaf upward before it
 * delegates to the base clear. An element without a leaf node is logged as an error and skipped.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.controller.system.dependenciesview.ArchitectureIssuesProcessor;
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

final class ArchitecturalViewArchitectureIssueProcessor extends ArchitectureIssuesProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewArchitectureIssueProcessor.class);

    /**
     * Leaf nodes of violation sources in the current process run; filled by
     * hasArchitectureViolation and emptied at the end of process.
     */
    private final Set<ArchitecturalViewNode> m_leafNodesWithViolations;
    /**
     * Leaf nodes of violation targets in the current process run; filled and emptied the same way.
     */
    private final Set<ArchitecturalViewNode> m_leafNodesWithIncomingViolations;
    /**
     * Leaf nodes of deprecation sources in the current process run; filled by
     * hasArchitectureDeprecation.
     */
    private final Set<ArchitecturalViewNode> m_leafNodesWithDeprecations;
    private final ExplorationViewRepresentation m_representation;

    ArchitecturalViewArchitectureIssueProcessor(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewArchitectureIssueProcessor' must not be null";

        // Sets hold each leaf once, so a leaf reached by many dependencies is flagged and its
        // ancestor chain walked only once per run.
        m_leafNodesWithViolations = new THashSet<>();
        m_leafNodesWithIncomingViolations = new THashSet<>();
        m_leafNodesWithDeprecations = new THashSet<>();

        m_representation = representation;
    }

    @Override
    protected void clear(DependenciesViewRepresentationInfo info)
    {
        // For each violating dependency the outgoing flag is reset from the source leaf upward and
        // the incoming flag from the target leaf upward.
        for (final ParserDependency nextParserDependency : info.getViolations(true).keySet())
        {
            final ProgrammingElement nextFrom = nextParserDependency.getFrom();
            final ArchitecturalViewNode nextFromLeafNode = m_representation.getLeafNode(nextFrom);
            if (nextFromLeafNode != null)
            {
                ArchitecturalViewNode current = nextFromLeafNode;
                // Walks up only while the flag is still set, so a chain shared with an earlier
                // dependency in this loop ends the walk early.
                while (current != null && current.hasViolation())
                {
                    current.setHasViolation(false);
                    current = current.getNodeParent();
                }
            }
            else
            {
                ArchitecturalViewArchitectureIssueProcessor.LOGGER.error("No from leaf node found for: " + nextFrom);
            }

            final ProgrammingElement nextTo = nextParserDependency.getTo();
            final ArchitecturalViewNode nextToLeafNode = m_representation.getLeafNode(nextTo);
            if (nextToLeafNode != null)
            {
                ArchitecturalViewNode current = nextToLeafNode;
                while (current != null && current.hasIncomingViolation())
                {
                    current.setHasIncomingViolation(false);
                    current = current.getNodeParent();
                }
            }
            else
            {
                ArchitecturalViewArchitectureIssueProcessor.LOGGER.error("No to leaf node found for: " + nextTo);
            }
        }

        // Deprecations are reset only from the source leaf, because hasArchitectureDeprecation
        // records only the from element.
        ArchitecturalViewArchitectureIssueProcessor.LOGGER.debug("Reset architecture deprecations in read only mode");
        for (final ParserDependency nextParserDependency : info.getDeprecations(true).keySet())
        {
            final ProgrammingElement nextFrom = nextParserDependency.getFrom();
            final ArchitecturalViewNode nextLeafNode = m_representation.getLeafNode(nextFrom);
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
                ArchitecturalViewArchitectureIssueProcessor.LOGGER.error("No leaf node found for: " + nextFrom);
            }
        }

        // The base clear runs only after the node flags have been reset from the dependencies
        // still listed in info.
        super.clear(info);
    }

    @Override
    protected void hasArchitectureViolation(ProgrammingElement from, ProgrammingElement to)
    {
        assert from != null : "Parameter 'from' of method 'hasArchitectureViolation' must not be null";
        assert to != null : "Parameter 'to' of method 'hasArchitectureViolation' must not be null";

        final ArchitecturalViewNode fromLeaf = m_representation.getLeafNode(from);
        if (fromLeaf == null)
        {
            ArchitecturalViewArchitectureIssueProcessor.LOGGER.error("No from leaf node found for: " + from);
        }
        else
        {
            m_leafNodesWithViolations.add(fromLeaf);
        }

        final ArchitecturalViewNode toLeaf = m_representation.getLeafNode(to);
        if (toLeaf == null)
        {
            ArchitecturalViewArchitectureIssueProcessor.LOGGER.error("No to leaf node found for: " + to);
        }
        else
        {
            m_leafNodesWithIncomingViolations.add(toLeaf);
        }
    }

    @Override
    protected void hasArchitectureDeprecation(ProgrammingElement from)
    {
        assert from != null : "Parameter 'from' of method 'hasArchitectureDeprecation' must not be null";

        final ArchitecturalViewNode leaf = m_representation.getLeafNode(from);
        if (leaf == null)
        {
            ArchitecturalViewArchitectureIssueProcessor.LOGGER.error("No leaf node found for: " + from);
        }
        else
        {
            m_leafNodesWithDeprecations.add(leaf);
        }
    }

    @Override
    public void process(IVirtualModel virtualModel, String basedOnArchitectureFileIdentifyingPath, boolean isLogical,
            DependenciesViewRepresentationInfo info)
    {
        // The three sets are filled only through the callbacks above, so the flags can be applied
        // only after the base run has returned.
        super.process(virtualModel, basedOnArchitectureFileIdentifyingPath, isLogical, info);

        for (final ArchitecturalViewNode nextLeafNode : m_leafNodesWithViolations)
        {
            nextLeafNode.setHasViolation(true);
            // The leaf flag is set unconditionally, and the walk stops at the first ancestor
            // already flagged: with leaves A and B under package P under root R, A flags P and R,
            // and B then flags itself and stops at P.
            ArchitecturalViewNode current = nextLeafNode.getNodeParent();
            while (current != null && !current.hasViolation())
            {
                current.setHasViolation(true);
                current = current.getNodeParent();
            }
        }

        for (final ArchitecturalViewNode nextLeafNode : m_leafNodesWithIncomingViolations)
        {
            nextLeafNode.setHasIncomingViolation(true);
            ArchitecturalViewNode current = nextLeafNode.getNodeParent();
            while (current != null && !current.hasIncomingViolation())
            {
                current.setHasIncomingViolation(true);
                current = current.getNodeParent();
            }
        }

        for (final ArchitecturalViewNode nextLeafNode : m_leafNodesWithDeprecations)
        {
            nextLeafNode.setHasDeprecation(true);
            ArchitecturalViewNode current = nextLeafNode.getNodeParent();
            while (current != null && !current.hasDeprecation())
            {
                current.setHasDeprecation(true);
                current = current.getNodeParent();
            }
        }

        // Empties the sets so the next run starts fresh; the flags set on nodes stay until clear
        // resets them.
        m_leafNodesWithViolations.clear();
        m_leafNodesWithIncomingViolations.clear();
        m_leafNodesWithDeprecations.clear();
    }
}
