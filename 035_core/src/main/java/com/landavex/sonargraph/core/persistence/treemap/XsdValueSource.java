package com.landavex.sonargraph.core.persistence.treemap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdValueSource complex type. The concrete source is named by xsi:type.
 *
 * <pre>
 * &lt;complexType name="xsdValueSource" abstract="true">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdValueSource")
@XmlSeeAlso({ XsdMetric.class, XsdIssueCollector.class })
public abstract class XsdValueSource
{
}
