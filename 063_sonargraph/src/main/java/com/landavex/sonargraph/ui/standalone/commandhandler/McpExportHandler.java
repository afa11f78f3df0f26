/*
 * Menu handler that exports a configuration for the opened software system, using its
 * IMcpServerProvider extension. canExecute enables the item only when it is available, a system is
 * open, the extension supports the language and a project root can be guessed. execute opens a
 * configuration dialog through displayUiElementWithResult, turns an OK into an
 * ExportMcpConfigurationCommand with an Interaction holding the chosen directories, and runs it.
 * During the run the command pulls those directories from the Interaction, may ask it to show a
 * module selection dialog, and hands back its result for display.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecture.ExportMcpConfigurationCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.IMcpServerProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.McpModuleCandidate;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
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

    public McpExportHandler()
    {
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXPORT_MCP_DATA;
    }

    /**
     * Checks run in order and stop at the first failure; the extension is looked up only after a
     * system is open.
     */
    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        if (isAvailable(menuItem) == false)
        {
            return false;
        }

        if (!WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return false;
        }

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final IMcpServerProvider mcpProvider = provider.getSoftwareSystem().getExtension(
                IMcpServerProvider.class);
        // The language check comes first, so the root guess runs only for supported languages.
        return mcpProvider.isLanguageSupported() && mcpProvider.guessProjectRoot() != null;
    }

    @Execute
    public void execute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final IMcpServerProvider mcpProvider = provider.getSoftwareSystem().getExtension(
                IMcpServerProvider.class);
        // The root is guessed again here rather than reused from canExecute; a null root ends
        // silently with no dialog.
        final TFile projectRoot = mcpProvider.guessProjectRoot();
        if (projectRoot == null)
        {
            return;
        }

        // The dialog is built inside the runnable passed to displayUiElementWithResult; its result
        // is the command, or null on cancel.
        final RunnableWithResult<ExportMcpConfigurationCommand> runnable = new RunnableWithResult<ExportMcpConfigurationCommand>()
        {
            @Override
            public void run()
            {
                // The guessed root is passed as both the initial project root and the initial
                // config directory.
                final ExportMcpConfigurationDialog dialog = new ExportMcpConfigurationDialog(WorkbenchRegistry.getInstance()
                        .getMainApplicationWindowShell(), "Export Z\u00fcgel Configuration", projectRoot, projectRoot);
                if (dialog.open() == Window.OK)
                {
                    setResult(new ExportMcpConfigurationCommand(provider, new Interaction(dialog.getProjectRootDirectory(), dialog
                            .getConfigDirectory())));
                }
                else
                {
                    setResult(null);
                }
            }
        };

        // Null means the dialog was cancelled, so nothing runs.
        final ExportMcpConfigurationCommand command = UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
        if (command != null)
        {
            UserInterfaceAdapter.getInstance().run(command);
        }
    }

    /**
     * Fixed holder for the two directories chosen in the dialog; both must be non-null.
     */
    static final class Interaction implements ExportMcpConfigurationCommand.IConfigureInteraction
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
            return true;
        }

        @Override
        public Set<String> selectModules(final List<McpModuleCandidate> modules, final Set<String> preselected)
        {
            assert modules != null : "Parameter 'modules' of method 'selectModules' must not be null";
            assert preselected != null : "Parameter 'preselected' of method 'selectModules' must not be null";

            final RunnableWithResult<Set<String>> runnable = new RunnableWithResult<Set<String>>()
            {
                @Override
                public void run()
                {
                    final ModuleSelectionDialog dialog = new ModuleSelectionDialog(
                            WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Select Modules Of The Analyzed System",
                            modules, preselected);
                    if (dialog.open() == Window.OK)
                    {
                        setResult(dialog.getSelectedModules());
                    }
                    else
                    {
                        setResult(null);
                    }
                }
            };
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
        }

        @Override
        public void processResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }
}
