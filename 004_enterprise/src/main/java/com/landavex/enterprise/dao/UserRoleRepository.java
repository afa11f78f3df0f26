/*
 * Converts user_roles rows, each linking one user id to one role id, into UserRole objects and
 * back; UserRepository uses it to load a user's roles and to insert or delete single links.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.UserRole;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

@org.springframework.stereotype.Repository
public class UserRoleRepository extends BasicRepository<UserRole>
{
  @Autowired
  public UserRoleRepository(@NotNull JdbcTemplate jdbcTemplate)
  {
    super ("user_roles", UserRole.class, jdbcTemplate);
  }

  @Override
  protected RowMapper<UserRole> getRowMapper()
  {
    // Each row yields a fresh UserRole; unlike the user and tenant mappers, nothing is cached
    // here.
    return (resultSet, rowNum) -> {
      int userId = resultSet.getInt("user_id");
      int roleId = resultSet.getInt("role_id");
      return new UserRole(userId, roleId);
    };
  }

  @Override
  protected void entityToMap(@NotNull UserRole entity, @NotNull Map<String, Object> map)
  {
    map.put("user_id", entity.getUserId());
    map.put("role_id", entity.getRoleId());
  }
}
