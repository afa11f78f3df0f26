/*
 * Switches the active C# installation profile and then asks the installation settings provider to
 * persist the configuration, as a command that reports itself as not undoable. The caller supplies
 * the profile at construction, and a null profile clears the active profile instead of naming one.
 * The provider is fetched from the controller's installation once per command instance and used
 * for both steps. Activation comes first, so the persisted configuration already holds the new
 * choice.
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

public class ActivateInstallationProfileCommand extends SonargraphCommand
{
    private final InstallationProfile profile;
    /**
     * Field initializers run after super(controller), so getController() is already usable here.
     */
    private final InstallationSettingsProvider extension = getController().getInstallation()
            .getExtension(InstallationSettingsProvider.class);

    public ActivateInstallationProfileCommand(ISoftwareSystemProvider controller, InstallationProfile profile)
    {
        super(controller);
        this.profile = profile;
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.ACTIVATE_INSTALLATION_PROFILE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        // A null profile is allowed here and becomes a null name, so both branches reach
        // activateProfile with a String argument.
        if (profile != null)
        {
            extension.activateProfile(profile.getName());
        }
        else
        {
            extension.activateProfile((String) null);
        }
        final OperationResult result = new OperationResult("persist configuration for changed active profile");
        extension.persistConfiguration(result);
    }
}
