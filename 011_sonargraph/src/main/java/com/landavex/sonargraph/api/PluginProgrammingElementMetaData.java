/*
 * Holds the image resource name and component flag a plugin declares for one programming element
 * type, next to the type name kept by PluginMetaData.
 */
package com.landavex.sonargraph.api;

public final class PluginProgrammingElementMetaData extends PluginMetaData
{
    private final String m_imageResourceName;
    private final boolean m_isComponent;

    public PluginProgrammingElementMetaData(String type, String imageResourceName, boolean isComponent)
    {
        super(type);
        // Enforced only when assertions are enabled; otherwise an empty or null name is stored as
        // given.
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'PluginProgrammingElementMetaData' must not be empty";
        m_imageResourceName = imageResourceName;
        m_isComponent = isComponent;
    }

    public String getImageResourceName()
    {
        return m_imageResourceName;
    }

    public boolean isComponent()
    {
        return m_isComponent;
    }

    public String getDebugInfo()
    {
        return "[Plugin Programming Element Data] " + getType() + " " + (m_isComponent ? " <<is ccomponent>>" : "");
    }
}
