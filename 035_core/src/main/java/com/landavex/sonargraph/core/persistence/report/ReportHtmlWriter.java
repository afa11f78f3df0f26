/*
 * Renders an IReport as HTML through Groovy GString templates. It can also split unresolved issues
 * and resolutions into separate detail pages, one per issue id. storeReportToFile copies the
 * static assets next to the target file unless the focus is module level. It then decides for each
 * section whether to split, groups the items by issue id in presentation-name order, and derives
 * the detail file names from the main file's base name. Next it renders the main page and then
 * each detail page. Rendering failures are recorded in the caller's OperationResult, and the
 * writer binds itself as 'reportWriter' so templates can call back into it.
 */
package com.landavex.sonargraph.core.persistence.report;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.report.IBasicReport.Focus;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry.IResourceType;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry.ResourceType;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileWriter;

import groovy.lang.Writable;
import groovy.text.GStringTemplateEngine;
import groovy.text.Template;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReportHtmlWriter
{
    /**
     * Gives the TreeMaps in storeReportToFile their alphabetical iteration by presentation name.
     * Keys that compare equal share a single TreeMap entry, so groups stay apart only while their
     * presentation names differ.
     */
    private static class IssueIdComparator implements Comparator<IIssueId>
    {
        @Override
        public int compare(IIssueId i1, IIssueId i2)
        {
            return i1.getPresentationName().compareTo(i2.getPresentationName());
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ReportHtmlWriter.class);

    /**
     * Template base names, resolved under HTML_REPORT_PATH by the resource provider as
     * ResourceType.TEMPLATE; the main template and the two detail templates each receive a
     * different binding.
     */
    private static final String STANDARD_HTML_TEMPLATE = "StandardHtmlReport";
    private static final String ISSUE_DETAIL_HTML_TEMPLATE = "IssueDetails";
    private static final String RESOLUTION_DETAIL_HTML_TEMPLATE = "ResolutionDetails";

    /**
     * Resource path prefix; static assets live one level deeper under staticfiles/, where
     * copyStaticResources looks them up by resource name and type.
     */
    private static final String HTML_REPORT_PATH = "com/landavex/sonargraph/core/persistence/report/html/";
    private static final String HTML_REPORT_STATIC_FILES = HTML_REPORT_PATH + "staticfiles/";

    /**
     * Each constant is one asset that copyStaticResources places beside the report, with a file
     * name of its resource name plus its type's extension. CSS and H2M_GIF share a resource name
     * and differ only by type, so the type decides both the lookup and the file extension.
     */
    public static enum StaticHtmlReportResource
    {
        HEADER_GIF("header", ResourceType.IMAGE),
        CSS("landavex", ResourceType.CSS),
        H2M_GIF("landavex", ResourceType.IMAGE),
        SG_GIF("logo", ResourceType.IMAGE),
        SPACER_GIF("spacer", ResourceType.IMAGE),
        TABLE_FILTER("tablefilter", ResourceType.ZIP),
        FAV_ICON("favicon", ResourceType.PNG),
        SUCCESS("Success", ResourceType.IMAGE),
        ERROR("Error", ResourceType.IMAGE);

        private final String m_resourceName;
        private final IResourceType m_resourceType;

        private StaticHtmlReportResource(String name, IResourceType resourceType)
        {
            m_resourceName = name;
            m_resourceType = resourceType;
        }

        public String getResourceName()
        {
            return m_resourceName;
        }

        public IResourceType getResourceType()
        {
            return m_resourceType;
        }
    }

    /**
     * Single report rendered by every call to storeReportToFile; it is also exposed to all
     * templates under the key 'report'.
     */
    private final IReport m_report;

    public ReportHtmlWriter(IReport report)
    {
        assert report != null : "Parameter 'report' of method 'ReportHtmlWriter' must not be null";
        m_report = report;
    }

    /**
     * Thresholds follow determineSplit and determineTruncation: a negative value disables
     * splitting or truncation, and zero is rejected by their assertions. diffReportName is a base
     * name without extension, and null means no diff link.
     */
    public void storeReportToFile(IWorkerContext context, TFile targetReportFile, int maxMetricValueRowCount,
            int maxNumberOfIssuesForHtmlReportSplit, int maxNumberOfIssuesPerTypeOnDetailPage, Focus reportFocus, String diffReportName,
            OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'storeReportToFile' must not be null";
        assert targetReportFile != null : "Parameter 'targetReportFile' of method 'storeReportToFile' must not be null";
        assert reportFocus != null : "Parameter 'reportFocus' of method 'storeReportToFile' must not be null";
        assert result != null : "Parameter 'result' of method 'storeReportToFile' must not be null";

        // The assets are copied before any HTML is written, so a copy failure records an error and
        // returns without producing any page.
        if (reportFocus != Focus.MODULE_LEVEL)
        {
            final TFile targetDirectory = targetReportFile.getParentFile();
            try
            {
                ReportHtmlWriter.copyStaticResources(targetDirectory);
            }
            catch (Exception ex)
            {
                result.addError(IOMessageCause.FAILED_TO_COPY, ex, "Please ensure that the target directory '%s' is writable"
                        + " and no other process has a lock on any of the contained files!", targetDirectory.getAbsolutePath());
                return;
            }
        }

        // The issues section and the resolutions section decide their split independently against
        // the same threshold, so one section can be split while the other stays inline.
        final boolean splitIssuesSection = determineSplit(m_report, maxNumberOfIssuesForHtmlReportSplit, true);

        // When a section is not split these maps stay empty but are still bound, so the template
        // always receives a map.
        final TreeMap<IIssueId, List<Issue>> sortedUnresolvedIssues = new TreeMap<>(new IssueIdComparator());
        final Map<IIssueId, String> issueIdToIssueFilenameMap = new HashMap<>();
        final boolean splitResolutionSection = determineSplit(m_report, maxNumberOfIssuesForHtmlReportSplit, false);
        final TreeMap<IIssueId, List<Resolution>> sortedResolutions = new TreeMap<>(new IssueIdComparator());
        final Map<IIssueId, String> issueIdToResolutionFilenameMap = new HashMap<>();
        // Detail names are built from this base name. For a target named 'report' plus the HTML
        // extension and an id whose standard name is 'Cycle', the issue page becomes
        // 'report_issue_Cycle' plus the same extension.
        final String mainReportName = FileUtility.getFileNameWithoutExtension(targetReportFile);

        if (splitIssuesSection)
        {
            // Within each group the issues keep the order in which getUnresolvedIssues returned
            // them, and that order decides which issues survive truncation later.
            final Map<IIssueId, List<Issue>> unresolvedIssuesGroupedByIssueId = m_report.getUnresolvedIssues().stream()
                    .collect(Collectors.groupingBy(i -> i.getId()));

            sortedUnresolvedIssues.putAll(unresolvedIssuesGroupedByIssueId);

            // Keys come from a key set, so toMap never sees duplicate keys. The standard name is
            // passed through removeInvalidCharactersFromFileName before it becomes part of a file
            // name.
            issueIdToIssueFilenameMap.putAll(sortedUnresolvedIssues.keySet().stream()
                    .collect(Collectors.toMap(Function.identity(), i -> mainReportName + "_issue_"
                            + FileUtility.removeInvalidCharactersFromFileName(i.getStandardName()) + CoreFileType.REPORT_HTML.getDefaultExtension())));
        }

        if (splitResolutionSection)
        {
            // Resolutions carry no id of their own here, so the report maps each one to its issue
            // id.
            final Map<IIssueId, List<Resolution>> resolutionsGroupedByIssueId = m_report.getResolutions().stream()
                    .collect(Collectors.groupingBy(r -> m_report.getIssueId(r)));

            sortedResolutions.putAll(resolutionsGroupedByIssueId);

            issueIdToResolutionFilenameMap.putAll(sortedResolutions.keySet().stream()
                    .collect(Collectors.toMap(Function.identity(), i -> mainReportName + "_resolutionFor_"
                            + FileUtility.removeInvalidCharactersFromFileName(i.getStandardName()) + CoreFileType.REPORT_HTML.getDefaultExtension())));
        }

        // The assertion only acts when assertions are enabled; otherwise a missing template
        // surfaces later as an error recorded by generateHtmlFile.
        final URL templateUrl = CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceType.TEMPLATE,
                HTML_REPORT_PATH + STANDARD_HTML_TEMPLATE);
        assert templateUrl != null : "standard HTML template not found";
        // Turns the diff base name into the file name the template links to, for example
        // 'previous' becomes 'previous' plus the report HTML extension.
        final String diffReportValue = diffReportName == null ? null : diffReportName + CoreFileType.REPORT_HTML.getDefaultExtension();

        // These keys are the variable names the StandardHtmlReport template reads, so renaming any
        // of them requires the same change in the template.
        final HashMap<String, Object> binding = new HashMap<>();
        binding.put("report", m_report);
        binding.put("diffReport", diffReportValue);
        binding.put("maxMetricValueRowCountPerMetric", maxMetricValueRowCount);
        binding.put("maxNumberOfIssuesForHtmlReportSplit", maxNumberOfIssuesForHtmlReportSplit);
        binding.put("maxNumberOfIssuesPerTypeOnDetailPage", maxNumberOfIssuesPerTypeOnDetailPage);
        binding.put("splitIssuesSection", splitIssuesSection);
        binding.put("unresolvedIssuesGroupedByIssueId", sortedUnresolvedIssues);
        binding.put("splitResolutionSection", splitResolutionSection);
        binding.put("resolutionsGroupedByIssueId", sortedResolutions);
        binding.put("issueIdToIssueFilenameMap", issueIdToIssueFilenameMap);
        binding.put("issueIdToResolutionFilenameMap", issueIdToResolutionFilenameMap);
        binding.put("reportWriter", this);

        // The main page is written first. A failure here is only recorded in result, and the
        // detail pages below are still attempted.
        generateHtmlFile(targetReportFile, templateUrl, binding, result);

        if (splitIssuesSection)
        {
            for (Entry<IIssueId, List<Issue>> nextEntry : sortedUnresolvedIssues.entrySet())
            {
                final int totalCount = nextEntry.getValue().size();
                // Example: with 120 issues of one id and a cap of 50, truncated is true, the page
                // gets the first 50 issues, and totalCount still reports 120.
                final boolean truncated = determineTruncation(totalCount, maxNumberOfIssuesPerTypeOnDetailPage);
                final List<Issue> issues;
                if (truncated)
                {
                    // subList is a view over the grouped list and is only read while the template
                    // renders.
                    issues = nextEntry.getValue().subList(0, maxNumberOfIssuesPerTypeOnDetailPage);
                }
                else
                {
                    issues = nextEntry.getValue();
                }

                final HashMap<String, Object> detailBinding = new HashMap<>();
                detailBinding.put("report", m_report);
                detailBinding.put("diffReport", diffReportValue);
                detailBinding.put("truncated", truncated);
                detailBinding.put("totalCount", totalCount);
                detailBinding.put("issueId", nextEntry.getKey());
                detailBinding.put("issues", issues);

                // The detail file sits in the main report's directory, and its name is taken from
                // the same map the main page was given, so the links and the files match.
                final TFile detailTargetFile = new TFile(targetReportFile.getParentFile(), issueIdToIssueFilenameMap.get(nextEntry.getKey()));

                final URL detailTemplateUrl = CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceType.TEMPLATE,
                        HTML_REPORT_PATH + ISSUE_DETAIL_HTML_TEMPLATE);
                assert templateUrl != null : "standard HTML template not found";

                generateHtmlFile(detailTargetFile, detailTemplateUrl, detailBinding, result);
            }
        }

        if (splitResolutionSection)
        {
            // Mirrors the issue loop, using the resolution file names and the ResolutionDetails
            // template, with the same truncation rule applied per issue id.
            for (Entry<IIssueId, List<Resolution>> nextEntry : sortedResolutions.entrySet())
            {
                final int totalCount = nextEntry.getValue().size();
                final boolean truncated = determineTruncation(totalCount, maxNumberOfIssuesPerTypeOnDetailPage);
                final List<Resolution> resolutions;
                if (truncated)
                {
                    resolutions = nextEntry.getValue().subList(0, maxNumberOfIssuesPerTypeOnDetailPage);
                }
                else
                {
                    resolutions = nextEntry.getValue();
                }

                final HashMap<String, Object> detailBinding = new HashMap<>();
                detailBinding.put("report", m_report);
                detailBinding.put("diffReport", diffReportValue);
                detailBinding.put("truncated", truncated);
                detailBinding.put("totalCount", totalCount);
                detailBinding.put("issueId", nextEntry.getKey());
                detailBinding.put("resolutions", resolutions);

                final TFile detailTargetFile = new TFile(targetReportFile.getParentFile(), issueIdToResolutionFilenameMap.get(nextEntry.getKey()));

                final URL detailTemplateUrl = CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceType.TEMPLATE,
                        HTML_REPORT_PATH + RESOLUTION_DETAIL_HTML_TEMPLATE);
                assert templateUrl != null : "standard HTML template not found";

                generateHtmlFile(detailTargetFile, detailTemplateUrl, detailBinding, result);
            }
        }

    }

    /**
     * A new engine is created for each file, using this class's loader to compile the template.
     * Template compile or make errors land in the outer catch and write errors in the inner one;
     * both are recorded in result, and the method returns normally either way.
     */
    private void generateHtmlFile(TFile targetFile, URL templateUrl, Map<String, Object> binding, OperationResult result)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'generateHtmlFile' must not be null";
        assert templateUrl != null : "Parameter 'templateUrl' of method 'generateHtmlFile' must not be null";
        assert binding != null : "Parameter 'binding' of method 'generateHtmlFile' must not be null";
        assert result != null : "Parameter 'result' of method 'generateHtmlFile' must not be null";

        long start = System.currentTimeMillis();

        try
        {
            final GStringTemplateEngine engine = new GStringTemplateEngine(getClass().getClassLoader());
            final Template template = engine.createTemplate(templateUrl);
            final Writable writable = template.make(binding);

            // Try-with-resources closes the writer even when writeTo throws, so the target file is
            // not left open.
            try (BufferedWriter out = new BufferedWriter(new TFileWriter(targetFile));)
            {
                writable.writeTo(out);
                LOGGER.debug("{} ms needed to write HTML file '" + targetFile.getName() + "'", System.currentTimeMillis() - start); //$NON-NLS-1$ //$NON-NLS-2$
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, ex, "Failed to write HTML report.");
            }
        }
        catch (final Exception ex)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, ex, "Error processing HTML report template");
        }
    }

    /**
     * Returns true only when the cap is positive and the count exceeds it. For example, 51
     * elements with a cap of 50 gives true, 50 with 50 gives false, and any count with a negative
     * cap gives false.
     */
    private boolean determineTruncation(int elementCount, int maxNumberOfElements)
    {
        assert maxNumberOfElements != 0 : "Parameter 'maxNumberOfElements' must not be 0";

        if (maxNumberOfElements > 0)
        {
            if (elementCount > maxNumberOfElements)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * A negative threshold never splits. Otherwise a section splits when its count exceeds the
     * threshold, with one special case: a threshold of 1 splits as soon as there is a single
     * element. For example, with threshold 1, one issue splits and zero issues does not; with
     * threshold 100, 100 issues stay inline and 101 split.
     */
    private boolean determineSplit(IReport report, int elementCountToSplitHtmlReport, boolean issuesSection)
    {
        assert report != null : "Parameter 'report' of method 'determineSplit' must not be null";
        assert elementCountToSplitHtmlReport != 0 : "Parameter 'elementCountToSplitHtmlReport' must not be 0";

        if (elementCountToSplitHtmlReport < 0)
        {
            /*
             * If disabled, never split
             */
            return false;
        }

        if (elementCountToSplitHtmlReport == 1)
        {
            /*
             * If set to 1, always split
             */
            if (issuesSection && report.getUnresolvedIssues().size() > 0)
            {
                return true;
            }

            if (!issuesSection && report.getResolutions().size() > 0)
            {
                return true;
            }
        }

        if (issuesSection)
        {
            if (report.getUnresolvedIssues().size() > elementCountToSplitHtmlReport)
            {
                return true;
            }

            /*
             * If not more elements than the threshold, don't split
             */
            return false;
        }

        // The resolutions path uses getNumberOfResolutions here, while the threshold-1 case above
        // counts getResolutions().
        if (report.getNumberOfResolutions() > elementCountToSplitHtmlReport)
        {
            return true;
        }

        /*
         * If not more elements than the threshold, don't split
         */
        return false;
    }

    /**
     * Public and static, so other callers can refresh the assets on their own. Unlike
     * storeReportToFile, any failure propagates as an exception. Each asset is fetched from its
     * resource URL and written into the normalized target directory.
     */
    public static void copyStaticResources(TFile targetDirectory) throws Exception
    {
        final TFile normalizedTargetDir = targetDirectory.getNormalizedAbsoluteFile();
        for (final StaticHtmlReportResource resource : StaticHtmlReportResource.values())
        {
            URL url = CoreResourceProviderAdapter.getInstance().getResourceUrl(resource.getResourceType(),
                    HTML_REPORT_STATIC_FILES + resource.getResourceName());
            final TFile out = new TFile(normalizedTargetDir, resource.getResourceName() + resource.getResourceType().getExtension());

            // Files.copy without a replace option fails if the target already exists, so any
            // previous copy is removed first.
            if (out.exists())
            {
                out.rm_r();
            }

            // The table filter asset is an archive whose extracted directory uses the same
            // resource name, so stale extracted content is removed before the new archive is
            // unpacked.
            if (resource == StaticHtmlReportResource.TABLE_FILTER)
            {
                /*
                 * Remove existing target directory for table filter, the
                 * archive will be extracted to this location.
                 */
                final TFile tableFilterDir = new TFile(normalizedTargetDir, resource.getResourceName());
                if (tableFilterDir.exists())
                {
                    tableFilterDir.rm_r();
                }
            }

            try (InputStream inputStream = url.openStream();)
            {
                Files.copy(inputStream, Paths.get(out.getAbsolutePath()));
            }

            if (resource == StaticHtmlReportResource.TABLE_FILTER)
            {
                final TFile targetDir = new TFile(normalizedTargetDir, resource.getResourceName());
                // The directory is created, including any missing parents, before extraction.
                if (!targetDir.isDirectory())
                {
                    targetDir.mkdir(true);
                }

                // Extraction targets the report directory itself. The copied archive is then
                // removed; a failed delete is only logged, because the extracted files are already
                // in place.
                FileUtility.extractArchiveToDir(out, normalizedTargetDir);
                TrueZipFacade.clear(out);

                try
                {
                    out.rm_r();
                }
                catch (IOException e)
                {
                    LOGGER.error("Failed to delete table filter archive '" + out + "'", e);
                }
            }
        }
    }

    /* Used by the HTML report template via the 'reportWriter' binding */
    String getSupportedSeveritiesAsString(IIssueId id)
    {
        // Joins the presentation names of the supported severities with ", " in the order
        // getSupportedSeverities returns them; an id with no severities yields an empty string.
        assert id != null : "Parameter 'id' of method 'getSupportedSeveritiesAsString' must not be null";

        return id.getSupportedSeverities().stream().map(s -> s.getPresentationName()).collect(Collectors.joining(", ")); //$NON-NLS-1$
    }
}
