/*
 * JAXB bound root type of the settings XML. It has a required version attribute and an optional
 * filter element, and its fields are accessed directly because the accessor type is FIELD.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSoftwareSystemSettings", propOrder = { "unboundExternalFilter" })
public class XsdSoftwareSystemSettings
{
    // This field has no annotation, so under field access it maps to a child element named after
    // the field; it is null when the element is missing from the file.
    protected XsdUnboundExternalFilter unboundExternalFilter;
    // Marked as required, so schema validation rejects a file without this attribute.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    public XsdUnboundExternalFilter getUnboundExternalFilter()
    {
        return unboundExternalFilter;
    }

    public void setUnboundExternalFilter(XsdUnboundExternalFilter value)
    {
        this.unboundExternalFilter = value;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String value)
    {
        this.version = value;
    }
}
