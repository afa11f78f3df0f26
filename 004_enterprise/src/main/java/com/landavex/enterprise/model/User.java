/*
 * Application user that also serves as a Spring Security UserDetails: the email is the username,
 * the encrypted password is the password, and the roles are the granted authorities. Profile
 * fields, reset and verification tokens with their timestamps, the tenant id and the client key
 * call markDirty only when their value really changes. Roles and the LDAP InetOrgPerson change
 * without markDirty. All four account status checks return true, so this object never reports an
 * account as expired, locked or disabled.
 */
package com.landavex.enterprise.model;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.ldap.userdetails.InetOrgPerson;

public class User extends EntityWithId implements UserDetails {

    public static int MIN_PASSWORD_LENGTH = 6;

    private String m_firstName;

    private String m_lastName;

    private String m_email;

    private String m_encryptedPassword;

    /**
     * Starts empty rather than null, and setClientKey throws on null before assigning, so
     * getClientKey always returns a non-null string.
     */
    private String m_clientKey = "";

    private String m_profile;

    private String m_resetPasswordToken;

    private Timestamp m_resetPasswordTimestamp;

    private String m_verifyEmailToken;

    private Timestamp m_verifyEmailTimestamp;

    private boolean m_emailVerified;

    private String m_userId;

    /**
     * Being a HashSet, adding a role that is already present changes nothing; which roles count as
     * equal is decided by Role.
     */
    private Set<Role> m_roles = new HashSet<>();

    /**
     * Set through setInetOrgPerson; changing it does not call markDirty.
     */
    private InetOrgPerson m_inetOrgPerson;

    // 0 is not a valid tenant id, so it stands for "no tenant".
    private int m_tenantId;

    public String getFirstName() {
        return m_firstName;
    }

    /**
     * The argument must not be null: equals is called on it, so null throws NullPointerException
     * before any change. setLastName, setEmail and setClientKey follow the same rule.
     */
    public void setFirstName(@NotNull String firstName) {
        if (!firstName.equals(m_firstName)) {
            m_firstName = firstName;
            markDirty();
        }
    }

    public String getLastName() {
        return m_lastName;
    }

    public void setLastName(@NotNull String lastName) {
        if (!lastName.equals(m_lastName)) {
            m_lastName = lastName;
            markDirty();
        }
    }

    public String getEmail() {
        return m_email;
    }

    /**
     * The email is also the value returned by getUsername.
     */
    public void setEmail(@NotNull String email) {
        if (!email.equals(m_email)) {
            m_email = email;
            markDirty();
        }
    }

    public String getUserId() {
        return m_userId;
    }

    /**
     * Unlike the name and email setters, this setter accepts null because it compares with
     * Objects.equals. So do the setters for the tokens, timestamps, password and profile.
     */
    public void setUserId(String userId) {
        if (!Objects.equals(m_userId, userId)) {
            m_userId = userId;
            markDirty();
        }
    }

    public String getResetPasswordToken() {
        return m_resetPasswordToken;
    }

    public void setResetPasswordToken(String resetPasswordToken) {
        if (!Objects.equals(resetPasswordToken, m_resetPasswordToken)) {
            m_resetPasswordToken = resetPasswordToken;
            markDirty();
        }
    }

    public String getVerifyEmailToken() {
        return m_verifyEmailToken;
    }

    public void setVerifyEmailToken(String verifyEmailToken) {
        if (!Objects.equals(verifyEmailToken, m_verifyEmailToken)) {
            m_verifyEmailToken = verifyEmailToken;
            markDirty();
        }
    }

    public Timestamp getResetPasswordTimestamp() {
        return m_resetPasswordTimestamp;
    }

    public void setResetPasswordTimestamp(Timestamp resetPasswordTimestamp) {
        if (!Objects.equals(resetPasswordTimestamp, m_resetPasswordTimestamp)) {
            m_resetPasswordTimestamp = resetPasswordTimestamp;
            markDirty();
        }
    }

    public Timestamp getVerifyEmailTimestamp() {
        return m_verifyEmailTimestamp;
    }

    public void setVerifyEmailTimestamp(Timestamp verifyEmailTimestamp) {
        if (!Objects.equals(verifyEmailTimestamp, m_verifyEmailTimestamp)) {
            m_verifyEmailTimestamp = verifyEmailTimestamp;
            markDirty();
        }
    }

    public boolean isEmailVerified() {
        return m_emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        if (m_emailVerified != emailVerified) {
            m_emailVerified = emailVerified;
            markDirty();
        }
    }

    public String getEncryptedPassword() {
        return m_encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        if (!Objects.equals(encryptedPassword, m_encryptedPassword)) {
            m_encryptedPassword = encryptedPassword;
            markDirty();
        }
    }

    @NotNull public String getClientKey() {
        return m_clientKey;
    }

    public void setClientKey(@NotNull String clientKey) {
        if (!clientKey.equals(m_clientKey)) {
            m_clientKey = clientKey;
            markDirty();
        }
    }

    /**
     * Maps the stored 0 to null. After setTenantId(0) this returns null; after setTenantId(3) it
     * returns 3.
     */
    public Integer getTenantId() {
        return (m_tenantId == 0 ? null : m_tenantId);
    }

    /**
     * Calls markDirty only on a change; passing 0 clears the tenant.
     */
    public void setTenantId(int tenantId) {
        if (tenantId != m_tenantId) {
            m_tenantId = tenantId;
            markDirty();
        }
    }

    public String getProfile() {
        return m_profile;
    }

    public void setProfile(String profile) {
        if (!Objects.equals(profile, m_profile)) {
            m_profile = profile;
            markDirty();
        }
    }

    public InetOrgPerson getInetOrgPerson() {
        return m_inetOrgPerson;
    }

    public void setInetOrgPerson(InetOrgPerson inetOrgPerson) {
        m_inetOrgPerson = inetOrgPerson;
    }

    /**
     * Role changes go straight to the set and do not call markDirty.
     */
    public void addRole(@NotNull Role role) {
        m_roles.add(role);
    }

    public void removeRole(@NotNull Role role) {
        m_roles.remove(role);
    }

    public boolean hasRole(@NotNull Role role) {
        return m_roles.contains(role);
    }

    /**
     * Compares role ids, not Role objects, so any role whose getId equals Role.ADMIN_ID counts,
     * whether or not it is the same instance.
     */
    public boolean isAdministrator() {
        return m_roles.stream().anyMatch(r -> r.getId() == Role.ADMIN_ID);
    }

    @NotNull
    public Collection<Role> getRoles() {
        // Read-only view of the live role set; later addRole or removeRole calls show through it.
        return Collections.unmodifiableSet(m_roles);
    }

    /**
     * Hands the roles themselves back as authorities, which compiles only because Role is a
     * GrantedAuthority.
     */
    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return getRoles();
    }

    /**
     * Returns the same value as getEncryptedPassword.
     */
    @Override
    public String getPassword() {
        return m_encryptedPassword;
    }

    @Override
    public String getUsername() {
        return m_email;
    }

    /**
     * This and the next three status checks are constant true, so locking, expiry and disabling
     * are not expressed through this object.
     */
    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
