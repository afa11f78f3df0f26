/*
 * Refines the diff tab for tabs built on a JFace viewer, with the control and viewer types fixed
 * by the type parameters. Subclasses supply the viewer, the option to hide unmodified elements and
 * a text search handler. Preferences are stored by setPreferences and read through getPreferences,
 * which asserts that they were set first.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.ui.swt.base.textsearch.BaseTextSearchHandler;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Control;

abstract class AbstractViewerBasedDiffTab<T extends Control, V extends Viewer> extends AbstractDiffTab
{
    private IEclipsePreferences m_preferences;

    public AbstractViewerBasedDiffTab(final CTabFolder parent, final String title, final String imageName)
    {
        super(parent, title, imageName);
    }

    abstract void hideUnmodified(final boolean doHide);

    /**
     * Narrows the return type so callers get the tab's concrete control type.
     */
    @Override
    abstract T getControl();

    abstract V getViewer();

    abstract BaseTextSearchHandler createTextSearchHandler(final String viewPresentationName);

    /**
     * Must be called before getPreferences; with assertions on, a null argument fails here.
     */
    protected final void setPreferences(final IEclipsePreferences preferences)
    {
        assert preferences != null : "Parameter 'preferences' of method 'AbstractTableViewerBasedDiffTab' must not be null";

        m_preferences = preferences;
    }

    /**
     * With assertions on, reading before setPreferences fails, and the message names the tab
     * title.
     */
    protected final IEclipsePreferences getPreferences()
    {
        assert m_preferences != null : "Parameter 'm_preferences' of method 'getPreferences' must not be null for tab "
                + getTabItem().getText();
        return m_preferences;
    }
}
