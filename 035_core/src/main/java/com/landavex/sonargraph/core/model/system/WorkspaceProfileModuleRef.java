/*
 * Named container that refers to a module by its id string, which also serves as its short name.
 * The constructor asserts that the id is non-empty, and the id cannot change after construction.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public class WorkspaceProfileModuleRef extends NamedElementContainer
{
    private final String m_moduleId;

    public WorkspaceProfileModuleRef(NamedElement parent, String moduleId)
    {
        super(parent);

        assert moduleId != null && moduleId.length() > 0 : "Parameter 'moduleId' of method 'ModuleRef' must not be empty";
        m_moduleId = moduleId;
    }

    @Override
    public String getShortName()
    {
        return m_moduleId;
    }

    public String getModuleId()
    {
        return m_moduleId;
    }
}
