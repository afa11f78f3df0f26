/*
 * Lets the user edit the remote selection configuration and the view used to reveal remote
 * selections. execute reads the current configuration from the installation's remote selection
 * provider and opens a dialog seeded with it, the stored preferred view and the provider's
 * defaults. On OK it stores the chosen view in Eclipse preferences and runs a core command
 * carrying the modified configuration. getPreferredView and savePreferredView use the same
 * preferences node and key, so a value written by one is what the other reads back.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.remoting;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.remoting.ConfigureRemoteSelectionCommand;
import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.core.model.remoting.RemoteConfiguration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.PreferredViewForRevealingRemoteSelection;
import com.landavex.sonargraph.ide.eclipse.view.RemoteSelectionConfigurationDialog;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public final class ConfigureRemoteSelectionHandler extends CommandHandlerWithCorrespondingCommand
{
    /**
     * Fallback view used when no preferred view is stored or the stored name is not recognized.
     */
    private static final PreferredViewForRevealingRemoteSelection DEFAULT_VIEW = PreferredViewForRevealingRemoteSelection.PACKAGE_EXPLORER;
    /**
     * Passed with the plugin id to PreferencesUtility.getPreferences to select the node that holds
     * the PREFERRED_VIEW_KEY entry.
     */
    private static final String PREFERENCES_KEY = "remoteSelection";
    private static final String PREFERRED_VIEW_KEY = "preferredView";

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CONFIGURE_REMOTE_SELECTION;
    }

    @Execute
    public Object execute(ISonargraphEclipsePlugin plugin, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell)
    {
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";
        assert shell != null : "Parameter 'shell' of method 'execute' must not be null";

        final IRemoteSelectionProvider remoteSelectionProvider = WorkbenchRegistry.getInstance().getInstallation()
                .getExtension(IRemoteSelectionProvider.class);
        final OperationResultWithOutcome<RemoteConfiguration> readConfigResult = remoteSelectionProvider.getConfiguration();
        // If the current configuration cannot be read, the failure is reported to the user and no
        // dialog is shown.
        if (readConfigResult.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(readConfigResult);
            return null;
        }

        final PreferredViewForRevealingRemoteSelection preferredView = getPreferredView();
        final RemoteSelectionConfigurationDialog dialog = new RemoteSelectionConfigurationDialog(shell, readConfigResult.getOutcome(),
                preferredView, remoteSelectionProvider.getDefaultConfiguration());
        // Nothing is saved or run unless the dialog closes with OK; cancelling leaves both the
        // preference and the configuration unchanged.
        if (dialog.open() == Window.OK)
        {
            // The preferred view is persisted before the command runs, so it is kept even if
            // applying the configuration fails.
            savePreferredView(dialog.getPreferredView());

            final RemoteConfiguration modifiedConfiguration = dialog.getModifiedConfiguration();

            // The interaction's collect fills the command data with the configuration taken from
            // the dialog and returns true; processResult passes the command's outcome to the user
            // interface adapter.
            final ConfigureRemoteSelectionCommand command = new ConfigureRemoteSelectionCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new ConfigureRemoteSelectionCommand.IInteraction()
                    {
                        @Override
                        public boolean collect(ConfigureRemoteSelectionCommand.RemoteSelectionConfigurationData data)
                        {
                            data.setModifiedConfiguration(modifiedConfiguration);
                            return true;
                        }

                        @Override
                        public void processResult(OperationResult result)
                        {
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            UserInterfaceAdapter.getInstance().run(command);
        }
        return null;
    }

    /**
     * Reads the stored view name, using the default view's standard name when nothing is stored. A
     * name that fromStandardName does not map (it returns null) also falls back to DEFAULT_VIEW,
     * so the result is never null.
     */
    static PreferredViewForRevealingRemoteSelection getPreferredView()
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.ide.eclipse", PREFERENCES_KEY);
        final String preferredViewName = preferences.get(PREFERRED_VIEW_KEY, DEFAULT_VIEW.getStandardName());
        PreferredViewForRevealingRemoteSelection preferredView = PreferredViewForRevealingRemoteSelection.fromStandardName(preferredViewName);
        if (preferredView == null)
        {
            preferredView = DEFAULT_VIEW;
        }
        return preferredView;
    }

    static void savePreferredView(PreferredViewForRevealingRemoteSelection preferred)
    {
        assert preferred != null : "Parameter 'preferred' of method 'savePreferredView' must not be null";

        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.ide.eclipse", PREFERENCES_KEY);
        preferences.put(PREFERRED_VIEW_KEY, preferred.getStandardName());
        // After put, the node is saved so the new entry is persisted rather than only changed in
        // memory.
        PreferencesUtility.save(preferences);
    }

    @CanExecute
    public boolean canExecute(@Optional ISonargraphEclipsePlugin plugin, @Optional MToolItem toolItem)
    {
        // The handler is enabled only when a plugin was injected, has finished initializing and is
        // not stopping; both parameters are optional, so a missing plugin arrives as null and
        // disables it.
        if (plugin != null && plugin.isInitialized() && !plugin.isStopping())
        {
            return true;
        }
        return false;
    }
}
