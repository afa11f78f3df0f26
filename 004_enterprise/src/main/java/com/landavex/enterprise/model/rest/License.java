/*
 * Plain data holder for a license: its activation code, a count and an expiration date held as a
 * java.sql.Date. It is filled through setters and travels inside a LicenseResponse reply.
 */
package com.landavex.enterprise.model.rest;

import java.sql.Date;

public class License
{
    private String m_activationCode;
    private int m_count;
    private Date m_expiration;

    public String getActivationCode()
    {
        return m_activationCode;
    }

    public void setActivationCode(String activationCode)
    {
        m_activationCode = activationCode;
    }

    public int getCount()
    {
        return m_count;
    }

    public void setCount(int count)
    {
        m_count = count;
    }

    public Date getExpiration()
    {
        return m_expiration;
    }

    public void setExpiration(Date expiration)
    {
        m_expiration = expiration;
    }
}
