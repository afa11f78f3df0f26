/*
 * Records one unit of a project: its root directory, its name, and the source and class locations
 * added to it, each of which may be a directory or a single file. Both lists keep insertion order
 * and accept duplicates, and the getters return read-only live views. toString renders every
 * location relative to the root's parent directory.
 */
package com.landavex.sonargraph.build.client.detector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProjectUnit
{
    private final File m_root;
    private final String m_name;
    private final List<File> m_sourceFolders = new ArrayList<>();
    private final List<File> m_classFolders = new ArrayList<>();

    ProjectUnit(final File root, final String name)
    {
        assert root != null : "Parameter 'root' of method 'ProjectUnit' must not be null";
        assert root.isDirectory();
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ProjectUnit' must not be empty";

        m_root = root;
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public void addSourceFolder(final File folder)
    {
        assert folder != null : "Parameter 'folder' of method 'addSourceFolder' must not be null";
        // A single file is accepted as well as a directory; the check runs only with assertions
        // enabled.
        assert folder.isDirectory() || folder.isFile();

        m_sourceFolders.add(folder);
    }

    public void addClassFolder(final File folder)
    {
        assert folder != null : "Parameter 'folder' of method 'addClassFolder' must not be null";
        assert folder.isDirectory() || folder.isFile();

        m_classFolders.add(folder);
    }

    public List<File> getSourceFolders()
    {
        return Collections.unmodifiableList(m_sourceFolders);
    }

    public List<File> getClassFolders()
    {
        return Collections.unmodifiableList(m_classFolders);
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        // Drops the parent path plus its separator, so with root /work/app/core and source
        // /work/app/core/src the line reads "core/src". For this offset to be valid, the root must
        // have a parent and every location must lie under that parent.
        final int cutOffLength = m_root.getParentFile().getPath().length() + 1;

        sb.append("  Unit ").append(getName()).append(":\n");
        for (final File dir : m_sourceFolders)
        {
            sb.append("    src: ").append(dir.getPath().substring(cutOffLength)).append('\n');
        }
        for (final File dir : m_classFolders)
        {
            sb.append("    cls: ").append(dir.getPath().substring(cutOffLength)).append('\n');
        }

        return sb.toString();
    }
}
