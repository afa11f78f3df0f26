package com.landavex.sonargraph.plugin.spotbugs;

import com.landavex.sonargraph.plugin.api.ResultSet.ElementIssue;

import edu.umd.cs.findbugs.IClassScreener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* This class is used to prevent SB2 from analyzing files that have not changed
 * or that should be excluded. Otherwise SB2 is likely to consume a lot of time.
 */
final class IncrementalClassScreener implements IClassScreener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(IncrementalClassScreener.class);

    private final IIssueCache m_issueCache;
    private final IIssueCreator m_issueCreator;

    /**
     * Constructor.
     * 
     * @param cache
     *            cache of issues found in earlier analysis runs
     * @param creator
     *            receives the cached issues of unchanged files
     */
    IncrementalClassScreener(final IIssueCache cache, final IIssueCreator creator)
    {
        assert cache != null : "Parameter 'cache' of method 'IncrementalClassScreener' must not be null";
        assert creator != null : "Parameter 'creator' of method 'IncrementalClassScreener' must not be null";

        m_issueCache = cache;
        m_issueCreator = creator;

    }

    /**
     * Never vacuous, so the engine asks matches() about every file.
     */
    @Override
    public boolean vacuous()
    {
        return false;
    }

    @Override
    public boolean matches(final String filename)
    {
        // Excluded files are neither analyzed nor given cached issues.
        if (m_issueCache.isExcluded(filename))
        {
            return false;
        }

        if (m_issueCache.hasChanged(filename)) //analysis will occur => we need to reset state
        {
            return true;
        }

        // The engine skips an unchanged file, so its issues from the earlier run are handed to the
        // creator here instead. The cache returns them only once per run, so repeated calls do not
        // add duplicates.
        List<ElementIssue> cachedIssues = m_issueCache.getCachedIssues(filename);
        LOGGER.debug("got cached issues for {}: {}", filename, cachedIssues);
        if (cachedIssues != null && !cachedIssues.isEmpty())
        {
            m_issueCreator.createIssues(cachedIssues);
        }
        return false;
    }
}
