/*
 * Runs a SpotBugs analysis for the Sonargraph plugin and passes its findings on through the issue
 * creator. The constructor configures one engine for its whole life: a project, the shared
 * detector collection, a reporter that forwards bugs, preferences that enable only detectors
 * covering the selected bug categories, and a class screener backed by the issue cache. analyze
 * then adds the base directories to that project and installs a progress callback. The callback
 * maps SpotBugs progress onto the plugin context's work units and turns a context cancellation
 * into a thread interrupt. It then runs the engine and closes the issue cache.
 */
package com.landavex.sonargraph.plugin.spotbugs;

import com.landavex.sonargraph.plugin.api.IPluginContext;

import edu.umd.cs.findbugs.BugCategory;
import edu.umd.cs.findbugs.BugPattern;
import edu.umd.cs.findbugs.BugReporter;
import edu.umd.cs.findbugs.DetectorFactory;
import edu.umd.cs.findbugs.DetectorFactoryCollection;
import edu.umd.cs.findbugs.FindBugs2;
import edu.umd.cs.findbugs.FindBugsProgress;
import edu.umd.cs.findbugs.IFindBugsEngine;
import edu.umd.cs.findbugs.Project;
import edu.umd.cs.findbugs.config.UserPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SpotbugsDriver
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SpotbugsDriver.class);

    /**
     * Built and fully configured in the constructor; analyze only adds input files and a progress
     * callback before executing it.
     */
    private final IFindBugsEngine m_engine;
    /**
     * Notified through finished() once an engine run ends, whether it succeeded, failed or was
     * canceled.
     */
    private final IIssueCache m_issueCache;

    SpotbugsDriver(final SpotbugsPluginConfiguration config, final IIssueCreator issueCreator, final IIssueCache issueCache)
    {
        assert config != null : "Parameter 'config' of method 'SpotbugsDriver' must not be null";
        assert issueCreator != null : "Parameter 'issueCreator' of method 'SpotbugsDriver' must not be null";
        assert issueCache != null : "Parameter 'issueCache' of method 'SpotbugsDriver' must not be null";

        m_engine = new FindBugs2();
        m_issueCache = issueCache;

        final Project project = new Project();
        project.setProjectName("SonargraphSpotbugsPlugin");
        m_engine.setProject(project);

        /*
         * Configure detectors
         */
        m_engine.setDetectorFactoryCollection(DetectorFactoryCollection.instance());

        // Every bug the engine reports goes through this reporter to the issue creator.
        final BugReporter bugReporter = new SonargraphBugReporter(issueCreator);
        m_engine.setBugReporter(bugReporter);

        final UserPreferences userPreferences = UserPreferences.createDefaultUserPreferences();
        userPreferences.setEffort(config.analysisEffort());
        userPreferences.setUserDetectorThreshold(config.minimumConfidence());
        // Starts from all detectors disabled, so the loop below enables only the factories that
        // match a selected category.
        userPreferences.enableAllDetectors(false);

        final Set<DetectorFactory> detectorFactories = getDetectorFactories(config);
        // If no detector matches the selected categories, only the all-disabled preferences are
        // applied and the remaining setup is skipped.
        if (detectorFactories.isEmpty())
        {
            LOGGER.debug("No detectors configured, nothing to do");
            m_engine.setUserPreferences(userPreferences);
            return;
        }

        for (DetectorFactory detectorFactory : detectorFactories)
        {
            LOGGER.debug("Enabling detector factory {}", detectorFactory);
            userPreferences.enableDetector(detectorFactory, true);
        }
        m_engine.setUserPreferences(userPreferences);

        /*
         * Configure screener that excludes classes from analysis
         */
        m_engine.setClassScreener(new IncrementalClassScreener(issueCache, issueCreator));
    }

    /**
     * Each call adds its directories to the same engine project, so files from earlier calls stay
     * in that project.
     */
    void analyze(final IPluginContext context, final Set<String> baseDirectories)
    {
        assert context != null : "Parameter 'context' of method 'analyze' must not be null";
        assert baseDirectories != null : "Parameter 'baseDirectories' of method 'analyze' must not be null";

        // A cancellation seen here returns before the try block, so m_issueCache.finished() is not
        // called on this path.
        if (context.hasBeenCanceled())
        {
            return;
        }

        /*
         * Should be performed before executing the engine since otherwise findbugs doesnt know what to analyze.
         * see addFile
         */
        for (String file : baseDirectories)
        {
            m_engine.getProject().addFile(file);
        }

        /*
         * Configure progress reporting for Sonargraph
         */
        m_engine.setProgressCallback(new FindBugsProgress()
        {
            @Override
            public void reportNumberOfArchives(final int numArchives)
            {
                LOGGER.debug("reportNumberOfArchives: {}", numArchives);
            }

            // Each callback below that checks for cancellation follows the same pattern. If the
            // thread is already interrupted, it returns at once. Otherwise a context cancellation
            // sets the thread's interrupt flag, which is how cancellation reaches the running
            // engine.
            @Override
            public void startArchive(final String name)
            {
                if (Thread.currentThread().isInterrupted())
                {
                    return;
                }

                if (context.hasBeenCanceled())
                {
                    Thread.currentThread().interrupt();
                }

                LOGGER.debug("startArchive: {}", name);
            }

            @Override
            public void finishArchive()
            {
                LOGGER.debug("finishArchive:");
            }

            // Sums the predicted class counts of all passes into one block of work. For example,
            // passes of 120 and 30 classes give a block of 150 units. Each finishClass call then
            // completes one unit. Because the cancel branch does not return, the block is still
            // begun on the call that first sets the interrupt.
            @Override
            public void predictPassCount(final int[] classesPerPass)
            {
                if (Thread.currentThread().isInterrupted())
                {
                    return;
                }

                if (context.hasBeenCanceled())
                {
                    Thread.currentThread().interrupt();
                }

                int overall = 0;
                for (int count : classesPerPass)
                {
                    overall += count;
                }

                LOGGER.debug("predictPassCount: {}", classesPerPass);

                context.beginBlockOfWork(overall);
            }

            @Override
            public void startAnalysis(final int numClasses)
            {
                if (Thread.currentThread().isInterrupted())
                {
                    return;
                }

                if (context.hasBeenCanceled())
                {
                    Thread.currentThread().interrupt();
                }

                LOGGER.debug("startAnalysis: {}", numClasses);
            }

            // Only checks for cancellation and logs; it reports no work unit.
            @Override
            public void finishPerClassAnalysis()
            {

                if (Thread.currentThread().isInterrupted())
                {
                    return;
                }

                if (context.hasBeenCanceled())
                {
                    Thread.currentThread().interrupt();
                }

                LOGGER.debug("finishPerClassAnalysis:");
            }

            // One completed work item per analyzed class, matching the total announced in
            // predictPassCount. Once the thread is interrupted, no further items are reported.
            @Override
            public void finishClass()
            {
                if (Thread.currentThread().isInterrupted())
                {
                    return;
                }

                if (context.hasBeenCanceled())
                {
                    Thread.currentThread().interrupt();
                }
                LOGGER.debug("finished class");
                context.workItemCompleted();
            }
        });

        try
        {
            m_engine.execute();
        }
        catch (IOException | InterruptedException e)
        {
            // An IOException or InterruptedException is treated as a normal stop when the context
            // reports cancellation; otherwise it is logged as an error.
            if (context.hasBeenCanceled())
            {
                LOGGER.debug("Sonargraph Spotbugs Analysis canceled");
                return;
            }

            LOGGER.error("Sonargraph Spotbugs Analysis exception", e);
        }
        catch (Throwable t)
        {
            LOGGER.error("Sonargraph Spotbugs Analysis throwable", t);
        }
        finally

        {
            // Runs after every engine execution, including cancellation and errors, so the issue
            // cache is always told the run ended.
            m_issueCache.finished();
        }
    }

    /**
     * Returns the detector factories to enable, or an empty set when no category is selected. A
     * HashSet holds each factory at most once.
     */
    private Set<DetectorFactory> getDetectorFactories(final SpotbugsPluginConfiguration config)
    {
        final Set<DetectorFactory> result = new HashSet<DetectorFactory>();

        final List<String> bugCategories = getBugCategories(config);
        if (bugCategories.isEmpty())
        {
            return result;
        }

        for (DetectorFactory factory : DetectorFactoryCollection.instance().getFactories())
        {
            // Hidden factories, factories that are off by default and factories unavailable on the
            // running JRE are left out even when their patterns match a selected category.
            if (factory.isHidden() || !factory.isDefaultEnabled() || !factory.isEnabledForCurrentJRE())
            {
                LOGGER.debug("Detector factory {} is hidden/not enabled/not enabled for current JRE", factory.toString());
                continue;
            }

            // A factory is kept as soon as any one of its reported patterns falls in a selected
            // category. For example, a detector reporting one STYLE and one CORRECTNESS pattern is
            // kept when only correctness is selected.
            boolean skipDetectorFactory = true;
            for (BugPattern bugPattern : factory.getReportedBugPatterns())
            {
                if (bugCategories.contains(bugPattern.getCategory()))
                {
                    skipDetectorFactory = false;
                    break;
                }
            }

            if (skipDetectorFactory)
            {
                LOGGER.debug("Detector factory {} skipped", factory.toString());
            }
            else
            {
                LOGGER.debug("Detector factory {} added", factory.toString());
                result.add(factory);
            }

        }
        return result;
    }

    /**
     * Maps the configuration flags to category names looked up in the detector collection, in a
     * fixed order. One flag may add more than one category, so the list can have more entries than
     * there are flags set.
     */
    List<String> getBugCategories(final SpotbugsPluginConfiguration config)
    {
        final List<String> result = new ArrayList<String>();

        if (config.badPractice())
        {
            final BugCategory badPractice = DetectorFactoryCollection.instance().getBugCategory("BAD_PRACTICE");
            result.add(badPractice.getCategory());
        }

        if (config.maliciousCodeVulnerability())
        {
            final BugCategory maliciousCode = DetectorFactoryCollection.instance().getBugCategory("MALICIOUS_CODE");
            result.add(maliciousCode.getCategory());
        }

        if (config.correctness())
        {
            final BugCategory correctness = DetectorFactoryCollection.instance().getBugCategory("CORRECTNESS");
            result.add(correctness.getCategory());
        }

        if (config.performance())
        {
            final BugCategory performance = DetectorFactoryCollection.instance().getBugCategory("PERFORMANCE");
            result.add(performance.getCategory());
        }

        if (config.security())
        {
            final BugCategory security = DetectorFactoryCollection.instance().getBugCategory("SECURITY");
            result.add(security.getCategory());
        }

        if (config.dodgyCode())
        {
            // The dodgy-code flag selects the STYLE category.
            final BugCategory style = DetectorFactoryCollection.instance().getBugCategory("STYLE");
            result.add(style.getCategory());
        }

        if (config.experimental())
        {
            final BugCategory experimental = DetectorFactoryCollection.instance().getBugCategory("EXPERIMENTAL");
            result.add(experimental.getCategory());
        }

        // The correctness flag is checked a second time, so selecting it adds both CORRECTNESS and
        // MT_CORRECTNESS.
        if (config.correctness())
        {
            final BugCategory correctness = DetectorFactoryCollection.instance().getBugCategory("MT_CORRECTNESS");
            result.add(correctness.getCategory());
        }

        if (config.internationalization())
        {
            final BugCategory internationalization = DetectorFactoryCollection.instance().getBugCategory("I18N");
            result.add(internationalization.getCategory());
        }
        return result;
    }

}
