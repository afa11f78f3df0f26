/*
 * Daily job that thins out recent report records. It loads every report from roughly the last day,
 * newest first. Within each group that shares system id, version, branch and sensor, it keeps the
 * newest report and deletes the rest. The whole pass runs in one transaction, so the query and all
 * deletes commit or roll back together.
 */
package com.landavex.enterprise.services;

import com.landavex.enterprise.dao.ModuleMetricsRepository;
import com.landavex.enterprise.dao.ReportDataRepository;
import com.landavex.enterprise.dao.SnapshotRepository;
import com.landavex.enterprise.dao.SystemMetricsRepository;
import com.landavex.enterprise.dao.ZippedReportRepository;
import com.landavex.enterprise.model.ReportData;

import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ScheduledTaskService
{
    private final SystemMetricsRepository systemMetricsRepository;
    private final ModuleMetricsRepository moduleMetricsRepository;
    private final ReportDataRepository reportDataRepository;
    private final SnapshotRepository snapshotRepository;
    private final ZippedReportRepository zippedReportRepository;

    @Autowired
    public ScheduledTaskService(SystemMetricsRepository systemMetricsRepository,
                                ModuleMetricsRepository moduleMetricsRepository,
                                ReportDataRepository reportDataRepository,
                                SnapshotRepository snapshotRepository,
                                ZippedReportRepository zippedReportRepository)
    {
        this.systemMetricsRepository = systemMetricsRepository;
        this.moduleMetricsRepository = moduleMetricsRepository;
        this.reportDataRepository = reportDataRepository;
        this.snapshotRepository = snapshotRepository;
        this.zippedReportRepository = zippedReportRepository;
    }

    /** Runs at 1:00 AM every day */
    @Scheduled(cron = "0 0 1 * * ?")
    @Transactional
    public void reduceMetricsData()
    {
        // The window reaches back 24 hours minus 5 minutes, so a run at 01:00 examines reports
        // from 01:05 the previous day onward. Timestamp.valueOf reads the local date-time in the
        // JVM default zone, the same zone now() used.
        OffsetDateTime cutoffTime = OffsetDateTime.now().minusDays(1).plusMinutes(5);
        Timestamp cutoffTimestamp = Timestamp.valueOf(cutoffTime.toLocalDateTime());
        // Ordering by time DESC makes the first report met in each group the newest one, so every
        // later match in the list is older.
        List<ReportData> reportDataList = reportDataRepository
                .query("SELECT id, system_id, time, branch, version, commit_id, sensor FROM reports WHERE time >= ? ORDER BY time DESC",
                        cutoffTimestamp);
        Set<ReportData> toDelete = new HashSet<>();
        int index = 0;
        for (ReportData reportData : reportDataList)
        {
            // index is incremented before the inner loop, so the inner loop starts at the element
            // after the current report.
            index++;
            // A report already marked is skipped. The newer report that marked it shares its key
            // and has already marked every later match.
            if (toDelete.contains(reportData))
            {
                continue;
            }
            for (int i = index; i < reportDataList.size(); i++)
            {
                ReportData earlierReport = reportDataList.get(i);
                // Objects.equals treats two null versions, branches or sensors as equal. Example:
                // R3, R2 and R1, newest first, are all for system 7, branch main, version null and
                // sensor X. R3's pass marks R2 and R1, both are then skipped, and only R3
                // survives.
                if (reportData.getSoftwareSystemId() == earlierReport.getSoftwareSystemId() &&
                        Objects.equals(reportData.getVersion(), earlierReport.getVersion()) &&
                        Objects.equals(reportData.getBranch(), earlierReport.getBranch()) &&
                        Objects.equals(reportData.getSensor(), earlierReport.getSensor()))
                {
                    toDelete.add(earlierReport);
                }
            }
        }
        // Deletes run only after the scan finishes, so the list being iterated is never changed
        // during the loops.
        toDelete.forEach(reportDataRepository::delete);
    }
}
