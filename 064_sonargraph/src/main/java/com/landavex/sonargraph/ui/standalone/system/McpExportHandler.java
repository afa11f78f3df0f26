/*
 * Exports an MCP server configuration for the opened software system from a menu handler.
 * canExecute enables the action only for an opened Java system whose MCP extension can guess a
 * project root. execute repeats that guess, opens a directory dialog on the UI side with the
 * guessed root as its starting value, and builds an ExportMcpConfigurationCommand around an
 * Interaction that carries the chosen directories. The command is then handed to
 * UserInterfaceAdapter to run, and Interaction answers the command's callbacks: collect fills in
 * the directories, selectModules asks the user which modules to include, and processResult reports
 * the outcome.
 */
package com.landavex.sonargraph.ui.standalone.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecture.ExportMcpConfigurationCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.IMcpServerProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.McpModuleCandidate;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.ui.standalone.base.dialog.ExportMcpConfigurationDialog;
import com.landavex.sonargraph.ui.standalone.base.dialog.ModuleSelectionDialog;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.SoftwareSystemBasedHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Set;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.window.Window;

public final class McpExportHandler extends SoftwareSystemBasedHandler
{
    /**
     * Callback object for the command, holding the two directories already confirmed in the export
     * dialog, so collect never has to prompt again.
     */
    private static final class Interaction implements ExportMcpConfigurationCommand.IConfigureInteraction
    {
        private final TFile m_projectRootDirectory;
        private final TFile m_configDirectory;

        Interaction(final TFile projectRootDirectory, final TFile configDirectory)
        {
            assert projectRootDirectory != null : "Parameter 'projectRootDirectory' of method 'Interaction' must not be null";
            assert configDirectory != null : "Parameter 'configDirectory' of method 'Interaction' must not be null";
            m_projectRootDirectory = projectRootDirectory;
            m_configDirectory = configDirectory;
        }

        @Override
        public boolean collect(final ExportMcpConfigurationCommand.ExportMcpConfigurationData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            data.setProjectRootDirectory(m_projectRootDirectory);
            data.setConfigDirectory(m_configDirectory);
            // Returns true in every case because no further input is gathered here; the fields are
            // set once in the constructor and never change.
            return true;
        }

        @Override
        public Set<String> selectModules(final List<McpModuleCandidate> modules, final Set<String> preselected)
        {
            assert modules != null : "Parameter 'modules' of method 'selectModules' must not be null";
            assert preselected != null : "Parameter 'preselected' of method 'selectModules' must not be null";
            // The module dialog is built inside a RunnableWithResult so it can be shown through
            // UserInterfaceAdapter, which hands the value passed to setResult back to this method.
            final RunnableWithResult<Set<String>> runnable = new RunnableWithResult<>()
            {
                @Override
                public void run()
                {
                    final ModuleSelectionDialog dialog = new ModuleSelectionDialog(
                            WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Select Modules Of The Analyzed System",
                            modules, preselected);
                    // A cancelled dialog yields null rather than an empty set or the preselection,
                    // so the command can tell cancelling apart from choosing no modules.
                    setResult(dialog.open() == Window.OK ? dialog.getSelectedModules() : null);
                }
            };
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
        }

        @Override
        public void processResult(final OperationResult result)
        {
            // Reporting the outcome is left entirely to the UI adapter; this handler adds nothing
            // of its own.
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXPORT_MCP_DATA;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        // Four checks run in order: availability of the menu item, an opened software system, the
        // Java language, and a guessable project root. The first one that fails returns false, and
        // the opened-system check comes before the provider's software system is read.
        if (isAvailable(menuItem))
        {
            if (!WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
            {
                return false;
            }

            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            if (JavaLanguage.INSTANCE.equals(provider.getSoftwareSystem().getLanguage()))
            {
                final IMcpServerProvider mcpProvider = provider.getSoftwareSystem().getExtension(IMcpServerProvider.class);
                // The same guess is computed again in execute, so the action is enabled exactly
                // when that later call has a root to start from.
                if (mcpProvider.guessProjectRoot() != null)
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Execute
    public void execute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final IMcpServerProvider mcpProvider = provider.getSoftwareSystem().getExtension(IMcpServerProvider.class);
        final TFile projectRoot = mcpProvider.guessProjectRoot();

        // A null guess at execution time ends the handler quietly, without opening a dialog or
        // creating a command.
        if (projectRoot == null)
        {
            return;
        }

        final RunnableWithResult<ExportMcpConfigurationCommand> runnable = new RunnableWithResult<ExportMcpConfigurationCommand>()
        {
            @Override
            public void run()
            {
                // The guessed root is passed twice, as the starting value for both the project
                // root and the config directory, and the user may change either one in the dialog.
                final ExportMcpConfigurationDialog dialog = new ExportMcpConfigurationDialog(
                        WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Export Zügel Configuration", projectRoot,
                        projectRoot);
                if (dialog.open() == Window.OK)
                {
                    // The command is only constructed inside the UI runnable. It runs after the
                    // dialog has closed and the runnable has returned its result.
                    setResult(new ExportMcpConfigurationCommand(provider,
                            new Interaction(dialog.getProjectRootDirectory(), dialog.getConfigDirectory())));
                }
                else
                {
                    setResult(null);
                }
            }
        };

        final ExportMcpConfigurationCommand command = UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
        // A null command means the export dialog was cancelled, so nothing is run.
        if (command != null)
        {
            UserInterfaceAdapter.getInstance().run(command);
        }
    }
}
