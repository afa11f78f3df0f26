/*
 * Represents a project type whose id matched no known constant, keeping the raw id so it can still
 * be reported. VisualStudioProjectType.getType returns one of these whenever its lookup fails.
 */
package com.landavex.sonargraph.core.persistence.system.settings;

import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;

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
        // Every unsupported id shares this one standard name, so only the id or the presentation
        // name tells instances apart.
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
