/*
 * Analyzer configuration delta that adds only its fixed name; the class is left open for
 * subclassing.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

public class ScriptRunnerConfigurationDelta extends AnalyzerConfigurationDelta
{
    public ScriptRunnerConfigurationDelta(final NamedElement parent)
    {
        super(parent, "Script Runner Configuration Delta");
    }
}
