/*
 * Handles a click on one analyzer execution level item in the submenu built by
 * AnalyzerExecutionLevelSubMenu. It reads the level that the submenu stored in the item's
 * transient data and runs a SetAnalyzerExecutionLevelCommand, whose interaction supplies that
 * level without asking the user. When the command finishes without an exception, the level is
 * saved through the WorkbenchRegistry and the open software system view, if there is one, is told
 * that the open data changed. Items that carry no level are ignored.
 */
package com.landavex.sonargraph.ui.swt.analyzersview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.SetAnalyzerExecutionLevelCommand;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.ui.swt.base.view.ISoftwareSystemView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class AnalyzerExecutionLevelMenuItem
{
    @Execute
    public void execute(MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";
        // The key is the class name of AnalyzerExecutionLevel, the same key the submenu uses when
        // it puts the level. A missing entry yields null, which fails the instanceof test.
        final Object object = menuItem.getTransientData().get(AnalyzerExecutionLevel.class.getName());
        if (object instanceof AnalyzerExecutionLevel)
        {
            final AnalyzerExecutionLevel level = (AnalyzerExecutionLevel) object;
            final SetAnalyzerExecutionLevelCommand command = new SetAnalyzerExecutionLevelCommand(
                    WorkbenchRegistry.getInstance().getProvider(), new SetAnalyzerExecutionLevelCommand.ISetAnalyzerExecutionLevelInteraction()
                    {
                        // The interaction asks nothing. It copies the level captured from the menu
                        // item into the command data and returns true.
                        @Override
                        public boolean collect(SetAnalyzerExecutionLevelCommand.SetAnalyzerExecutionLevelData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            data.setLevel(level);
                            return true;
                        }
                    });

            UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    // The base handling runs for every result. The steps below run only when the
                    // command ended without an exception.
                    super.consume(exception);
                    if (exception == null)
                    {
                        // The level is saved only after a successful command, so the stored level
                        // matches the one that was applied.
                        WorkbenchRegistry.getInstance().saveAnalyzerExecutionLevel(level);
                        // The software system view part may be absent, or it may not provide
                        // ISoftwareSystemView. In either case the refresh is skipped.
                        final MPart part = RcpUtility.findPart(WorkbenchRegistry.getInstance().getEclipseContext(),
                                ViewId.SOFTWARE_SYSTEM_VIEW, null);
                        if (part != null)
                        {
                            final ISoftwareSystemView softwareSystemView = RcpUtility.getWorkbenchView(part, ISoftwareSystemView.class);
                            if (softwareSystemView != null)
                            {
                                softwareSystemView.softwareSystemOpenDataModified();
                            }
                        }
                    }
                }
            });
        }
    }
}
