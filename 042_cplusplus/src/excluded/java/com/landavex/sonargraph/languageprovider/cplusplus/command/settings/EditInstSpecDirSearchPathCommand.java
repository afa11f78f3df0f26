/*
 * Checks a newly chosen directory for installation-specific compiler definitions, applies it
 * through the inherited search-path steps, and then asks the installation's C++ extension which
 * definition files that directory holds. The command is built with the current directory and the
 * candidate, then run once, and its caller reads getDefinitions afterwards. The list is filled
 * only when the candidate exists, differs from the current directory and the inherited execute
 * step reports no failure.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.settings.SearchPathCommand;
import com.landavex.sonargraph.core.command.system.settings.SearchPathProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Changes the directory for installation specific compiler definitions and lists the definitions found there.
 */
public final class EditInstSpecDirSearchPathCommand extends SearchPathCommand
{
    private static final Logger logger = LoggerFactory.getLogger(EditInstSpecDirSearchPathCommand.class);

    /**
     * Candidate directory to switch to; asserted non-null.
     */
    private final TFile newPath;
    private final TFile instSpecDir;
    /**
     * Stays null until internalRun reaches the listing step, so callers see null after a rejected,
     * unchanged or failed run.
     */
    private List<TFile> definitions;

    public EditInstSpecDirSearchPathCommand(ISoftwareSystemProvider controller, SearchPathProvider provider, IUserInterfaceAdapter uiAdapter,
            SearchPathDelta delta, TFile instSpecDir, TFile newPath)
    {
        // The operation result created here is the one internalRun later reads through
        // getOperationResult to decide whether to list definitions.
        super(controller, provider, delta, new OperationResult("Edit path for installation specific compiler definitions"), uiAdapter);

        assert controller != null : "Parameter 'controller' of method 'SearchPathEditInstSpecDirCommand' must not be null";
        assert newPath != null : "Parameter 'newPath' of method 'SearchPathEditInstSpecDirCommand' must not be null";

        this.newPath = newPath;
        this.instSpecDir = instSpecDir;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.SEARCH_PATH_EDIT_INST_SPEC_DIR;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        if (newPath.isDirectory() && newPath.exists())
        {
            // Comparing normalized absolute paths treats spellings such as /opt/defs/../defs and
            // /opt/defs as the same directory, so choosing the current directory again only logs a
            // message.
            if (newPath.getNormalizedAbsolutePath().equals(instSpecDir.getNormalizedAbsolutePath()))
            {
                logger.debug("Path did not change - nothing to be done.");
                return;
            }
            // Failures are recorded in the shared operation result rather than thrown, which is
            // why the next check reads it before listing.
            execute(newPath, getOperationResult());
            if (getOperationResult().isFailure())
            {
                return;
            }

            final ICPlusPlusInstallationExtension instProvider = (ICPlusPlusInstallationExtension) getController().getInstallation()
                    .getExtension(ICPlusPlusInstallationExtension.class);

            assert instProvider != null : "Extension 'instProvider' must not be null";

            definitions = instProvider.listDefinitionsFromDir(newPath);
        }
        else
        {
            // Missing paths and plain files both land here; the error goes to the UI adapter and
            // nothing is executed.
            getUserInterfaceAdapter().showError("Directory for Installation Specific C++ Compiler Definitions",
                    "Selected directory is not a valid existing directory!");
        }
    }

    public List<TFile> getDefinitions()
    {
        return definitions;
    }
}
