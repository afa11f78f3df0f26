/*
 * Describes one preference page: bundle, id, label, optional image and class URI, all fixed at
 * construction. It also holds a mutable list of child descriptors, so descriptors form a tree.
 * Children are attached with addChild, which requires the child to share the parent's
 * software-system-based flag, so each subtree holds only one kind of page. sortChildren then
 * orders the whole subtree recursively with one comparator. getChildren exposes each level
 * read-only, which leaves addChild as the only way to change the tree.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PageDescriptor
{
    private final String m_bundleId;
    private final String m_id;
    private final String m_label;
    private final String m_image;
    private final String m_classUri;
    private final boolean m_isSoftwareSystemBased;
    /**
     * Created on the first addChild; null means there are no children, and getChildren and
     * sortChildren handle that case.
     */
    private List<PageDescriptor> m_children;

    public PageDescriptor(String bundleId, String id, String label, String image, String clazz, boolean isSoftwareSystemBased)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'PageDescriptor' must not be empty";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'LazyPreferenceNode' must not be empty";
        assert label != null && label.length() > 0 : "Parameter 'label' of method 'LazyPreferenceNode' must not be empty";
        assert image == null || !image.isEmpty() : "Parameter 'image' of method 'PageDescriptor' must not be empty if not null";
        assert clazz != null && clazz.length() > 0 : "Parameter 'clazz' of method 'PageDescriptor' must not be empty";

        m_bundleId = bundleId;
        m_id = id;
        m_label = label;
        m_image = image;
        m_classUri = "bundleclass://" + bundleId + "/" + clazz;
        m_isSoftwareSystemBased = isSoftwareSystemBased;
    }

    String getBundleId()
    {
        return m_bundleId;
    }

    String getId()
    {
        return m_id;
    }

    String getLabel()
    {
        return m_label;
    }

    String getImage()
    {
        return m_image;
    }

    String getClassUri()
    {
        return m_classUri;
    }

    boolean isSoftwareSystemBased()
    {
        return m_isSoftwareSystemBased;
    }

    /**
     * Its checks against null, self, a mismatched flag and duplicates are Java assertions, so they
     * only run when assertions are enabled.
     */
    void addChild(PageDescriptor child)
    {
        assert child != null : "Parameter 'child' of method 'addChild' must not be null";
        assert this != child : "Same instances";
        assert isSoftwareSystemBased() == child.isSoftwareSystemBased() : "Not of same type";
        if (m_children == null)
        {
            m_children = new ArrayList<>(5);
        }
        assert !m_children.contains(child) : "Child already added";
        m_children.add(child);
    }

    /**
     * Sorts in place and depth first: this node's children are sorted, then each child's own
     * subtree in the new order. Nodes without children do nothing.
     */
    void sortChildren(Comparator<PageDescriptor> comparator)
    {
        assert comparator != null : "Parameter 'comparator' of method 'sortChildren' must not be null";
        if (m_children != null)
        {
            m_children.sort(comparator);

            for (final PageDescriptor nextChild : m_children)
            {
                nextChild.sortChildren(comparator);
            }
        }
    }

    List<PageDescriptor> getChildren()
    {
        // Returns a read-only view backed by the live list, so children added later become visible
        // through it. It returns an empty list when none were ever added.
        return m_children != null ? Collections.unmodifiableList(m_children) : Collections.emptyList();
    }
}
