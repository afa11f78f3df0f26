/*
 * Command handler that lets the user pick one of the recently used local baseline reports and
 * makes it the current baseline with BaselineType.LOCAL. The list is read from the system obtained
 * through the workbench registry's provider, while the job itself is built with the injected
 * plugin. The inherited enablement rule is the only one applied.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.diff;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.ide.eclipse.jobs.diff.SetBaselineJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.systemdiff.OpenBaselineReportDialog;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public final class OpenBaselineReportHandler extends AbstractSystemDiffHandler
{
    @Execute
    public Object execute(final IEventBroker eventBroker, final ISonargraphEclipsePlugin plugin, @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'execute' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";
        assert shell != null : "Parameter 'shell' of method 'execute' must not be null";

        final ISoftwareSystemProvider systemProvider = WorkbenchRegistry.getInstance().getProvider();
        // Only LOCAL entries are listed, and an empty list is passed to the dialog unchanged.
        final List<BaselineInfo> localBaselines = systemProvider.getSoftwareSystem().getExtension(ISystemDiffProvider.class)
                .getRecentlyUsedBaselineReports(BaselineType.LOCAL);
        final OpenBaselineReportDialog dialog = new OpenBaselineReportDialog(shell, localBaselines);
        // 0 is the value of Window.OK in JFace, so the job is scheduled only when the user
        // confirms; cancelling schedules nothing.
        if (dialog.open() == 0)
        {
            final SetBaselineJob systemBaselineJob = new SetBaselineJob(eventBroker, plugin, dialog.getBaselineReport(), BaselineType.LOCAL);
            systemBaselineJob.schedule();
        }

        return null;
    }
}
