/*
 * Stores one value per module, metric, report and time in the module_metrics table, with no entity
 * cache, so each read builds new ModuleMetric objects. The constructor registers with
 * ReportDataRepository, so deleting a report also deletes the module metric rows that point to it.
 * getTimeSeries builds the SQL for one module and metric and leaves running it to
 * getTimeSeriesImp.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.EntityWithId;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.ModuleData;
import com.landavex.enterprise.model.ModuleMetric;
import com.landavex.enterprise.model.ReportData;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

@org.springframework.stereotype.Repository
public class ModuleMetricsRepository extends BasicRepository<ModuleMetric> implements IDeleteListener<ReportData>
{
   private final ReportDataRepository m_reportDataRepository;

   @Autowired
   public ModuleMetricsRepository(@NotNull final JdbcTemplate jdbcTemplate,
                                  @NotNull final ReportDataRepository reportDataRepository)
   {
      super("module_metrics", ModuleMetric.class, jdbcTemplate);
      m_reportDataRepository = reportDataRepository;
      m_reportDataRepository.addDeleteListener(this);
   }

   @Override
   public void aboutToDelete(@NotNull final ReportData entity)
   {
      // Removes every module_metrics row whose report_id is the id of the report being deleted.
      delete("report_id = ?", entity.getId());
   }

   @Override
   protected RowMapper<ModuleMetric> getRowMapper()
   {
      return (rs, rowNum) ->
      {
         // Metric metadata is resolved by id through the shared resolver for MetricMetaData rather
         // than an injected repository.
         final MetricMetaData mmd = EntityWithId.<MetricMetaData>getResolver(MetricMetaData.class).findById(rs.getInt("metric_id"));
         final ModuleMetric mm =  new ModuleMetric(rs.getTimestamp("time"),
                                                  rs.getInt("report_id"),
                                                  rs.getInt("module_id"),
                                                  mmd,
                                                  rs.getDouble("value"));
         // Values that were just read are marked as saved.
         mm.changesSaved();
         return mm;
      };
   }

   @Override
   protected void entityToMap(@NotNull final ModuleMetric entity, @NotNull final Map<String, Object> map)
   {
      map.put("time", entity.getTime());
      map.put("report_id", entity.getReportId());
      map.put("module_id", entity.getModuleId());
      // Only the metric's id is stored; the row mapper resolves it back to the MetricMetaData
      // object.
      map.put("metric_id", entity.getMetric().getId());
      map.put("value", entity.getValue());
   }

   public List<ModuleMetric> getTimeSeries(@NotNull final ModuleData md,
                                           @NotNull final MetricMetaData mmd,
                                           @NotNull final String branch,
                                           final Timestamp lastUpdate,
                                           final int numberOfDays)
   {
      // The join with reports supplies the branch: rows match the requested branch or an empty
      // branch. The four placeholders are module id, metric id, branch and start time, in that
      // order, and the rows come back oldest first.
      final String query = "SELECT module_metrics.time, module_id, report_id, metric_id, value " +
                           "FROM module_metrics, reports " +
                           "WHERE report_id = reports.id AND module_id = ? AND metric_id = ? " +
                           "AND (branch = ? OR branch = '') " +
                           "AND module_metrics.time >= ? ORDER BY time ASC";

      Set<MetricMetaData> availableMetrics = null;
      // A virtual metric gets the module's available metrics passed along; for any other metric
      // the set stays null.
      if (mmd.isVirtual())
      {
         availableMetrics =  md.getAvailableMetrics();
      }
      return getTimeSeriesImp(query, md.getId(), mmd, availableMetrics, branch, lastUpdate, numberOfDays);
   }
}
