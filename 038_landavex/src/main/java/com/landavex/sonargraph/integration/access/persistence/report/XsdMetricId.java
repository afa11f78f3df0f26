package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for xsdMetricId complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricId", namespace = "http://www.vendor.example/analyzer/core/export")
public class XsdMetricId
{
    /**
     * Whitespace is collapsed before use, so " a  b " is read as "a b". As an XML ID, the value
     * must be unique within the document.
     */
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "presentationName", required = true)
    protected String presentationName;
    @XmlAttribute(name = "description", required = true)
    protected String description;
    /**
     * IDREFS holds one attribute with space-separated ids. Each id is resolved to its referenced
     * object, so the list holds objects, not strings.
     */
    @XmlAttribute(name = "categories", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREFS")
    protected List<Object> categories;
    /**
     * Resolved to the referenced object on unmarshalling. It is declared as Object, so callers
     * must cast it.
     */
    @XmlAttribute(name = "provider", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object provider;
    /**
     * A primitive, so a new object reads false until set.
     */
    @XmlAttribute(name = "isFloat", required = true)
    protected boolean isFloat;
    /**
     * Works like categories: each space-separated id becomes the referenced object.
     */
    @XmlAttribute(name = "levels", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREFS")
    protected List<Object> levels;
    /**
     * The four bounds below are optional. Their getters map absence to a fixed default instead of
     * returning null.
     */
    @XmlAttribute(name = "bestValue")
    protected Double bestValue;
    @XmlAttribute(name = "worstValue")
    protected Double worstValue;
    @XmlAttribute(name = "minValue")
    protected Double minValue;
    @XmlAttribute(name = "maxValue")
    protected Double maxValue;
    @XmlAttribute(name = "direction")
    protected String direction;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId()
    {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value)
    {
        this.id = value;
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
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the value of the presentationName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPresentationName()
    {
        return presentationName;
    }

    /**
     * Sets the value of the presentationName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPresentationName(String value)
    {
        this.presentationName = value;
    }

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
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Gets the value of the categories property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the categories property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCategories().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Object }
     * 
     * 
     */
    public List<Object> getCategories()
    {
        // Created on first call, never null. The live list takes the place of a setter, so add to
        // it or remove from it directly.
        if (categories == null)
        {
            categories = new ArrayList<>();
        }
        return this.categories;
    }

    /**
     * Gets the value of the provider property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getProvider()
    {
        return provider;
    }

    /**
     * Sets the value of the provider property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setProvider(Object value)
    {
        this.provider = value;
    }

    /**
     * Gets the value of the isFloat property.
     * 
     */
    public boolean isIsFloat()
    {
        return isFloat;
    }

    /**
     * Sets the value of the isFloat property.
     * 
     */
    public void setIsFloat(boolean value)
    {
        this.isFloat = value;
    }

    /**
     * Gets the value of the levels property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the levels property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLevels().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Object }
     * 
     * 
     */
    public List<Object> getLevels()
    {
        if (levels == null)
        {
            levels = new ArrayList<>();
        }
        return this.levels;
    }

    /**
     * Gets the value of the bestValue property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public double getBestValue()
    {
        // Returns NaN when absent. NaN compares false with every number, so a test like value <
        // getBestValue() is false for every value. Test with Double.isNaN first.
        if (bestValue == null)
        {
            return Double.NaN;
        }
        return bestValue;
    }

    /**
     * Sets the value of the bestValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setBestValue(Double value)
    {
        this.bestValue = value;
    }

    /**
     * Gets the value of the worstValue property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public double getWorstValue()
    {
        // Uses the same NaN default as getBestValue, with the same comparison pitfall.
        if (worstValue == null)
        {
            return Double.NaN;
        }
        return worstValue;
    }

    /**
     * Sets the value of the worstValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setWorstValue(Double value)
    {
        this.worstValue = value;
    }

    /**
     * Gets the value of the minValue property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public double getMinValue()
    {
        // An absent minimum reads as 0, so here it cannot be told apart from an explicit 0.
        if (minValue == null)
        {
            return 0d;
        }
        return minValue;
    }

    /**
     * Sets the value of the minValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setMinValue(Double value)
    {
        this.minValue = value;
    }

    /**
     * Gets the value of the maxValue property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public double getMaxValue()
    {
        // An absent maximum reads as positive infinity. Combined with the 0 minimum default, an
        // unset range is [0, +inf). Passing null to the setter restores this default.
        if (maxValue == null)
        {
            return Double.POSITIVE_INFINITY;
        }
        return maxValue;
    }

    /**
     * Sets the value of the maxValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setMaxValue(Double value)
    {
        this.maxValue = value;
    }

    /**
     * Gets the value of the direction property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDirection()
    {
        // Returns "Indifferent" when absent. Any other string is returned as read, with no check
        // against a fixed set.
        if (direction == null)
        {
            return "Indifferent";
        }
        return direction;
    }

    /**
     * Sets the value of the direction property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDirection(String value)
    {
        this.direction = value;
    }
}
