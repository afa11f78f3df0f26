/*
 * Decides, as an e4 visibility expression, whether the system diff menu is shown.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Optional;

public class SystemDiffMenu implements ISonargraphUIContribution
{
    @Evaluate
    public boolean isVisible(@Optional final ISonargraphEclipsePlugin plugin, @Optional final SonargraphLicenseHandler licenseHandler)
    {
        if (plugin == null)
        {
            return false;
        }

        if (plugin.isInitialized())
        {
            if (plugin.getSoftwareSystemProvider().hasSoftwareSystem())
            {
                // Visible only for an initialized plugin with a loaded software system and a
                // license handler that reports the ARCHITECTURE feature. A missing plugin or
                // license handler hides the menu.
                if (licenseHandler != null && licenseHandler.isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
