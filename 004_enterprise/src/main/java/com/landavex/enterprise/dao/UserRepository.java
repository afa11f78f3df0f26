/*
 * Maps users to the users table and back, serves Spring Security logins by email, and links
 * directory accounts to local users. Roles live in a separate link table: the row mapper loads
 * them into a cached User once, and addRole and removeRole then change the table and the in-memory
 * set together. Client keys, email verification tokens and reset tokens are random hex numbers
 * whose remainder modulo MAX_USERS is the user id, so the lookup methods recover the id from the
 * token, then compare the full token with the stored one.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.Role;
import com.landavex.enterprise.model.User;
import com.landavex.enterprise.model.UserRole;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.ldap.userdetails.InetOrgPerson;

@org.springframework.stereotype.Repository
public class UserRepository extends Repository<User> implements UserDetailsService
{
  public static final String FIRST_NAME = "first_name";
  public static final String LAST_NAME = "last_name";
  public static final String EMAIL = "email";
  public static final String CLIENT_KEY = "client_key";
  public static final String ENCRYPTED_PASSWORD = "encrypted_password";
  public static final String PROFILE = "profile";
  public static final String VERIFY_EMAIL_TOKEN = "verify_email_token";
  public static final String VERIFY_EMAIL_TIMESTAMP = "verify_email_timestamp";
  public static final String RESET_PASSWORD_TOKEN = "reset_password_token";
  public static final String RESET_PASSWORD_TIMESTAMP = "reset_password_timestamp";
  public static final String EMAIL_VERIFIED = "email_verified";
  public static final String TENANT_ID = "tenant_id";
  public static final String ID = "id";
  public static final String USER_ID = "user_id";

  /**
   * This is both the modulus that embeds the id in every generated key and token and the limit on
   * recoverable ids: the round trip only works for ids below 50000.
   */
  private final long MAX_USERS = 50000;

  private final UserRoleRepository m_userRoleRepository;
  private final RoleRepository     m_roleRepository;
  private final Random             m_random;

  @Autowired
  public UserRepository(@NotNull UserRoleRepository userRoleRepository, @NotNull RoleRepository roleRepository, @NotNull JdbcTemplate jdbcTemplate)
  {
    super ("users", User.class, jdbcTemplate);
    m_userRoleRepository = userRoleRepository;
    m_roleRepository = roleRepository;
    m_random = new SecureRandom();
  }

  @Override
  protected RowMapper<User> getRowMapper()
  {
    return (resultSet, rowNum) -> {
      int id = resultSet.getInt("id");
      String userId = resultSet.getString("user_id");

      // A cached instance is updated in place, so every holder of that User sees the fresh column
      // values.
      User user = findInCache(id);
      if (user == null)
      {
        user = new User();
        user.setId(id);
        cache(user);

        // Roles are read only when the user is first cached; afterwards addRole and removeRole
        // keep the in-memory role set in step with the user_roles table.
        List<UserRole> roles = m_userRoleRepository.read("user_id = ?", id);
        for (UserRole userRole : roles)
        {
          user.addRole(m_roleRepository.findById(userRole.getRoleId()));
        }
      }

      user.setFirstName(resultSet.getString("first_name"));
      user.setLastName(resultSet.getString("last_name"));
      user.setEmail(resultSet.getString("email"));
      user.setClientKey(resultSet.getString("client_key"));
      user.setEncryptedPassword(resultSet.getString("encrypted_password"));
      user.setProfile(resultSet.getString("profile"));
      user.setVerifyEmailToken(resultSet.getString("verify_email_token"));
      user.setVerifyEmailTimestamp(resultSet.getTimestamp("verify_email_timestamp"));
      user.setResetPasswordToken(resultSet.getString("reset_password_token"));
      user.setResetPasswordTimestamp(resultSet.getTimestamp("reset_password_timestamp"));
      user.setEmailVerified(resultSet.getBoolean("email_verified"));
      user.setTenantId(resultSet.getInt("tenant_id"));
      user.setUserId(userId);
      user.changesSaved();

      // A stored client key of exactly eight characters is replaced with a 12-digit generated key
      // and saved at once, so reading the row also rewrites it.
      if (user.getClientKey().length() == 8)
      {
        user.setClientKey(generateRandomUserKey(id));
        save(user);
      }

      return user;
    };
  }

  @Override
  protected void entityToMap(@NotNull User entity, @NotNull Map<String, Object> map)
  {
    map.put("first_name", entity.getFirstName());
    map.put("last_name", entity.getLastName());
    map.put("encrypted_password", entity.getEncryptedPassword());
    map.put("email", entity.getEmail());
    map.put("client_key", entity.getClientKey());
    map.put("profile", entity.getProfile());
    map.put("reset_password_token", entity.getResetPasswordToken());
    map.put("reset_password_timestamp", entity.getResetPasswordTimestamp());
    map.put("verify_email_token", entity.getVerifyEmailToken());
    map.put("verify_email_timestamp", entity.getVerifyEmailTimestamp());
    map.put("email_verified", entity.isEmailVerified());
    map.put("user_id", entity.getUserId());
    map.put("tenant_id", entity.getTenantId());
  }

  /**
   * If a new {@link User} was created, the corresponding client key will be
   * created here.
   */
  @Override
  protected void afterSave(@NotNull User entity, boolean isNew)
  {
    if (isNew)
    {
      // The key embeds entity.getId(), so it is built after the first save and written by the save
      // call below.
      entity.setClientKey(generateRandomUserKey(entity.getId()));
      // Users without a directory user id must confirm their email; mapFromInetOrgPerson sets the
      // user id before saving and marks its users verified itself.
      if (entity.getUserId() == null)
      {
        setupEmailVerification(entity);
      }
      save(entity);
    }
  }

  /**
   * Generate an email verification token and timestamp.
   */
  public void setupEmailVerification(@NotNull User user)
  {
    user.setVerifyEmailToken(generateRandomUserKey(user.getId()));
    user.setVerifyEmailTimestamp(new Timestamp(new Date().getTime()));
    user.setEmailVerified(false);
  }

  private String generateRandomUserKey(int id)
  {
    // random value between 0 and 2^48 - 1 (12 Hex digits)
    long ck = (long)(m_random.nextDouble() * 281474976710655D);
    // With id 42 and a random value of 1000123456, rounding down gives 1000100000 and adding the
    // id gives 1000100042, whose remainder modulo 50000 is 42.
    ck = (ck / MAX_USERS) * MAX_USERS + id;
    return String.format("%012X", ck);
  }

  /**
   * Find a UserDetails instance by email. This method is required by
   * the Spring Security.
   */
  @Override
  public User loadUserByUsername(@NotNull String email) throws UsernameNotFoundException
  {
    User user = findFirst("email = ?", email);
    // A user without an encrypted password, such as one created only from a directory login, is
    // reported as unknown, so password login is refused for it.
    if (user != null && user.getEncryptedPassword() != null)
    {
      return user;
    }

    throw new UsernameNotFoundException("Unknown user '" + email + "'");
  }

  /**
   * Look up a {@link User} by email.
   */
  public User findByEmail(@NotNull String email)
  {
    return findFirst("email = ?", email);
  }

  public void initiatePasswordReset(@NotNull User user)
  {
    user.setResetPasswordToken(generateRandomUserKey(user.getId()));
    user.setResetPasswordTimestamp(new Timestamp(new Date().getTime()));
    save(user);
  }

  /**
   * Check whether the given token is a valid email verification token and make user as verified.
   */
  public User verifyEmailAddress(@NotNull String verifyEmailToken)
  {
    // The id comes from the token's remainder modulo MAX_USERS; a non-hex token makes
    // Long.parseLong throw NumberFormatException, and the full comparison below rejects a token
    // whose remainder merely matches some user's id.
    long val = Long.parseLong(verifyEmailToken, 16);
    int id = (int)(val % MAX_USERS);
    User user = findById(id);
    if (user != null && verifyEmailToken.equals(user.getVerifyEmailToken()))
    {
      // Clearing the token and its timestamp means the same token cannot verify the user a second
      // time.
      user.setVerifyEmailToken(null);
      user.setVerifyEmailTimestamp(null);
      user.setEmailVerified(true);
      save(user);
      return user;
    }
    return null;
  }

  public User findByClientKey(@NotNull String clientKey)
  {
    // The id is recovered as in verifyEmailAddress; the client key must then match exactly,
    // including letter case, since equals is used.
    long val = Long.parseLong(clientKey, 16);
    int id = (int)(val % MAX_USERS);
    User user = findById(id);
    if (user != null && user.getClientKey().equals(clientKey))
    {
      return user;
    }
    return null;
  }

  public User findByResetPasswordToken(@NotNull String token)
  {
    long val = Long.parseLong(token, 16);
    int id = (int)(val % MAX_USERS);
    User user = findById(id);
    if (user != null && token.equals(user.getResetPasswordToken()))
    {
      return user;
    }
    return null;
  }

  public void makeAdministrator(@NotNull User user)
  {
    addRole(user, m_roleRepository.findById(Role.ADMIN_ID));
  }

  public void addRole(@NotNull User user, @NotNull Role role)
  {
    // The hasRole check keeps a duplicate user_roles row from being inserted; the link row is
    // saved before the role is added in memory.
    if (!user.hasRole(role))
    {
      UserRole userRole = new UserRole(user.getId(), role.getId());
      m_userRoleRepository.save(userRole);

      user.addRole(role);
    }
  }

  public void removeRole(@NotNull User user, @NotNull Role role)
  {
    if (user.hasRole(role))
    {
      m_userRoleRepository.delete("user_id = ? AND role_id = ?", user.getId(), role.getId());

      user.removeRole(role);
    }
  }

  /**
   * Map an {@link InetOrgPerson} to a {@link User}. If such a user does not exist yet, it will
   * first look for a user with the same mail address - this could be the case for users
   * registered via another login source. If this fails too, a new user will be created.
   */
  public User mapFromInetOrgPerson(@NotNull InetOrgPerson inetOrgPerson)
  {
    User user = findFirst("user_id = ?", inetOrgPerson.getUid());
    boolean newUser = false;

    // The first name is the first common name up to the last occurrence of the surname, trimmed:
    // cn "Ada Maria King" with sn "King" gives "Ada Maria".
    String fullName = inetOrgPerson.getCn()[0];
    int lastNamePos = fullName.lastIndexOf(inetOrgPerson.getSn());
    String firstName = fullName.substring(0, lastNamePos).trim();

    if (user == null)
    {
      // Falling back to email links an existing local account to the directory uid, so later
      // logins find it by user_id.
      user = findByEmail(inetOrgPerson.getMail());
      if (user == null)
      {
        // This is a first time user
        user = new User();
        newUser = true;
        // Directory users start verified, and afterSave skips email verification for them because
        // their user id is set before saving.
        user.setEmailVerified(true);
      }
      user.setUserId(inetOrgPerson.getUid());
    }
    user.setEmail(inetOrgPerson.getMail());
    user.setLastName(inetOrgPerson.getSn());
    user.setFirstName(firstName);
    user.setInetOrgPerson(inetOrgPerson);
    save(user);

    if (newUser)
    {
      addRole(user, m_roleRepository.findById(RoleRepository.USER_ROLE_ID));
      // When size() returns 1 right after this save, the new user is treated as the only one and
      // also gets the administrator role.
      if (size() == 1)
      {
        addRole(user, m_roleRepository.findById(RoleRepository.ADMIN_ROLE_ID));
      }
    }

    return user;
  }
}
