/*
 * Provides a file-exclusion workspace filter whose enabled state is fixed at construction. When it
 * is enabled, it passes initialize, clear and path matching to the base Filter. When it is
 * disabled, those calls do nothing, every file is included, the parser model is never invalidated
 * and the information text reads "Disabled". The filter is not persisted in any mode.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.function.Supplier;

final class PrepareRefreshWorkspaceFilter extends Filter implements IWorkspaceFilter
{
    private final boolean m_isEnabled;

    PrepareRefreshWorkspaceFilter(boolean enabled)
    {
        super(null);
        m_isEnabled = enabled;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode, so this filter is never persisted.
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
        // A disabled filter cannot change which files are parsed, so it reports no invalidation.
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

    @Override
    public boolean includeFile(Supplier<String> supplier)
    {
        assert supplier != null : "Parameter 'supplier' of method 'add' must not be null";

        // The path is fetched from the supplier only when there are patterns to match, so callers
        // can defer building it; when the filter is disabled or has no patterns, every file is
        // included.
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
        if (!m_isEnabled)
        {
            return "Disabled";
        }
        return "";
    }
}
