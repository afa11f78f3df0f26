/*
 * Immutable summary of a system holding its name, id, description and last update time, all set
 * once in the constructor; no argument is checked, so any of them may be null.
 */
package com.landavex.enterprise.model;

import java.sql.Timestamp;

public class SystemListing {
    private final String m_name;

    private final String m_id;

    private final String m_description;

    private final Timestamp m_lastUpdate;

    public SystemListing(String name, String id, String description, Timestamp lastUpdate) {
        m_name = name;
        m_id = id;
        m_description = description;
        m_lastUpdate = lastUpdate;
    }

    public String getName() {
        return m_name;
    }

    public String getId() {
        return m_id;
    }

    public String getDescription() {
        return m_description;
    }

    public Timestamp getLastUpdate() {
        return m_lastUpdate;
    }
}
