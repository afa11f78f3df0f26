/*
 * Reads the "roles" table, caches each Role by id, and keeps a list of all roles read once at
 * startup for lookups by name. The row mapper reuses the cached instance and refreshes its name
 * from the row.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.Role;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Repository for {@link Role} entities.
 */
@org.springframework.stereotype.Repository
public class RoleRepository extends Repository<Role> {

  public static int ADMIN_ROLE_ID = Role.ADMIN_ID;
  public static int USER_ROLE_ID = 2;
  public static int TENANT_ADMIN_ROLE_ID = 3;
  public static int TENANT_USER_ROLE_ID = 4;

  private List<Role> m_allRoles;

  /**
   * Creates a repository for {@link Role} entities.
   *
   * @param jdbcTemplate template for accessing the database
   */
  @Autowired
  public RoleRepository(@NotNull JdbcTemplate jdbcTemplate) {
    super("roles", Role.class, jdbcTemplate);
  }

  @PostConstruct
  private void init() {
    // findRole searches only this list, which is filled once here.
    m_allRoles = readAll();
  }

  @Override
  protected RowMapper<Role> getRowMapper() {
    return (rs, rowNum) -> {
      final int id = rs.getInt("id");
      Role role = findInCache(id);
      if (role == null) {
        role = new Role();
        role.setId(id);
        cache(role);
      }
      // The name is set on every read, so a cached role picks up the current column value.
      role.setRoleName(rs.getString("role"));
      return role;
    };
  }

  @Override
  protected void entityToMap(@NotNull Role entity, @NotNull Map<String, Object> map) {
    // Only the role name column is written; the id is handled by Repository.save.
    map.put("role", entity.getRoleName());
  }

  public Role findRole(@NotNull String roleName) {
    // The name match is exact and case-sensitive, and null is returned when no role matches.
    return m_allRoles.stream().filter(r -> roleName.equals(r.getRoleName())).findFirst()
        .orElse(null);
  }
}
