/*
 * Keeps every metric set both in memory and in the metric_sets table, and on startup makes sure
 * four built-in sets exist with fixed metric lists. Rows become system, module or universal sets
 * according to their two kind flags, and each row refers to up to five metrics through columns m1
 * to m5, resolved by id through the metric metadata repository. Sets read from the table pass
 * through cache into an in-memory list; delete prunes that list, and findByName and findByKind
 * search only the list. When a user is deleted, sets owned by that user lose their owner both in
 * memory and in the table.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.MetricSet;
import com.landavex.enterprise.model.ModuleMetricSet;
import com.landavex.enterprise.model.SystemMetricSet;
import com.landavex.enterprise.model.UniversalMetricSet;
import com.landavex.enterprise.model.User;

import java.lang.reflect.Constructor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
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
public class MetricSetRepository extends Repository<MetricSet> implements IDeleteListener<User>
{
   /**
    * PageRepository looks up the built-in sets through these same constants, so both classes must
    * keep using them.
    */
   public static final String KEY_METRICS_NAME = "Key Metrics";
   public static final String CYCLIC_DEPENDENCIES_NAME = "Cyclic Dependencies";

   private static final Logger LOGGER = LoggerFactory.getLogger(MetricSetRepository.class);

   /**
    * During init each entry is looked up by name in the metric metadata repository, and the set
    * keeps the order given here. An unknown name makes Objects.requireNonNull throw, which stops
    * startup.
    */
   private static final String[] KEY_METRICS = {
         "Core:CoreLinesOfCode",
         "Core:CoreMaintainabilityLevel",
         "Core:CoreStatementsComplexMethodsPercent",
         "Core:CoreLinesOfCodeInLargeFilesPercent",
         "Core:CoreCodeChurn30" };

   //Structural debt
   private static final String[] CYCLIC_DEPENDENCIES = {
         "Core:CoreCyclicComponents",
         "LanguageAgnosticMetrics:NUMBER_OF_CYCLIC_PN",
         "Core:CoreBiggestComponentCycleGroup",
         "LanguageAgnosticMetrics:BIGGEST_PN_CYCLE",
         "Core:CoreRelativeEntanglement"};

   public static final String KEY_MODULE_METRICS_NAME = "Key Metrics (Module)";
   private static final String[] KEY_METRICS_MODULE = {
      "Core:CoreLinesOfCode",
      "Core:CoreMaintainabilityLevel",
      "Core:CorePropagationCost",
      "Core:CoreAverageComplexity",
      "Core:CoreCodeChurn30" };

   public static final String CYCLIC_DEPENDENCIES_MODULE_NAME = "Cyclic Dependencies (Module)";
   private static final String[] CYCLIC_DEPENDENCIES_MODULE = {
         "Core:CoreCyclicComponents",
         "LanguageAgnosticMetrics:NUMBER_OF_CYCLIC_PN",
         "Core:CoreBiggestComponentCycleGroup",
         "LanguageAgnosticMetrics:BIGGEST_PN_CYCLE",
         "Core:CoreRelativeEntanglement"};

   private MetricMetaDataRepository m_metricsRepository;

   /**
    * findByName, findByKind and aboutToDelete work only on this list, never on the table.
    */
   private List<MetricSet> m_allMetricSets = new ArrayList<>();

   @Autowired
   public MetricSetRepository(@NotNull final JdbcTemplate jdbcTemplate,
                              @NotNull final MetricMetaDataRepository metricMetaDataRepository,
                              @NotNull final UserRepository userRepository)
   {
      super("metric_sets", MetricSet.class, jdbcTemplate);
      m_metricsRepository = metricMetaDataRepository;
      // Registers this repository so that aboutToDelete runs whenever a user is about to be
      // removed.
      userRepository.addDeleteListener(this);
   }

   @PostConstruct
   private void init()
   {
      // readAll must run first so that initMetricSet finds sets that are already stored instead of
      // treating every built-in as missing.
      readAll();
      initMetricSet(KEY_METRICS_NAME, SystemMetricSet.class, KEY_METRICS);
      initMetricSet(CYCLIC_DEPENDENCIES_NAME, SystemMetricSet.class, CYCLIC_DEPENDENCIES);
      initMetricSet(KEY_MODULE_METRICS_NAME, ModuleMetricSet.class, KEY_METRICS_MODULE);
      initMetricSet(CYCLIC_DEPENDENCIES_MODULE_NAME, ModuleMetricSet.class, CYCLIC_DEPENDENCIES_MODULE);
   }

   private MetricSet createBuiltinSet(@NotNull final Class<? extends MetricSet> requiredClass, @NotNull final String name)
   {
      try
      {
         // Each built-in class needs a public (String, boolean) constructor; passing true for the
         // boolean marks the set as built-in.
         final Constructor<? extends MetricSet> constructor = requiredClass.getConstructor(String.class, boolean.class);
         return constructor.newInstance(name, true);
      }
      catch(Exception e)
      {
         // Any reflection failure, such as a missing constructor or one that throws, is logged and
         // turned into a null result.
         LOGGER.error("Failed to create builtin MetricsSet " + name, e);
         return null;
      }
   }

   private void initMetricSet(@NotNull final String name, @NotNull final Class<? extends MetricSet> requiredClass, @NotNull final String... metricNames)
   {
      MetricSet ms = findByName(name);
      Integer id = null;
      // A stored set of the wrong class is replaced while its id is kept. For example, a stored
      // universal "Key Metrics" set with id 7 is dropped from the list, and a new SystemMetricSet
      // carrying id 7 takes its place.
      if(ms != null && !ms.getClass().equals(requiredClass))
      {
         m_allMetricSets.remove(ms);
         id = ms.getId();
         ms = null;
      }

      if(ms == null)
      {
         ms = createBuiltinSet(requiredClass, name);
         if(id != null)
         {
            ms.setId(id);
            m_allMetricSets.add(ms);
         }
      }

      if(ms != null)
      {
         updateBuiltinMetricSet(ms, metricNames);
      }
   }

   private void updateBuiltinMetricSet(@NotNull final MetricSet metricSet, @NotNull final String... metricNames)
   {
      // Clearing first makes the set hold exactly the given metrics in the given order, whatever
      // it held before; save then writes them into m1 to m5.
      metricSet.clearMetrics();
      Arrays.stream(metricNames).map(key -> Objects.requireNonNull(m_metricsRepository.findMetricByName(key))).forEach(mmd -> metricSet.addMetric(mmd));
      save(metricSet);
   }

   @Override
   protected void cache(@NotNull final MetricSet entity)
   {
      super.cache(entity);
      m_allMetricSets.add(entity);
   }

   @Override
   public void aboutToDelete(@NotNull User entity)
   {
      // In memory the owner becomes 0, while the table gets NULL; getInt turns a NULL owner_id
      // back into 0 when the row is read.
      m_allMetricSets.stream().filter(ms -> entity.getId().equals(ms.getOwnerId())).forEach(ms -> ms.setOwnerId(0));
      m_jdbcTemplate.update("UPDATE metric_sets SET owner_id = NULL WHERE owner_id = ?", entity.getId());
   }

   private void addMetric(@NotNull final MetricSet ms, @NotNull final ResultSet rs, @NotNull final String fieldName) throws SQLException
   {
      // getInt returns 0 for a SQL NULL, so an empty slot fails the id > 0 test and adds nothing.
      // An id with no matching metadata is skipped silently.
      final int id = rs.getInt(fieldName);
      if (id > 0)
      {
         final MetricMetaData mmd = m_metricsRepository.findById(id);
         if (mmd != null)
         {
            ms.addMetric(mmd);
         }
      }
   }

   @Override
   protected RowMapper<MetricSet> getRowMapper()
   {
      return (rs, rowNum) ->
      {
         final int id = rs.getInt("id");
         // A set that is already cached is returned as it is, without reading its columns again.
         MetricSet ms = findInCache(id);
         if(ms == null)
         {
            final boolean systemMetrics = rs.getBoolean("system_metrics");
            final boolean moduleMetrics = rs.getBoolean("module_metrics");
            final String name = rs.getString("name");
            final boolean builtIn = rs.getBoolean("builtin");

            // Both flags true means universal, and only system_metrics true means system. Every
            // other row is built as a module set; the assert rejects two false flags only when
            // assertions are enabled.
            if(systemMetrics && moduleMetrics)
            {
               ms = new UniversalMetricSet(name, builtIn);
            }
            else if(systemMetrics)
            {
               ms = new SystemMetricSet(name, builtIn);
            }
            else
            {
               assert moduleMetrics;
               ms = new ModuleMetricSet(name, builtIn);
            }
            ms.setId(id);
            ms.setOwnerId(rs.getInt("owner_id"));

            // The set is cached before its metrics are added, and addMetric fills that same
            // object.
            cache(ms);
            addMetric(ms, rs, "m1");
            addMetric(ms, rs, "m2");
            addMetric(ms, rs, "m3");
            addMetric(ms, rs, "m4");
            addMetric(ms, rs, "m5");
         }
         return ms;
      };
   }

   @Override
   protected void entityToMap(@NotNull final MetricSet entity, @NotNull final Map<String, Object> map)
   {
      map.put("name", entity.getName());
      map.put("system_metrics", entity.systemMetrics());
      map.put("module_metrics", entity.moduleMetrics());
      map.put("builtin", entity.isBuiltIn());
      map.put("owner_id", entity.getOwnerId());

      Integer m1 = null;
      Integer m2 = null;
      Integer m3 = null;
      Integer m4 = null;
      Integer m5 = null;

      // Only five metric columns exist. With three metrics, m1 to m3 get their ids and m4 and m5
      // are written as null; a sixth metric would not be stored.
      final List<MetricMetaData> metrics = entity.getMetrics();
      if(metrics.size() > 0)
      {
         m1 = metrics.get(0).getId();
         if(metrics.size() > 1)
         {
            m2 = metrics.get(1).getId();
            if(metrics.size() > 2)
            {
               m3 = metrics.get(2).getId();
               if(metrics.size() > 3)
               {
                  m4 = metrics.get(3).getId();
                  if(metrics.size() > 4)
                  {
                     m5 = metrics.get(4).getId();
                  }
               }
            }
         }
      }

      map.put("m1", m1);
      map.put("m2", m2);
      map.put("m3", m3);
      map.put("m4", m4);
      map.put("m5", m5);
   }

   @Override
   public void delete(@NotNull final MetricSet entity)
   {
      super.delete(entity);
      m_allMetricSets.remove(entity);
   }

   public MetricSet findByName(@NotNull final String name)
   {
      // Returns the first set whose name matches exactly, or null when none matches.
      return m_allMetricSets.stream().filter(ms -> ms.getName().equals(name)).findFirst().orElse(null);
   }

   @NotNull
   public List<MetricSet> findByKind(@NotNull final String kind)
   {
      final List<MetricSet> result = new ArrayList<>();
      // For any kind other than "Universal", all universal sets are appended to the matching sets,
      // and the combined list is then sorted by name. For example, a matching set "B" plus a
      // universal set "A" gives A, B.
      result.addAll(m_allMetricSets.stream().filter(s -> s.getKind().equals(kind)).toList());

      if(!kind.equals("Universal"))
      {
         //We also return universal metric sets... but not if we want to have only universal metric sets.
         result.addAll(m_allMetricSets.stream().filter(s -> s.getKind().equals("Universal")).toList());
      }
      return result.stream().sorted(Comparator.comparing(MetricSet::getName)).collect(Collectors.toList());
   }

}
