package com.landavex.sonargraph.license.model;

public final class ProductDescriptor
{
    private final String m_product;
    private final String m_version;
    private final String m_buildDate;
    private final String m_licensor;
    private final String m_copyright;
    private final int m_timeoutMultiplier;

    public ProductDescriptor(String licensor, String product, String version, String buildDate, String copyright, int timeoutMultiplier)
    {
        assert licensor != null : "Parameter 'licensor' of method 'ProductDescriptor' must not be null"; //$NON-NLS-1$
        assert product != null && product.length() > 0 : "Parameter 'product' of method 'ProductDescriptor' must not be empty"; //$NON-NLS-1$
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'ProductDescriptor' must not be empty"; //$NON-NLS-1$
        assert buildDate != null && buildDate.length() > 0 : "Parameter 'buildDate' of method 'ProductDescriptor' must not be empty"; //$NON-NLS-1$
        assert copyright != null : "Parameter 'copyright' of method 'ProductDescriptor' must not be null"; //$NON-NLS-1$
        assert timeoutMultiplier > 0 : "Parameter 'timeoutMultiplier' of method 'ProductDescriptor' must be greater 0"; //$NON-NLS-1$

        m_licensor = licensor;
        m_product = product;
        m_version = version;
        m_buildDate = buildDate;
        m_copyright = copyright;

        m_timeoutMultiplier = timeoutMultiplier;
    }

    public String getLicensor()
    {
        return m_licensor;
    }

    public String getProduct()
    {
        return m_product;
    }

    public String getVersion()
    {
        return m_version;
    }

    public String getBuildDate()
    {
        return m_buildDate;
    }

    public String getCopyright()
    {
        return m_copyright;
    }

    /**
     * With assertions enabled this is always at least 1, because the constructor rejects 0 and
     * negative values.
     */
    public int getTimeoutMultiplier()
    {
        return m_timeoutMultiplier;
    }
}
