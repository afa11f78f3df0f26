/*
 * Represents a module as a named element with a module id, a description, and root directories
 * attached one at a time after construction through addRootDirectory.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.IRootDirectory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModuleImpl extends NamedElementImpl implements IModule
{
    private final String m_moduleId;
    private final String m_description;
    private final List<IRootDirectory> m_rootDirectories = new ArrayList<>();

    public ModuleImpl(final String kind, final String imageResourceName, final String name, final String presentationName, final String fqName,
            final String moduleId, final String description)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
        // A null module id falls back to the element name, so a module named Core without an id
        // reports Core as its id.
        m_moduleId = moduleId != null ? moduleId : name;
        // A null description becomes an empty string.
        m_description = description != null ? description : "";
    }

    @Override
    public String getModuleId()
    {
        return m_moduleId;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    public void addRootDirectory(final IRootDirectory rootDirectory)
    {
        assert rootDirectory != null : "Parameter 'rootDirectory' of method 'addRootDirectory' must not be null";
        m_rootDirectories.add(rootDirectory);
    }

    @Override
    public List<IRootDirectory> getRootDirectories()
    {
        // Returns a read-only view over the live list, so directories added later are visible
        // through views already returned.
        return Collections.unmodifiableList(m_rootDirectories);
    }
}
