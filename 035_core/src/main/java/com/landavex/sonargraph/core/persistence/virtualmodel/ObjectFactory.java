/*
 * JAXB registry for the virtual model schema. JAXB finds the @XmlRegistry class and calls its
 * no-argument factory methods to create each schema type while reading XML. The filter, pattern
 * and matching types come from the report persistence package and are reused here rather than
 * redefined. createVirtualModel wraps an XsdVirtualModel in the root element "virtualModel" in the
 * empty namespace, which is how a model is marshalled as a whole document.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdFilter;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMatching;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    private final static QName _VirtualModel_QNAME = new QName("", "virtualModel");

    /**
     * JAXB instantiates the registry reflectively, so a public no-argument constructor must stay.
     */
    public ObjectFactory()
    {
        //Needed for JAXB
    }

    public XsdVirtualModel createXsdVirtualModel()
    {
        return new XsdVirtualModel();
    }

    /**
     * XsdFilter, XsdDependencyPattern, XsdElementPattern and XsdMatching are imported from the
     * report package, so changes to those types affect this schema too.
     */
    public XsdFilter createXsdFilter()
    {
        return new XsdFilter();
    }

    public XsdResolutions createXsdResolutions()
    {
        return new XsdResolutions();
    }

    public XsdIssueType createXsdIssueType()
    {
        return new XsdIssueType();
    }

    public XsdElementScriptIssueType createXsdElementScriptIssueType()
    {
        return new XsdElementScriptIssueType();
    }

    public XsdDependencyScriptIssueType createXsdDependencyScriptIssueType()
    {
        return new XsdDependencyScriptIssueType();
    }

    public XsdDependencyPattern createXsdDependencyPattern()
    {
        return new XsdDependencyPattern();
    }

    public XsdElementPattern createXsdElementPattern()
    {
        return new XsdElementPattern();
    }

    public XsdMatching createXsdMatching()
    {
        return new XsdMatching();
    }

    public XsdIncludePattern createXsdIncludePattern()
    {
        return new XsdIncludePattern();
    }

    public XsdPatternFilter createXsdPatternFilter()
    {
        return new XsdPatternFilter();
    }

    /**
     * Each resolution kind has its own factory so JAXB can create the right subtype when reading
     * the XML.
     */
    public XsdIgnoreResolution createXsdIgnoreResolution()
    {
        return new XsdIgnoreResolution();
    }

    public XsdToDoResolution createXsdToDoResolution()
    {
        return new XsdToDoResolution();
    }

    public XsdDeleteResolution createXsdDeleteResolution()
    {
        return new XsdDeleteResolution();
    }

    public XsdMoveRenameResolution createXsdMoveRenameResolution()
    {
        return new XsdMoveRenameResolution();
    }

    public XsdMoveResolution createXsdMoveResolution()
    {
        return new XsdMoveResolution();
    }

    public XsdRenameResolution createXsdRenameResolution()
    {
        return new XsdRenameResolution();
    }

    public XsdFixResolution createXsdFixResolution()
    {
        return new XsdFixResolution();
    }

    /**
     * Declares the global root element; the null scope passed to JAXBElement marks it as global
     * rather than local to a type.
     */
    @XmlElementDecl(namespace = "", name = "virtualModel")
    public JAXBElement<XsdVirtualModel> createVirtualModel(XsdVirtualModel value)
    {
        // The value is wrapped as given, without a copy or a null check.
        return new JAXBElement<XsdVirtualModel>(_VirtualModel_QNAME, XsdVirtualModel.class, null, value);
    }
}
