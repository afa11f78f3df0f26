package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A separate subclass so system metric values get their own XML type name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSystemMetricValues")
public class XsdSystemMetricValues extends XsdMetricLevelContainer
{
    // Nothing to do - everything already in super class
}
