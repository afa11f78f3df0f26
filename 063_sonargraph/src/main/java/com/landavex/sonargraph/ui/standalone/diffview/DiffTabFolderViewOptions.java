/*
 * Builds a small SWT toolbar whose drop-down menu switches three persisted flags that hide issue
 * diffs by resolution kind: 'ignore', 'fix', or none. The flags are read from the given
 * preferences once, in the constructor. Each menu change goes through updateFilters, which
 * rebuilds the viewer's filter list, writes the flags back and saves them. Optional
 * collapse/expand buttons forward to the filter provider. createControl must run before
 * handleEvent or dispose, because the widgets are only created there. Subclasses can add menu
 * items and filters through the protected hooks.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.AggregatingViewerFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Handles the checking and unchecking of view options. For each view type currently
 * four view options exist:
 * <ul>
 * <li>Hide changes of type 'ignore'</li>
 * <li>Hide changes of type 'fix'</li>
 * <li>Hide changes without resolution</li>
 * <li>Reset to default = 'hide ignore only'</li>
 * </ul>
 *
 * View options are persisted in the preference store. The interface {@code IViewerFilterProvider}
 * is used to trigger refresh of viewers when a filter is changed.
 */
class DiffTabFolderViewOptions implements Listener
{
    /**
     * updateFilters uses this marker to find and drop its own earlier filters before adding fresh
     * ones. A filter added in updateCustomFilters is replaced on the next call only if it
     * implements this interface; otherwise it is carried over alongside the new one.
     */
    public static interface ViewOptionsViewerFilter
    {
        //marker interface for view options related filters
    }

    public static interface IViewerFilterProvider
    {
        /**
         * Return the current filters.
         * @return the current list of filters.
         */
        List<ViewerFilter> getFilters();

        /**
         * Update the filters of the viewer.
         * @param filter the complete set of filters to set
         */
        void setFilters(AggregatingViewerFilter filter);

        /**
         * Called by handleEvent when the "Expand All" button is pressed; that button exists only
         * when showCollapseExpandAll was true.
         */
        default void expandAll()
        {
            //do nothing
        }

        /**
         * Called by handleEvent for the "Collapse All" button, under the same condition as
         * expandAll.
         */
        default void collapseAll()
        {
            //default do nothing
        }
    }

    /**
     * Each key below is this prefix plus a fixed suffix, e.g. prefix "issues." gives
     * "issues.hideIgnored", so several views can share one preference node.
     */
    private final String m_preferencesPrefix;
    private final String m_hideIgnoredPrefKey;
    private final String m_hideFixedPrefKey;
    private final String m_hideWithoutResolutionPrefKey;

    /**
     * Used both when a key is absent from the preferences and by the reset menu item.
     */
    private static final boolean HIDE_IGNORED_DEFAULT = true;
    private static final boolean HIDE_FIXED_DEFAULT = false;
    private static final boolean HIDE_WITHOUT_RESOLUTION_DEFAULT = false;

    /**
     * Current option state, changed only by the menu listeners and the reset item, then persisted
     * in updateFilters.
     */
    private boolean m_hideIgnored;
    private boolean m_hideFixed;
    private boolean m_hideWithoutResolution;

    private final IEclipsePreferences m_preferences;
    private final IViewerFilterProvider m_filterProvider;

    private ToolItem m_toolItem;
    private Menu m_menu;
    private ToolBar m_toolbar;
    /**
     * When false, m_collapseAll and m_expandAll stay null, which is why dispose checks this flag.
     */
    private final boolean m_showCollapseExpandAll;
    private ToolItem m_collapseAll;
    private ToolItem m_expandAll;
    /**
     * Handed unchanged to every AggregatingViewerFilter built in updateFilters.
     */
    private final Class<?> m_rootElementClass;

    /**
     * Hides an IIssueDiff whose resolution kind equals m_kindToIgnore; any other element always
     * passes.
     */
    private static class HideResolution extends ViewerFilter implements ViewOptionsViewerFilter
    {
        private final ResolutionKind m_kindToIgnore;

        public HideResolution(ResolutionKind kindToIgnore)
        {
            assert kindToIgnore != null : "Parameter 'kindToIgnore' of method 'ResolutionFilter' must not be null";
            m_kindToIgnore = kindToIgnore;
        }

        /**
         * Leaves the kind null, so select hides diffs whose resolution kind is null, meaning diffs
         * without a resolution.
         */
        protected HideResolution()
        {
            m_kindToIgnore = null;
        }

        @Override
        public final boolean select(Viewer viewer, Object parentElement, Object element)
        {
            if (element instanceof IIssueDiff)
            {
                final IIssueDiff issueDiff = (IIssueDiff) element;
                // The current state decides when present; otherwise the baseline kind is used.
                // Example: with kind FIX, a diff whose current kind is FIX returns false and is
                // hidden, even if its baseline kind was IGNORE.
                if (issueDiff.getCurrent() != null)
                {
                    if (issueDiff.getCurrentResolutionKind() != m_kindToIgnore)
                    {
                        return true;
                    }
                    return false;
                }
                if (issueDiff.getBaselineResolutionKind() != m_kindToIgnore)
                {
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Adds nothing to its parent except fixing the kind at null through the protected constructor.
     */
    private static final class HideNoResolution extends HideResolution
    {
        public HideNoResolution()
        {
            super();
        }
    }

    /**
     * Constructor
     * @param filterProvider Must not be {@code null}.
     * @param preferencesPrefix prefix for all preference keys of this view
     * @param preferences preferences of the project.
     */
    public DiffTabFolderViewOptions(IViewerFilterProvider filterProvider, String preferencesPrefix, IEclipsePreferences preferences,
            boolean showCollapseExpandAll, Class<?> parentElementClass)
    {
        assert filterProvider != null : "Parameter 'filterProvider' of method 'TabFolderViewOptions' must not be null";
        assert preferencesPrefix != null : "Parameter 'preferencesPrefix' of method 'TabFolderViewOptions' must not be null";
        assert preferences != null : "Parameter 'preferences' of method 'TabFolderViewOptions' must not be null";

        m_filterProvider = filterProvider;
        m_preferences = preferences;
        m_preferencesPrefix = preferencesPrefix;
        m_hideIgnoredPrefKey = m_preferencesPrefix + "hideIgnored";
        m_hideFixedPrefKey = m_preferencesPrefix + "hideFixed";
        m_hideWithoutResolutionPrefKey = m_preferencesPrefix + "hideWithoutResolution";
        // Missing keys fall back to the defaults, so a fresh project starts with only 'ignore'
        // hidden.
        m_hideIgnored = preferences.getBoolean(m_hideIgnoredPrefKey, HIDE_IGNORED_DEFAULT);
        m_hideFixed = preferences.getBoolean(m_hideFixedPrefKey, HIDE_FIXED_DEFAULT);
        m_hideWithoutResolution = preferences.getBoolean(m_hideWithoutResolutionPrefKey, HIDE_WITHOUT_RESOLUTION_DEFAULT);
        m_showCollapseExpandAll = showCollapseExpandAll;
        m_rootElementClass = parentElementClass;
    }

    /**
     * Creates the tool item in the given parent and return the ToolBar.
     * @param parent The parent control
     * @param elementName The name of the element that is hidden
     * @return the toolbar containing the filter option.
     */
    public Control createControl(Composite parent, String elementName)
    {
        // The toolbar is the returned control, so the caller owns its layout.
        m_toolbar = new ToolBar(parent, SWT.FLAT);
        if (m_showCollapseExpandAll)
        {
            m_collapseAll = new ToolItem(m_toolbar, SWT.PUSH);
            m_collapseAll.setImage(UiResourceManager.getInstance().getImage("CollapseAll"));
            m_collapseAll.setToolTipText("Collapse All");
            m_collapseAll.addListener(SWT.Selection, this);

            m_expandAll = new ToolItem(m_toolbar, SWT.PUSH);
            m_expandAll.setImage(UiResourceManager.getInstance().getImage("ExpandAll"));
            m_expandAll.setToolTipText("Expand All");
            m_expandAll.addListener(SWT.Selection, this);
        }

        m_toolItem = new ToolItem(m_toolbar, SWT.PUSH);
        m_toolItem.setImage(UiResourceManager.getInstance().getImage("ViewOptions"));
        m_toolItem.setToolTipText("Filter Options");

        // The pop-up menu belongs to the shell, not the toolbar, so disposing the toolbar does not
        // dispose it; dispose handles it explicitly.
        m_menu = new Menu(parent.getShell(), SWT.POP_UP);
        m_toolItem.addListener(SWT.Selection, this);

        // The check items take their initial state from the flags loaded in the constructor.
        createMenuItems(m_menu, elementName);
        return m_toolbar;
    }

    @Override
    public void handleEvent(Event event)
    {
        if (event.type == SWT.Selection)
        {
            // The collapse/expand fields are null when those buttons were not created, so those
            // comparisons simply fail.
            if (event.widget == m_toolItem)
            {
                final Rectangle bounds = m_toolItem.getBounds();
                // Converts the tool item's bottom-left corner from toolbar to display coordinates
                // so the menu opens just below the button. Example: bounds (40, 2, 24, 22) give
                // toolbar point (40, 24).
                final Point point = m_toolbar.toDisplay(bounds.x, bounds.y + bounds.height);
                m_menu.setLocation(point);
                m_menu.setVisible(true);
            }
            else if (event.widget == m_collapseAll)
            {
                m_filterProvider.collapseAll();
            }
            else if (event.widget == m_expandAll)
            {
                m_filterProvider.expandAll();
            }
        }
    }

    /**
     * Requires createControl to have run, since every widget field is null before it.
     */
    public void dispose()
    {
        m_toolItem.removeListener(SWT.Selection, this);
        if (m_showCollapseExpandAll)
        {
            m_collapseAll.removeListener(SWT.Selection, this);
            m_expandAll.removeListener(SWT.Selection, this);
        }
        m_menu.dispose();
        m_toolbar.dispose();
    }

    final void updateFilters()
    {
        final List<ViewerFilter> filters = new ArrayList<>();

        // Dropping the old view-option filters keeps them from piling up. Without this, turning
        // 'hide fixed' off and on again would leave two FIX filters in place.
        for (final ViewerFilter nextPrevious : m_filterProvider.getFilters())
        {
            if (!(nextPrevious instanceof ViewOptionsViewerFilter))
            {
                filters.add(nextPrevious);
            }
        }

        if (m_hideIgnored)
        {
            filters.add(new HideResolution(ResolutionKind.IGNORE));
        }
        // Each flag is written whether it is true or false, so the stored value always matches the
        // menu state.
        m_preferences.putBoolean(m_hideIgnoredPrefKey, m_hideIgnored);

        if (m_hideFixed)
        {
            filters.add(new HideResolution(ResolutionKind.FIX));
        }
        m_preferences.putBoolean(m_hideFixedPrefKey, m_hideFixed);

        if (m_hideWithoutResolution)
        {
            filters.add(new HideNoResolution());
        }
        m_preferences.putBoolean(m_hideWithoutResolutionPrefKey, m_hideWithoutResolution);

        // The hook runs after the three built-in filters are added and before saving, so any
        // preference values it writes are saved in the same call.
        updateCustomFilters(filters, m_preferences);

        PreferencesUtility.save(m_preferences);
        // The provider receives one aggregate filter built from the full list, not the individual
        // filters.
        final AggregatingViewerFilter filter = new AggregatingViewerFilter(filters, m_rootElementClass);
        m_filterProvider.setFilters(filter);
    }

    /**
     * Subclasses can overwrite this method to provide other filters based on
     * the state of the custom menu.
     * @param filters the filters will be passed to the filter provider to update
     * the filters of the viewer. Filters of extending classes should be added to
     * this list.
     */
    protected void updateCustomFilters(List<ViewerFilter> filters, IEclipsePreferences preferences)
    {
        // Implementaion: Do nothing.
    }

    /**
     * Adds, in order: the three check items, any subclass items, a separator, and finally the
     * reset item. The reset item receives the check items so it can update their state.
     */
    protected final void createMenuItems(Menu menu, String elementName)
    {
        assert menu != null : "Parameter 'menu' of method 'createMenuItems' must not be null";
        assert elementName != null : "Parameter 'elementName' of method 'createMenuItems' must not be null";

        final MenuItem hideIgnoreMenu = new MenuItem(menu, SWT.CHECK);
        hideIgnoreMenu.setText("Hide " + elementName + " With 'Ignore' Resolution");
        hideIgnoreMenu.setSelection(m_hideIgnored);
        hideIgnoreMenu.setImage(UiResourceManager.getInstance().getImage("Ignore"));
        hideIgnoreMenu.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Compares with the stored flag so that an event which does not change the state
                // does not rebuild the filters or write the preferences.
                if (hideIgnoreMenu.getSelection() != m_hideIgnored)
                {
                    m_hideIgnored = hideIgnoreMenu.getSelection();
                    updateFilters();
                }
            }
        });

        final MenuItem hideFixMenu = new MenuItem(menu, SWT.CHECK);
        hideFixMenu.setText("Hide " + elementName + " With 'Fix' Resolution");
        hideFixMenu.setImage(UiResourceManager.getInstance().getImage("Fix"));
        hideFixMenu.setSelection(m_hideFixed);
        hideFixMenu.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                if (hideFixMenu.getSelection() != m_hideFixed)
                {
                    m_hideFixed = hideFixMenu.getSelection();
                    updateFilters();
                }
            }
        });

        final MenuItem hideWithoutResolutionMenu = new MenuItem(menu, SWT.CHECK);
        hideWithoutResolutionMenu.setText("Hide " + elementName + " Without Resolution");
        hideWithoutResolutionMenu.setImage(UiResourceManager.getInstance().getImage("None"));
        hideWithoutResolutionMenu.setSelection(m_hideWithoutResolution);
        hideWithoutResolutionMenu.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                if (hideWithoutResolutionMenu.getSelection() != m_hideWithoutResolution)
                {
                    m_hideWithoutResolution = hideWithoutResolutionMenu.getSelection();
                    updateFilters();
                }
            }
        });

        // Subclass items are placed above the separator, after the built-in check items.
        createAdditionalMenuItems(menu);

        new MenuItem(menu, SWT.SEPARATOR);

        createDefaultMenuItem(menu, hideIgnoreMenu, hideFixMenu, hideWithoutResolutionMenu);
    }

    protected void createAdditionalMenuItems(Menu menu)
    {
        assert menu != null : "Parameter 'menu' of method 'createAdditionalMenuItems' must not be null";

        //Implementation: does nothing
    }

    protected void handleDefaultMenuItemSelection()
    {
        //Implementation: does nothing
    }

    /**
     * Subclasses can override this to replace the reset item; the given check items are the ones
     * it should update.
     */
    protected void createDefaultMenuItem(Menu menu, MenuItem hideIgnoreMenu, MenuItem hideFixMenu, MenuItem hideWithoutResolutionMenu)
    {
        final MenuItem resetToDefault = new MenuItem(menu, SWT.PUSH);
        resetToDefault.setText("Reset To Default (Hide with 'Ignore' Resolution)");
        resetToDefault.setImage(UiResourceManager.getInstance().getImage("HideIgnored"));
        resetToDefault.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Setting a check item's selection in code does not fire its selection listener,
                // so both the field and the item are set here directly.
                m_hideIgnored = HIDE_IGNORED_DEFAULT;
                hideIgnoreMenu.setSelection(m_hideIgnored);
                m_hideFixed = HIDE_FIXED_DEFAULT;
                hideFixMenu.setSelection(m_hideFixed);
                m_hideWithoutResolution = HIDE_WITHOUT_RESOLUTION_DEFAULT;
                hideWithoutResolutionMenu.setSelection(m_hideWithoutResolution);

                // Runs before updateFilters, so subclass state reset here is picked up by
                // updateCustomFilters in the same rebuild.
                handleDefaultMenuItemSelection();

                // Runs even if every flag already had its default value, so a reset always saves
                // the preferences and refreshes the viewer.
                updateFilters();
            }
        });
    }
}
