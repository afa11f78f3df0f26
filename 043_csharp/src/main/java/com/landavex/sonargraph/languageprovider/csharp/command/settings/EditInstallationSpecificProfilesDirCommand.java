/*
 * Changes the directory that installation-specific profile definitions are read from, then lists
 * the profile files found in the new directory. The search-path provider manager given to the
 * constructor does all the work. internalRun has it read the new path into the delta and persist
 * the delta's modified state with that path. It then casts the manager to
 * InstallationSettingsProvider to list the profile files. An unchanged path ends the run early and
 * leaves the file list unset, so callers read getProfileFiles only after the command has run.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.NoInteraction;
import com.landavex.sonargraph.core.command.system.settings.AbstractSearchPathCommand;
import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EditInstallationSpecificProfilesDirCommand extends AbstractSearchPathCommand<NoInteraction>
{
    private static final Logger logger = LoggerFactory.getLogger(EditInstallationSpecificProfilesDirCommand.class);

    /**
     * Target directory, compared with profilesDir by normalized absolute path rather than by TFile
     * equality.
     */
    private final TFile newPath;
    private final TFile profilesDir;
    private List<TFile> profileFiles;

    public EditInstallationSpecificProfilesDirCommand(ISoftwareSystemProvider softwareSystemProvider, ISearchPathProviderManager provider,
            SearchPathDelta delta, TFile directory, TFile newPath)
    {
        super(softwareSystemProvider, NoInteraction.INSTANCE, provider, delta, new OperationResult("Edit path for installation specific profile definitions"));
        this.newPath = newPath;
        this.profilesDir = directory;
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.EDIT_INSTALLATION_SPECIFIC_PROFILES_DIR;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        // Two spellings that resolve to the same absolute directory count as no change, so nothing
        // is read, persisted or listed.
        if (newPath.getNormalizedAbsolutePath().equals(getProfilesDir().getNormalizedAbsolutePath()))
        {
            logger.debug("Path did not change - nothing to be done.");
            return;
        }

        // Order matters here: the delta is first filled from newPath, and only then is its
        // modified state persisted together with newPath.
        getProvider().readPathToDelta(getDelta(), newPath, getResult());
        getProvider().persistSearchPath(getDelta().getModified(), newPath, getResult());

        // The cast requires the manager passed to the constructor to be an
        // InstallationSettingsProvider; any other kind throws ClassCastException here, after the
        // path has already been persisted.
        final InstallationSettingsProvider provider = (InstallationSettingsProvider) getProvider();
        // This runs whatever the two calls above recorded in the result, and it replaces the list
        // from any earlier run.
        profileFiles = provider.listProfileFiles(newPath);
    }

    public TFile getProfilesDir()
    {
        return profilesDir;
    }

    /**
     * This is null before internalRun has run and when the path was unchanged.
     */
    public List<TFile> getProfileFiles()
    {
        return profileFiles;
    }
}
