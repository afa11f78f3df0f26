/*
 * Maps rows of the modules table to ModuleData objects and back, keeping one cached object per id.
 * Time series requests are passed on to the module metrics repository together with the owning
 * system's selected branch and last update.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.IMetricValueInTime;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.ModuleData;
import com.landavex.enterprise.model.SoftwareSystemData;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

@org.springframework.stereotype.Repository
public class ModuleDataRepository extends Repository<ModuleData>
{
   private final ModuleMetricsRepository m_moduleMetricsRepository;

   @Autowired
   public ModuleDataRepository(@NotNull final JdbcTemplate jdbcTemplate,
                               @NotNull final ModuleMetricsRepository moduleMetricsRepository)
   {
      super("modules", ModuleData.class, jdbcTemplate);
      m_moduleMetricsRepository = moduleMetricsRepository;
   }

   @Override
   protected RowMapper<ModuleData> getRowMapper()
   {
      return (rs, rowNum) ->
      {
         final int id = rs.getInt("id");
         // Unlike the metric set and page mappers, this one refreshes name, description and
         // sonargraph id from the row even for a cached module. The system id is taken only when
         // the object is first created.
         ModuleData mod = findInCache(id);
         if(mod == null)
         {
            mod = new ModuleData(rs.getInt("system_id"));
            mod.setId(id);
            cache(mod);
         }
         mod.setName(rs.getString("name"));
         mod.setDescription(rs.getString("description"));
         mod.setSonargraphId(rs.getString("sonargraph_id"));
         mod.changesSaved();
         return mod;
      };
   }

   @Override
   protected void entityToMap(@NotNull final ModuleData module, @NotNull final Map<String, Object> result)
   {
      result.put("system_id", module.getSystemId());
      result.put("name", module.getName());
      String description = module.getDescription();
      // Descriptions longer than 255 characters are cut to their first 255, so a 300-character
      // text loses its last 45 characters. A null description is stored as null.
      if(description != null && description.length() > 255)
      {
         description = description.substring(0, 255);
      }

      result.put("description", description );
      result.put("sonargraph_id", module.getSonargraphId());
   }

   @NotNull
   public List<? extends IMetricValueInTime> getTimeSeries(@NotNull final SoftwareSystemData ssd,
                                                           @NotNull final ModuleData module,
                                                           @NotNull final MetricMetaData mmd,
                                                           final int numberOfDays)
   {
      // The module metrics repository builds the series from the system's selected branch, its
      // last update time and numberOfDays.
      final String branch = ssd.getSelectedBranch();
      return m_moduleMetricsRepository.getTimeSeries(module, mmd, branch, ssd.getLastUpdate(), numberOfDays);
   }
}
