package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;

/**
 * A single cycle group. Its cyclic members are listed as element references.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCycleIssue", propOrder =
    { "element" })
public class XsdCycleIssue extends XsdAbstractElementIssue
{
    // The schema requires at least one element. The list is still created lazily, on first access.
    @XmlElement(required = true)
    protected List<XsdCycleElement> element;
    // Stored separately from the element list. Nothing in this class keeps the two values equal.
    @XmlAttribute(name = "numberOfCyclicElements", required = true)
    protected int numberOfCyclicElements;
    // Required by the schema. If the attribute is missing and the document is not validated, the
    // value is null.
    @XmlAttribute(name = "fqName", required = true)
    protected String fqName;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "scope")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object scope;
    @XmlAttribute(name = "structuralDebtIndex")
    protected int structuralDebtIndex;
    @XmlAttribute(name = "componentDependenciesToRemove")
    protected int componentDependenciesToRemove;
    @XmlAttribute(name = "parserDependenciesToRemove")
    protected int parserDependenciesToRemove;

    /**
     * Gets the value of the element property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the element property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getElement().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdCycleElement }
     * 
     * 
     */
    public List<XsdCycleElement> getElement()
    {
        if (element == null)
        {
            element = new ArrayList<>();
        }
        return element;
    }

    /**
     * Gets the value of the numberOfCyclicElements property.
     * 
     */
    public int getNumberOfCyclicElements()
    {
        return numberOfCyclicElements;
    }

    /**
     * Sets the value of the numberOfCyclicElements property.
     * 
     */
    public void setNumberOfCyclicElements(final int value)
    {
        numberOfCyclicElements = value;
    }

    /**
     * Gets the value of the fqName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFqName()
    {
        return fqName;
    }

    /**
     * Sets the value of the fqName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFqName(final String value)
    {
        fqName = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public Object getScope()
    {
        return scope;
    }

    public void setScope(Object value)
    {
        this.scope = value;
    }

    public int getStructuralDebtIndex()
    {
        return structuralDebtIndex;
    }

    public void setStructuralDebtIndex(int value)
    {
        this.structuralDebtIndex = value;
    }

    public int getComponentDependenciesToRemove()
    {
        return componentDependenciesToRemove;
    }

    public void setComponentDependenciesToRemove(int value)
    {
        this.componentDependenciesToRemove = value;
    }

    public int getParserDependenciesToRemove()
    {
        return parserDependenciesToRemove;
    }

    public void setParserDependenciesToRemove(int value)
    {
        this.parserDependenciesToRemove = value;
    }
}
