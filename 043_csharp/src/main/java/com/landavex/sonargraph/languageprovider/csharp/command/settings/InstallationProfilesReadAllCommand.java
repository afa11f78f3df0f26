/*
 * Loads all installation profiles from the search path and keeps the map that the installation's
 * profile extension returns, keyed by TFile with lists of TFile as values. internalRun creates a
 * new result, asks the extension for the map, and shows the result through the UI adapter only
 * when it failed. Callers read the map through getProfileFiles after the run.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

public final class InstallationProfilesReadAllCommand extends SonargraphCommand
{
    private final InstallationProfileExtension controller;
    /**
     * Created fresh on each run; a failure is reported to the user from inside the command, not
     * through a getter.
     */
    private OperationResult result;
    private final IUserInterfaceAdapter ui;
    private Map<TFile, List<TFile>> profileFiles;

    public InstallationProfilesReadAllCommand(ISoftwareSystemProvider softwareSystemProvider, IUserInterfaceAdapter ui)
    {
        super(softwareSystemProvider);

        assert ui != null : "Parameter 'ui' of method 'InstallationProfilesReadAllCommand' must not be null";
        this.ui = ui;

        controller = (InstallationProfileExtension) getController().getInstallation().getExtension(InstallationSettingsProvider.class);
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.READ_ALL_INSTALLATION_PROFILES;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        result = new OperationResult("Load all profiles from the search path");
        // The map is stored even when the result fails, so getProfileFiles returns whatever the
        // extension gave back in that case.
        profileFiles = controller.getAssemblyDirectoryMap(result);

        // Only failures are shown; warnings stay in the result and are not displayed.
        if (result.isFailure())
        {
            this.ui.showOperationResult(result);
        }
    }

    /**
     * This is null before internalRun has run.
     */
    public Map<TFile, List<TFile>> getProfileFiles()
    {
        return profileFiles;
    }
}
