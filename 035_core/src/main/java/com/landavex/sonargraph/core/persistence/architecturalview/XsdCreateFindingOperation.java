package com.landavex.sonargraph.core.persistence.architecturalview;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdCreateFindingOperation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdCreateFindingOperation">
 *   &lt;complexContent>
 *     &lt;extension base="xsdOperation">
 *       &lt;sequence>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="parserDependency" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ignoreViolations" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCreateFindingOperation", propOrder = {
    "description",
    "parserDependency"
})
public class XsdCreateFindingOperation extends XsdOperation
{

    // Optional element (minOccurs 0) that stays null when absent; propOrder writes it before any
    // parserDependency entries.
    protected String description;
    // The schema asks for at least one entry, but nothing here enforces that: the field stays null
    // until getParserDependency is called or the XML supplies a value.
    @XmlElement(required = true)
    protected List<String> parserDependency;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "ignoreViolations")
    protected Boolean ignoreViolations;

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(final String value)
    {
        description = value;
    }

    /**
     * Gets the value of the parserDependency property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parserDependency property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParserDependency().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getParserDependency()
    {
        // Created lazily, so this getter never returns null, and an operation with no dependencies
        // marshals with no parserDependency elements.
        if (parserDependency == null)
        {
            parserDependency = new ArrayList<String>();
        }
        // This is the live list, not a copy; with no setter, changes to it are the only way to
        // change what gets marshalled.
        return this.parserDependency;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(final String value)
    {
        name = value;
    }

    /**
     * Gets the value of the ignoreViolations property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isIgnoreViolations()
    {
        // An absent ignoreViolations attribute reads as false, so false here cannot tell an
        // omitted attribute from an explicit "false".
        if (ignoreViolations == null)
        {
            return false;
        }
        return ignoreViolations;
    }

    /**
     * Sets the value of the ignoreViolations property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIgnoreViolations(final Boolean value)
    {
        // Passing null restores the false default and drops the attribute on output.
        ignoreViolations = value;
    }

}
