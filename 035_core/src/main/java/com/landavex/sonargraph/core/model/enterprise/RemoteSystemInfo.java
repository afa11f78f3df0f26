/*
 * Immutable description of a system known to an enterprise server, holding its id, name,
 * description and last update as plain strings.
 */
package com.landavex.sonargraph.core.model.enterprise;

/**
 * A system known to the enterprise server, as listed by the server's systems request.
 */
public final class RemoteSystemInfo implements ISonargraphEnterpriseInfo
{
    private final String m_id;
    private final String m_name;
    private final String m_description;
    /**
     * Kept as the given string and never parsed, so no date format is checked here.
     */
    private final String m_lastUpdate;

    public RemoteSystemInfo(final String id, final String name, final String description, final String lastUpdate)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'RemoteSystemInfo' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'RemoteSystemInfo' must not be empty";
        // Description and last update may be empty but not null, while id and name must be
        // non-empty. All checks are assertions only.
        assert description != null : "Parameter 'description' of method 'RemoteSystemInfo' must not be null";
        assert lastUpdate != null : "Parameter 'lastUpdate' of method 'RemoteSystemInfo' must not be null";

        m_id = id;
        m_name = name;
        m_description = description;
        m_lastUpdate = lastUpdate;
    }

    public String getId()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getLastUpdate()
    {
        return m_lastUpdate;
    }
}
