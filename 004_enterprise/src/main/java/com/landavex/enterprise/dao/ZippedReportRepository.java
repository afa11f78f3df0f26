/*
 * Persists zipped report bytes in the zipped_reports table through BasicRepository, one row per
 * report_id. The constructor registers this repository as a delete listener on
 * ReportDataRepository, which then calls aboutToDelete with a ReportData so its zipped rows are
 * removed alongside it. entityToMap and getRowMapper are the two directions of the same column
 * mapping and must name the same columns.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.ReportData;
import com.landavex.enterprise.model.ZippedReport;

import java.sql.ResultSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ZippedReportRepository extends BasicRepository<ZippedReport> implements IDeleteListener<ReportData>
{
    private final ReportDataRepository m_reportDataRepository;

    @Autowired
    public ZippedReportRepository(final @NotNull JdbcTemplate jdbcTemplate, final ReportDataRepository reportDataRepository)
    {
        super("zipped_reports", ZippedReport.class, jdbcTemplate);
        m_reportDataRepository = reportDataRepository;
        // Registration happens once per instance, at construction, so no separate setup call is
        // needed before deletes reach this repository.
        m_reportDataRepository.addDeleteListener(this);
    }

    @Override
    public void aboutToDelete(final @NotNull ReportData entity)
    {
        // Deletes every zipped row whose report_id equals the report's id, not only the first
        // match.
        delete("report_id = ?", entity.getId());
    }

    @Override
    protected void entityToMap(final @NotNull ZippedReport entity, final @NotNull Map<String, Object> result)
    {
        result.put("report_id", entity.getReportId());
        result.put("zipped_report", entity.getZippedReport());
    }

    @Override
    protected RowMapper<ZippedReport> getRowMapper()
    {
        return (final ResultSet resultSet, final int rowNum) ->
        {
            final ZippedReport rep = new ZippedReport(resultSet.getInt("report_id"), resultSet.getBytes("zipped_report"));
            // Called right after building the entity because its values came straight from the
            // stored row.
            rep.changesSaved();
            return rep;
        };
    }
}
