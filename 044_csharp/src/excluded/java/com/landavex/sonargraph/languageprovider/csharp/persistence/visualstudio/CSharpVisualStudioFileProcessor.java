/*
 * Reads a Visual Studio project file through SAX callbacks and fills a VsProjectImportModuleDto
 * with build configurations, the default configuration and platform, preprocessor symbols,
 * compiled files, target framework data, assembly and project references, and shared-project
 * imports. Problems go to the OperationResult as errors or warnings. startElement clears the text
 * buffer and records which tracked element is open. characters gathers that element's text.
 * endElement takes the trimmed text and acts on it. For Reference and ProjectReference, fields
 * filled by child elements and attributes are combined into one reference object on the closing
 * tag and then cleared, so the parser must deliver events in document order.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.XmlUtility;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectFileType;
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

public final class CSharpVisualStudioFileProcessor extends DefaultHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpVisualStudioFileProcessor.class);

    private static final String SUPPORTED_SCHEMA = "http://schemas.microsoft.com/developer/msbuild/2003";

    /**
     * START marks that the root Project element has not been accepted yet. The element and
     * attribute names below are lower case because the switches compare them with a lower-cased
     * qName and attribute lookups ignore case.
     */
    private static final String START = "start";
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

    // Attributes of <Reference>
    private static final String INCLUDE_ATTRIBUTE = "include";
    private static final String IMPORT_ELEMENT = "import";
    private static final String IMPORT_PROJECT_ATTRIBUTE = "project";
    private static final String LABEL_ATTRIBUTE = "label";
    private static final String SHARED_PROJECT_VALUE = "shared";

    /**
     * These keys are lower case so they match the keys that convertAssemblyAttributesToMap builds
     * from an Include such as "Foo, Version=1.0, Culture=neutral".
     */
    public static final String ASSEMBLY_VERSION = "version";
    public static final String ASSEMBLY_CULTURE = "culture";
    public static final String ASSEMBLY_PUBLIC_KEY_TOKEN = "publickeytoken";
    public static final String ASSEMBLY_PROCESSOR_ARCHITECTURE = "processorarchitecture";
    public static final String EXTERN_ALIASES_SEPARATOR = ",";

    private final OperationResult m_result;
    private final VsProjectImportModuleDto m_moduleImport;

    /**
     * Holds the qName, in its original case, of the last tracked element that was opened, not the
     * element now being closed. Text is only gathered once this has left START.
     */
    private String m_currentElementName = START;
    /**
     * Copied from m_currentElementName at every closing tag. Name elements use it to check that
     * they belong to a ProjectReference.
     */
    private String m_previousProcessedElementName = "";
    private StringBuilder m_currentValue;
    /**
     * Non-null only inside a PropertyGroup whose condition names a configuration and platform.
     * DefineConstants are stored only while it is set.
     */
    private SolutionFileInfo.ConfigurationAndPlatform m_currentConfiguration;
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
     * Set when a Configuration or Platform element has a condition of the form "... == ''",
     * meaning it declares the fallback value. Each flag is reset once that value has been stored.
     */
    private boolean m_isValidDefaultConfiguration;
    private boolean m_isValidDefaultPlatformConfiguration;

    public CSharpVisualStudioFileProcessor(VsProjectImportModuleDto moduleImport, OperationResult result)
    {
        assert moduleImport != null : "Parameter 'moduleImport' of method 'ModuleFileProcessor' must not be null";
        assert result != null : "Parameter 'result' of method 'ModuleFileProcessor' must not be null";

        m_moduleImport = moduleImport;
        m_result = result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        m_currentValue = new StringBuilder();
        // Start tags are matched in lower case with Locale.ROOT, so "PropertyGroup" and
        // "propertygroup" take the same branch.
        switch (qName.toLowerCase(Locale.ROOT))
        {
        case PROPERTY_GROUP_ELEMENT:
            String condition = XmlUtility.getAttributeValueIgnoreCase(attributes, CONDITION_ATTRIBUTE);
            if (condition == null)
            {
                return;
            }
            // A PropertyGroup without a condition, or with one that does not test
            // "$(Configuration)|$(Platform)", leaves m_currentConfiguration as it was.
            condition = condition.trim();
            // Either 'Debug|AnyCPU' or '$(Configuration)|$(Platform)'
            if (!condition.startsWith("'$(Configuration)|$(Platform)'"))
            {
                return;
            }
            // Example: "'$(Configuration)|$(Platform)' == 'Debug|AnyCPU'" splits on the quote into
            // "", "$(Configuration)|$(Platform)", " == ", "Debug|AnyCPU". Java drops trailing
            // empty strings, so there are four parts and parts[3] is "Debug|AnyCPU". Any other
            // shape is reported as an error.
            final String[] parts = condition.split("'");
            if (parts.length != 4)
            {
                m_result.addError(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_FAILED,
                        "Processing of '$(Configuration)|$(Platform)' condition '" + condition + "' failed.");
                return; // Cannot handle
            }
            final String currentConfiguration = parts[3];
            m_currentConfiguration = CSharpSolutionFileReader.createConfigurationAndPlatform(currentConfiguration);
            if (m_currentConfiguration == null)
            {
                m_result.addError(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_FAILED,
                        "Processing of configuration|platform '" + currentConfiguration + "' failed.");
                return; // Cannot handle
            }
            m_moduleImport.addConfiguration(m_currentConfiguration);
            return;

        case CONFIGURATION_ELEMENT:
            // The open element name is recorded so that characters gathers its text. The default
            // value itself is stored on the closing tag.
            m_isValidDefaultConfiguration = isEmptyConditionAttribute(attributes);
            m_currentElementName = qName;
            return;

        case PLATFORM_ELEMENT:
            m_isValidDefaultPlatformConfiguration = isEmptyConditionAttribute(attributes);
            m_currentElementName = qName;
            return;

        case ASSEMBLY_NAME_ELEMENT: // Falls through
        case REQUIRED_TARGET_FRAMEWORK_ELEMENT: // Falls through
        case TARGET_FRAMEWORK_PROFILE: // Falls through
        case PROJECT_TYPE_GUIDS_ELEMENT: // Falls through
        case DEFINE_CONSTANTS_ELEMENT: // Falls through
        case HINT_PATH_ELEMENT: // Falls through
        case ALIASES_ELEMENT: // Falls through
        case SPECIFIC_VERSION_ELEMENT:
            m_currentElementName = qName;
            return;

        case COMPILE_ELEMENT:
            String filePath = XmlUtility.getAttributeValueIgnoreCase(attributes, INCLUDE_ATTRIBUTE);
            // A Compile element with a missing or blank Include is skipped with a warning.
            // Otherwise backslashes become slashes, so "Sub\A.cs" is added as "Sub/A.cs".
            if (filePath == null || filePath.trim().length() == 0)
            {
                LOGGER.warn("Compile element does not specify a file via attribute '" + INCLUDE_ATTRIBUTE + "'");
                return;
            }
            filePath = filePath.trim().replace('\\', '/');
            m_moduleImport.addCSharpFile(filePath);
            // Falls through
        case REFERENCED_PROJECT_NAME_ELEMENT:
            if (!m_previousProcessedElementName.equals(PROJECT_REFERENCE_ELEMENT))
            {
                return;
            }
            m_currentElementName = qName;
            return;

        case REFERENCE_ELEMENT:
            handleReferencedAssembly(attributes);
            // The name is recorded even when the Include attribute was rejected, so the closing
            // tag still runs the reference handling and clears the collected fields.
            m_currentElementName = qName; // Always set
            return;

        case PROJECT_REFERENCE_ELEMENT:
            // Include may be null here. endElement then logs a warning and creates the project
            // reference without a file.
            m_currentProjectReferenceFilePath = XmlUtility.getAttributeValueIgnoreCase(attributes, INCLUDE_ATTRIBUTE);
            m_currentElementName = qName;
            return;

        case IMPORT_ELEMENT:
            handleImportedSharedProject(attributes);
            return;

        case PROJECT_ELEMENT:
            // Only the first Project element, met while the state is still START, is treated as
            // the root. Later Project elements, such as children of a ProjectReference, are
            // ignored.
            if (!m_currentElementName.equals(START))
            {
                return;
            }
            m_currentElementName = qName;
            handleProject(attributes);
            m_moduleImport.setProjectFileType(VsProjectFileType.PRE_VS_2017);
            return;

        default:
        }
    }

    private boolean isEmptyConditionAttribute(Attributes attributes)
    {
        // Example: "'$(Platform)' == ''" splits on "==" into two parts, and the second trims to
        // "''", so the result is true. A missing condition, or any other comparison value, gives
        // false.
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

    /* Replaces hex escapes of the form %XX by the characters they encode. */
    static String unescapeHexEncodedCharacters(String input)
    {
        // Example: "a%41b" appends "a", parses "41" as hex 65 and appends 'A', then appends the
        // remaining "b", giving "aAb".
        assert input != null : "Parameter 'input' of method 'convertHexCodeEscapedCharacters' must not be null";

        int currentPos = 0;
        int nextPos = input.indexOf('%', currentPos);
        StringBuilder result = new StringBuilder();
        // A '%' with fewer than two characters after it ends the loop, so a trailing "%2" is
        // copied unchanged by the final append.
        while (nextPos > -1 && nextPos + 3 <= input.length())
        {
            result.append(input.substring(currentPos, nextPos));
            final String numberString = input.substring(nextPos + 1, nextPos + 3);
            int number = 0;

            try
            {
                number = Integer.parseInt(numberString, 16);
                char c = (char) number;
                result.append(c);
            }
            catch (NumberFormatException ex)
            {
                // Digits that are not valid hex, such as "%zz", are copied through literally, and
                // scanning resumes after those three characters.
                result.append(input.substring(nextPos, nextPos + 3));
            }
            currentPos = nextPos + 3;
            nextPos = input.indexOf('%', currentPos);
        }

        result.append(input.substring(currentPos));
        return result.toString();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        String currentValue = null;
        if (m_currentValue != null)
        {
            // Text that is empty or only whitespace becomes null, so the branches below can treat
            // a missing value and a blank value the same way.
            currentValue = m_currentValue.toString().trim();
            if (currentValue.length() == 0)
            {
                currentValue = null;
            }
        }

        switch (qName.toLowerCase())
        {
        case PROPERTY_GROUP_ELEMENT:
            // Closing any PropertyGroup ends the configuration scope. DefineConstants outside a
            // conditional group are then ignored.
            m_currentConfiguration = null;
            break;

        case DEFINE_CONSTANTS_ELEMENT:
            if (m_currentConfiguration == null || currentValue == null)
            {
                break;
            }
            m_moduleImport.setPreprocessorSymbolsText(m_currentConfiguration, currentValue);
            break;

        case PROJECT_TYPE_GUIDS_ELEMENT:
            // Unlike the target framework branches, this passes the value on even when it is null.
            m_moduleImport.setProjectTypeGuids(currentValue);
            break;

        case TARGET_FRAMEWORK_VERSION_ELEMENT:
            if (currentValue == null)
            {
                break;
            }
            m_moduleImport.setTargetFrameworkVersion(currentValue);
            break;

        case TARGET_FRAMEWORK_PROFILE:
            if (currentValue == null)
            {
                break;
            }
            m_moduleImport.setTargetFrameworkProfile(currentValue);
            break;

        case CONFIGURATION_ELEMENT:
            if (!m_isValidDefaultConfiguration)
            {
                break;
            }
            m_isValidDefaultConfiguration = false; // reset
            // Only a Configuration element flagged by isEmptyConditionAttribute sets the default.
            // Other Configuration elements are ignored.
            m_moduleImport.setDefaultConfiguration(currentValue);
            break;

        case PLATFORM_ELEMENT:
            if (!m_isValidDefaultPlatformConfiguration)
            {
                break;
            }
            m_isValidDefaultPlatformConfiguration = false; // reset
            m_moduleImport.setDefaultPlatform(currentValue);
            break;

        case REFERENCED_PROJECT_NAME_ELEMENT:
            // The name is taken only when the last processed element was a ProjectReference,
            // compared ignoring case. It is kept until the ProjectReference closes.
            if (!m_previousProcessedElementName.equalsIgnoreCase(PROJECT_REFERENCE_ELEMENT))
            {
                break;
            }

            m_currentReferencedProject = unescapeHexEncodedCharacters(currentValue);
            break;

        case ASSEMBLY_NAME_ELEMENT:
            if (currentValue == null)
            {
                break;
            }
            m_moduleImport.setAssemblyNameOfModule(unescapeHexEncodedCharacters(currentValue));
            break;

        case HINT_PATH_ELEMENT:
            m_currentHintPath = currentValue;
            break;

        case REQUIRED_TARGET_FRAMEWORK_ELEMENT:
            m_currentRequiredTargetFramework = currentValue;
            break;

        case ALIASES_ELEMENT:
            if (currentValue == null)
            {
                break;
            }
            // The split does not trim, so "a, b" yields "a" and " b". Arrays.asList returns a
            // fixed-size list backed by the array.
            m_currentAliases = Arrays.asList(currentValue.split(EXTERN_ALIASES_SEPARATOR));
            break;

        case SPECIFIC_VERSION_ELEMENT:
            m_currentSpecificVersion = currentValue;
            break;

        case REFERENCE_ELEMENT:
            TFile hintPathFile = null;
            if (m_currentHintPath != null)
            {
                final String hintPath = FileUtility.convertPathToUniversalForm(m_currentHintPath);
                // The hint path is resolved against the folder of the project file being read and
                // then normalized, so "..\lib\Foo.dll" points next to that folder.
                hintPathFile = new TFile(m_moduleImport.getFile().getParentFile(), hintPath).getNormalizedAbsoluteFile();
            }

            if (m_currentAssemblyName != null)
            {
                //Handle assembly references of the form <Reference Include="" Condition="'$(name)' == 'true'>
                if (m_currentAssemblyName.trim().isEmpty())
                {
                    if (hintPathFile == null)
                    {
                        LOGGER.error("Failed to process assembly. It's name is empty and no hintPath is provided");
                        m_currentAssemblyName = null;
                        break;
                    }

                    m_currentAssemblyName = FileUtility.getFileNameWithoutExtension(hintPathFile);
                }

                final CSharpAssemblyReferenceInfo reference = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, m_currentAssemblyName,
                        hintPathFile);

                if (hintPathFile != null)
                {
                    reference.setHintPath(hintPathFile);
                }
                if (m_currentAliases != null)
                {
                    reference.setExternAliases(m_currentAliases);
                }
                if (m_currentVersion != null)
                {
                    // A version taken from the Include string turns SpecificVersion on by default.
                    // An explicit SpecificVersion element later overrides this.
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

                // This debug output is written before SpecificVersion and RequiredTargetFramework
                // are applied, so it shows the reference without them.
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Detected C# assembly reference: " + reference.toString());
                }

                // Change specific version to boolean value.
                if (m_currentSpecificVersion != null)
                {
                    // Boolean.parseBoolean yields true only for "true" in any case. Any other
                    // text, such as "yes", sets false.
                    reference.setSpecificVersion(Boolean.parseBoolean(m_currentSpecificVersion));
                }
                if (m_currentRequiredTargetFramework != null)
                {
                    reference.setRequiredTargetFramework(m_currentRequiredTargetFramework);
                }
                m_moduleImport.addCSharpAssemblyReference(reference);
            }

            // Clearing every collected field here keeps values from one Reference from leaking
            // into the next.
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

        case PROJECT_REFERENCE_ELEMENT:
            TFile projectFile = null;
            if (m_currentProjectReferenceFilePath == null)
            {
                LOGGER.warn("C# project file is not found for referenced project '" + m_currentReferencedProject + "'");
            }
            else
            {
                // %XX escapes in the Include path are decoded first, and the path is then resolved
                // against the project file's folder. The referenced project's name is taken from
                // that file, for example "Core" for "../Core/Core.csproj", and this replaces any
                // Name element value.
                final String projectFilePath = FileUtility.convertPathToUniversalForm(unescapeHexEncodedCharacters(m_currentProjectReferenceFilePath));
                projectFile = new TFile(m_moduleImport.getFile().getParentFile(), projectFilePath).getNormalizedAbsoluteFile();
                m_currentReferencedProject = FileUtility.getFileNameWithoutExtension(projectFile);
            }
            final CSharpProjectReferenceInfo projectRef = new CSharpProjectReferenceInfo(m_currentReferencedProject, projectFile);
            m_moduleImport.addCSharpProjectReference(projectRef);
            m_currentReferencedProject = null;
            break;

        default:
            //Traverse further into the xml hierarchy
            break;
        }
        // This runs for every closing tag, including untracked ones, so after a ProjectReference's
        // children it still holds that ProjectReference's name.
        m_previousProcessedElementName = m_currentElementName;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Before the root Project element is accepted, text is dropped. Afterwards, text is
        // appended to the buffer created by the most recent startElement.
        if (m_currentElementName.equals(START))
        {
            return;
        }
        m_currentValue.append(ch, start, length);
    }

    private void handleProject(Attributes attributes)
    {
        // The namespace must match SUPPORTED_SCHEMA exactly. A different or missing namespace is
        // recorded as an error, but parsing continues.
        final String xmlns = attributes.getValue("xmlns");
        if (xmlns != null)
        {
            if (!xmlns.equals(SUPPORTED_SCHEMA))
            {
                m_result.addError(CSharpCauses.UNSUPPORTED_VISUAL_STUDIO_VERSION, "The detected schema '" + xmlns
                        + "' does not match the supported schema '" + SUPPORTED_SCHEMA + "'");
            }
        }
        else
        {
            m_result.addError(CSharpCauses.UNSUPPORTED_VISUAL_STUDIO_VERSION,
                    "No schema detected. Supported schema is '" + SUPPORTED_SCHEMA + "'");
        }
    }

    private void handleReferencedAssembly(Attributes attributes)
    {
        // A Reference with no usable Include gets a warning, and the assembly fields are left
        // untouched.
        final String include = XmlUtility.getAttributeValueIgnoreCase(attributes, INCLUDE_ATTRIBUTE);
        if (include == null || include.trim().isEmpty())
        {
            final String msg = String.format("Reference element does not specify assembly via attribute '%s' in project file '%s'", INCLUDE_ATTRIBUTE,
                    m_moduleImport.getFile().getAbsolutePath());
            LOGGER.warn(msg);
            m_result.addWarning(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_PROBLEM, msg);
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

    public static Map<String, String> convertAssemblyAttributesToMap(String[] parts)
    {
        // parts[0] is the assembly name and is skipped. Each later part must contain exactly one
        // '=' to be kept. Keys are trimmed and lower-cased, values are only trimmed, and a
        // repeated key keeps its last value.
        final Map<String, String> attributes = new HashMap<>(parts.length - 1);
        for (int i = 1; i < parts.length; i++)
        {
            String part = parts[i];
            String[] keyValue = part.split("=");
            if (keyValue.length == 2)
            {
                attributes.put(keyValue[0].trim().toLowerCase(), keyValue[1].trim());
            }
        }

        return attributes;
    }

    private void handleImportedSharedProject(Attributes attributes)
    {
        final String projectPath = XmlUtility.getAttributeValueIgnoreCase(attributes, IMPORT_PROJECT_ATTRIBUTE);
        if (projectPath == null)
        {
            LOGGER.warn("Import element does not contain a project");
            return;
        }

        final String label = XmlUtility.getAttributeValueIgnoreCase(attributes, LABEL_ATTRIBUTE);
        // Only Import elements labelled "shared", ignoring case, whose Project path ends with the
        // shared project items extension are counted.
        if (label == null || !label.equalsIgnoreCase(SHARED_PROJECT_VALUE))
        {
            return;
        }

        if (!projectPath.endsWith(CSharpFileType.SHARED_PROJECT_ITEMS_FILE.getDefaultExtension()))
        {
            LOGGER.debug("Not a shared project: " + projectPath);
            return;
        }

        // The path is resolved against the project file's folder. A file that does not exist is
        // logged, but the module is still marked as having shared items.
        final TFile project = new TFile(m_moduleImport.getFile().getParentFile(), projectPath).getNormalizedAbsoluteFile();
        if (!project.exists())
        {
            LOGGER.error("Project file '{}' does not exist", project.getAbsolutePath());
        }
        m_moduleImport.setHasSharedItems(true);
    }
}
