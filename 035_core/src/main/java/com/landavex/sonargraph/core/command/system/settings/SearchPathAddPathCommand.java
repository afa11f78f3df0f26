/*
 * Adds one directory to a search path delta. The command first checks that the directory exists
 * and then runs the validator against the delta's modified search path. Only if no error was
 * recorded does it ask the provider to read the directory into the delta. The command needs no
 * user interaction, and each instance creates its own result, which callers read through
 * getResult.
 */
package com.landavex.sonargraph.core.command.system.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.NoInteraction;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SearchPathAddPathCommand extends AbstractSearchPathCommand<ICommandInteraction>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SearchPathAddPathCommand.class);
    private final TFile m_newPath;

    public SearchPathAddPathCommand(ISoftwareSystemProvider provider, ISearchPathProviderManager searchPathProvider, SearchPathDelta delta,
            TFile newPath)
    {
        // Each command gets a fresh result, so errors from earlier runs never carry over.
        super(provider, NoInteraction.INSTANCE, searchPathProvider, delta, new OperationResult("Adding directory to search path"));

        assert newPath != null : "Parameter 'newPath' of method 'SearchPathAddPathCommand' must not be null";
        m_newPath = newPath;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.SEARCH_PATH_ADD;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        LOGGER.debug("Adding search path");

        // This does not return on error, so the validator still runs and the result can carry both
        // problems at once.
        checkIfPathExists(m_newPath);

        checkIfPathCanBeAdded(m_newPath, getResult());
        // Any error from either check stops the run before the delta is touched.
        if (!getResult().isSuccess())
        {
            return;
        }
        getProvider().readPathToDelta(getDelta(), m_newPath, getResult());
    }
}
