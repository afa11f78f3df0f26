/*
 * Validates and saves a modified C++ search path in two stages, and lets the caller learn
 * afterwards whether the path was actually written. First the installation-specific directory
 * validator checks the modified entries against the new directory. If that passes, the search path
 * is checked against the current compiler definition. Errors from that check are shown to the user
 * and stop the save; warnings are put to the user as a question. Messages from every check are
 * gathered in the command's shared OperationResult. The path is persisted only when both checks
 * allow it and the user has not declined.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.settings.AbstractSearchPathCommand;
import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.command.system.settings.InstSpecDirSearchPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;

import de.schlichtherle.truezip.file.TFile;

public final class CppSearchPathSaveCommand
    extends AbstractSearchPathCommand<CppSearchPathSaveCommand.ICppSearchPathSaveInteraction>
{
    public interface ICppSearchPathSaveInteraction
        extends ICommandInteraction
    {
        /**
         * Displays an information message to the user.
         * @param caption
         * @param message
         */
        void unableToSaveInformation(String caption, String message);

        /**
         * Asks the user if he wants to save the system with potential errors. If the answer is 'yes' the method returns false. If not,
         * it has the same semantics as {@link CppSearchPathSaveCommand#hasBeenCancelled()} and must return true.
         * @param question
         * @return true if he doesn't want to continue, false if he wants to save the search path.
         */
        boolean saveWithWarnings(String question);
    }

    private final TFile m_currentInstSpecDir;
    private final TFile m_newInstSpecDir;
    private final ICPlusPlusInstallationProvider m_settingsProvider;
    /**
     * Starts as true and is set to false only just before the path is persisted. Any early return
     * or failed first validation therefore leaves the command reported as cancelled.
     */
    private boolean m_cancelled = true;

    public CppSearchPathSaveCommand(ISoftwareSystemProvider stateManager, ICppSearchPathSaveInteraction interaction,
            ISearchPathProviderManager providerManager, ICPlusPlusInstallationProvider settingsProvider, SearchPathDelta delta,
            TFile currentInstSpecDir, TFile newInstSpecDir)
    {
        super(stateManager, interaction, providerManager, delta, new OperationResult("Saving search path"));
        // The provider must be the concrete CPlusPlusInstallationExtension, not just any
        // ICPlusPlusInstallationProvider.
        assert (settingsProvider != null && settingsProvider instanceof CPlusPlusInstallationExtension) : "Parameter 'settingsProvider' of method 'CppSearchPathSaveCommand' must not be null and of type '"
                + CPlusPlusInstallationExtension.class.getName() + "'";
        assert (currentInstSpecDir != null) : "Parameter 'currentInstSpecDir' of method 'CppSearchPathSaveCommand' must not be null";
        assert (newInstSpecDir != null) : "Parameter 'newInstSpecDir' of method 'CppSearchPathSaveCommand' must not be null";

        m_settingsProvider = settingsProvider;
        m_currentInstSpecDir = currentInstSpecDir;
        m_newInstSpecDir = newInstSpecDir;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.SEARCH_PATH_SAVE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final OperationResult result = getResult();

        // The cast throws ClassCastException unless the inherited validator is an
        // InstSpecDirSearchPathValidator, such as the one CppSearchPathProviderManager creates.
        final InstSpecDirSearchPathValidator instSpecValidator = (InstSpecDirSearchPathValidator) getValidator();
        // The flag tells the validator whether the current and new installation-specific
        // directories are the same directory.
        instSpecValidator.setInstSpecDir(m_currentInstSpecDir, FileUtility.areEqual(m_currentInstSpecDir, m_newInstSpecDir));
        instSpecValidator.validate(getDelta().getModified(), m_newInstSpecDir, result);

        // A failure here skips the compiler check, the user prompts and the save, so nothing is
        // written and no message is shown through the interaction.
        if (!result.isFailure())
        {
            /**
             * Now validate the search path against the current compiler definition
             */
            final SearchPathValidator searchPathValidator = m_settingsProvider.getSearchPathValidator();
            // Uses a separate result so that errors and warnings of this check alone decide the
            // flow below. Its messages are still copied into the main result on the next line.
            final OperationResult validateSearchPathResult = new OperationResult(
                    "Check if search path modifies current active compiler definition");
            searchPathValidator.validate(getDelta().getModified(), m_newInstSpecDir, validateSearchPathResult);
            result.addMessagesFrom(validateSearchPathResult);
            // Errors block the save outright; the user is told why and is not given a choice.
            if (validateSearchPathResult.containsError())
            {
                getInteraction().unableToSaveInformation("Changes cannot be applied",
                        "Changes to search path cannot be applied: \n" + StringUtility.concat(validateSearchPathResult.getErrorMessages(), "\n"));
                return;
            }
            if (validateSearchPathResult.containsWarning())
            {
                // The question has the form "Saving the search path will have the following
                // effect:", a blank line, one warning per line, a blank line and "Do you want to
                // continue?".
                final StringBuilder question = new StringBuilder("Saving the search path will have the following effect: ").append("\n").append(
                        "\n");
                question.append(StringUtility.concat(validateSearchPathResult.getWarningMessages(), "\n"));
                question.append("\n").append("\n").append("Do you want to continue?");
                // A true answer means the user declined. The method returns with m_cancelled still
                // true.
                if (getInteraction().saveWithWarnings(question.toString()))
                {
                    // User doesn't want to save with warnings
                    return;
                }
            }

            m_cancelled = false;
            // Persists the modified entries against the new directory. Problems are added to the
            // same result that holds the validation messages.
            getProvider().persistSearchPath(getDelta().getModified(), m_newInstSpecDir, result);
        }
    }

    public boolean hasBeenCancelled()
    {
        return m_cancelled;
    }
}
