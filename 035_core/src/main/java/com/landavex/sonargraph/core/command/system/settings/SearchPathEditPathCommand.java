/*
 * Replaces one directory of a search-path delta with another, then reads the new directory into
 * that delta. The constructor fixes the old and new paths, and internalRun runs the checks in
 * order, writing problems to the command's OperationResult. The delta is changed only after every
 * check has passed.
 */
package com.landavex.sonargraph.core.command.system.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.NoInteraction;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.InstallationConfigCause;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SearchPathEditPathCommand extends AbstractSearchPathCommand<ICommandInteraction>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SearchPathEditPathCommand.class);

    private final TFile m_newPath;
    private final TFile m_oldPath;

    public SearchPathEditPathCommand(ISoftwareSystemProvider provider, ISearchPathProviderManager searchPathProvider,
            SearchPathDelta delta, TFile oldPath, TFile newPath)
    {
        // The command takes no user interaction, and the OperationResult made here is the one that
        // later collects errors from the checks and from reading the new directory.
        super(provider, NoInteraction.INSTANCE, searchPathProvider, delta, new OperationResult("Edit directory of search path"));

        assert oldPath != null : "Parameter 'oldPath' of method 'SearchPathEditPathCommand' must not be null";
        assert newPath != null : "Parameter 'newPath' of method 'SearchPathEditPathCommand' must not be null";

        m_oldPath = oldPath;
        m_newPath = newPath;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.SEARCH_PATH_EDIT;
    }

    @Override
    public void internalRun(IWorkerContext workerContext)
    {
        // When the paths are equal, the command returns without checks or errors, so the delta
        // stays unchanged and the result stays successful.
        if (m_oldPath.equals(m_newPath))
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Paths did not change - nothing to be done.");
            }
            return;
        }

        checkIfPathExists(m_newPath);

        // Errors this check adds to the shared result do not stop the method here.
        checkIfPathCanBeAdded(m_newPath, getResult());

        // This duplicate error returns before the delta is touched, like the errors from the two
        // checks above.
        if (getDelta().getNewMap().containsKey(m_newPath))
        {
            getResult().addError(InstallationConfigCause.SEARCH_PATH_DIR_DUPLICATED,
                    "Specified directory '" + m_newPath.getAbsolutePath() + "' already exists in search path.");
            return;
        }

        // Errors from the existence and validator checks are tested only here, so they stop the
        // replacement and the read of the new directory.
        if (!getResult().isSuccess())
        {
            return;
        }
        // Reached only when the result is still successful.
        getDelta().replace(m_oldPath, m_newPath);

        // The provider fills the delta from the new directory and reports any problems into the
        // same result.
        getProvider().readPathToDelta(getDelta(), m_newPath, getResult());
    }
}
