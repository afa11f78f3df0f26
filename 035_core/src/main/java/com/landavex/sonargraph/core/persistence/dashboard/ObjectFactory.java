/*
 * Registry that JAXB uses to create each dashboard binding type and to map the unqualified
 * dashboard root element onto XsdDashboard. Each create method returns a fresh, empty instance.
 * createDashboard wraps a dashboard in a JAXBElement that carries the root name.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    /**
     * The empty namespace URI makes the root element unqualified, matching the element declaration
     * below.
     */
    private final static QName _Dashboard_QNAME = new QName("", "dashboard");

    public ObjectFactory()
    {
    }

    public XsdDashboard createXsdDashboard()
    {
        return new XsdDashboard();
    }

    public XsdRow createXsdRow()
    {
        return new XsdRow();
    }

    public XsdChart createXsdChart()
    {
        return new XsdChart();
    }

    public XsdRedYellowGreenChart createXsdRedYellowGreenChart()
    {
        return new XsdRedYellowGreenChart();
    }

    public XsdSeparator createXsdSeparator()
    {
        return new XsdSeparator();
    }

    public XsdAdditionalDetails createXsdAdditionalDetails()
    {
        return new XsdAdditionalDetails();
    }

    public XsdSystemInfo createXsdSystemInfo()
    {
        return new XsdSystemInfo();
    }

    public XsdMetric createXsdMetric()
    {
        return new XsdMetric();
    }

    public XsdIssueCounter createXsdIssueCounter()
    {
        return new XsdIssueCounter();
    }

    public XsdResolutionCounter createXsdResolutionCounter()
    {
        return new XsdResolutionCounter();
    }

    public XsdBox createXsdBox()
    {
        return new XsdBox();
    }

    @XmlElementDecl(namespace = "", name = "dashboard")
    public JAXBElement<XsdDashboard> createDashboard(final XsdDashboard value)
    {
        // A null scope marks this as a global element declaration, usable as a document root.
        return new JAXBElement<>(_Dashboard_QNAME, XsdDashboard.class, null, value);
    }
}
