/*
 * Shows the C++ unbound external filter patterns of the current software system as a read-only
 * table on a preference page. createContents builds a label and a two-column table, then fills the
 * table from the system's C++ settings extension when both the system and the extension exist. The
 * table stays empty otherwise. The page keeps no other state.
 */
package com.landavex.sonargraph.ui.standalone.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings.CPlusPlusUnboundExternalFilter;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.ISonargraphPreferencePage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public final class CPlusPlusSystemSettingsPreferencePage extends PreferencePage implements ISonargraphPreferencePage
{
    private PropertyTableViewer<WildcardPattern> m_viewer;

    public CPlusPlusSystemSettingsPreferencePage()
    {
        super();
        // The Defaults and Apply buttons are removed because the page only displays settings and
        // has nothing to store.
        noDefaultAndApplyButton();
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public final void setTitle(String title)
    {
        // Every title gets the suffix, so a title "C++" is shown as "C++ - Read Only".
        super.setTitle(title + " - Read Only");
    }

    @Override
    protected Control createContents(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createContents' must not be null";

        final Label label = new Label(parent, SWT.NONE);
        label.setText("Unbound External Filter");
        label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // The bean adapter supplies each column's value by property name, so "type", "pattern" and
        // "typeImage" must match what it exposes.
        m_viewer = new PropertyTableViewer<>(parent, new UnboundExternalFilterEntryBeanAdapter(), PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        // Widths 40 and 60 give the Type and Pattern columns a 40/60 share of the table.
        m_viewer.addColumn("Type", "type", null, "typeImage", 40, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.addColumn("Pattern", "pattern", null, null, 60, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // If no system is loaded, the viewer gets no data and the table stays empty.
        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        if (softwareSystem != null)
        {
            final ICPlusPlusSoftwareSystemSettingsProvider settingsProvider = softwareSystem
                    .getExtension(ICPlusPlusSoftwareSystemSettingsProvider.class);
            if (settingsProvider != null)
            {
                final CPlusPlusUnboundExternalFilter unboundExternalFilter = settingsProvider.getUnboundExternalFilterForEdit();
                // Only WildcardPattern children of the filter are listed; children of any other
                // type are not shown.
                m_viewer.showData(unboundExternalFilter.getChildren(WildcardPattern.class));
            }
        }

        // The parent is returned instead of a new composite, so the label and table are laid out
        // directly in it with the GridData set above.
        return parent;
    }
}
