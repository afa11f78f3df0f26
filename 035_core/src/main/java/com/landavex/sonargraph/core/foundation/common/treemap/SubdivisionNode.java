/*
 * Represents a tree-map node that groups data records by one attribute's value, attaching itself
 * to its parent when constructed and accumulating a size from increments. A record is matched by
 * walking from this node toward the root: each level compares its value with the record's entry
 * for its attribute, then delegates to its parent. For recursive attributes, successive nodes of
 * the same attribute compare successive elements of a value path, deepest node first.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

import java.util.ArrayList;
import java.util.List;

public abstract class SubdivisionNode<E, D> extends TreeMapNode<E, D> {
    private final TreeMapNode<E, D> m_parent;
    private final AttributeReference m_attributeReference;
    private final String m_value;
    private float m_size;

    SubdivisionNode(TreeMapNode<E, D> parent, AttributeReference attribute, String value) {
        assert parent != null : "Parameter 'parent' of method 'SubdivisionNode' must not be null";
        assert attribute != null : "Parameter 'attribute' of method 'SubdivisionNode' must not be null";
        assert value != null : "Parameter 'value' of method 'SubdivisionNode' must not be null";

        m_parent = parent;
        m_attributeReference = attribute;
        m_value = value;

        // Registration happens here, so constructing a node is enough to attach it to the tree.
        parent.addChild(this);
    }

    @Override
    public final String getKind() {
        return m_attributeReference.getDefinition().getName();
    }

    @Override
    public final String getName() {
        return m_value;
    }

    @Override
    public final TreeMapNode<E, D> getParent() {
        return m_parent;
    }

    @Override
    public final List<TreeMapNode<E, D>> getParents() {
        // Ancestors are collected nearest first until getParent returns null; for a node three
        // levels deep the list is parent, grandparent, root.
        final ArrayList<TreeMapNode<E, D>> parents = new ArrayList<>();
        TreeMapNode<E, D> currentParent = m_parent;
        while (currentParent != null) {
            parents.add(currentParent);
            currentParent = currentParent.getParent();
        }
        parents.trimToSize();
        return parents;
    }

    public final String getValue() {
        return m_value;
    }

    final void incrementSize(float inc) {
        assert inc > 0 : "'inc' must be greater than 0";
        // Size starts at 0 and only grows, e.g. increments of 2.5 and 1.5 give 4.0.
        m_size += inc;
    }

    @Override
    public final float getSize() {
        return m_size;
    }

    @Override
    final boolean matches(IDataEntry[] dataRecord, int index) {
        assert dataRecord != null && dataRecord.length > 0 : "Parameter 'dataRecord' of method 'matches' must not be empty";

        // Every node of the same attribute reads the same slot of the record.
        final int indexInDataRecord = m_attributeReference.getIndexInDataRecord();
        assert indexInDataRecord < dataRecord.length : "Index out of range";

        final IDataEntry dataEntry = dataRecord[indexInDataRecord];
        assert dataEntry != null : "'dataEntry' of method 'matches' must not be null";

        if (m_attributeReference.getDefinition().isRecursive()) {
            assert dataEntry instanceof RecursiveDataEntry : "Expected RecursiveDataEntry but was: " + dataEntry;
            @SuppressWarnings("rawtypes")
            final String[] dataRecordEntry = ((RecursiveDataEntry) dataEntry).getValues();
            // Example with path {"a", "b", "c"}: the deepest node compares "c" at index 2, its
            // parent "b" at 1, then "a" at 0. That last step passes -1 upward, handing over to the
            // next attribute. A parent of the same attribute there means the path is too short.
            final int useIndex = index == -1 ? dataRecordEntry.length - 1 : index;
            if (dataRecordEntry[useIndex].equals(m_value)) {
                // The parent uses the same attribute but the path has no elements left for it, so
                // the record is rejected.
                if (useIndex == 0 && getParent() instanceof SubdivisionNode
                        && m_attributeReference.equals(((SubdivisionNode<?, ?>) getParent()).m_attributeReference)) {
                    return false;
                }
                return getParent().matches(dataRecord, useIndex - 1);
            }
        } else {
            assert dataEntry instanceof DataEntry : "Expected DataEntry but was: " + dataEntry;
            if (((DataEntry) dataEntry).getValue().equals(m_value)) {
                // Passing -1 makes a recursive parent start from the last element of its own path.
                return getParent().matches(dataRecord, -1);
            }
        }

        // A mismatch at any level rejects the record without consulting further ancestors.
        return false;
    }
}
