/*
 * Maps rows of the "reports" table to ReportData and back. The row mapper reuses the cached entity
 * for an id, creating one from the time and system id only when none is cached. It then copies
 * branch, commit id, version and sensor from the row onto that entity, so every read refreshes
 * those fields.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.ReportData;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * A repository to persist report meta data in the database
 */
@org.springframework.stereotype.Repository
public class ReportDataRepository extends Repository<ReportData> {
  /**
   * Creates a repository for {@link ReportData} entities.
   *
   * @param jdbcTemplate template for accessing the database
   */
  @Autowired
  public ReportDataRepository(@NotNull JdbcTemplate jdbcTemplate) {
    super("reports", ReportData.class, jdbcTemplate);
  }

  @Override
  protected RowMapper<ReportData> getRowMapper() {
    return (rs, rowNum) -> {
      final int id = rs.getInt("id");
      // The cache lookup keeps one instance per id for as long as that instance is softly
      // reachable.
      ReportData data = findInCache(id);
      if (data == null) {
        data = new ReportData(rs.getTimestamp("time"), rs.getInt("system_id"));
        data.setId(id);
        cache(data);
      }
      data.setBranch(rs.getString("branch"));
      data.setCommitId(rs.getString("commit_id"));
      data.setVersion(rs.getString("version"));
      data.setSensor(rs.getString("sensor"));
      // set changes as database has not changed after entity creation
      data.changesSaved();
      return data;
    };
  }

  @Override
  public void delete(@NotNull ReportData entity) {
    // Deleting goes through Repository.delete, which notifies the delete listeners, removes the
    // row and evicts the id from the cache.
    super.delete(entity);
  }

  @Override
  protected void entityToMap(@NotNull ReportData report, @NotNull Map<String, Object> result) {
    // The id is not put in the map; Repository.save obtains it as a generated key on insert and
    // adds it to the WHERE clause on update.
    result.put("time", report.getTimestamp());
    result.put("system_id", report.getSoftwareSystemId());
    result.put("branch", report.getBranch());
    result.put("commit_id", report.getCommitId());
    result.put("version", report.getVersion());
    result.put("sensor", report.getSensor());
  }
}
