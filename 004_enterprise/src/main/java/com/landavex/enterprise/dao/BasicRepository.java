/*
 * A generic JDBC repository base that builds SQL by joining the table name with the caller's
 * condition, ordering and column text, and binds only the trailing varargs as parameters.
 * Subclasses supply a RowMapper, used by the read methods to turn rows into entities, and
 * entityToMap, used by save and update to turn an entity into column/value pairs. Paged reads
 * first run a count query and then append LIMIT and OFFSET from the Pageable, wrapping both
 * results in a PageImpl. The time-series helper swaps a virtual metric for an available
 * implementing one before handing off to the raw query method.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.Entity;
import com.landavex.enterprise.model.MetricMetaData;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public abstract class BasicRepository<T extends Entity>
{
/**
 * Injected from spring.datasource.url and read only by databaseSize.
 */
@Value("${spring.datasource.url}")
private String m_dataSourceUrl;
protected final String m_tableName;
protected final Class<T> m_class;
protected JdbcTemplate m_jdbcTemplate;

// class names are erased at runtime => need class object so we can check the actual class
protected BasicRepository(@NotNull String tableName, @NotNull Class<T> cls, @NotNull JdbcTemplate jdbcTemplate)
   {
   m_tableName = tableName;
   m_class = cls;
   m_jdbcTemplate = jdbcTemplate;
   }

protected abstract RowMapper<T> getRowMapper();

/**
 * Implementations fill the map with column names and values; because callers pass a LinkedHashMap,
 * insertion order becomes the column order of the INSERT and the SET clause.
 */
protected abstract void entityToMap(@NotNull T entity, @NotNull Map<String, Object> map);

public int size()
   {
   final Integer result = m_jdbcTemplate.queryForObject("SELECT count(*) FROM " + m_tableName, Integer.class);
   // queryForObject may yield a null Integer, which is reported as 0.
   return result == null ? 0 : result;
   }

/**
 * The condition goes verbatim after WHERE, and params bind to its ? placeholders in order.
 */
public int size(@NotNull String condition, Object... params)
   {
   final Integer result = m_jdbcTemplate.queryForObject("SELECT count(*) FROM " + m_tableName + " WHERE " + condition, Integer.class,
         params);
   return result == null ? 0 : result;
   }

public Object databaseSize()
   {
   assert m_dataSourceUrl.startsWith("jdbc:postgresql:");
   // The database name is the text after the last slash, e.g. a URL ending in "/metrics" gives
   // "metrics".
   final int lastSlash = m_dataSourceUrl.lastIndexOf('/');
   assert lastSlash > 0;
   final String dbName = m_dataSourceUrl.substring(lastSlash + 1);
   assert ! dbName.isEmpty();
   return m_jdbcTemplate.queryForObject(
         String.format("SELECT pg_size_pretty( pg_database_size('%s'))", dbName), Object.class);
   }

public List<T> read(@NotNull String condition, Object... params)
   {
   return m_jdbcTemplate.query("SELECT * FROM " + m_tableName + " WHERE " + condition, getRowMapper(), params);
   }

public List<String> readDistinctValues(@NotNull String columnName, @NotNull String condition, Object... params)
   {
   final StringBuilder query = new StringBuilder("SELECT DISTINCT ");
   query.append(columnName).append(" FROM ");
   query.append(m_tableName).append(" WHERE ").append(condition);

   return m_jdbcTemplate.queryForList(query.toString(), String.class, params);
   }

public Page<T> read(@NotNull Pageable pageable, @NotNull String condition, Object... params)
   {
   // The total counts every row matching the condition, not just the rows on this page.
   final int total = size(condition, params);
   final StringBuilder query = new StringBuilder("SELECT * FROM ");
   query.append(m_tableName);
   query.append(" WHERE ").append(condition);
   // OFFSET comes from the Pageable, e.g. page 2 with size 20 gives LIMIT 20 OFFSET 40.
   query.append(" LIMIT ").append(pageable.getPageSize());
   query.append(" OFFSET ").append(pageable.getOffset());

   final List<T> pageData = m_jdbcTemplate.query(query.toString(), getRowMapper(), params);
   return new PageImpl<T>(pageData, pageable, total);
   }

public List<T> readAll()
   {
   return m_jdbcTemplate.query("SELECT * FROM " + m_tableName, getRowMapper());
   }

public List<T> readAll(@NotNull String orderBy)
   {
   return m_jdbcTemplate.query("SELECT * FROM " + m_tableName + " ORDER BY " + orderBy, getRowMapper());
   }

public Page<T> readAll(@NotNull Pageable pageable)
   {
   return readAll(pageable, null);
   }

public Page<T> readAll(@NotNull Pageable pageable, String orderBy)
   {
   final StringBuilder query = new StringBuilder("SELECT * FROM ");
   // The total is the size of the whole table, since this variant takes no condition.
   final int total = size();
   query.append(m_tableName);
   // With a null orderBy, no ORDER BY clause is added.
   if (orderBy != null)
      query.append(" ORDER BY ").append(orderBy);
   query.append(" LIMIT ").append(pageable.getPageSize());
   query.append(" OFFSET ").append(pageable.getOffset());

   final List<T> pageData = m_jdbcTemplate.query(query.toString(), getRowMapper());
   return new PageImpl<T>(pageData, pageable, total);
   }

public T findFirst(@NotNull String condition, Object... params)
   {
   final List<T> result = read(condition, params);

   // All matching rows are loaded and the first is returned, or null when there are none.
   return result.size() == 0 ? null : result.get(0);
   }

public Page<T> query(@NotNull Pageable pageable, @NotNull String query, Object... params)
   {
   // The count query is the text from the first "FROM" up to the last " ORDER BY", e.g. "SELECT *
   // FROM t WHERE a = ? ORDER BY b" counts over "FROM t WHERE a = ?"; when there is no ORDER BY,
   // orderByPos is -1 and the whole tail is used.
   final int orderByPos = query.lastIndexOf(" ORDER BY");
   final int fromPos = query.indexOf("FROM");

   final String countQuery;
   if (orderByPos > fromPos)
      countQuery = query.substring(fromPos, orderByPos);
   else
      countQuery = query.substring(fromPos);

   final int size = m_jdbcTemplate.queryForObject("SELECT count(*) " + countQuery, params, Integer.class);

   final StringBuilder qb = new StringBuilder(query);
   qb.append(" LIMIT ").append(pageable.getPageSize());
   qb.append(" OFFSET ").append(pageable.getOffset());

   final List<T> pageData = m_jdbcTemplate.query(qb.toString(), getRowMapper(), params);
   return new PageImpl<T>(pageData, pageable, size);
   }

public List<T> query(String query, Object... params)
   {
   return m_jdbcTemplate.query(query, getRowMapper(), params);
   }

public int delete(@NotNull String condition, Object... params)
   {
   final StringBuilder query = new StringBuilder("DELETE FROM ");
   query.append(m_tableName);
   query.append(" WHERE ").append(condition);

   return m_jdbcTemplate.update(query.toString(), params);
   }

public void save(@NotNull T entity)
   {
   // The assertion requires the exact class, so a subclass instance fails it when assertions are
   // on.
   assert entity.getClass() == m_class;

   // Entities with no pending changes are skipped; after the insert, changesSaved marks them
   // clean.
   if (entity.needsSave())
      {
      final Map<String, Object> fields = new LinkedHashMap<>();

      final SimpleJdbcInsert jdbcInsert = new SimpleJdbcInsert(m_jdbcTemplate);
      jdbcInsert.withTableName(m_tableName);

      entityToMap(entity, fields);

      // The insert is limited to the columns that entityToMap put in the map.
      jdbcInsert.usingColumns(fields.keySet().toArray(new String[fields.size()]));
      jdbcInsert.execute(fields);
      entity.changesSaved();
      }
   }

public void update(@NotNull T entity, @NotNull String condition, Object... params)
   {
   final Map<String, Object> fields = new LinkedHashMap<>();
   entityToMap(entity, fields);

   final StringBuilder sqlUpdate = new StringBuilder("UPDATE ");

   // SET values come first and condition params after them, matching the placeholder order; e.g.
   // fields {a, b} and params {7} give "UPDATE t SET a = ?, b = ? WHERE ..." with data [va, vb,
   // 7].
   final Object[] data = new Object[fields.size() + params.length];
   int count = 0;

   sqlUpdate.append(m_tableName);
   sqlUpdate.append(" SET ");

   for (final Map.Entry<String, Object> entry : fields.entrySet())
      {
      if (count > 0)
         sqlUpdate.append(", ");

      sqlUpdate.append(entry.getKey());
      sqlUpdate.append(" = ?");

      data[count] = entry.getValue();
      count++;
      }

   for (int i = 0; i < params.length; i++)
      {
      data[count] = params[i];
      count++;
      }

   sqlUpdate.append(" WHERE ").append(condition);

   m_jdbcTemplate.update(sqlUpdate.toString(), data);
   // The entity is marked clean after the update runs, whatever number of rows it touched.
   entity.changesSaved();
   }

/**
 * Callback that binds one list element to the insert statement's placeholders.
 */
public interface ValueSetter<U>
   {
   void setValues(PreparedStatement statement, U value) throws SQLException;
   }

public <U> void batchInsert(@NotNull String fields, @NotNull List<U> values, @NotNull ValueSetter<U> setter)
   {
   final StringBuilder statement = new StringBuilder("INSERT INTO ");
   statement.append(m_tableName);
   statement.append("(");
   statement.append(fields);
   statement.append(") VALUES (");

   // One placeholder per comma-separated name, e.g. "id, name, ts" gives three.
   final int fieldCount = fields.split(",").length;

   for (int i = 0; i < fieldCount; i++)
      {
      if (i > 0)
         statement.append(", ");
      statement.append("?");
      }

   statement.append(")");

   // Runs as one batch of values.size() rows; i is the index into values.
   m_jdbcTemplate.batchUpdate(statement.toString(), new BatchPreparedStatementSetter()
      {
      @Override
      public void setValues(PreparedStatement ps, int i) throws SQLException
         {
         final U v = values.get(i);
         setter.setValues(ps, v);
         }

      @Override
      public int getBatchSize()
         {
         return values.size();
         }
      });
   }

protected List<T> getTimeSeriesImp(@NotNull String query, int id, @NotNull MetricMetaData mmd, @Nullable Set<MetricMetaData> availableMetrics, @NotNull String branch, @Nullable Timestamp lastUpdate, int numberOfDays)
   {
   // The time window ends at lastUpdate, or at the current time when none is given.
   long startTime;
   if (lastUpdate == null)
      startTime = new Date().getTime();
   else
      startTime = lastUpdate.getTime();

   // A zero or negative day count widens the window to 10000 days.
   if (numberOfDays <= 0)
      numberOfDays = 10000;

   // The cast to long comes before the multiplication because 10000 days in milliseconds (8.64e11)
   // would overflow an int.
   final Timestamp ts = new Timestamp(startTime - (long) numberOfDays * 24 * 3600 * 1000);

   if (mmd.isVirtual())
      {
      assert availableMetrics != null;
      final MetricMetaData[] implementingMetrics = mmd.getImplementingMetrics();
      assert implementingMetrics != null;
      // Picks the first implementing metric, in array order, that is among the available metrics;
      // if none is, the result is an empty list.
      final MetricMetaData implementingMetric = Arrays.stream(implementingMetrics).filter(availableMetrics::contains).findFirst().orElse(null);

      if (implementingMetric == null)
         return Collections.emptyList();

      mmd = implementingMetric;
      }

   // The query must hold four placeholders, bound in the order id, metric id, branch and start
   // timestamp.
   return query(query, id, mmd.getId(), branch, ts);
   }
}
