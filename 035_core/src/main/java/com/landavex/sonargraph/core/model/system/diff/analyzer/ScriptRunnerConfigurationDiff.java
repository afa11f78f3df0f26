/*
 * Configuration diff node for the script runner, with the fixed name "Script Runner" and the
 * script image.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;

public class ScriptRunnerConfigurationDiff extends AnalyzerConfigurationDiff
{
    public ScriptRunnerConfigurationDiff(NamedElement parent, NamedElement currentElement)
    {
        super(parent, currentElement, "Script Runner");
    }

    @Override
    public String getImageResourceName()
    {
        return "GroovyScript";
    }
}
