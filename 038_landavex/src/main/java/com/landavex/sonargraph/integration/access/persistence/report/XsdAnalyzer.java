package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, the annotated fields map directly to XML attributes. The getters and setters
 * are not used for binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdAnalyzer")
public class XsdAnalyzer extends XsdElement
{
    /**
     * Optional attribute; null when absent.
     */
    @XmlAttribute(name = "description")
    protected String description;
    /**
     * Required by the schema. As a primitive, it stays false if the attribute is missing and
     * validation does not reject the document.
     */
    @XmlAttribute(name = "licensed", required = true)
    protected boolean licensed;
    @XmlAttribute(name = "executed")
    protected boolean executed;
    @XmlAttribute(name = "executionLevel")
    protected XsdAnalyzerExecutionLevel executionLevel;

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDescription(final String value)
    {
        description = value;
    }

    /**
     * Gets the value of the licensed property.
     * 
     */
    public boolean isLicensed()
    {
        return licensed;
    }

    /**
     * Sets the value of the licensed property.
     * 
     */
    public void setLicensed(final boolean value)
    {
        licensed = value;
    }

    public boolean isExecuted()
    {
        return executed;
    }

    public void setExecuted(boolean value)
    {
        this.executed = value;
    }

    public XsdAnalyzerExecutionLevel getExecutionLevel()
    {
        return executionLevel;
    }

    public void setExecutionLevel(XsdAnalyzerExecutionLevel value)
    {
        this.executionLevel = value;
    }
}
