package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.EntityWithId;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.ReportData;
import com.landavex.enterprise.model.SoftwareSystemData;
import com.landavex.enterprise.model.SystemMetric;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Manages SystemMetrics.
 */
@org.springframework.stereotype.Repository
public class SystemMetricsRepository extends BasicRepository<SystemMetric> implements IDeleteListener<ReportData>
{
  private final ReportDataRepository m_reportDataRepository;

  @Autowired
  public SystemMetricsRepository(@NotNull JdbcTemplate jdbcTemplate, @NotNull ReportDataRepository reportDataRepository)
  {
    super ("system_metrics", SystemMetric.class, jdbcTemplate);

    m_reportDataRepository = reportDataRepository;
    // Registering here makes every report deletion first delete that report's metric values.
    m_reportDataRepository.addDeleteListener(this);
  }

  /**
   * Callback that will be invoked when {@link ReportData} is about to be deleted.
   * It will delete all {@link SystemMetric}s belonging to the given instance.
   */
  @Override
  public void aboutToDelete(@NotNull ReportData entity)
  {
    delete("report_id = ?", entity.getId());
  }

  @Override
  protected RowMapper<SystemMetric> getRowMapper()
  {
    return (resultSet, rowNum) -> {
      // Only the metric id is stored, so metric metadata must be resolvable by id whenever rows
      // are read.
      MetricMetaData mmd = EntityWithId.getResolver(MetricMetaData.class).findById(resultSet.getInt("metric_id"));
      SystemMetric sm = new SystemMetric(resultSet.getTimestamp("time"), resultSet.getInt("report_id"), mmd, 
          resultSet.getDouble("value"));

      sm.changesSaved();
      return sm;
    };
  }

  @Override
  protected void entityToMap(@NotNull SystemMetric entity, @NotNull Map<String, Object> map)
  {
    map.put("time", entity.getTime());
    map.put("report_id", entity.getReportId());
    map.put("metric_id", entity.getMetric().getId());
    map.put("value", entity.getValue());
  }

  /**
   * Get a list of {@link SystemMetric} values of the specified metric for the
   * reports of the specified {@link SoftwareSystemData} on the given branch.
   *  
   * @param ssd The SoftwareSystem
   * @param mmd The MetricMetaData
   * @param branch The branch
   * @param lastUpdate The earliest time of the returned values
   * @param numberOfDays The number of days to cover
   * @return The list of SystemMetrics
   */
  public List<SystemMetric> getTimeSeries(@NotNull SoftwareSystemData ssd, @NotNull MetricMetaData mmd, @NotNull String branch,
                                          Timestamp lastUpdate, int numberOfDays)
  {
    // Rows with an empty branch match every requested branch. The lastUpdate bound is inclusive,
    // and results come back in ascending time order.
    final String query = "SELECT system_metrics.time, report_id, metric_id, value FROM system_metrics, reports WHERE report_id = reports.id"
                         + " AND system_id = ? AND metric_id = ? AND (branch = ? OR branch = '')"
                         + " AND system_metrics.time >= ? ORDER BY time ASC";

    // Only virtual metrics pass the system's available metrics along; for all other metrics null
    // is passed.
    Set<MetricMetaData> availableMetrics = null;
    if (mmd.isVirtual())
    {
      availableMetrics = ssd.getAvailableMetrics();
    }

    return getTimeSeriesImp(query, ssd.getId(), mmd, availableMetrics, branch, lastUpdate, numberOfDays);
  }
}
