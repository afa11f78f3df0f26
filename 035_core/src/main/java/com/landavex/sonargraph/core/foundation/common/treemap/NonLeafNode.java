/*
 * Inner node of the tree map that collects child nodes in a list and fixes its own level at
 * construction. Children register themselves through addChild, and finishModification trims the
 * list once building is done.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class NonLeafNode<E, D> extends SubdivisionNode<E, D> {
    private final List<TreeMapNode<E, D>> m_children = new ArrayList<>(500);
    private final int m_level;

    NonLeafNode(TreeMapNode<E, D> parent, AttributeReference attrRef, String value) {
        super(parent, attrRef, value);
        // The super constructor has already asserted that the parent is non-null, so its level
        // plus one can be cached here.
        m_level = parent.getLevel() + 1;
    }

    @Override
    public int getLevel() {
        return m_level;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    protected void addChild(TreeMapNode<E, D> node) {
        assert node != null : "Parameter 'node' of method 'addChild' must not be null";
        m_children.add(node);
    }

    @Override
    public boolean hasChildren() {
        return !m_children.isEmpty();
    }

    @Override
    public List<TreeMapNode<E, D>> getChildren() {
        return Collections.unmodifiableList(m_children);
    }

    @Override
    void finishModification() {
        ((ArrayList<TreeMapNode<E, D>>) m_children).trimToSize();
    }
}
