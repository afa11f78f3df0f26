/*
 * Renders a system diff as an HTML file. It resolves the template URL, builds the binding map,
 * ensures the target directory exists, then compiles the template with the groovy
 * GStringTemplateEngine and streams the result to the target file. Every failure is recorded on
 * the returned result, and the target file is set as the outcome only if the result still reports
 * success. One writer holds a fixed diff and report and can write them to several targets.
 */
package com.landavex.sonargraph.core.persistence.diff;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry.ResourceType;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import groovy.lang.Writable;
import groovy.text.GStringTemplateEngine;
import groovy.text.Template;

/**
 * Writes the HTML report of a system diff from the groovy template 'SystemDiffHtmlReport'. The
 * template gets the system part ('systemInfo'), the workspace part ('workspaceInfo'), the current
 * report ('report') and the file name of the main HTML report it links to ('mainReport', may be
 * null).
 */
public final class SystemDiffHtmlWriter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemDiffHtmlWriter.class);
    private static final String TEMPLATE = "com/landavex/sonargraph/core/persistence/diff/SystemDiffHtmlReport";

    private final SoftwareSystemDiff m_softwareSystemDiff;
    private final IReport m_report;

    public SystemDiffHtmlWriter(final SoftwareSystemDiff softwareSystemDiff, final IReport report)
    {
        assert softwareSystemDiff != null : "Parameter 'softwareSystemDiff' of method 'SystemDiffHtmlWriter' must not be null";
        assert report != null : "Parameter 'report' of method 'SystemDiffHtmlWriter' must not be null";
        m_softwareSystemDiff = softwareSystemDiff;
        m_report = report;
    }

    public OperationResultWithOutcome<TFile> writeReport(final TFile targetFile, final String mainReportName)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'writeReport' must not be null";

        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Write system diff HTML report");
        // A missing template is reported as FILE_NOT_FOUND before any file or directory is
        // touched.
        final URL templateUrl = CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceType.TEMPLATE, TEMPLATE);
        if (templateUrl == null)
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "System diff HTML template not found");
            return result;
        }

        final SystemInfo systemInfo = new SystemInfo(m_report.getSoftwareSystem(), m_softwareSystemDiff);
        systemInfo.setTargetFile(targetFile);

        final Map<String, Object> binding = new HashMap<>();
        binding.put("systemInfo", systemInfo);
        binding.put("workspaceInfo", new WorkspaceInfo(m_softwareSystemDiff));
        binding.put("report", m_report);
        // The main report name gets the HTML report extension appended. A null name is bound as
        // null rather than skipped, so the key is always present in the binding.
        binding.put("mainReport", mainReportName == null ? null : mainReportName + CoreFileType.REPORT_HTML.getDefaultExtension());

        final TFile directory = targetFile.getParentFile();
        // exists is checked first because mkdirs returns false for a directory that already
        // exists, which would otherwise be taken as a failure. A null parent means the target has
        // no directory part and nothing is created.
        if (directory != null && !directory.exists() && !directory.mkdirs())
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Failed to create directory '" + directory.getNormalizedAbsolutePath() + "'");
            return result;
        }

        final long start = System.currentTimeMillis();
        try
        {
            // Using this class's class loader as the parent lets the compiled template resolve the
            // classes of the objects bound in the map.
            final GStringTemplateEngine engine = new GStringTemplateEngine(getClass().getClassLoader());
            final Template template = engine.createTemplate(templateUrl);
            final Writable writable = template.make(binding);
            // try-with-resources closes the writer, flushing the buffered output, even if writeTo
            // fails midway.
            try (BufferedWriter out = new BufferedWriter(new TFileWriter(targetFile)))
            {
                writable.writeTo(out);
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, ex, "Failed to write system diff HTML report.");
            }
        }
        catch (final Exception ex)
        {
            // Catches everything else, such as template compilation or creation failures,
            // including an IOException raised while reading the template, which the inner catch
            // does not cover.
            result.addError(IOMessageCause.IO_EXCEPTION, ex, "Error processing system diff HTML report template");
        }
        // Logged on both success and failure; the time covers template compilation and writing.
        LOGGER.debug("{} ms needed to write system diff HTML report '{}'", System.currentTimeMillis() - start, targetFile.getName());

        if (result.isSuccess())
        {
            result.setOutcome(targetFile);
        }
        return result;
    }
}
