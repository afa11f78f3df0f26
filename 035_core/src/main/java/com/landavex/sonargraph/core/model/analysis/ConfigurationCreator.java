/*
 * Gives a default analyzer configuration factory that checks its arguments and then creates
 * nothing, so every call yields null.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class ConfigurationCreator
{
    /**
     * Default implementation creates no configuration and returns null.
     */
    public AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId)
    {
        // These checks only run when the JVM has assertions enabled; otherwise null arguments pass
        // through and null is still returned.
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert analyzerId != null : "Parameter 'analyzerId' of method 'create' must not be null";
        return null;
    }

}
