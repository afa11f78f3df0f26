/*
 * Base for repositories of entities with an integer id, adding a soft-reference cache by id,
 * delete listeners and insert-or-update saving on top of the basic repository. The constructor
 * registers the repository as resolver for its entity class and starts a daemon thread that
 * removes cache entries once their entities have been garbage collected. Both cache maps are
 * changed only while holding the instance lock. findById tries the cache first and otherwise
 * queries the table. save inserts when the id is null, storing the generated id and caching the
 * entity, or otherwise issues an UPDATE of every mapped column when the entity reports unsaved
 * changes.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.EntityWithId;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Abstract base class for Java repositories of database rows.
 *
 * @param <T> the Java container for database rows
 */
public abstract class Repository<T extends EntityWithId> extends BasicRepository<T>
    implements EntityWithId.IResolver<T> {
  private final Map<Integer, SoftReference<T>> m_elementCache = new HashMap<>();
  /**
   * Lets the cleaner find the id of a dequeued reference, since a cleared reference no longer
   * yields its entity.
   */
  private final Map<Reference<? extends T>, Integer> m_reverseCache = new HashMap<>();
  private final ReferenceQueue<T> m_referenceQueue = new ReferenceQueue<>();
  private final List<IDeleteListener<T>> m_deleteListeners = new ArrayList<>();

  protected Repository(@NotNull String tableName, @NotNull Class<T> cls,
      @NotNull JdbcTemplate jdbcTemplate) {
    super(tableName, cls, jdbcTemplate);
    EntityWithId.addResolver(cls, this);
    // create cache cleaner as daemon (is ok, as it only references the element and reference cache)
    final Thread cacheCleaner = new Thread(this::attendToReferenceQueue);
    // The thread blocks on the queue for good; as a daemon it does not keep the JVM alive.
    cacheCleaner.setDaemon(true);
    cacheCleaner.start();
  }

  /**
   * Adds a delete listener. The delete listener is called, if an element is about to be deleted.
   *
   * @param listener the delete listener
   */
  public void addDeleteListener(@NotNull IDeleteListener<T> listener) {
    m_deleteListeners.add(listener);
  }

  /**
   * Listens to the soft reference queue and removes elements from the element and the reverse
   * cache, if they are GCed.
   */
  private void attendToReferenceQueue() {
    try {
      while (true) {
        final Reference<? extends T> ref = m_referenceQueue.remove();
        synchronized (this) {
          // If the reference was already replaced or removed, the id is null and both removals
          // find nothing.
          final Integer id = m_reverseCache.get(ref);
          m_elementCache.remove(id);
          m_reverseCache.remove(ref);
        }
      }
    } catch (InterruptedException e) {
      // abort, reference attendant is not needed anymore;
    }
  }

  protected void cache(@NotNull T entity) {
    final SoftReference<T> ref = new SoftReference<>(entity, m_referenceQueue);
    final Integer id = entity.getId();
    synchronized (this) {
      final Reference<T> oldRef = m_elementCache.put(id, ref);
      m_reverseCache.put(ref, id);
      // Dropping the replaced reference from the reverse map keeps its later enqueueing from
      // evicting the new entry for the same id.
      if (oldRef != null) {
        m_reverseCache.remove(oldRef);
      }
    }
  }

  protected T findInCache(int id) {
    SoftReference<T> ref = null;
    synchronized (this) {
      ref = m_elementCache.get(id);
    }
    if (ref != null) {
      // The reference may already be cleared but not yet handled by the cleaner, so null means a
      // cache miss.
      T result = ref.get();
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  @Override
  public T findById(int id) {
    final T result = findInCache(id);
    if (result != null) {
      return result;
    }
    return findFirst("id = ?", +id);
  }

  public boolean isEmpty() {
    // True only when nothing is cached and the table count reported by size() is zero.
    return m_elementCache.size() == 0 && size() == 0;
  }

  public void delete(@NotNull T entity) {
    // Listeners run before the row is deleted, so they can still read and update related data.
    m_deleteListeners.forEach(l -> l.aboutToDelete(entity));
    super.delete("id=?", entity.getId());
    synchronized (this) {
      final Reference<T> ref = m_elementCache.remove(entity.getId());
      m_reverseCache.remove(ref);
    }
  }

  protected void beforeSave(@NotNull T entity, boolean isNew) {}

  protected void afterSave(@NotNull T entity, boolean isNew) {}

  @Override
  public void save(@NotNull T entity) {
    assert m_class.isAssignableFrom(entity.getClass()) : "Unecpected class "
        + entity.getClass().getName();
    final Map<String, Object> fields = new LinkedHashMap<>();
    boolean isNew = entity.getId() == null;
    beforeSave(entity, isNew);
    // The LinkedHashMap keeps the column order from entityToMap, so SET clauses and the data array
    // line up.
    entityToMap(entity, fields);
    if (isNew) {
      final SimpleJdbcInsert jdbcInsert = new SimpleJdbcInsert(m_jdbcTemplate);
      jdbcInsert.withTableName(m_tableName);
      jdbcInsert.usingColumns(fields.keySet().toArray(new String[fields.size()]));
      jdbcInsert.usingGeneratedKeyColumns("id");
      final Number id = jdbcInsert.executeAndReturnKey(fields);
      entity.setId(id.intValue());
      cache(entity);
    } else if (entity.needsSave()) {
      final StringBuilder sqlUpdate = new StringBuilder("UPDATE ");
      // One extra slot for the id; fields name and value give "UPDATE t SET name = ?, value = ?
      // WHERE id = ?" with data [name, value, id].
      final Object[] data = new Object[fields.size() + 1];
      int count = 0;
      sqlUpdate.append(m_tableName);
      sqlUpdate.append(" SET ");
      for (Map.Entry<String, Object> entry : fields.entrySet()) {
        if (count > 0) {
          sqlUpdate.append(", ");
        }
        sqlUpdate.append(entry.getKey());
        sqlUpdate.append(" = ?");
        data[count] = entry.getValue();
        ++count;
      }
      data[count] = entity.getId();
      sqlUpdate.append(" WHERE id = ?");
      m_jdbcTemplate.update(sqlUpdate.toString(), data);
      // Clears the change flag so later saves of an unchanged entity skip the UPDATE.
      entity.changesSaved();
    }
    // Runs even when nothing was written because the entity needed no save.
    afterSave(entity, isNew);
  }
}
