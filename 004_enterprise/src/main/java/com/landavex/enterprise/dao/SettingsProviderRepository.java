package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.Entity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Superclass for repositories notifying their listeners of changes in the settings.
 *
 * @param <T> entity of the table in the database this repository is for
 */
public abstract class SettingsProviderRepository<T extends Entity> extends BasicRepository<T>
    implements ISettingsProvider {
  /**
   * This is a plain list, so adding the same listener twice calls it twice, and each remove drops
   * one occurrence.
   */
  private List<ISettingsListener> m_listeners = new ArrayList<>();

  protected SettingsProviderRepository(@NotNull String tableName, @NotNull Class<T> cls,
      @Autowired JdbcTemplate jdbcTemplate) {
    super(tableName, cls, jdbcTemplate);
  }

  @Override
  public void addListener(@NotNull ISettingsListener listener) {
    m_listeners.add(listener);
  }

  @Override
  public void removeListener(@NotNull ISettingsListener listener) {
    m_listeners.remove(listener);
  }

  /** Calls the change method of the registered listeners. */
  protected void settingsChanged() {
    // Listeners are called in registration order and receive this repository as the source.
    m_listeners.forEach(l -> l.settingsChanged(this));
  }
}
