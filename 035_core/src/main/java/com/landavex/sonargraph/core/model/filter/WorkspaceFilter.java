/*
 * Decides file by file whether a file's identifying path passes the wildcard patterns and records
 * each rejected path in a sorted set. A run starts with initialize, which creates an empty set and
 * resets pattern counts, then calls includeFile for each file; clear drops the set. Both act only
 * while the filter is enabled. A disabled filter admits every file and reports no excluded files.
 * Snapshots save the rejected paths as a list of strings ended by null.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

public final class WorkspaceFilter extends Filter implements IWorkspaceFilter
{
    /**
     * The TreeSet keeps paths sorted and unique; it is null before initialize and after clear.
     */
    private Set<String> m_excludedFiles;
    private boolean m_isEnabled = true;

    public WorkspaceFilter(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Unlike ComponentFilter, persisted in every snapshot mode, WORKSPACE included.
        return true;
    }

    @Override
    public String getPresentationKind()
    {
        return "File Filter";
    }

    @Override
    public String getImageResourceName()
    {
        return "FileFilter";
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'store' must not be null";
        super.store(writer);

        // When no set exists only the terminator is written, and retrieve turns that into an empty
        // set.
        if (m_excludedFiles != null)
        {
            for (String next : m_excludedFiles)
            {
                writer.writeString(next);
            }
        }
        //termination null
        writer.writeString(null);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        assert reader != null : "Parameter 'reader' of method 'retrieve' must not be null";
        super.retrieve(reader);

        // retrieve expects a fresh filter whose set was never created.
        assert m_excludedFiles == null : "'m_excludedFiles' of method 'retrieve' must be null";
        m_excludedFiles = new TreeSet<>();
        String nextEntry = null;
        // Reads until the null terminator written by store; an empty list still yields an empty,
        // non-null set.
        while ((nextEntry = reader.readString()) != null)
        {
            m_excludedFiles.add(nextEntry);
        }
    }

    @Override
    public final String getShortName()
    {
        return "File Filter";
    }

    @Override
    public boolean invalidatesParserModel()
    {
        // Only an enabled filter affects the parser model.
        return m_isEnabled;
    }

    @Override
    public String getDescription()
    {
        return "Exclude files (matches against the 'Identifying Path' property)";
    }

    @Override
    public void initialize()
    {
        // When disabled, neither the set nor the pattern counts are touched.
        if (m_isEnabled)
        {
            m_excludedFiles = new TreeSet<>();
            super.initialize();
        }
    }

    @Override
    public void clear()
    {
        if (m_isEnabled)
        {
            m_excludedFiles = null;
            super.clear();
        }
    }

    /**
     * Implements the IWorkspaceFilter interface.
     */
    @Override
    public boolean includeFile(Supplier<String> supplier)
    {
        assert supplier != null : "Parameter 'supplier' of method 'add' must not be null";
        // The supplier is called only when the filter is enabled and has patterns, so the path is
        // not computed otherwise.
        if (m_isEnabled)
        {
            assert m_excludedFiles != null : "'m_excludedFiles' of method 'add' must not be null";

            if (hasPatterns())
            {
                final String relPath = supplier.get();
                assert relPath != null && relPath.length() > 0 : "'relPath' of method 'add' must not be empty";
                final boolean include = super.include(relPath);
                if (!include)
                {
                    // The set collapses duplicates, so a path rejected twice is listed once.
                    m_excludedFiles.add(relPath);
                }
                return include;
            }
        }
        return true;
    }

    public boolean isEnabled()
    {
        return m_isEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        // Disabling calls clear while m_isEnabled is still true, because clear does nothing once
        // the flag is false; enabling does not call initialize.
        if (m_isEnabled != enabled)
        {
            if (!enabled)
            {
                clear();
            }
            m_isEnabled = enabled;
        }
    }

    @Override
    public String getInformation()
    {
        if (m_isEnabled && m_excludedFiles != null && !m_excludedFiles.isEmpty())
        {
            // Example: excluded paths "b" and "a" give "Excluded " plus the formatted count 2 and
            // " file(s):", then the lines " [1] a" and " [2] b" in sorted order.
            int i = 1;
            final StringBuilder builder = new StringBuilder("Excluded ");
            builder.append(NumberUtility.format(m_excludedFiles.size()));
            builder.append(" file(s):");
            for (String next : m_excludedFiles)
            {
                builder.append("\n");
                builder.append(" [").append(i).append("] ").append(next);
                ++i;
            }
            return builder.toString();
        }

        return "";
    }

    public int getNumberOfExcludedFiles()
    {
        // Gives 0 both when the filter is disabled and when no run has created the set.
        return m_isEnabled && m_excludedFiles != null ? m_excludedFiles.size() : 0;
    }
}
