/*
 * Base for commands that change a search path held in a SearchPathDelta, checking a candidate
 * directory before it goes into the delta. Subclasses get the provider and validator from the
 * shared manager. They record every problem in the one OperationResult passed in at construction,
 * which getResult exposes to the caller after the run. The check helpers only add errors and never
 * throw or stop the run, so subclasses must test the result themselves before changing anything.
 */
package com.landavex.sonargraph.core.command.system.settings;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.InstallationBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.ISearchPathProvider;
import com.landavex.sonargraph.core.model.system.settings.ISearchPathValidator;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public abstract class AbstractSearchPathCommand<T extends ICommandInteraction> extends InstallationBasedCommand<T>
{
    /**
     * Gives both the provider and the validator; each getter below asks it again on every call
     * instead of caching.
     */
    private final ISearchPathProviderManager m_providerManager;
    private final SearchPathDelta m_delta;
    /**
     * Collects the errors from all checks of one run; shared with the caller through getResult.
     */
    private final OperationResult m_result;

    public AbstractSearchPathCommand(ISoftwareSystemProvider provider, T interaction, ISearchPathProviderManager searchPathProvider,
            SearchPathDelta delta, OperationResult result)
    {
        super(provider, interaction);

        assert searchPathProvider != null : "Parameter 'searchPathProvider' of method 'AbstractSearchPathCommand' must not be null";
        assert delta != null : "Parameter 'delta' of method 'AbstractSearchPathCommand' must not be null";
        assert result != null : "Parameter 'result' of method 'AbstractSearchPathCommand' must not be null";

        m_providerManager = searchPathProvider;
        m_delta = delta;
        m_result = result;
    }

    protected final ISearchPathProvider getProvider()
    {
        return m_providerManager.getProvider();
    }

    protected final ISearchPathValidator getValidator()
    {
        return m_providerManager.getValidator();
    }

    protected final void checkIfPathExists(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'checkIfPathExists' must not be null";

        // A path that exists but is a regular file fails too, because both conditions must hold.
        if (!dir.exists() || !dir.isDirectory())
        {
            m_result.addError(IOMessageCause.NOT_A_DIRECTORY, "Given path [" + dir + "] is not an existing directory");
        }
    }

    protected final SearchPathDelta getDelta()
    {
        return m_delta;
    }

    public OperationResult getResult()
    {
        return m_result;
    }

    /**
     * The check is skipped when there is no validator or when the delta has no modified search
     * path yet. Errors go into the passed result, not necessarily m_result.
     */
    protected void checkIfPathCanBeAdded(TFile path, OperationResult result)
    {
        assert path != null : "Parameter 'path' of method 'checkIfPathCanBeAdded' must not be null";

        if ((m_providerManager.getValidator() != null) && (m_delta.getModified() != null))
        {
            m_providerManager.getValidator().validate(m_delta.getModified(), path, result);
        }
    }

}
