package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * One place where a duplicated block occurs. Every attribute is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDuplicateCodeBlockOccurrence")
public class XsdDuplicateCodeBlockOccurrence
{
    /**
     * An optional IDREF to the source holding this occurrence. It is null when absent.
     */
    @XmlAttribute(name = "source")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object source;
    /**
     * The Integer wrappers are null when their attribute is absent. Unboxing these getters without
     * a null check throws.
     */
    @XmlAttribute(name = "startLine")
    protected Integer startLine;
    /**
     * This is separate from the blockSize of the enclosing duplicate block issue, and unlike that
     * one it may be absent.
     */
    @XmlAttribute(name = "blockSize")
    protected Integer blockSize;
    @XmlAttribute(name = "tolerance")
    protected Integer tolerance;
    /**
     * Optional; null when absent.
     */
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;
    @XmlAttribute(name = "endLine")
    protected int endLine;
    @XmlAttribute(name = "hash")
    protected String hash;

    /**
     * Gets the value of the source property.
     * 
     * @return possible object is {@link Object }
     * 
     */
    public Object getSource()
    {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value allowed object is {@link Object }
     * 
     */
    public void setSource(final Object value)
    {
        source = value;
    }

    /**
     * Gets the value of the startLine property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getStartLine()
    {
        return startLine;
    }

    /**
     * Sets the value of the startLine property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setStartLine(final Integer value)
    {
        startLine = value;
    }

    /**
     * Gets the value of the blockSize property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getBlockSize()
    {
        return blockSize;
    }

    /**
     * Sets the value of the blockSize property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setBlockSize(final Integer value)
    {
        blockSize = value;
    }

    /**
     * Gets the value of the tolerance property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getTolerance()
    {
        return tolerance;
    }

    /**
     * Sets the value of the tolerance property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setTolerance(final Integer value)
    {
        tolerance = value;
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

    public int getEndLine()
    {
        return endLine;
    }

    public void setEndLine(int value)
    {
        this.endLine = value;
    }

    public String getHash()
    {
        return hash;
    }

    public void setHash(String value)
    {
        this.hash = value;
    }
}
