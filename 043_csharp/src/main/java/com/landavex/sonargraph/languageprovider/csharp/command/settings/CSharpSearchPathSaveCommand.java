/*
 * Saves edited search path entries for the C# installation by handing the modified part of a
 * search path delta to the installation settings provider. The base command holds the provider,
 * the delta and an operation result named for saving; this class adds the target installation
 * directory and reuses the core search path save command id. It needs no user interaction.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.NoInteraction;
import com.landavex.sonargraph.core.command.system.settings.AbstractSearchPathCommand;
import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpSearchPathSaveCommand extends AbstractSearchPathCommand<NoInteraction>
{
    /**
     * Directory the search path is persisted against; the constructor requires it to be non-null.
     */
    private final TFile installationDirectory;

    public CSharpSearchPathSaveCommand(ISoftwareSystemProvider controller, ISearchPathProviderManager searchPathProviderManager,
            SearchPathDelta delta, TFile instSpecDir)
    {
        // The superclass call must come first, so the null check on instSpecDir runs only after
        // the base command has been built with the delta and result.
        super(controller, NoInteraction.INSTANCE, searchPathProviderManager, delta, new OperationResult("Saving search path"));
        assert instSpecDir != null : "Parameter 'instSpecDir' of method 'CSharpSearchPathSaveCommand' must not be null";
        this.installationDirectory = instSpecDir;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.SEARCH_PATH_SAVE;
    }

    /**
     * Only the modified part of the delta is persisted. The cast expects the manager's search path
     * provider to be an InstallationSettingsProvider, which CSharpSearchPathProviderManager
     * returns; any other type fails with a ClassCastException.
     */
    @Override
    protected void internalRun(IWorkerContext context)
    {
        ((InstallationSettingsProvider) getProvider()).persistSearchPath(getDelta().getModified(), installationDirectory, getResult());
    }

}
