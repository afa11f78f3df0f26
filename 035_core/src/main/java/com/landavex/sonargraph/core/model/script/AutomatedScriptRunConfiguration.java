/*
 * Run configuration for an automated script that has no file of its own. Its name is held in a
 * field and can be changed later. Parameter values are built from the provider's defaults overlaid
 * with the values stored in RunConfigurationParameters.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AutomatedScriptRunConfiguration extends NonFileBasedRunConfiguration
{
    private String m_name;

    public AutomatedScriptRunConfiguration(NamedElement parent, String name, RunConfigurationParameters data,
            IParameterDefinitionProvider parameterDefinitionProvider)
    {
        super(parent, data, parameterDefinitionProvider);

        // The name must be non-empty, both here and in setRunConfigurationName.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'NonFileBasedRunConfiguration' must not be empty";

        m_name = name;
    }

    @Override
    public final String getShortName()
    {
        return m_name;
    }

    @Override
    public final String getRunConfigurationName()
    {
        return m_name;
    }

    public final void setRunConfigurationName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'setRunConfigurationName' of method 'setName' must not be empty";
        m_name = name;
    }

    @Override
    public Map<String, Object> getAllParameters()
    {
        // Defaults go in first and stored values overwrite them key by key. For example, defaults
        // {timeout=10, output=a} and stored {timeout=30} give {timeout=30, output=a}. The
        // LinkedHashMap keeps the defaults' order and appends keys that have no default.
        final Map<String, Object> parameters = new LinkedHashMap<>(getParameterDefinitionProvider().getDefaultParameters());
        parameters.putAll(getRunConfigurationParameters().getParameters());
        return parameters;
    }

    @Override
    public Map<String, Object> getDefinedParameters()
    {
        // Only the explicitly stored values, without defaults, in a newly built HashMap.
        return new HashMap<>(getRunConfigurationParameters().getParameters());
    }

    @Override
    @Property
    public String getParameterInfo()
    {
        // Passes the provider defaults and the merged map, and labels them with the default
        // configuration's name.
        return RunConfigurationParameters.getParameterInfo(DefaultRunConfiguration.NAME, getParameterDefinitionProvider()
                .getDefaultParameters(), getAllParameters());
    }
}
