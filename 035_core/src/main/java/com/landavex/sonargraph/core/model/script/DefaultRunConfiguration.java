/*
 * Built-in run configuration with the fixed name "[Default]". Unlike the other configurations, it
 * returns its stored parameter values as they are, without overlaying provider defaults, and it
 * keeps an automated flag that setAutomated changes.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.HashMap;
import java.util.Map;

public final class DefaultRunConfiguration extends NonFileBasedRunConfiguration implements ISoftwareSystemDefinitionElement,
        IElementWithScriptRunnerStatus
{
    /**
     * Also used by other configurations as the label in getParameterInfo.
     */
    public static final String NAME = "[Default]";

    private boolean m_isAutomated;

    public DefaultRunConfiguration(NamedElement parent, RunConfigurationParameters parameters,
            IParameterDefinitionProvider parameterDefinitionProvider)
    {
        super(parent, parameters, parameterDefinitionProvider);
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    @Override
    public String getRunConfigurationName()
    {
        return NAME;
    }

    @Override
    public final Map<String, Object> getAllParameters()
    {
        // Returns what getParameters gives, without merging in the provider's defaults.
        return getRunConfigurationParameters().getParameters();
    }

    @Override
    public Map<String, Object> getDefinedParameters()
    {
        return new HashMap<>(getRunConfigurationParameters().getParameters());
    }

    @Override
    @Property
    public String getParameterInfo()
    {
        // The same map is passed as both the defaults and the values.
        return RunConfigurationParameters.getParameterInfo(NAME, getAllParameters(), getAllParameters());
    }

    @Override
    @Property
    public boolean isAutomated()
    {
        return m_isAutomated;
    }

    public boolean setAutomated(boolean isAutomated)
    {
        // XOR is true only when the flag actually changes. For example, false to true returns
        // true, and true to true returns false.
        final boolean changed = m_isAutomated ^ isAutomated;
        m_isAutomated = isAutomated;
        return changed;
    }

}
