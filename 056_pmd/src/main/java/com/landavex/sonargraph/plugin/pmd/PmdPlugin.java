/*
 * Runs PMD over the Java source roots of a Sonargraph system and turns its rule violations into
 * Sonargraph issues. The constructor defines the user-facing attributes (cache, rule sets, minimum
 * priority and one severity per PMD priority) and registers the plugin with the plugin manager.
 * initialize creates one issue id for every pair of PMD rule priority and plugin severity and
 * sends PMD's java.util.logging output to SLF4J. analyze relies on that map: it builds a
 * PMDConfiguration from the attributes, adds each Java module's source roots, picks one issue id
 * per priority from the severity attributes and lets a SonargraphRenderer record the results.
 */
package com.landavex.sonargraph.plugin.pmd;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.PluginIssueSeverity;
import com.landavex.sonargraph.api.PluginIssueType;
import com.landavex.sonargraph.api.ResultSet;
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

import gnu.trove.map.hash.THashMap;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.pmd.PMDConfiguration;
import net.sourceforge.pmd.PmdAnalysis;
import net.sourceforge.pmd.RulePriority;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;

public final class PmdPlugin extends SonargraphPlugin implements IPluginAnalyzerContributor
{
    public static final String ID = "com.landavex.sonargraph.plugin.pmd";

    private final static org.slf4j.Logger LOGGER = LoggerFactory.getLogger(PmdPlugin.class);

    private final static String JAVA = "Java";
    /**
     * Logger for PMD's java.util.logging namespace; initialize redirects it to SLF4J.
     */
    private final static Logger NET_SOURCEFORGE_PMD = Logger.getLogger("net.sourceforge.pmd");

    /**
     * Keyed by value-equal commons-lang3 Pairs; initialize fills one entry per priority/severity
     * combination, and analyze reads the entry matching each priority's configured severity.
     */
    private final Map<Pair<RulePriority, PluginIssueSeverity>, IPluginIssueId> m_issueMap = new THashMap<>();

    private final SonargraphBooleanPluginAttribute m_cacheAttribute;
    private final SonargraphStringPluginAttribute m_ruleSetsAttribute;
    /**
     * Stores PMD's numeric priority, where a lower number is more important (HIGH is 1, LOW is 5).
     */
    private final SonargraphIntPluginAttribute m_minimumPriorityAttribute;
    /**
     * Each severity attribute stores "error", "warning" or "info"; getSeverityFromPriority
     * upper-cases the value to find the PluginIssueSeverity constant.
     */
    private final SonargraphStringPluginAttribute m_priorityHighAttribute;
    private final SonargraphStringPluginAttribute m_priorityMediumHighAttribute;
    private final SonargraphStringPluginAttribute m_priorityMediumAttribute;
    private final SonargraphStringPluginAttribute m_priorityMediumLowAttribute;
    private final SonargraphStringPluginAttribute m_priorityLowAttribute;

    /**
     * The plugin adds itself to the singleton plugin manager only as the last step, after all
     * attribute definitions exist.
     */
    public PmdPlugin()
    {
        m_cacheAttribute = new SonargraphBooleanPluginAttribute("cache", "Cache", "Use internal cache", "Basic", true);
        addAttributeDefinition(m_cacheAttribute);
        // The empty default makes getRuleSets fall back to defaultRuleSet.xml.
        m_ruleSetsAttribute = new SonargraphStringPluginAttribute("ruleSets", "Rule Sets", "Comma separated list of rule sets (if not specified an internal basic rule set is used)", "Basic", "");
        addAttributeDefinition(m_ruleSetsAttribute);
        // Labels and values pair up by position, so choosing "MEDIUM" stores 3; the default 5
        // (LOW) keeps rules of every priority.
        m_minimumPriorityAttribute = new SonargraphIntPluginAttribute("minimumPriority", "Minimum Priority", "Set the minimum priority threshold when loading Rules from RuleSets", "violations", 5,
                Arrays.asList("LOW", "MEDIUM_LOW", "MEDIUM", "MEDIUM_HIGH", "HIGH"),
                Arrays.asList(Integer.valueOf(5), Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(2), Integer.valueOf(1)));
        addAttributeDefinition(m_minimumPriorityAttribute);
        m_priorityHighAttribute = new SonargraphStringPluginAttribute("high", "HIGH", "Mark violations with rule priority 'HIGH' as ...", "violations", "error",
                Arrays.asList("Error", "Warning", "Info"),
                Arrays.asList("error", "warning", "info"));
        addAttributeDefinition(m_priorityHighAttribute);
        m_priorityMediumHighAttribute = new SonargraphStringPluginAttribute("mediumHigh", "MEDIUM_HIGH", "Mark violations with rule priority 'MEDIUM_HIGH' as ...", "violations", "error",
                Arrays.asList("Error", "Warning", "Info"),
                Arrays.asList("error", "warning", "info"));
        addAttributeDefinition(m_priorityMediumHighAttribute);
        m_priorityMediumAttribute = new SonargraphStringPluginAttribute("medium", "MEDIUM", "Mark violations with rule priority 'MEDIUM' as ...", "violations", "error",
                Arrays.asList("Error", "Warning", "Info"),
                Arrays.asList("error", "warning", "info"));
        addAttributeDefinition(m_priorityMediumAttribute);
        m_priorityMediumLowAttribute = new SonargraphStringPluginAttribute("mediumLow", "MEDIUM_LOW", "Mark violations with rule priority 'MEDIUM_LOW' as ...", "violations", "error",
                Arrays.asList("Error", "Warning", "Info"),
                Arrays.asList("error", "warning", "info"));
        addAttributeDefinition(m_priorityMediumLowAttribute);
        m_priorityLowAttribute = new SonargraphStringPluginAttribute("low", "LOW", "Mark violations with rule priority 'LOW' as ...", "violations", "error",
                Arrays.asList("Error", "Warning", "Info"),
                Arrays.asList("error", "warning", "info"));
        addAttributeDefinition(m_priorityLowAttribute);
        LOGGER.debug("[" + getId() + "] Instantiated: " + getHexReference());
        SonargraphPluginManager.getInstance().addPlugin(this);
    }

    @Override
    public String getId()
    {
        return ID;
    }

    @Override
    public String getVendor()
    {
        return "landavex GmbH";
    }

    @Override
    public String getVersion()
    {
        return "n/a";
    }

    @Override
    public String getDescription()
    {
        return "Uses PMD to detect issues.";
    }

    @Override
    public String getAvailableForLanguages()
    {
        return JAVA;
    }

    @Override
    public String getPresentationName()
    {
        return "Sonargraph PMD Plugin";
    }

    //==================================================================================================================

    @Override
    public IPluginAnalyzerContributor getAnalyzerContributor()
    {
        // The plugin is its own analyzer contributor, so analyze below is the analysis entry
        // point.
        return this;
    }

    @Override
    public Set<String> getSupportedLanguages()
    {
        return Collections.singleton(JAVA);
    }

    @Override
    public void initialize(ISonargraphPluginContributor contributor)
    {
        assert contributor != null : "Parameter 'contributor' of method 'initialize' must not be null";

        LOGGER.debug("[" + getId() + "] Initialize: " + getHexReference());

        for (RulePriority nextRulePriority : RulePriority.values())
        {
            for (PluginIssueSeverity nextPluginIssueSeverity : PluginIssueSeverity.values())
            {
                // For HIGH with severity ERROR the id is "PMD_HIGH_ERROR" while the name is "PMD
                // HIGH"; the name leaves out the severity, so the ids for one priority share a
                // display name.
                final String nextIssueId = "PMD_" + nextRulePriority.name() + "_" + nextPluginIssueSeverity.name();
                final String nextIssueName = "PMD " + nextRulePriority.name();
                final IPluginIssueId nextPluginIssueId = contributor.createIssueId(nextIssueId, nextIssueName, nextPluginIssueSeverity,
                        PluginIssueType.ELEMENT);
                m_issueMap.put(Pair.of(nextRulePriority, nextPluginIssueSeverity), nextPluginIssueId);
            }
        }

        // Disabling parent handlers keeps PMD records from also reaching the root handlers, and
        // FINEST lets every record through to the bridge so that filtering happens on the SLF4J
        // side.
        NET_SOURCEFORGE_PMD.addHandler(new SLF4JBridgeHandler());
        NET_SOURCEFORGE_PMD.setUseParentHandlers(false);
        NET_SOURCEFORGE_PMD.setLevel(Level.FINEST);

        LOGGER.debug("[" + getId() + "] Initialize - done");
    }

    @Override
    public void cleared(IPluginContext context)
    {
        LOGGER.debug("[" + getId() + "] Cleared");
    }

    /**
     * Returns the absolute path of "cache" inside the plugin's hidden data directory when caching
     * is on. When it is off, it tries to delete that file and returns null. File.delete also
     * returns false when the file does not exist, so the warning shows up even if no cache was
     * ever written.
     */
    private String getCacheLocation(IPluginJavaAccess javaAccess)
    {
        assert javaAccess != null : "Parameter 'javaAccess' of method 'getCacheLocation' must not be null";

        final File hiddenDataDirectory = javaAccess.getHiddenDataDirectory(getId());
        if (hiddenDataDirectory == null)
        {
            LOGGER.error("[" + getId() + "] Couldn't get hidden directory for cache");
            return null;
        }

        final File cache = new File(hiddenDataDirectory, "cache");
        if (m_cacheAttribute.getValue())
        {
            return cache.getAbsolutePath();
        }

        if (!cache.delete())
        {
            LOGGER.warn("[" + getId() + "] Couldn't delete cache '" + cache.getAbsolutePath());
        }

        return null;
    }

    @SuppressWarnings("nls")
    private PluginIssueSeverity getSeverityFromPriority(RulePriority priority)
    {
        assert priority != null : "Parameter 'priority' of method 'getSeverityFromPriority' must not be null";

        // valueOf throws IllegalArgumentException for any value that is not a constant name;
        // Locale.ROOT keeps "info" becoming "INFO" in every default locale (a Turkish locale would
        // otherwise produce a dotted capital I). The default branch handles LOW.
        switch (priority)
        {
        case HIGH:
            return PluginIssueSeverity.valueOf(m_priorityHighAttribute.getValue().toUpperCase(Locale.ROOT));
        case MEDIUM_HIGH:
            return PluginIssueSeverity.valueOf(m_priorityMediumHighAttribute.getValue().toUpperCase(Locale.ROOT));
        case MEDIUM:
            return PluginIssueSeverity.valueOf(m_priorityMediumAttribute.getValue().toUpperCase(Locale.ROOT));
        case MEDIUM_LOW:
            return PluginIssueSeverity.valueOf(m_priorityMediumLowAttribute.getValue().toUpperCase(Locale.ROOT));
        default:
            return PluginIssueSeverity.valueOf(m_priorityLowAttribute.getValue().toUpperCase(Locale.ROOT));
        }
    }

    /**
     * Splits the comma-separated attribute, trims each entry and drops blank ones. Entries
     * starting with "./" or "../" are resolved against the base directory, must be existing
     * regular files and are stored as canonical paths; other entries are passed to PMD unchanged.
     * The TreeSet sorts the entries and removes duplicates. For example, with base /work the value
     * " ./pmd.xml, category/java/bestpractices.xml" gives [/work/pmd.xml,
     * category/java/bestpractices.xml], because "/" sorts before letters.
     */
    private List<String> getRuleSets(IPluginContext context, IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'getRuleSets' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'getRuleSets' must not be null";

        final String baseDirectory = javaAccess.getBaseDirectoryPath();
        LOGGER.info("[" + getId() + "] Base directory (parent directory of the  Sonargraph system directory): " + baseDirectory);

        final String ruleSets = m_ruleSetsAttribute.getValue();
        if (ruleSets != null && !ruleSets.isEmpty())
        {
            final String[] splitted = ruleSets.split(",");
            if (splitted != null && splitted.length > 0)
            {
                final Set<String> sorted = new TreeSet<>();
                for (String next : splitted)
                {
                    final String nextTrimmed = next.trim();
                    if (!nextTrimmed.isEmpty())
                    {
                        // Only these two prefixes are resolved against the base directory;
                        // "sub/r.xml" or an absolute path goes to PMD as written.
                        if (nextTrimmed.startsWith("./") || nextTrimmed.startsWith("../"))
                        {
                            try
                            {
                                final Path nextPath = Paths.get(baseDirectory, nextTrimmed);
                                final File nextFile = nextPath.toFile();
                                if (!nextFile.exists())
                                {
                                    // A plain IllegalArgumentException is not an
                                    // InvalidPathException, so it passes the catch below unchanged
                                    // and escapes analyze, stopping the run before PMD starts.
                                    throw new IllegalArgumentException("Rule set path '" + nextTrimmed + "' does not exist");
                                }
                                if (!nextFile.isFile())
                                {
                                    throw new IllegalArgumentException("Rule set path '" + nextTrimmed + "' is not a file");
                                }
                                // Canonical form collapses "./a/../r.xml" and "./r.xml" into one
                                // set entry.
                                sorted.add(nextFile.getCanonicalPath());
                            }
                            catch (InvalidPathException | IOException ex)
                            {
                                throw new IllegalArgumentException("Unable to load rule set from '" + nextTrimmed + "'", ex);
                            }
                        }
                        else
                        {
                            sorted.add(nextTrimmed);
                        }
                    }
                }

                // Reached empty when every entry was blank, e.g. " , ", and then the default below
                // applies.
                if (!sorted.isEmpty())
                {
                    return new ArrayList<>(sorted);
                }
            }
        }

        // Used for both a missing and an effectively empty attribute.
        return Collections.singletonList("defaultRuleSet.xml");
    }

    @Override
    public void analyze(IAnalyzerPluginContext context, ResultSet result)
    {
        assert context != null : "Parameter 'context' of method 'analyze' must not be null";
        assert result != null : "Parameter 'result' of method 'analyze' must not be null";

        LOGGER.info("[" + getId() + "] Analyze");
        final long startTime = System.currentTimeMillis();

        final IPluginJavaAccess javaAccess = context.getAccess(IPluginJavaAccess.class);
        assert javaAccess != null : "Parameter 'javaAccess' of method 'analyze' must not be null";

        // The registry is filled by visiting the parser model. If it is empty, analyze returns
        // before any PMD setup. Otherwise it goes on to the renderer.
        final SourceFileRegistry sourceFileRegistry = new SourceFileRegistry();
        javaAccess.visitParserModel(sourceFileRegistry);

        if (sourceFileRegistry.isEmpty())
        {
            LOGGER.info("[" + getId() + "] No Java source files found. Nothing to analyze.");
            return;
        }

        final PMDConfiguration configuration = new PMDConfiguration();

        final List<String> ruleSets = getRuleSets(context, javaAccess);
        for (String next : ruleSets)
        {
            LOGGER.info("[" + getId() + "] Using rule set: " + next);
        }
        ruleSets.forEach(rs -> configuration.addRuleSet(rs));

        // RulePriority.valueOf(int) maps the stored 1..5 back to the PMD enum.
        configuration.setMinimumPriority(RulePriority.valueOf(m_minimumPriorityAttribute.getValue().intValue()));

        final String cacheLocation = getCacheLocation(javaAccess);
        configuration.setAnalysisCacheLocation(cacheLocation);
        LOGGER.info("[" + getId() + "] " + (cacheLocation != null ? "Using cache location '" + cacheLocation + "'" : "Not using cache"));

        //Reserve some cores (in best case)
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Leaves four processors free where possible: 8 processors give 4 threads, while 2
        // processors give max(-2, 1) = 1.
        int numberThreads = Math.max(availableProcessors - 4, 1);
        LOGGER.info("[" + getId() + "] Using " + numberThreads + " threads (" + availableProcessors + " processors)");
        configuration.setThreads(numberThreads);

        assert javaAccess != null : "'javaAccess' of method 'analyze' must not be null";

        try (PmdAnalysis pmd = PmdAnalysis.create(configuration))
        {
            for (IModuleAccess nextModule : javaAccess.getModules())
            {
                // Returning here, or in the inner loop, closes the PmdAnalysis through
                // try-with-resources without running PMD and skips the closing "done" log.
                if (context.hasBeenCanceled())
                {
                    return;
                }

                // Modules of other languages contribute no files.
                if (!JAVA.equalsIgnoreCase(nextModule.getLanguage()))
                {
                    continue;
                }

                for (IDirectoryAccess nextSourceDirectory : nextModule.getSourceRootDirectories())
                {
                    if (context.hasBeenCanceled())
                    {
                        return;
                    }

                    String nextPath = nextSourceDirectory.getAbsolutePath();
                    try
                    {
                        final Path nextToAdd = Paths.get(nextPath);
                        final File nextToAddAsFile = nextToAdd.toFile();
                        // An existing root that is not a directory is handed to PMD as a zip
                        // archive; a missing root is only warned about.
                        if (nextToAddAsFile.exists())
                        {
                            if (nextToAddAsFile.isDirectory())
                            {
                                LOGGER.debug("[" + getId() + "] Include plain root directory: {}", nextPath);
                                pmd.files().addDirectory(nextToAdd);
                            }
                            else
                            {
                                LOGGER.debug("[" + getId() + "] Include compressed root directory: {}", nextPath);
                                pmd.files().addZipFile(nextToAdd);
                            }
                        }
                        else
                        {
                            LOGGER.warn("[" + getId() + "] Ignoring non existing source root directory: {}", nextPath);
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any failure for one root is logged, and the loop continues with the next
                        // root instead of aborting the analysis.
                        LOGGER.warn("[" + getId() + "] Unable to add source root directory: " + nextPath, ex);
                    }
                }
            }

            // Built on every run from the current attributes. For example, MEDIUM set to "warning"
            // selects the id created as "PMD_MEDIUM_WARNING", so a changed severity takes effect
            // on the next analyze.
            final Map<RulePriority, IPluginIssueId> issues = new THashMap<>();
            for (RulePriority next : RulePriority.values())
            {
                issues.put(next, m_issueMap.get(Pair.of(next, getSeverityFromPriority(next))));
            }

            pmd.addRenderer(new SonargraphRenderer(context, result, issues, sourceFileRegistry));

            // The number of collected files is announced as the size of the block of work before
            // PMD starts.
            final int numberOfFiles = pmd.files().getCollectedFiles().size();
            context.beginBlockOfWork(numberOfFiles);
            // PMD runs with the renderer attached, and the PmdAnalysis is closed when the try
            // block ends.
            pmd.performAnalysis();
        }

        long millis = System.currentTimeMillis() - startTime;
        // Integer division truncates, so 1999 ms is logged as 1 second and anything under 1000 ms
        // as 0.
        LOGGER.info("[" + getId() + "] Analyze - done [" + (context.hasBeenCanceled() ? "canceled" : "finished") + " after " + (millis / 1000) + " seconds]");
    }
}
