package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base class for conditions
 * 
 * 
 * <p>Java class for xsdAbstractCondition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdAbstractCondition">
 *   &lt;complexContent>
 *     &lt;extension base="{}xsdAbstractFilter">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdAbstractCondition")
@XmlSeeAlso({
        // Naming the subclasses here pulls them into any JAXB context built from this class. A new
        // condition subclass must be listed here, or JAXB will not know it.
        XsdIssueCondition.class,
        XsdIssueDiffCondition.class
})
public class XsdAbstractCondition
        extends XsdAbstractFilter
{

}
