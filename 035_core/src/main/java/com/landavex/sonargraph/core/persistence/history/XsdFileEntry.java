/*
 * Empty JAXB type for a file table entry; it binds no attributes or elements.
 */
package com.landavex.sonargraph.core.persistence.history;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdFileEntry")
public class XsdFileEntry
{
}
