/*
 * Receives SpotBugs analysis callbacks and turns each reported bug into an issue through the
 * supplied issue creator, counting only bugs for which an issue is returned. Missing classes and
 * errors are logged and counted, with missing classes deduplicated either by exception message or
 * by class descriptor. finish logs the three counters and resets them to zero, while the
 * deduplication sets keep their contents. Project stats and a sorted bug collection built on them
 * are created lazily on first request and reused afterwards.
 */
package com.landavex.sonargraph.plugin.spotbugs;

import com.landavex.sonargraph.plugin.api.ResultSet.ElementIssue;

import edu.umd.cs.findbugs.BugCollection;
import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.BugReporter;
import edu.umd.cs.findbugs.BugReporterObserver;
import edu.umd.cs.findbugs.ProjectStats;
import edu.umd.cs.findbugs.SortedBugCollection;
import edu.umd.cs.findbugs.classfile.ClassDescriptor;
import edu.umd.cs.findbugs.classfile.MethodDescriptor;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SonargraphBugReporter implements BugReporter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphBugReporter.class);

    /**
     * Descriptors already reported; a repeated descriptor is neither logged nor counted again.
     */
    private final Set<ClassDescriptor> m_missingClasses = new HashSet<>();
    /**
     * Messages already reported, kept apart from the descriptors, so one class reported once by
     * message and once by descriptor counts twice.
     */
    private final Set<String> m_missingClasseMessages = new HashSet<>();
    private final IIssueCreator m_issueCreator;
    private ProjectStats m_projectStats;
    private BugCollection m_bugCollection;
    private int m_missingClassCount;
    private int m_errorCount;
    private int m_bugCount;

    SonargraphBugReporter(final IIssueCreator issueCreator)
    {
        assert issueCreator != null : "Parameter 'issueCreator' of method 'SonargraphBugReporter' must not be null";
        m_issueCreator = issueCreator;
    }

    @Override
    public void reportMissingClass(final ClassNotFoundException ex)
    {
        // Set.add returns false for a message seen before, so only the first report of each
        // message is logged and counted.
        if (m_missingClasseMessages.add(ex.getMessage()))
        {
            LOGGER.debug("Missing class {}", ex.getMessage());
            m_missingClassCount++;
        }
    }

    @Override
    public void reportMissingClass(final ClassDescriptor classDescriptor)
    {
        if (m_missingClasses.add(classDescriptor))
        {
            LOGGER.debug("Missing class {}", classDescriptor);
            m_missingClassCount++;
        }
    }

    @Override
    public void logError(final String message)
    {
        LOGGER.warn("Error: {}", message);
        m_errorCount++;
    }

    @Override
    public void logError(final String message, final Throwable e)
    {
        LOGGER.warn("Error: {} {}", message, e.getMessage());
        m_errorCount++;
    }

    @Override
    public void reportSkippedAnalysis(final MethodDescriptor method)
    {
        LOGGER.debug("reportSkippedAnalysis {}", method);
    }

    @Override
    public void observeClass(final ClassDescriptor classDescriptor)
    {
        LOGGER.debug("observeClass {}", classDescriptor);
    }

    @Override
    public void setErrorVerbosity(final int level)
    {
        LOGGER.debug("setErrorVerbosity {}", level);
    }

    @Override
    public void setPriorityThreshold(final int threshold)
    {
        LOGGER.debug("setPriorityThreshold {}", threshold);
    }

    @Override
    public void reportBug(final BugInstance bugInstance)
    {
        LOGGER.debug("Bug! {}", bugInstance);
        // A null result means no issue was created for this bug, so it is left out of m_bugCount.
        final ElementIssue issueCreated = m_issueCreator.createIssue(bugInstance);
        if (issueCreated != null)
        {
            m_bugCount++;
        }
    }

    @Override
    public void finish()
    {
        LOGGER.debug("Missing classes: {}, Errors: {}, Bugs: {}", m_missingClassCount, m_errorCount, m_bugCount);
        // Only the counters restart at zero; the two sets are not cleared, so a class reported
        // before finish is not counted again afterwards.
        m_missingClassCount = m_errorCount = m_bugCount = 0;
    }

    @Override
    public void reportQueuedErrors()
    {
        LOGGER.debug("reportQueuedErrors");
    }

    @Override
    public void addObserver(final BugReporterObserver observer)
    {
        LOGGER.debug("addObserver {}", observer);
    }

    @Override
    public ProjectStats getProjectStats()
    {
        // Created on the first call and then returned on every later call, so the bug collection
        // below shares this same statistics object.
        if (m_projectStats == null)
        {
            m_projectStats = new ProjectStats();
        }
        return m_projectStats;
    }

    @Override
    public BugCollection getBugCollection()
    {
        LOGGER.debug("getBugCollection");
        if (m_bugCollection == null)
        {
            // Going through getProjectStats gives the collection the same stats instance whichever
            // getter is called first.
            m_bugCollection = new SortedBugCollection(getProjectStats());
        }
        return m_bugCollection;
    }
}
