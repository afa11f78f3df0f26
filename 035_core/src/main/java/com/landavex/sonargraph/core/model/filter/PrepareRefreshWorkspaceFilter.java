/*
 * Decides which files the workspace includes, with behaviour fixed by an enabled flag given at
 * construction. When the flag is off, the inherited initialize and clear are skipped, every file
 * is included and the parser model is never invalidated. When it is on and patterns exist, the
 * file's path is taken from the supplier and checked by the base include. persist returns false
 * for every mode.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.function.Supplier;

public final class PrepareRefreshWorkspaceFilter extends Filter implements IWorkspaceFilter
{
    private final boolean m_isEnabled;

    public PrepareRefreshWorkspaceFilter(boolean isEnabled)
    {
        super(null);
        m_isEnabled = isEnabled;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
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
    public final String getShortName()
    {
        return "File Filter";
    }

    @Override
    public boolean invalidatesParserModel()
    {
        // Tied to the flag because a disabled filter includes every file, so changing it cannot
        // change which files are parsed.
        return m_isEnabled;
    }

    @Override
    public String getDescription()
    {
        return "Exclude files (matches against the 'Identifying Path' property)";
    }

    @Override
    public final void initialize()
    {
        // When disabled the base state is never set up, and includeFile never reads it because the
        // && stops before hasPatterns.
        if (m_isEnabled)
        {
            super.initialize();
        }
    }

    @Override
    public final void clear()
    {
        if (m_isEnabled)
        {
            super.clear();
        }
    }

    //Always return true, if not enabled or without patterns. The path is only requested from the supplier when needed.
    @Override
    public boolean includeFile(Supplier<String> supplier)
    {
        assert supplier != null : "Parameter 'supplier' of method 'add' must not be null";

        if (m_isEnabled && hasPatterns())
        {
            final String relPath = supplier.get();
            assert relPath != null && relPath.length() > 0 : "'relPath' of method 'add' must not be empty";
            return super.include(relPath);
        }
        return true;
    }

    @Override
    public String getInformation()
    {
        // Only a disabled filter reports extra information; an enabled one returns an empty
        // string.
        if (!m_isEnabled)
        {
            return "Disabled";
        }
        else
        {
            return "";
        }
    }
}
