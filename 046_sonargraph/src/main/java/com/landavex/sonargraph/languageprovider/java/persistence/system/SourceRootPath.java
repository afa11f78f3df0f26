package com.landavex.sonargraph.languageprovider.java.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for sourceRootPath complex type.
 *
 * <pre>
 * &lt;complexType name="sourceRootPath">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sourceRootPath")
public class SourceRootPath
{
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName()
    {
        return name;
    }

    public void setName(final String value)
    {
        this.name = value;
    }
}
