/*
 * Exposes one ScriptRunnerData row to a bean property reader as a script path, script image,
 * tooltip, run configuration name and run configuration image. The reader supplies the current row
 * through setAdaptedObject. Every getter except getRunConfigurationImage reads that row and
 * asserts that it has been set. Warnings are looked up in the shared ScriptRunnerConfiguration by
 * script path and run configuration name. A non-null warning adds a marker to the script icon and
 * also serves as the row's tooltip.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.ScriptRunnerConfiguration;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerData;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ScriptRunnerDataBeanAdapter extends BeanPropertyReader.BeanAdapter<ScriptRunnerData>
{
    private final ScriptRunnerConfiguration m_configuration;

    /**
     * Current row, replaced on each setAdaptedObject call and null until the first one.
     */
    private ScriptRunnerData m_data;

    ScriptRunnerDataBeanAdapter(ScriptRunnerConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'ScriptRunnerDataBeanAdapter' must not be null";
        m_configuration = configuration;
    }

    @Override
    protected void setAdaptedObject(ScriptRunnerData data)
    {
        m_data = data;
    }

    public String getScript()
    {
        assert m_data != null : "'m_data' of method 'getIdentifyingScriptPath' must not be null";
        return m_data.getIdentifyingScriptPath();
    }

    public Image getScriptImage()
    {
        assert m_data != null : "'m_data' of method 'getScriptImage' must not be null";

        // A warning for this row's script and run configuration decorates the "GroovyScript" image
        // with "WarningMarker" in the lower-right corner; without a warning the plain image is
        // used.
        if (m_configuration.getWarning(m_data.getIdentifyingScriptPath(), m_data.getRunConfigurationName()) != null)
        {
            final CompositeImageDescriptor descriptor = new CompositeImageDescriptor("GroovyScript");
            descriptor.addMarker(DecoratingImageDescriptor.Corner.LOWER_RIGHT, "WarningMarker");
            return UiResourceManager.getInstance().getImage(descriptor);
        }
        else
        {
            return UiResourceManager.getInstance().getImage("GroovyScript");
        }
    }

    public String getScriptTooltip()
    {
        assert m_data != null : "'m_data' of method 'getScriptTooltip' must not be null";

        // Returns the warning text itself, or null when the row has none.
        return m_configuration.getWarning(m_data.getIdentifyingScriptPath(), m_data.getRunConfigurationName()); // can be null
    }

    public String getRunConfiguration()
    {
        assert m_data != null : "'m_data' of method 'getIdentifyingScriptPath' must not be null";

        return m_data.getRunConfigurationName();
    }

    public Image getRunConfigurationImage()
    {
        // Every row gets the same image, independent of m_data.
        return UiResourceManager.getInstance().getImage("RunConfiguration");
    }
}
