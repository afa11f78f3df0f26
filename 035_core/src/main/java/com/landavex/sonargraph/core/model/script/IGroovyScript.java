/*
 * Lists what running a script needs from it: its names and source, the script API with its class
 * loader, the compiled Script, its content, an executable flag and an execution Status. Status
 * constants derive their standard and presentation names from the constant name through
 * StringUtility.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import groovy.lang.Script;

public interface IGroovyScript
{
    String getName();

    String getShortName();

    String getIdentifyingPath();

    String getSource();

    void setScriptApiAndClassLoader(IScriptApi scriptApi, ClassLoader classLoader);

    IScriptApi getScriptApi();

    ClassLoader getClassLoader();

    void setCompiledScript(Script compiledScript);

    Script getCompiledScript();

    ScriptContent getScriptContent();

    void setStatus(Status status);

    void setIsExecutable(boolean isExecutable);

    boolean isExecutable();

    public enum Status implements IStandardEnumeration
    {
        /**
         * NONE is the starting state used by GroovyScript; the other six mark scheduling, running
         * and the ways a run ends.
         */
        NONE, SCHEDULED_FOR_EXECUTION, EXECUTING, FINISHED_NORMALLY, INTERRUPTED, TIMED_OUT, RUNTIME_ERROR;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }
}
