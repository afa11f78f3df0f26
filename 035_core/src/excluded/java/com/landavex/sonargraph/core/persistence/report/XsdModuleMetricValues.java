package com.landavex.sonargraph.core.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A separate subclass so module metric values get their own XML type name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdModuleMetricValues")
public class XsdModuleMetricValues extends XsdMetricLevelContainer
{
    // Nothing to do - everything already in super class
}
