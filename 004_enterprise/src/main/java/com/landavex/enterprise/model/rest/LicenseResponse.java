/*
 * Reply body that SaasLicenseService's consume and update calls map into through RestTemplate. It
 * pairs an error message with the License it concerns, and each can be set on its own.
 */
package com.landavex.enterprise.model.rest;

public class LicenseResponse
{
    private String m_errorMessage;
    private License m_license;

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        m_errorMessage = errorMessage;
    }

    public License getLicense()
    {
        return m_license;
    }

    public void setLicense(License license)
    {
        m_license = license;
    }
}
