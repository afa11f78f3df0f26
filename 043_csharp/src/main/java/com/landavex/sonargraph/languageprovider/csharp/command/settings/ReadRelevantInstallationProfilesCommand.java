/*
 * Reloads the installation profiles that are relevant to the system and exposes them by name as a
 * read-only map. internalRun first has the profile extension rebuild its directory map and stops
 * on failure. It then asks for the profile list and indexes it by profile name. getProfiles always
 * returns a map, empty when nothing was loaded, and getResult returns the outcome of the last run.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReadRelevantInstallationProfilesCommand extends SonargraphCommand
{
    /**
     * Public so callers can refer to this command's id without an instance; getId returns the same
     * value.
     */
    public static final ICommandId commandId = CSharpCommandId.READ_ALL_RELEVANT_INSTALLATION_PROFILES;

    /**
     * A LinkedHashMap keeps the profiles in the order the extension listed them.
     */
    private Map<String, InstallationProfile> profilesByName;
    private final InstallationProfileExtension controller;

    private OperationResult result;

    public ReadRelevantInstallationProfilesCommand(ISoftwareSystemProvider softwareSystemProvider)
    {
        super(softwareSystemProvider);

        controller = (InstallationProfileExtension) getController().getInstallation().getExtension(InstallationSettingsProvider.class);
    }

    @Override
    public ICommandId getId()
    {
        return commandId;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        result = new OperationResult("Get relevant profiles");
        // The returned map is discarded. On failure internalRun returns before profilesByName is set,
        // so getProfiles yields an empty map.
        controller.getAssemblyDirectoryMap(result); //reload relevant profiles
        if (result.isFailure())
        {
            return;
        }

        // The same result collects problems from both calls, but this second call's outcome is not
        // checked before the map is built.
        List<InstallationProfile> profiles = controller.getInstallationProfiles(result);
        // Sized to the profile count. Profiles with the same name overwrite each other: with two
        // profiles named X, the later one is kept, but at the first one's position in the order.
        profilesByName = new LinkedHashMap<String, InstallationProfile>(profiles.size());
        for (InstallationProfile profile : profiles)
        {
            profilesByName.put(profile.getName(), profile);
        }
    }

    public Map<String, InstallationProfile> getProfiles()
    {
        // This covers both the case before internalRun and the case after an early failure.
        if (profilesByName == null)
        {
            return Collections.emptyMap();
        }
        // The map is handed out as a read-only view, so callers cannot change the command's map.
        return Collections.unmodifiableMap(profilesByName);
    }

    public OperationResult getResult()
    {
        return result;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
