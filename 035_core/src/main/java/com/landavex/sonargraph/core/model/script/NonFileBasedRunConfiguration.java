/*
 * Base for run configurations held as model elements rather than as files. It keeps the parameters
 * object and a parameter definition provider for subclasses, and reads timeout and output from the
 * map that getAllParameters returns, a method this class leaves to subclasses. Subclasses also
 * supply the parameter info text, which the debug info appends after the element name.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public abstract class NonFileBasedRunConfiguration extends NamedElementContainer implements IRunConfiguration
{
    private final IParameterDefinitionProvider m_parameterDefinitionProvider;
    private final RunConfigurationParameters m_parameters;

    protected NonFileBasedRunConfiguration(NamedElement container, RunConfigurationParameters parameters,
            IParameterDefinitionProvider parameterDefinitionProvider)
    {
        super(container);

        assert parameters != null : "Parameter 'parameters' of method 'NonFileBasedRunConfiguration' must not be null";
        assert parameterDefinitionProvider != null : "Parameter 'parameterDefinitionProvider' of method 'NonFileBasedRunConfiguration' must not be null";

        m_parameters = parameters;
        m_parameterDefinitionProvider = parameterDefinitionProvider;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        // The configuration is its own named element, so callers get this object back.
        return this;
    }

    public final RunConfigurationParameters getRunConfigurationParameters()
    {
        return m_parameters;
    }

    @Override
    public final int getTimeout()
    {
        // The map must hold an Integer under "timeout"; assertions check this, and with assertions
        // off a missing entry fails with a NullPointerException and another type with a
        // ClassCastException.
        final Object value = getAllParameters().get(TIMEOUT);
        assert value != null && value instanceof Integer : "Unexpected class in method 'getTimeout': " + value;
        return ((Integer) value).intValue();
    }

    @Override
    public final String getOutput()
    {
        // The value under "output" must be a String, e.g. the default empty string; with
        // assertions off a missing entry fails with a NullPointerException, while any other
        // non-null value is turned into text.
        final Object value = getAllParameters().get(OUTPUT);
        assert value != null && value instanceof String : "Unexpected class in method 'getOutput': " + value;
        return value.toString();
    }

    protected final IParameterDefinitionProvider getParameterDefinitionProvider()
    {
        return m_parameterDefinitionProvider;
    }

    @Override
    @Property
    public abstract String getParameterInfo();

    @Override
    public String getDebugInfo()
    {
        // Builds on the inherited debug info: a line separator, the name, another separator, then
        // the parameter info.
        final StringBuilder sb = new StringBuilder(super.getDebugInfo());
        sb.append(StringUtility.LINE_SEPARATOR);
        sb.append("Name: " + getName());
        sb.append(StringUtility.LINE_SEPARATOR);
        sb.append(getParameterInfo());
        return sb.toString();
    }
}
