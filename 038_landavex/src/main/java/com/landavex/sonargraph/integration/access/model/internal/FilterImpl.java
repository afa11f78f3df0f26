/*
 * Filter element that collects wildcard patterns into include and exclude lists through addPattern
 * and exposes each list as a read-only view. It implements IComponentFilter.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IComponentFilter;
import com.landavex.sonargraph.integration.access.model.IWildcardPattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FilterImpl extends ElementImpl implements IComponentFilter
{
    private final List<IWildcardPattern> m_includePatterns = new ArrayList<>();
    private final List<IWildcardPattern> m_excludePatterns = new ArrayList<>();

    public FilterImpl(final String name, final String presentationName)
    {
        super(name, presentationName);
    }

    /**
     * The flag picks the target list, and call order is kept within each list; the same pattern
     * can be added twice, or to both lists.
     */
    public void addPattern(final IWildcardPattern pattern, final boolean isInclude)
    {
        assert pattern != null : "Parameter 'pattern' of method 'addPattern' must not be null";
        (isInclude ? m_includePatterns : m_excludePatterns).add(pattern);
    }

    @Override
    public List<IWildcardPattern> getIncludePatterns()
    {
        // These are views rather than copies, so patterns added later through addPattern appear in
        // them.
        return Collections.unmodifiableList(m_includePatterns);
    }

    @Override
    public List<IWildcardPattern> getExcludePatterns()
    {
        return Collections.unmodifiableList(m_excludePatterns);
    }
}
