/*
 * Reads and writes tenants, keeping one cached Tenant per id so repeated reads update the same
 * object. A tenant's client key is a random number whose remainder modulo MAX_TENANTS is the
 * tenant id, printed as 14 hex digits. A stored key of exactly eight characters is replaced with
 * such a key when the row is read.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.Tenant;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

@org.springframework.stereotype.Repository
public class TenantRepository extends Repository<Tenant>
{
  public static final String ID = "id";
  public static final String NAME = "name";
  public static final String CLIENT_KEY = "client_key";

  private final Random       m_random;

  private static final int MAX_TENANTS = 10000;

  @Autowired
  public TenantRepository(@NotNull JdbcTemplate jdbcTemplate)
  {
    super ("tenants", Tenant.class, jdbcTemplate);
    m_random = new SecureRandom();
  }

  private String generateRandomTenantKey(int id)
  {
    // random value between 0 and 2^56 - 1 (14 Hex digits)
    long ck = (long)(m_random.nextDouble() * 72057594037927936D);
    // Rounding down to a multiple of MAX_TENANTS and adding the id embeds the id: 123456789 with
    // id 7 gives 123450007, whose remainder modulo 10000 is 7 again.
    ck = (ck / MAX_TENANTS) * MAX_TENANTS + id;
    return String.format("%014X", ck);
  }

  @Override
  protected RowMapper<Tenant> getRowMapper()
  {
    return (resultSet, rowNum) -> {
      int id = resultSet.getInt("id");
      Tenant tenant = findInCache(id);
      if (tenant == null)
      {
        tenant = new Tenant();
        tenant.setId(id);
        cache(tenant);
      }

      tenant.setName(resultSet.getString("name"));
      tenant.setClientKey(resultSet.getString("client_key"));
      tenant.changesSaved();

      if (tenant.getClientKey().length() == 8)
      {
        tenant.setClientKey(generateRandomTenantKey(id));
        // Saving here means that reading the row also writes the new key back.
        save(tenant);
      }

      return tenant;
    };
  }

  @Override
  protected void entityToMap(@NotNull Tenant entity, @NotNull Map<String, Object> map)
  {
    map.put("name", entity.getName());
    map.put("client_key", entity.getClientKey());
  }
}
