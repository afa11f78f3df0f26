/*
 * A metric level extending XsdElement with one required integer orderNumber attribute. Its XML
 * type is declared in an explicit namespace, as XsdMetricCategory's is.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricLevel", namespace = "http://www.landavex.com/sonargraph/core/export")
public class XsdMetricLevel extends XsdElement
{
    /**
     * A missing attribute leaves the primitive at 0, the same as an explicit 0.
     */
    @XmlAttribute(name = "orderNumber", required = true)
    protected int orderNumber;

    public int getOrderNumber()
    {
        return orderNumber;
    }

    public void setOrderNumber(int value)
    {
        this.orderNumber = value;
    }
}
