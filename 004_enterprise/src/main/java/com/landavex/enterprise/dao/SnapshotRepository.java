/*
 * Stores report snapshots as rows pairing a report id with a byte array in the snapshots table,
 * converting each way through entityToMap and the row mapper. The repository subscribes to report
 * deletions when it is constructed, so a report's snapshots are removed before the report itself
 * goes.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.ReportData;
import com.landavex.enterprise.model.Snapshot;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Manages snapshots belonging to reports.
 */
@org.springframework.stereotype.Repository
public class SnapshotRepository extends BasicRepository<Snapshot> implements IDeleteListener<ReportData>
{
  private final ReportDataRepository m_reportDataRepository;

  @Autowired
  public SnapshotRepository(@NotNull JdbcTemplate jdbcTemplate, @NotNull ReportDataRepository reportDataRepository)
  {
    super("snapshots", Snapshot.class, jdbcTemplate);

    m_reportDataRepository = reportDataRepository;
    // Registering here, during construction, is what ties snapshot cleanup to report deletion;
    // without it, deleting a report would leave its snapshot rows behind.
    m_reportDataRepository.addDeleteListener(this);
  }

  /**
   * Callback that will be invoked when {@link ReportData} is about to be deleted.
   * It will delete all {@link Snapshot}s belonging to the given instance.
   */
  @Override
  public void aboutToDelete(@NotNull ReportData entity)
  {
    // Every snapshot row whose report_id equals the deleted report's id is removed, however many
    // there are.
    delete("report_id = ?", entity.getId());
  }

  @Override
  protected void entityToMap(@NotNull Snapshot entity, @NotNull Map<String, Object> result)
  {
    result.put("report_id", entity.getReportId());
    result.put("snapshot", entity.getSnapshot());
  }

  @Override
  protected RowMapper<Snapshot> getRowMapper()
  {
    return (resultSet, rowNum) -> {
      Snapshot rep = new Snapshot(resultSet.getInt("report_id"), resultSet.getBytes("snapshot"));
      rep.changesSaved();
      return rep;
    };
  }
}
