/*
 * JAXB binding for an operation with two required string attributes, from and to, read and written
 * through plain accessors on top of XsdOperation.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdCreateAllowedArtifactConnectionOperation complex type.
 *
 * <pre>
 * &lt;complexType name="xsdCreateAllowedArtifactConnectionOperation">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdOperation">
 *       &lt;attribute name="from" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="to" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCreateAllowedArtifactConnectionOperation")
public class XsdCreateAllowedArtifactConnectionOperation extends XsdOperation
{
    /**
     * Stored exactly as in the XML attribute; no resolving or checking of the value happens here.
     */
    @XmlAttribute(name = "from", required = true)
    protected String from;
    @XmlAttribute(name = "to", required = true)
    protected String to;

    public String getFrom()
    {
        return from;
    }

    /**
     * Setters accept null, and JAXB leaves a null attribute out when marshalling, even though the
     * schema marks it required.
     */
    public void setFrom(final String value)
    {
        from = value;
    }

    public String getTo()
    {
        return to;
    }

    public void setTo(final String value)
    {
        to = value;
    }
}
