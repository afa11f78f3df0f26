/*
 * Role entity that Spring Security reads as a GrantedAuthority through getAuthority.
 */
package com.landavex.enterprise.model;

import org.jetbrains.annotations.NotNull;
import org.springframework.security.core.GrantedAuthority;

/**
 * A role whose authority is its name with the role prefix.
 */
@SuppressWarnings("serial")
public class Role extends EntityWithId implements GrantedAuthority
{
    public static String ADMINS = "Administrators";
    public static String USERS = "Users";
    public static final String ROLE_PREFIX = "ROLE_";
    public static int ADMIN_ID = 1;

    private String m_roleName;

    public String getRoleName()
    {
        return m_roleName;
    }

    /**
     * markDirty runs only when the name differs from the stored one.
     */
    public void setRoleName(@NotNull String roleName)
    {
        if(!roleName.equals(m_roleName))
        {
            m_roleName = roleName;
            markDirty();
        }
    }

    /**
     * Prefixes the stored name: role name "Administrators" gives "ROLE_Administrators", the form
     * that Spring Security's role checks expect.
     */
    @Override
    public String getAuthority()
    {
        return ROLE_PREFIX + m_roleName;
    }
}
