/*
 * Builds a tree of menu-like entries, each with display text, an image resource name and a list of
 * model elements to show in a view. Secondary ID and options are resolved through the parent chain
 * on each call: a node without its own secondary ID takes the nearest ancestor's, and option lists
 * are joined from the node up to the root. A visitor receives a single node through accept. A
 * separator flag set after construction marks where a break should follow the entry.
 */
package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.core.foundation.common.tree.TreeNode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowInViewNode extends TreeNode<ShowInViewNode>
{
    /**
     * This interface must be implemented in order to
     * handle user selection of nodes in the tree.
     *
     */
    public interface IShowInViewNodeVisitor
    {
        /**
         * The tree visitor
         * @param node the visited node
         * @return result of the visit
         */
        public boolean visit(ShowInViewNode node);
    }

    /**
     * Holds only this node's own options. Inherited ones are added by getOptions when it is
     * called, never stored here.
     */
    private final List<IStandardEnumeration> m_options = new ArrayList<>();
    /**
     * Always a list built by the constructor, so later changes to the caller's list do not reach
     * this node.
     */
    private final List<Element> m_elements;
    private final String m_text;
    private final String m_imageName;
    /**
     * Null means no own ID, and getSecondaryId then asks the parent.
     */
    private final String m_secondaryId;
    /**
     * Null means getSortName falls back to the display text.
     */
    private final String m_sortName;

    /**
     * Creates a node without elements.
     * @param text Not empty
     * @param imageName Not empty
     */
    public ShowInViewNode(String text, String imageName)
    {
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'ShowInViewNode' must not be empty";
        assert imageName != null && imageName.length() > 0 : "Parameter 'imageName' of method 'ShowInViewNode' must not be empty";

        // Collections.emptyList is immutable, so adding to the list from getElements on such a
        // node throws UnsupportedOperationException.
        m_elements = Collections.emptyList();
        m_text = text;
        m_imageName = imageName;
        m_secondaryId = null;
        m_sortName = null;
    }

    /**
     * Creates a node for the given elements and options.
     * @param text Not empty
     * @param imageName Not empty
     * @param elements
     * @param options
     */
    public ShowInViewNode(String text, String imageName, List<? extends Element> elements, IStandardEnumeration... options)
    {
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'ShowInViewNode' must not be empty";
        assert imageName != null && imageName.length() > 0 : "Parameter 'imageName' of method 'ShowInViewNode' must not be empty";

        // Unlike the later constructors there is no null assertion on elements here. A null list
        // fails inside the ArrayList copy constructor.
        m_elements = new ArrayList<>(elements);
        // A caller can pass an explicit null array for the varargs, which this check skips.
        if (options != null && options.length > 0)
        {
            for (final IStandardEnumeration next : options)
            {
                m_options.add(next);
            }
        }
        m_text = text;
        m_imageName = imageName;
        m_secondaryId = null;
        m_sortName = null;
    }

    public ShowInViewNode(List<? extends Element> elements, String text, String imageName, boolean useDefaultShowInViewText)
    {
        assert elements != null : "Parameter 'elements' of method 'ShowInViewNode' must not be null";
        assert text != null : "Parameter 'text' of method 'ShowInViewNode' must not be null";
        assert imageName != null : "Parameter 'imageName' of method 'ShowInViewNode' must not be null";

        m_elements = new ArrayList<>(elements);
        // With text "Metrics" and the flag true the name becomes "Show in Metrics View". With the
        // flag false it stays "Metrics".
        m_text = useDefaultShowInViewText ? "Show in " + text + " View" : text;
        m_imageName = imageName;
        m_secondaryId = null;
        m_sortName = null;
    }

    public ShowInViewNode(List<? extends Element> elements, String text, String imageName, boolean useDefaultShowInViewText, String secondaryId)
    {
        assert elements != null : "Parameter 'elements' of method 'ShowInViewNode' must not be null";
        assert text != null : "Parameter 'text' of method 'ShowInViewNode' must not be null";
        assert imageName != null : "Parameter 'imageName' of method 'ShowInViewNode' must not be null";
        assert secondaryId != null && secondaryId.length() > 0 : "Parameter 'secondaryId' of method 'ShowInViewNode' must not be empty";

        m_elements = new ArrayList<>(elements);
        m_text = useDefaultShowInViewText ? "Show in " + text + " View" : text;
        m_imageName = imageName;
        m_secondaryId = secondaryId;
        m_sortName = null;
    }

    public ShowInViewNode(List<Element> elements, String text, String imageName, String secondaryId, String sortName)
    {
        assert elements != null : "Parameter 'elements' of method 'ShowInViewNode' must not be null";
        assert text != null : "Parameter 'text' of method 'ShowInViewNode' must not be null";
        assert imageName != null : "Parameter 'imageName' of method 'ShowInViewNode' must not be null";
        assert secondaryId != null && secondaryId.length() > 0 : "Parameter 'secondaryId' of method 'ShowInViewNode' must not be empty";
        // An empty sort name is rejected so that only null triggers the fallback to the display
        // text.
        assert sortName == null || !sortName.isEmpty() : "Parameter 'sortName' of method 'ShowInViewNode' must either be null or not empty";

        m_elements = new ArrayList<>(elements);
        m_text = text;
        m_imageName = imageName;
        m_secondaryId = secondaryId;
        m_sortName = sortName;
    }

    public final String getSortName()
    {
        // Sorting uses the display text unless a separate sort name was given.
        return m_sortName != null ? m_sortName : getName();
    }

    /**
     * If the secondary ID is not set for this node, the secondary ID
     * of a parent is used.
     * @return Secondary ID, maybe null
     */
    public final String getSecondaryId()
    {
        // Walks up recursively until an ancestor has its own ID. Returns null if no node up to the
        // root has one.
        if (m_secondaryId == null)
        {
            final ShowInViewNode parent = getParent();
            if (parent != null)
            {
                return parent.getSecondaryId();
            }
        }
        return m_secondaryId;
    }

    public final boolean accept(IShowInViewNodeVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        // Only this node is visited, with no walk over children. The boolean is whatever the
        // visitor returns.
        return visitor.visit(this);
    }

    public final List<Element> getElements()
    {
        // The internal list itself is returned, so callers share it with this node.
        return m_elements;
    }

    public final List<IStandardEnumeration> getOptions()
    {
        // Own options come first, then the parent's resolved list, and duplicates are kept. For
        // example, a root with [A] and a child with [B] give [B, A] for the child.
        if (getParent() != null)
        {
            final List<IStandardEnumeration> options = new ArrayList<>(m_options);
            options.addAll(getParent().getOptions());
            return options;
        }
        // A root returns its live list, while child nodes get a fresh copy on each call.
        return m_options;
    }

    public final void addOption(IStandardEnumeration value)
    {
        assert value != null : "Parameter 'value' of method 'addOption' must not be null";

        // Because getOptions is resolved on each call, options added here also show up in every
        // descendant's options.
        m_options.add(value);
    }

    public final void addAllOptions(List<IStandardEnumeration> options)
    {
        assert options != null : "Parameter 'options' of method 'addAllOptions' must not be null";

        m_options.addAll(options);
    }

    public final String getImageResourceName()
    {
        return m_imageName;
    }

    public final String getName()
    {
        return m_text;
    }

    /**
     * False unless set, so by default no separator follows this entry.
     */
    private boolean m_addSeparatorAfter;

    public final void setAddSeparatorAfter(boolean addSeparatorAfter)
    {
        m_addSeparatorAfter = addSeparatorAfter;
    }

    public final boolean addSeparatorAfter()
    {
        return m_addSeparatorAfter;
    }

    public final int getDepth()
    {
        // Counts the edges to the root: a root is 0, its child 1, a grandchild 2.
        if (getParent() == null)
        {
            return 0;
        }
        return getParent().getDepth() + 1;
    }
}
