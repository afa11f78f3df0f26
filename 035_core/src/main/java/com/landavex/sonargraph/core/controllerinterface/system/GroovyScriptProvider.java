/*
 * Extends the Groovy provider with script management: creating, importing, updating, renaming,
 * deleting, hiding and restoring scripts and script directories, and running scripts. Most methods
 * take a worker context and return an OperationResult. Creation and import instead return an
 * OperationResultWithOutcome holding the GroovyScript. The two run methods that return void give
 * nothing back through a return value, while runScriptWithParameters and runFileBasedConfiguration
 * return an OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.script.ScriptDirectory;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface GroovyScriptProvider extends IGroovyProvider
{
    OperationResult deleteScriptElements(IWorkerContext context, List<? extends Element> toDelete);

    OperationResult createScriptDirectory(IWorkerContext context, DirectoryPath parent, String name);

    OperationResultWithOutcome<GroovyScript> createGroovyScript(IWorkerContext context, String name, DirectoryPath parent, ScriptContent content);

    /**
     * Receives the full content as a string together with a ScriptContent fragment of it.
     */
    OperationResult updateGroovyScript(IWorkerContext context, GroovyScript script, String content, ScriptContent fragmentOfContent);

    /**
     * Takes no worker context; the source is named by a TFile container plus an entry name and an
     * encoding.
     */
    OperationResultWithOutcome<GroovyScript> importGroovyScript(GroovyScript script, String encoding, TFile container, String entry);

    void runGroovyScript(IWorkerContext context, GroovyScript scriptToRun);

    void runGroovyScriptWithConfiguration(IWorkerContext context, GroovyScript scriptToRun, IRunConfiguration configuration);

    OperationResult renameScriptDirectory(IWorkerContext context, ScriptDirectory scriptDirectory, String name);

    void closeGroovyScript(GroovyScript groovyScript);

    /**
     * Unlike runGroovyScriptWithConfiguration, this takes folder and script strings and run
     * parameters, and it returns an OperationResult.
     */
    OperationResult runScriptWithParameters(IWorkerContext context, GroovyScript scriptToRun, String folder, String script, RunConfigurationParameters params);

    OperationResult runFileBasedConfiguration(IWorkerContext context, FileBasedRunConfiguration configuration, String logFolder, String logFileName,
            RunConfigurationParameters params);

    OperationResult hideScriptElements(IWorkerContext context, List<Element> elementsToHide);

    OperationResult restoreScriptElements(IWorkerContext context, List<Element> elementsToRestore);
}
