/*
 * Caches the issues found per class file so they need not be recomputed when the file is
 * unchanged; entries are keyed by resource name, the element name without its first two
 * characters. hasChanged compares the stored modification time with the current one from the
 * visitor's class file and resets the entry when they differ. A pass then calls addIssue for new
 * issues and getCachedIssues to fetch them. finished ends the pass by dropping only the per-pass
 * sets, so timestamps and issues carry over to the next pass, while clear drops everything.
 */
package com.landavex.sonargraph.plugin.spotbugs;

import com.landavex.sonargraph.api.java.IJavaClassFileAccess;
import com.landavex.sonargraph.api.model.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.ResultSet.ElementIssue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class IssueCache implements IIssueCache
{
    /**
     * Public, unlike the visitor's private logger.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(IssueCache.class);

    /**
     * Sentinel for "no timestamp": a missing cache entry or a file the visitor does not know.
     */
    public static final long MINUS_ONE = -1L;

    /**
     * Modification time recorded at the last reset of each resource name, kept across passes.
     */
    private final Map<String, Long> m_timestamps = new HashMap<String, Long>();
    /**
     * Issues grouped by resource name; reset removes a file's list so it starts again empty.
     */
    private final Map<String, List<ElementIssue>> m_issues = new HashMap<String, List<ElementIssue>>();

    // Temporary caches
    private final Set<String> m_changed = new HashSet<String>();
    /**
     * Together with m_changed, memoizes hasChanged so each name is judged once per pass and reset
     * at most once.
     */
    private final Set<String> m_unchanged = new HashSet<String>();
    /**
     * Names whose issues were already handed out this pass; each name gets its list only once per
     * pass.
     */
    private final Set<String> m_issuesDelivered = new HashSet<String>();

    private final SonargraphModelVisitor m_mapper;

    public IssueCache(final SonargraphModelVisitor mapper)
    {
        assert mapper != null : "Parameter 'mapper' of method 'IssueCache' must not be null";
        m_mapper = mapper;
    }

    /**
     * Gets timestamp for given class file's resource name from the cache.
     * 
     * @return The timestamp or {@link IssueCache#MINUS_ONE} if no entry found.
     */
    private long getCachedTimestamp(final String filename)
    {
        final Long timestamp = m_timestamps.get(filename);
        final long result = timestamp == null ? -1L : timestamp.longValue();
        LOGGER.debug("getCachedTimestamp:  {} returns {}", filename, result);
        return result;
    }

    /**
     * Gets the timestamp from the file system.
     * 
     * @return The timestamp from file system or {@link IssueCache#MINUS_ONE} if no such filename known.
     */
    private long getCurrentTimestamp(final String filename)
    {
        final IJavaClassFileAccess classFile = m_mapper.getJavaClassFile(filename);
        long result = -1;
        if (classFile != null)
        {
            result = classFile.getFile().lastModified();
        }
        LOGGER.debug("getCurrentTimestamp: {} returns {}", filename, result);
        return result;
    }

    @Override
    public void clear()
    {
        m_timestamps.clear();
        m_issues.clear();
        m_changed.clear();
        m_unchanged.clear();
        m_issuesDelivered.clear();
    }

    @Override
    public void finished()
    {
        LOGGER.debug("finished: ");
        m_unchanged.clear();
        m_changed.clear();
        m_issuesDelivered.clear();
    }

    @Override
    public boolean isExcluded(final String filename)
    {
        assert filename != null : "Parameter 'filename' of method 'isExcluded' must not be null";
        // A name counts as excluded whenever the visitor holds no class file for it, which
        // includes files it skipped as excluded or with ignored issues.
        if (m_mapper.getJavaClassFile(filename) != null)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasChanged(final String filename)
    {
        final boolean result;
        if (m_changed.contains(filename))
        {
            result = true;
        }
        else if (m_unchanged.contains(filename))
        {
            result = false;
        }
        else
        {
            final long cachedTimestamp = getCachedTimestamp(filename);
            // A missing entry counts as changed. Example: cached 1000 and current 1200 give true,
            // and equal values give false. A file the visitor does not know stores -1 on reset, so
            // it reads as changed again on the next pass.
            result = (cachedTimestamp == IssueCache.MINUS_ONE) || (cachedTimestamp != getCurrentTimestamp(filename));

            if (result)
            {
                m_changed.add(filename);
                // Runs only on the first changed verdict of a pass; later calls hit m_changed and
                // do not wipe issues added since.
                reset(filename);
            }
            else
            {
                m_unchanged.add(filename);
            }
        }

        LOGGER.debug("hasChanged:          {} returns {}", filename, result);
        return result;
    }

    @Override
    public void addIssue(final ElementIssue issue)
    {
        LOGGER.debug("addIssue: {}", issue);
        final INamedElementAccess namedElement = issue.getNamedElement();
        // Uses the same substring(2) rule as the visitor's keys so issues land under the name
        // hasChanged and getCachedIssues use.
        final String filename = getFilename(namedElement);

        List<ElementIssue> issues = m_issues.get(filename);
        if (issues == null)
        {
            issues = new ArrayList<ElementIssue>();
            m_issues.put(filename, issues);
        }

        issues.add(issue);
    }

    private String getFilename(final INamedElementAccess namedElement)
    {
        // The resource name follows a two-character prefix in the element's name
        final String result = namedElement.getName().substring(2);
        LOGGER.debug("getFilename: {} returns {}", namedElement, result);
        return result;
    }

    @Override
    public void reset(final String filename)
    {
        LOGGER.debug("reset: {}", filename);
        m_issues.remove(filename);
        // Storing the current time means the next pass reports the file as unchanged unless it is
        // modified again.
        m_timestamps.put(filename, getCurrentTimestamp(filename));
        m_issuesDelivered.remove(filename);
    }

    @Override
    public List<ElementIssue> getCachedIssues(final String filename)
    {
        // Set.add returns false when the name is already present, so a second call in the same
        // pass returns an empty list.
        if (!m_issuesDelivered.add(filename))
        {
            return Collections.emptyList();
        }

        final List<ElementIssue> cachedIssues = m_issues.get(filename);

        if (cachedIssues != null)
        {
            // The cache's own list is returned, so later addIssue calls for this name show up in
            // it.
            return cachedIssues;
        }

        // No issues
        return Collections.emptyList();
    }
}
