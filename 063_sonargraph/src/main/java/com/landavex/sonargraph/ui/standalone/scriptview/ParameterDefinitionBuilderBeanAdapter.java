/*
 * Adapts a ParameterDefinition builder for BeanPropertyReader so that one parameter can be shown
 * with its name, icon, type, description, default value and possible values. setAdaptedObject
 * builds the definition once and keeps only the result. Every getter reads that built definition
 * rather than the builder, so later changes to the builder are seen only after the builder is set
 * again.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.model.script.ParameterDefinition;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ParameterDefinitionBuilderBeanAdapter extends BeanPropertyReader.BeanAdapter<ParameterDefinition.Builder>
{
    @Override
    protected void setAdaptedObject(ParameterDefinition.Builder builder)
    {
        // A null builder clears the stored definition. After that, the text getters fail their
        // assertions when assertions are enabled.
        if (builder != null)
        {
            m_parameterDefinition = builder.build();
        }
        else
        {
            m_parameterDefinition = null;
        }
    }

    private ParameterDefinition<?> m_parameterDefinition;

    public String getParameter()
    {
        assert m_parameterDefinition != null : "'m_parameterDefinition' of method 'getParameter' must not be null";
        return m_parameterDefinition.getName();
    }

    /**
     * Every parameter gets the same icon, looked up by a fixed key and independent of the stored
     * definition.
     */
    public Image getParameterImage()
    {
        return UiResourceManager.getInstance().getImage("ParameterDefinition");
    }

    public String getType()
    {
        assert m_parameterDefinition != null : "'m_parameterDefinition' of method 'getType' must not be null";
        // The type's presentation name is shown rather than the type itself.
        return m_parameterDefinition.getType().getPresentationName();
    }

    public String getDescription()
    {
        assert m_parameterDefinition != null : "'m_parameterDefinition' of method 'getDescription' must not be null";
        return m_parameterDefinition.getDescription();
    }

    public String getDefaultValue()
    {
        assert m_parameterDefinition != null : "'m_parameterDefinition' of method 'getDefaultValue' must not be null";
        return m_parameterDefinition.getDefaultValueAsString();
    }

    public String getPossibleValues()
    {
        assert m_parameterDefinition != null : "'m_parameterDefinition' of method 'getPossibleValues' must not be null";
        return m_parameterDefinition.getPossibleValuesAsString();
    }
}
