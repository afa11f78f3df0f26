package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * One member of a cycle. It refers to another element by its XML ID rather than containing it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCycleElement")
public class XsdCycleElement
{
    @XmlAttribute(name = "ref", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object ref;
    /**
     * Optional; null when absent.
     */
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;

    /**
     * Gets the value of the ref property.
     * 
     * @return possible object is {@link Object }
     * 
     */
    public Object getRef()
    {
        return ref;
    }

    /**
     * Sets the value of the ref property.
     * 
     * @param value allowed object is {@link Object }
     * 
     */
    public void setRef(final Object value)
    {
        ref = value;
    }

    /**
     * Gets the value of the debugInfo property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDebugInfo()
    {
        return debugInfo;
    }

    /**
     * Sets the value of the debugInfo property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDebugInfo(final String value)
    {
        debugInfo = value;
    }

}
