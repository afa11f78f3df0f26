/*
 * Serves the admin pages: it shows and saves system settings, computes statistics over all
 * software systems, installs an uploaded license, and lists, filters, deletes and downloads stored
 * reports. Reports are imported from an uploaded zip or from the failed-upload directory, and
 * every import goes through the report processing service. The report list reads an optional name
 * filter from the HTTP session, which filterReports sets or clears, so the filter stays in effect
 * across paging until it is cleared. Action handlers redirect afterwards and pass their outcome to
 * the next page as flash attributes named success, error or warning.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.MetricMetaDataRepository;
import com.landavex.enterprise.dao.ModuleMetricsRepository;
import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.ReportDataRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.dao.SoftwareSystemDataRepository;
import com.landavex.enterprise.dao.SystemMetricsRepository;
import com.landavex.enterprise.dao.ZippedReportRepository;
import com.landavex.enterprise.foundation.LicenseException;
import com.landavex.enterprise.foundation.LicenseUtilities;
import com.landavex.enterprise.foundation.Platform;
import com.landavex.enterprise.foundation.ZipUtils;
import com.landavex.enterprise.model.IMetricValueInTime;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.ReportData;
import com.landavex.enterprise.model.SoftwareSystemData;
import com.landavex.enterprise.model.SystemSettings;
import com.landavex.enterprise.model.ZippedReport;
import com.landavex.enterprise.services.ReportException;
import com.landavex.enterprise.services.ReportProcessingService;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class AdminModeController extends BaseController
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AdminModeController.class);
    private final SoftwareSystemDataRepository m_softwareSystemRepository;
    private final MetricMetaDataRepository m_metricRepository;
    private final ReportDataRepository m_reportRepository;
    private final SystemMetricsRepository m_systemMetrics;
    private final ModuleMetricsRepository m_moduleMetrics;
    private final ZippedReportRepository m_zippedReportRepository;
    private final ReportProcessingService m_reportProcessingService;
    /**
     * Session attribute key under which filterReports stores the system-name prefix and
     * listReports reads it back.
     */
    final static public String REPORT_FILTER = "reportFilter";

    @Autowired
    public AdminModeController(@NotNull final ProfileRepository profileRepository,
        @NotNull final SettingsRepository settings,
        @NotNull final SoftwareSystemDataRepository softwareSystemRepository,
        @NotNull final MetricMetaDataRepository metricRepository,
        @NotNull final ReportDataRepository reportRepository,
        @NotNull final SystemMetricsRepository systemMetrics,
        @NotNull final ModuleMetricsRepository moduleMetrics,
        @NotNull final ZippedReportRepository zippedReportRepository,
        @NotNull final ReportProcessingService reportProcessingService)
    {
        // Profile and settings repositories go to the base class; the handlers below reach the
        // settings through the inherited m_settings field.
        super(profileRepository, settings);
        m_softwareSystemRepository = softwareSystemRepository;
        m_metricRepository = metricRepository;
        m_reportRepository = reportRepository;
        m_systemMetrics = systemMetrics;
        m_moduleMetrics = moduleMetrics;
        m_zippedReportRepository = zippedReportRepository;
        m_reportProcessingService = reportProcessingService;
    }

    @SuppressWarnings("static-method")
    @GetMapping("/admin/settings")
    public String displaySettings(final @NotNull Model model)
    {
        model.addAttribute("systemSettings", m_settings.getSettings());
        model.addAttribute("version", m_settings.getVersion());
        // An absent build date becomes an empty string, so the view always receives text;
        // otherwise the date is formatted as year-month-day hour:minute.
        model.addAttribute("buildDate", m_settings.getBuildDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(m_settings.getBuildDate()));
        model.addAttribute("expirationDate", m_settings.getExpirationDate());
        model.addAttribute("linesOfCodeLimit", m_settings.getLinesOfCodeLimit());
        return "views/admin/settings";
    }

    @SuppressWarnings("static-method")
    @PostMapping("/admin/do_update_settings")
    public String updateComparisonPeriod(
        @NotNull final RedirectAttributes redirectAttributes,
        @RequestParam final int comparisonPeriodInDays,
        @RequestParam(defaultValue = "false") final boolean onlyAdminsCanUpload,
        @RequestParam(defaultValue = "false") final boolean onlyAdminsCanDownload)
    {
        // The settings object returned by the repository is changed in place and then persisted.
        // The form sends "only admins can" flags, so each is inverted into the stored "users can"
        // flag. An unchecked box arrives as the default false, which grants the permission to
        // users.
        SystemSettings settings = m_settings.getSettings();
        settings.setComparisonPeriodInDays(comparisonPeriodInDays);
        settings.setUsersCanDownload(!onlyAdminsCanDownload);
        settings.setUsersCanUpload(!onlyAdminsCanUpload);
        try
        {
            m_settings.update(settings);
            redirectAttributes.addFlashAttribute("success", "Settings have been updated.");
        }
        catch (Exception e)
        {
            // Any failure while persisting is reported on the redirected page instead of
            // propagating; the redirect happens in both cases.
            redirectAttributes.addFlashAttribute("error", "Failed to save changes: " + e.getMessage());
        }
        return "redirect:/admin/settings";
    }

    @GetMapping("/admin/statistics")
    public String showStatistics(final @NotNull Model model)
    {
        // Sums each system's current lines-of-code value and counts all their modules. A system
        // with no current value for that metric adds nothing to the line count but still adds its
        // modules.
        final List<SoftwareSystemData> systems = m_softwareSystemRepository.readAll();
        final MetricMetaData locMetric = m_metricRepository.findMetricByName("Core:CoreLinesOfCode");
        int totalModules = 0;
        int linesOfCode = 0;
        model.addAttribute("softwareSystemCount", systems.size());
        for(final SoftwareSystemData ssd : systems)
        {
            final IMetricValueInTime mv = ssd.getCurrentMetric(locMetric);
            if(mv != null)
            {
                // The value is truncated to int before it is added, e.g. 1234.9 adds 1234.
                linesOfCode += (int)mv.getValue();
            }
            totalModules += ssd.getModules().size();
        }
        final int totalReports = m_reportRepository.size();
        model.addAttribute("linesOfCode", linesOfCode);
        model.addAttribute("moduleCount", totalModules);
        model.addAttribute("totalReports", totalReports);
        model.addAttribute("dbSize", m_softwareSystemRepository.databaseSize());
        model.addAttribute("linesOfCodeLimit", m_settings.getLinesOfCodeLimit());
        return "views/admin/statistics";
    }

    @SuppressWarnings("static-method")
    @GetMapping("/admin/upload_reports")
    public String uploadReportsForm()
    {
        return "views/admin/upload_reports";
    }

    @PostMapping("/admin/upload_reports")
    public String uploadReports(@NotNull final RedirectAttributes redirectAttributes,
            @RequestParam final MultipartFile reports)
    {
        // Reads the upload as a zip stream. Entries are handled one at a time: each is written to
        // a temp file, imported, and then the file is deleted.
        try (final ZipInputStream zis = new ZipInputStream(reports.getInputStream()))
        {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            File outputFile;
            int count = 0;
            StringBuilder errors = new StringBuilder();
            while ((entry = zis.getNextEntry()) != null)
            {
                if (entry.getName().contains("/"))
                {
                    // skip folders and entries inside folders
                    zis.closeEntry();
                    LOGGER.info("Skipping nested zip entry " + entry.getName());
                    continue;
                }
                // Each entry is extracted under its own name into the platform temp directory
                // because processReport takes a file path rather than a stream.
                outputFile = new File(Platform.getTempDirectory(), entry.getName());
                try (OutputStream output = new FileOutputStream(outputFile))
                {
                    // write temporary uncompressed file
                    int bytesRead;
                    // read returns -1 at the end of the current entry, which ends the copy; the 8
                    // KB buffer is reused for every entry.
                    while ((bytesRead = zis.read(buffer)) > 0)
                    {
                        output.write(buffer, 0, bytesRead);
                    }
                }
                zis.closeEntry();
                try
                {
                    // Compared with the call in reloadReport, zip imports use true for
                    // useSonargraphId, branch "default", a null commit id, an empty version and no
                    // snapshot.
                    m_reportProcessingService.processReport(outputFile.getAbsolutePath(), true, "default", null, "", null);
                    ++count;
                    LOGGER.info("Processed " + outputFile.getName());
                }
                catch (ReportException e)
                {
                    // Collects all failures into one message, e.g. failures of a.xml and b.xml
                    // give "Failed to import a.xml, b.xml".
                    if (errors.length() == 0)
                    {
                        errors.append("Failed to import " + outputFile.getName());
                    }
                    else
                    {
                        errors.append(", " + outputFile.getName());
                    }
                    LOGGER.error(e.getMessage(), e);
                }
                // The temp file is deleted after a successful import and also after a
                // ReportException.
                if(!outputFile.delete())
                {
                    LOGGER.error("Failed to delete file: " + outputFile.getAbsolutePath());
                }
            }
            // Success and error messages can both be set when some entries import and others fail;
            // a zip with no top-level entries sets neither.
            if (count > 0)
            {
                redirectAttributes.addFlashAttribute("success", String.format("Processed %d report(s) successfully.", count));
            }
            if (errors.length() > 0)
            {
                redirectAttributes.addFlashAttribute("error", errors.toString());
            }
        }
        catch (IOException e)
        {
            // An IOException from the zip stream or a temp file stops the remaining entries;
            // entries already imported stay imported.
            redirectAttributes.addFlashAttribute("error", e.getMessage());
            LOGGER.error(e.getMessage(), e);
        }
        return "redirect:/admin/reports";
    }

    @SuppressWarnings("static-method")
    @GetMapping("/admin/upload_license")
    public String uploadLicenseForm(final @NotNull Model model)
    {
        return "views/admin/upload_license";
    }

    @PostMapping("/admin/upload_license")
    public String uploadLicense(@NotNull final RedirectAttributes redirectAttributes, @RequestParam final MultipartFile license)
    {
        try
        {
            String licenseText = new String(license.getBytes(), StandardCharsets.UTF_8);
            // Verification runs before anything is stored, so if it throws, the stored license and
            // properties stay unchanged.
            Map<String, Object> licenseProperties = LicenseUtilities.readAndVerifyLicense(licenseText.getBytes());
            // The license text is persisted with the settings first; the verified properties are
            // applied only after that update returns.
            m_settings.getSettings().setLicense(licenseText);
            m_settings.update(m_settings.getSettings());
            m_settings.setLicenseProperties(licenseProperties);
        }
        catch (IOException e)
        {
            LOGGER.error("IOException while trying to read license file: ", e);
            redirectAttributes.addFlashAttribute("error", "IOException while trying to read license file: " + e.getMessage());
        }
        catch (LicenseException e)
        {
            LOGGER.error(e.getMessage());
            redirectAttributes.addFlashAttribute("error", e.getMessage());
        }
        catch (Exception e)
        {
            // Catches failures from the settings update. No success message is set anywhere, so
            // the start page shows only errors.
            LOGGER.error("Failed to store license in database: " + e.getMessage());
            redirectAttributes.addFlashAttribute("error", e.getMessage());
        }
        return "redirect:/";
    }

    @GetMapping("/admin/reports")
    public String listReports(final @NotNull Model model, @NotNull final HttpSession session, @PageableDefault(size = 15) @NotNull Pageable pageable)
    {
        // The filter comes from the session rather than the request, so it applies to every page
        // until filterReports clears it.
        String filter = (String)session.getAttribute(REPORT_FILTER);
        Page<ReportData> page = null;
        if(filter == null || filter.length() == 0)
        {
            filter = "";
            // Without a filter, all reports are paged newest first.
            page = m_reportRepository.readAll(pageable, "time DESC");
        }
        else
        {
            // With a filter, reports are joined with their software system and matched by name
            // prefix, because % is appended to the bound parameter. For example, filter "core"
            // matches systems whose names start with "core", sorted by name and then newest first.
            page = m_reportRepository.query(pageable,
                "SELECT reports.id, system_id, time, branch, version, commit_id, sensor, name " +
                "FROM reports, software_systems " +
                "WHERE software_systems.id = reports.system_id AND name LIKE ? ORDER BY name, time DESC", filter + "%");
        }
        // A missing filter is passed as an empty string, so the view's filter field starts out
        // empty.
        model.addAttribute("filter", filter);
        model.addAttribute("page", page);
        model.addAttribute("pageNo", pageable.getPageNumber());
        model.addAttribute("pageSize", pageable.getPageSize());
        model.addAttribute("systemRepo", m_softwareSystemRepository);
        return "views/admin/reports";
    }

    @GetMapping("/admin/delete_report/{id}/{pageNo}/{pageSize}")
    public String deleteReport(@NotNull final RedirectAttributes redirectAttributes,
                            @PathVariable final int id,
                            @PathVariable final int pageNo,
                            @PathVariable final int pageSize)
    {
        // An unknown id redirects to the first page with an error instead of returning to the
        // requested page.
        ReportData report = m_reportRepository.findById(id);
        if (report == null)
        {
            redirectAttributes.addFlashAttribute("error", "Unknown report id " + id);
            return "redirect:/admin/reports";
        }
        m_reportRepository.delete(report);
        // Metrics are updated only after the delete, using the system of the report object fetched
        // before it.
        m_softwareSystemRepository.updateMetrics(report.getSoftwareSystem());
        // Returns to the same page number and page size the user came from; both are taken from
        // the path.
        return "redirect:/admin/reports?page=" + pageNo + "&size=" + pageSize;
    }

    @SuppressWarnings("static-method")
    @PostMapping("/admin/filter_reports")
    public String filterReports(@RequestParam final String filter, final @NotNull HttpSession session)
    {
        // An empty filter removes the session attribute instead of storing an empty string;
        // listReports treats both the same way.
        if(filter == null || filter.length() == 0)
        {
            session.removeAttribute(REPORT_FILTER);
        }
        else
        {
            session.setAttribute(REPORT_FILTER, filter);
        }
        return "redirect:/admin/reports";
    }

    @GetMapping("/admin/download_report/{id}")
    public void downloadReport(final @NotNull HttpServletResponse response, @PathVariable final int id)
    {
        // Two lookups must succeed: the report row, and its compressed XML, which is stored
        // separately under the report id. If either is missing, the response is a 404 with an
        // empty body.
        final ReportData rd = m_reportRepository.findById(id);
        if(rd == null)
        {
            response.setStatus(HttpStatus.NOT_FOUND.value());
        }
        else
        {
            ZippedReport report = m_zippedReportRepository.findFirst("report_id = ?", id);
            if(report == null)
            {
                response.setStatus(HttpStatus.NOT_FOUND.value());
            }
            else
            {
                SoftwareSystemData ssd = m_softwareSystemRepository.findById(rd.getSoftwareSystemId());
                // The download name is the system name plus the formatted report timestamp, e.g.
                // "Shop-<timestamp>.xml". The shared DateFormat is cloned because DateFormat
                // instances are not thread-safe.
                String fileName = String.format("%s-%s.xml", ssd.getName(), ((DateFormat) Platform.SNAPSHOT_FILENAME_DATE_FORMAT.clone()).format(rd.getTimestamp()));
                // The header is set before decompressing, since headers can no longer change once
                // body bytes have been written.
                response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
                try
                {
                    // Decompresses straight into the response output stream, without a temporary
                    // copy.
                    ZipUtils.decompress(report.getZippedReport(), response.getOutputStream());
                }
                catch (IOException e)
                {
                    response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
                }
            }
        }
    }

    /**
     * Expects the xml, properties and snapshot files of each failed report in the failed directory.
     * Reimports the reports of the failed directory that could be imported but will maintain
     * the failed reports.
     * @param redirectAttributes receives information about the success of the import.
     * @return Redirect to the start page.
     */
    @GetMapping("/admin/process_failed_uploads")
    public String processFailedUploads(@NotNull final RedirectAttributes redirectAttributes)
    {
        // File.list returns null when the directory does not exist or cannot be read; in that case
        // nothing is processed and the "could not find" message is shown.
        String[] fileNames = s_failedDirectory.list();
        int processed = 0;
        int failed = 0;
        if(fileNames != null)
        {
            int dotIndex;
            String name;
            // Stripping the last extension collapses a report's .xml, .properties and .snapshot
            // files into one base name. The LinkedHashSet drops duplicates and keeps listing
            // order. A name whose only dot is at index 0, such as ".hidden", is skipped.
            Collection<String> uploads = new LinkedHashSet<String>();
            for (String fileName : fileNames)
            {
                dotIndex = fileName.lastIndexOf('.');
                if (dotIndex > 0)
                {
                    name = fileName.substring(0, dotIndex);
                    uploads.add(name);
                }
            }
            for (String upload : uploads)
            {
                // Each base name counts once; a base name with no readable .xml file counts as
                // failed.
                if (reloadReport(upload))
                {
                    processed++;
                } else
                {
                    failed++;
                }
            }
        }
        if(failed > 0)
        {
            // For example, 3 imported and 1 failed give "3 of 4 failed reports have been imported
            // successfully."
            redirectAttributes.addFlashAttribute("warning", processed + " of " + (processed + failed) + " failed reports have been imported successfully.");
        }
        else
        {
            if(processed > 0)
            {
                redirectAttributes.addFlashAttribute("success", processed + " failed reports have been imported successfully.");
            }
            else
            {
                redirectAttributes.addFlashAttribute("success", "Could not find any failed uploads.");
            }
        }
        return "redirect:/";
    }

    /**
     * Re-imports one failed upload by its base name and returns true only when processReport
     * succeeds. Only in that case are the upload's files deleted; on failure they stay in place
     * for a later attempt.
     */
    private boolean reloadReport(@NotNull final String name)
    {
        File xmlFile = new File(s_failedDirectory, name + ".xml");
        if (xmlFile.canRead())
        {
            File properties = new File(s_failedDirectory, name + ".properties");
            //default values in case file doesn't exist
            boolean useSonargraphId = false;
            String branch = "default";
            String version = "";
            String commitId = "";
            byte[] snapshotBytes = null;
            // Values from the properties file replace the defaults above; useSonargraphId becomes
            // true only for the exact string "true".
            if (properties.canRead())
            {
                Properties props = new Properties();
                try (BufferedReader reader = new BufferedReader(new FileReader(properties)))
                {
                    props.load(reader);
                    useSonargraphId = props.getProperty("useSonargraphId").equals("true");
                    branch = props.getProperty("branch");
                    version = props.getProperty("version");
                    commitId = props.getProperty("commitId");
                } catch (IOException ex)
                {
                    // After a read error the import still goes ahead, using whatever values were
                    // already set.
                    LOGGER.error("Failed to read parameters file from failed upload: " + properties.getPath(), ex);
                }
            }
            File snapshotFile = new File(s_failedDirectory, name + ".snapshot");
            if(snapshotFile.canRead())
            {
                try
                {
                    // A missing or unreadable snapshot leaves snapshotBytes null, and null is
                    // passed on to processReport.
                    snapshotBytes = Files.readAllBytes(snapshotFile.toPath());
                }
                catch (IOException ex)
                {
                    LOGGER.error("Failed to read snapshot file from failed upload: " + snapshotFile.getPath(), ex);
                }
            }
            try
            {
                // Every exception is caught, so one broken upload cannot stop the loop in
                // processFailedUploads.
                m_reportProcessingService.processReport(xmlFile.getPath(), useSonargraphId, branch, commitId, version, snapshotBytes);
                xmlFile.delete();
                // canRead is checked again so that a delete is attempted only for files that
                // exist.
                if(properties.canRead())
                {
                   properties.delete();
                }
                if(snapshotFile.canRead())
                {
                    snapshotFile.delete();
                }
                return true;
            }
            catch (Exception e)
            {
                LOGGER.error("Failed reloading failed report: " + name, e);
                return false;
            }
        }
        return false;
    }
}
