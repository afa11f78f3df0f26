/*
 * Serves the download API under /downloads, where a caller identified by an X-ClientKey header can
 * list software systems, list a system's stored reports and snapshots, and fetch one as a file
 * attachment. Report and snapshot listings share one helper that resolves the system, checks the
 * caller's access and builds a download URL for each row. Those URLs point back at the two
 * download endpoints, which redo the access check and look up the stored blob by report id alone.
 * Failures show up as an HTTP status set on the servlet response, while the method returns an
 * empty list or nothing.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.ReportDataRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.dao.SnapshotRepository;
import com.landavex.enterprise.dao.SoftwareSystemDataRepository;
import com.landavex.enterprise.dao.UserRepository;
import com.landavex.enterprise.dao.ZippedReportRepository;
import com.landavex.enterprise.foundation.Platform;
import com.landavex.enterprise.foundation.ZipUtils;
import com.landavex.enterprise.model.Listing;
import com.landavex.enterprise.model.ReportData;
import com.landavex.enterprise.model.Snapshot;
import com.landavex.enterprise.model.SoftwareSystemData;
import com.landavex.enterprise.model.SystemListing;
import com.landavex.enterprise.model.User;
import com.landavex.enterprise.model.ZippedReport;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/downloads")
public class ReportAndSnapshotController
{
   public static final String SNAPSHOT = ".snapshot";

   private final SoftwareSystemDataRepository m_softwareSystemRepo;
   private final ReportDataRepository m_reportRepo;
   private final ZippedReportRepository m_zippedReportRepo;
   private final SnapshotRepository m_snapshotRepository;
   private final UserRepository m_userRepository;
   private final SettingsRepository m_settingsRepository;

   @Autowired
   public ReportAndSnapshotController(@NotNull SoftwareSystemDataRepository softwareSystemRepo, @NotNull ReportDataRepository reportRepo, @NotNull ZippedReportRepository zippedReportRepo,
      @NotNull SnapshotRepository snapshotRepository, @NotNull UserRepository userRepository, @NotNull SettingsRepository settingsRepository)
   {
      m_softwareSystemRepo = softwareSystemRepo;
      m_reportRepo = reportRepo;
      m_zippedReportRepo = zippedReportRepo;
      m_userRepository = userRepository;
      m_snapshotRepository = snapshotRepository;
      m_settingsRepository = settingsRepository;
   }

   /**
    * Returns the system with the given Sonargraph id, or null after setting the response status.
    * The checks run in a fixed order: an unknown client key gives 401, an unknown system gives
    * 404, and a non-administrator gives 401 when the global settings forbid user downloads.
    * Because of this order, a user without download permission still gets 404 for a system that
    * does not exist. Callers must stop on null because the status has already been set.
    */
   private SoftwareSystemData getSystemAndCheckAuthorization(@NotNull HttpServletResponse response, @NotNull String systemId, @NotNull String clientKey)
   {
      final User user = m_userRepository.findByClientKey(clientKey);
      if (user == null)
      {
         response.setStatus(HttpStatus.UNAUTHORIZED.value());
         return null;
      }

      final SoftwareSystemData ssd = m_softwareSystemRepo.findFirst("sonargraph_id = ?", systemId);
      if (ssd == null)
      {
         response.setStatus(HttpStatus.NOT_FOUND.value());
         return null;
      }

      if (!user.isAdministrator() && !m_settingsRepository.getSettings().isUsersCanDownload())
      {
         response.setStatus(HttpStatus.UNAUTHORIZED.value());
         return null;
      }
      return ssd;
   }

   /**
    * Lets a client check its key. An unknown key gives 400 with a text body, not the 401 the other
    * endpoints use.
    */
   @GetMapping(path = "/testClientKey", produces = {MediaType.TEXT_PLAIN_VALUE})
   public ResponseEntity<String> testClientKey(@RequestHeader(name = "X-ClientKey", required = true) String clientKey)
   {
      final User user = m_userRepository.findByClientKey(clientKey);
      if (user == null)
      {
         return ResponseEntity.badRequest().body("Invalid Client Key\n");
      }

      return ResponseEntity.ok("OK\n");
   }

   /**
    * Builds the listing shared by reports and snapshots, and returns an empty list when
    * authorization fails. blobTable names the table joined with reports, folder is the URL segment
    * of the matching download endpoint, and fileExtension ends each suggested file name.
    */
   private List<Listing> listEntries(@NotNull HttpServletResponse response, @NotNull String systemId, @NotNull String clientKey, @NotNull String blobTable, @NotNull String folder, @NotNull String fileExtension)
   {
      final List<Listing> result = new ArrayList<>();
      final SoftwareSystemData ssd = getSystemAndCheckAuthorization(response, systemId, clientKey);
      if (ssd == null)
      {
         return result;
      }

      // The table name is formatted into the SQL because it cannot be a bound parameter. The query
      // keeps only reports that have a row in that table, filters on the sensor name and the
      // system's internal id, and sorts newest first.
      final String query = String.format("SELECT id, system_id, time, branch, version, commit_id, sensor FROM %s, reports WHERE report_id = id AND sensor = ? AND system_id = ? ORDER BY time DESC",
         blobTable);
      final List<ReportData> reports = m_reportRepo.query(query, "Sonargraph", ssd.getId());
      for (ReportData reportData : reports)
      {
         // An empty or null version adds nothing to the name, so the file name does not get a
         // stray dash.
         final String version = (reportData.getVersion() == null || reportData.getVersion().length() == 0 ? "" : "-" + reportData.getVersion());
         // For example, system "Core", version "1.2" and extension "xml" give "Core-1.2-<formatted
         // time>.xml". The shared format is cloned because a DateFormat holds mutable state, and
         // one instance used from concurrent request threads can produce mixed-up output.
         final String fileName = String.format("%s%s-%s.%s", ssd.getName(), version, ((DateFormat) Platform.SNAPSHOT_FILENAME_DATE_FORMAT.clone()).format(reportData.getTimestamp()), fileExtension);

         // The URL has the form /downloads/{folder}/{reportId}/{fileName}. The download endpoints
         // look up the blob by reportId only and use fileName just as the attachment name.
         final Listing listing = new Listing(reportData.getTimestamp(), reportData.getBranch(), reportData.getVersion(), reportData.getCommitId(), String.format("/downloads/%s/%d/%s", folder,
            reportData.getId(), fileName));
         result.add(listing);
      }
      return result;
   }

   @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "/listReports/{systemId}")
   public List<Listing> listReports(@NotNull HttpServletResponse response, @PathVariable String systemId, @RequestHeader(name = "X-ClientKey", required = true) String clientKey)
   {
      // Lists reports that have a zipped copy, pointing each at the /downloads/report endpoint
      // with an .xml file name.
      return listEntries(response, systemId, clientKey, "zipped_reports", "report", "xml");
   }

   @GetMapping(produces = MediaType.APPLICATION_XML_VALUE, value = "/report/{reportId}/{fileName}")
   public void downloadReport(@NotNull HttpServletResponse response, @PathVariable int reportId, @PathVariable String fileName,
      @RequestHeader(name = "X-ClientKey", required = true) String clientKey)
   {
      // The download endpoints check only the client key and the download setting. They do not
      // check which system the report id belongs to.
      final User user = m_userRepository.findByClientKey(clientKey);
      if (user == null)
      {
         response.setStatus(HttpStatus.UNAUTHORIZED.value());
         return;
      }
      if (!user.isAdministrator() && !m_settingsRepository.getSettings().isUsersCanDownload())
      {
         response.setStatus(HttpStatus.UNAUTHORIZED.value());
         return;
      }
      // The attachment header is set before the lookup, so a 404 response still carries it.
      response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

      final ZippedReport report = m_zippedReportRepo.findFirst("report_id = ?", reportId);
      if (report == null)
      {
         response.setStatus(HttpStatus.NOT_FOUND.value());
      }
      else
      {
         try
         {
            // The stored report is compressed, so it is decompressed straight into the response
            // stream rather than loaded into memory first.
            ZipUtils.decompress(report.getZippedReport(), response.getOutputStream());
         }
         catch (final IOException e)
         {
            // If part of the body has already been sent, the response may be committed, and the
            // servlet container can then ignore this status.
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
         }
      }
   }

   @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "/listSnapshots/{systemId}")
   public List<Listing> listSnapshots(@NotNull HttpServletResponse response, @PathVariable String systemId, @RequestHeader(name = "X-ClientKey", required = true) String clientKey)
   {
      // Lists reports that have a stored snapshot, pointing each at the /downloads/snapshot
      // endpoint with a .snapshot file name.
      return listEntries(response, systemId, clientKey, "snapshots", "snapshot", "snapshot");
   }

   @GetMapping(produces = MediaType.APPLICATION_OCTET_STREAM_VALUE, value = "/snapshot/{reportId}/{fileName}")
   public void downloadSnapshot(@NotNull HttpServletResponse response, @PathVariable int reportId, @PathVariable @NotNull String fileName,
      @RequestHeader(name = "X-ClientKey", required = true) String clientKey)
   {
      final User user = m_userRepository.findByClientKey(clientKey);
      if (user == null)
      {
         response.setStatus(HttpStatus.UNAUTHORIZED.value());
         return;
      }
      if (!user.isAdministrator() && !m_settingsRepository.getSettings().isUsersCanDownload())
      {
         response.setStatus(HttpStatus.UNAUTHORIZED.value());
         return;
      }
      response.setHeader("Content-Disposition", String.format("attachment; filename=\"%s\"", fileName));

      final Snapshot report = m_snapshotRepository.findFirst("report_id = ?", reportId);
      if (report == null)
      {
         response.setStatus(HttpStatus.NOT_FOUND.value());
      }
      else
      {
         try
         {
            // Snapshots are stored uncompressed and are written out byte for byte, unlike reports,
            // which are decompressed.
            final byte[] bytes = report.getSnapshot();
            response.getOutputStream().write(bytes, 0, bytes.length);
         }
         catch (IOException e)
         {
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
         }
      }
   }

   @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "/listSystems")
   public List<SystemListing> listSystems(@NotNull HttpServletResponse response, @RequestHeader(name = "X-ClientKey", required = true) String clientKey)
   {
      // Any known client key may list all systems. The download permission in the settings is not
      // checked here, so users who cannot download can still see system names and ids.
      final User user = m_userRepository.findByClientKey(clientKey);
      final List<SystemListing> result = new ArrayList<>();
      if (user == null)
      {
         response.setStatus(HttpStatus.UNAUTHORIZED.value());
         return result;
      }

      final List<SoftwareSystemData> allSystems = m_softwareSystemRepo.readAll();
      for (SoftwareSystemData ssd : allSystems)
      {
         // The listing exposes the Sonargraph id, which is the systemId that the list endpoints
         // expect, not the internal database id.
         final SystemListing listing = new SystemListing(ssd.getName(), ssd.getSonargraphId(), ssd.getDescription(), ssd.getLastUpdate());
         result.add(listing);
      }

      return result;
   }
}
