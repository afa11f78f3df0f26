/*
 * Gives JAXB one place to build each report and export-metadata binding type, and wraps the two
 * document roots as named XML elements. The no-argument create methods return a new, unconfigured
 * instance on every call, and callers fill in its fields. The two element methods pair an already
 * populated root object with a fixed qualified name, so it can be marshalled as a top-level
 * element. The two QName constants are the only shared state. They are built once when the class
 * loads and only read afterwards, so no call order is required.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

// CHECKSTYLE:OFF
@XmlRegistry
public class ObjectFactory
{

    /**
     * Qualified name of the top-level report element in the report namespace. Its namespace and
     * local name must stay identical to the XmlElementDecl on createReport, or the declared
     * element and the wrapped value would carry different names.
     */
    private final static QName _Report_QNAME = new QName("http://www.landavex.com/sonargraph/core/report", "report");
    /**
     * Qualified name of the export metadata root. It sits in a separate export namespace rather
     * than the report namespace, and must match the XmlElementDecl on createExportMetaData.
     */
    private final static QName _ExportMetaData_QNAME = new QName("http://www.landavex.com/sonargraph/core/export", "exportMetaData");

    /**
     * JAXB creates registry classes reflectively, so an accessible no-argument constructor is
     * needed. The class has no instance state to set up.
     */
    public ObjectFactory()
    {
    }

    /**
     * Root binding type of a report document, which createReport wraps for marshalling. Each call
     * returns a new object with only the defaults its own constructor sets.
     */
    public XsdSoftwareSystemReport createXsdSoftwareSystemReport()
    {
        return new XsdSoftwareSystemReport();
    }

    /**
     * Single feature plus its plural container. The pairing of an item type with a collection type
     * recurs for analyzers, plugins, issues, metrics and more below.
     */
    public XsdFeature createXsdFeature()
    {
        return new XsdFeature();
    }

    public XsdFeatures createXsdFeatures()
    {
        return new XsdFeatures();
    }

    public XsdAnalyzer createXsdAnalyzer()
    {
        return new XsdAnalyzer();
    }

    public XsdAnalyzers createXsdAnalyzers()
    {
        return new XsdAnalyzers();
    }

    public XsdPlugin createXsdPlugin()
    {
        return new XsdPlugin();
    }

    public XsdPlugins createXsdPlugins()
    {
        return new XsdPlugins();
    }

    /**
     * The configuration factories from here through the plugin configuration follow the same
     * pattern. They take no arguments, return a new object, and share nothing between results.
     */
    public XsdDuplicateCodeConfiguration createXsdDuplicateCodeConfiguration()
    {
        return new XsdDuplicateCodeConfiguration();
    }

    public XsdScriptRunnerConfiguration createXsdScriptRunnerConfiguration()
    {
        return new XsdScriptRunnerConfiguration();
    }

    public XsdArchitectureCheckConfiguration createXsdArchitectureCheckConfiguration()
    {
        return new XsdArchitectureCheckConfiguration();
    }

    public XsdSystemDiffConfiguration createXsdSystemDiffConfiguration()
    {
        return new XsdSystemDiffConfiguration();
    }

    public XsdQualityGateConfiguration createXsdQualityGateConfiguration()
    {
        return new XsdQualityGateConfiguration();
    }

    public XsdCycleGroupAnalyzerConfiguration createXsdCycleGroupAnalyzerConfiguration()
    {
        return new XsdCycleGroupAnalyzerConfiguration();
    }

    public XsdPluginConfiguration createXsdPluginConfiguration()
    {
        return new XsdPluginConfiguration();
    }

    /**
     * Typed entries are split by value kind: string, int, float and boolean. A caller must pick
     * the factory that matches the value it holds, since nothing here converts between kinds.
     */
    public XsdStringEntry createXsdStringEntry()
    {
        return new XsdStringEntry();
    }

    public XsdIntEntry createXsdIntEntry()
    {
        return new XsdIntEntry();
    }

    public XsdFloatEntry createXsdFloatEntry()
    {
        return new XsdFloatEntry();
    }

    public XsdBooleanEntry createXsdBooleanEntry()
    {
        return new XsdBooleanEntry();
    }

    public XsdSystemFile createXsdSystemFile()
    {
        return new XsdSystemFile();
    }

    /**
     * Quality gate types and their condition types start here. Each condition variant has its own
     * factory, so the variant is chosen by which method is called, not by a parameter.
     */
    public XsdQualityGate createXsdQualityGate()
    {
        return new XsdQualityGate();
    }

    public XsdCurrentSystemConditions createXsdCurrentSystemConditions()
    {
        return new XsdCurrentSystemConditions();
    }

    public XsdDiffAgainstBaselineConditions createXsdDiffAgainstBaselineConditions()
    {
        return new XsdDiffAgainstBaselineConditions();
    }

    public XsdIssueCondition createXsdIssueCondition()
    {
        return new XsdIssueCondition();
    }

    public XsdThresholdIssueCondition createXsdThresholdIssueCondition()
    {
        return new XsdThresholdIssueCondition();
    }

    public XsdIssueDiffCondition createXsdIssueDiffCondition()
    {
        return new XsdIssueDiffCondition();
    }

    public XsdThresholdIssueDiffCondition createXsdThresholdIssueDiffCondition()
    {
        return new XsdThresholdIssueDiffCondition();
    }

    public XsdMetricDiffCondition createXsdMetricDiffCondition()
    {
        return new XsdMetricDiffCondition();
    }

    public XsdExcludeFilter createXsdExcludeFilter()
    {
        return new XsdExcludeFilter();
    }

    /**
     * Element and module structure types start here. They are constructed empty, and any nesting
     * between them is built up by the caller after creation.
     */
    public XsdNamedElement createXsdNamedElement()
    {
        return new XsdNamedElement();
    }

    public XsdRootDirectory createXsdRootDirectory()
    {
        return new XsdRootDirectory();
    }

    public XsdExternal createXsdExternal()
    {
        return new XsdExternal();
    }

    public XsdPluginExternal createXsdPluginExternal()
    {
        return new XsdPluginExternal();
    }

    public XsdModule createXsdModule()
    {
        return new XsdModule();
    }

    public XsdWorkspace createXsdWorkspace()
    {
        return new XsdWorkspace();
    }

    public XsdWildcardPattern createXsdWildcardPattern()
    {
        return new XsdWildcardPattern();
    }

    public XsdFilter createXsdFilter()
    {
        return new XsdFilter();
    }

    public XsdPhysicalRecursiveElement createXsdPhysicalRecursiveElement()
    {
        return new XsdPhysicalRecursiveElement();
    }

    public XsdSourceFile createXsdSourceFile()
    {
        return new XsdSourceFile();
    }

    public XsdProgrammingElement createXsdProgrammingElement()
    {
        return new XsdProgrammingElement();
    }

    public XsdLogicalNamespace createXsdLogicalNamespace()
    {
        return new XsdLogicalNamespace();
    }

    public XsdLogicalProgrammingElement createXsdLogicalProgrammingElement()
    {
        return new XsdLogicalProgrammingElement();
    }

    public XsdSystemElements createXsdSystemElements()
    {
        return new XsdSystemElements();
    }

    public XsdModuleElements createXsdModuleElements()
    {
        return new XsdModuleElements();
    }

    public XsdExternalModuleScopeElements createXsdExternalModuleScopeElements()
    {
        return new XsdExternalModuleScopeElements();
    }

    public XsdExternalSystemScopeElements createXsdExternalSystemScopeElements()
    {
        return new XsdExternalSystemScopeElements();
    }

    public XsdElementKinds createXsdElementKinds()
    {
        return new XsdElementKinds();
    }

    public XsdElementKind createXsdElementKind()
    {
        return new XsdElementKind();
    }

    /**
     * Metric value types come in a general form and separate float and int forms. Like the entry
     * types, the caller chooses the concrete type.
     */
    public XsdMetricLevelValues createXsdMetricLevelValues()
    {
        return new XsdMetricLevelValues();
    }

    public XsdSystemMetricValues createXsdSystemMetricValues()
    {
        return new XsdSystemMetricValues();
    }

    public XsdModuleMetricValues createXsdModuleMetricValues()
    {
        return new XsdModuleMetricValues();
    }

    public XsdMetricValue createXsdMetricValue()
    {
        return new XsdMetricValue();
    }

    public XsdMetricFloatValue createXsdMetricFloatValue()
    {
        return new XsdMetricFloatValue();
    }

    public XsdMetricIntValue createXsdMetricIntValue()
    {
        return new XsdMetricIntValue();
    }

    public XsdMetricThresholds createXsdMetricThresholds()
    {
        return new XsdMetricThresholds();
    }

    public XsdMetricThreshold createXsdMetricThreshold()
    {
        return new XsdMetricThreshold();
    }

    /**
     * Issue containers and the individual issue kinds start here. Every kind has its own factory
     * and none of them is derived from another's result.
     */
    public XsdIssues createXsdIssues()
    {
        return new XsdIssues();
    }

    public XsdElementIssues createXsdElementIssues()
    {
        return new XsdElementIssues();
    }

    public XsdDependencyIssues createXsdDependencyIssues()
    {
        return new XsdDependencyIssues();
    }

    public XsdDependencyIssue createXsdDependencyIssue()
    {
        return new XsdDependencyIssue();
    }

    public XsdSimpleElementIssue createXsdSimpleElementIssue()
    {
        return new XsdSimpleElementIssue();
    }

    public XsdLineBasedIssue createXsdLineBasedIssue()
    {
        return new XsdLineBasedIssue();
    }

    public XsdMetricThresholdViolationIssue createXsdMetricThresholdViolationIssue()
    {
        return new XsdMetricThresholdViolationIssue();
    }

    public XsdDuplicateCodeBlockOccurrence createXsdDuplicateCodeBlockOccurrence()
    {
        return new XsdDuplicateCodeBlockOccurrence();
    }

    public XsdDuplicateBlockIssue createXsdDuplicateBlockIssue()
    {
        return new XsdDuplicateBlockIssue();
    }

    public XsdCycleGroupContainer createXsdCycleGroupContainer()
    {
        return new XsdCycleGroupContainer();
    }

    public XsdCycleIssue createXsdCycleIssue()
    {
        return new XsdCycleIssue();
    }

    public XsdCycleElement createXsdCycleElement()
    {
        return new XsdCycleElement();
    }

    /**
     * Resolution types follow, including the refactoring variants. Each returns a blank object
     * regardless of which refactoring it represents.
     */
    public XsdResolutions createXsdResolutions()
    {
        return new XsdResolutions();
    }

    public XsdResolution createXsdResolution()
    {
        return new XsdResolution();
    }

    public XsdIgnore createXsdIgnore()
    {
        return new XsdIgnore();
    }

    public XsdToDo createXsdToDo()
    {
        return new XsdToDo();
    }

    public XsdFixMe createXsdFixMe()
    {
        return new XsdFixMe();
    }

    public XsdRefactoring createXsdRefactoring()
    {
        return new XsdRefactoring();
    }

    public XsdDeleteRefactoring createXsdDeleteRefactoring()
    {
        return new XsdDeleteRefactoring();
    }

    public XsdMoveRefactoring createXsdMoveRefactoring()
    {
        return new XsdMoveRefactoring();
    }

    public XsdRenameRefactoring createXsdRenameRefactoring()
    {
        return new XsdRenameRefactoring();
    }

    public XsdMoveRenameRefactoring createXsdMoveRenameRefactoring()
    {
        return new XsdMoveRenameRefactoring();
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

    /**
     * Map entry and map are created independently. Adding entries to a map is left to the caller,
     * since neither factory links them.
     */
    public XsdMapEntry createXsdMapEntry()
    {
        return new XsdMapEntry();
    }

    public XsdMap createXsdMap()
    {
        return new XsdMap();
    }

    /**
     * Root type for export metadata, and the type createExportMetaData wraps as a top-level
     * element. XsdExportMetaData further down is a separate type with its own factory.
     */
    public XsdExportMetaDataRoot createXsdExportMetaDataRoot()
    {
        return new XsdExportMetaDataRoot();
    }

    /**
     * Metadata description types start here: element, issue categories, providers and types,
     * metric categories, providers, levels and ids. Each is paired with its plural container where
     * one exists.
     */
    public XsdElement createXsdElement()
    {
        return new XsdElement();
    }

    public XsdIssueCategories createXsdIssueCategories()
    {
        return new XsdIssueCategories();
    }

    public XsdIssueCategory createXsdIssueCategory()
    {
        return new XsdIssueCategory();
    }

    public XsdIssueProvider createXsdIssueProvider()
    {
        return new XsdIssueProvider();
    }

    public XsdIssueProviders createXsdIssueProviders()
    {
        return new XsdIssueProviders();
    }

    public XsdIssueTypes createXsdIssueTypes()
    {
        return new XsdIssueTypes();
    }

    public XsdIssueType createXsdIssueType()
    {
        return new XsdIssueType();
    }

    public XsdMetricCategory createXsdMetricCategory()
    {
        return new XsdMetricCategory();
    }

    public XsdMetricCategories createXsdMetricCategories()
    {
        return new XsdMetricCategories();
    }

    public XsdMetricProvider createXsdMetricProvider()
    {
        return new XsdMetricProvider();
    }

    public XsdMetricProviders createXsdMetricProviders()
    {
        return new XsdMetricProviders();
    }

    public XsdMetricLevel createXsdMetricLevel()
    {
        return new XsdMetricLevel();
    }

    public XsdMetricLevels createXsdMetricLevels()
    {
        return new XsdMetricLevels();
    }

    public XsdMetricId createXsdMetricId()
    {
        return new XsdMetricId();
    }

    public XsdMetricIds createXsdMetricIds()
    {
        return new XsdMetricIds();
    }

    /**
     * Last plain factory. Unlike the root above, its result is not wrapped by any element method
     * in this class.
     */
    public XsdExportMetaData createXsdExportMetaData()
    {
        return new XsdExportMetaData();
    }

    /**
     * Declares the global report element. JAXB uses this annotation when it meets that element
     * name during unmarshalling, and callers use the method to obtain something the marshaller can
     * write with its element name attached.
     */
    @XmlElementDecl(namespace = "http://www.landavex.com/sonargraph/core/report", name = "report")
    public JAXBElement<XsdSoftwareSystemReport> createReport(XsdSoftwareSystemReport value)
    {
        // A null scope makes JAXBElement treat the declaration as global. No check on value is
        // made here, so the wrapped object is whatever the caller passed in.
        return new JAXBElement<XsdSoftwareSystemReport>(_Report_QNAME, XsdSoftwareSystemReport.class, null, value);
    }

    /**
     * Declares the global export metadata element in the export namespace. It wraps the root type
     * rather than XsdExportMetaData, so metadata documents are marshalled from an
     * XsdExportMetaDataRoot.
     */
    @XmlElementDecl(namespace = "http://www.landavex.com/sonargraph/core/export", name = "exportMetaData")
    public JAXBElement<XsdExportMetaDataRoot> createExportMetaData(XsdExportMetaDataRoot value)
    {
        // Same construction as createReport: a fixed QName, a declared type for the value, and a
        // null scope for a global element.
        return new JAXBElement<XsdExportMetaDataRoot>(_ExportMetaData_QNAME, XsdExportMetaDataRoot.class, null, value);
    }

}
// CHECKSTYLE:ON
