/*
 * Named tenant with a client key. Each setter calls markDirty only when the new value differs by
 * Objects.equals, so null is accepted and re-setting the same value changes nothing.
 */
package com.landavex.enterprise.model;

import java.util.Objects;

public class Tenant extends EntityWithId {

    private String m_name;

    private String m_clientKey;

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        if (!Objects.equals(name, m_name)) {
            m_name = name;
            markDirty();
        }
    }

    public String getClientKey() {
        return m_clientKey;
    }

    public void setClientKey(String clientKey) {
        if (!Objects.equals(clientKey, m_clientKey)) {
            m_clientKey = clientKey;
            markDirty();
        }
    }
}
