/*
 * Describes one named feature with a display name and a flag saying whether it is licensed, all
 * held as required attributes.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdFeature")
public class XsdFeature
{
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "presentationName", required = true)
    protected String presentationName;
    /**
     * A primitive, so a feature that is never set, or that is read without this attribute, reports
     * as not licensed.
     */
    @XmlAttribute(name = "licensed", required = true)
    protected boolean licensed;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getPresentationName()
    {
        return presentationName;
    }

    public void setPresentationName(String value)
    {
        this.presentationName = value;
    }

    public boolean isLicensed()
    {
        return licensed;
    }

    public void setLicensed(boolean value)
    {
        this.licensed = value;
    }
}
