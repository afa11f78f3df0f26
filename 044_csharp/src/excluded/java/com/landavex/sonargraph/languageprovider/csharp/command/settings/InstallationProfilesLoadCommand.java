/*
 * Loads the C# installation profiles through the installation profile controller and, if loading
 * succeeds, indexes the profiles the controller lists by their name. internalRun records the
 * outcome in a new OperationResult, stops on failure, and otherwise fills a LinkedHashMap in list
 * order. Callers run the command first and then read getLoadResult and getProfilesByName. Before a
 * run the result is null and the map is empty. The command is modal and cannot be undone.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.AbstractSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpInstallationProfileController;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.CSharpInstallationSettingsExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads all installation profiles and provides them by name.
 */
public final class InstallationProfilesLoadCommand extends AbstractSoftwareSystemCommand
{
    public static final ICommandId commandId = CSharpCommandId.READ_ALL_RELEVANT_INSTALLATION_PROFILES;
    private final CSharpInstallationProfileController settingsController;
    /**
     * Stays null until a run succeeds; getProfilesByName turns null into an empty map.
     */
    private Map<String, InstallationProfile> profilesByName;
    private OperationResult loadResult;

    public InstallationProfilesLoadCommand(final ISoftwareSystemProvider provider)
    {
        super(provider);

        // Resolved once, at construction, from the installation's extensions, so every run of this
        // instance uses the same controller.
        settingsController = (CSharpInstallationProfileController) getSoftwareSystemProvider().getInstallation().getExtension(
                CSharpInstallationSettingsExtension.class);
    }

    @Override
    @SuppressWarnings("PMD.ShortMethodName")
    public final ICommandId getCommandId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        loadResult = new OperationResult("Load all profiles");
        settingsController.loadAllProfiles(loadResult);

        // On failure the map is left as it was, so after a failed first run getProfilesByName
        // still returns an empty map.
        if (loadResult.isFailure())
        {
            return;
        }

        final List<InstallationProfile> profiles = settingsController.listProfiles();
        assert profiles != null : "profiles must not be null!";
        this.profilesByName = new LinkedHashMap<>(profiles.size());
        for (final InstallationProfile profile : profiles)
        {
            // A duplicate name overwrites the earlier value but keeps its first position: profiles
            // named x, y, x give two entries, with x mapped to the third profile and the order x
            // then y.
            this.profilesByName.put(profile.getName(), profile);
        }
    }

    public Map<String, InstallationProfile> getProfilesByName()
    {
        if (profilesByName == null)
        {
            return Collections.emptyMap();
        }
        // Callers get a read-only view rather than a copy, so they cannot change the command's
        // map.
        return Collections.unmodifiableMap(profilesByName);
    }

    public OperationResult getLoadResult()
    {
        return loadResult;
    }

    @Override
    @SuppressWarnings("PMD.ShortMethodName")
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }
}
