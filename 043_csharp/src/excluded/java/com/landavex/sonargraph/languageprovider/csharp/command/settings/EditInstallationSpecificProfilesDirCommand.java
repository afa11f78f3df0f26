package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.settings.SearchPathCommand;
import com.landavex.sonargraph.core.command.system.settings.SearchPathProviderManager;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Search path command that moves the directory for installation-specific profile definitions. It
 * updates and stores the new path, then lists the profile files found there.
 */
public final class EditInstallationSpecificProfilesDirCommand extends SearchPathCommand
{
    private static final Logger logger = LoggerFactory.getLogger(EditInstallationSpecificProfilesDirCommand.class);

    private final TFile newPath;
    private final TFile profilesDir;
    private List<TFile> profileFiles;

    public EditInstallationSpecificProfilesDirCommand(ISoftwareSystemProvider softwareSystemProvider, SearchPathProviderManager provider,
            IUserInterfaceAdapter uiAdapter, SearchPathDelta delta, TFile directory, TFile newPath)
    {
        super(softwareSystemProvider, provider, delta, new OperationResult("Edit path for installation specific profile definitions"), uiAdapter);
        this.newPath = newPath;
        this.profilesDir = directory;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CSharpCommandId.EDIT_INSTALLATION_SPECIFIC_PROFILES_DIR;
    }

    @Override
    protected void execute(IWorkerContext context)
    {
        // Normalized absolute paths are compared, so two spellings of the same directory count as
        // no change. In that case profileFiles stays null.
        if (newPath.getNormalizedAbsolutePath().equals(getProfilesDir().getNormalizedAbsolutePath()))
        {
            logger.debug("Path did not change - nothing to be done.");
            return;
        }

        // Files are listed only after the path has been updated and stored, so they come from
        // newPath.
        updatePath(newPath);
        storePath(newPath, getSoftwareSystem());

        // The search path provider passed to the constructor must be an
        // InstallationSettingsProvider, otherwise this cast fails.
        final InstallationSettingsProvider provider = (InstallationSettingsProvider) getSearchPathProvider();
        profileFiles = provider.listProfileFiles(newPath);
    }

    public TFile getProfilesDir()
    {
        return profilesDir;
    }

    /**
     * This is null before execute has run and when the path was unchanged.
     */
    public List<TFile> getProfileFiles()
    {
        return profileFiles;
    }
}
