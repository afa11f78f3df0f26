/*
 * Static factory for JaxbAdapter instances bound to the package of the generated report classes.
 * Both factory methods pass the same class loader and package name and differ only in the root
 * element type they are typed with.
 */
package com.landavex.sonargraph.integration.access.persistence;

import com.landavex.sonargraph.integration.access.persistence.report.ObjectFactory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExportMetaDataRoot;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSoftwareSystemReport;

import javax.xml.bind.JAXBElement;

public final class XmlAccess
{
    /**
     * Taken from ObjectFactory, so it follows that class if its package changes.
     */
    private static final String REPORT_PACKAGE = ObjectFactory.class.getPackage().getName();

    private XmlAccess()
    {
        // all methods static
    }

    public static JaxbAdapter<JAXBElement<XsdSoftwareSystemReport>> createReportJaxbAdapter()
    {
        return new JaxbAdapter<>(ObjectFactory.class.getClassLoader(), REPORT_PACKAGE);
    }

    public static JaxbAdapter<JAXBElement<XsdExportMetaDataRoot>> createExportMetaDataJaxbAdapter()
    {
        return new JaxbAdapter<>(ObjectFactory.class.getClassLoader(), REPORT_PACKAGE);
    }
}
