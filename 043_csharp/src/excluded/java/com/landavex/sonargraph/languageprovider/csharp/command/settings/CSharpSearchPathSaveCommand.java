package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.CoreCommandId;
import com.landavex.sonargraph.core.command.system.settings.AbstractSearchPathSaveCommand;
import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

/**
 * Writes the modified search path entries into the given installation directory.
 */
public final class CSharpSearchPathSaveCommand extends AbstractSearchPathSaveCommand
{
    private final TFile installationDirectory;

    public CSharpSearchPathSaveCommand(ISoftwareSystemProvider controller, ISearchPathProviderManager searchPathProviderManager,
            IUserInterfaceAdapter userInterface, SearchPathDelta delta, TFile instSpecDir)
    {
        // The operation result is created here so that problems found while persisting are
        // collected on the command and can be read after it runs.
        super(controller, searchPathProviderManager, delta, new OperationResult("Saving search path"), userInterface);
        assert instSpecDir != null : "Parameter 'instSpecDir' of method 'CSharpSearchPathSaveCommand' must not be null";
        this.installationDirectory = instSpecDir;
    }

    @Override
    public final ICommandId getCommandId()
    {
        return CoreCommandId.SEARCH_PATH_SAVE;
    }

    /**
     * Only the modified part of the delta is persisted. The cast expects the manager's settings
     * service to be an InstallationSettingsProvider, which CSharpSearchPathProviderManager
     * returns; any other type fails with a ClassCastException.
     */
    @Override
    protected void execute(IWorkerContext context)
    {
        ((InstallationSettingsProvider) getSettingsService()).persistSearchPath(getSearchPathDelta().getModified(), installationDirectory,
                getOperationResult());
    }

}
