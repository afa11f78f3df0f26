/*
 * Decides, through the e4 @Evaluate hook, whether a menu contribution is shown. It is visible only
 * when the plugin was injected, has finished initializing and its provider currently holds a
 * software system. Otherwise, including when nothing was injected, it stays hidden.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Optional;

public class AnalyzerExecutionLevelMenu implements ISonargraphUIContribution
{

    @Evaluate
    public boolean isVisible(@Optional final ISonargraphEclipsePlugin plugin, @Optional final SonargraphLicenseHandler licenseHandler)
    {
        if (plugin != null && plugin.isInitialized() && plugin.getSoftwareSystemProvider().hasSoftwareSystem())
        {
            return true;
        }
        return false;
    }

}
