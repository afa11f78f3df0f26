/*
 * Loads all installation profile files through the C# installation profile controller and keeps
 * the map the controller returns, which holds a list of TFiles for each TFile key. A failed load
 * is passed to the user interface adapter, while a successful load is only stored. The command
 * cannot be undone. Unlike the name-indexed load command, it keeps the inherited activity mode.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.base.AbstractSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpInstallationProfileController;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.CSharpInstallationSettingsExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

public final class InstallationProfilesReadAllCommand extends AbstractSoftwareSystemCommand
{
    private final CSharpInstallationProfileController settingsController;
    private final IUserInterfaceAdapter userInterface;
    private Map<TFile, List<TFile>> profileFiles;
    private OperationResult loadResult;

    public InstallationProfilesReadAllCommand(final ISoftwareSystemProvider provider, final IUserInterfaceAdapter ui)
    {
        super(provider);
        // The adapter is required because internalRun reports failures through it.
        assert ui != null : "Parameter 'ui' of method 'InstallationProfilesReadAllCommand' must not be null";
        userInterface = ui;
        settingsController = (CSharpInstallationProfileController) getSoftwareSystemProvider().getInstallation().getExtension(
                CSharpInstallationSettingsExtension.class);
    }

    @Override
    @SuppressWarnings("PMD.ShortMethodName")
    public final ICommandId getCommandId()
    {
        return CSharpCommandId.READ_ALL_INSTALLATION_PROFILES;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        loadResult = new OperationResult("Load all profiles from the search path");
        // Unlike the name-indexed variant, this command keeps the controller's return value, and
        // it stores that value even when the load fails.
        profileFiles = settingsController.loadAllProfiles(loadResult);
        if (loadResult.isFailure())
        {
            userInterface.process(loadResult);
        }
    }

    public Map<TFile, List<TFile>> getProfileFiles()
    {
        // The map is returned as stored, without wrapping, and is null before internalRun has run.
        return profileFiles;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }
}
