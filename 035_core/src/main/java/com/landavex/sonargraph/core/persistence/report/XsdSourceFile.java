package com.landavex.sonargraph.core.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds nothing of its own; it gives source files their own XML type name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSourceFile")
public class XsdSourceFile extends XsdNamedElement
{
}
