package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Diff condition for a particular issue
 * 
 * 
 * <p>Java class for xsdIssueDiffCondition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdIssueDiffCondition">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdAbstractCondition">
 *       &lt;attribute name="check" type="{}xsdCheck" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueDiffCondition")
@XmlSeeAlso({
        XsdThresholdIssueDiffCondition.class
})
public class XsdIssueDiffCondition
        extends XsdAbstractCondition
{
    // The attribute is optional and has no default. An absent check leaves this null, not RELAXED,
    // so callers must choose their own fallback. XsdThresholdIssueDiffCondition inherits this
    // field.
    @XmlAttribute(name = "check")
    protected XsdCheck check;

    /**
     * Gets the value of the check property.
     * 
     * @return
     *     possible object is
     *     {@link XsdCheck }
     *     
     */
    public XsdCheck getCheck()
    {
        return check;
    }

    /**
     * Sets the value of the check property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdCheck }
     *     
     */
    public void setCheck(XsdCheck value)
    {
        this.check = value;
    }

}
