/*
 * Declares the Groovy script operations on top of IGroovyProvider: managing script directories and
 * scripts, changing their content, and saving, importing, running and unloading scripts. It also
 * creates and updates run configurations. Content changes come in two forms, a whole ScriptContent
 * or a before/after pair of TextModificationInformation, and both carry a ticket string.
 * importScript and unloadScript take no IWorkerContext, and runScript and unloadScript return
 * nothing.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.history.TextModificationInformation;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModificationTrigger;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.script.ScriptDirectory;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface GroovyScriptController extends IGroovyProvider
{
    OperationResult deleteElements(IWorkerContext workerContext, List<? extends Element> elements);

    OperationResult createScriptDirectory(IWorkerContext workerContext, DirectoryPath parentDirectory, String newDirectoryName);

    /**
     * Returns the new GroovyScript as the outcome, placed in the given DirectoryPath under the
     * given name.
     */
    OperationResultWithOutcome<GroovyScript> createScript(IWorkerContext workerContext, String name, DirectoryPath directory, ScriptContent content);

    /**
     * Replaces the content with a full ScriptContent, whereas applyTextModifications passes before
     * and after modification information together with a trigger.
     */
    OperationResult updateScriptContent(IWorkerContext workerContext, GroovyScript groovyScript, String ticket, ScriptContent content);

    OperationResult applyTextModifications(IWorkerContext workerContext, GroovyScript groovyScript, String ticket, final TextModificationInformation before,
            final TextModificationInformation after, final IModificationTrigger modificationTrigger);

    /**
     * Takes a parent script, a file name, a TFile directory and a head string, and returns the
     * imported GroovyScript as the outcome.
     */
    OperationResultWithOutcome<GroovyScript> importScript(GroovyScript parentScript, String fileName, TFile scriptDirectory, String head);

    OperationResult saveScript(IWorkerContext workerContext, GroovyScript groovyScript, IModificationTrigger modificationTrigger);

    /**
     * Returns void, so the outcome of a run does not come back through this call.
     */
    void runScript(IWorkerContext workerContext, GroovyScript groovyScript, IRunConfiguration configuration, IModificationTrigger modificationTrigger);

    OperationResult renameScriptDirectory(IWorkerContext workerContext, ScriptDirectory directory, String newName);

    /**
     * Get rid of the script
     */
    void unloadScript(GroovyScript groovyScript);

    /**
     * Creates a run configuration for one script from a name, a comment and parameters;
     * updateRunConfiguration edits an existing FileBasedRunConfiguration, using a header in place
     * of the name.
     */
    OperationResult createRunConfiguration(IWorkerContext workerContext, GroovyScript groovyScript, String name, String comment, RunConfigurationParameters parameters);

    OperationResult updateRunConfiguration(IWorkerContext workerContext, FileBasedRunConfiguration run, String header, String comment, RunConfigurationParameters parameters);
}
