/*
 * Keeps every software system row cached in memory and records incoming analysis results against
 * it: report rows, zipped report bytes, snapshots, system metrics and module metrics, from either
 * a processed report or a JSON map. At startup `init` loads all systems through the row mapper,
 * attaches their modules and computes each system's current and comparison metric maps.
 * `updateMetrics` rebuilds the system-level maps eagerly and only marks module maps stale;
 * `updateModuleMetrics` rebuilds those later on demand. A settings change, a branch switch and
 * each stored report all trigger `updateMetrics`. Systems can also be tied to a SaaS license,
 * within that license's seat count.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.foundation.MetricEnumerator;
import com.landavex.enterprise.model.IMetricValueInTime;
import com.landavex.enterprise.model.IssueCountMetaMetric;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.ModuleData;
import com.landavex.enterprise.model.ModuleMetric;
import com.landavex.enterprise.model.ReportData;
import com.landavex.enterprise.model.SaasLicense;
import com.landavex.enterprise.model.Snapshot;
import com.landavex.enterprise.model.SoftwareSystemData;
import com.landavex.enterprise.model.SystemMetric;
import com.landavex.enterprise.model.ZippedReport;
import com.landavex.sonargraph.integration.access.controller.IModuleInfoProcessor;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;
import com.landavex.sonargraph.integration.access.foundation.Utility;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricValue;
import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.annotation.Transactional;

@org.springframework.stereotype.Repository
public class SoftwareSystemDataRepository extends Repository<SoftwareSystemData> implements ISettingsListener
{
    /**
     * Column names of the `software_systems` table, shared by `entityToMap` for writes and the row
     * mapper for reads.
     */
    public static final String TENANT_ID = "tenant_id";
    public static final String ACTIVATION_CODE = "activation_code";
    public static final String SELECTED_BRANCH = "selected_branch";
    public static final String SONARGRAPH_ID = "sonargraph_id";
    public static final String OWNER = "owner";
    public static final String DESCRIPTION = "description";
    public static final String  NAME        = "name";
    public static final String  ORG         = "org";

    /**
     * Warning causes that `storeReport` attaches when it skips a report as a duplicate; each name
     * is derived from the constant name.
     */
    private enum ReportProcessingCause implements Result.ICause {
        TIMESTAMP_CONFLICT, VERSION_CONFLICT;

        @Override
        public String getStandardName() {
            return Utility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName() {
            return Utility.convertConstantNameToPresentationName(name());
        }

    }

    private static final Logger LOGGER = LoggerFactory.getLogger(SoftwareSystemDataRepository.class);
    /**
     * Sensor name used for reports stored from a processed report or JSON data. Metric lookups
     * treat this sensor specially: its latest and comparison report ids are kept on the system
     * object instead of being queried again.
     */
    public static final String SONARGRAPH = "Sonargraph";
    private final MetricMetaDataRepository m_metricsRepository;
    private final ModuleDataRepository   m_moduleDataRepository;
    private final ReportDataRepository   m_reportDataRepository;
    private final ZippedReportRepository   m_zippedReportRepository;
    private final SnapshotRepository   m_snapshotRepository;
    private final SystemMetricsRepository   m_systemMetricsRepository;
    private final ModuleMetricsRepository   m_moduleMetricsRepository;
    private final ProfileRepository m_profiles;
    private final SettingsRepository m_settings;
    private final SaasLicenseRepository m_saasLicenseRepository;

    /**
     * In-memory list of every cached system. `cache` appends to it and `delete` removes from it,
     * and `readAll` returns a view of it without touching the database. Being copy-on-write, loops
     * over it iterate a snapshot, so a system added during `settingsChanged` does not disturb the
     * loop.
     */
    private final List<SoftwareSystemData> m_allSystems = new CopyOnWriteArrayList<>();

    @Autowired
    public SoftwareSystemDataRepository(@NotNull JdbcTemplate jdbcTemplate, @NotNull MetricMetaDataRepository metricsRepository, @NotNull ModuleDataRepository moduleDataRepository,
        @NotNull ReportDataRepository reportDataRepository, @NotNull ZippedReportRepository zippedReportRepository, @NotNull SnapshotRepository snapshotRepository,
        @NotNull SystemMetricsRepository systemMetricsRepository, @NotNull ModuleMetricsRepository moduleMetricsRepository, @NotNull ProfileRepository profiles,
        @NotNull SettingsRepository settings, @NotNull SaasLicenseRepository saasLicenseRepository)
    {
        super("software_systems", SoftwareSystemData.class, jdbcTemplate);
        m_metricsRepository = metricsRepository;
        m_moduleDataRepository = moduleDataRepository;
        m_reportDataRepository = reportDataRepository;
        m_zippedReportRepository = zippedReportRepository;
        m_snapshotRepository = snapshotRepository;
        m_systemMetricsRepository = systemMetricsRepository;
        m_moduleMetricsRepository = moduleMetricsRepository;
        m_profiles = profiles;
        m_settings = settings;
        // Registers for settings changes so that a new comparison period recomputes every system's
        // comparison metrics.
        m_settings.addListener(this);
        m_saasLicenseRepository = saasLicenseRepository;
    }
    @PostConstruct
    private void init() {
        LOGGER.info("Filling cache with software system data");
        long time = System.currentTimeMillis();
        // Calls the superclass version on purpose: the override below only returns the still-empty
        // cache. Each loaded row passes through the row mapper, which adds it to `m_allSystems`.
        super.readAll();

        final List<ModuleData> allModules = m_moduleDataRepository.readAll();
        for(final ModuleData module : allModules) {
            // Every module row is expected to belong to a system loaded just above; the assert
            // states that, but an orphaned module row would still reach `addModule` on null when
            // assertions are off.
            final SoftwareSystemData ssd = findById(module.getSystemId());
            assert(ssd != null);
            ssd.addModule(module);
        }
        // Modules must be attached first, because `updateMetrics` resets each attached module's
        // metric maps.
        for(final SoftwareSystemData ssd : m_allSystems) {
            updateMetrics(ssd);
        }
        time = System.currentTimeMillis() - time;

        LOGGER.info("Software system cache filled in " + time + "ms");
    }
    /**
     * Start of the comparison window: the system's last update, minus the configured period, plus
     * a quarter day of grace. With a 7-day period and a last update at T, the result is T - 7d +
     * 6h, so a report made a few hours less than a week earlier still counts as the comparison
     * baseline. The int period is multiplied by a long, so the arithmetic is done in long.
     */
    private Timestamp getComparisonTimestamp(@NotNull final SoftwareSystemData ssd) {
        final Timestamp ts = ssd.getLastUpdate();
        final long dayInMs = 24 * 60 * 60 * 1000L;
        final int comparisonPeriodInDays = m_settings.getSettings().getComparisonPeriodInDays();
        final long gracePeriod = dayInMs / 4;
        return new Timestamp(ts.getTime() - (comparisonPeriodInDays * dayInMs) + gracePeriod);
    }

    /**
     * Holds the system's monitor while rebuilding its maps, so two concurrent refreshes of one
     * system cannot interleave.
     */
    public void updateMetrics(@NotNull final SoftwareSystemData ssd) {
        synchronized (ssd) {
            final String branch = ssd.getSelectedBranch();
            // Besides returning the newest metrics, this call stores the latest Sonargraph report
            // id and timestamp on the system and resets its comparison report id to 0.
            // `getComparisonTimestamp` below relies on that fresh timestamp, so the two calls must
            // stay in this order.
            final Map<MetricMetaData, IMetricValueInTime> currentData = getLatestMetrics(ssd, branch, null);
            ssd.setCurrentMetrics(currentData);
            // With no current data there is nothing to compare against, so the comparison map is
            // set to empty instead of running a second query.
            if(!currentData.isEmpty()) {
                final Timestamp before = getComparisonTimestamp(ssd);
                final Map<MetricMetaData, IMetricValueInTime> comparisonData = getLatestMetrics(ssd, branch, before);
                ssd.setComparisonMetrics(comparisonData);
            } else {
                ssd.setComparisonMetrics(Collections.emptyMap());
            }
            // Null, as opposed to an empty map, is the marker that `updateModuleMetrics` uses to
            // recompute a module lazily.
            for(final ModuleData module : ssd.getModules()) {
                module.setCurrentMetrics(null);
                module.setComparisonMetrics(null);
            }
        }
    }
    /**
     * Merges one module's metrics from the newest report of each sensor on the branch, or on no
     * branch, at or before `before`; null means no time limit. When two sensors report the same
     * metric, the sensor read later wins. Unlike `updateModuleMetrics`, this does not use the
     * report ids cached on the system.
     */
    public @NotNull Map<MetricMetaData, IMetricValueInTime> getLatestModuleMetrics(@NotNull final SoftwareSystemData ssd, @NotNull final ModuleData module, @NotNull final String branch, final Timestamp before) {
        final Map<MetricMetaData, IMetricValueInTime> result = new HashMap<>();
        assert(ssd != null);
        final List<String> sensors = getSensorsOf(ssd);

        for(final String sensor : sensors) {
            final ReportData report = getLatestReport(ssd, sensor, branch, before);
            if(report != null) {
                readModuleMetricsFromReport(result, report.getId(), module.getId());
            }
        }
        return result;
    }

    /**
     * Adds the metrics of one module in one report to the map, keyed by metric, so a metric that
     * is already present is replaced.
     */
    private void readModuleMetricsFromReport(final Map<MetricMetaData, IMetricValueInTime> metricMap, final int reportId, final int moduleId) {
        final List<ModuleMetric> metrics = m_moduleMetricsRepository.read("report_id = ? AND module_id = ?", reportId, moduleId);
        for(final ModuleMetric metric : metrics) {
            metricMap.put(metric.getMetric(), metric);
        }
    }
    /**
     * Returns the modules that have at least one current metric, computing the maps only for
     * modules whose current map is null. For the Sonargraph sensor it uses the report ids that
     * `updateMetrics` left on the system; for other sensors it queries the newest report. A report
     * id of 0 means no report was found.
     */
    public List<ModuleData> updateModuleMetrics(@NotNull final SoftwareSystemData ssd) {

        final List<ModuleData> result = new ArrayList<>();
        final String branch = ssd.getSelectedBranch();
        final List<String> sensors = getSensorsOf(ssd);
        for(final ModuleData module : ssd.getModules()) {
            // Locks each module separately, so two callers cannot both compute and set the maps of
            // one module at once.
            synchronized (module) {
                Map<MetricMetaData, IMetricValueInTime> metricMap = module.getCurrentMetrics();
                // An existing map, even an empty one, is still valid, so it is reused and only
                // counted when it is non-empty.
                if(metricMap != null) {
                    if(!metricMap.isEmpty()) {
                        result.add(module);
                    }
                    continue;
                }
                final Map<MetricMetaData, IMetricValueInTime> comparisonMap = new HashMap<>();
                metricMap = new HashMap<>();

                for(final String sensor : sensors) {
                    int reportId = 0;

                    if(sensor.equals(SONARGRAPH)) {
                        reportId = ssd.getLastReportId();
                    } else {
                        final ReportData report = getLatestReport(ssd, sensor, branch, null);
                        if(report != null) {
                            reportId = report.getId();
                        }
                    }
                    // A comparison value is only looked up for a sensor that also has a current
                    // report, so a sensor missing now contributes nothing to either map.
                    if(reportId > 0) {
                        readModuleMetricsFromReport(metricMap, reportId, module.getId());

                        int comparisonReportId = 0;

                        if(sensor.equals(SONARGRAPH)) {
                            // This is 0 when `updateMetrics` found no Sonargraph report within the
                            // comparison window, and then the comparison read is skipped.
                            comparisonReportId = ssd.getComparisonReportId();
                        } else {
                            final Timestamp before = getComparisonTimestamp(ssd);
                            final ReportData comparisonReport = getLatestReport(ssd, sensor, branch, before);
                            if(comparisonReport != null) {
                                comparisonReportId = comparisonReport.getId();
                            }
                        }
                        if(comparisonReportId > 0) {
                            readModuleMetricsFromReport(comparisonMap, comparisonReportId, module.getId());
                        }
                    }

                }
                if(metricMap.size() > 0) {
                    result.add(module);
                }
                // Both maps are set even when empty, so this module is not queried again until
                // `updateMetrics` resets it to null.
                module.setCurrentMetrics(metricMap);
                module.setComparisonMetrics(comparisonMap);
            }
        }

        return result;
    }
    @Override
    public void settingsChanged(@NotNull final ISettingsProvider provider) {
        for(final SoftwareSystemData ssd : m_allSystems) {
            updateMetrics(ssd);
        }
    }
    @Override
    public List<SoftwareSystemData> readAll()
    {
        return Collections.unmodifiableList(m_allSystems);
    }
    @Override
    protected void cache(@NotNull final SoftwareSystemData entity) {
        super.cache(entity);
        m_allSystems.add(entity);
    }

    /**
     * Finds the target system either by its Sonargraph id or by organisation plus name, creates or
     * updates it together with its modules, then stores the report. The system and module rows are
     * saved even when the report turns out to be a duplicate. Metrics and the snapshot are written
     * only when a new report row was created.
     */
    public ResultWithOutcome<ReportData> storeReportData(final boolean useSonargraphId, final String branch, final String commitId, final String version, final byte[] compressedReport, final ISystemInfoProcessor systemInfo, final byte[] snapshot) {
        // Missing organisation or owner metadata becomes an empty string, so a lookup by
        // organisation and name still works.
        final String org = systemInfo.getSoftwareSystem().getMetaData().getOrDefault(ISoftwareSystem.KnownMetaDataKeys.ORGANISATION.name(), "");
        final String owner = systemInfo.getSoftwareSystem().getMetaData().getOrDefault(ISoftwareSystem.KnownMetaDataKeys.OWNER.name(), "");

        SoftwareSystemData systemData;
        if(useSonargraphId) {
            systemData = findFirst("sonargraph_id = ?", systemInfo.getSoftwareSystem().getSystemId());
        } else {
            systemData = findFirst("org = ? and name = ?", org, systemInfo.getSoftwareSystem().getName());
        }
        if (systemData == null)
        {
            systemData = new SoftwareSystemData(org, systemInfo.getSoftwareSystem().getName());
            systemData.setDescription(systemInfo.getSoftwareSystem().getDescription());
            systemData.setOwner(owner);
            systemData.setSelectedBranch(branch);
            // Without Sonargraph ids the system name is stored as the Sonargraph id, so the column
            // is filled either way.
            systemData.setSonargraphId(useSonargraphId ? systemInfo.getSoftwareSystem().getSystemId(): systemInfo.getSoftwareSystem().getName());
            save(systemData);
        } else {
            systemData.setDescription(systemInfo.getSoftwareSystem().getDescription());
            systemData.setOwner(owner);
            // Organisation and name are refreshed only in Sonargraph id mode; in the other mode
            // they are the lookup key and already match.
            if(useSonargraphId) {
                systemData.setOrg(org);
                systemData.setName(systemInfo.getSoftwareSystem().getName());
            }
            save(systemData);
        }

        // Modules must exist on the system before `storeModuleMetrics`, which looks them up by
        // name among the system's modules.
        for (final IModule module : systemInfo.getModules().values())
        {
            initModule(useSonargraphId, systemData, module.getModuleId(), module.getName(), module.getDescription());
        }
        final ResultWithOutcome<ReportData> storageResult = storeReport(systemData, new Timestamp(systemInfo.getSoftwareSystem().getTimestamp()), branch, commitId, version, SONARGRAPH, compressedReport);
        if(storageResult.getOutcome() != null) {
            final ReportData report = storageResult.getOutcome();
            // Makes sure a metadata row exists for each metric id in the report; the returned map
            // supplies the database ids used by both metric inserts.
            final Map<IMetricId, MetricMetaData> metricMap = m_metricsRepository.initMetrics(systemInfo.getMetricIds());
            storeSystemMetrics(systemData, systemInfo, report.getId(), metricMap);
            storeModuleMetrics(systemData, systemInfo, report.getId(), metricMap);

            if(snapshot != null)
                storeSnapshot(report, version, snapshot);
        }
        return storageResult;
    }
    /**
     * Deletes the snapshots of every report of this system that has the same version, then stores
     * the new one, so each version ends up with one snapshot. A null version is matched as the
     * empty string.
     */
    private void storeSnapshot(@NotNull final ReportData report, final String version, @NotNull final byte[] snapshot) {
        final List<ReportData> oldReports = m_reportDataRepository.read("system_id = ? AND version = ?", report.getSoftwareSystemId(), version == null ? "" : version);
        if(!oldReports.isEmpty()) {
            for(final ReportData oldReport : oldReports) {
                m_snapshotRepository.delete("report_id = ?", oldReport.getId());
            }
        }
        final Snapshot snapshotObject = new Snapshot(report.getId(), snapshot);
        m_snapshotRepository.save(snapshotObject);
    }
    @Transactional
    public ResultWithOutcome<ReportData> processReport(final boolean useSonargraphId, final String branch, final String commitId, final String version, final byte[] compressedReport, final ISystemInfoProcessor systemInfo, final byte[] snapshot) {
        final ResultWithOutcome<ReportData> storageResult = storeReportData(useSonargraphId, branch, commitId, version, compressedReport, systemInfo, snapshot);
        if(storageResult.getOutcome() != null) {
            final SoftwareSystemData ssd = findById(storageResult.getOutcome().getSoftwareSystemId());
            updateMetrics(ssd);
        }
        return storageResult;
    }

    /**
     * Creates a report row, plus a zipped report when bytes are given, unless a duplicate exists.
     * On a duplicate it returns a result that carries a warning and no outcome.
     */
    private ResultWithOutcome<ReportData> storeReport(@NotNull final SoftwareSystemData systemData, @NotNull final Timestamp timestamp, @NotNull final String branch, final String commitId, final String version, @NotNull final String sensor, final byte []compressedReport) {
        final ResultWithOutcome<ReportData> result = new ResultWithOutcome<>("Storing report for system " + systemData.getId());
        // First duplicate rule: same system, analysis time, branch and sensor.
        ReportData report = m_reportDataRepository.findFirst("system_id = ? AND time = ? AND branch = ? AND sensor = ?", systemData.getId(), timestamp, branch, sensor);
        if(report != null) {
            final String warning = String.format("Ignoring report, because it is already present for system id '%s', branch '%s', sensor '%s' and timestamp '%s'!", systemData.getId(), branch, sensor, timestamp);
            LOGGER.warn(warning);
            result.addWarning(ReportProcessingCause.TIMESTAMP_CONFLICT,  warning);
            return result;
        }
        // Second duplicate rule, applied only to release versions: a non-empty version not ending
        // in SNAPSHOT, in any case. For example "2.1" that is already stored on the same branch
        // and sensor is rejected, while "2.1-snapshot" may be reported again and again.
        if(!version.isEmpty() && !version.toUpperCase().endsWith("SNAPSHOT")) {
            report = m_reportDataRepository.findFirst("system_id = ? AND version = ? AND branch = ? AND sensor = ?", systemData.getId(), version, branch, sensor);
            if(report != null) {
                final String warning = String.format("Ignoring report, because it is already present for system id '%s', branch '%s', sensor '%s' and version '%s'!", systemData.getId(), branch, sensor, version);
                LOGGER.warn(warning);
                result.addWarning(ReportProcessingCause.VERSION_CONFLICT,  warning);
                return result;
            }
        }

        report = new ReportData(timestamp, systemData.getId());
        report.setSensor(sensor);
        report.setBranch(branch);
        report.setCommitId(commitId);
        report.setVersion(version);
        // The report is saved first because the zipped report below is keyed by the new report's
        // id.
        m_reportDataRepository.save(report);

        if(compressedReport != null) {
            final ZippedReport zr = new ZippedReport(report.getId(), compressedReport);
            m_zippedReportRepository.save(zr);
        }
        result.setOutcome(report);
        return result;
    }

    /**
     * Collects all system-level metric values from the report, adds one computed value per issue
     * count meta metric, and batch-inserts them stamped with the analysis time and the report id.
     * Each value's metric id is resolved through the map built by `initMetrics`.
     */
    private void storeSystemMetrics(final SoftwareSystemData systemData, final ISystemInfoProcessor systemInfo, final int reportId, final Map<IMetricId, MetricMetaData> metricMap) {
        final List<IMetricValue> systemMetrics = new ArrayList<>();
        MetricEnumerator.enumerateSystemMetrics(systemInfo, systemMetrics::add);
        final Timestamp timeStamp = new Timestamp(systemInfo.getSoftwareSystem().getTimestamp());
        Arrays.stream(IssueCountMetaMetric.values()).forEach(m -> systemMetrics.add(m.compute(systemInfo)));
        m_systemMetricsRepository.batchInsert("time, report_id, metric_id, value", systemMetrics, (ps, value) -> {
            ps.setTimestamp(1, timeStamp);
            ps.setInt(2, reportId);
            ps.setInt(3, metricMap.get(value.getId()).getId());
            ps.setDouble(4, value.getValue().doubleValue());
        });
    }

    /**
     * Groups module metric values per stored module, matching report modules to stored modules by
     * name, then adds the issue count meta metrics for each report module and batch-inserts one
     * batch per module. Every stored module gets a list, so modules absent from this report get an
     * empty batch.
     */
    private void storeModuleMetrics(final SoftwareSystemData systemData, final ISystemInfoProcessor systemInfo, final int reportId, final Map<IMetricId, MetricMetaData> metricMap) {
        final Map<String, ModuleData> moduleMap = new HashMap<>();
        final Map<ModuleData, List<IMetricValue>> moduleMetrics = new HashMap<>();
        final Timestamp timeStamp = new Timestamp(systemInfo.getSoftwareSystem().getTimestamp());
        systemData.getModules().forEach(m -> moduleMap.put(m.getName(), m));
        systemData.getModules().forEach(m -> moduleMetrics.put(moduleMap.get(m.getName()), new ArrayList<>()));

        // The callback appends each value to the list of the module with the same name; this
        // relies on `initModule` having already created a stored module for every report module.
        MetricEnumerator.enumerateModuleMetrics(systemInfo, (e, mv) -> moduleMetrics.get(moduleMap.get(e.getName())).add(mv));
        for (final IModule module : systemInfo.getModules().values()) {
            final IModuleInfoProcessor proc = systemInfo.createModuleInfoProcessor(module);
            final List<IMetricValue> values = moduleMetrics.get(moduleMap.get(module.getName()));
            Arrays.stream(IssueCountMetaMetric.values()).forEach((metricId) -> values.add(metricId.compute(proc)));
        }
        for (final Map.Entry<ModuleData, List<IMetricValue>> entry : moduleMetrics.entrySet()) {
            final ModuleData module = entry.getKey();
            final List<IMetricValue> values = entry.getValue();

            m_moduleMetricsRepository.batchInsert("time, report_id, module_id, metric_id, value", values, (ps, value) -> {
                ps.setTimestamp(1, timeStamp);
                ps.setInt(2, reportId);
                ps.setInt(3, module.getId());
                ps.setInt(4, metricMap.get(value.getId()).getId());
                ps.setDouble(5, value.getValue().doubleValue());

            });

        }
    }
    /**
     * Finds or creates the stored module for one incoming module. In Sonargraph id mode it matches
     * by id first and falls back to the name; otherwise it matches by name only. For example, a
     * module "core" stored earlier by name only and now reported with id "X" is found by name, and
     * `newId` makes it adopt "X".
     */
    private void initModule(final boolean useSonargraphId, @NotNull final SoftwareSystemData systemData, @NotNull final String id, @NotNull final String name, @NotNull final String description) {
        boolean newId = false;
        ModuleData md;
        if(useSonargraphId) {
            md = systemData.findModuleBySonargraphId(id);
            if (md == null) {
                md = systemData.findModuleByName(name);
                newId = md != null;
            }
        } else {
            md = systemData.findModuleByName(name);

        }
        if(md == null) {
            md = new ModuleData(systemData.getId());
            md.setName(name);
            md.setDescription(description);
            md.setSonargraphId(id);
            systemData.addModule(md);
        } else {
            md.setDescription(description);
            if(newId) {
                md.setSonargraphId(id);
            } else if(useSonargraphId) {
                md.setName(name);
            }
        }
        // Saved in every case, so new modules get an id and changed ones are written back.
        m_moduleDataRepository.save(md);
    }

    @Override
    protected void entityToMap(@NotNull final SoftwareSystemData entity, @NotNull final Map<String, Object> result)
    {
        result.put(ORG, entity.getOrg());
        result.put(NAME, entity.getName());
        String description = entity.getDescription();
        if(description != null && description.length() > 255) {
            description = description.substring(0, 255);
        }
        result.put(DESCRIPTION, description);
        result.put(OWNER, entity.getOwner());
        result.put(SONARGRAPH_ID, entity.getSonargraphId());
        result.put(SELECTED_BRANCH, entity.getSelectedBranch());
        result.put(ACTIVATION_CODE, entity.getActivationCode());
        result.put(TENANT_ID, entity.getTenantId());
    }
    @Override
    protected @NotNull RowMapper<SoftwareSystemData> getRowMapper()
    {
        return (rs, rowNum) -> {
            final int id = rs.getInt("id");
            SoftwareSystemData ssData = findInCache(id);
            if(ssData == null) {
                ssData = new SoftwareSystemData(rs.getString(ORG), rs.getString(NAME));
                ssData.setId(id);
                cache(ssData);
            }
            ssData.setDescription(rs.getString(DESCRIPTION));
            ssData.setOwner(rs.getString(OWNER));
            ssData.setSonargraphId(rs.getString(SONARGRAPH_ID));
            ssData.setSelectedBranch(rs.getString(SELECTED_BRANCH));
            ssData.setActivationCode(rs.getString(ACTIVATION_CODE));
            ssData.setTenantId(rs.getInt(TENANT_ID));
            // Called after all setters, so the field updates from the row above precede it.
            ssData.changesSaved();


            return ssData;
        };
    }
    /**
     * Distinct sensor names found among the system's reports; every metric lookup loops over
     * these.
     */
    public @NotNull List<String> getSensorsOf(@NotNull final SoftwareSystemData ssd) {
        return m_reportDataRepository.readDistinctValues("sensor", "system_id = ?", ssd.getId());
    }
    /**
     * Distinct branch names of the system's reports, leaving out reports stored with an empty
     * branch.
     */
    public @NotNull List<String> getBranchesOf(@NotNull final SoftwareSystemData ssd) {
        return m_reportDataRepository.readDistinctValues("branch", "system_id = ? AND LENGTH(branch) > 0", ssd.getId());
    }
    /**
     * Returns true only when the branch really changed, after saving it and recomputing the
     * metrics for the new branch.
     */
    public boolean setSelectedBranch(@NotNull final SoftwareSystemData ssd, @NotNull final String branch) {
        if(!branch.equals(ssd.getSelectedBranch())) {

            ssd.setSelectedBranch(branch);
            save(ssd);
            updateMetrics(ssd);

            return true;
        }
        return false;
    }
    /**
     * Newest report of one sensor on the given branch. Reports stored with an empty branch count
     * for every branch. When `before` is given it is inclusive, so a report made exactly at that
     * time qualifies.
     */
    private ReportData getLatestReport(@NotNull final SoftwareSystemData ssd, @NotNull final String sensor, @NotNull final String branch, final Timestamp before) {
        if(before == null) {
            return m_reportDataRepository.findFirst("system_id = ? AND sensor = ? AND (branch = ? OR branch = '') ORDER BY time DESC LIMIT 1", ssd.getId(), sensor, branch);
        } else {
            return m_reportDataRepository.findFirst("system_id = ? AND sensor = ? AND (branch = ? OR branch = '') AND time <= ? ORDER BY time DESC LIMIT 1", ssd.getId(), sensor, branch, before);
        }
    }
    /**
     * Merges the system metrics of each sensor's newest report, with later sensors overwriting the
     * same metric. As a side effect, a Sonargraph report found with no time limit sets the
     * system's last update and clears its comparison report id, and one found with a limit becomes
     * the comparison report id.
     */
    public @NotNull Map<MetricMetaData, IMetricValueInTime> getLatestMetrics(@NotNull final SoftwareSystemData ssd, @NotNull final String branch, final Timestamp before) {
        final Map<MetricMetaData, IMetricValueInTime> result = new HashMap<>();
        final List<String> sensors = getSensorsOf(ssd);
        for(final String sensor : sensors) {
            final ReportData report = getLatestReport(ssd, sensor, branch, before);
            if(sensor.equals(SONARGRAPH) && report != null) {
                if(before == null) {
                    ssd.setLastUpdate(report.getId(), report.getTimestamp());
                    ssd.setComparisonReportId(0);
                } else {
                    ssd.setComparisonReportId(report.getId());
                }
            }

            if(report != null) {
                final List<SystemMetric> metrics = m_systemMetricsRepository.read("report_id = ? ", report.getId());
                for(final SystemMetric metric : metrics)
                {
                    result.put(metric.getMetric(), metric);
                }
            }
        }
        return result;
    }
    /**
     * Series for one metric on the selected branch, counted back `numberOfDays` from the system's
     * last update rather than from the current time.
     */
    public @NotNull List<? extends IMetricValueInTime> getTimeSeries(@NotNull final SoftwareSystemData ssd, @NotNull final MetricMetaData mmd, final int numberOfDays) {
        final String branch = ssd.getSelectedBranch();
        return m_systemMetricsRepository.getTimeSeries(ssd, mmd, branch, ssd.getLastUpdate(), numberOfDays);
    }

    @Override
    @Transactional
    public void delete(@NotNull final SoftwareSystemData entity) {
        // Reports and modules are deleted before the system row itself, and all in one
        // transaction. The object is removed from the cache list only after the database deletes
        // have been issued.
        final List<ReportData> reports = m_reportDataRepository.read("system_id = ?", entity.getId());
        reports.forEach(m_reportDataRepository::delete);
        entity.getModules().forEach(m_moduleDataRepository::delete);
        super.delete(entity);
        m_allSystems.remove(entity);
    }

    @Transactional
    public void processJsonData(final @NotNull Map<?, ?> metricData, final @NotNull String org, final @NotNull String branch, boolean useSonargraphId) throws DaoException {

        final String systemId = (String) metricData.get("systemId");
        final String systemName = (String) metricData.get("systemName");
        final Long ts = (Long) metricData.get("timestamp");
        final Map<String, Map<String, ?>> modules = (Map<String, Map<String, ?>>) metricData.get("modules");
        // Casts happen before this check, so a value of the wrong type fails with a
        // ClassCastException rather than a DaoException.
        if (systemId == null || systemName == null || ts == null || modules == null)
        {
            throw new DaoException("JSON data must have keys for 'modules', 'timestamp', 'systemName' and 'systemId'");
        }

        SoftwareSystemData systemData;
        if(useSonargraphId) {
            systemData = findFirst("sonargraph_id = ?", systemId);
        } else {
            systemData = findFirst("org = ? and name = ?", org, systemName);
        }

        if (systemData == null)
        {
            systemData = new SoftwareSystemData(org, systemName);
            systemData.setSelectedBranch(branch);
            systemData.setSonargraphId(useSonargraphId ? systemId : systemName);
        } else if(useSonargraphId) {
            systemData.setOrg(org);
            systemData.setName(systemName);
        }
        // Saved in every case so that a new system has an id before its modules are created.
        save(systemData);
        for (final Map<String, ?> moduleData : modules.values())
        {
            final String moduleId = (String) moduleData.get("moduleId");
            final String moduleName = (String) moduleData.get("moduleName");
            if (moduleId == null || moduleName == null)
            {
                throw new DaoException("JSON data must have keys for 'moduleName' and 'moduleId'");
            }
            initModule(useSonargraphId, systemData, moduleId, moduleName, "");
        }
        final Timestamp timestamp = new Timestamp(ts.longValue());
        // The empty version skips the version duplicate check, so only a repeated timestamp on the
        // same branch rejects the data; no zipped report is stored.
        final ResultWithOutcome<ReportData> result = storeReport(systemData, timestamp, branch, "", "", SONARGRAPH, null);
        final ReportData rd = result.getOutcome();
        final List<MetricMetaData> metricList = new ArrayList<>();
        if(rd != null) {
            for (final Map.Entry<?, ?> entry : metricData.entrySet()) {
                final String key = (String) entry.getKey();
                m_metricsRepository.findMetricByName(key);
            }

            // Keys that do not resolve to a metric, such as `systemId` or `modules`, are left out
            // of the insert.
            for (final Map.Entry<?, ?> entry : metricData.entrySet()) {
                final String key = (String) entry.getKey();
                final MetricMetaData mmd = m_metricsRepository.findMetricByName(key);
                if (mmd != null) {
                    metricList.add(mmd);
                }
            }
            m_systemMetricsRepository.batchInsert("time, report_id, metric_id, value", metricList, (ps, value) -> {
                ps.setTimestamp(1, timestamp);
                ps.setInt(2, rd.getId());
                ps.setInt(3, value.getId());
                // The value is read back from the input map under the metric's technical name and
                // must be a Number.
                ps.setDouble(4, ((Number) metricData.get(value.getTechnicalName())).doubleValue());
            });

            for (final Map<String, ?> moduleMetrics : modules.values()) {
                final String moduleName = (String) moduleMetrics.get("moduleName");
                // Modules are found by name here, since `initModule` above has just created or
                // updated each module under its incoming name.
                final ModuleData mod = systemData.findModuleByName(moduleName);
                if (mod == null) {
                    throw new DaoException("Cannot find module " + moduleName);
                }
                // The same list is reused for each module; clearing it keeps one module's metrics
                // from leaking into the next module's batch.
                metricList.clear();
                for (final Map.Entry<String, ?> entry : moduleMetrics.entrySet()) {
                    final MetricMetaData mmd = m_metricsRepository.findMetricByName(entry.getKey());
                    if (mmd != null) {
                        metricList.add(mmd);
                    }
                }
                m_moduleMetricsRepository.batchInsert("time, report_id, module_id, metric_id, value", metricList, (ps, value) -> {
                    ps.setTimestamp(1, timestamp);
                    ps.setInt(2, rd.getId());
                    ps.setInt(3, mod.getId());
                    ps.setInt(4, value.getId());
                    ps.setDouble(5, ((Number) moduleMetrics.get(value.getTechnicalName())).doubleValue());

                });
            }
            // Refreshes the cached metrics only after all inserts for the new report.
            updateMetrics(systemData);
        } else {
            // A duplicate report is turned into an exception whose message joins the warning texts
            // from `storeReport`.
            throw new DaoException(String.join(", ", result.getMessages(Result.Level.WARNING)));
        }
    }
    /**
     * Cached systems whose activation code equals the license's code; systems with no code never
     * match because `equals` is called on the license's code.
     */
    public @NotNull List<SoftwareSystemData> getAssociatedSystems(@NotNull final SaasLicense license) {
        return readAll().stream().filter(ssd -> license.getActivationCode().equals(ssd.getActivationCode())).collect(Collectors.toList());
    }
    /**
     * An expired license has no seats. Otherwise the count is the license count minus the attached
     * systems, for example 5 seats with 3 systems leaves 2.
     */
    public int getNumberOfAvailableLicenses(@NotNull final SaasLicense license) {
        if(license.getExpirationDate().getTime() < System.currentTimeMillis()) {
            return 0;
        }
        return license.getLicenseCount() - getAssociatedSystems(license).size();
    }
    /**
     * Synchronized so that two concurrent calls on this repository cannot both take the last free
     * seat. The check and the save happen under one lock.
     */
    public synchronized boolean attachSystemToLicense(@NotNull final SoftwareSystemData ssd, @NotNull final SaasLicense license) {
        if(getNumberOfAvailableLicenses(license) > 0) {
            ssd.setActivationCode(license.getActivationCode());
            save(ssd);
            return true;
        }
        return false;
    }
    /**
     * Returns null when the system has no activation code; otherwise returns the stored license
     * row with that code.
     */
    public SaasLicense getLicense(@NotNull final SoftwareSystemData ssd)
    {
        if(ssd.getActivationCode() == null) {
            return null;
        }
        return m_saasLicenseRepository.findFirst("activation_code = ?", ssd.getActivationCode());
    }

}
