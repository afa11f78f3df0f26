package com.landavex.sonargraph.core.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Exists only to give a module's element list its own XML type name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdModuleElements")
public class XsdModuleElements extends XsdElements
{
    // Nothing to do - everything already in super class
}
