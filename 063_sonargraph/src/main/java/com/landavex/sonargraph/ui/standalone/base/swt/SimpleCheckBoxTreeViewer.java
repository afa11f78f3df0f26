/*
 * Wraps a JFace checkbox tree over UiTreeNode elements and keeps each node's own checked flag, the
 * viewer's check marks and the gray marks in step. A user click enters through checkStateChanged,
 * is pushed down to non-disabled, non-hidden descendants by setSubtreeChecked, and then pushed up
 * through the ancestor chain by processParentCheckState. Bulk operations detach the state listener
 * while they run and send one handleAllStatesChanged at the end. Disabled elements carry a pinned
 * check state that the propagation methods keep. An optional name filter hides nodes at chosen
 * depths, and its set of hidden nodes stops check changes from spreading into hidden parts of the
 * tree.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A CheckBoxTreeViewer wrapper that offers direct access to checked elements and which implements the change listener
 * notification process based on the assumption that all content is a UiTreeNode.
 */
public final class SimpleCheckBoxTreeViewer<T extends UiTreeNode> implements ICheckStateListener
{
    /**
     * The wrapped viewer. This class registers itself as its check listener, so every user click
     * arrives in checkStateChanged.
     */
    private final CheckboxTreeViewer m_checkBoxTreeViewer;
    /**
     * Receives per-node change notices. It is null while a bulk update runs, and null means nobody
     * is notified.
     */
    private IStateChangedListener<T> m_stateChangedListener;
    /**
     * Maps each disabled element to the check state it is pinned to. Entries are only ever added,
     * through setDisabled, and never removed here.
     */
    private final Map<T, Boolean> m_disabledElements = new THashMap<>();
    /**
     * Null when no filter text is set. Otherwise its hidden-element set limits downward
     * propagation and can keep an unchecked parent checked.
     */
    private TreeViewerFilter m_treeViewerFilter;
    /**
     * Kept identical to the viewer's provider, because gray marks are refreshed from it after each
     * change.
     */
    private ICheckStateProvider m_checkStateProvider;

    public SimpleCheckBoxTreeViewer(Composite parent, ICheckStateProvider checkStateProvider)
    {
        assert parent != null : "Parameter 'parent' of method 'SimpleCheckBoxTreeViewer' must not be null";
        assert checkStateProvider != null : "Parameter 'checkStateProvider' of method 'SimpleCheckBoxTreeViewer' must not be null";

        m_checkBoxTreeViewer = new CheckboxTreeViewer(parent);
        // Hash lookup lets the viewer map elements to tree items quickly. This relies on the
        // nodes' equals and hashCode staying stable while they are shown.
        m_checkBoxTreeViewer.setUseHashlookup(true);
        m_checkBoxTreeViewer.addCheckStateListener(this);
        m_checkStateProvider = checkStateProvider;
        m_checkBoxTreeViewer.setCheckStateProvider(m_checkStateProvider);
    }

    /**
     * Sets every top-level input node and its subtree to the given state, skipping disabled nodes.
     * The listener gets one handleAllStatesChanged instead of one call per node.
     */
    public void setAllChecked(boolean checked)
    {
        // Redraw stays off for the whole batch, so the tree repaints once at the end.
        m_checkBoxTreeViewer.getTree().setRedraw(false);

        final IStateChangedListener<T> stateChangedListener = m_stateChangedListener;
        // With the field null, updateCheckedState and setSubtreeChecked send no per-node notices
        // during the loop.
        m_stateChangedListener = null;
        for (final T next : getInput())
        {
            updateCheckedState(checked, next);
        }
        m_stateChangedListener = stateChangedListener;

        if (m_stateChangedListener != null)
        {
            m_stateChangedListener.handleAllStatesChanged();
        }

        m_checkBoxTreeViewer.getTree().setRedraw(true);
    }

    private void updateCheckedState(boolean checked, final T node)
    {
        if (m_disabledElements.containsKey(node))
        {
            return;
        }

        if (node.isChecked() != checked)
        {
            node.setChecked(checked);
            m_checkBoxTreeViewer.setChecked(node, checked);
            if (m_stateChangedListener != null)
            {
                m_stateChangedListener.handleStateChanged(node);
            }
        }
        // The subtree is updated even when the node itself did not change, so descendants that
        // differ from the requested state are corrected too.
        setSubtreeChecked(node, checked);
        // Gray comes from the provider, which reads the node after its subtree has been updated.
        m_checkBoxTreeViewer.setGrayed(node, m_checkStateProvider.isGrayed(node));
    }

    /**
     * Applies the state only to items at the depths selected in filterMask, as built by
     * TreeViewerFilter.determineFilterMask, and then repairs their ancestors. Listener handling
     * matches setAllChecked.
     */
    public void setAllVisibleChecked(boolean checked, int filterMask)
    {
        final IStateChangedListener<T> stateChangedListener = m_stateChangedListener;
        m_stateChangedListener = null;

        final TreeItem[] items = m_checkBoxTreeViewer.getTree().getItems();
        // The walk starts with level bit 1, which stands for the top level. Each deeper level
        // doubles the bit, as in TreeViewerFilter.select.
        updateCheckedStateForLevel(checked, null, items, filterMask, 1);

        m_stateChangedListener = stateChangedListener;
        if (m_stateChangedListener != null)
        {
            m_stateChangedListener.handleAllStatesChanged();
        }
    }

    /**
     * Walks the SWT items level by level. At a masked level it updates the items; at other levels
     * it descends further. For example, mask 2 (depth 1 only) leaves the top items alone, updates
     * their children at level 2, and stops before level 4.
     */
    private void updateCheckedStateForLevel(boolean checked, TreeItem parent, final TreeItem[] items, int filterMask, int level)
    {
        // Every bit above the highest set mask bit is larger than the mask, so no deeper level can
        // be selected.
        if (level > filterMask)
        {
            return;
        }

        boolean parentNeedsUpdate = false;
        for (final TreeItem next : items)
        {
            if ((filterMask & level) != 0)
            {
                // Items already in the requested state are skipped unless they are gray, because a
                // gray item has a mixed subtree that still needs the update.
                if (next.getChecked() != checked || next.getGrayed())
                {
                    @SuppressWarnings("unchecked")
                    final T node = (T) next.getData();
                    updateCheckedState(checked, node);
                    parentNeedsUpdate = true;
                }
            }
            else
            {
                updateCheckedStateForLevel(checked, next, next.getItems(), filterMask, level << 1);
            }
        }
        // Ancestors are recomputed only when something below them changed. That call also walks
        // further up the chain.
        if (parent != null && parentNeedsUpdate)
        {
            processParentCheckState((T) parent.getData());
        }
    }

    /**
     * Returns the elements the viewer reports as checked, in the viewer's order, cast to the node
     * type.
     */
    public List<T> getCheckedElements()
    {
        final Object[] checkedElements = m_checkBoxTreeViewer.getCheckedElements();
        final List<T> checkedNodes = new ArrayList<>(checkedElements.length);
        for (final Object object : checkedElements)
        {
            assert object != null && object instanceof UiTreeNode : "Unexpected class in method 'getCheckedElements': " + object;

            @SuppressWarnings("unchecked")
            final T node = (T) object;

            checkedNodes.add(node);
        }
        return checkedNodes;
    }

    public void setInput(Collection<? extends T> input)
    {
        // A null input is turned into an empty list, so getInput always finds a collection or a
        // node.
        m_checkBoxTreeViewer.setInput(input == null ? Collections.emptyList() : input);
    }

    /**
     * The input may be a single root node, in which case its children are returned as the top
     * level. Otherwise it must be a collection of nodes.
     */
    public Collection<T> getInput()
    {
        final Object input = m_checkBoxTreeViewer.getInput();
        assert input != null : "Parameter 'input' of method 'getInput' must not be null";

        if (input instanceof UiTreeNode)
        {
            @SuppressWarnings("unchecked")
            final T root = (T) input;
            @SuppressWarnings("unchecked")
            final List<T> children = (List<T>) (List<?>) root.getChildren();
            return children;
        }

        assert input instanceof Collection : "Unexpected class in method 'getInput': " + input;

        @SuppressWarnings("unchecked")
        final Collection<T> rootCollection = (Collection<T>) input;
        return rootCollection;
    }

    /**
     * Handles a user click. The model and subtree follow the click, ancestors are recomputed, the
     * listener hears about the node if its model flag changed, and the node's gray mark is
     * refreshed.
     */
    @Override
    public void checkStateChanged(CheckStateChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'checkStateChanged' must not be null";

        final Object object = event.getElement();
        assert object != null && object instanceof UiTreeNode : "Unexpected class in method 'checkStateChanged': " + object;

        final T node = (T) object;

        final boolean isChecked = event.getChecked();

        // True when the model flag differs from the new box state. For example, model false and
        // click true gives true.
        final boolean hasChanged = node.isChecked() ^ isChecked;

        final Boolean disabledCheckState = m_disabledElements.get(node);
        // A disabled node ends processing here, with no ancestor update and no notice. If pinned
        // checked, its model flag is kept and only its subtree follows the click. If pinned
        // unchecked, the node, its subtree and its box are forced back to unchecked.
        if (disabledCheckState != null)
        {
            final boolean checked = disabledCheckState;
            if (checked)
            {
                setSubtreeChecked(node, isChecked);
                m_checkBoxTreeViewer.setGrayed(node, m_checkStateProvider.isGrayed(node));
            }
            else
            {
                node.setChecked(checked);
                setSubtreeChecked(node, checked);
                m_checkBoxTreeViewer.setChecked(node, checked);
            }
            //No more processing necessary
            return;
        }

        if (m_treeViewerFilter == null)
        {
            node.setChecked(isChecked);
        }
        else
        {
            if (isChecked)
            {
                node.setChecked(true);
            }
            else
            {
                // While filtering, unchecking a node keeps it checked in the model if a hidden
                // descendant is still checked. Otherwise that hidden choice would no longer be
                // reflected in its ancestor.
                final boolean anyChildNodeSelected = isAnyHiddenChildNodeSelected(node);

                if (!anyChildNodeSelected)
                {
                    node.setChecked(false);
                }
            }
        }

        // This uses the clicked state, not the model flag. Hidden and disabled descendants are
        // left alone by setSubtreeChecked.
        setSubtreeChecked(node, isChecked);

        if (node.getParent() != null)
        {
            processParentCheckState((T) node.getParent());
        }

        if (m_stateChangedListener != null && hasChanged)
        {
            m_stateChangedListener.handleStateChanged(node);
        }
        m_checkBoxTreeViewer.setGrayed(node, m_checkStateProvider.isGrayed(node));
    }

    /**
     * Searches all descendants, hidden or not, for a checked node that the current filter hides.
     * It returns false when no filter is set.
     */
    private boolean isAnyHiddenChildNodeSelected(UiTreeNode node)
    {
        if (m_treeViewerFilter == null)
        {
            return false;
        }

        final Set<UiTreeNode> hiddenElements = m_treeViewerFilter.getHiddenElements();

        for (final UiTreeNode child : node.getChildren())
        {
            if (child.isChecked() && hiddenElements.contains(child))
            {
                return true;
            }
            final boolean anyHiddenChildSelected = isAnyHiddenChildNodeSelected(child);
            if (anyHiddenChildSelected)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The viewer and the field must share one provider, because gray refreshes here read from the
     * field.
     */
    public void setCheckStateProvider(ICheckStateProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'setCheckStateProvider' must not be null";
        m_checkStateProvider = provider;
        m_checkBoxTreeViewer.setCheckStateProvider(provider);
    }

    /**
     * Recomputes a parent from its children and then continues up the chain. Listener notices go
     * out only when the parent's model flag flips.
     */
    public void processParentCheckState(T parent)
    {
        assert parent != null : "Parameter 'parent' of method 'processParentCheckState' must not be null";

        final Boolean disabledCheckState = m_disabledElements.get(parent);
        // A disabled parent is forced back to its pinned state, and the walk stops here without
        // visiting its own ancestors.
        if (disabledCheckState != null)
        {
            final boolean state = disabledCheckState;

            parent.setChecked(state);
            m_checkBoxTreeViewer.setChecked(parent, state);
            m_checkBoxTreeViewer.setGrayed(parent, m_checkStateProvider.isGrayed(parent));
        }
        else
        {
            @SuppressWarnings("unchecked")
            final List<T> children = (List<T>) (List<?>) parent.getChildren();

            if (!children.isEmpty())
            {
                final boolean previousChecked = parent.isChecked();

                // Counts checked children in the model, not in the viewer.
                final long checkedChildren = parent.getChildren().stream().filter(child -> child.isChecked()).count();

                // With 3 children: 3 checked means checked and not gray, 1 or 2 checked means
                // checked and gray, and 0 checked means unchecked.
                if (checkedChildren == children.size())
                {
                    parent.setChecked(true);
                    if (m_stateChangedListener != null)
                    {
                        if (!previousChecked)
                        {
                            m_stateChangedListener.handleStateChanged(parent);
                        }
                    }
                    m_checkBoxTreeViewer.setGrayed(parent, false);
                }
                else if (checkedChildren > 0 && checkedChildren < children.size())
                {
                    parent.setChecked(true);
                    m_checkBoxTreeViewer.setGrayed(parent, true);
                    if (m_stateChangedListener != null)
                    {
                        if (!previousChecked)
                        {
                            m_stateChangedListener.handleStateChanged(parent);
                        }
                    }
                }
                else if (checkedChildren == 0)
                {
                    parent.setChecked(false);
                    m_checkBoxTreeViewer.setGrayed(parent, false);
                    if (m_stateChangedListener != null)
                    {
                        if (previousChecked)
                        {
                            m_stateChangedListener.handleStateChanged(parent);
                        }
                    }
                }
                // The viewer's box is set from the model at the end, so all three branches show
                // the same state.
                m_checkBoxTreeViewer.setChecked(parent, parent.isChecked());
            }

            // A leaf parent changes nothing itself, but its ancestors are still recomputed.
            if (parent.getParent() != null)
            {
                processParentCheckState((T) parent.getParent());
            }
        }
    }

    public Tree getTree()
    {
        return m_checkBoxTreeViewer.getTree();
    }

    public void setStateChangedListener(IStateChangedListener<T> listener)
    {
        m_stateChangedListener = listener;
    }

    public void setComparator(Comparator<String> comparator)
    {
        assert comparator != null : "Parameter 'comparator' of method 'setComparator' must not be null";
        // ViewerComparator applies the string comparator to the labels from the label provider.
        m_checkBoxTreeViewer.setComparator(new ViewerComparator(comparator));
    }

    public void setExpandedElements(Object[] expandedElements)
    {
        assert expandedElements != null : "Parameter 'expandedElements' of method 'setExpandedElements' must not be null";
        m_checkBoxTreeViewer.setExpandedElements(expandedElements);
    }

    public void collapseAll()
    {
        m_checkBoxTreeViewer.collapseAll();
    }

    public void expandAll()
    {
        m_checkBoxTreeViewer.expandAll();
    }

    public void setContentProvider(IContentProvider contentProvider)
    {
        assert contentProvider != null : "Parameter 'contentProvider' of method 'setContentProvider' must not be null";
        m_checkBoxTreeViewer.setContentProvider(contentProvider);
    }

    public void setLabelProvider(IBaseLabelProvider labelProvider)
    {
        assert labelProvider != null : "Parameter 'labelProvider' of method 'setLabelProvider' must not be null";
        m_checkBoxTreeViewer.setLabelProvider(labelProvider);
    }

    public void enableTooltipSupport()
    {
        ColumnViewerToolTipSupport.enableFor(m_checkBoxTreeViewer);
    }

    /**
     * Pins the element to a check state. Propagation and bulk operations then leave it, and
     * through setSubtreeChecked its subtree, untouched.
     */
    public void setDisabled(T element, boolean disabledCheckState)
    {
        assert element != null : "Parameter 'element' of method 'setDisabled' must not be null";
        m_disabledElements.put(element, disabledCheckState);
    }

    /**
     * Applies a state depth-first to descendants. Children are finished before their parent's gray
     * mark is refreshed. A disabled or hidden child stops the walk into its own subtree.
     */
    private void setSubtreeChecked(T element, boolean isChecked)
    {
        assert element != null : "Parameter 'element' of method 'setSubtreeChecked' must not be null";

        for (final UiTreeNode child : element.getChildren())
        {
            final Boolean disabledCheckState = m_disabledElements.get(child);
            if (disabledCheckState == null)
            {
                if (m_treeViewerFilter == null || !m_treeViewerFilter.getHiddenElements().contains(child))
                {
                    @SuppressWarnings("unchecked")
                    final T node = (T) child;
                    setSubtreeChecked(node, isChecked);

                    if (node.isChecked() != isChecked)
                    {
                        // A child with a checked hidden descendant keeps its current state.
                        if (!isAnyHiddenChildNodeSelected(child))
                        {
                            m_checkBoxTreeViewer.setChecked(child, isChecked);
                            child.setChecked(isChecked);
                        }
                        if (m_stateChangedListener != null)
                        {
                            m_stateChangedListener.handleStateChanged(node);
                        }
                    }
                    m_checkBoxTreeViewer.setGrayed(node, m_checkStateProvider.isGrayed(node));
                }
            }
        }
    }

    public void removeStateChangedListener()
    {
        m_stateChangedListener = null;
    }

    /**
     * Replaces any current filter. Blank or null text removes filtering. Each new filter starts
     * with an empty hidden set, which fills as the viewer calls select.
     */
    public void setFilter(String text, int filterMask)
    {
        try
        {
            m_checkBoxTreeViewer.getTree().setRedraw(false);
            // The field is cleared first, so an early return for blank text leaves no stale hidden
            // set behind.
            m_treeViewerFilter = null;
            m_checkBoxTreeViewer.resetFilters();
            if (text == null || text.trim().isEmpty())
            {
                return;
            }

            m_treeViewerFilter = new TreeViewerFilter(filterMask, text);
            m_checkBoxTreeViewer.setFilters(new ViewerFilter[]
                    { m_treeViewerFilter });
        }
        finally
        {
            // Runs on the early return as well. The tree is expanded again and redraw is turned
            // back on.
            m_checkBoxTreeViewer.expandAll();
            m_checkBoxTreeViewer.getTree().setRedraw(true);
        }
    }

    /**
     * handleStateChanged reports one node whose flag changed. handleAllStatesChanged replaces
     * those notices after a bulk operation.
     */
    public static interface IStateChangedListener<T>
    {
        public void handleStateChanged(T node);

        public void handleAllStatesChanged();
    }

    /**
     * Shows nodes whose lowercased name contains the filter text at the masked depths. Ancestors
     * stay visible when a masked descendant matches, and nodes below the deepest masked depth stay
     * visible. Every rejected node and all of its descendants are recorded as hidden.
     */
    public static final class TreeViewerFilter extends ViewerFilter
    {
        private final int m_filterMask;
        private final String m_filterText;
        /**
         * Grows with each rejection and is never cleared. The outer class reads it to avoid
         * touching hidden nodes.
         */
        private final Set<UiTreeNode> m_hiddenElements;

        private TreeViewerFilter(int filterMask, String filterText)
        {
            m_filterMask = filterMask;
            m_filterText = filterText.toLowerCase();
            m_hiddenElements = new THashSet<>();
        }

        /**
         * Sets one bit per depth, with depth 0 as bit 1. For example, levels 0 and 2 give 1 | 4 =
         * 5.
         */
        public static int determineFilterMask(int... levels)
        {
            assert levels != null && levels.length > 0 : "Parameter 'levels' of method 'determineFilterMask' must not be empty";

            int filterMask = 0;
            for (int i = 0; i < levels.length; i++)
            {
                final int currentLevel = levels[i];
                filterMask = filterMask | (1 << currentLevel);
            }
            return filterMask;
        }

        public Set<UiTreeNode> getHiddenElements()
        {
            return m_hiddenElements;
        }

        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element)
        {
            assert parentElement != null : "Parameter 'parentElement' of method 'select' must not be null";
            assert element != null && element instanceof UiTreeNode : "Unexpected class in method 'select': " + element;

            final UiTreeNode elementNode = (UiTreeNode) element;

            boolean show = false;

            if (elementNode.getParent() == null)
            {
                // top level
                if ((m_filterMask & 1) != 0)
                {
                    show = matchesFilter(elementNode);
                }
                else if (m_filterMask < 1)
                {
                    show = true;
                }
                else
                {
                    // check children
                    show = isAnyChildSelected(elementNode.getChildren(), 2);
                }
            }
            else
            {
                // Depth bit from the ancestor count. A node with two parents gets 1 << 2 = 4.
                final int childLevel = 1 << elementNode.getNumberOfParents();
                if ((m_filterMask & (childLevel)) != 0)
                {
                    show = matchesFilter(elementNode);
                }
                else if (m_filterMask < childLevel)
                {
                    // A mask smaller than the bit means every masked depth lies above this node,
                    // so it is shown, since its visible ancestor already passed the filter.
                    show = true;
                }
                else
                {
                    // check children
                    show = isAnyChildSelected(elementNode.getChildren(), childLevel << 1);
                }
            }

            if (!show)
            {
                m_hiddenElements.add(elementNode);
                // Descendants are added too, so checks never spread into a rejected subtree even
                // though the viewer never asks about those descendants.
                m_hiddenElements.addAll(elementNode.getChildrenRecursively());
            }

            return show;
        }

        private boolean matchesFilter(UiTreeNode elementNode)
        {
            // Case-insensitive substring match. The filter text was lowercased once in the
            // constructor.
            return elementNode.getName().toLowerCase().contains(m_filterText);
        }

        /**
         * True if some descendant at a masked level matches, or if the search passes below the
         * deepest masked level. A non-matching child at a masked level is not searched further.
         */
        private boolean isAnyChildSelected(List<UiTreeNode> children, int level)
        {
            for (final UiTreeNode nextChild : children)
            {
                if ((m_filterMask & level) != 0 && matchesFilter(nextChild))
                {
                    return true;
                }
                if (m_filterMask < level)
                {
                    return true;
                }
                if ((m_filterMask & level) == 0 && isAnyChildSelected(nextChild.getChildren(), level << 1))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reads both check and gray state straight from the node, so viewer refreshes show the model.
     */
    public static class UiTreeNodeCheckStateProvider implements ICheckStateProvider
    {
        @Override
        public boolean isChecked(Object element)
        {
            assert element != null && element instanceof UiTreeNode : "Unexpected class in method 'isChecked': " + element;

            return ((UiTreeNode) element).isChecked();
        }

        @Override
        public boolean isGrayed(Object element)
        {
            assert element != null && element instanceof UiTreeNode : "Unexpected class in method 'isChecked': " + element;

            return ((UiTreeNode) element).isGrayed();
        }
    }
}
