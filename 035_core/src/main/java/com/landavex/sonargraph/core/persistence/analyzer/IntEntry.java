package com.landavex.sonargraph.core.persistence.analyzer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for intEntry element.
 * 
 * <pre>
 * &lt;element name="intEntry">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;extension base="{}configurationEntry">
 *         &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;/extension>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "intEntry")
public class IntEntry extends ConfigurationEntry
{
    @XmlAttribute(name = "value", required = true)
    protected Integer value;

    public Integer getValue()
    {
        return value;
    }

    public void setValue(Integer value)
    {
        this.value = value;
    }
}
