/*
 * Holds the enablement check shared by the baseline and diff command handlers in this package.
 * Both injected services are optional, so if either one is missing the command is disabled.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.diff;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Optional;

abstract class AbstractSystemDiffHandler extends CommandHandler
{
    public AbstractSystemDiffHandler()
    {
    }

    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin, @Optional final SonargraphLicenseHandler licenseHandler)
    {
        // Each null check comes before any call on the same object. A true result therefore
        // guarantees a non-null, initialized plugin, and subclasses can call it directly.
        if (plugin == null || !plugin.isInitialized() || !plugin.getSoftwareSystemProvider().hasSoftwareSystem() || licenseHandler == null
                || !licenseHandler.isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            return false;
        }
        return true;
    }
}
