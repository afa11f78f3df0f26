/*
 * Task resolution that adds no fields of its own; only its class, and the "fix" element name
 * chosen for it in XsdResolutions, set it apart.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdFixResolution")
public class XsdFixResolution
    extends XsdTaskResolution {

}
