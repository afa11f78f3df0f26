/*
 * Fills a DescriptorCache with descriptors for EmptyNodeProgrammingElement instances. As a visitor
 * it walks the architectural view nodes depth-first. For each node it stores the node's empty-node
 * element under that node's relative path, then recurses into the node's children. The static
 * addDescriptor handles a single element. An empty-node element gets the relative path of its
 * direct parent node, and any other element gets the resolver's descriptor. When that descriptor
 * is null or empty, a warning is logged instead of a cache entry.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.DescriptorCache;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class EmptyNodeProgrammingElementDescriptorCollector extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EmptyNodeProgrammingElementDescriptorCollector.class);

    private final DescriptorCache m_cache;

    static void addDescriptor(Element element, DescriptorCache cache, IElementResolver resolver)
    {
        assert element != null : "Parameter 'element' of method 'addDescriptor' must not be null";
        assert cache != null : "Parameter 'cache' of method 'addDescriptor' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'addDescriptor' must not be null";

        String next = null;
        // Empty-node elements are keyed by their direct parent node's path rather than by the
        // resolver; with no such parent the descriptor is null and only a warning results.
        if (element instanceof EmptyNodeProgrammingElement)
        {
            ArchitecturalViewNode parent = ((EmptyNodeProgrammingElement) element).getParent(ArchitecturalViewNode.class,
                    ParentMode.ONLY_DIRECT_PARENT);
            next = parent != null ? parent.getRelativePath() : null;
        }
        else
            next = resolver.getDescriptor(element);

        if (next == null || next.isEmpty())
            LOGGER.warn("No descriptor for: " + element);
        else
            cache.addDescriptor(element, next);
    }

    EmptyNodeProgrammingElementDescriptorCollector(DescriptorCache cache)
    {
        assert cache != null : "Parameter 'cache' of method 'EmptyNodeProgrammingElementDescriptorCollector' must not be null";

        m_cache = cache;
    }

    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

        final EmptyNodeProgrammingElement emptyNodeProgrammingElement = element.getEmptyNodeProgrammingElement();
        // Unlike addDescriptor, this path stores the relative path without checking whether it is
        // null or empty.
        if (emptyNodeProgrammingElement != null)
            m_cache.addDescriptor(emptyNodeProgrammingElement, element.getRelativePath());

        // Recursing after recording covers the whole subtree below the visited node.
        visitChildrenOf(element);
    }
}
