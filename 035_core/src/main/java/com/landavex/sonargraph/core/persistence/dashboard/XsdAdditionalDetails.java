/*
 * Binding type for an additionalDetails box entry; it has no fields, so it maps to an empty
 * element.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdAdditionalDetails")
public class XsdAdditionalDetails
{

}
