package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A separate subclass so system-level elements get their own XML type name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSystemElements")
public class XsdSystemElements extends XsdElements
{
    // Nothing to do - everything already in super class
}
