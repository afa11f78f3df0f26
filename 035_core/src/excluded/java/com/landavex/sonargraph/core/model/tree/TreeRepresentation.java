/*
 * Builds a tree of TreeRepresentationNode objects over named elements, rooted at the
 * representation's root element. A hash map from element to node serves lookup and removal, and
 * these lookups go through getOriginal. Callers add nodes with createNode under an existing
 * parent. finishModification runs an UpwardDependencyMinimizer over the visible nodes, reordering
 * children through an adapter that exposes parents, children, repositioning and categories from
 * the CategoryProvider, and then calls the superclass step. toString prints the indented tree,
 * followed by one line for each outgoing edge.
 */
package com.landavex.sonargraph.core.model.tree;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.foundation.common.graph.IUpwardDependencyMinimizerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.UpwardDependencyMinimizer;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.ProgrammingElementDeltaManager;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class TreeRepresentation extends NodeAndEdgeRepresentation
{
    /**
     * Holds the root and every node made by createNode, and is the source for getNodes and
     * getVisibleNodes.
     */
    private final Map<NamedElement, TreeRepresentationNode> m_namedElementToNode = new HashMap<>();
    private final CategoryProvider m_categoryProvider;
    private final TreeRepresentationNode m_rootNode;
    /**
     * Classes for which isStopElement reports true, with subclasses included in the match.
     */
    private final List<Class<? extends NamedElement>> m_stopElements;
    /**
     * A plain flag that callers set and read through setAutoExpand and autoExpand.
     */
    private boolean m_autoExpand = false;

    public TreeRepresentation(final SoftwareSystem softwareSystem, final INamedElementResolver namedElementResolver,
            final CategoryProvider categoryProvider, final String cycleForRepresentationFqName, final Collection<NamedElement> originalInput,
            final Set<CoreParserDependencyType> parserDependencyTypesForEdges, final IDomainRoot.Domain domain, final FocusMode focusMode,
            final PresentationMode presentationMode, final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties, final int nameSuffix)
    {
        super(softwareSystem, namedElementResolver, cycleForRepresentationFqName, originalInput, parserDependencyTypesForEdges, domain, focusMode,
                presentationMode, properties, EndpointType.PARSER_DEPENDENCY, nameSuffix);
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'TreeRepresentation' must not be null";
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'TreeRepresentation' must not be null";
        assert domain != null : "Parameter 'domain' of method 'TreeRepresentation' must not be null";

        m_stopElements = new ArrayList<>();
        m_categoryProvider = categoryProvider;
        // The root element comes from the superclass, so the super call must run first; the root's
        // class becomes the first stop element, and the root gets a node with no parent.
        final NamedElement rootElement = getRootElement();
        m_stopElements.add(rootElement.getClass());
        m_rootNode = new TreeRepresentationNode(null, rootElement);
        // The root is keyed by the element as returned, without getOriginal, unlike the nodes made
        // by createNode.
        m_namedElementToNode.put(rootElement, m_rootNode);
    }

    public TreeRepresentation(final SoftwareSystem softwareSystem, final INamedElementResolver namedElementResolver,
            final CategoryProvider categoryProvider, final String cycleForRepresentationFqName, final Collection<NamedElement> originalInput,
            final ProgrammingElementDeltaManager programmingElementCollectionManager, final Set<CoreParserDependencyType> parserDependencyTypesForEdges,
            final IDomainRoot.Domain treeType, final FocusMode focusMode, final PresentationMode presentationMode,
            final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties, final int nameSuffix)
    {
        this(softwareSystem, namedElementResolver, categoryProvider, cycleForRepresentationFqName, originalInput, parserDependencyTypesForEdges,
                treeType, focusMode, presentationMode, properties, nameSuffix);
        assert programmingElementCollectionManager != null : "Parameter 'programmingElementCollectionManager' of method 'TreeRepresentation' must not be null";
        // The delta manager is set only after the other constructor has fully run, including
        // creation of the root node.
        setProgrammingElementDeltaManager(programmingElementCollectionManager);
    }

    public TreeRepresentationNode getRootNode()
    {
        return m_rootNode;
    }

    public TreeRepresentationNode createNode(final TreeRepresentationNode parent, final NamedElement namedElement)
    {
        assert parent != null : "Parameter 'parent' of method 'createNode' must not be null";
        assert namedElement != null : "Parameter 'namedElement' of method 'createNode' must not be null";
        // The node wraps the original and is keyed by it, so passing an element or its original
        // reaches the same entry.
        final NamedElement original = namedElement.getOriginal();
        final TreeRepresentationNode treeNode = new TreeRepresentationNode(parent, original);
        parent.addChild(treeNode);
        // Each original may have only one node; the assertion checks that no earlier node was
        // mapped to it.
        final TreeRepresentationNode previous = m_namedElementToNode.put(original, treeNode);
        assert previous == null : "'previous' of method 'addNode' must be null";
        checkForMappingsToProxies(original);
        return treeNode;
    }

    /**
     * If 'firstProgrammingElementParent' is set and the element is a ProgrammingElement, its nearest ProgrammingElement parent is
     * returned if there is one; otherwise the parent as determined by the representation.
     */
    public NamedElement getParent(final NamedElement namedElement, final boolean firstProgrammingElementParent)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getParent' must not be null";

        // The ancestor search uses NamedElement.getParent(Class), not the tree nodes.
        if (namedElement instanceof ProgrammingElement && firstProgrammingElementParent)
        {
            final ProgrammingElement parent = namedElement.getParent(ProgrammingElement.class);
            if (parent != null)
            {
                return parent;
            }
        }
        return getParent(namedElement);
    }

    @Override
    public void removeNodeFromElement(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'removeNode' must not be null";

        // The lookup uses the original, matching how createNode keyed the node; an element with no
        // node is a no-op.
        final TreeRepresentationNode treeNode = m_namedElementToNode.remove(namedElement.getOriginal());
        if (treeNode != null)
        {
            // Edges are removed before the node is detached from the tree.
            treeNode.removeEdges();
            treeNode.remove();
        }
    }

    @Override
    public TreeRepresentationNode getNode(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getNodeFor' must not be null";
        // Returns null when no node exists for the element's original.
        return m_namedElementToNode.get(namedElement.getOriginal());
    }

    @Override
    public Collection<TreeRepresentationNode> getNodes()
    {
        return Collections.unmodifiableCollection(m_namedElementToNode.values());
    }

    @Override
    public Collection<? extends RepresentationNode> getVisibleNodes()
    {
        // Builds a new set on each call, so the result does not follow later changes.
        return m_namedElementToNode.values().stream().filter(RepresentationNode::isVisible).collect(Collectors.toSet());
    }

    @Override
    public void finishModification()
    {
        final Collection<? extends RepresentationNode> visibleNodes = getVisibleNodes();
        // Precondition: at least one visible node must exist before minimizing.
        assert visibleNodes != null && !visibleNodes.isEmpty() : "'visibleNodes' of method 'finishModification' must not be empty";

        final UpwardDependencyMinimizer upwardDependencyMinimizer = new UpwardDependencyMinimizer();
        // The adapter lets the minimizer read and reorder the tree through INode; its casts expect
        // every node it receives to be a TreeRepresentationNode.
        upwardDependencyMinimizer.minimize(new IUpwardDependencyMinimizerAdapter()
        {
            @Override
            public INode<?> getParent(final INode<?> node)
            {
                assert node != null && node instanceof TreeRepresentationNode : "Unexpected class in method 'getParent': " + node;
                return ((TreeRepresentationNode)node).getParent();
            }

            @Override
            public List<? extends INode<?>> getChildren(final INode<?> node)
            {
                assert node != null && node instanceof TreeRepresentationNode : "Unexpected class in method 'getChildren': " + node;
                return ((TreeRepresentationNode)node).getChildren();
            }

            @Override
            public void setChildAtPos(final INode<?> parent, final INode<?> child, final int atPos)
            {
                assert parent != null && parent instanceof TreeRepresentationNode : "Unexpected class in method 'setChildAtPos': " + parent;
                assert child != null && child instanceof TreeRepresentationNode : "Unexpected class in method 'setChildAtPos': " + child;

                final TreeRepresentationNode parentTreeNode = (TreeRepresentationNode)parent;
                final TreeRepresentationNode childTreeNode = (TreeRepresentationNode)child;
                // Repositioning is delegated to the parent node with the index chosen by the
                // minimizer.
                parentTreeNode.setChildAtPos(childTreeNode, atPos);
            }

            @Override
            public int getObjectCategory(final INode<?> node)
            {
                assert node != null : "Parameter 'node' of method 'getObjectCategory' must not be null";
                // Categories are computed from the node's underlying element, not from the node
                // itself.
                return m_categoryProvider.getCategory(node.getUnderlyingObject());
            }
        }, visibleNodes, DefaultWorkerContext.INSTANCE);

        // The superclass step runs only after the children have been reordered.
        super.finishModification();
    }

    @Override
    public NamedElement getElement()
    {
        // The represented element is the underlying object of the root node.
        return m_rootNode.getUnderlyingObject();
    }

    /**
     * Concatenates the string the given number of times, e.g. ("    ", 2) gives eight spaces; zero
     * or a negative count gives an empty string.
     */
    private static String repeat(final String toRepeat, final int times)
    {
        assert toRepeat != null : "Parameter 'toRepeat' of method 'repeat' must not be null";
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times; i++)
        {
            builder.append(toRepeat);
        }
        return builder.toString();
    }

    /**
     * Prints one line per node, indented by depth, and recurses into children in their current
     * order; depth is a per-call copy, so siblings share the same indentation.
     */
    private void formatChildrenAsStringRecursively(final TreeRepresentationNode parent, final StringBuilder builder, int depth)
    {
        assert parent != null : "Parameter 'parent' of method 'formatAsString' must not be null";
        assert builder != null : "Parameter 'builder' of method 'formatAsString' must not be null";
        String nodeType = "";
        if (parent.isMainNode())
        {
            nodeType = "(M)";
        }
        else if (parent.isAdditionalNode())
        {
            nodeType = "(A)";
        }

        // Line format: four spaces per depth, "-" if expanded or "+" if not, "[Clone] " when the
        // underlying object differs from the node's element, the presentation name, then the
        // marker; e.g. an expanded main node at depth 1 gives "    -Name(M)".
        builder.append(repeat("    ", depth))
                .append(parent.isExpanded() ? "-" : "+")
                .append(!parent.getUnderlyingObject().equals(parent.getElement()) ? "[Clone] " : "")
                .append(parent.getUnderlyingObject().getPresentationName(true))
                .append(nodeType);

        depth++;
        builder.append('\n');
        for (final TreeRepresentationNode child : parent.getChildren())
        {
            formatChildrenAsStringRecursively(child, builder, depth);
        }
    }

    public boolean isStopElement(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isStopElement' must not be null";

        // Subclasses of a stop class also match, because the check uses isAssignableFrom.
        for (final Class<? extends NamedElement> clazz : m_stopElements)
        {
            if (clazz.isAssignableFrom(namedElement.getClass()))
            {
                return true;
            }
        }
        return false;
    }

    public void setAutoExpand(final boolean autoExpand)
    {
        m_autoExpand = autoExpand;
    }

    public boolean autoExpand()
    {
        return m_autoExpand;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        // The tree part comes first, starting from the root at depth 0.
        formatChildrenAsStringRecursively(m_rootNode, builder, 0);

        builder.append('\n');
        // Then one "from->to" line follows for each outgoing edge of every node, in the hash map's
        // iteration order.
        for (final TreeRepresentationNode node : getNodes())
        {
            for (final RepresentationEdge<RepresentationNode> edge : node.getOutgoingEdges())
            {
                builder.append(edge.getFrom().getPresentationName(true)).append("->").append(edge.getTo().getPresentationName(true));
                builder.append('\n');
            }
        }
        return builder.toString();
    }
}
