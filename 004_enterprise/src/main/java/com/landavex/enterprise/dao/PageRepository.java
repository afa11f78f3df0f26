/*
 * Keeps metric pages in memory and in the pages table, and on startup makes sure a default system
 * page and a default module page exist, each showing the two matching built-in sets from
 * MetricSetRepository. A page row picks its class from two kind flags, carries two time series
 * lengths and refers to at most two metric sets through columns s1 and s2, resolved by id through
 * MetricSetRepository. Pages read from the table are collected by cache into a list that the
 * lookup and listing methods search. User deletion clears page ownership in the same way as for
 * metric sets.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.MetricPage;
import com.landavex.enterprise.model.MetricSet;
import com.landavex.enterprise.model.ModuleMetricPage;
import com.landavex.enterprise.model.SystemMetricPage;
import com.landavex.enterprise.model.UniversalMetricPage;
import com.landavex.enterprise.model.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

@org.springframework.stereotype.Repository
public class PageRepository extends Repository<MetricPage> implements IDeleteListener<User>
{
   private final MetricSetRepository m_metricSetRepository;
   private final List<MetricPage> m_allPages = new ArrayList<>();

   @Autowired
   public PageRepository(@NotNull final JdbcTemplate jdbcTemplate,
                         @NotNull final MetricSetRepository metricSetRepository,
                         @NotNull final UserRepository userRepository)
   {
      super("pages", MetricPage.class, jdbcTemplate);
      m_metricSetRepository = metricSetRepository;
      userRepository.addDeleteListener(this);
   }

   @PostConstruct
   private void init()
   {
      // Stored pages are loaded first so that existing default pages are found and updated rather
      // than built again.
      readAll();

      MetricSet keyMetrics = m_metricSetRepository.findByName(MetricSetRepository.KEY_METRICS_NAME);
      // These asserts expect the built-in sets that MetricSetRepository creates in its own init.
      assert keyMetrics != null;

      MetricSet cyclicDependencies = m_metricSetRepository.findByName(MetricSetRepository.CYCLIC_DEPENDENCIES_NAME);
      assert cyclicDependencies != null;

      MetricPage systemPage = findByName("DefaultSystem");
      if(systemPage == null)
      {
         systemPage = new SystemMetricPage("DefaultSystem", true);
         systemPage.addMetricSet(keyMetrics);
         systemPage.addMetricSet(cyclicDependencies);
      }
      else
      {
         // An existing default page keeps its other fields, but its sets are reset to the current
         // built-ins on every startup, so changes to those sets do not last past a restart.
         systemPage.replaceMetricSets(List.of(keyMetrics, cyclicDependencies));
      }
      save(systemPage);

      keyMetrics = m_metricSetRepository.findByName(MetricSetRepository.KEY_MODULE_METRICS_NAME);
      assert keyMetrics != null;

      cyclicDependencies = m_metricSetRepository.findByName(MetricSetRepository.CYCLIC_DEPENDENCIES_MODULE_NAME);
      assert cyclicDependencies != null;

      MetricPage modulePage = findByName("DefaultModule");
      if(modulePage == null)
      {
         modulePage = new ModuleMetricPage("DefaultModule", true);
         modulePage.addMetricSet(keyMetrics);
         modulePage.addMetricSet(cyclicDependencies);
      }
      else
      {
         modulePage.replaceMetricSets(List.of(keyMetrics, cyclicDependencies));
      }
      save(modulePage);

      //Remove old page called default.
      final MetricPage oldDefaultPage = findByName("default");
      // Deleting through this class's delete also drops the page from m_allPages, so the listing
      // methods stop returning it.
      if(oldDefaultPage != null)
      {
         delete(oldDefaultPage);
      }
   }

   @Override
   protected void cache(@NotNull final MetricPage entity)
   {
      super.cache(entity);
      m_allPages.add(entity);
   }

   @Override
   public void aboutToDelete(@NotNull final User entity)
   {
      // As with metric sets, the owner becomes 0 in memory and NULL in the table.
      m_allPages.stream().filter(p->entity.getId().equals(p.getOwnerId())).forEach(p->p.setOwnerId(0));
      m_jdbcTemplate.update("UPDATE pages SET owner_id = NULL WHERE owner_id = ?", entity.getId());
   }

   private void addMetricSet(@NotNull final MetricPage page, @NotNull final ResultSet rs, @NotNull final String fieldName) throws SQLException
   {
      // getInt gives 0 for a NULL column, so an empty s1 or s2 adds nothing. An id that
      // MetricSetRepository does not find is skipped as well.
      final int id = rs.getInt(fieldName);
      if(id > 0)
      {
         final MetricSet ms = m_metricSetRepository.findById(id);
         if (ms != null)
         {
            page.addMetricSet(ms);
         }
      }
   }

   @Override
   public void delete(@NotNull final MetricPage entity)
   {
      super.delete(entity);
      m_allPages.remove(entity);
   }

   @Override
   @NotNull
   protected RowMapper<MetricPage> getRowMapper()
   {
      return (rs, rowNum) ->
      {
         final int id = rs.getInt("id");
         // A page that is already cached is returned unchanged, without rereading its columns.
         MetricPage page = findInCache(id);
         if(page == null)
         {
            final boolean systemMetrics = rs.getBoolean("system_metrics");
            final boolean moduleMetrics = rs.getBoolean("module_metrics");
            final String name = rs.getString("name");
            final boolean builtin = rs.getBoolean("builtin");
            final int tsl1 = rs.getInt("tsl_1");
            final int tsl2 = rs.getInt("tsl_2");

            // Same kind rule as for metric sets: both flags mean universal, only system_metrics
            // means system, and everything else is built as a module page.
            if(systemMetrics && moduleMetrics)
            {
               page = new UniversalMetricPage(name, builtin);
            }
            else if(systemMetrics)
            {
               page = new SystemMetricPage(name, builtin);
            }
            else
            {
               assert moduleMetrics;
               page = new ModuleMetricPage(name, builtin);
            }

            page.setId(id);
            page.setOwnerId(rs.getInt("owner_id"));
            page.setTimeSeriesLength1(tsl1);
            page.setTimeSeriesLength2(tsl2);

            // The page is cached before its sets are attached, and addMetricSet fills that same
            // object.
            cache(page);

            addMetricSet(page, rs, "s1");
            addMetricSet(page, rs, "s2");
         }
         return page;
      };
   }

   @Override
   protected void entityToMap(@NotNull final MetricPage entity, @NotNull final Map<String, Object> map)
   {
      map.put("name", entity.getName());
      map.put("system_metrics", entity.systemMetrics());
      map.put("module_metrics", entity.moduleMetrics());
      map.put("builtin", entity.isBuiltIn());
      map.put("owner_id", entity.getOwnerId());
      map.put("tsl_1", entity.getTimeSeriesLength1());
      map.put("tsl_2", entity.getTimeSeriesLength2());

      Integer m1 = null;
      Integer m2 = null;

      // Only two set columns exist. A page with one set writes its id to s1 and null to s2; a
      // third set would not be stored.
      final List<MetricSet> sets = entity.getMetricSets();
      if(!sets.isEmpty())
      {
         m1 = sets.get(0).getId();
         if(sets.size() > 1)
         {
            m2 = sets.get(1).getId();
         }
      }
      map.put("s1", m1);
      map.put("s2", m2);
   }

   public List<MetricPage> getSystemPages()
   {
      // A universal page has both flags set, so it also shows up here, in getModulePages and in
      // getUniversalPages. Each call returns a new list sorted by name.
      return m_allPages.stream().filter(p->p.systemMetrics()).sorted((p1,p2) -> p1.getName().compareTo(p2.getName())).collect(Collectors.toList());
   }

   public List<MetricPage> getModulePages()
   {
      return m_allPages.stream().filter(p->p.moduleMetrics()).sorted((p1,p2) -> p1.getName().compareTo(p2.getName())).collect(Collectors.toList());
   }

   public List<MetricPage> getUniversalPages()
   {
      return m_allPages.stream().filter(p->p.systemMetrics()&&p.moduleMetrics()).sorted((p1,p2) -> p1.getName().compareTo(p2.getName())).collect(Collectors.toList());
   }

   public List<MetricPage> getAllPages()
   {
      return m_allPages.stream().sorted((p1,p2) -> p1.getName().compareTo(p2.getName())).collect(Collectors.toList());
   }

   public MetricPage findByName(@NotNull final String name)
   {
      // Returns the first page whose name matches exactly, or null when none matches.
      return m_allPages.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
   }
}
