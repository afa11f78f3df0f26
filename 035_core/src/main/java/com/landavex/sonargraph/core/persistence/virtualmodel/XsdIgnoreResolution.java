/*
 * Extends the base resolution directly, so it carries no assignee or priority; it is written under
 * the element name "ignore".
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIgnoreResolution")
public class XsdIgnoreResolution
    extends XsdResolution {

}
