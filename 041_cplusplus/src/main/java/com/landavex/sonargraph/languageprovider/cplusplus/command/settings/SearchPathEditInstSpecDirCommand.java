/*
 * Checks a chosen directory for installation-specific C++ compiler definitions and, when the
 * directory is usable, lists the definition files in it. internalRun stops early in three cases.
 * If the path is not an existing directory, the interaction shows a warning. If it equals the
 * current directory after normalization, only a debug message is logged. If the inherited
 * checkIfPathCanBeAdded records a failure, the command stops there. Otherwise it asks the
 * installation's C++ extension for the definitions in the new directory. getDefinitions stays null
 * after every early exit.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.settings.AbstractSearchPathCommand;
import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SearchPathEditInstSpecDirCommand
        extends AbstractSearchPathCommand<SearchPathEditInstSpecDirCommand.ISearchPathEditInstSpecDirInteraction>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SearchPathEditInstSpecDirCommand.class);

    private final TFile m_newPath;
    private final TFile m_instSpecDir;
    /**
     * Assigned only on the path where every check passes, so null tells the caller that nothing
     * was listed.
     */
    private List<TFile> m_definitions;

    public SearchPathEditInstSpecDirCommand(ISoftwareSystemProvider controller, ISearchPathEditInstSpecDirInteraction interaction,
            ISearchPathProviderManager provider, SearchPathDelta delta, TFile instSpecDir, TFile newPath)
    {
        // Each command instance hands a fresh OperationResult with a fixed description to the base
        // class.
        super(controller, interaction, provider, delta, new OperationResult("Edit path for installation specific compiler definitions"));

        assert controller != null : "Parameter 'controller' of method 'SearchPathEditInstSpecDirCommand' must not be null";
        assert newPath != null : "Parameter 'newPath' of method 'SearchPathEditInstSpecDirCommand' must not be null";

        m_newPath = newPath;
        m_instSpecDir = instSpecDir;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.SEARCH_PATH_EDIT_INST_SPEC_DIR;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // If either check fails, the user sees the warning and the result object is left
        // untouched, so the caller learns of the problem only through the interaction.
        if (!m_newPath.isDirectory() || !m_newPath.exists())
        {
            getInteraction().warning("Directory for Installation Specific C++ Compiler Definitions",
                    "Selected directory is not a valid existing directory!");
            return;
        }

        // Compares normalized absolute paths, so that, for example, a relative and an absolute
        // spelling of the same directory count as no change. m_instSpecDir must not be null here,
        // since it is dereferenced.
        if (m_newPath.getNormalizedAbsolutePath().equals(m_instSpecDir.getNormalizedAbsolutePath()))
        {
            LOGGER.debug("Path did not change - nothing to be done.");
            return;
        }

        // The base-class check writes into the same result object that the next line tests, so
        // these two steps must stay in this order.
        checkIfPathCanBeAdded(m_newPath, getResult());
        if (getResult().isFailure())
        {
            return;
        }

        final ICPlusPlusInstallationExtension instProvider = getController().getInstallation().getExtension(
                ICPlusPlusInstallationExtension.class);

        assert instProvider != null : "Extension 'instProvider' must not be null";
        // Runs only after all three checks have passed; the list is kept exactly as the extension
        // returns it.
        m_definitions = instProvider.listDefinitionsFromDir(m_newPath);
    }

    public List<TFile> getDefinitions()
    {
        return m_definitions;
    }

    /**
     * Callback the command uses in the invalid-directory case; the implementation decides how the
     * warning is shown.
     */
    public interface ISearchPathEditInstSpecDirInteraction extends ICommandInteraction
    {
        /**
         * Show a warning with the given title and message.
         */
        void warning(String title, String message);
    }
}
