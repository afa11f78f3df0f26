/*
 * Holds a license server URL together with an active flag, and keeps the URL non-null and free of
 * surrounding whitespace. Equality and hashing use both values, so two hosts with the same trimmed
 * URL but different flags are not equal.
 */
package com.landavex.sonargraph.license.model;

public final class LicenseServerHost
{
    private String m_url;
    private boolean m_isActive;

    public LicenseServerHost(String url, boolean active)
    {
        // Null becomes the empty string and other input is trimmed, so " host " and "host" compare
        // equal; hashCode and equals depend on m_url never being null.
        m_url = url == null ? "" : url.trim();
        m_isActive = active;
    }

    public String getUrl()
    {
        return m_url;
    }

    public void setUrl(String url)
    {
        m_url = url != null ? url.trim() : "";
    }

    public boolean isActive()
    {
        return m_isActive;
    }

    public void setActive(boolean isActive)
    {
        m_isActive = isActive;
    }

    public LicenseServerHost copy()
    {
        return new LicenseServerHost(m_url, m_isActive);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_url.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (m_isActive ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        LicenseServerHost other = (LicenseServerHost) obj;
        if (!m_url.equals(other.m_url))
        {
            return false;
        }
        if (m_isActive != other.m_isActive)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "LicenseServerHost [m_url=" + m_url + ", m_isActive=" + m_isActive + "]";
    }
}
