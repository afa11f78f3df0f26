/*
 * JAXB binding for a configuration entry whose value is an enumeration constant stored as two
 * strings: the constant goes in value and its type goes in the class attribute.
 */
package com.landavex.sonargraph.core.persistence.analyzer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for standardEnumerationEntry element.
 * 
 * <pre>
 * &lt;element name="standardEnumerationEntry">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;extension base="{}configurationEntry">
 *         &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="class" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;/extension>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "standardEnumerationEntry")
public class StandardEnumerationEntry extends ConfigurationEntry
{
    /**
     * Held as a plain string; nothing here checks it against the type named in clazz.
     */
    @XmlAttribute(name = "value", required = true)
    protected String value;

    /**
     * The XML attribute is named class, which is a Java keyword, so the field and its accessors
     * use clazz instead.
     */
    @XmlAttribute(name = "class", required = true)
    protected String clazz;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getClazz()
    {
        return clazz;
    }

    public void setClazz(String value)
    {
        clazz = value;
    }
}
