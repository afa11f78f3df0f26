/*
 * Rectangle view that adds nothing to TreeMapNodeView; it only passes its node to the base
 * constructor, which asserts non-null.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;

final class TreeMapRectangle extends TreeMapNodeView
{
    TreeMapRectangle(final TreeMapNode<NamedElement, TreeMapNodeData> node)
    {
        super(node);
    }
}
