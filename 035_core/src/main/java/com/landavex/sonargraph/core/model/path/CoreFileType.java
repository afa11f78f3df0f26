/*
 * Lists the file kinds the core model knows, each with a display name, an optional image resource
 * name and one or more extensions. Several kinds share ".xml", so an extension alone does not pick
 * out one constant. When a kind has no image name of its own, the interface default is used.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CoreFileType implements IFileType
{
    SNAPSHOT("Snapshot", null, ".snapshot"),
    SOFTWARE_SYSTEM("System", null, ".sonargraph"),
    /**
     * The only constant with two extensions; the varargs constructor keeps them in the given
     * order.
     */
    GROOVY_SCRIPT("Groovy Script", null, ".xml", ".scr"),
    RUN_CONFIGURATION("Run Configuration", null, ".rcfg"),
    DASHBOARD("Dashboard", null, ".xml"),
    MODEL("Model", null, ".vm"),
    ARCHITECTURAL_VIEW("Architectural View", null, ".xml"),
    ARCHITECTURE("Architecture", "ArchitectureFile", ".arc"),
    ANALYZER_CONFIGURATION("Analyzer Configuration", "AnalyzerConfigurationFile", ".xml"),
    JSON("Json", null, ".json"),
    QUALITY_MODEL("Quality Model", null,".sgqm"),
    REPORT_XML("Report (XML)", null, ".xml"),
    REPORT_HTML("Report (HTML)", null, ".html"),
    METRIC_METADATA_XML("Metric Meta-Data Export (XML)", null, ".xml"),
    WORKSPACE_PROFILE("Workspace Profile", null, ".xml"),
    PLUGIN_CONFIGURATION("Plugin Configuration", null, ".xml"),
    TREEMAP("Treemap", "TreeMapFile", ".xml"),
    SOFTWARE_SYSTEM_SETTINGS("System Settings", "SoftwareSystemSettingsFile", ".xml"),
    QUALITY_GATE("Quality Gate", null, ".xml"),
    PROPERTIES("Properties File", null, ".properties"),
    BASELINE("Baseline", null, ".xml");

    private final String m_presentationName;
    private final String m_imageResourceName;
    /**
     * This is the varargs array itself, and getExtensions returns this same array, so a caller
     * writing into it changes the constant for everyone.
     */
    private final String[] m_extensions;

    private CoreFileType(String presentationName, String imageResourceName, String... extensions)
    {
        // These checks run only when assertions are enabled.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreFileType' must not be empty";
        assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'CoreFileType' must not be empty";

        m_presentationName = presentationName;
        m_imageResourceName = imageResourceName;
        m_extensions = extensions;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant identifier, such as SOFTWARE_SYSTEM, through the string
        // utility, not from the presentation name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String[] getExtensions()
    {
        return m_extensions;
    }

    @Override
    public String getImageResourceName()
    {
        // Null means the constant gave no image name of its own, as with SNAPSHOT.
        if (m_imageResourceName == null)
        {
            return IFileType.super.getImageResourceName();
        }
        return m_imageResourceName;
    }
}
