/*
 * Saves modified installation-specific search path entries for C and C++ after two validation
 * stages. The InstSpecValidator checks the delta against the new directory first. Only if that
 * passes does the provider's compiler definition validator check whether the change affects the
 * active compiler definition. Errors stop the command, warnings ask the user for confirmation, and
 * only after that is the delta saved. The pending flag tells callers whether the save step was
 * reached.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.CoreCommandId;
import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.command.system.settings.InstSpecValidator;
import com.landavex.sonargraph.core.command.system.settings.SearchPathCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CppSearchPathValidator;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;

import de.schlichtherle.truezip.file.TFile;

/**
 * Complete command for saving installation specific search path settings for C and C++.
 */
public final class CppSearchPathSaveCommand extends SearchPathCommand
{
    private final TFile currentInstSpecDir;
    private final TFile newInstSpecDir;
    private final CPlusPlusInstallationSettingsProvider settingsProvider;
    /**
     * True from construction until internalRun has passed every check and the user has not
     * declined; it stays true when the command stops early.
     */
    private boolean pending;

    public CppSearchPathSaveCommand(ISoftwareSystemProvider systemProvider,
            ISearchPathProviderManager searchPathProvider,
            ICPlusPlusInstallationExtension settingsProvider,
            IUserInterfaceAdapter uiAdapter,
            SearchPathDelta delta,
            TFile currentInstSpecDir,
            TFile newInstSpecDir)
    {
        super(systemProvider, searchPathProvider, delta, new OperationResult("Saving search path"), uiAdapter);
        // The settings provider must be the concrete CPlusPlusInstallationSettingsProvider because
        // the cast below and getSearchPathValidator depend on it; with assertions off, another
        // type fails at the cast with a ClassCastException.
        assert settingsProvider != null && settingsProvider instanceof CPlusPlusInstallationSettingsProvider : "Parameter 'settingsProvider' of method 'CppSearchPathSaveCommand' must not be null and of type '"
                + CPlusPlusInstallationSettingsProvider.class.getName() + "'";
        assert currentInstSpecDir != null : "Parameter 'currentInstSpecDir' of method 'CppSearchPathSaveCommand' must not be null";
        assert newInstSpecDir != null : "Parameter 'newInstSpecDir' of method 'CppSearchPathSaveCommand' must not be null";

        pending = true;

        this.settingsProvider = (CPlusPlusInstallationSettingsProvider) settingsProvider;
        this.currentInstSpecDir = currentInstSpecDir;
        this.newInstSpecDir = newInstSpecDir;
    }

    @Override
    public final ICommandId getCommandId()
    {
        return CoreCommandId.SEARCH_PATH_SAVE;
    }

    /** Overwritten to validate settings considering settingsProvider (e.g. current active compiler definition)
     */
    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final OperationResult result = getOperationResult(); //overall operation result
        final InstSpecValidator instSpecValidator = (InstSpecValidator) getValidator();
        // The second argument tells the validator whether the directory stays the same; for
        // example, saving back into the current directory passes true.
        instSpecValidator.initialize(currentInstSpecDir, FileUtility.areEqual(currentInstSpecDir, newInstSpecDir));
        instSpecValidator.validate(getDelta().getModified(), newInstSpecDir, result);

        if (result.isFailure())
        {
            // Only this first stage hands the overall result to the UI adapter; the later stops
            // report through showError or a question instead.
            getUserInterfaceAdapter().process(result);
            return;
        }

        final CppSearchPathValidator searchPathValidator = settingsProvider.getSearchPathValidator();
        // A separate result keeps these messages apart, so the errors and warnings of this stage
        // can be told from those of the first; they are still copied into the overall result.
        final OperationResult validateSearchPathResult = new OperationResult("Check if search path modifies current active compiler definition");
        searchPathValidator.validate(getDelta().getModified(), newInstSpecDir, validateSearchPathResult);
        result.addMessagesFrom(validateSearchPathResult);

        if (validateSearchPathResult.containsError())
        {
            getUserInterfaceAdapter().showError("Changes cannot be applied", "Changes to search path cannot be applied: " + StringUtility.LINE_SEPARATOR
                    + StringUtility.concat(validateSearchPathResult.getErrorMessages(), StringUtility.LINE_SEPARATOR));
            return;
        }

        if (validateSearchPathResult.containsWarning())
        {
            final StringBuilder question = new StringBuilder();
            // Example: with warnings W1 and W2 the question reads the lead sentence, an empty
            // line, W1 and W2 on their own lines, an empty line, then Do you want to continue?
            question.append("Saving the search path will have the following effect: ").append(StringUtility.LINE_SEPARATOR)
                    .append(StringUtility.LINE_SEPARATOR);
            question.append(StringUtility.concat(validateSearchPathResult.getWarningMessages(), StringUtility.LINE_SEPARATOR));
            question.append(StringUtility.LINE_SEPARATOR).append(StringUtility.LINE_SEPARATOR).append("Do you want to continue?");
            final IUserInterfaceAdapter.Feedback feedback = getUserInterfaceAdapter().askQuestion(question.toString(), true);
            // Any feedback other than CONFIRMED aborts, leaving pending true and nothing saved.
            if (feedback != IUserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return;
            }
        }

        // Cleared before saving, so pending is false even if the save itself adds errors to the
        // result.
        pending = false;
        getSearchPathSettingsProvider().save(getDelta().getModified(), newInstSpecDir, result);
    }

    public boolean isPending()
    {
        return pending;
    }
}
