/*
 * Extends the diff tab view options with a checkable menu item that hides elements whose change is
 * UNMODIFIED. The flag starts from the preferences under the given prefix, defaulting to true.
 * Toggling the menu item updates the flag and calls the inherited updateFilters.
 * updateCustomFilters adds or removes a TreeViewerDeltaChangeFilter for UNMODIFIED to match the
 * flag and writes the flag back to the preferences. Selecting the default menu entry resets both
 * the flag and the check mark.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

final class TreeBasedViewOptions extends DiffTabFolderViewOptions
{
    /**
     * Used both when no preference is stored yet and when the defaults entry resets the option.
     */
    private static final boolean HIDE_UNMODIFIED_ELEMENTS_DEFAULT = true;

    private final String m_hideUnmodifiedPrefKey;

    private boolean m_hideUnmodifiedElements;
    private final String m_menuLabel;
    private MenuItem m_hideUnmodifiedElementsMenu;

    public TreeBasedViewOptions(IViewerFilterProvider filterProvider, IEclipsePreferences preferences, String preferencesPrefix,
            String menuLabel, Class<?> rootElementClass)
    {
        super(filterProvider, preferencesPrefix, preferences, true, rootElementClass);

        assert menuLabel != null && menuLabel.length() > 0 : "Parameter 'menuLabel' of method 'HideUnmodifiedElementViewOptions' must not be empty";

        // The key is the prefix plus a fixed suffix, so views with different prefixes keep
        // separate settings; for example, prefix "x." gives "x.hideUnmodifiedElements".
        m_hideUnmodifiedPrefKey = preferencesPrefix + "hideUnmodifiedElements";
        m_hideUnmodifiedElements = preferences.getBoolean(m_hideUnmodifiedPrefKey, HIDE_UNMODIFIED_ELEMENTS_DEFAULT);
        m_menuLabel = menuLabel;
    }

    @Override
    protected void createAdditionalMenuItems(Menu menu)
    {
        // The item exists only once the menu is built, and handleDefaultMenuItemSelection uses
        // this field, so the menu must be created before defaults are applied.
        m_hideUnmodifiedElementsMenu = new MenuItem(menu, SWT.CHECK);
        m_hideUnmodifiedElementsMenu.setText(m_menuLabel);
        m_hideUnmodifiedElementsMenu.setImage(UiResourceManager.getInstance().getImage("IssueDiffUnmodified"));
        m_hideUnmodifiedElementsMenu.setSelection(m_hideUnmodifiedElements);
        m_hideUnmodifiedElementsMenu.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Only a real change of the check state updates the flag and refilters; an event
                // that leaves the state as it was causes no refresh.
                if (m_hideUnmodifiedElementsMenu.getSelection() != m_hideUnmodifiedElements)
                {
                    m_hideUnmodifiedElements = m_hideUnmodifiedElementsMenu.getSelection();
                    updateFilters();
                }
            }
        });
    }

    @Override
    protected void updateCustomFilters(List<ViewerFilter> filters, IEclipsePreferences preferences)
    {
        assert filters != null : "Parameter 'filters' of method 'updateCustomFilters' must not be null";
        assert preferences != null : "Parameter 'preferences' of method 'updateCustomFilters' must not be null";

        // Finds an existing filter that hides UNMODIFIED so repeated calls never add a second one;
        // filters hiding other changes are left alone.
        final TreeViewerDeltaChangeFilter unmodifiedFilter = filters.stream().filter(f -> f instanceof TreeViewerDeltaChangeFilter)
                .map(f -> (TreeViewerDeltaChangeFilter) f).filter(f -> f.getChangeToHide() == IDiffElement.Change.UNMODIFIED).findFirst().orElse(null);

        if (m_hideUnmodifiedElements)
        {
            if (unmodifiedFilter == null)
            {
                filters.add(new TreeViewerDeltaChangeFilter(IDiffElement.Change.UNMODIFIED));
            }
        } else
        {
            if (unmodifiedFilter != null)
            {
                filters.remove(unmodifiedFilter);
            }
        }
        // The flag is stored on every call, whether or not the filter list changed.
        preferences.putBoolean(m_hideUnmodifiedPrefKey, m_hideUnmodifiedElements);
    }

    @Override
    protected void handleDefaultMenuItemSelection()
    {
        // Flag and check mark are reset together so the menu keeps showing the actual state.
        m_hideUnmodifiedElements = HIDE_UNMODIFIED_ELEMENTS_DEFAULT;
        m_hideUnmodifiedElementsMenu.setSelection(HIDE_UNMODIFIED_ELEMENTS_DEFAULT);
    }
}
