/*
 * Implements a single menu entry that toggles Sonargraph analysis between suspended and active.
 * Whether a software system is currently loaded decides both the direction of the toggle in
 * execute and the label and icon written by updateMenuItem. canExecute also calls updateMenuItem
 * on every evaluation, so once the plugin is initialized the entry names the action it would
 * perform.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin.AnalysisStatus;
import com.landavex.sonargraph.ide.eclipse.view.EclipsePreferenceUtils;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class SuspendResumeSonargraphAnalysisHandler extends CommandHandler
{
    private static final String ICON_URI_SUSPEND = "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/Suspend.gif";
    private static final String ICON_URI_RESUME = "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/Resume.gif";

    @Execute
    public void execute(final MMenuItem menuItem, final ISonargraphEclipsePlugin plugin)
    {
        // With a software system loaded the toggle requests SUSPENDED, otherwise ACTIVE. The menu
        // item is refreshed afterwards, so its label and icon follow the provider's state after
        // the update.
        final AnalysisStatus newStatus = plugin.getSoftwareSystemProvider().hasSoftwareSystem() ? AnalysisStatus.SUSPENDED : AnalysisStatus.ACTIVE;
        plugin.updateSonargraphAnalysisStatus(newStatus);
        updateMenuItem(menuItem, plugin);
    }

    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin, @Optional final MMenuItem menuItem)
    {
        if (plugin == null)
        {
            return false;
        }

        if (menuItem != null)
        {
            updateMenuItem(menuItem, plugin);
        }

        if (plugin.isInitialized())
        {
            // Enabled only when the workspace has at least one Java project and either a system is
            // loaded or a last used system path is recorded in the preferences.
            if (!EclipseWorkspaceUtils.getJavaWorkspaceProjectsAsModuleInfos().isEmpty()
                    && (plugin.getSoftwareSystemProvider().hasSoftwareSystem() || EclipsePreferenceUtils.getLastUsedSoftwareSystemPath() != null))
            {
                return true;
            }
        }
        return false;
    }

    private static void updateMenuItem(final MMenuItem menuItem, final ISonargraphEclipsePlugin plugin)
    {
        // Before initialization the label and icon are left untouched, even though canExecute
        // calls this on every evaluation.
        if (plugin == null || !plugin.isInitialized())
        {
            return;
        }

        final boolean isSuspend = plugin.getSoftwareSystemProvider().hasSoftwareSystem();
        if (isSuspend)
        {
            menuItem.setLabel("Suspend Analysis");
            menuItem.setIconURI(ICON_URI_SUSPEND);
        }
        else
        {
            menuItem.setLabel("Resume Analysis");
            menuItem.setIconURI(ICON_URI_RESUME);
        }
    }
}
