/*
 * Adds the write side of Groovy script handling to the script provider: creating, changing,
 * deleting and saving scripts and script directories, compiling and running scripts, and managing
 * run configurations and their place in a script runner. All but saveScriptAs and
 * updateAutomatedScript take an IWorkerContext. createScript and saveScriptAs hand back the
 * resulting GroovyScript with their status.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.script.ScriptDirectory;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IGroovyExtension extends IGroovyProvider
{
    /**
     * The wildcard type lets callers pass a list of any Element subtype as it is.
     */
    OperationResult delete(IWorkerContext context, List<? extends Element> scriptsToDelete);

    OperationResult createDirectory(IWorkerContext context, DirectoryPath parent, String name);

    OperationResultWithOutcome<GroovyScript> createScript(IWorkerContext context, String name, DirectoryPath targetDirectory,
            ScriptContent content);

    OperationResult modifyScriptConfiguration(IWorkerContext context, GroovyScript script, String name, ScriptContent content);

    /**
     * Unlike the other creating methods it takes no worker context and receives the target file
     * and id directly.
     */
    OperationResultWithOutcome<GroovyScript> saveScriptAs(GroovyScript script, String name, TFile file, String id);

    void compileScript(IWorkerContext context, GroovyScript script);

    void runScript(IWorkerContext context, GroovyScript script, IRunConfiguration runConfiguration);

    OperationResult editScriptsDirectory(IWorkerContext context, ScriptDirectory scriptDir, String name);

    void updateAutomatedScript(GroovyScript script);

    /**
     * Creating and modifying a run configuration take the same name, id and parameters; modifying
     * works on an existing FileBasedRunConfiguration in place of a script.
     */
    OperationResult createRunConfiguration(IWorkerContext context, GroovyScript script, String name, String id,
            RunConfigurationParameters parameters);

    OperationResult modifyRunConfiguration(IWorkerContext context, FileBasedRunConfiguration runConfiguration, String name, String id,
            RunConfigurationParameters parameters);

    /**
     * Both runner methods take a plain List<Element> instead of a run-configuration type.
     */
    OperationResult addToScriptRunner(IWorkerContext context, List<Element> runConfigurations);

    OperationResult removeFromScriptRunner(IWorkerContext context, List<Element> runConfigurations);
}
