/*
 * Reads a C# project file in the MSBuild XML format as a SAX handler and fills a
 * VsProjectImportModuleDto with its configurations, default configuration and platform, source
 * files, assembly and project references, framework settings and shared-project flag. Problems are
 * reported to an OperationResult as errors or warnings, or to the logger. startElement clears the
 * text buffer, records the element name and reads attributes such as Include or Condition.
 * characters collects the text, and endElement acts on that text. Per-reference fields are filled
 * by a Reference or ProjectReference start and its children, then turned into one reference object
 * at the closing tag and cleared. A conditioned PropertyGroup sets the current configuration,
 * which is held until that group closes, so that DefineConstants inside it attach to that
 * configuration.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.XmlUtility;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;

import de.schlichtherle.truezip.file.TFile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CSharpVisualStudioFileProcessor extends DefaultHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpVisualStudioFileProcessor.class);

    /**
     * Namespace URI compared with the root element's xmlns attribute; a different value only adds
     * a warning, and parsing goes on.
     */
    private static final String SUPPORTED_SCHEMA = "http://schemas.microsoft.com/developer/msbuild/2003";
    /**
     * Marks that the root Project element has not been seen yet; characters ignores text while the
     * name still equals it.
     */
    private static final String START = "start";

    /**
     * Element and attribute names are kept in lower case because startElement and endElement
     * lower-case qName before the switch.
     */
    private static final String PROJECT_ELEMENT = "project";
    private static final String TARGET_FRAMEWORK_VERSION_ELEMENT = "targetframeworkversion";
    private static final String TARGET_FRAMEWORK_PROFILE = "targetframeworkprofile";
    private static final String ASSEMBLY_NAME_ELEMENT = "assemblyname";
    private static final String DEFINE_CONSTANTS_ELEMENT = "defineconstants";
    private static final String PROPERTY_GROUP_ELEMENT = "propertygroup";
    private static final String CONFIGURATION_ELEMENT = "configuration";
    private static final String PLATFORM_ELEMENT = "platform";
    private static final String PROJECT_TYPE_GUIDS_ELEMENT = "projecttypeguids";
    private static final String COMPILE_ELEMENT = "compile";
    private static final String PROJECT_REFERENCE_ELEMENT = "projectreference";
    private static final String REFERENCED_PROJECT_NAME_ELEMENT = "name";
    private static final String CONDITION_ATTRIBUTE = "condition";
    private static final String REFERENCE_ELEMENT = "reference";
    private static final String HINT_PATH_ELEMENT = "hintpath";
    private static final String REQUIRED_TARGET_FRAMEWORK_ELEMENT = "requiredtargetframework";
    private static final String ALIASES_ELEMENT = "aliases";
    private static final String SPECIFIC_VERSION_ELEMENT = "specificversion";
    private static final String INCLUDE_ATTRIBUTE = "include";
    private static final String IMPORT_ELEMENT = "import";
    private static final String IMPORT_PROJECT_ATTRIBUTE = "project";
    private static final String LABEL_ATTRIBUTE = "label";
    private static final String SHARED_PROJECT_VALUE = "shared";
    /**
     * Lower-case keys of the map built by convertAssemblyAttributesToMap, which lower-cases each
     * key before storing it.
     */
    public static final String ASSEMBLY_VERSION = "version";
    public static final String ASSEMBLY_CULTURE = "culture";
    public static final String ASSEMBLY_PUBLIC_KEY_TOKEN = "publickeytoken";
    public static final String ASSEMBLY_PROCESSOR_ARCHITECTURE = "processorarchitecture";
    /**
     * Separates the extern aliases in an Aliases element, e.g. "global,Foo" becomes two aliases.
     */
    public static final String EXTERN_ALIASES_SEPARATOR = ",";

    /**
     * Collects the errors and warnings raised while reading the file.
     */
    private final OperationResult m_result;

    /**
     * Receives everything found in the file; its getFile() parent directory is the base for
     * relative paths.
     */
    private final VsProjectImportModuleDto m_moduleImport;

    /**
     * Name of the element most recently recorded by startElement, in the original case of qName;
     * it holds START until the root Project element is reached.
     */
    private String m_currentElementName;
    /**
     * Copied from m_currentElementName at the end of every endElement, so the Name and Compile
     * cases can check what came before them.
     */
    private String m_previousProcessedElementName;
    /**
     * Text gathered since the most recent start tag; it is recreated by each startElement and
     * read, trimmed, by endElement.
     */
    private StringBuilder m_currentValue;
    /**
     * Configuration and platform of the enclosing conditioned PropertyGroup, or null outside such
     * a group; DefineConstants attach to it.
     */
    private SolutionFileInfo.ConfigurationAndPlatform m_currentConfiguration;
    /**
     * Per-reference state filled from a Reference Include attribute and its child elements; it is
     * reset to null at the end of each Reference so the next one does not inherit its values.
     */
    private String m_currentAssemblyName;
    private String m_currentReferencedProject;
    private List<String> m_currentAliases;
    private String m_currentHintPath;
    private String m_currentProjectReferenceFilePath;
    private String m_currentVersion;
    private String m_currentCulture;
    private String m_currentPublicKeyToken;
    private String m_currentProcessorArchitecture;
    private String m_currentSpecificVersion;
    private String m_currentRequiredTargetFramework;

    /**
     * Set when a Configuration or Platform start tag has a condition comparing with the empty
     * string, which marks the default value; it is cleared once the value is stored.
     */
    private boolean m_isValidDefaultConfiguration;
    private boolean m_isValidDefaultPlatformConfiguration;

    public CSharpVisualStudioFileProcessor(VsProjectImportModuleDto moduleImport, OperationResult result)
    {
        // Both arguments are required; the handler writes to them throughout parsing and keeps no
        // other output.
        assert moduleImport != null : "Parameter 'moduleImport' of method 'ModuleFileProcessor' must not be null";
        assert result != null : "Parameter 'result' of method 'ModuleFileProcessor' must not be null";

        m_currentElementName = START;
        m_previousProcessedElementName = "";
        m_moduleImport = moduleImport;
        m_result = result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        m_currentValue = new StringBuilder();
        switch (qName.toLowerCase(Locale.ROOT))
        {

        case PROJECT_ELEMENT:
            // Only the first Project element, reached while the name is still START, is treated as
            // the root; any later Project element is ignored.
            if (m_currentElementName.equals(START))
            {
                m_currentElementName = qName;
                handleProject(attributes);
            }
            break;
        case PROPERTY_GROUP_ELEMENT:
            // Groups without a Condition, or with a condition not starting with the
            // configuration|platform pattern, hold general properties and are skipped here.
            String condition = XmlUtility.getAttributeValueIgnoreCase(attributes, CONDITION_ATTRIBUTE);
            if (condition == null)
            {
                //ignore property group
                break;
            }

            condition = condition.trim();
            //'$(Configuration)|$(Platform)' == 'Debug|AnyCPU'
            if (!condition.startsWith("'$(Configuration)|$(Platform)'"))
            {
                //ignore property group
                break;
            }

            // Example: "'$(Configuration)|$(Platform)' == 'Debug|AnyCPU'" splits into "",
            // "$(Configuration)|$(Platform)", " == " and "Debug|AnyCPU", because split drops the
            // trailing empty string. Four parts are expected, and parts[3] is the
            // configuration|platform value.
            String[] parts = condition.split("'");

            if (parts.length != 4)
            {
                m_result.addError(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, "Processing of '$(Configuration)|$(Platform)' condition '" + condition + "' failed.");
                break;
            }

            final String currentConfiguration = parts[3];

            // A null result means the value could not be turned into a configuration and platform;
            // an error is recorded and the group gets no configuration.
            m_currentConfiguration = CSharpSolutionFileReader.createConfigurationAndPlatform(currentConfiguration);
            if (m_currentConfiguration == null)
            {
                m_result.addError(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, "Processing of configuration|platform '" + currentConfiguration + "' failed.");
                break;
            }
            // The configuration is registered at once and kept in m_currentConfiguration until the
            // group's end tag, so DefineConstants in this group are bound to it.
            m_moduleImport.addConfiguration(m_currentConfiguration);
            break;

        case CONFIGURATION_ELEMENT:
            m_isValidDefaultConfiguration = isEmptyConditionAttribute(attributes);
            m_currentElementName = qName;
            break;

        case PLATFORM_ELEMENT:
            m_isValidDefaultPlatformConfiguration = isEmptyConditionAttribute(attributes);
            m_currentElementName = qName;
            break;

        case PROJECT_REFERENCE_ELEMENT:
            // The Include path is kept until the ProjectReference end tag, where it is resolved;
            // it is null when the attribute is missing.
            m_currentProjectReferenceFilePath = XmlUtility.getAttributeValueIgnoreCase(attributes, INCLUDE_ATTRIBUTE);
            m_currentElementName = qName;
            break;

        case REFERENCED_PROJECT_NAME_ELEMENT:
            // A Name element is taken as the referenced project's name only when the previously
            // recorded element was a project reference.
            if (m_previousProcessedElementName.equals(PROJECT_REFERENCE_ELEMENT))
            {
                m_currentElementName = qName;
            }
            break;

        case ALIASES_ELEMENT:
            m_currentElementName = qName;
            break;

        case REFERENCE_ELEMENT:
            // Reads name, version, culture, public key token and processor architecture from the
            // Include attribute now; child elements add the hint path, aliases and other values
            // before the end tag builds the reference.
            handleReferencedAssembly(attributes);
            m_currentElementName = qName;
            break;

        case HINT_PATH_ELEMENT:
            m_currentElementName = qName;
            break;

        case REQUIRED_TARGET_FRAMEWORK_ELEMENT:
            m_currentElementName = qName;
            break;

        case DEFINE_CONSTANTS_ELEMENT:
            m_currentElementName = qName;
            break;

        case SPECIFIC_VERSION_ELEMENT:
            m_currentElementName = qName;
            break;

        case PROJECT_TYPE_GUIDS_ELEMENT:
            m_currentElementName = qName;
            break;

        case ASSEMBLY_NAME_ELEMENT:
            m_currentElementName = qName;
            break;

        case TARGET_FRAMEWORK_PROFILE:
            m_currentElementName = qName;
            break;

        case COMPILE_ELEMENT:
            String filePath = XmlUtility.getAttributeValueIgnoreCase(attributes, INCLUDE_ATTRIBUTE);
            // Blank or missing Include values add no file; they are only logged as a warning.
            if (filePath != null && filePath.trim().length() != 0)
            {
                // Backslashes become forward slashes, e.g. "Properties\AssemblyInfo.cs" becomes
                // "Properties/AssemblyInfo.cs".
                filePath = filePath.trim().replace('\\', '/');
                m_moduleImport.addCSharpFile(filePath);
                if (m_previousProcessedElementName.equals(PROJECT_REFERENCE_ELEMENT))
                {
                    m_currentElementName = qName;
                }
            }
            else
            {
                LOGGER.warn("Compile element does not specify a file via attribute 'include'");
            }
            break;

        case IMPORT_ELEMENT:
            handleImportedSharedProject(attributes);
            break;

        default:
            //ignore
        }
    }

    /**
     * Returns true only for a condition of the form "X == ''". Example: " '$(Configuration)' == ''
     * " splits on "==" into two parts, and the second trims to "''", which gives true. A missing
     * condition, a condition without exactly one "==", or any other right-hand side gives false.
     */
    private boolean isEmptyConditionAttribute(Attributes attributes)
    {
        final String configurationValue = XmlUtility.getAttributeValueIgnoreCase(attributes, CONDITION_ATTRIBUTE);
        if (configurationValue == null)
        {
            return false;
        }

        final String[] parts = configurationValue.split("==");
        if (parts.length != 2)
        {
            return false;
        }

        if (!parts[1].trim().equals("''"))
        {
            return false;
        }

        return true;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // Trimmed, so indentation and line breaks around a value are dropped; it stays null only
        // if no start tag has created a buffer yet.
        String currentValue = null;
        if (m_currentValue != null)
        {
            currentValue = m_currentValue.toString().trim();
        }

        switch (qName.toLowerCase())
        {

        case PROPERTY_GROUP_ELEMENT:
            // Ends the configuration scope, so DefineConstants outside a conditioned group do not
            // attach to the last one.
            m_currentConfiguration = null;
            break;

        case ASSEMBLY_NAME_ELEMENT:
            if (currentValue != null && currentValue.length() > 0)
            {
                m_moduleImport.setAssemblyNameOfModule(StringUtility.unescapeHexEncodedCharacters(currentValue));
            }
            break;

        case REFERENCED_PROJECT_NAME_ELEMENT:
            if (m_previousProcessedElementName.equalsIgnoreCase(PROJECT_REFERENCE_ELEMENT))
            {
                m_currentReferencedProject = StringUtility.unescapeHexEncodedCharacters(currentValue);
            }
            break;

        case ALIASES_ELEMENT:
            if (currentValue != null)
            {
                // The parts are not trimmed, and Arrays.asList returns a fixed-size list.
                m_currentAliases = Arrays.asList(currentValue.split(EXTERN_ALIASES_SEPARATOR));
            }
            break;

        case HINT_PATH_ELEMENT:
            m_currentHintPath = currentValue;
            break;

        case REQUIRED_TARGET_FRAMEWORK_ELEMENT:
            m_currentRequiredTargetFramework = currentValue;
            break;

        case COMPILE_ELEMENT:
            //contents of this element will be ignored
            break;

        case PROJECT_REFERENCE_ELEMENT:
            TFile projectFile = null;

            // Without an Include path the reference keeps the name from a Name element, if any,
            // and has no file.
            if (m_currentProjectReferenceFilePath == null)
            {
                LOGGER.warn("C# project file is not found for referenced project '" + m_currentReferencedProject + "'");
            }
            else
            {
                // The path is unescaped and resolved against the directory of the project file
                // being read, and the file name without extension then replaces any name from a
                // Name element, e.g. "Lib/Lib.csproj" gives "Lib".
                final String projectFilePath = FileUtility.convertPathToUniversalForm(StringUtility
                        .unescapeHexEncodedCharacters(m_currentProjectReferenceFilePath));
                projectFile = new TFile(m_moduleImport.getFile().getParentFile(), projectFilePath).getNormalizedAbsoluteFile();
                m_currentReferencedProject = FileUtility.getFileNameWithoutExtension(projectFile);
            }

            final CSharpProjectReferenceInfo projectRef = new CSharpProjectReferenceInfo(m_currentReferencedProject, projectFile);
            m_moduleImport.addCSharpProjectReference(projectRef);
            // The name is cleared so the next project reference does not inherit it.
            m_currentReferencedProject = null;
            break;

        case REFERENCE_ELEMENT:
            TFile hintPathFile = null;
            // A hint path is resolved relative to the directory of the project file, like project
            // reference paths.
            if (m_currentHintPath != null)
            {
                final String hintPath = FileUtility.convertPathToUniversalForm(m_currentHintPath);
                hintPathFile = new TFile(m_moduleImport.getFile().getParentFile(), hintPath).getNormalizedAbsoluteFile();
            }

            final CSharpAssemblyReferenceInfo reference = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, m_currentAssemblyName, hintPathFile);

            if (hintPathFile != null)
            {
                reference.setHintPath(hintPathFile);
            }

            if (m_currentAliases != null)
            {
                reference.setExternAliases(m_currentAliases);
            }

            // A version in the Include attribute marks the reference as specific-version; an
            // explicit SpecificVersion element, applied further down, overrides this.
            if (m_currentVersion != null)
            {
                reference.setVersion(m_currentVersion);
                reference.setSpecificVersion(true);
            }

            if (m_currentCulture != null)
            {
                reference.setCulture(m_currentCulture);
            }

            if (m_currentPublicKeyToken != null)
            {
                reference.setPublicKey(m_currentPublicKeyToken);
            }

            if (m_currentProcessorArchitecture != null)
            {
                reference.setProcessorArchitecture(m_currentProcessorArchitecture);
            }

            // Logged before SpecificVersion and RequiredTargetFramework are applied, so the debug
            // text shows the reference without them.
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Detected C# assembly reference: " + reference.toString());
            }

            if (m_currentSpecificVersion != null)
            {
                // Boolean.parseBoolean ignores case, so "True" gives true; any text other than
                // "true" gives false.
                reference.setSpecificVersion(Boolean.parseBoolean(m_currentSpecificVersion));
            }

            if (m_currentRequiredTargetFramework != null)
            {
                reference.setRequiredTargetFramework(m_currentRequiredTargetFramework);
            }

            m_moduleImport.addCSharpAssemblyReference(reference);
            // All per-reference fields are cleared after each Reference, because child elements
            // set them only when present and a stale value would carry over to the next reference.
            m_currentAssemblyName = null;
            m_currentAliases = null;
            m_currentVersion = null;
            m_currentCulture = null;
            m_currentPublicKeyToken = null;
            m_currentProcessorArchitecture = null;
            m_currentSpecificVersion = null;
            m_currentHintPath = null;
            m_currentRequiredTargetFramework = null;
            break;

        case DEFINE_CONSTANTS_ELEMENT:
            // DefineConstants are expected only inside a PropertyGroup whose condition set a
            // configuration.
            assert (m_currentConfiguration != null);
            if (currentValue != null)
            {
                m_moduleImport.setPreprocessorSymbolsText(m_currentConfiguration, currentValue);
            }
            break;

        case TARGET_FRAMEWORK_VERSION_ELEMENT:
            m_moduleImport.setTargetFrameworkVersion(currentValue);
            break;

        case TARGET_FRAMEWORK_PROFILE:
            m_moduleImport.setTargetFrameworkProfile(currentValue);
            break;

        case PROJECT_TYPE_GUIDS_ELEMENT:
            m_moduleImport.setProjectTypeGuids(currentValue);
            break;

        case CONFIGURATION_ELEMENT:
            // The default is stored only when the start tag carried the empty-string condition
            // that marks a default value.
            if (m_isValidDefaultConfiguration)
            {
                m_isValidDefaultConfiguration = false;
                m_moduleImport.setDefaultConfiguration(currentValue);
            }
            break;

        case PLATFORM_ELEMENT:
            if (m_isValidDefaultPlatformConfiguration)
            {
                m_isValidDefaultPlatformConfiguration = false;
                m_moduleImport.setDefaultPlatform(currentValue);
            }
            break;

        case SPECIFIC_VERSION_ELEMENT:
            m_currentSpecificVersion = currentValue;
            break;

        default:
            break;
        }

        // Records the name set by the latest start event, which may differ from the element now
        // closing; the next Name or Compile start and the next Name end compare against it.
        m_previousProcessedElementName = m_currentElementName;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Text before the root Project element is skipped; after that, m_currentValue is always
        // non-null, because the name leaves START only inside startElement after the buffer is
        // created.
        if (m_currentElementName.equals(START))
        {
            // ignore isolated char data events
            return;
        }
        // SAX may deliver one text node in several chunks, so the text is appended rather than
        // assigned.
        m_currentValue.append(ch, start, length);
    }

    private void handleProject(Attributes attributes)
    {
        // The attribute is read with exact case "xmlns"; a missing namespace is only logged, while
        // a different one is added to the result as a warning.
        final String xmlns = attributes.getValue("xmlns");
        if (xmlns != null)
        {
            if (!xmlns.equals(SUPPORTED_SCHEMA))
            {
                m_result.addWarning(CSharpCauses.UNSUPPORTED_VISUAL_STUDIO_VERSION, "The detected schema '" + xmlns
                        + "' does not match the supported schema '" + SUPPORTED_SCHEMA + "'");
            }
        }
        else
        {
            LOGGER.warn("No schema detected. Supported schema is '" + SUPPORTED_SCHEMA + "'");
        }
    }

    private void handleReferencedAssembly(Attributes attributes)
    {
        final String include = XmlUtility.getAttributeValueIgnoreCase(attributes, INCLUDE_ATTRIBUTE);
        if (include == null)
        {
            LOGGER.warn("Reference element does not specify assembly via attribute 'include'");
            return;
        }

        if (include.contains(","))
        {
            final String[] parts = include.split(",");
            m_currentAssemblyName = parts[0].trim();
            final Map<String, String> includeAssemblyAttributes = convertAssemblyAttributesToMap(parts);
            m_currentVersion = includeAssemblyAttributes.get(ASSEMBLY_VERSION);
            m_currentCulture = includeAssemblyAttributes.get(ASSEMBLY_CULTURE);
            m_currentPublicKeyToken = includeAssemblyAttributes.get(ASSEMBLY_PUBLIC_KEY_TOKEN);
            m_currentProcessorArchitecture = includeAssemblyAttributes.get(ASSEMBLY_PROCESSOR_ARCHITECTURE);
        }
        else
        {
            m_currentAssemblyName = include.trim();
        }
    }

    /**
     * Skips parts[0], the assembly name, and maps each later "key=value" part to a trimmed,
     * lower-cased key and a trimmed value; a repeated key keeps the last value.
     */
    public static Map<String, String> convertAssemblyAttributesToMap(String[] parts)
    {
        final Map<String, String> attributes = new HashMap<>(parts.length - 1);
        for (int i = 1; i < parts.length; i++)
        {
            final String part = parts[i];
            final String[] keyValue = part.split("=");
            // Each part is expected to contain exactly one "=".
            assert keyValue.length == 2 : "Expect key=value format for include assembly part, but got '" + part + "'";
            attributes.put(keyValue[0].trim().toLowerCase(), keyValue[1].trim());
        }
        return attributes;
    }

    private void handleImportedSharedProject(Attributes attributes)
    {
        // Only Import elements with a Project attribute, a Label equal to "Shared" in any case,
        // and a path ending in the shared-project-items extension mark the module as having shared
        // items.
        final String projectPath = XmlUtility.getAttributeValueIgnoreCase(attributes, IMPORT_PROJECT_ATTRIBUTE);
        if (projectPath == null)
        {
            LOGGER.warn("Import element does not contain a project");
            return;
        }

        final String label = XmlUtility.getAttributeValueIgnoreCase(attributes, LABEL_ATTRIBUTE);
        if (label == null || !label.equalsIgnoreCase(SHARED_PROJECT_VALUE))
        {
            return;
        }

        if (!projectPath.endsWith(CSharpFileType.SHARED_PROJECT_ITEMS_FILE.getDefaultExtension()))
        {
            LOGGER.debug("Not a shared project: " + projectPath);
            return;
        }

        // The import path is resolved against the directory of the project file being read.
        final TFile project = new TFile(m_moduleImport.getFile().getParentFile(), projectPath).getNormalizedAbsoluteFile();
        if (!project.exists())
        {
            // A missing file is logged as an error, but the module is still flagged as having
            // shared items.
            LOGGER.error("Project file '{}' does not exist", project.getAbsolutePath());
        }
        m_moduleImport.setHasSharedItems(true);
    }
}
