/*
 * Groups the units found under one directory under a display name, keeping them in the order they
 * were added and handing them out only as a read-only view. The constructors are package-private,
 * so folders are created inside the detector package. The one-argument constructor takes its name
 * from the directory itself. toString prints the name followed by each unit's own block.
 */
package com.landavex.sonargraph.build.client.detector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProjectFolder
{
    private final File m_root;
    private final String m_name;
    private final List<ProjectUnit> m_units = new ArrayList<>();

    /**
     * Takes the last path element as the name, e.g. root /work/app gives "app".
     */
    ProjectFolder(final File root)
    {
        this(root, root.getName());
    }

    ProjectFolder(final File root, final String name)
    {
        // These checks run only with assertions enabled; otherwise bad arguments are stored
        // unchecked.
        assert root != null : "Parameter 'root' of method 'ProjectFolder' must not be null";
        assert root.isDirectory();
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ProjectFolder' must not be empty";

        m_root = root;
        m_name = name;
    }

    public File getRoot()
    {
        return m_root;
    }

    public String getName()
    {
        return m_name;
    }

    public void addUnit(final ProjectUnit unit)
    {
        assert unit != null : "Parameter 'unit' of method 'addUnit' must not be null";

        m_units.add(unit);
    }

    public List<ProjectUnit> getUnits()
    {
        // A live read-only view, so units added later through addUnit also show up in a list
        // fetched earlier.
        return Collections.unmodifiableList(m_units);
    }

    public boolean isEmpty()
    {
        return m_units.isEmpty();
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(getName()).append(":\n");
        for (final ProjectUnit unit : m_units)
        {
            sb.append(unit.toString());
        }
        return sb.toString();
    }
}
