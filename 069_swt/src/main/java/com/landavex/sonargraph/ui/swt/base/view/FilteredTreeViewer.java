/*
 * Composite that stacks a hidden text-filter widget above a JFace TreeViewer and filters the tree
 * by typed text. Ctrl+Shift+F in the tree shows the field; Escape in the tree or in the field
 * hides it and clears the text filter. Both the widget's callback and the hide path go through
 * applyTextFilter. That method keeps any other filters already on the viewer, replaces the text
 * filter, and installs everything as one private aggregate filter. Callers set content with
 * showData and configure the viewer through getTreeViewer.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FilteredTreeViewer<T> extends Composite
{
    private final TreeViewer m_treeViewer;
    private final TreeTextFilterWidget m_filterComposite;
    private final GridData m_filterLayoutData;
    private final Predicate<T> m_leafPredicate;
    private final Function<T, Collection<T>> m_childrenProvider;
    private final Class<T> m_clazz;
    /**
     * Used only when every filter has been cleared; any value other than -1 is passed to
     * expandToLevel.
     */
    private final int m_autoExpandLevel; // -1 for all levels

    /**
     * Private AND combination of filters, separate from the public AggregatingViewerFilter in this
     * package; applyTextFilter recognizes instances of this nested type and unwraps them.
     */
    private static class AggregatingViewerFilter extends ViewerFilter
    {
        private final List<ViewerFilter> m_filters;
        /**
         * Counts rejections over every select call on this instance; nothing resets it.
         */
        private int m_hidden;

        public AggregatingViewerFilter(List<ViewerFilter> filters)
        {
            assert filters != null : "Parameter 'filters' of method 'AggregatingViewerFilter' must not be null";
            m_filters = filters;
        }

        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element)
        {
            for (ViewerFilter next : m_filters)
            {
                if (!next.select(viewer, parentElement, element))
                {
                    m_hidden++;
                    return false;
                }
            }
            return true;
        }

        public boolean hasHiddenElements()
        {
            if (m_hidden > 0)
            {
                return true;
            }
            return false;
        }

        public List<ViewerFilter> getFilters()
        {
            // Read-only view, so unwrapping in applyTextFilter copies the members without changing
            // this aggregate.
            return Collections.unmodifiableList(m_filters);
        }
    }

    public FilteredTreeViewer(Composite parent, int style, Class<T> clazz, Predicate<T> leafPredicate, Function<T, Collection<T>> childrenProvider,
            int autoExpandLevel)
    {
        // The style argument goes to the inner TreeViewer; the composite itself always uses
        // SWT.NONE.
        super(parent, SWT.NONE);
        assert clazz != null : "Parameter 'clazz' of method 'FilteredTreeViewer' must not be null";
        assert leafPredicate != null : "Parameter 'leafPredicate' of method 'FilteredTreeViewer' must not be null";
        assert childrenProvider != null : "Parameter 'childrenProvider' of method 'FilteredTreeViewer' must not be null";

        m_clazz = clazz;
        m_leafPredicate = leafPredicate;
        m_childrenProvider = childrenProvider;
        m_autoExpandLevel = autoExpandLevel;

        setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        m_filterComposite = new TreeTextFilterWidget(this, new TreeTextFilterWidget.ITextFilterCallback()
        {
            @Override
            public void applyTextFilter(String text, boolean leafsOnly)
            {
                FilteredTreeViewer.this.applyTextFilter(text, leafsOnly);
            }
        });
        m_treeViewer = new TreeViewer(this, style);
        // Hash lookup speeds up finding items by element but relies on consistent equals and
        // hashCode of the tree elements.
        m_treeViewer.setUseHashlookup(true);

        m_filterLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        m_filterComposite.setLayoutData(m_filterLayoutData);

        // The field gets its own Escape handler because keys typed in the field go to the field,
        // not to the tree's listener.
        m_filterComposite.getFilterText().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.keyCode == SWT.ESC)
                {
                    toggleVisibilityOfTextFilter(m_filterLayoutData, m_filterComposite.getFilterText(), false);
                }
            }
        });
        // Starts hidden: exclude makes the grid layout skip the widget so it takes no space, and
        // setVisible hides it.
        m_filterLayoutData.exclude = true;
        m_filterComposite.setVisible(false);

        KeyListener keyListener = new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // Ctrl+Shift+F shows the filter, Escape hides it
                if ((e.stateMask & SWT.CTRL) == SWT.CTRL && (e.stateMask & SWT.SHIFT) == SWT.SHIFT && e.keyCode == 'f')
                {
                    // SWT reports letter keys as lower-case characters in keyCode, so 'f' matches
                    // while Shift is held.
                    toggleVisibilityOfTextFilter(m_filterLayoutData, m_filterComposite.getFilterText(), true);
                }
                else if (e.keyCode == SWT.ESC)
                {
                    toggleVisibilityOfTextFilter(m_filterLayoutData, m_filterComposite.getFilterText(), false);
                }
            }
        };

        m_treeViewer.getTree().addKeyListener(keyListener);

        m_treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    public TreeViewer getTreeViewer()
    {
        return m_treeViewer;
    }

    private void toggleVisibilityOfTextFilter(GridData filterLayoutData, Text filterTextField, boolean show)
    {
        assert filterLayoutData != null : "Parameter 'filterLayoutData' of method 'toggleVisibilityOfTextFilter' must not be null";

        // True only when the requested state differs from the current one; showing while shown or
        // hiding while hidden does nothing, so Escape on a hidden field does not refilter.
        final boolean doIt = (show && !m_filterComposite.isVisible() || !show && m_filterComposite.isVisible());
        if (doIt)
        {
            // Redraw stays off until the end, so the layout change and the refiltering appear as
            // one update.
            m_treeViewer.getTree().setRedraw(false);
            m_filterComposite.setVisible(show);
            filterLayoutData.exclude = !show;
            // Re-lays out the children so the changed exclude flag takes effect.
            layout(true);
            if (show)
            {
                assert filterTextField != null : "Parameter 'filterTextField' of method 'toggleVisibilityOfTextFilter' must not be null";
                filterTextField.setFocus();
                // Selects any earlier query so that typing replaces it.
                filterTextField.setSelection(0, filterTextField.getText().length());
            }
            else
            {
                // Hiding clears only the text filter; other filters on the viewer stay in place.
                applyTextFilter("", false);
            }
            m_treeViewer.getTree().setRedraw(true);
        }
    }

    private void applyTextFilter(String filterText, boolean leafsOnly)
    {
        assert filterText != null : "Parameter 'filterText' of method 'applyTextFilter' must not be null";

        // Flattens the current filters, unwrapping this class's aggregate into its members, so
        // nesting does not grow with each call.
        final List<ViewerFilter> previousFilters = new ArrayList<>();
        for (ViewerFilter next : m_treeViewer.getFilters())
        {
            if (next instanceof AggregatingViewerFilter)
            {
                previousFilters.addAll(((AggregatingViewerFilter) next).getFilters());
            }
            else
            {
                previousFilters.add(next);
            }
        }

        // Drops every earlier text filter, so at most one is active after this call.
        final List<ViewerFilter> activeFilters = new ArrayList<>();
        for (ViewerFilter next : previousFilters)
        {
            if (!(next instanceof TreeViewerTextFilter))
            {
                activeFilters.add(next);
            }
        }

        // Empty or whitespace-only text adds no text filter, which is how the hide path clears it.
        if (!(filterText.isEmpty() || filterText.trim().isEmpty()))
        {
            final List<ILabelProvider> labelProviders = new ArrayList<>();
            final int columnCount = m_treeViewer.getTree().getColumnCount();
            // A tree without columns uses the viewer's single label provider; with columns, one
            // provider per column lets the text match any of them. Each provider must be an
            // ILabelProvider or the cast fails.
            if (columnCount == 0)
            {
                labelProviders.add((ILabelProvider) m_treeViewer.getLabelProvider());
            }
            else
            {
                for (int i = 0; i < columnCount; i++)
                {
                    labelProviders.add((ILabelProvider) m_treeViewer.getLabelProvider(i));
                }
            }

            final Set<TreeViewerTextFilter.Option> options = leafsOnly ? EnumSet.of(TreeViewerTextFilter.Option.FILTER_LEAFS_ONLY)
                    : EnumSet.noneOf(TreeViewerTextFilter.Option.class);
            final TreeViewerTextFilter<T> textFilter = new TreeViewerTextFilter<>(m_clazz, filterText, options, labelProviders, m_leafPredicate,
                    m_childrenProvider);
            activeFilters.add(textFilter);
        }
        m_treeViewer.getControl().setRedraw(false);

        if (activeFilters.isEmpty())
        {
            // With no filters left, the tree is collapsed first so that expandToLevel starts from
            // a collapsed state; then the default background is restored.
            m_treeViewer.collapseAll();
            m_treeViewer.resetFilters();
            m_treeViewer.getTree().setBackground(UiResourceManager.getInstance().getBackgroundColor());
            if (m_autoExpandLevel == -1)
            {
                m_treeViewer.expandAll();
            }
            else
            {
                m_treeViewer.expandToLevel(m_autoExpandLevel);
            }
        }
        else
        {
            // All remaining filters are wrapped in one aggregate, so the viewer holds a single
            // filter; for example, one outside filter plus the text filter become a two-member
            // aggregate.
            final AggregatingViewerFilter filter = new AggregatingViewerFilter(activeFilters);
            m_treeViewer.setFilters(new ViewerFilter[] { filter });
            // setFilters refreshes the viewer and runs select, so the hidden count comes from that
            // refresh, before expandAll below.
            final Color background = filter.hasHiddenElements() ? UiResourceManager.getInstance().getViewHasFilteredElementsColor()
                    : UiResourceManager.getInstance().getBackgroundColor();
            m_treeViewer.getTree().setBackground(background);
            // A filtered tree is always fully expanded, whatever the configured level, so deep
            // matches are visible.
            m_treeViewer.expandAll();
        }
        m_treeViewer.getControl().setRedraw(true);
    }

    public void showData(T root)
    {
        // The installed filters remain on the viewer and apply to the new input.
        m_treeViewer.setInput(root);
    }
}
