/*
 * Opens the JFace preference dialog over the main application window, either at a given page of a
 * supplied preference tree or for the current software system's settings. Both public methods go
 * through openInternal, which creates, titles and opens the dialog and returns its result code.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.core.model.plugin.IPluginProvider;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;

public final class ConfigurationDialogHelper
{
    private ConfigurationDialogHelper()
    {
    }

    /**
     * The shell only exists after create(), so title and icon are set between create() and open();
     * the value returned is open()'s return code, such as Window.OK or Window.CANCEL.
     */
    private static int openInternal(PreferenceManager preferenceManager, String pageId)
    {
        assert preferenceManager != null : "Parameter 'preferenceManager' of method 'openInternal' must not be null";

        final PreferenceDialog dialog = new PreferenceDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), preferenceManager);

        // A null id means no page is preselected, while an empty one is rejected by the assert.
        if (pageId != null)
        {
            assert pageId.length() > 0 : "Parameter 'pageId' of method 'openInternal' must not be empty";
            dialog.setSelectedNode(pageId);
        }
        dialog.setHelpAvailable(true);
        dialog.create();
        dialog.getShell().setText("Sonargraph - System Settings");
        dialog.getShell().setImage(UiResourceManager.getInstance().getImage("icon_64x64"));

        return dialog.open();
    }

    public static int openPreferencePage(PreferenceManager preferenceManager, String pageId)
    {
        assert preferenceManager != null : "Parameter 'preferenceManager' of method 'openPreferenceDialog' must not be null";
        assert pageId != null && pageId.length() > 0 : "Parameter 'pageId' of method 'openPreferenceDialog' must not be empty";
        return openInternal(preferenceManager, pageId);
    }

    public static int openSystemPropertiesDialog()
    {
        assert WorkbenchRegistry.getInstance().getSoftwareSystem() != null : "No software system available";

        // The tree is built from the languages the system uses and the plugins of the
        // installation, so the pages shown depend on both; no page is preselected.
        final PreferenceManager preferenceManager = PreferencePageRegistry
                .getInstance().getSoftwareSystemPreferenceManager(WorkbenchRegistry.getInstance().getSoftwareSystem().getUsedLanguages(),
                        WorkbenchRegistry.getInstance().getInstallation().<IPluginProvider> getExtension(IPluginProvider.class)
                                .getPlugins());
        return openInternal(preferenceManager, null);
    }
}
