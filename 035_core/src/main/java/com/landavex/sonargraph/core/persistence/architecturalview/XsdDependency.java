/*
 * JAXB binding for a dependency between two string-named endpoints. Each endpoint has an optional
 * aggregated flag that defaults to true, matching the schema default.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdDependency complex type.
 *
 * <pre>
 * &lt;complexType name="xsdDependency">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="from" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fromAggregated" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="to" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="toAggregated" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDependency")
public class XsdDependency
{
    @XmlAttribute(name = "from", required = true)
    protected String from;
    /**
     * Null when the attribute is absent; the field keeps that distinction while isFromAggregated
     * hides it.
     */
    @XmlAttribute(name = "fromAggregated")
    protected Boolean fromAggregated;
    @XmlAttribute(name = "to", required = true)
    protected String to;
    @XmlAttribute(name = "toAggregated")
    protected Boolean toAggregated;

    public String getFrom()
    {
        return from;
    }

    public void setFrom(final String value)
    {
        from = value;
    }

    /**
     * Returns true for a null field, so a missing attribute reads as aggregated; only an explicit
     * false yields false.
     */
    public boolean isFromAggregated()
    {
        if (fromAggregated == null)
        {
            return true;
        }
        return fromAggregated;
    }

    /**
     * Passing null restores the default: the attribute is omitted on marshalling and
     * isFromAggregated then returns true.
     */
    public void setFromAggregated(final Boolean value)
    {
        fromAggregated = value;
    }

    public String getTo()
    {
        return to;
    }

    public void setTo(final String value)
    {
        to = value;
    }

    /**
     * Same defaulting as isFromAggregated: null reads as true, and an explicit value is unboxed
     * and returned.
     */
    public boolean isToAggregated()
    {
        if (toAggregated == null)
        {
            return true;
        }
        return toAggregated;
    }

    public void setToAggregated(final Boolean value)
    {
        toAggregated = value;
    }
}
