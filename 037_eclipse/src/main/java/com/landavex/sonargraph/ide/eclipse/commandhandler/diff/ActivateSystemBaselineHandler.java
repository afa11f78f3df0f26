/*
 * Provides an Eclipse e4 command that makes the software system's configured system baseline the
 * active diff baseline. canExecute first requires the superclass check to pass, then hides the
 * command when the system baseline type is already active or no system baseline is configured.
 * execute reads the same configuration and hands the baseline to a background SetBaselineJob. Both
 * methods reach the configuration through the plugin's current software system and its diff
 * provider extension.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.diff;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffConfiguration;
import com.landavex.sonargraph.ide.eclipse.jobs.diff.SetBaselineJob;
import com.landavex.sonargraph.ide.eclipse.model.IMarkerProvider;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public final class ActivateSystemBaselineHandler extends AbstractSystemDiffHandler
{
    @Execute
    public Object execute(final IEventBroker eventBroker, final ISonargraphEclipsePlugin plugin, final IMarkerProvider markerProvider,
            @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'execute' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";
        assert shell != null : "Parameter 'shell' of method 'execute' must not be null";

        final SystemDiffConfiguration configuration = getDiffConfiguration(plugin);
        // The job receives the configured system baseline together with BaselineType.SYSTEM;
        // schedule() runs it asynchronously, so execute returns before the baseline actually
        // changes.
        final SetBaselineJob job = new SetBaselineJob(eventBroker, plugin, configuration.getSystemBaseline(), BaselineType.SYSTEM);
        job.schedule();

        return null;
    }

    @Override
    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin, @Optional final SonargraphLicenseHandler licenseHandler)
    {
        // Checked first so the configuration lookup below only runs once the superclass check has
        // passed.
        final boolean isLicensedAndHasSystem = super.canExecute(plugin, licenseHandler);
        if (!isLicensedAndHasSystem)
        {
            return false;
        }

        // Not applicable if the system baseline is already active or none is configured
        final SystemDiffConfiguration configuration = getDiffConfiguration(plugin);
        // Since && binds tighter than ||, this reads (type is SYSTEM) or (no system baseline);
        // e.g. type null with a baseline set yields true, type SYSTEM yields false.
        if (configuration.getBaselineType() != null && configuration.getBaselineType() == BaselineType.SYSTEM || configuration.getSystemBaseline() == null)
        {
            return false;
        }

        return true;
    }

    private SystemDiffConfiguration getDiffConfiguration(final ISonargraphEclipsePlugin plugin)
    {
        // The chain has no null checks, so the plugin must supply a system that carries the diff
        // provider extension.
        final SoftwareSystem softwareSystem = plugin.getSoftwareSystemProvider().getSoftwareSystem();
        final ISystemDiffProvider systemDiffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
        return systemDiffProvider.getSystemDiffConfiguration();
    }
}
