/*
 * Shows the Java ignore-access entries of the current software system in a read-only preference
 * page. createContents builds a multi-select table whose columns are bound by property name to the
 * getters of IgnoreJavaElementAccessBeanAdapter. It then fills the table with the
 * IgnoreJavaElementAccess children of the system's Java settings extension. With no system loaded,
 * or a system lacking that extension, the table is created but stays empty.
 */
package com.landavex.sonargraph.ui.standalone.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.ignore.IgnoreJavaElementAccess;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaSoftwareSystemSettingsProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.ISonargraphPreferencePage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class JavaSystemSettingsPreferencePage extends PreferencePage implements ISonargraphPreferencePage
{
    private PropertyTableViewer<IgnoreJavaElementAccess> m_viewer;

    public JavaSystemSettingsPreferencePage()
    {
        // Removes the Restore Defaults and Apply buttons; the page has nothing to store.
        noDefaultAndApplyButton();
    }

    @Override
    public final void setTitle(String title)
    {
        // Every title gets a suffix, e.g. "Java" becomes "Java - Read Only".
        super.setTitle(title + " - Read Only");
    }

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    protected Control createContents(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContents' must not be null";

        m_viewer = new PropertyTableViewer<>(composite, new IgnoreJavaElementAccessBeanAdapter(), PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        // Property names resolve to adapter getters: "level" to getLevel, "image" to getImage, and
        // "pattern" and "matchesName" below likewise; the three size values 30, 35 and 35 sum to
        // 100.
        m_viewer.addColumn("Ignore Access", "level", null, "image", 30, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.addColumn("Pattern", "pattern", null, null, 35, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.addColumn("Matches", "matchesName", null, null, 35, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        if (softwareSystem != null)
        {
            IJavaSoftwareSystemSettingsProvider manager = softwareSystem.getExtension(IJavaSoftwareSystemSettingsProvider.class);
            if (manager != null)
            {
                final JavaIgnoreAccess ignoreAccess = manager.getIgnoreAccessForEdit();
                assert ignoreAccess != null : "'ignoreAccess' of method 'createContents' must not be null";

                // Only children of type IgnoreJavaElementAccess are requested, matching the
                // adapter's type parameter.
                m_viewer.showData(ignoreAccess.getChildren(IgnoreJavaElementAccess.class));
            }
        }
        // Returns the passed-in composite, not the table.
        return composite;
    }
}
