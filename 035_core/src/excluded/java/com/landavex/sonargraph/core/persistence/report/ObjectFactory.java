package com.landavex.sonargraph.core.persistence.report;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.landavex.sonargraph.core.persistence.report package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Qualified names of the two global root elements. The namespace URIs must match the target
     * namespaces of the report and export schemas, or JAXB cannot map a document's root element to
     * these types.
     */
    private final static QName _Report_QNAME = new QName("http://www.landavex.com/sonargraph/core/report", "report");
    /**
     * The export meta-data root lives in its own namespace, separate from the report. A reader can
     * therefore tell the two document kinds apart by their root element alone.
     */
    private final static QName _ExportMetaData_QNAME = new QName("http://www.landavex.com/sonargraph/core/export", "exportMetaData");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.landavex.sonargraph.core.persistence.report
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link XsdSoftwareSystemReport }
     * 
     */
    public XsdSoftwareSystemReport createXsdSoftwareSystemReport()
    {
        // Each create method returns a new, empty instance with no caching or sharing. Callers
        // fill it in and attach it to a parent container themselves.
        return new XsdSoftwareSystemReport();
    }

    /**
     * Create an instance of {@link XsdFeatures }
     * 
     */
    public XsdFeatures createXsdFeatures()
    {
        return new XsdFeatures();
    }

    /**
     * Create an instance of {@link XsdFeature }
     * 
     */
    public XsdFeature createXsdFeature()
    {
        return new XsdFeature();
    }

    /**
     * Create an instance of {@link XsdAnalyzers }
     * 
     */
    public XsdAnalyzers createXsdAnalyzers()
    {
        return new XsdAnalyzers();
    }

    /**
     * Create an instance of {@link XsdAnalyzer }
     * 
     */
    public XsdAnalyzer createXsdAnalyzer()
    {
        return new XsdAnalyzer();
    }

    /**
     * Create an instance of {@link XsdWorkspace }
     * 
     */
    public XsdWorkspace createXsdWorkspace()
    {
        return new XsdWorkspace();
    }

    /**
     * Create an instance of {@link XsdModule }
     * 
     */
    public XsdModule createXsdModule()
    {
        return new XsdModule();
    }

    /**
     * Create an instance of {@link XsdRootDirectory }
     * 
     */
    public XsdRootDirectory createXsdRootDirectory()
    {
        return new XsdRootDirectory();
    }

    /**
     * Create an instance of {@link XsdSourceFile }
     * 
     */
    public XsdSourceFile createXsdSourceFile()
    {
        return new XsdSourceFile();
    }

    /**
     * Create an instance of {@link XsdSystemElements }
     * 
     */
    public XsdSystemElements createXsdSystemElements()
    {
        return new XsdSystemElements();
    }

    /**
     * Create an instance of {@link XsdModuleElements }
     * 
     */
    public XsdModuleElements createXsdModuleElements()
    {
        return new XsdModuleElements();
    }

    /**
     * Create an instance of {@link XsdElementKinds }
     * 
     */
    public XsdElementKinds createXsdElementKinds()
    {
        return new XsdElementKinds();
    }

    /**
     * Create an instance of {@link XsdElementKind }
     * 
     */
    public XsdElementKind createXsdElementKind()
    {
        return new XsdElementKind();
    }

    /**
     * Create an instance of {@link XsdElement }
     * 
     */
    public XsdElement createXsdElement()
    {
        return new XsdElement();
    }

    /**
     * Create an instance of {@link XsdNamedElement }
     * 
     */
    public XsdNamedElement createXsdNamedElement()
    {
        return new XsdNamedElement();
    }

    /**
     * Create an instance of {@link XsdMetricLevelValues }
     * 
     */
    public XsdMetricLevelValues createXsdMetricLevelValues()
    {
        return new XsdMetricLevelValues();
    }

    /**
     * Create an instance of {@link XsdSystemMetricValues }
     * 
     */
    public XsdSystemMetricValues createXsdSystemMetricValues()
    {
        return new XsdSystemMetricValues();
    }

    /**
     * Create an instance of {@link XsdModuleMetricValues }
     * 
     */
    public XsdModuleMetricValues createXsdModuleMetricValues()
    {
        return new XsdModuleMetricValues();
    }

    /**
     * Create an instance of {@link XsdMetricValue }
     * 
     */
    public XsdMetricValue createXsdMetricValue()
    {
        return new XsdMetricValue();
    }

    /**
     * Create an instance of {@link XsdMetricFloatValue }
     * 
     */
    public XsdMetricFloatValue createXsdMetricFloatValue()
    {
        return new XsdMetricFloatValue();
    }

    /**
     * Create an instance of {@link XsdMetricIntValue }
     * 
     */
    public XsdMetricIntValue createXsdMetricIntValue()
    {
        return new XsdMetricIntValue();
    }

    /**
     * Create an instance of {@link XsdIssueProvider }
     * 
     */
    public XsdIssueProvider createXsdIssueProvider()
    {
        return new XsdIssueProvider();
    }

    /**
     * Create an instance of {@link XsdIssueProviders }
     * 
     */
    public XsdIssueProviders createXsdIssueProviders()
    {
        return new XsdIssueProviders();
    }

    /**
     * Create an instance of {@link XsdIssueTypes }
     * 
     */
    public XsdIssueTypes createXsdIssueTypes()
    {
        return new XsdIssueTypes();
    }

    /**
     * Create an instance of {@link XsdIssueType }
     * 
     */
    public XsdIssueType createXsdIssueType()
    {
        return new XsdIssueType();
    }

    /**
     * Create an instance of {@link XsdIssues }
     * 
     */
    public XsdIssues createXsdIssues()
    {
        return new XsdIssues();
    }

    /**
     * Create an instance of {@link XsdElementIssues }
     * 
     */
    public XsdElementIssues createXsdElementIssues()
    {
        return new XsdElementIssues();
    }

    /**
     * Create an instance of {@link XsdDependencyIssues }
     * 
     */
    public XsdDependencyIssues createXsdDependencyIssues()
    {
        return new XsdDependencyIssues();
    }

    /**
     * Create an instance of {@link XsdDependencyIssue }
     * 
     */
    public XsdDependencyIssue createXsdDependencyIssue()
    {
        return new XsdDependencyIssue();
    }

    /**
     * Create an instance of {@link XsdSimpleElementIssue }
     * 
     */
    public XsdSimpleElementIssue createXsdSimpleElementIssue()
    {
        return new XsdSimpleElementIssue();
    }

    /**
     * Create an instance of {@link XsdDuplicateCodeBlockOccurrence }
     * 
     */
    public XsdDuplicateCodeBlockOccurrence createXsdDuplicateCodeBlockOccurrence()
    {
        return new XsdDuplicateCodeBlockOccurrence();
    }

    /**
     * Create an instance of {@link XsdDuplicateBlockIssue }
     * 
     */
    public XsdDuplicateBlockIssue createXsdDuplicateBlockIssue()
    {
        return new XsdDuplicateBlockIssue();
    }

    /**
     * Create an instance of {@link XsdCycleGroupContainer }
     * 
     */
    public XsdCycleGroupContainer createXsdCycleGroupContainer()
    {
        return new XsdCycleGroupContainer();
    }

    /**
     * Create an instance of {@link XsdCycleIssue }
     * 
     */
    public XsdCycleIssue createXsdCycleIssue()
    {
        return new XsdCycleIssue();
    }

    /**
     * Create an instance of {@link XsdCycleElement }
     * 
     */
    public XsdCycleElement createXsdCycleElement()
    {
        return new XsdCycleElement();
    }

    /**
     * Create an instance of {@link XsdResolutions }
     * 
     */
    public XsdResolutions createXsdResolutions()
    {
        return new XsdResolutions();
    }

    /**
     * Create an instance of {@link XsdResolution }
     * 
     */
    public XsdResolution createXsdResolution()
    {
        return new XsdResolution();
    }

    /**
     * Create an instance of {@link XsdExportMetaDataRoot }
     * 
     */
    public XsdExportMetaDataRoot createXsdExportMetaDataRoot()
    {
        // Root object used by ExportMetaDataXmlWriter. It only becomes a document root once
        // wrapped by createExportMetaData, which adds the element name.
        return new XsdExportMetaDataRoot();
    }

    /**
     * Create an instance of {@link XsdIssueCategories }
     * 
     */
    public XsdIssueCategories createXsdIssueCategories()
    {
        return new XsdIssueCategories();
    }

    /**
     * Create an instance of {@link XsdIssueCategory }
     * 
     */
    public XsdIssueCategory createXsdIssueCategory()
    {
        return new XsdIssueCategory();
    }

    /**
     * Create an instance of {@link XsdMetricCategory }
     * 
     */
    public XsdMetricCategory createXsdMetricCategory()
    {
        return new XsdMetricCategory();
    }

    /**
     * Create an instance of {@link XsdMetricCategories }
     * 
     */
    public XsdMetricCategories createXsdMetricCategories()
    {
        return new XsdMetricCategories();
    }

    /**
     * Create an instance of {@link XsdMetricProvider }
     * 
     */
    public XsdMetricProvider createXsdMetricProvider()
    {
        return new XsdMetricProvider();
    }

    /**
     * Create an instance of {@link XsdMetricProviders }
     * 
     */
    public XsdMetricProviders createXsdMetricProviders()
    {
        return new XsdMetricProviders();
    }

    /**
     * Create an instance of {@link XsdMetricLevel }
     * 
     */
    public XsdMetricLevel createXsdMetricLevel()
    {
        return new XsdMetricLevel();
    }

    /**
     * Create an instance of {@link XsdMetricLevels }
     * 
     */
    public XsdMetricLevels createXsdMetricLevels()
    {
        return new XsdMetricLevels();
    }

    /**
     * Create an instance of {@link XsdMetricId }
     * 
     */
    public XsdMetricId createXsdMetricId()
    {
        return new XsdMetricId();
    }

    /**
     * Create an instance of {@link XsdMetricIds }
     * 
     */
    public XsdMetricIds createXsdMetricIds()
    {
        return new XsdMetricIds();
    }

    /**
     * Create an instance of {@link XsdExportMetaData }
     * 
     */
    public XsdExportMetaData createXsdExportMetaData()
    {
        // XsdExportMetaDataRoot is assignable to this type, since the writer passes one where
        // XsdExportMetaData is expected. createXmlExportMetaData fills it through this type.
        return new XsdExportMetaData();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XsdSoftwareSystemReport }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.landavex.com/sonargraph/core/report", name = "report")
    public JAXBElement<XsdSoftwareSystemReport> createReport(final XsdSoftwareSystemReport value)
    {
        // A null scope marks a global element declaration. The namespace and name in
        // @XmlElementDecl must stay identical to _Report_QNAME, because JAXB uses the annotation
        // to map the root element back to XsdSoftwareSystemReport on load.
        return new JAXBElement<>(_Report_QNAME, XsdSoftwareSystemReport.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XsdExportMetaDataRoot }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.landavex.com/sonargraph/core/export", name = "exportMetaData")
    public JAXBElement<XsdExportMetaDataRoot> createExportMetaData(final XsdExportMetaDataRoot value)
    {
        // A null scope marks a global element. The annotation must match _ExportMetaData_QNAME so
        // that a saved export file maps back to XsdExportMetaDataRoot when loaded.
        return new JAXBElement<>(_ExportMetaData_QNAME, XsdExportMetaDataRoot.class, null, value);
    }
}
