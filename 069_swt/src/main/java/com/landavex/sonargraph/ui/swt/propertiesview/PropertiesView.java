/*
 * Shows, in a two-column table, the name/value pairs that the installation's properties provider
 * returns for the single element selected in the connected view. createViewContent builds the
 * viewer that the other methods fill or clear. Selecting zero or several elements empties the
 * table, and so do disconnecting and closing the system. The view offers no selection of its own.
 */
package com.landavex.sonargraph.ui.swt.propertiesview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.IPropertiesProvider;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows the properties (name and value) of the element selected in the connected view, as the
 * installation's properties provider returns them in the context of that view.
 */
public final class PropertiesView extends WorkbenchAuxiliaryView
{
    /**
     * Created in createViewContent. Each row is one name/value pair, read through
     * PropertyBeanAdapter.
     */
    private PropertyTableViewer<Pair<String, String>> m_propertiesViewer;

    @Override
    public IViewId getViewId()
    {
        return ViewId.PROPERTIES_VIEW;
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Collections.singletonList(m_propertiesViewer.getTable());
    }

    @Override
    protected boolean canConnect(final WorkbenchView view, final boolean force)
    {
        assert view != null : "Parameter 'view' of method 'canConnect' must not be null";
        // Refuses to connect to itself or to a view that is not ready yet. The force flag is not
        // consulted.
        return view != this && view.isReady();
    }

    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // The adapter exposes each pair as the bean properties "name" and "value", which the
        // columns below bind to.
        m_propertiesViewer = new PropertyTableViewer<>(viewContentArea, new PropertyBeanAdapter(), PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_propertiesViewer.addColumn("Name", "name", "name", null, 30, PropertyTableViewer.ColumnType.TEXT);
        m_propertiesViewer.addColumn("Value", "value", "value", null, 70, PropertyTableViewer.ColumnType.TEXT);
    }

    @Override
    protected void handleSelection(final WorkbenchView connectedView, final List<Element> elements)
    {
        assert connectedView != null : "Parameter 'connectedView' of method 'handleSelection' must not be null";
        assert elements != null : "Parameter 'elements' of method 'handleSelection' must not be null";

        // A selection can arrive before the content exists or after the table was disposed. In
        // that case it is ignored.
        if (m_propertiesViewer == null || m_propertiesViewer.isDisposed())
        {
            return;
        }

        // Properties are shown only for exactly one element. An empty or multiple selection clears
        // the table.
        if (elements.size() == 1)
        {
            final IPropertiesProvider propertiesProvider = getInstallation().getExtension(IPropertiesProvider.class);
            // The connected view's context is passed along with the element, so the provider
            // answers in terms of that view.
            m_propertiesViewer.showData(propertiesProvider.getProperties(connectedView.getContext(), elements.get(0)));
        }
        else
        {
            m_propertiesViewer.showData(Collections.emptyList());
        }
    }

    @Override
    protected void disconnect()
    {
        if (m_propertiesViewer != null && !m_propertiesViewer.isDisposed())
        {
            // Clears rows from the previous connection before the base class disconnects, so stale
            // properties do not stay visible.
            m_propertiesViewer.showData(Collections.emptyList());
        }
        super.disconnect();
    }

    @Override
    protected void softwareSystemHide(final HideMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'softwareSystemHide' must not be null";

        // Only CLOSE clears the table. Other hide modes keep the rows that are shown.
        if (mode == HideMode.CLOSE)
        {
            m_propertiesViewer.showData(Collections.emptyList());
        }
        super.softwareSystemHide(mode);
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // The view has no selectable elements of its own to pass on.
        return Collections.emptyList();
    }
}
