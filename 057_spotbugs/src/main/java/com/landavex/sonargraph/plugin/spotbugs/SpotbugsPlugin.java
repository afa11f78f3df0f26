/*
 * Runs a SpotBugs analysis over the Java modules of a Sonargraph system and turns the reported
 * bugs into Sonargraph element issues. The constructor defines the user-editable attributes, and
 * initialize creates the three issue ids. analyze then collects class and source directories,
 * builds a registry of known class files and configures and runs the engine. The same object is
 * handed to the engine as bug reporter, class screener and progress callback. The engine calls
 * back into reportBug, matches and the progress methods, and all of them read state that analyze
 * sets up and clears again in its finally block.
 */
package com.landavex.sonargraph.plugin.spotbugs;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.PluginIssueSeverity;
import com.landavex.sonargraph.api.PluginIssueType;
import com.landavex.sonargraph.api.ResultSet;
import com.landavex.sonargraph.api.java.IJavaClassFileAccess;
import com.landavex.sonargraph.api.java.IJavaModuleAccess;
import com.landavex.sonargraph.plugin.IAnalyzerPluginContext;
import com.landavex.sonargraph.plugin.IPluginAnalyzerContributor;
import com.landavex.sonargraph.plugin.IPluginContext;
import com.landavex.sonargraph.plugin.ISonargraphPluginContributor;
import com.landavex.sonargraph.plugin.SonargraphBooleanPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphIntPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;
import com.landavex.sonargraph.plugin.SonargraphStringPluginAttribute;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

import edu.umd.cs.findbugs.BugCategory;
import edu.umd.cs.findbugs.BugCollection;
import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.BugPattern;
import edu.umd.cs.findbugs.BugRankCategory;
import edu.umd.cs.findbugs.BugReporter;
import edu.umd.cs.findbugs.BugReporterObserver;
import edu.umd.cs.findbugs.DetectorFactory;
import edu.umd.cs.findbugs.DetectorFactoryCollection;
import edu.umd.cs.findbugs.FindBugs2;
import edu.umd.cs.findbugs.FindBugsProgress;
import edu.umd.cs.findbugs.IClassScreener;
import edu.umd.cs.findbugs.Project;
import edu.umd.cs.findbugs.ProjectStats;
import edu.umd.cs.findbugs.SortedBugCollection;
import edu.umd.cs.findbugs.SourceLineAnnotation;
import edu.umd.cs.findbugs.ba.AnalysisException;
import edu.umd.cs.findbugs.classfile.ClassDescriptor;
import edu.umd.cs.findbugs.classfile.MethodDescriptor;
import edu.umd.cs.findbugs.config.UserPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper to execute the SpotBugs Analysis.
 */
public final class SpotbugsPlugin extends SonargraphPlugin implements IPluginAnalyzerContributor, BugReporter, FindBugsProgress, IClassScreener
{
    /**
     * Also returned by getId, so it doubles as the plugin identifier that appears in every log
     * prefix.
     */
    public static final String PACKAGE_NAME = "com.landavex.sonargraph.plugin.spotbugs";

    private final static Logger LOG = LoggerFactory.getLogger(SpotbugsPlugin.class);

    /**
     * Keys, display names and language name used to create the three issue ids and to select Java
     * modules.
     */
    private static final String ERROR_ISSUE_KEY = "SpotbugsIssueError";
    private static final String WARNING_ISSUE_KEY = "SpotbugsIssueWarning";
    private static final String INFO_ISSUE_KEY = "SpotbugsIssueInfo";
    private static final String ERROR_ISSUE_NAME = "Spotbugs error";
    private static final String WARNING_ISSUE_NAME = "Spotbugs warning";
    private static final String INFO_ISSUE_NAME = "Spotbugs info";
    private static final String LANGUAGE_JAVA = "Java";

    //Global parameters
    private final SonargraphStringPluginAttribute effortAttribute; //SpotBugs effort: max, default, min
    /**
     * The comment below names the confidence levels, but the attribute holds integers 1 (High), 2
     * (Medium) and 3 (Low), compared directly against a bug's priority.
     */
    private final SonargraphIntPluginAttribute minRankAttribute; //SpotBugs minRank: 1 (most severe) to 20 (least severe)
    private final SonargraphIntPluginAttribute minConfidenceAttribute; //SpotBugs minConfidence: HIGH, MEDIUM, LOW

    //Detectors categories
    private final SonargraphBooleanPluginAttribute badPracticeAttribute;
    private final SonargraphBooleanPluginAttribute maliciousCodeAttribute;
    private final SonargraphBooleanPluginAttribute correctnessAttribute;
    private final SonargraphBooleanPluginAttribute performanceAttribute;
    private final SonargraphBooleanPluginAttribute securityAttribute;
    private final SonargraphBooleanPluginAttribute dodgyCodeAttribute;
    private final SonargraphBooleanPluginAttribute multithreadedCorrectnessAttribute;
    private final SonargraphBooleanPluginAttribute internationalizationAttribute;
    private final SonargraphBooleanPluginAttribute experimentalAttribute;

    //Issue severity mapping
    private final SonargraphStringPluginAttribute scariestAttribute; //ranks 1-4
    private final SonargraphStringPluginAttribute scaryAttribute; //ranks 5-9
    private final SonargraphStringPluginAttribute troublingAttribute; //ranks 10-14
    private final SonargraphStringPluginAttribute ofConcernAttribute; //ranks 15-20

    /**
     * Created in initialize and chosen in reportBug according to the severity string that the rank
     * mapping attributes yield.
     */
    private IPluginIssueId m_errorCode;
    private IPluginIssueId m_warningCode;
    private IPluginIssueId m_infoCode;

    /**
     * Registry of the class files known to the parser model, keyed by slashed path ending in
     * ".class"; matches and reportBug look classes up here, and it is only non-null while analyze
     * runs.
     */
    private ClassFileCollector m_classFileRegistry;
    /**
     * Both are set at the start of analyze and cleared in its finally block, so the engine
     * callbacks that use them must run inside analyze.
     */
    private IPluginContext m_context;
    private ResultSet m_resultSet;
    /**
     * Created lazily by the getters and reset after each analysis, so every run starts with fresh
     * statistics and a fresh bug collection.
     */
    private ProjectStats m_projectStats;
    private BugCollection m_bugCollection;

    public SpotbugsPlugin()
    {
        LOG.debug("[" + getId() + "] Create");

        /*********************************************************************************************************
         * Analysis
         *********************************************************************************************************/
        //Effort
        final String analysisCategory = "Basic";
        // The display names and stored values are paired by position, so "Maximum" stores "max";
        // the stored string is passed unchanged to UserPreferences.setEffort in analyze.
        effortAttribute = new SonargraphStringPluginAttribute("analysisEffort", "Analysis Effort", "Set Spotbugs analysis effort", analysisCategory, "default",
                Arrays.asList("Maximum", "Default", "Minimum"), Arrays.asList("max", "default", "min"));
        addAttributeDefinition(effortAttribute);

        // Default 14 keeps ranks 1 to 14 and drops 15 to 20, because reportBug discards any bug
        // whose rank is numerically greater than this value.
        minRankAttribute = new SonargraphIntPluginAttribute("minimumRank", "Minimum Rank", "Minimum rank to report (1 is most severe, 20 is least)", analysisCategory, 14,
                Arrays.asList("1 (Scariest)", "2 (Scariest)", "3 (Scariest)",
                        "4 (Scariest)", "5 (Scary)", "6 (Scary)", "7 (Scary)", "8 (Scary)", "9 (Scary)", "10 (Troubling)", "11 (Troubling)",
                        "12 (Troubling)", "13 (Troubling)", "14 (Troubling)", "15 (Of Concern)", "16 (Of Concern)", "17 (Of Concern)", "18 (Of Concern)",
                        "19 (Of Concern)", "20 (Of Concern)"),
                Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
        addAttributeDefinition(minRankAttribute);

        // Default 2 (Medium) keeps priorities 1 and 2 and drops 3 (Low); the same value also
        // becomes the engine's detector threshold.
        minConfidenceAttribute = new SonargraphIntPluginAttribute("minimumConfidence", "Minimum Confidence", "Minimum confidence to report", analysisCategory, 2,
                Arrays.asList("High", "Medium", "Low"),
                Arrays.asList(1, 2, 3));
        addAttributeDefinition(minConfidenceAttribute);

        /*********************************************************************************************************
         * Categories
         *********************************************************************************************************/
        final String categoryName = "categories";

        // Each category flag is read in getEnabledDetectorFactories to decide which detectors run;
        // all are on by default except Experimental.
        badPracticeAttribute = new SonargraphBooleanPluginAttribute("badPractice", "Bad practice", "Category 'Bad practice'", categoryName, true);
        addAttributeDefinition(badPracticeAttribute);

        maliciousCodeAttribute = new SonargraphBooleanPluginAttribute("maliciousCodeVulnerability", "Malicious code vulnerability",
                "Category 'Malicious code vulnerability'", categoryName, true);
        addAttributeDefinition(maliciousCodeAttribute);

        correctnessAttribute = new SonargraphBooleanPluginAttribute("correctness", "Correctness", "Category 'Correctness'", categoryName, true);
        addAttributeDefinition(correctnessAttribute);

        performanceAttribute = new SonargraphBooleanPluginAttribute("performance", "Performance", "Category 'Performance'", categoryName, true);
        addAttributeDefinition(performanceAttribute);

        securityAttribute = new SonargraphBooleanPluginAttribute("security", "Security", "Category 'Security'", categoryName, true);
        addAttributeDefinition(securityAttribute);

        dodgyCodeAttribute = new SonargraphBooleanPluginAttribute("dodgyCode", "Dodgy code", "Category 'Dodgy code'", categoryName, true);
        addAttributeDefinition(dodgyCodeAttribute);

        multithreadedCorrectnessAttribute = new SonargraphBooleanPluginAttribute("multithreadedCorrectness", "Multithreaded correctness",
                "Category 'Multithreaded correctness'", categoryName, true);
        addAttributeDefinition(multithreadedCorrectnessAttribute);

        internationalizationAttribute = new SonargraphBooleanPluginAttribute("internationalization", "Internationalization", "Category 'Internationalization'",
                categoryName, true);
        addAttributeDefinition(internationalizationAttribute);

        experimentalAttribute = new SonargraphBooleanPluginAttribute("experimental", "Experimental", "Category 'Experimental'", categoryName, false);
        addAttributeDefinition(experimentalAttribute);

        /*********************************************************************************************************
         * Mapping
         *********************************************************************************************************/
        final List<String> severityNames = Arrays.asList("Error", "Warning", "Info");
        // Stored values must match the literals "error" and "warning" that reportBug switches on;
        // any other string falls through to info.
        final List<String> severityValues = Arrays.asList("error", "warning", "info");
        final String rankCategory = "rank";
        scariestAttribute = new SonargraphStringPluginAttribute("scariest", "Scariest", "Mark bugs with rank 'Scariest' as ...", rankCategory, "warning", severityNames,
                severityValues);
        addAttributeDefinition(scariestAttribute);

        scaryAttribute = new SonargraphStringPluginAttribute("scary", "Scary", "Mark bugs with rank 'Scary' as ...", rankCategory, "warning", severityNames,
                severityValues);
        addAttributeDefinition(scaryAttribute);

        troublingAttribute = new SonargraphStringPluginAttribute("troubling", "Troubling", "Mark bugs with rank 'Troubling' as ...", rankCategory, "warning",
                severityNames, severityValues);
        addAttributeDefinition(troublingAttribute);

        ofConcernAttribute = new SonargraphStringPluginAttribute("ofConcern", "Of Concern", "Mark bugs with rank 'Of Concern' as ...", rankCategory, "warning",
                severityNames, severityValues);
        addAttributeDefinition(ofConcernAttribute);

        LOG.debug("[" + getId() + "] Instantiated");

        // Registration happens last, after every attribute definition is added, so the manager
        // receives a fully defined plugin.
        SonargraphPluginManager.getInstance().addPlugin(this);
    }

    @Override
    public String getId()
    {
        return PACKAGE_NAME;
    }

    @Override
    public String getVendor()
    {
        return "Acme Software";
    }

    @Override
    public String getVersion()
    {
        return "n/a";
    }

    @Override
    public String getDescription()
    {
        return "Uses Spotbugs to detect issues.";
    }

    @Override
    public String getPresentationName()
    {
        return "Sonargraph Spotbugs Plugin";
    }

    @Override
    public String getAvailableForLanguages()
    {
        return LANGUAGE_JAVA;
    }

    @Override
    public Set<String> getSupportedLanguages()
    {
        return Collections.singleton(LANGUAGE_JAVA);
    }

    @Override
    public IPluginAnalyzerContributor getAnalyzerContributor()
    {
        return this;
    }

    @Override
    public void initialize(ISonargraphPluginContributor contributor)
    {
        // Must run before any analysis, because reportBug hands the ids created here to the result
        // set.
        assert contributor != null : "Parameter 'contributor' of method 'initialize' must not be null";
        LOG.debug("[" + getId() + "] Initialize");
        m_errorCode = contributor.createIssueId(ERROR_ISSUE_KEY, ERROR_ISSUE_NAME, PluginIssueSeverity.ERROR, PluginIssueType.ELEMENT);
        m_warningCode = contributor.createIssueId(WARNING_ISSUE_KEY, WARNING_ISSUE_NAME, PluginIssueSeverity.WARNING, PluginIssueType.ELEMENT);
        m_infoCode = contributor.createIssueId(INFO_ISSUE_KEY, INFO_ISSUE_NAME, PluginIssueSeverity.INFO, PluginIssueType.ELEMENT);
        LOG.debug("[" + getId() + "] Initialize - done");
    }

    @Override
    public void cleared(IPluginContext context)
    {
        LOG.debug("[" + getId() + "] Cleared");
    }

    /**
     * Builds the set of detectors to enable from the category flags. It first gathers the SpotBugs
     * category names of the checked flags; for example Dodgy code maps to "STYLE". If none is
     * checked, it returns an empty set, and since analyze disables every detector beforehand, no
     * detector runs at all. Otherwise it scans all registered factories. It skips those that are
     * hidden, not enabled by default or not enabled for the running JRE, and keeps a factory as
     * soon as one of its reported bug patterns belongs to a selected category.
     */
    private Set<DetectorFactory> getEnabledDetectorFactories()
    {
        final List<String> bugCategories = new ArrayList<>();

        if (badPracticeAttribute.getValue())
        {
            final BugCategory badPractice = DetectorFactoryCollection.instance().getBugCategory("BAD_PRACTICE");
            bugCategories.add(badPractice.getCategory());
        }

        if (maliciousCodeAttribute.getValue())
        {
            final BugCategory maliciousCode = DetectorFactoryCollection.instance().getBugCategory("MALICIOUS_CODE");
            bugCategories.add(maliciousCode.getCategory());
        }

        if (correctnessAttribute.getValue())
        {
            final BugCategory correctness = DetectorFactoryCollection.instance().getBugCategory("CORRECTNESS");
            bugCategories.add(correctness.getCategory());
        }

        if (performanceAttribute.getValue())
        {
            final BugCategory performance = DetectorFactoryCollection.instance().getBugCategory("PERFORMANCE");
            bugCategories.add(performance.getCategory());
        }

        if (securityAttribute.getValue())
        {
            final BugCategory security = DetectorFactoryCollection.instance().getBugCategory("SECURITY");
            bugCategories.add(security.getCategory());
        }

        if (dodgyCodeAttribute.getValue())
        {
            final BugCategory style = DetectorFactoryCollection.instance().getBugCategory("STYLE");
            bugCategories.add(style.getCategory());
        }

        if (experimentalAttribute.getValue())
        {
            final BugCategory experimental = DetectorFactoryCollection.instance().getBugCategory("EXPERIMENTAL");
            bugCategories.add(experimental.getCategory());
        }

        if (multithreadedCorrectnessAttribute.getValue())
        {
            final BugCategory correctness = DetectorFactoryCollection.instance().getBugCategory("MT_CORRECTNESS");
            bugCategories.add(correctness.getCategory());
        }

        if (internationalizationAttribute.getValue())
        {
            final BugCategory internationalization = DetectorFactoryCollection.instance().getBugCategory("I18N");
            bugCategories.add(internationalization.getCategory());
        }

        // Returning early avoids scanning every factory when the result would be empty anyway.
        if (bugCategories.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<DetectorFactory> detectorFactories = new HashSet<>();
        for (DetectorFactory factory : DetectorFactoryCollection.instance().getFactories())
        {
            if (factory.isHidden() || !factory.isDefaultEnabled() || !factory.isEnabledForCurrentJRE())
            {
                LOG.debug("Detector factory {} is hidden/not enabled/not enabled for current JRE", factory.toString());
                continue;
            }

            final Set<BugPattern> reportedBugPatterns = factory.getReportedBugPatterns();
            //At least one BugPattern from this detector
            //factory must be reported
            boolean skipDetectorFactory = true;
            for (BugPattern bugPattern : reportedBugPatterns)
            {
                final String currentCategory = bugPattern.getCategory();
                if (bugCategories.contains(currentCategory))
                {
                    skipDetectorFactory = false;
                    break;
                }
            }

            if (skipDetectorFactory)
            {
                LOG.debug("Detector factory {} skipped", factory.toString());
            }
            else
            {
                LOG.debug("Detector factory {} added", factory.toString());
                detectorFactories.add(factory);
            }
        }
        return detectorFactories;
    }

    /**
     * Missing classes, skipped methods and observed classes are deliberately ignored; the plugin
     * only reacts to reported bugs and logged errors.
     */
    @Override
    public void reportMissingClass(ClassNotFoundException ex)
    {
        /* Nothing to do here */
    }

    @Override
    public void reportMissingClass(ClassDescriptor classDescriptor)
    {
        /* Nothing to do here */
    }

    @Override
    public void logError(String message)
    {
        // Engine errors are logged as warnings rather than failing the analysis.
        LOG.warn("Error: {}", message);
    }

    @Override
    public void logError(String message, Throwable e)
    {
        // Only the exception message is logged, not the stack trace.
        LOG.warn("Error: {} {}", message, e.getMessage());
    }

    @Override
    public void reportSkippedAnalysis(MethodDescriptor method)
    {
        /* Nothing to do here */
    }

    @Override
    public void observeClass(ClassDescriptor classDescriptor)
    {
        /* Nothing to do here */
    }

    @Override
    public void setErrorVerbosity(int level)
    {
        /* Nothing to do here */
    }

    @Override
    public void setPriorityThreshold(int threshold)
    {
        /* Nothing to do here */
    }

    /**
     * Converts one engine bug into a Sonargraph issue or drops it. The bug is dropped when its
     * priority exceeds the minimum confidence, when its rank exceeds the minimum rank, or when its
     * class is not in the registry. Otherwise its rank category selects a severity attribute, and
     * that severity selects the issue id. For example, a rank 7 bug is SCARY, and if the Scary
     * attribute holds "error" it becomes an issue with m_errorCode, spanning the primary
     * annotation's start and end lines.
     */
    @Override
    public void reportBug(BugInstance bugInstance)
    {
        assert bugInstance != null : "Parameter 'bugInstance' of method 'reportBug' must not be null";

        final SourceLineAnnotation primarySourceLineAnnotation = bugInstance.getPrimarySourceLineAnnotation();
        int startLine = primarySourceLineAnnotation.getStartLine();
        int endLine = primarySourceLineAnnotation.getEndLine();

        // The slashed name, such as "com/foo/Bar", gets ".class" appended so it has the same form
        // as the registry keys, here "com/foo/Bar.class".
        String classname = bugInstance.getPrimaryClass().getSlashedClassName();
        if (!classname.endsWith(".class"))
        {
            classname += ".class";
        }

        final BugRankCategory bugRankCategory = bugInstance.getBugRankCategory();
        int bugRank = bugInstance.getBugRank();
        int bugConfidence = bugInstance.getPriority();

        // Lower numbers mean higher confidence, so "greater than" means less confident; with the
        // default 2, a priority 3 bug is filtered.
        final boolean filterByConfidence = bugConfidence > minConfidenceAttribute.getValue();
        if (filterByConfidence)
        {
            LOG.debug("Filtering issue because issue's confidence {} is 'larger' than minimum confidence {}", bugConfidence, minConfidenceAttribute.getValue());
            return;
        }

        // With the default 14, a rank 15 bug is filtered here even though it passed the confidence
        // check.
        final boolean filterByRank = bugRank > minRankAttribute.getValue();
        if (filterByRank)
        {
            LOG.debug("Filtering issue because issue's rank {} is 'larger' than minimum rank {}", bugRank, minRankAttribute.getValue());
            return;
        }

        // Bugs in classes outside the parser model cannot be attached to an element, so they are
        // logged and dropped.
        IJavaClassFileAccess javaClassFile = m_classFileRegistry.getClassFile(classname);
        if (javaClassFile == null)
        {
            LOG.warn("Couldn't create issue for unknown class {}", classname);
            return;
        }

        final String severity;
        switch (bugRankCategory)
        {
        case SCARIEST:
            severity = scariestAttribute.getValue();
            break;
        case SCARY:
            severity = scaryAttribute.getValue();
            break;
        case TROUBLING:
            severity = troublingAttribute.getValue();
            break;
        // The default branch covers the remaining rank category, Of Concern, as well as any other
        // value.
        default:
            severity = ofConcernAttribute.getValue();
            break;
        }

        final IPluginIssueId pluginIssueId;
        switch (severity)
        {
        case "error":
            pluginIssueId = m_errorCode;
            break;
        case "warning":
            pluginIssueId = m_warningCode;
            break;
        // Any severity string other than "error" or "warning", including "info", maps to the info
        // issue id.
        default:
            pluginIssueId = m_infoCode;
            break;
        }

        m_resultSet.addElementIssue(javaClassFile, pluginIssueId, bugInstance.getMessageWithPriorityType(), startLine, endLine);
    }

    @Override
    public void finish()
    {
        /* Nothing to do here */
    }

    @Override
    public void reportQueuedErrors()
    {
        /* Nothing to do here */
    }

    @Override
    public void addObserver(BugReporterObserver observer)
    {
        /* Nothing to do here */
    }

    /**
     * Lazily created on first request and reset to null after each analyze run.
     */
    @Override
    public ProjectStats getProjectStats()
    {
        if (m_projectStats == null)
        {
            m_projectStats = new ProjectStats();
        }
        return m_projectStats;
    }

    @Override
    public BugCollection getBugCollection()
    {
        // Shares the project statistics from getProjectStats, so the first call here also creates
        // the statistics if needed.
        if (m_bugCollection == null)
        {
            m_bugCollection = new SortedBugCollection(getProjectStats());
        }
        return m_bugCollection;
    }

    @Override
    public boolean vacuous()
    {
        // Returning false tells the engine that this screener does filter, so it consults matches
        // for each class file.
        return false;
    }

    /**
     * Acts as the class screener: the engine analyses a class file only when its relative path is
     * a key in the registry filled by analyze. Null or empty paths are rejected, and the registry
     * must already exist, so this only works during analyze.
     */
    @Override
    public boolean matches(String relPath)
    {
        assert m_classFileRegistry != null : "Parameter 'm_classFileRegistry' of method 'matches' must not be null";

        if (relPath == null || relPath.isEmpty())
        {
            return false;
        }

        if (m_classFileRegistry.getClassFile(relPath) != null)
        {
            return true;
        }

        return false;
    }

    @Override
    public void reportNumberOfArchives(int numArchives)
    {
        /* Nothing to do here */
    }

    /**
     * The progress callbacks share one cancellation pattern. If the thread is already interrupted
     * they do nothing. Otherwise, when the user has cancelled in Sonargraph, they set the thread's
     * interrupt flag so the engine can stop, and analyze then treats the resulting interruption as
     * a cancel.
     */
    @Override
    public void startArchive(String name)
    {
        assert m_context != null : "'m_context' of method 'startArchive' must not be null";
        if (Thread.currentThread().isInterrupted())
        {
            return;
        }

        if (m_context.hasBeenCanceled())
        {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void finishArchive()
    {
        /* Nothing to do here */
    }

    /**
     * Sums the predicted classes of all passes into one block of work; for example, {120, 80}
     * begins a block of 200 items, and finishClass then completes one item per class. The block is
     * begun even when cancellation has just set the interrupt flag.
     */
    @Override
    public void predictPassCount(int[] classesPerPass)
    {
        assert m_context != null : "'m_context' of method 'predictPassCount' must not be null";
        if (Thread.currentThread().isInterrupted())
        {
            return;
        }

        if (m_context.hasBeenCanceled())
        {
            Thread.currentThread().interrupt();
        }

        int overall = 0;
        for (int i : classesPerPass)
        {
            overall += i;
        }

        m_context.beginBlockOfWork(overall);
    }

    @Override
    public void startAnalysis(int numClasses)
    {
        assert m_context != null : "'m_context' of method 'startAnalysis' must not be null";
        if (Thread.currentThread().isInterrupted())
        {
            return;
        }

        if (m_context.hasBeenCanceled())
        {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void finishPerClassAnalysis()
    {
        assert m_context != null : "'m_context' of method 'finishPerClassAnalysis' must not be null";
        if (Thread.currentThread().isInterrupted())
        {
            return;
        }

        if (m_context.hasBeenCanceled())
        {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void finishClass()
    {
        assert m_context != null : "'m_context' of method 'finishClass' must not be null";
        if (Thread.currentThread().isInterrupted())
        {
            return;
        }

        if (m_context.hasBeenCanceled())
        {
            Thread.currentThread().interrupt();
        }

        // Reached only when the thread was not interrupted on entry, so no progress is reported
        // once cancellation has begun.
        m_context.workItemCompleted();
    }

    /**
     * Runs one complete analysis. It stores the context and result set, gathers class and source
     * directories from Java modules, and fills the class registry from the parser model. It then
     * configures and runs the engine, and finally clears all per-run state. Each early return on
     * cancellation or missing input still passes through the finally block. Only modules whose
     * language equals "Java", ignoring case, contribute directories.
     */
    @Override
    public void analyze(IAnalyzerPluginContext context, ResultSet result) throws IOException
    {
        assert context != null : "Parameter 'context' of method 'analyze' must not be null";
        assert result != null : "Parameter 'result' of method 'analyze' must not be null";

        LOG.debug("[" + getId() + "] Analyze");
        long start = System.currentTimeMillis();
        try
        {
            m_context = context;
            m_resultSet = result;

            final IPluginJavaAccess javaAccess = context.getAccess(IPluginJavaAccess.class);
            assert javaAccess != null : "Parameter 'javaAccess' of method 'analyze' must not be null";

            List<String> classDirs = new ArrayList<>();
            List<String> sourceDirs = new ArrayList<>();
            for (IModuleAccess moduleAccess : javaAccess.getModules())
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }

                if (LANGUAGE_JAVA.equalsIgnoreCase(moduleAccess.getLanguage()))
                {
                    // The loop variable name suggests source roots, but these are class root
                    // directories, which become the engine's analysis targets.
                    for (IDirectoryAccess sourceRootDirectory : ((IJavaModuleAccess) moduleAccess).getClassRootDirectories())
                    {
                        if (context.hasBeenCanceled())
                        {
                            return;
                        }
                        classDirs.add(sourceRootDirectory.getAbsolutePath());
                    }

                    for (IDirectoryAccess sourceRootDirectory : moduleAccess.getSourceRootDirectories())
                    {
                        if (context.hasBeenCanceled())
                        {
                            return;
                        }
                        sourceDirs.add(sourceRootDirectory.getAbsolutePath());
                    }
                }
            }

            // Without class directories the engine would have nothing to scan, so the run ends
            // before the registry is built.
            if (classDirs.isEmpty())
            {
                LOG.info("[" + getId() + "] No Java class root directories found. Nothing to analyze.");
                return;
            }

            m_classFileRegistry = new ClassFileCollector();
            // The registry is filled by visiting the parser model; it later limits which class
            // files the engine looks at and which bugs can become issues.
            javaAccess.visitParserModel(m_classFileRegistry);
            if (m_classFileRegistry.isEmpty())
            {
                LOG.info("[" + getId() + "] No Java class files found. Nothing to analyze.");
                return;
            }

            final Project project = new Project();
            project.setProjectName("SonargraphSpotbugsPlugin");
            // Source directories are only passed along for the engine's source lookup, while each
            // class directory is added as a file to analyse.
            project.addSourceDirs(sourceDirs);
            classDirs.forEach(d -> project.addFile(d));

            UserPreferences userPreferences = UserPreferences.createDefaultUserPreferences();
            userPreferences.setEffort(effortAttribute.getValue());
            // The confidence value also serves as the engine's own detector threshold, so
            // low-confidence bugs may be suppressed before reportBug even sees them.
            userPreferences.setUserDetectorThreshold(minConfidenceAttribute.getValue());

            // First disable EVERY detector, then enable ours
            userPreferences.enableAllDetectors(false);

            // Enabling only after disabling everything ensures that only detectors from the
            // selected categories run; an empty set leaves every detector off.
            final Set<DetectorFactory> detectorFactories = getEnabledDetectorFactories();
            detectorFactories.forEach(d -> userPreferences.enableDetector(d, true));

            // try-with-resources closes the engine after execute, whether it returns normally or
            // throws.
            try (FindBugs2 findBugsEngine = new FindBugs2())
            {
                findBugsEngine.setProject(project);
                findBugsEngine.setUserPreferences(userPreferences);
                findBugsEngine.setDetectorFactoryCollection(DetectorFactoryCollection.instance());

                // This object serves as reporter, screener and progress callback, so the callbacks
                // above rely on m_context, m_resultSet and m_classFileRegistry being set at this
                // point.
                findBugsEngine.setBugReporter(this);
                findBugsEngine.setClassScreener(this);
                findBugsEngine.setProgressCallback(this);

                findBugsEngine.execute();
            }
            catch (InterruptedException e)
            {
                // Don't log warnings when the user interrupted our analysis.
                if (context.hasBeenCanceled())
                {
                    LOG.debug("Sonargraph Spotbugs Analysis canceled");
                }
                else
                {
                    // An interruption without a user cancel is unexpected, so it is logged with
                    // its stack trace but not rethrown.
                    LOG.warn("Has not been cancelled", e);
                }
            }
            catch (AnalysisException ae)
            {
                /* SpotBugs seems to not properly throw InterruptedExceptions:
                 * - The InterruptedException is nested within a AnalysisException
                 * - Sometimes the InterruptedException is nested within an ExecutionException inside the AnalysisException.
                 * If the plugin has been canceled, it properly detected that the thread was interrupted
                 * at Thread.currentThread().isInterrupted() and while canceling the plugin, throws the InterruptedException.
                 * If that InterruptedException happens or has happened, don't log it as a warning. If any other Exception
                 * happened rethrow it.
                 */
                AnalysisException rethrow = ae;
                // Only two nestings are recognised as a cancel: an InterruptedException as the
                // direct cause, or one wrapped in an ExecutionException that is the direct cause.
                // Each counts only when the context reports a cancel; every other cause, and every
                // interruption without a cancel, is rethrown.
                if (ae.getCause() instanceof InterruptedException)
                {
                    if (context.hasBeenCanceled())
                    {
                        LOG.debug("Sonargraph Spotbugs Analysis canceled");
                        rethrow = null;
                    }
                }
                else if (ae.getCause() instanceof ExecutionException)
                {
                    if (ae.getCause().getCause() instanceof InterruptedException)
                    {
                        if (context.hasBeenCanceled())
                        {
                            LOG.debug("Sonargraph Spotbugs Analysis canceled");
                            rethrow = null;
                        }
                    }
                }

                if (rethrow != null)
                {
                    throw rethrow;
                }
            }
        }
        finally
        {
            // Reports whole seconds through integer division, so 65432 ms is logged as 65 seconds.
            final long duration = System.currentTimeMillis() - start;
            LOG.debug("[" + getId() + "] Analyze - done [" + (m_context.hasBeenCanceled() ? "canceled" : "finished") + " after " + (duration / 1000)
                    + " seconds]");

            // Clearing the per-run fields lets the next analyze start fresh, with lazily recreated
            // statistics and bug collection, and drops references to the finished run's context
            // and results.
            m_context = null;
            m_resultSet = null;
            m_classFileRegistry = null;
            m_bugCollection = null;
            m_projectStats = null;
        }
    }
}
