/*
 * Bottom node of the tree map: it never holds children, reports itself as a leaf, and derives its
 * level from its parent.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

import java.util.Collections;
import java.util.List;

final class LeafNode<E, D> extends SubdivisionNode<E, D> {
    LeafNode(TreeMapNode<E, D> parent, AttributeReference attrRef, String value) {
        super(parent, attrRef, value);
    }

    @Override
    public int getLevel() {
        final TreeMapNode<E, D> parent = getParent();
        assert parent != null : "'parent' of method 'getLevel' must not be null";
        return parent.getLevel() + 1;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public List<TreeMapNode<E, D>> getChildren() {
        return Collections.emptyList();
    }

    @Override
    protected void addChild(TreeMapNode<E, D> node) {
        assert false : "Is leaf node: " + this;
    }
}
