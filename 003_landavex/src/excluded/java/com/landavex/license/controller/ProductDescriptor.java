/*
 * Immutable holder of a product name, version and build date, each checked by assertions to be
 * non-empty. FeedbackSender copies all three into every feedback request as form fields.
 */
package com.landavex.license.controller;

public final class ProductDescriptor
{
    private final String m_product;
    private final String m_version;
    private final String m_buildDate;

    /**
     * The checks are assertions, so with assertions disabled null or empty values are stored
     * unchanged.
     */
    public ProductDescriptor (final String product, final String version, final String buildDate)
    {
        assert product != null && product.length() > 0 : "Parameter 'product' of method 'ProductDescriptor' must not be empty";
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'ProductDescriptor' must not be empty";
        assert buildDate != null && buildDate.length() > 0 : "Parameter 'buildDate' of method 'ProductDescriptor' must not be empty";

        m_product = product;
        m_version = version;
        m_buildDate = buildDate;
    }

    public String getProduct ()
    {
        return m_product;
    }

    public String getVersion ()
    {
        return m_version;
    }

    public String getBuildDate ()
    {
        return m_buildDate;
    }
}
