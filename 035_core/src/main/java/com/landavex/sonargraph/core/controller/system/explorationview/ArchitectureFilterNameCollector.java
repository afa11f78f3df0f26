/*
 * Walks the architectural view and, for each assignable node whose underlying elements all
 * qualify, gathers their architecture filter names into one set that is handed to the subclass's
 * process method. Both visit methods route through processAssignableNode. A processed node stops
 * the walk from descending into its children, while an unprocessed one lets it continue deeper.
 * Subclasses can veto nodes through skipAssignableNode and are told about artifact leaf nodes
 * through reachedNonRecursiveLeafNode. The injected reference count provider decides whether an
 * element is shared by several nodes.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The goal of this visitor is to determine the architecture filter names
 * of the elements of a full name for nodes in the architectural view
 */
abstract class ArchitectureFilterNameCollector extends ArchitecturalViewVisitor implements AssignableNode.IVisitor, AssignableToArtifactNode.IVisitor
    {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureFilterNameCollector.class);

    /**
     * Consulted for every underlying element of a node, and a count above one disqualifies the
     * whole node.
     */
    private final IReferenceCountProvider m_referenceCountProvider;

    ArchitectureFilterNameCollector(IReferenceCountProvider provider)
        {
        assert provider != null : "Parameter 'provider' of method 'ArchitectureFilterNameCollector' must not be null";
        m_referenceCountProvider = provider;
        }

    /**
     * Only whether the returned count is greater than one matters to this collector.
     */
    public interface IReferenceCountProvider
        {
        public int getReferenceCount(NamedElement element);
        }

    /**
     * Called at most once per processed node, always with a non-empty set of distinct names.
     */
    protected abstract void process(Set<String> architectureFilterNames);

    /**
     * The default vetoes nothing. Returning true makes the node count as unprocessed, so its
     * children are still visited.
     */
    protected boolean skipAssignableNode(AssignableNode assignableNode)
        {
        assert assignableNode != null : "Parameter 'assignableNode' of method 'skipAssignableNode' must not be null";
        return false;
        }

    /** Collect the architecture filter names of the underlying elements of the given AssignableNode
     * @param assignableNode the node to process
     * @return true if the node has been processed and the visitor should not reach out to children
     */
    private boolean processAssignableNode(AssignableNode assignableNode)
        {
        assert assignableNode != null : "Parameter 'assignableNode' of method 'processAssignableNode' must not be null";
        final List<NamedElement> underlyingElements = assignableNode.getUnderlyingElements();
        assert underlyingElements != null && !underlyingElements.isEmpty() : "'underlyingElements' of method 'processAssignableNode' must not be empty";

        if (skipAssignableNode(assignableNode))
            {
            return false;
            }

        // Nodes containing root directories, internal namespace roots or elements referenced more than once are not processed
        for (final NamedElement n : underlyingElements)
            {
            // One disqualifying element is enough. For a node with three elements whose second is
            // referenced twice, the loop returns false at the second without checking the third.
            final Class<? extends NamedElement> nClass = n.getClass();
            if (RootDirectoryPath.class.isAssignableFrom(nClass))
                {
                return false;
                }
            else if (InternalLogicalNamespaceRoot.class.isAssignableFrom(nClass))
                {
                return false;
                }
            else if (m_referenceCountProvider.getReferenceCount(n) > 1)
                {
                return false;
                }
            }

        // A set removes duplicates, so two elements with the same filter name contribute a single
        // entry.
        final Set<String> architectureFilterNames = new THashSet<>(underlyingElements.size());
        for (final NamedElement underlyingElement : underlyingElements)
            {
            final String nextArchitectureFilterName;
            if (underlyingElement instanceof IArchitectureFilterNameProvider)
                {
                nextArchitectureFilterName = ((IArchitectureFilterNameProvider) underlyingElement).getArchitectureFilterName();
                }
            else
                {
                nextArchitectureFilterName = null;
                assert false : "Unhandled element: " + underlyingElement;
                }
            assert nextArchitectureFilterName != null : "'nextArchitectureFilterName' of method 'processAssignableNode' must not be null";
            // Empty names are logged and left out. If every name is empty, process is not called,
            // but the method still returns true, so the children are skipped anyway.
            if (nextArchitectureFilterName.isEmpty())
                {
                LOGGER.warn("Underlying element has no architecture filter name: " + underlyingElement.getClass().getName());
                continue;
                }
            architectureFilterNames.add(nextArchitectureFilterName);
            }

        if (!architectureFilterNames.isEmpty())
            {
            process(architectureFilterNames);
            }
        return true;
        }

    @Override
    public final void visitAssignableNode(AssignableNode element)
        {
        assert element != null : "Parameter 'element' of method 'visitAssignableNode' must not be null";

        // True means the node was processed and its subtree is already covered by its own names.
        final boolean skipChildNodes = processAssignableNode(element);
        if (!skipChildNodes)
            {
            visitChildrenOf(element);
            }
        }

    protected void reachedNonRecursiveLeafNode(AssignableToArtifactNode element, boolean processed)
        {
        assert element != null : "Parameter 'element' of method 'reachedNonRecursiveLeafNode' must not be null";
        }

    @Override
    public final void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
        // Artifact nodes are never descended into. The subclass only learns whether the node
        // itself yielded names.
        assert element != null : "Parameter 'element' of method 'visitNonRecursiveLeafNode' must not be null";
        final boolean processed = processAssignableNode(element);
        reachedNonRecursiveLeafNode(element, processed);
        }
    }
