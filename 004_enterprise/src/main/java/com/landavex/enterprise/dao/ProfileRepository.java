/*
 * Keeps every stored profile in an in-memory map keyed by name, filled once after construction
 * from settings rows whose key starts with the profile prefix, plus the built-in default profile.
 * Reads and paging are served from that map, while save, update and delete write to the settings
 * table through the base class; save and delete also keep the map in step. The metric and
 * landing-page getters resolve the names a profile stores against the metric and page
 * repositories, falling back to the default profile's values and then to a fallback metric or the
 * first page. The repository registers with the user repository so that profiles owned by a user
 * about to be deleted get owner id 0 and are written back.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.MetricPage;
import com.landavex.enterprise.model.Profile;
import com.landavex.enterprise.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

@org.springframework.stereotype.Repository
public class ProfileRepository extends BasicRepository<Profile> implements IDeleteListener<User> {
  /**
   * Put before the profile name in the settings key column, so a profile named "Dev" is stored
   * under "profile__Dev".
   */
  public static final String PROFILE = "profile__";
  public static final String DEFAULT = "Default";

  /**
   * Assigned at the end of init, so getInstance returns null until init has run.
   */
  private static ProfileRepository s_instance;
  /**
   * Holds every known profile and is the only source for reads; a concurrent map because entries
   * are added and removed after startup.
   */
  private final Map<String, Profile> m_allProfiles = new ConcurrentHashMap<>();
  private final MetricMetaDataRepository m_metricRepository;
  private final PageRepository m_pageRepository;

  @Autowired
  public ProfileRepository(@NotNull JdbcTemplate jdbcTemplate,
      @NotNull MetricMetaDataRepository metricRepository, @NotNull PageRepository pageRepository,
      @NotNull UserRepository userRepository) {
    super("settings", Profile.class, jdbcTemplate);
    m_metricRepository = metricRepository;
    m_pageRepository = pageRepository;
    // Makes aboutToDelete run before any user row is removed.
    userRepository.addDeleteListener(this);
  }

  @PostConstruct
  private void init() {
    super.read("key LIKE ?", PROFILE + "%").forEach(p -> m_allProfiles.put(p.getName(), p));
    final Profile defaultProfile = Profile.getDefaultProfile();
    // Put after the stored profiles, so it replaces a stored profile of the same name in the map.
    m_allProfiles.put(defaultProfile.getName(), defaultProfile);
    s_instance = this;
  }

  @NotNull
  public static ProfileRepository getInstance() {
    return s_instance;
  }

  @Override
  public List<Profile> readAll() {
    List<Profile> allProfiles = new ArrayList<>(m_allProfiles.values());
    // Sorting by name gives paging a stable order.
    allProfiles.sort((p1, p2) -> p1.getName().compareTo(p2.getName()));
    return allProfiles;
  }

  @Override
  public Page<Profile> readAll(@NotNull Pageable pageable) {
    final List<Profile> profiles = readAll();
    // Example with 25 profiles: offset 20 and page size 10 give maxIndex 25 and startIndex 20, a
    // page of 5; offset 30 gives 25 for both, an empty sublist instead of an exception.
    final int maxIndex = (int) Math.min(pageable.getOffset() + pageable.getPageSize(), profiles.size());
    final int startIndex = (int) Math.min(pageable.getOffset(), maxIndex);
    return new PageImpl<>(profiles.subList(startIndex, maxIndex), pageable, profiles.size());
  }

  @Override
  public Page<Profile> readAll(@NotNull Pageable pageable, String orderBy) {
    assert false : "Unsupported operation";
    return null;
  }

  public void delete(@NotNull Profile entity) {
    assert !entity.isDefaultProfile();
    // The row is found by its prefixed key, then the name is dropped from the map.
    super.delete("key = ?", PROFILE + entity.getName());
    m_allProfiles.remove(entity.getName());
  }

  @Override
  protected RowMapper<Profile> getRowMapper() {
    return (rs, rowNum) -> {
      // profiles are entirely stored in one row of settings. As each entity
      // contains the whole profile and as we have a common cache we do not
      // need to store the result in the entity cache.
      final String name = rs.getString("key").substring(PROFILE.length());
      // A profile already in the map is returned as is; only unknown names are built from the JSON
      // column and marked as unmodified.
      Profile result = findByName(name);
      if (result == null) {
        String value = rs.getString("json_value");
        result = new Profile(name, value, rs.getInt("owner_id"));
        result.changesSaved();
      }
      return result;
    };
  }

  @Override
  protected void entityToMap(@NotNull Profile entity, @NotNull Map<String, Object> map) {
    // The whole profile is written as JSON into a single settings row.
    map.put("key", PROFILE + entity.getName());
    map.put("json_value", entity.toJson());
    map.put("owner_id", entity.getOwnerId());
  }

  public void update(@NotNull Profile profile) {
    assert !profile.isDefaultProfile();
    // Only the table row is written; the map keeps whatever instance it already holds.
    super.update(profile, "key = ?", PROFILE + profile.getName());
  }

  @Override
  public void save(@NotNull Profile entity) {
    super.save(entity);
    // Runs after the base save, so the map gains the profile only if the write did not throw.
    m_allProfiles.put(entity.getName(), entity);
  }

  @NotNull
  public MetricMetaData getFirstSystemMetric(@NotNull Profile profile) {
    // Lookup order: the profile's own metric name, then the default profile's, then the
    // repository's fallback metric; the three getters below follow the same order.
    MetricMetaData m = m_metricRepository.findMetricByName(profile.getFirstSystemMetric());
    if (m == null) {
      m = m_metricRepository.findMetricByName(Profile.getDefaultProfile().getFirstSystemMetric());
      if (m == null) {
        m = m_metricRepository.getFallbackMetric();
      }
    }
    return m;
  }

  @NotNull
  public MetricMetaData getSecondSystemMetric(@NotNull Profile profile) {
    MetricMetaData m = m_metricRepository.findMetricByName(profile.getSecondSystemMetric());
    if (m == null) {
      m = m_metricRepository.findMetricByName(Profile.getDefaultProfile().getSecondSystemMetric());
      if (m == null) {
        m = m_metricRepository.getFallbackMetric();
      }
    }
    return m;
  }

  @NotNull
  public MetricMetaData getFirstModuleMetric(@NotNull Profile profile) {
    MetricMetaData m = m_metricRepository.findMetricByName(profile.getFirstModuleMetric());
    if (m == null) {
      m = m_metricRepository.findMetricByName(Profile.getDefaultProfile().getFirstModuleMetric());
      if (m == null) {
        m = m_metricRepository.getFallbackMetric();
      }
    }
    return m;
  }

  @NotNull
  public MetricMetaData getSecondModuleMetric(@NotNull Profile profile) {
    MetricMetaData m = m_metricRepository.findMetricByName(profile.getSecondModuleMetric());
    if (m == null) {
      m = m_metricRepository.findMetricByName(Profile.getDefaultProfile().getSecondModuleMetric());
      if (m == null) {
        m = m_metricRepository.getFallbackMetric();
      }
    }
    return m;
  }

  @NotNull
  public String getSystemLandingPage(Profile profile) {
    // A null profile is treated as the default profile.
    if (profile == null) {
      profile = Profile.getDefaultProfile();
    }
    final String current = profile.getSystemLandingPage();
    final List<MetricPage> systemPages = m_pageRepository.getSystemPages();
    // fail safe in case no system pages are available
    if (systemPages.isEmpty()) {
      return DEFAULT;
    }
    // check if the current page exists, otherwise take the first found page as landing page
    final MetricPage found =
        systemPages.stream().filter(p -> p.getName().equals(current)).findFirst().orElse(null);
    // Example: stored page "Overview" with pages ["A", "B"] gives "A"; with pages ["Overview",
    // "B"] it gives "Overview".
    return found != null ? found.getName() : systemPages.get(0).getName();
  }

  @NotNull
  public String getModuleLandingPage(Profile profile) {
    // fail safe for landing page
    if (profile == null) {
      profile = Profile.getDefaultProfile();
    }
    final String current = profile.getModuleLandingPage();
    final List<MetricPage> modulePages = m_pageRepository.getModulePages();
    // fail safe in case no module pages are available
    if (modulePages.isEmpty()) {
      return DEFAULT;
    }
    // check if the current page exists, otherwise take the first found page as landing page
    final MetricPage found =
        modulePages.stream().filter(p -> p.getName().equals(current)).findFirst().orElse(null);
    return found != null ? found.getName() : modulePages.get(0).getName();
  }

  public Profile findByName(@NotNull String name) {
    // Returns null for a name not in the map.
    return m_allProfiles.get(name);
  }

  @Override
  public void aboutToDelete(@NotNull User entity) {
    // In case a user is deleted his profiles become
    // orphan... Reset their owner
    m_allProfiles.values().stream().filter(p -> entity.getId().equals(p.getOwnerId()))
        .forEach(p -> {
          p.setOwnerId(0);
          update(p);
        });
  }
}
