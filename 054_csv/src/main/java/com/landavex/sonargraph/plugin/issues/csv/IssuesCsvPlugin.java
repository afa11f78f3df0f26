/*
 * Imports issues from semicolon-separated text files into an analysis result, using configured
 * integer ranges of codes to pick each issue's severity. The host calls initialize to create three
 * issue ids and three counter metrics. It calls analyzerNeedsToRun to compare the listed files'
 * modification times with those stored in a hidden data directory, and analyze to read the files
 * and report issues and counts. analyze creates per-module and per-source counter maps that
 * processFile and createIssue update; these maps exist only for the length of that call. The
 * timestamp map lives across calls and is written back to disk after each analysis.
 */
package com.landavex.sonargraph.plugin.issues.csv;

import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.IPluginMetricId;
import com.landavex.sonargraph.api.ISourceFileAccess;
import com.landavex.sonargraph.api.PluginIssueSeverity;
import com.landavex.sonargraph.api.PluginIssueType;
import com.landavex.sonargraph.api.PluginMetricCharacteristic;
import com.landavex.sonargraph.api.PluginMetricLevel;
import com.landavex.sonargraph.api.PluginMetricRange;
import com.landavex.sonargraph.api.ResultSet;
import com.landavex.sonargraph.plugin.IAnalyzerPluginContext;
import com.landavex.sonargraph.plugin.IPluginAnalyzerContributor;
import com.landavex.sonargraph.plugin.IPluginContext;
import com.landavex.sonargraph.plugin.ISonargraphPluginContributor;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;
import com.landavex.sonargraph.plugin.SonargraphStringPluginAttribute;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as both the plugin and its own analyzer contributor; getAnalyzerContributor hands back
 * this same instance.
 */
public final class IssuesCsvPlugin extends SonargraphPlugin implements IPluginAnalyzerContributor
{
    public static final String ID = "com.landavex.sonargraph.plugin.issues.csv";

    private static final Logger LOGGER = LoggerFactory.getLogger(IssuesCsvPlugin.class);
    /**
     * File inside the hidden data directory that holds one "path timestamp" line per imported
     * file.
     */
    private static final String TIMESTAMP_FILE_NAME = "timestamps.txt";

    private static final String ISSUE_ID_ERROR = "IssuesCsvError";
    private static final String ISSUE_ID_WARNING = "IssuesCsvWarning";
    private static final String ISSUE_ID_INFO = "IssuesCsvInfo";

    private static final String ISSUE_NAME_ERROR = "Issues csv error";
    private static final String ISSUE_NAME_WARNING = "Issues csv warning";
    private static final String ISSUE_NAME_INFO = "Issues csv info";

    /**
     * Configuration read by analyzerNeedsToRun and analyze; each attribute defaults to the empty
     * string.
     */
    private final SonargraphStringPluginAttribute m_files;
    private final SonargraphStringPluginAttribute m_errorRanges;
    private final SonargraphStringPluginAttribute m_warningRanges;
    private final SonargraphStringPluginAttribute m_infoRanges;

    /**
     * Set in initialize and used by analyze and createIssue, so initialize has to run before any
     * analysis.
     */
    private IPluginMetricId m_errorCounterMetricId;
    private IPluginMetricId m_warningCounterMetricId;
    private IPluginMetricId m_infoCounterMetricId;

    /**
     * Per-module counters, created with a zero for every module at the start of analyze and set
     * back to null at its end.
     */
    private Map<IModuleAccess, Integer> m_errorCounter;
    private Map<IModuleAccess, Integer> m_warningCounter;
    private Map<IModuleAccess, Integer> m_infoCounter;

    /**
     * Per-source counters, zeroed for every indexed source in analyze so that createIssue can
     * unbox the current value without meeting null.
     */
    private Map<ISourceFileAccess, Integer> m_sourceErrorCounter;
    private Map<ISourceFileAccess, Integer> m_sourceWarningCounter;
    private Map<ISourceFileAccess, Integer> m_sourceInfoCounter;

    private IPluginIssueId m_errorIssue;
    private IPluginIssueId m_warningIssue;
    private IPluginIssueId m_infoIssue;

    /**
     * Maps the absolute path of each imported file to its File.lastModified value in milliseconds;
     * it is loaded lazily and rewritten after each analysis.
     */
    private final Map<String, Long> m_timestamps = new HashMap<>();

    public IssuesCsvPlugin()
    {
        m_files = new SonargraphStringPluginAttribute("files", "Files",
                "Comma separated list of files containing the csv content (must be relative to Sonargraph system directory).)", "Basic", "");
        addAttributeDefinition(m_files);

        m_errorRanges = new SonargraphStringPluginAttribute("errorRanges", "Error Ranges", "Comma separated list of integer based error ranges.",
                "Basic", "");
        addAttributeDefinition(m_errorRanges);

        m_warningRanges = new SonargraphStringPluginAttribute("warningRanges", "Warning Ranges",
                "Comma separated list of integer based warning ranges.", "Basic", "");
        addAttributeDefinition(m_warningRanges);

        m_infoRanges = new SonargraphStringPluginAttribute("infoRanges", "Info Ranges", "Comma separated list of integer based info ranges.",
                "Basic", "");
        addAttributeDefinition(m_infoRanges);

        LOGGER.debug("[" + getId() + "] Instantiated: " + getHexReference());
        // Registers this instance with the shared manager as part of construction.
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
        return "Creates issues read from a file with csv content.";
    }

    @Override
    public String getAvailableForLanguages()
    {
        return "All";
    }

    @Override
    public String getPresentationName()
    {
        return "Sonargraph Issue Importer Plugin";
    }

    @Override
    public IPluginAnalyzerContributor getAnalyzerContributor()
    {
        return this;
    }

    /**
     * Adds entries from the timestamp file to m_timestamps without clearing it first. Each line is
     * split at its last space, so a path that contains spaces stays whole: "/data/my issues.csv
     * 1500" gives the path "/data/my issues.csv" and the value 1500. A missing file is normal
     * before the first analysis. A line with no space or a non-numeric tail ends reading with a
     * logged error, and the entries read up to that point are kept.
     */
    private void readTimestamps(File directory)
    {
        assert directory != null && directory.isDirectory() : "Parameter 'directory' of method 'writeTimestamps' must not be null";

        File input = new File(directory, TIMESTAMP_FILE_NAME);
        try (BufferedReader reader = new BufferedReader(new FileReader(input))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int lastSpacePos = line.lastIndexOf(' ');
                if (lastSpacePos < 0) {
                    throw new IOException("Invalid file format");
                }

                String path = line.substring(0, lastSpacePos);
                try {
                    long timestamp = Long.valueOf(line.substring(lastSpacePos + 1));
                    m_timestamps.put(path, timestamp);
                } catch (NumberFormatException numberException) {
                    throw new IOException("Invalid file format");
                }
            }
        } catch (FileNotFoundException fnf) {
            // Will be created later.
        } catch (IOException e) {
            LOGGER.error("Cannot read from " + input.getAbsolutePath(), e);
        }
    }

    /**
     * Overwrites the timestamp file with one "path timestamp" line per entry, in the map's
     * iteration order; a write failure is only logged.
     */
    private void writeTimestamps(File directory)
    {
        assert directory != null && directory.isDirectory() : "Parameter 'directory' of method 'writeTimestamps' must not be null";

        File output = new File(directory, TIMESTAMP_FILE_NAME);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(output))) {
            for (Map.Entry<String, Long> entry : m_timestamps.entrySet()) {
                writer.write(entry.getKey());
                writer.write(" ");
                writer.write(entry.getValue().toString());
                writer.write('\n');
            }
        } catch (IOException e) {
            LOGGER.error("Cannot write to " + output.getAbsolutePath(), e);
        }
    }

    /**
     * Returns true when the set of listed files or any file's modification time differs from what
     * the last analysis recorded.
     */
    @Override
    public boolean analyzerNeedsToRun(IPluginCoreAccess access)
    {
        assert access != null : "Parameter 'access' of method 'analyzerNeedsToRun' must not be null";

        // An empty map means nothing has been loaded yet in this instance, so the stored
        // timestamps are read from disk once.
        if (m_timestamps.isEmpty()) {
            readTimestamps(access.getHiddenDataDirectory(ID));
        }

        String files = m_files.getValue().trim();
        String[] filePaths = files.split(",");
        // A different count means files were added to or removed from the list since the last
        // import. An empty attribute splits into one empty path, and naming the same file twice
        // leaves fewer entries than paths, so both cases return true.
        if (m_timestamps.size() != filePaths.length) {
            return true;
        }

        for (String relName : filePaths) {
            File file = new File(access.getBaseDirectory(), relName.trim());

            // Keys are built the same way processFile builds them, from the base directory plus
            // the trimmed name. File.lastModified yields 0 for a missing file.
            Long ts = m_timestamps.get(file.getAbsolutePath());
            if (ts == null || ts.longValue() != file.lastModified()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<String> getSupportedLanguages()
    {
        return null;
    }

    @Override
    public void initialize(ISonargraphPluginContributor contributor)
    {
        assert contributor != null : "Parameter 'contributor' of method 'initialize' must not be null";

        LOGGER.debug("[" + getId() + "] Initialize: " + getHexReference());

        // analyze attaches its issues and metric values to these ids.
        m_errorIssue = contributor.createIssueId(ISSUE_ID_ERROR, ISSUE_NAME_ERROR, PluginIssueSeverity.ERROR, PluginIssueType.ELEMENT);
        m_warningIssue = contributor.createIssueId(ISSUE_ID_WARNING, ISSUE_NAME_WARNING, PluginIssueSeverity.WARNING, PluginIssueType.ELEMENT);
        m_infoIssue = contributor.createIssueId(ISSUE_ID_INFO, ISSUE_NAME_INFO, PluginIssueSeverity.INFO, PluginIssueType.ELEMENT);

        // Each metric is declared for system, module and source level, matching the three places
        // where analyze reports counts.
        m_errorCounterMetricId = contributor.createMetricId("Imported Errors", "Number of imported issues with severity 'error'", false,
                PluginMetricRange.NULL_OR_POSITIVE, PluginMetricCharacteristic.HIGHER_WORSE,
                EnumSet.of(PluginMetricLevel.SYSTEM, PluginMetricLevel.MODULE, PluginMetricLevel.SOURCE));

        m_warningCounterMetricId = contributor.createMetricId("Imported Warnings", "Number of imported issues with severity 'warning'", false,
                PluginMetricRange.NULL_OR_POSITIVE, PluginMetricCharacteristic.HIGHER_WORSE,
                EnumSet.of(PluginMetricLevel.SYSTEM, PluginMetricLevel.MODULE, PluginMetricLevel.SOURCE));

        m_infoCounterMetricId = contributor.createMetricId("Imported Info Notes", "Number of imported issues with severity 'info'", false,
                PluginMetricRange.NULL_OR_POSITIVE, PluginMetricCharacteristic.HIGHER_WORSE,
                EnumSet.of(PluginMetricLevel.SYSTEM, PluginMetricLevel.MODULE, PluginMetricLevel.SOURCE));

        LOGGER.debug("[" + getId() + "] Initialize - done");
    }

    @Override
    public void cleared(IPluginContext context)
    {
        LOGGER.debug("[" + getId() + "] Cleared");
    }

    @Override
    public void analyze(IAnalyzerPluginContext context, ResultSet result)
    {
        assert context != null : "Parameter 'context' of method 'analyze' must not be null";
        assert result != null : "Parameter 'result' of method 'analyze' must not be null";

        LOGGER.info("[" + getId() + "] Analyze");
        long startTime = System.currentTimeMillis();

        IPluginCoreAccess coreAccess = context.getAccess(IPluginCoreAccess.class);
        assert coreAccess != null : "'coreAccess' of method 'analyze' must not be null";

        LOGGER.debug(m_files.getName() + ": " + m_files.getValue());
        LOGGER.debug(m_errorRanges.getName() + ": " + m_errorRanges.getValue());
        LOGGER.debug(m_warningRanges.getName() + ": " + m_warningRanges.getValue());
        LOGGER.debug(m_infoRanges.getName() + ": " + m_infoRanges.getValue());
        LOGGER.debug("Data directory: " + coreAccess.getHiddenDataDirectory(ID));

        // Fresh counters for this run. Each module starts at zero so that a module with no
        // imported issues still reports 0, and createIssue can add to its entry.
        m_errorCounter = new HashMap<>();
        m_warningCounter = new HashMap<>();
        m_infoCounter = new HashMap<>();
        m_sourceErrorCounter = new HashMap<>();
        m_sourceWarningCounter = new HashMap<>();
        m_sourceInfoCounter = new HashMap<>();
        for (IModuleAccess module : coreAccess.getModules()) {
            m_errorCounter.put(module, 0);
            m_warningCounter.put(module, 0);
            m_infoCounter.put(module, 0);
        }

        Map<String, ISourceFileAccess> sourceMap = new HashMap<>();

        String files = m_files.getValue().trim();
        // Split the same way as in analyzerNeedsToRun; each piece must turn out to be a non-empty
        // relative name, or the loop below throws.
        String[] filePaths = files.split(",");
        if (filePaths.length == 0) {
            throw new IllegalArgumentException("At least 1 file must be specified");
        }

        // Each severity gets its own range list, parsed from its own attribute.
        RangeList errorRanges = RangeList.buildRangeListFromString(m_errorRanges.getValue());
        RangeList warningRanges = RangeList.buildRangeListFromString(m_warningRanges.getValue());
        RangeList infoRanges = RangeList.buildRangeListFromString(m_infoRanges.getValue());

        // If any pair of severities has overlapping range lists, the analysis stops before any
        // file is read, and the message shows both lists.
        if (errorRanges.overlaps(warningRanges)) {
            throw new IllegalArgumentException(String.format("%s overlaps with %s: (%s)(%s)", m_errorRanges.getName(), m_warningRanges.getName(),
                    errorRanges.toString(), warningRanges.toString()));
        }

        if (errorRanges.overlaps(infoRanges)) {
            throw new IllegalArgumentException(String.format("%s overlaps with %s: (%s)(%s)", m_errorRanges.getName(), m_infoRanges.getName(),
                    errorRanges.toString(), infoRanges.toString()));
        }

        if (warningRanges.overlaps(infoRanges)) {
            throw new IllegalArgumentException(String.format("%s overlaps with %s: (%s)(%s)", m_warningRanges.getName(), m_infoRanges.getName(),
                    warningRanges.toString(), infoRanges.toString()));
        }

        // Indexes every source of every component by its normalized absolute path, and createIssue
        // looks up affected files in this map. A later source with the same path replaces an
        // earlier one.
        coreAccess.getComponents(false).stream().forEach(c -> c.getSources().forEach(src -> sourceMap.put(src.getFile().getNormalizedAbsolutePath(), src)));
        sourceMap.values().forEach(src -> {
            m_sourceErrorCounter.put(src, 0);
            m_sourceWarningCounter.put(src, 0);
            m_sourceInfoCounter.put(src, 0);
        });

        // Only files of the current list are remembered, so entries of removed files are dropped.
        m_timestamps.clear();

        // Each listed name must be non-empty, relative and readable below the base directory. The
        // first name that fails throws, and the files after it are not processed.
        for (String filePath : filePaths) {
            String name = filePath.trim();
            if (name.isEmpty()) {
                throw new IllegalArgumentException("File name cannot be empty");
            }

            File file = new File(name);
            if (file.isAbsolute()) {
                throw new IllegalArgumentException("File names must be relative to the Sonargraph system base directory");
            }

            file = new File(coreAccess.getBaseDirectory(), name);
            if (!file.canRead()) {
                throw new IllegalArgumentException(String.format("Cannot read file '%s'", file.getPath()));
            }

            processFile(result, coreAccess, sourceMap, file, errorRanges, warningRanges, infoRanges);
        }

        // Reports counts for every indexed source, zeros included.
        for (ISourceFileAccess src : sourceMap.values()) {
            result.addMetricValue(src, m_errorCounterMetricId, m_sourceErrorCounter.get(src));
            result.addMetricValue(src, m_warningCounterMetricId, m_sourceWarningCounter.get(src));
            result.addMetricValue(src, m_infoCounterMetricId, m_sourceInfoCounter.get(src));
        }

        for (IModuleAccess module : coreAccess.getModules()) {
            result.addMetricValue(module, m_errorCounterMetricId, m_errorCounter.get(module));
            result.addMetricValue(module, m_warningCounterMetricId, m_warningCounter.get(module));
            result.addMetricValue(module, m_infoCounterMetricId, m_infoCounter.get(module));
        }

        // System totals are the sums of the module counters; for example, modules with 2 and 3
        // errors give 5.
        int totalErrors = m_errorCounter.values().stream().collect(Collectors.summingInt(Integer::intValue));
        int totalWarnings = m_warningCounter.values().stream().collect(Collectors.summingInt(Integer::intValue));
        int totalInfos = m_infoCounter.values().stream().collect(Collectors.summingInt(Integer::intValue));

        result.addMetricValue(coreAccess, m_errorCounterMetricId, totalErrors);
        result.addMetricValue(coreAccess, m_warningCounterMetricId, totalWarnings);
        result.addMetricValue(coreAccess, m_infoCounterMetricId, totalInfos);

        // Saves the timestamps gathered by processFile so the next analyzerNeedsToRun can compare
        // against them.
        writeTimestamps(coreAccess.getHiddenDataDirectory(ID));

        long millis = System.currentTimeMillis() - startTime;
        // Integer division, so 1999 ms is logged as 1 second.
        LOGGER.info("[" + getId() + "] Analyze - done [" + (context.hasBeenCanceled() ? "canceled" : "finished") + " after " + millis / 1000
                + " seconds]");

        // Releases the per-run maps; createIssue relies on them and works only during analyze.
        m_errorCounter = null;
        m_warningCounter = null;
        m_infoCounter = null;

        m_sourceErrorCounter = null;
        m_sourceWarningCounter = null;
        m_sourceInfoCounter = null;
    }

    /**
     * Reads one input file line by line, classifies each record's code by the range lists, and
     * hands records with a severity to createIssue. It runs inside analyze, after the counter maps
     * and sourceMap are filled.
     */
    private void processFile(ResultSet result, IPluginCoreAccess coreAccess, Map<String, ISourceFileAccess> sourceMap, File file,
            RangeList errorRanges, RangeList warningRanges, RangeList infoRanges)
    {

        // Recorded before reading; a read failure removes it again, so the next check runs the import.
        m_timestamps.put(file.getAbsolutePath(), file.lastModified());

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.split(";");
                // Only lines with exactly five fields are used: line, column, affected file path,
                // code and message. Other lines are skipped without a log, such as a message
                // containing a semicolon, or an empty last field that String.split drops.
                if (values.length == 5) {
                    try {
                        // A non-numeric line, column or code goes to the catch below, which skips
                        // only this line.
                        int lineNo = Integer.valueOf(values[0].trim());
                        int colNo = Integer.valueOf(values[1].trim());
                        File affectedFile = new File(values[2].trim());
                        int errorCode = Integer.valueOf(values[3].trim());
                        String msg = values[4].trim();

                        // Error is tested first, then warning, then info. A code in none of the
                        // lists leaves severity null and produces no issue.
                        PluginIssueSeverity severity = null;
                        if (errorRanges.isInside(errorCode)) {
                            severity = PluginIssueSeverity.ERROR;
                        } else if (warningRanges.isInside(errorCode)) {
                            severity = PluginIssueSeverity.WARNING;
                        } else if (infoRanges.isInside(errorCode)) {
                            severity = PluginIssueSeverity.INFO;
                        }

                        if (file.exists() && file.isFile()) {
                            if (severity != null) {
                                // The code is put in front of the message: code 1003 with "Unused
                                // variable" becomes "[1003] Unused variable".
                                msg = String.format("[%d] %s", errorCode, msg);
                                createIssue(result, coreAccess, sourceMap, affectedFile, lineNo, colNo, severity, msg);
                            }
                        } else {
                            LOGGER.warn("File " + file.getPath() + " does not exist or is not a file");
                        }
                    } catch (NumberFormatException ex) {
                        LOGGER.warn("Cannot process input line (NumberFormatException): " + line);
                    }
                }
            }
        } catch (IOException e) {
            // Issues and counts from lines read before the failure stay in the result.
            LOGGER.error("IOException whil reading " + file.getPath(), e);
            m_timestamps.remove(file.getAbsolutePath());
        }
    }

    /**
     * Attaches one issue to the source whose indexed path equals the affected file's path text
     * exactly, and adds one to the counters of that source and its module. The path from the input
     * is used as written, so it must match the normalized absolute form used as the key; a path
     * with no match is dropped without a log.
     */
    private void createIssue(ResultSet result, IPluginCoreAccess coreAccess, Map<String, ISourceFileAccess> sourceMap, File affectedFile, int lineNo,
            int colNo, PluginIssueSeverity severity, String msg)
    {
        assert coreAccess != null : "Parameter 'coreAccess' of method 'createIssue' must not be null";
        assert affectedFile != null : "Parameter 'affectedFile' of method 'createIssue' must not be null";
        assert severity != null : "Parameter 'severity' of method 'createIssue' must not be null";
        assert msg != null && msg.length() > 0 : "Parameter 'msg' of method 'createIssue' must not be empty";

        ISourceFileAccess src = sourceMap.get(affectedFile.getPath());
        if (src != null) {

            IPluginIssueId issueId = null;
            IModuleAccess module = src.getParent(IModuleAccess.class);
            assert module != null;
            // Picks the issue id and counters by severity. The unboxing in each get relies on
            // analyze having stored a zero for this module and source.
            switch (severity) {
            case INFO:
                issueId = m_infoIssue;
                m_infoCounter.put(module, 1 + m_infoCounter.get(module));
                m_sourceInfoCounter.put(src, 1 + m_sourceInfoCounter.get(src));
                break;
            case WARNING:
                issueId = m_warningIssue;
                m_warningCounter.put(module, 1 + m_warningCounter.get(module));
                m_sourceWarningCounter.put(src, 1 + m_sourceWarningCounter.get(src));
                break;
            case ERROR:
                issueId = m_errorIssue;
                m_errorCounter.put(module, 1 + m_errorCounter.get(module));
                m_sourceErrorCounter.put(src, 1 + m_sourceErrorCounter.get(src));
                break;
            default:
                break;
            }

            // The column is added only above 1: column 5 turns "[1003] Unused variable" into
            // "[1003] Unused variable (column 5)", while 0 or 1 add nothing.
            if (colNo > 1) {
                msg = String.format("%s (column %d)", msg, colNo);
            }

            // The issue covers a single line, passed as both its start and end.
            result.addElementIssue(src, issueId, msg, lineNo, lineNo);
            assert module != null;
        }
    }
}
