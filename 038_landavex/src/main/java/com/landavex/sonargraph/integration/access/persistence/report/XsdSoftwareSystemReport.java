package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Root of the report. propOrder fixes the order of child elements on write and must name every
 * mapped element field. A field added without being listed here makes the JAXB context fail to
 * build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSoftwareSystemReport", propOrder =
{ "metaData", "features", "analyzers", "elementKinds", "workspace", "systemElements", "moduleElements", "systemMetricValues", "moduleMetricValues", "issueProviders", "issueTypes", "issues", "resolutions", "systemMetaData", "duplicateCodeConfiguration", "scriptRunnerConfiguration", "architectureCheckConfiguration", "systemDiffConfiguration", "qualityGateConfiguration", "cycleGroupAnalyzerConfiguration", "plugins", "pluginConfiguration", "systemFile", "systemFileElement", "externalSystemScopeElements", "externalModuleScopeElements", "metricThresholds" })
public class XsdSoftwareSystemReport
{
    // These five are required in the schema, but nothing here stops marshalling a null one; it is
    // just omitted.
    @XmlElement(required = true)
    protected XsdExportMetaData metaData;
    @XmlElement(required = true)
    protected XsdFeatures features;
    @XmlElement(required = true)
    protected XsdAnalyzers analyzers;
    @XmlElement(required = true)
    protected XsdElementKinds elementKinds;
    @XmlElement(required = true)
    protected XsdWorkspace workspace;
    // Unannotated single fields are optional elements named after the field.
    protected XsdSystemElements systemElements;
    // Writes one moduleElements element per entry. Required applies only to the schema, so an
    // empty list writes none.
    @XmlElement(required = true)
    protected List<XsdModuleElements> moduleElements;
    protected XsdSystemMetricValues systemMetricValues;
    // Repeated moduleMetricValues elements, one per entry. Nothing here ties their count or order
    // to moduleElements.
    protected List<XsdModuleMetricValues> moduleMetricValues;
    // These four are optional. A null wrapper is omitted entirely, while an empty wrapper still
    // writes its element.
    protected XsdIssueProviders issueProviders;
    protected XsdIssueTypes issueTypes;
    protected XsdIssues issues;
    protected XsdResolutions resolutions;
    // The report's document ID. Whitespace is collapsed when it is read. It must be unique among
    // all XmlID values in the document so that IDREFs resolve.
    @XmlAttribute(name = "id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    // Required attributes are enforced by the schema only; a null value is left out on write
    // without error.
    @XmlAttribute(name = "systemId", required = true)
    protected String systemId;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "systemPath", required = true)
    protected String systemPath;
    // Written as an xsd:dateTime. If the calendar has a time zone set, the zone is kept in the
    // text.
    @XmlAttribute(name = "timestamp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    // A required string; nothing here checks that it names an existing model.
    @XmlAttribute(name = "currentVirtualModel", required = true)
    protected String currentVirtualModel;
    // Optional attributes; null omits them.
    @XmlAttribute(name = "systemDescription")
    protected String systemDescription;
    @XmlAttribute(name = "workspaceProfile")
    protected String workspaceProfile;
    @XmlAttribute(name = "qualityModel")
    protected String qualityModel;
    protected XsdMap systemMetaData;
    protected XsdDuplicateCodeConfiguration duplicateCodeConfiguration;
    protected XsdScriptRunnerConfiguration scriptRunnerConfiguration;
    protected XsdArchitectureCheckConfiguration architectureCheckConfiguration;
    protected XsdSystemDiffConfiguration systemDiffConfiguration;
    protected XsdQualityGateConfiguration qualityGateConfiguration;
    protected List<XsdCycleGroupAnalyzerConfiguration> cycleGroupAnalyzerConfiguration;
    protected XsdPlugins plugins;
    protected List<XsdPluginConfiguration> pluginConfiguration;
    protected List<XsdSystemFile> systemFile;
    protected List<XsdQualityGate> systemFileElement;
    protected List<XsdExternalSystemScopeElements> externalSystemScopeElements;
    protected List<XsdExternalModuleScopeElements> externalModuleScopeElements;
    protected XsdMetricThresholds metricThresholds;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "reportContextInfo")
    protected String reportContextInfo;
    @XmlAttribute(name = "analyzerExecutionLevel")
    protected XsdAnalyzerExecutionLevel analyzerExecutionLevel;

    /**
     * Gets the value of the metaData property.
     *
     * @return
     *     possible object is
     *     {@link XsdExportMetaData }
     *
     */
    public XsdExportMetaData getMetaData()
    {
        return metaData;
    }

    /**
     * Sets the value of the metaData property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdExportMetaData }
     *
     */
    public void setMetaData(XsdExportMetaData value)
    {
        this.metaData = value;
    }

    /**
     * Gets the value of the features property.
     *
     * @return
     *     possible object is
     *     {@link XsdFeatures }
     *
     */
    public XsdFeatures getFeatures()
    {
        return features;
    }

    /**
     * Sets the value of the features property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdFeatures }
     *
     */
    public void setFeatures(XsdFeatures value)
    {
        this.features = value;
    }

    /**
     * Gets the value of the analyzers property.
     *
     * @return
     *     possible object is
     *     {@link XsdAnalyzers }
     *
     */
    public XsdAnalyzers getAnalyzers()
    {
        return analyzers;
    }

    /**
     * Sets the value of the analyzers property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdAnalyzers }
     *
     */
    public void setAnalyzers(XsdAnalyzers value)
    {
        this.analyzers = value;
    }

    /**
     * Gets the value of the elementKinds property.
     *
     * @return
     *     possible object is
     *     {@link XsdElementKinds }
     *
     */
    public XsdElementKinds getElementKinds()
    {
        return elementKinds;
    }

    /**
     * Sets the value of the elementKinds property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdElementKinds }
     *
     */
    public void setElementKinds(XsdElementKinds value)
    {
        this.elementKinds = value;
    }

    /**
     * Gets the value of the workspace property.
     *
     * @return
     *     possible object is
     *     {@link XsdWorkspace }
     *
     */
    public XsdWorkspace getWorkspace()
    {
        return workspace;
    }

    /**
     * Sets the value of the workspace property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdWorkspace }
     *
     */
    public void setWorkspace(XsdWorkspace value)
    {
        this.workspace = value;
    }

    /**
     * Gets the value of the systemElements property.
     *
     * @return
     *     possible object is
     *     {@link XsdSystemElements }
     *
     */
    public XsdSystemElements getSystemElements()
    {
        return systemElements;
    }

    /**
     * Sets the value of the systemElements property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdSystemElements }
     *
     */
    public void setSystemElements(XsdSystemElements value)
    {
        this.systemElements = value;
    }

    /**
     * Gets the value of the moduleElements property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the moduleElements property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModuleElements().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdModuleElements }
     *
     *
     */
    public List<XsdModuleElements> getModuleElements()
    {
        // Lazy creation. JAXB reads into the field directly, so this only serves callers adding
        // entries.
        if (moduleElements == null)
        {
            moduleElements = new ArrayList<XsdModuleElements>();
        }
        return this.moduleElements;
    }

    /**
     * Gets the value of the systemMetricValues property.
     *
     * @return
     *     possible object is
     *     {@link XsdSystemMetricValues }
     *
     */
    public XsdSystemMetricValues getSystemMetricValues()
    {
        return systemMetricValues;
    }

    /**
     * Sets the value of the systemMetricValues property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdSystemMetricValues }
     *
     */
    public void setSystemMetricValues(XsdSystemMetricValues value)
    {
        this.systemMetricValues = value;
    }

    /**
     * Gets the value of the moduleMetricValues property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the moduleMetricValues property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModuleMetricValues().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdModuleMetricValues }
     *
     *
     */
    public List<XsdModuleMetricValues> getModuleMetricValues()
    {
        // The same lazy pattern as getModuleElements; an empty list writes no element.
        if (moduleMetricValues == null)
        {
            moduleMetricValues = new ArrayList<XsdModuleMetricValues>();
        }
        return this.moduleMetricValues;
    }

    /**
     * Gets the value of the issueProviders property.
     *
     * @return
     *     possible object is
     *     {@link XsdIssueProviders }
     *
     */
    public XsdIssueProviders getIssueProviders()
    {
        return issueProviders;
    }

    /**
     * Sets the value of the issueProviders property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdIssueProviders }
     *
     */
    public void setIssueProviders(XsdIssueProviders value)
    {
        this.issueProviders = value;
    }

    /**
     * Gets the value of the issueTypes property.
     *
     * @return
     *     possible object is
     *     {@link XsdIssueTypes }
     *
     */
    public XsdIssueTypes getIssueTypes()
    {
        return issueTypes;
    }

    /**
     * Sets the value of the issueTypes property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdIssueTypes }
     *
     */
    public void setIssueTypes(XsdIssueTypes value)
    {
        this.issueTypes = value;
    }

    /**
     * Gets the value of the issues property.
     *
     * @return
     *     possible object is
     *     {@link XsdIssues }
     *
     */
    public XsdIssues getIssues()
    {
        return issues;
    }

    /**
     * Sets the value of the issues property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdIssues }
     *
     */
    public void setIssues(XsdIssues value)
    {
        this.issues = value;
    }

    /**
     * Gets the value of the resolutions property.
     *
     * @return
     *     possible object is
     *     {@link XsdResolutions }
     *
     */
    public XsdResolutions getResolutions()
    {
        return resolutions;
    }

    /**
     * Sets the value of the resolutions property.
     *
     * @param value
     *     allowed object is
     *     {@link XsdResolutions }
     *
     */
    public void setResolutions(XsdResolutions value)
    {
        this.resolutions = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getId()
    {
        // May be null because the attribute is optional. In that case no IDREF can point at the
        // report itself.
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setId(String value)
    {
        this.id = value;
    }

    /**
     * Gets the value of the systemId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSystemId()
    {
        return systemId;
    }

    /**
     * Sets the value of the systemId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSystemId(String value)
    {
        this.systemId = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersion(String value)
    {
        this.version = value;
    }

    /**
     * Gets the value of the systemPath property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSystemPath()
    {
        return systemPath;
    }

    /**
     * Sets the value of the systemPath property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSystemPath(String value)
    {
        this.systemPath = value;
    }

    /**
     * Gets the value of the timestamp property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getTimestamp()
    {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setTimestamp(XMLGregorianCalendar value)
    {
        this.timestamp = value;
    }

    /**
     * Gets the value of the currentVirtualModel property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCurrentVirtualModel()
    {
        return currentVirtualModel;
    }

    /**
     * Sets the value of the currentVirtualModel property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCurrentVirtualModel(String value)
    {
        this.currentVirtualModel = value;
    }

    /**
     * Gets the value of the systemDescription property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSystemDescription()
    {
        return systemDescription;
    }

    /**
     * Sets the value of the systemDescription property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSystemDescription(String value)
    {
        this.systemDescription = value;
    }

    /**
     * Gets the value of the workspaceProfile property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getWorkspaceProfile()
    {
        return workspaceProfile;
    }

    /**
     * Sets the value of the workspaceProfile property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setWorkspaceProfile(String value)
    {
        this.workspaceProfile = value;
    }

    /**
     * Gets the value of the qualityModel property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getQualityModel()
    {
        return qualityModel;
    }

    /**
     * Sets the value of the qualityModel property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setQualityModel(String value)
    {
        this.qualityModel = value;
    }

    public XsdMap getSystemMetaData()
    {
        return systemMetaData;
    }

    public void setSystemMetaData(XsdMap value)
    {
        this.systemMetaData = value;
    }

    public XsdDuplicateCodeConfiguration getDuplicateCodeConfiguration()
    {
        return duplicateCodeConfiguration;
    }

    public void setDuplicateCodeConfiguration(XsdDuplicateCodeConfiguration value)
    {
        this.duplicateCodeConfiguration = value;
    }

    public XsdScriptRunnerConfiguration getScriptRunnerConfiguration()
    {
        return scriptRunnerConfiguration;
    }

    public void setScriptRunnerConfiguration(XsdScriptRunnerConfiguration value)
    {
        this.scriptRunnerConfiguration = value;
    }

    public XsdArchitectureCheckConfiguration getArchitectureCheckConfiguration()
    {
        return architectureCheckConfiguration;
    }

    public void setArchitectureCheckConfiguration(XsdArchitectureCheckConfiguration value)
    {
        this.architectureCheckConfiguration = value;
    }

    public XsdSystemDiffConfiguration getSystemDiffConfiguration()
    {
        return systemDiffConfiguration;
    }

    public void setSystemDiffConfiguration(XsdSystemDiffConfiguration value)
    {
        this.systemDiffConfiguration = value;
    }

    public XsdQualityGateConfiguration getQualityGateConfiguration()
    {
        return qualityGateConfiguration;
    }

    public void setQualityGateConfiguration(XsdQualityGateConfiguration value)
    {
        this.qualityGateConfiguration = value;
    }

    public List<XsdCycleGroupAnalyzerConfiguration> getCycleGroupAnalyzerConfiguration()
    {
        if (cycleGroupAnalyzerConfiguration == null)
        {
            cycleGroupAnalyzerConfiguration = new ArrayList<>();
        }
        return this.cycleGroupAnalyzerConfiguration;
    }

    public XsdPlugins getPlugins()
    {
        return plugins;
    }

    public void setPlugins(XsdPlugins value)
    {
        this.plugins = value;
    }

    public List<XsdPluginConfiguration> getPluginConfiguration()
    {
        if (pluginConfiguration == null)
        {
            pluginConfiguration = new ArrayList<>();
        }
        return this.pluginConfiguration;
    }

    public List<XsdSystemFile> getSystemFile()
    {
        if (systemFile == null)
        {
            systemFile = new ArrayList<>();
        }
        return this.systemFile;
    }

    public List<XsdQualityGate> getSystemFileElement()
    {
        if (systemFileElement == null)
        {
            systemFileElement = new ArrayList<>();
        }
        return this.systemFileElement;
    }

    public List<XsdExternalSystemScopeElements> getExternalSystemScopeElements()
    {
        if (externalSystemScopeElements == null)
        {
            externalSystemScopeElements = new ArrayList<>();
        }
        return this.externalSystemScopeElements;
    }

    public List<XsdExternalModuleScopeElements> getExternalModuleScopeElements()
    {
        if (externalModuleScopeElements == null)
        {
            externalModuleScopeElements = new ArrayList<>();
        }
        return this.externalModuleScopeElements;
    }

    public XsdMetricThresholds getMetricThresholds()
    {
        return metricThresholds;
    }

    public void setMetricThresholds(XsdMetricThresholds value)
    {
        this.metricThresholds = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getReportContextInfo()
    {
        return reportContextInfo;
    }

    public void setReportContextInfo(String value)
    {
        this.reportContextInfo = value;
    }

    public XsdAnalyzerExecutionLevel getAnalyzerExecutionLevel()
    {
        return analyzerExecutionLevel;
    }

    public void setAnalyzerExecutionLevel(XsdAnalyzerExecutionLevel value)
    {
        this.analyzerExecutionLevel = value;
    }
}
