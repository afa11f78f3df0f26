/*
 * Deletes one C# installation profile through the installation settings provider and keeps the
 * operation result for the caller. The profile must be non-null and is fixed at construction,
 * together with the provider reference. The command reports itself as not undoable.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;

public final class InstallationProfileDeleteCommand extends SonargraphCommand
{
    private OperationResult result;
    private final InstallationProfile profile;
    private final InstallationSettingsProvider extension;

    /**
     * The profile's name is read only later, in internalRun, when the result message is built.
     */
    public InstallationProfileDeleteCommand(ISoftwareSystemProvider controller, InstallationProfile profile)
    {
        super(controller);
        assert profile != null : "Parameter 'profile' of method 'InstallationProfileDeleteCommand' must not be null";
        this.profile = profile;
        // The extension is resolved at construction, so internalRun uses the provider instance present
        // at that time.
        this.extension = getController().getInstallation().getExtension(InstallationSettingsProvider.class);
    }

    @Override
    public final ICommandId getId()
    {
        return CSharpCommandId.DELETE_INSTALLATION_PROFILE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        // A new result is created on each run; getResult returns null until internalRun has run.
        result = new OperationResult("Delete C# profile '" + profile.getName());
        // The result is handed to the provider, which can record the deletion's messages in it;
        // getResult returns this same object.
        extension.deleteProfile(profile, result);
    }

    public OperationResult getResult()
    {
        return result;
    }
}
