/*
 * JAXB binding for the xsdModule complex type. It extends XsdLanguageBasedContainer with one
 * optional moduleId attribute, which is null when absent and returned without a default.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdModule")
public class XsdModule extends XsdLanguageBasedContainer
{
    @XmlAttribute(name = "moduleId")
    protected String moduleId;

    public String getModuleId()
    {
        return moduleId;
    }

    public void setModuleId(String value)
    {
        this.moduleId = value;
    }
}
