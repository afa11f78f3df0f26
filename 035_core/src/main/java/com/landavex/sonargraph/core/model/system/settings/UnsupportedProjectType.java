/*
 * A Visual Studio project type that is not supported, keeping its type id. The standard name is
 * the same for every id, and the presentation name adds the id to the text.
 */
package com.landavex.sonargraph.core.model.system.settings;

public class UnsupportedProjectType implements IVisualStudioProjectType
{
    private String m_id;

    public UnsupportedProjectType(String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'UnsupportedProjectType' must not be empty";
        m_id = id;
    }

    @Override
    public String getStandardName()
    {
        return "UnsupportedProjectType";
    }

    @Override
    public String getPresentationName()
    {
        return "Unsupported project type: " + m_id;
    }

    @Override
    public String getProjectTypeId()
    {
        return m_id;
    }
}
