/*
 * Stores metric metadata rows in the database and mirrors them in memory, keyed by name and by
 * issue count meta metric. At startup, init loads the stored rows and checks a timestamp file
 * against the settings' build date. Unless that check shows the current build was already handled,
 * init copies a bundled export XML to the working directory, loads it through the integration
 * controller, and inserts or refreshes the module and system metrics it contains. It then
 * registers the issue count and language-agnostic metrics, marks the latter as virtual over their
 * implementing metrics, and attaches thresholds from a bundled JSON file. Later lookups read only
 * the in-memory name map.
 */
package com.landavex.enterprise.dao;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landavex.enterprise.foundation.DateUtility;
import com.landavex.enterprise.foundation.Platform;
import com.landavex.enterprise.model.IssueCountMetaMetric;
import com.landavex.enterprise.model.LanguageAgnosticMetric;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.sonargraph.integration.access.controller.ControllerFactory;
import com.landavex.sonargraph.integration.access.controller.IMetaDataController;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;
import com.landavex.sonargraph.integration.access.model.IExportMetaData;
import com.landavex.sonargraph.integration.access.model.IMetricId;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

@org.springframework.stereotype.Repository
public class MetricMetaDataRepository extends Repository<MetricMetaData>
{
private static final Logger LOGGER = LoggerFactory.getLogger(MetricMetaDataRepository.class);

/**
 * Filled from stored rows by technical name and by processMetric under 'provider:name'; the lookup
 * and list getters read it.
 */
private final Map<String, MetricMetaData> m_metricsByName = new HashMap<>();
/**
 * Maps each issue count meta metric to its metadata; initMetrics copies from it.
 */
private final Map<IMetricId, MetricMetaData> m_metricsByMetaMetric = new HashMap<>();
private final MetricMetaData m_fallbackMetric;
private final SettingsRepository m_settings;

@Autowired
public MetricMetaDataRepository(@NotNull SettingsRepository settings, @NotNull JdbcTemplate jdbcTemplate)
   {
   // Binds this repository to the metric_metadata table.
   super("metric_metadata", MetricMetaData.class, jdbcTemplate);
   m_settings = settings;

   // Placeholder returned by getFallbackMetric; this class never adds it to the maps or the table.
   m_fallbackMetric = new MetricMetaData("n/a", "n/a");
   m_fallbackMetric.setSortOrder(IMetricId.SortDirection.INDIFFERENT);
   m_fallbackMetric.setPresentationName("n/a");
   m_fallbackMetric.setDescription("");
   }

@NotNull
public MetricMetaData getFallbackMetric()
   {
   return m_fallbackMetric;
   }

@PostConstruct
private void init()
   {
   // Stored rows are registered before any processing, so later lookups under the same key reuse
   // these instances.
   final List<MetricMetaData> result = readAll();
   for (final MetricMetaData mmd : result)
      m_metricsByName.put(mmd.getTechnicalName(), mmd);

   final File metaDataTimestampFile = new File(Platform.getWorkingDirectory(), "metadata-timestamp.txt");
   boolean processMetaData = true;
   Date buildDate = null;

   // Processing is skipped only if the file is readable, its first line parses as a date, a build
   // date is set, and that build date is not after the file's date.
   if (metaDataTimestampFile.canRead())
      {
      try (BufferedReader in = new BufferedReader(new FileReader(metaDataTimestampFile)))
         {
         final String timeStampLine = in.readLine();
         final Date metaDataTimestamp = DateUtility.parseDate(timeStampLine);
         if (metaDataTimestamp != null)
            {
            buildDate = m_settings.getBuildDate();
            if (buildDate != null && buildDate.compareTo(metaDataTimestamp) <= 0)
               processMetaData = false;
            }
         }
      catch (final IOException e)
         {
         // A read error here aborts init, while the other file errors in this method are only
         // logged.
         throw new RuntimeException(e);
         }
      }

   if (processMetaData)
      {
      // read the metric meta data from the example report shipped as a resource
      final File report = new File(Platform.getWorkingDirectory(), "metadata.xml");

      final byte[] buffer = new byte[8192];
      boolean failure = false;
      // The bundled resource must exist, or requireNonNull throws.
      try (BufferedInputStream in = new BufferedInputStream(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream("ExportMetaData-Jenkins.xml")));
           BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(report)))
         {
         // copy report file from resources
         int count;
         // read returns -1 at end of stream; zero-length reads write nothing.
         while ((count = in.read(buffer)) >= 0)
            {
            if (count > 0)
               out.write(buffer, 0, count);
            }
         }
      catch (final IOException e)
         {
         LOGGER.error("Failed to copy example report for metric meta data initialization: ", e);
         failure = true;
         }

      if (! failure)
         {
         final IMetaDataController controller = ControllerFactory.createMetaDataController();
         final ResultWithOutcome<IExportMetaData> loadResult = controller.loadExportMetaData(report);

         if (loadResult.isFailure())
            LOGGER.error("Failed to read example report for metric meta data initialization: " + loadResult.getMessages());
         else
            {
            // Only the export's module and system metrics reach the maps and the table.
            initMetrics(loadResult.getOutcome().getMetricIds().values());

            // buildDate is non-null only when a timestamp file was read and parsed above, and only
            // then is the file rewritten with the build date.
            if (buildDate != null)
               {
               try (BufferedWriter writer = new BufferedWriter(new FileWriter(metaDataTimestampFile)))
                  {
                  writer.write(DateUtility.dateAsString(m_settings.getBuildDate()));
                  writer.newLine();
                  }
               catch (final IOException e)
                  {
                  LOGGER.error("Error writing to " + metaDataTimestampFile.getPath(), e);
                  }
               }
            }
         }

      // The copied report is removed whether or not loading succeeded.
      if (! report.delete())
         LOGGER.error("Could not delete file: " + report.getAbsolutePath());
      }

   // done whether or not the meta data was processed above
   for (final IssueCountMetaMetric metricId : IssueCountMetaMetric.values())
      {
      // Each issue count meta metric is an IMetricId and is stored or refreshed like exported
      // ones.
      final MetricMetaData mmd = processMetric(metricId);
      m_metricsByMetaMetric.put(metricId, mmd);
      }

   for (final LanguageAgnosticMetric laMetric : LanguageAgnosticMetric.values())
      {
      // Implementing metrics are looked up by name, so they must already be in the map from the
      // table or the export.
      final String[] implementingMetricNames = laMetric.getImplementingMetricNames();
      final MetricMetaData[] implementingMetrics = new MetricMetaData[implementingMetricNames.length];
      for (int i = 0; i < implementingMetricNames.length; i++)
         {
         implementingMetrics[i] = m_metricsByName.get(implementingMetricNames[i]);
         assert implementingMetrics[i] != null;
         }

      laMetric.setImplementingMetrics(implementingMetrics);

      final MetricMetaData mmd = processMetric(laMetric);
      laMetric.setMetricMetaData(mmd);
      // Being marked virtual lets getTimeSeriesImp substitute one of these implementing metrics.
      mmd.markAsVirtual(implementingMetrics);
      }

   // The JSON maps metric keys to number lists, so a key with [10, 20, 30] gets thresholds 10.0,
   // 20.0 and 30.0. Each list needs at least three numbers, and later ones are ignored.
   try (BufferedReader in = new BufferedReader(new InputStreamReader(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream("Thresholds.json")), StandardCharsets.UTF_8)))
      {
      final ObjectMapper mapper = new ObjectMapper();
      @SuppressWarnings("unchecked")
      final Map<?, ?> thresholdMap = mapper.readValue(in, Map.class);
      for (final Map.Entry<?, ?> entry : thresholdMap.entrySet())
         {
         final String metricKey = (String) entry.getKey();
         @SuppressWarnings("unchecked")
         final List<Number> values = (List<Number>) entry.getValue();

         final double[] thresholds = new double[3];

         final MetricMetaData mmd = m_metricsByName.get(metricKey);
         if (mmd == null)
            {
            LOGGER.warn("Unknown metric in thresholds file: " + metricKey);
            continue;
            }

         for (int i = 0; i < 3; i++)
            thresholds[i] = values.get(i).doubleValue();

         mmd.setThresholds(thresholds);
         }
      }
   catch (final IOException e)
      {
      // Read or parse errors are only logged, so init still completes without thresholds.
      LOGGER.error("Failed to read metric thresholds as a resource: ", e);
      }
   }

/**
 * Copies description, presentation name, value range, sort order and the level flags from the
 * export metric, then passes the entity to save.
 */
private void initAndSaveMetaData(@NotNull MetricMetaData mmd, @NotNull IMetricId metricId)
   {
   mmd.setDescription(metricId.getDescription());
   mmd.setPresentationName(metricId.getPresentationName());
   mmd.setFloat(metricId.isFloat());
   // Level names must match exactly; a metric on both System and Module levels gets both flags.
   mmd.setSystemMetric(metricId.getLevels().stream().anyMatch(l -> l.getName().equals("System")));
   mmd.setModuleMetric(metricId.getLevels().stream().anyMatch(l -> l.getName().equals("Module")));
   mmd.setSortOrder(metricId.getSortDirection());
   mmd.setMinValue(metricId.getMin());
   mmd.setMaxValue(metricId.getMax());
   mmd.setBestValue(metricId.getBest());

   save(mmd);
   }

MetricMetaData processMetric(IMetricId metricId)
   {
   assert metricId != null;
   // Joins provider and metric name with a colon, so provider P and name N give 'P:N'.
   final String key = String.format("%s:%s", metricId.getProvider().getName(), metricId.getName());
   MetricMetaData mmd = m_metricsByName.get(key);
   // A missing key gets a new registered entity; an existing one is refreshed in place, so anyone
   // holding it sees the new values.
   if (mmd == null)
      {
      mmd = new MetricMetaData(metricId.getProvider().getName(), metricId.getName());
      initAndSaveMetaData(mmd, metricId);
      m_metricsByName.put(key, mmd);
      }
   else
      initAndSaveMetaData(mmd, metricId);
   return mmd;
   }

/**
 * Initializes the metrics from the ones read from the export metrics data and returns a map that maps metric IDs from the
 * integration access API to the metric meta data of the enterprise model.
 */
@NotNull
public Map<IMetricId, MetricMetaData> initMetrics(@NotNull Collection<IMetricId> metricIds)
   {
   // only module or system metrics are processed
   final HashMap<IMetricId, MetricMetaData> metricMap = new HashMap<>();

   // Returns a new map; the name map and the table are updated as a side effect.
   for (final IMetricId metricId : metricIds)
      {
      if (metricId.getLevels().stream().anyMatch(lvl -> lvl.getName().equals("Module") || lvl.getName().equals("System")))
         {
         final MetricMetaData mmd = processMetric(metricId);
         metricMap.put(metricId, mmd);
         }
      }

   // copy issue metrics
   for (final IMetricId metricId : IssueCountMetaMetric.values())
      {
      // When init calls this, the issue map is still empty, so only later calls get the issue
      // metrics.
      final MetricMetaData mmd = m_metricsByMetaMetric.get(metricId);
      if (mmd != null)
         metricMap.put(metricId, mmd);
      }

   return metricMap;
   }

@Override
protected void entityToMap(@NotNull MetricMetaData mmd, @NotNull Map<String, Object> map)
   {
   // The id is not written; sort_order stores the enum name, which getRowMapper reads back with
   // valueOf.
   map.put("provider", mmd.getProvider());
   map.put("name", mmd.getName());
   map.put("description", mmd.getDescription());
   map.put("is_float", mmd.isFloat());
   map.put("presentation_name", mmd.getPresentationName());
   map.put("is_system_metric", mmd.isSystemMetric());
   map.put("is_module_metric", mmd.isModuleMetric());
   map.put("sort_order", mmd.getSortOrder().name());
   map.put("max_value", mmd.getMaxValue());
   map.put("min_value", mmd.getMinValue());
   map.put("best_value", mmd.getBestValue());
   }

@Override
protected RowMapper<MetricMetaData> getRowMapper()
   {
   return (rs, rowNum) -> {
      final int id = rs.getInt("id");
      // A row for a cached id updates that same instance, so all reads share one object per id.
      MetricMetaData mmd = findInCache(id);
      if (mmd == null)
         {
         mmd = new MetricMetaData(rs.getString("provider"), rs.getString("name"));
         mmd.setId(id);
         cache(mmd);
         }

      mmd.setDescription(rs.getString("description"));
      mmd.setFloat(rs.getBoolean("is_float"));
      mmd.setPresentationName(rs.getString("presentation_name"));
      mmd.setSystemMetric(rs.getBoolean("is_system_metric"));
      mmd.setModuleMetric(rs.getBoolean("is_module_metric"));
      mmd.setSortOrder(IMetricId.SortDirection.valueOf(rs.getString("sort_order")));
      mmd.setMaxValue(rs.getDouble("max_value"));
      mmd.setMinValue(rs.getDouble("min_value"));
      mmd.setBestValue(rs.getDouble("best_value"));

      // Marks the instance as matching its row.
      mmd.changesSaved();
      return mmd;
      };
   }

public MetricMetaData findMetricByName(@NotNull String name)
   {
   // Exact key lookup; null when the name is unknown.
   return m_metricsByName.get(name);
   }

public List<MetricMetaData> getSystemMetrics()
   {
   // Builds a new list on each call, sorted by presentation name.
   return m_metricsByName.values().stream().filter(m -> m.isSystemMetric()).sorted((m1, m2) -> m1.getPresentationName().compareTo(m2.getPresentationName())).collect(Collectors.toList());
   }

public List<MetricMetaData> getModuleMetrics()
   {
   return m_metricsByName.values().stream().filter(m -> m.isModuleMetric()).sorted((m1, m2) -> m1.getPresentationName().compareTo(m2.getPresentationName())).collect(Collectors.toList());
   }

public List<MetricMetaData> getUniversalMetrics()
   {
   // Only metrics flagged for both the module and system levels.
   return m_metricsByName.values().stream().filter(m -> m.isModuleMetric() && m.isSystemMetric()).sorted((m1, m2) -> m1.getPresentationName().compareTo(m2.getPresentationName())).collect(Collectors.toList());
   }
}
