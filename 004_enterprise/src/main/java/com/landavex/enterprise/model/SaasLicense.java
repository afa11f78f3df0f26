/*
 * Tenant license record. The tenant id is fixed at construction, while the activation code,
 * license count and expiration date change through setters that call markDirty only when the value
 * differs.
 */
package com.landavex.enterprise.model;

import java.sql.Date;
import java.util.Objects;

/**
 * SaasLicense entity stores the license information of a tenant.
 */
public class SaasLicense extends Entity
{
    private final int m_tenantId;

    private String m_activationCode;
    /**
     * Starts at 0 until it is set; setLicenseCount compares the primitive directly.
     */
    private int m_licenseCount;
    private Date m_expirationDate;

    public SaasLicense(int tenantId)
    {
        m_tenantId = tenantId;
    }

    public int getTenantId()
    {
        return m_tenantId;
    }

    public String getActivationCode()
    {
        return m_activationCode;
    }

    public void setActivationCode(final String activationCode)
    {
        if(!Objects.equals(m_activationCode, activationCode))
        {
            m_activationCode = activationCode;
            markDirty();
        }
    }

    public int getLicenseCount()
    {
        return m_licenseCount;
    }

    public void setLicenseCount(final int licenseCount)
    {
        if(m_licenseCount != licenseCount)
        {
            m_licenseCount = licenseCount;
            markDirty();
        }
    }

    public Date getExpirationDate()
    {
        return m_expirationDate;
    }

    /**
     * Objects.equals lets null clear the date. java.sql.Date equality compares the stored
     * millisecond value, so two dates on the same day but at different times still count as a
     * change.
     */
    public void setExpirationDate(final Date expirationDate)
    {
        if(!Objects.equals(m_expirationDate, expirationDate))
        {
            m_expirationDate = expirationDate;
            markDirty();
        }
    }
}
