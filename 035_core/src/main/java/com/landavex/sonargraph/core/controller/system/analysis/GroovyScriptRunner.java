/*
 * Extension contract for running Groovy scripts: looking up script content by name, running a
 * script with a run configuration and metric id provider, and running an automated script.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.script.AutomatedGroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyScript;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.script.ScriptRuntimeError;

import java.util.List;

public interface GroovyScriptRunner extends IExtension
{
    public ScriptContent getScriptContent(String name);

    public void runScript(IGroovyScript script, IRunConfiguration config, IMetricIdProvider metricIdProvider);

    /**
     * Unlike runScript, this returns an outcome, carrying a list of script runtime errors.
     */
    public OperationResultWithOutcome<List<ScriptRuntimeError>> runAutomatedScript(AutomatedGroovyScript automatedScript, IRunConfiguration config);
}
