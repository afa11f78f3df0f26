/*
 * Imports issues from semicolon-separated text files named in the files attribute. Each usable
 * line becomes an element issue on a matching source file, and errors, warnings and info notes are
 * counted per source, per module and for the whole system. Severity comes from the integer code on
 * each line, looked up in three configured range lists that must not overlap. initialize must run
 * before analyze, because analyze and createIssue use the issue and metric ids it creates. The
 * last-modified time of each imported file is saved in the plugin's hidden data directory, so
 * analyzerNeedsToRun can skip a run when nothing changed.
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
 * Serves as both the plugin and its own analyzer contributor, and the constructor registers each
 * new instance with the shared plugin manager.
 */
public final class IssuesCsvImporterPlugin extends SonargraphPlugin implements IPluginAnalyzerContributor
{
    /**
     * Returned by getId, which also keys the hidden data directory where the timestamps file
     * lives.
     */
    public static final String PLUGIN_ID = "com.landavex.sonargraph.plugin.issues.csv";

    /**
     * Each line of this file holds a CSV file's absolute path, one space, and its last-modified
     * time in milliseconds.
     */
    private static final String TIMESTAMPS_FILE_NAME = "timestamps.txt";
    private static final Logger LOGGER = LoggerFactory.getLogger(IssuesCsvImporterPlugin.class);

    /**
     * Issue id names, passed with the matching descriptions below to createIssueId in initialize.
     */
    private static final String ERROR_ISSUE_ID_NAME = "IssuesCsvError";
    private static final String WARNING_ISSUE_ID_NAME = "IssuesCsvWarning";
    private static final String INFO_ISSUE_ID_NAME = "IssuesCsvInfo";

    private static final String ERROR_ISSUE_DESCRIPTION = "Issues csv error";
    private static final String WARNING_ISSUE_DESCRIPTION = "Issues csv warning";
    private static final String INFO_ISSUE_DESCRIPTION = "Issues csv info";

    /**
     * Comma-separated file paths relative to the system base directory; analyze rejects absolute
     * or empty entries.
     */
    private final SonargraphStringPluginAttribute filesAttribute;
    /**
     * Range texts for the three severities, each turned into an IssueRangeList by
     * IssueRangeList.parse in analyze.
     */
    private final SonargraphStringPluginAttribute errorRangesAttribute;
    private final SonargraphStringPluginAttribute warningRangesAttribute;
    private final SonargraphStringPluginAttribute infoRangesAttribute;

    /**
     * Created in initialize; analyze reports each at source, module and system level, matching the
     * levels they are declared with.
     */
    private IPluginMetricId errorsMetricId;
    private IPluginMetricId warningsMetricId;
    private IPluginMetricId infoNotesMetricId;
    
    /**
     * Per-module counters: analyze creates them with a zero for every module, createIssue
     * increments them, and analyze sets them to null again at its end.
     */
    private Map<IModuleAccess, Integer> moduleErrorCounts;
    private Map<IModuleAccess, Integer> moduleWarningCounts;
    private Map<IModuleAccess, Integer> moduleInfoCounts;

    /**
     * Per-source counters with the same lifecycle as the module counters, keyed by the source file
     * access objects from sourceMap.
     */
    private Map<ISourceFileAccess, Integer> sourceErrorCounts;
    private Map<ISourceFileAccess, Integer> sourceWarningCounts;
    private Map<ISourceFileAccess, Integer> sourceInfoCounts;

    /**
     * One issue id per severity; createIssue picks the id that matches the severity of the
     * imported line.
     */
    private IPluginIssueId errorIssueId;
    private IPluginIssueId warningIssueId;
    private IPluginIssueId infoIssueId;

    /**
     * Maps a CSV file's absolute path to its last-modified time; shared by analyzerNeedsToRun,
     * analyze, analyzeFile and the read and write helpers.
     */
    private final Map<String, Long> timestamps = new HashMap<>();

    public IssuesCsvImporterPlugin()
    {
        // All four attributes are plain strings with an empty default, so an unconfigured plugin
        // gets empty file and range lists.
        filesAttribute = new SonargraphStringPluginAttribute(
                "files",
                "Files",
                "Comma separated list of files containing the csv content "
                        + "(must be relative to Sonargraph system directory).)",
                "Basic",
                "");
        addAttributeDefinition(this.filesAttribute);

        errorRangesAttribute = new SonargraphStringPluginAttribute(
                "errorRanges",
                "Error Ranges",
                "Comma separated list of integer based error ranges.",
                "Basic",
                "");
        addAttributeDefinition(this.errorRangesAttribute);

        warningRangesAttribute = new SonargraphStringPluginAttribute(
                "warningRanges",
                "Warning Ranges",
                "Comma separated list of integer based warning ranges.",
                "Basic",
                "");
        addAttributeDefinition(this.warningRangesAttribute);

        infoRangesAttribute = new SonargraphStringPluginAttribute(
                "infoRanges",
                "Info Ranges",
                "Comma separated list of integer based info ranges.",
                "Basic",
                "");
        addAttributeDefinition(this.infoRangesAttribute);

        LOGGER.debug("[" + getId() + "] Instantiated: " + getHexReference());

        // Registers the fully configured instance with the shared plugin manager.
        SonargraphPluginManager.getInstance().addPlugin(this);
    }

    @Override
    public String getId()
    {
        return PLUGIN_ID;
    }

    @Override
    public String getVendor()
    {
        return "Example Vendor Ltd";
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
    public String getPresentationName()
    {
        return "Sonargraph Issue Importer Plugin";
    }

    @Override
    public IPluginAnalyzerContributor getAnalyzerContributor()
    {
        // The plugin itself implements the analyzer callbacks, so it hands out this instance.
        return this;
    }

    // Read last modified timestamps for csv files from a text file
    private void readTimestamps(final File directory)
    {
        assert directory != null && directory.isDirectory() : "Parameter 'directory' of method 'writeTimestamps' must not be null";

        // A missing file is silently ignored below, leaving the map empty, which makes
        // analyzerNeedsToRun ask for a run.
        final File input = new File(directory, TIMESTAMPS_FILE_NAME);
        try (final BufferedReader reader = new BufferedReader(new FileReader(input)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Splitting at the last space keeps paths that contain spaces whole; for "/work/my
                // issues.csv 1234" the path is "/work/my issues.csv" and the timestamp 1234.
                final int lastSpacePos = line.lastIndexOf(' ');

                if (lastSpacePos < 0)
                {
                    // The IOException is caught below and logged; entries read before the bad line
                    // stay in the map.
                    throw new IOException("Invalid file format");
                }

                final String path = line.substring(0, lastSpacePos);
                try
                {
                    final long timestamp = Long.valueOf(line.substring(lastSpacePos + 1));
                    timestamps.put(path, timestamp);
                }
                catch (final NumberFormatException e)
                {
                    // A non-numeric tail is reported the same way as a line without a space.
                    throw new IOException("Invalid file format");
                }
            }
        }
        // Do not complain about missing timestamps file -- probably there was never a run.
        catch (final FileNotFoundException fnfe)
        {
            
        }
        catch (final IOException ioe)
        {
            LOGGER.error("Cannot read from " + input.getAbsolutePath(), ioe);
        }
    }

    // Save last modified timestamps for csv files to a text file
    private void writeTimestamps(final File directory)
    {
        assert (directory != null && directory.isDirectory()) : "Parameter 'directory' of method 'writeTimestamps' must not be null";

        final File output = new File(directory, TIMESTAMPS_FILE_NAME);
        // FileWriter replaces the whole file, so it ends up holding exactly the entries currently
        // in the map, in map order.
        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(output)))
        {
            for (final Map.Entry<String, Long> e : timestamps.entrySet())
            {
                writer.write(e.getKey());
                writer.write(" ");
                writer.write(e.getValue().toString());
                // One entry per line, in the format readTimestamps parses back with readLine and
                // the last space.
                writer.write('\n');
            }
        }
        catch (final IOException ioe)
        {
            LOGGER.error("Cannot write to " + output.getAbsolutePath(), ioe);
        }
    }

    @Override
    public boolean analyzerNeedsToRun(final IPluginCoreAccess access)
    {
        assert access != null : "Parameter 'access' of method 'analyzerNeedsToRun' must not be null";

        // Reload timestamps if timestamps map is empty
        if (timestamps.isEmpty())
            readTimestamps(access.getHiddenDataDirectory(getId()));

        // If timestamps of saved files do not match to files to be imported 
        // do the import!
        final String files = this.filesAttribute.getValue().trim();
        // An empty attribute still yields one empty entry, so with one stored timestamp the count
        // check alone does not force a run.
        final String[] filePaths = files.split(",");
        // For "a.csv, b.csv" two entries are expected; any other stored count means the file list
        // changed, so the import runs.
        if (timestamps.size() != filePaths.length)
            return true;

        for (final String relName : filePaths)
        {
            // The key is built exactly as analyze builds it (base directory plus trimmed name,
            // then absolute path), so stored and checked keys match.
            final File file = new File(access.getBaseDirectory(), relName.trim());
            final Long ts = timestamps.get(file.getAbsolutePath());
            // Any file with no entry or a changed modification time triggers the run.
            if (ts == null || ts.longValue() != file.lastModified())
                return true;
        }

        // No need to import...
        return false;
    }

    @Override
    public Set<String> getSupportedLanguages()
    {
        return null;
    }

    @Override
    public void initialize(final ISonargraphPluginContributor contributor)
    {
        assert contributor != null : "Parameter 'contributor' of method 'initialize' must not be null";
        LOGGER.debug("[" + getId() + "] Initialize: " + getHexReference());

        // Each issue id is of element type, so issues attach to a source file and line range.
        this.errorIssueId = contributor.createIssueId(ERROR_ISSUE_ID_NAME, ERROR_ISSUE_DESCRIPTION, PluginIssueSeverity.ERROR, PluginIssueType.ELEMENT);
        this.warningIssueId = contributor.createIssueId(WARNING_ISSUE_ID_NAME, WARNING_ISSUE_DESCRIPTION, PluginIssueSeverity.WARNING, PluginIssueType.ELEMENT);
        this.infoIssueId = contributor.createIssueId(INFO_ISSUE_ID_NAME, INFO_ISSUE_DESCRIPTION, PluginIssueSeverity.INFO, PluginIssueType.ELEMENT);
        
        // The three metric ids differ only in name and description; all count up from zero, with
        // higher values worse.
        this.errorsMetricId = contributor.createMetricId(
                "Imported Errors",
                "Number of imported issues with severity 'error'",
                false,
                PluginMetricRange.NULL_OR_POSITIVE,
                PluginMetricCharacteristic.HIGHER_WORSE,
                EnumSet.of(PluginMetricLevel.SYSTEM, PluginMetricLevel.MODULE, PluginMetricLevel.SOURCE));

        this.warningsMetricId = contributor.createMetricId(
                "Imported Warnings",
                "Number of imported issues with severity 'warning'",
                false,
                PluginMetricRange.NULL_OR_POSITIVE,
                PluginMetricCharacteristic.HIGHER_WORSE,
                EnumSet.of(PluginMetricLevel.SYSTEM, PluginMetricLevel.MODULE, PluginMetricLevel.SOURCE));

        this.infoNotesMetricId = contributor.createMetricId(
                "Imported Info Notes",
                "Number of imported issues with severity 'info'",
                false,
                PluginMetricRange.NULL_OR_POSITIVE,
                PluginMetricCharacteristic.HIGHER_WORSE,
                EnumSet.of(PluginMetricLevel.SYSTEM, PluginMetricLevel.MODULE, PluginMetricLevel.SOURCE));

        LOGGER.debug("[" + getId() + "] Initialize - done");
    }

    @Override
    public void cleared(final IPluginContext context)
    {
        LOGGER.debug("[" + getId() + "] Cleared");
    }

    @Override
    public void analyze(final IPluginContext context, final ResultSet result)
    {
        assert context != null : "Parameter 'context' of method 'analyze' must not be null";
        assert result != null : "Parameter 'result' of method 'analyze' must not be null";

        LOGGER.info("[" + getId() + "] Analyze");
        // Start time for the duration logged at the end of the analysis.
        final long startTime = System.currentTimeMillis();

        final IPluginCoreAccess coreAccess = context.getAccess(IPluginCoreAccess.class);
        assert coreAccess != null : "'coreAccess' of method 'analyze' must not be null";

        // Log attribute values
        LOGGER.debug(this.filesAttribute.getName() + ": " + this.filesAttribute.getValue());
        LOGGER.debug(this.errorRangesAttribute.getName() + ": " + this.errorRangesAttribute.getValue());
        LOGGER.debug(this.warningRangesAttribute.getName() + ": " + this.warningRangesAttribute.getValue());
        LOGGER.debug(this.infoRangesAttribute.getName() + ": " + this.infoRangesAttribute.getValue());
        LOGGER.debug("Data directory: " + coreAccess.getHiddenDataDirectory(getId()));

        // Every module starts at zero, so createIssue can increment via get(...).intValue() and
        // every module gets a metric value even without issues.
        moduleErrorCounts = new HashMap<>();
        moduleWarningCounts = new HashMap<>();
        moduleInfoCounts = new HashMap<>();

        for (final IModuleAccess module : coreAccess.getModules())
        {
            moduleErrorCounts.put(module, 0);
            moduleWarningCounts.put(module, 0);
            moduleInfoCounts.put(module, 0);
        }

        sourceErrorCounts = new HashMap<>();
        sourceWarningCounts = new HashMap<>();
        sourceInfoCounts = new HashMap<>();

        final Map<String, ISourceFileAccess> sourceMap = new HashMap<String, ISourceFileAccess>();

        final String files = this.filesAttribute.getValue().trim();
        // An empty value gives one empty entry, which the loop below rejects; only a value made of
        // commas alone, such as ",", gives zero entries here.
        final String[] filePaths = files.split(",");
        if (filePaths.length == 0)
        {
            throw new IllegalArgumentException("At least 1 file must be specified");
        }

        final IssueRangeList errorRanges = IssueRangeList.parse(errorRangesAttribute.getValue());
        final IssueRangeList warningRanges = IssueRangeList.parse(warningRangesAttribute.getValue());
        final IssueRangeList infoRanges = IssueRangeList.parse(infoRangesAttribute.getValue());

        // All three pairs of range lists are checked before any file is read, and the exception
        // names both attributes and shows both parsed lists.
        if (errorRanges.overlaps(warningRanges))
        {
            throw new IllegalArgumentException(String.format("%s overlaps with %s: (%s)(%s)",
                    errorRangesAttribute.getName(),
                    warningRangesAttribute.getName(),
                    errorRanges.toString(),
                    warningRanges.toString()));
        }

        if (errorRanges.overlaps(infoRanges))
        {
            throw new IllegalArgumentException(String.format("%s overlaps with %s: (%s)(%s)",
                    errorRangesAttribute.getName(),
                    infoRangesAttribute.getName(),
                    errorRanges.toString(),
                    infoRanges.toString()));
        }

        if (warningRanges.overlaps(infoRanges))
        {
            throw new IllegalArgumentException(String.format("%s overlaps with %s: (%s)(%s)",
                    warningRangesAttribute.getName(),
                    infoRangesAttribute.getName(),
                    warningRanges.toString(),
                    infoRanges.toString()));
        }

        // Keys are normalized absolute paths of every source in every component; createIssue looks
        // up the path text from the CSV in this map.
        coreAccess.getComponents(false).stream().forEach(component -> component.getSources().forEach(source -> sourceMap.put(source.getFile().getNormalizedAbsolutePath(),
                source)));

        // Zero-filling here lets createIssue increment without null checks and yields a metric
        // value for every source.
        sourceMap.values().forEach(source -> {
            sourceErrorCounts.put(source, 0);
            sourceWarningCounts.put(source, 0);
            sourceInfoCounts.put(source, 0);
        });

        // Cleared so that after this run the map holds only the files imported now; entries for
        // files no longer configured drop out.
        timestamps.clear();

        for (final String filePath : filePaths)
        {
            String name = filePath.trim();

            // For "a.csv,,b.csv" the middle entry is empty and the whole analysis stops with an
            // exception.
            if (name.isEmpty())
            {
                throw new IllegalArgumentException("File name cannot be empty");
            }

            File file = new File(name);

            if (file.isAbsolute())
            {
                throw new IllegalArgumentException("File names must be relative to the Sonargraph system base directory");
            }

            // An unreadable file aborts the analysis; issues from files processed earlier are
            // already in the result, but no timestamps are written.
            file = new File(coreAccess.getBaseDirectory(), name);
            if (!file.canRead())
            {
                throw new IllegalArgumentException(String.format("Cannot read file '%s'", file.getPath()));
            }

            analyzeFile(result, coreAccess, sourceMap, file, errorRanges, warningRanges, infoRanges);
        }

        // Every known source gets all three metrics, including zeros for sources without imported
        // issues.
        for (final ISourceFileAccess src : sourceMap.values())
        {
            result.addMetricValue(src, this.errorsMetricId, this.sourceErrorCounts.get(src).intValue());
            result.addMetricValue(src, this.warningsMetricId, this.sourceWarningCounts.get(src).intValue());
            result.addMetricValue(src, this.infoNotesMetricId, this.sourceInfoCounts.get(src).intValue());
        }

        for (final IModuleAccess module : coreAccess.getModules())
        {
            result.addMetricValue(module, this.errorsMetricId, this.moduleErrorCounts.get(module).intValue());
            result.addMetricValue(module, this.warningsMetricId, this.moduleWarningCounts.get(module).intValue());
            result.addMetricValue(module, this.infoNotesMetricId, this.moduleInfoCounts.get(module).intValue());
        }
        // System totals are summed from the module counters; modules with 2 and 3 errors give 5.
        int totalErrors = moduleErrorCounts.values().stream().collect(Collectors.summingInt(Integer::intValue));
        int totalWarnings = moduleWarningCounts.values().stream().collect(Collectors.summingInt(Integer::intValue));
        int totalInfos = moduleInfoCounts.values().stream().collect(Collectors.summingInt(Integer::intValue));

        result.addMetricValue(coreAccess, this.errorsMetricId, totalErrors);
        result.addMetricValue(coreAccess, this.warningsMetricId, totalWarnings);
        result.addMetricValue(coreAccess, this.infoNotesMetricId, totalInfos);

        // Save timestamps of last modified csv files
        writeTimestamps(coreAccess.getHiddenDataDirectory(getId()));

        final long millis = System.currentTimeMillis() - startTime;
        // Integer division reports whole seconds, so 1999 ms prints as 1.
        LOGGER.info("[" + getId() + "] Analyze - done [" + (context.hasBeenCanceled() ? "canceled" : "finished") + " after " + (millis / 1000) + " seconds]");

        // Dropping the counters means createIssue can only be used while analyze is running.
        this.moduleErrorCounts = null;
        this.moduleWarningCounts = null;
        this.moduleInfoCounts = null;

        this.sourceErrorCounts = null;
        this.sourceWarningCounts = null;
        this.sourceInfoCounts = null;
    }

    /**
     * Reads one CSV file line by line, decides each line's severity from its code, and passes
     * accepted lines to createIssue.
     */
    private void analyzeFile(final ResultSet result,
            final IPluginCoreAccess coreAccess,
            final Map<String, ISourceFileAccess> sourceMap,
            final File file,
            final IssueRangeList errorRanges,
            final IssueRangeList warningRanges,
            final IssueRangeList infoRanges)
    {
        // Recorded before reading; if reading fails the entry is removed again, so the next
        // analyzerNeedsToRun finds a missing entry and asks for a new import.
        timestamps.put(file.getAbsolutePath(), file.lastModified());

        try (BufferedReader reader = new BufferedReader(new FileReader(file)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // split drops trailing empty strings, so "3;1;/src/A.java;42;" has four fields and
                // is skipped, as is a message containing ';'; such lines are not logged.
                final String[] values = line.split(";");
                // Code must be convertible to an integer.
                // Start line must be convertible to an integer.
                // File name must be non empty and file must exist.
                if (values.length == 5)
                {
                    try
                    {
                        // Field order is line, column, affected file path, code, message.
                        final int lineNo = Integer.valueOf(values[0].trim());
                        final int colNo = Integer.valueOf(values[1].trim());
                        // The path text is kept as written; createIssue uses it only as a lookup
                        // key.
                        final File affectedFile = new File(values[2].trim());
                        final int errorCode = Integer.valueOf(values[3].trim());
                        String msg = values[4].trim();

                        PluginIssueSeverity severity = null;

                        // Lists are tried in the order error, warning, info; a code found in none
                        // leaves severity null and the line creates no issue.
                        if (errorRanges.contains(errorCode))
                        {
                            severity = PluginIssueSeverity.ERROR;
                        }
                        else if (warningRanges.contains(errorCode))
                        {
                            severity = PluginIssueSeverity.WARNING;
                        }
                        else if (infoRanges.contains(errorCode))
                        {
                            severity = PluginIssueSeverity.INFO;
                        }

                        if (!file.exists() || !file.isFile())
                        {
                            LOGGER.warn("File " + file.getPath() + " does not exist or is not a file");
                        }
                        else if (severity != null)
                        {
                            // With code 1001 and message "Unused import" the text becomes "[1001]
                            // Unused import".
                            msg = String.format("[%d] %s", errorCode, msg);

                            createIssue(result, coreAccess, sourceMap, affectedFile, lineNo, colNo, severity, msg);
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        // A bad line, column or code number skips only this line; the rest of the
                        // file is still processed.
                        LOGGER.warn("Cannot process input line (NumberFormatException): " + line);
                    }
                }
            }
        }
        catch (IOException ex)
        {
            LOGGER.error("IOException whil reading " + file.getPath(), ex);
            // Removing the entry makes the timestamp count or value differ next time, so the file
            // is imported again.
            timestamps.remove(file.getAbsolutePath());
        }
    }

    /**
     * Turns one accepted line into an issue on the matching source and increments that source's
     * and its module's counter for the given severity.
     */
    private void createIssue(final ResultSet result,
            final IPluginCoreAccess coreAccess,
            final Map<String, ISourceFileAccess> sourceMap,
            final File affectedFile,
            final int lineNo,
            final int colNo,
            final PluginIssueSeverity severity,
            String msg)
    {
        assert coreAccess != null : "Parameter 'coreAccess' of method 'createIssue' must not be null";
        assert affectedFile != null : "Parameter 'affectedFile' of method 'createIssue' must not be null";
        assert severity != null : "Parameter 'severity' of method 'createIssue' must not be null";
        assert msg != null && msg.length() > 0 : "Parameter 'msg' of method 'createIssue' must not be empty";

        // The CSV path must equal a normalized absolute path key exactly; otherwise the line is
        // dropped without an issue and without being counted.
        final ISourceFileAccess src = sourceMap.get(affectedFile.getPath());
        if (src == null)
        {
            return;
        }

        IPluginIssueId issueId = null;
        // The module's counter must already exist from the zero-fill in analyze, since it is read
        // with get(...).intValue().
        final IModuleAccess module = (IModuleAccess) src.getParent(IModuleAccess.class);
        assert module != null;

        // Each case picks the issue id for the severity and adds one to both the module and the
        // source counter.
        switch (severity)
        {
        case INFO:
            issueId = infoIssueId;
            moduleInfoCounts.put(module, 1 + moduleInfoCounts.get(module).intValue());
            sourceInfoCounts.put(src, 1 + sourceInfoCounts.get(src).intValue());
            break;
        case WARNING:
            issueId = warningIssueId;
            moduleWarningCounts.put(module, 1 + moduleWarningCounts.get(module).intValue());
            sourceWarningCounts.put(src, 1 + sourceWarningCounts.get(src).intValue());
            break;
        case ERROR:
            issueId = errorIssueId;
            moduleErrorCounts.put(module, 1 + moduleErrorCounts.get(module).intValue());
            sourceErrorCounts.put(src, 1 + sourceErrorCounts.get(src).intValue());
            break;
        }

        // Column 0 or 1 adds nothing; column 5 turns "[1001] Unused import" into "[1001] Unused
        // import (column 5)".
        if (colNo > 1) // assume that a line starts with col 1
        {
            msg = String.format("%s (column %d)", msg, colNo);
        }

        // The issue covers the single reported line, used as both start and end line.
        result.addElementIssue(src, issueId, msg, lineNo, lineNo);
    }
}
