package com.landavex.sonargraph.core.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType( name = "xsdAbstractSystemExtension")
public abstract class XsdAbstractSystemExtension
{
    /**
     * Required attribute. The loader looks up the info provider by this value and reports any
     * language that has no provider.
     */
    @XmlAttribute(name = "language", required = true)
    protected String language;

    /**
     * Gets the value of the language property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * Sets the value of the language property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLanguage(String value)
    {
        this.language = value;
    }
}
