/*
 * Immutable pairing of a user id with a role id, set once in the constructor with no check that
 * either exists.
 */
package com.landavex.enterprise.model;

public class UserRole extends Entity {

    private final int m_userId;

    private final int m_roleId;

    public UserRole(int userId, int roleId) {
        m_userId = userId;
        m_roleId = roleId;
    }

    public int getUserId() {
        return m_userId;
    }

    public int getRoleId() {
        return m_roleId;
    }
}
