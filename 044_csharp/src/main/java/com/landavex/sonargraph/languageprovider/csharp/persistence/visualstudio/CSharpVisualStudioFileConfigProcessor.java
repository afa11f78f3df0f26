/*
 * Reads a Visual Studio project file as a SAX stream and fills the shared
 * VsProjectBasicConfigurationInfo with the project file type, SDK, tools version, target
 * frameworks, default configuration and platform, assembly name and project type GUIDs.
 * startElement marks which element is open and starts a fresh text buffer, characters appends text
 * to it, and endElement trims that text and stores it on the info object. Parsing ends early by
 * throwing InfoRetrievedException once enough has been gathered, at a point chosen by the
 * ProcessingType. Schema mismatches are reported as warnings in the OperationResult passed in.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.XmlUtility;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;
import com.landavex.sonargraph.core.model.system.settings.VisualStudioProjectType;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.VisualStudioProjectFileUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectBasicConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectFileType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CSharpVisualStudioFileConfigProcessor extends DefaultHandler
{
    /**
     * Chooses when parsing may stop; in both modes a closing property group still stops once
     * isAllRequiredBasicInfoPresent reports true.
     */
    public enum ProcessingType
    {
        /** Stop after a full <project> element has been processed */
        PROJECT_ONLY,
        /** Stop after a full <propertygroup> element has been processed  in the root project element */
        FULL;
    }

    /**
     * Carries no message or data and is thrown only to end the SAX parse once enough information
     * has been collected.
     */
    public static class InfoRetrievedException extends SAXException
    {
        /** The generated serial version UID */
        private static final long serialVersionUID = -6531874606046908684L;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpVisualStudioFileConfigProcessor.class);

    private static final String SUPPORTED_SCHEMA = "http://schemas.microsoft.com/developer/msbuild/2003";

    /**
     * Sentinel kept in m_currentElementName until the first project element opens; while it is
     * set, character data is ignored.
     */
    private static final String START = "start";

    private static final String PROJECT_ELEMENT = "project";
    private static final String TOOLS_VERSION_ATTRIBUTE = "toolsversion";
    private static final String IMPORT_ELEMENT = "import";

    private static final String TARGET_FRAMEWORK_VERSION = "targetframeworkversion";
    private static final String MINIMUM_VISUAL_STUDIO_VERSION = "minimumvisualstudioversion";
    private static final String TARGET_FRAMEWORK = "targetframework";
    private static final String TARGET_FRAMEWORKS = "targetframeworks";
    private static final String PROPERTY_GROUP_ELEMENT = "propertygroup";
    private static final String CONFIGURATION_ELEMENT = "configuration";
    private static final String PLATFORM_ELEMENT = "platform";
    private static final String PROJECT_TYPE_GUIDS_ELEMENT = "projecttypeguids";
    private static final String ASSEMBLY_NAME_ELEMENT = "assemblyname";
    private static final String CONDITION_ATTRIBUTE = "condition";
    private static final String SDK_ATTRIBUTE = "Sdk";

    private final OperationResult m_result;
    /**
     * In the shown code this is only ever compared with START, so it acts as a flag that the first
     * project element has been seen.
     */
    private String m_currentElementName = START;
    /**
     * Holds only the text received since the most recently opened element, so it is exact for leaf
     * elements such as TargetFramework.
     */
    private StringBuilder m_currentValue;

    /*--- Indicates if the current configuration fits the default configuration (""=="") ---*/
    private boolean m_isValidDefaultConfiguration;

    /*--- Indicates if the current platform fits the default platform (""==""). ---*/
    private boolean m_isValidDefaultPlatformConfiguration;

    private final VsProjectBasicConfigurationInfo m_configurationInfo;
    private final ProcessingType m_processingType;

    public CSharpVisualStudioFileConfigProcessor(
            VsProjectBasicConfigurationInfo configurationInfo,
            OperationResult result,
            ProcessingType processingType)
    {
        assert configurationInfo != null : "Parameter 'configurationInfo' of method 'CSharpVisualStudioFileConfigProcessor' must not be null";
        assert result != null : "Parameter 'result' of method 'ModuleFileProcessor' must not be null";
        assert processingType != null : "Parameter 'processingType' of method 'CSharpVisualStudioFileConfigProcessor' must not be null";
        m_configurationInfo = configurationInfo;
        m_result = result;
        m_processingType = processingType;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // The buffer is replaced on every opening tag, which keeps text from an earlier sibling or
        // parent out of the next leaf's value.
        m_currentValue = new StringBuilder();

        // Matching is case-insensitive because every element constant is lowercase.
        switch (qName.toLowerCase(Locale.ROOT))
        {
        case PROJECT_ELEMENT:
            // Only the first project element is handled; once the name is no longer START, any
            // nested project element is skipped.
            if (m_currentElementName.equals(START))
            {
                m_currentElementName = qName;
                handleProject(attributes);
            }
            break;
        // Falls through on purpose, so these four elements only mark the element as current and
        // their text is read in endElement.
        case TARGET_FRAMEWORKS:
            /*
             * Is taken over in end element only if target frameworks are not already set.
             */
        case TARGET_FRAMEWORK:
        case TARGET_FRAMEWORK_VERSION:
        case MINIMUM_VISUAL_STUDIO_VERSION:
            m_currentElementName = qName;
            break;
        case CONFIGURATION_ELEMENT:
            // A Configuration element counts as the default only when its condition compares
            // against an empty string. For example, " '$(Configuration)' == '' " splits into two
            // parts whose second part trims to "''", giving true; "... == 'Debug|AnyCPU'" gives
            // false.
            m_isValidDefaultConfiguration = isEmptyConditionAttribute(attributes);
            m_currentElementName = qName;
            break;
        case PLATFORM_ELEMENT:
            m_isValidDefaultPlatformConfiguration = isEmptyConditionAttribute(attributes);
            m_currentElementName = qName;
            break;
        case IMPORT_ELEMENT:
            // Only SDK-style files (those without xmlns) are searched for an Import Sdk, and only
            // while no SDK is known, so an Sdk attribute on the project element or an earlier
            // import wins.
            if ((m_configurationInfo.getProjectFileType() == VsProjectFileType.VS_2017) && m_configurationInfo.getSdk() == null)
            {
                final String sdk = XmlUtility.getAttributeValueIgnoreCase(attributes, SDK_ATTRIBUTE);
                if (sdk != null)
                {
                    m_configurationInfo.setSdk(sdk);
                    if (m_processingType == ProcessingType.PROJECT_ONLY)
                    {
                        // In PROJECT_ONLY mode the file type and SDK are all that is needed, so
                        // the first import that has an Sdk attribute ends the parse.
                        throw new InfoRetrievedException();
                    }
                }

            }
            break;
        default:
            /* Explicitly ignore all other elements */
        }
    }

    private boolean isEmptyConditionAttribute(Attributes attributes)
    {
        // A missing condition never marks a default value.
        final String configurationValue = XmlUtility.getAttributeValueIgnoreCase(attributes, CONDITION_ATTRIBUTE);
        if (configurationValue == null)
        {
            return false;
        }
        final String[] parts = configurationValue.split("==");

        // A condition without exactly one "==" separator, for example an "!=" comparison, is not
        // treated as a default.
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
        // Stays null for an end tag seen before any start tag, and the null checks below guard
        // against that case.
        String currentValue = null;
        if (m_currentValue != null)
        {
            /*--- Workaround if elements are indented or have got other whitespace around ---*/
            currentValue = m_currentValue.toString().trim();
        }
        switch (qName.toLowerCase())
        {
        case PROPERTY_GROUP_ELEMENT:
            // The standard C# project type is filled in before the completeness check, so a
            // project that never declares ProjectTypeGuids can still pass that check. A later
            // ProjectTypeGuids element overwrites this fallback.
            if (m_configurationInfo.getProjectTypeGuids() == null || m_configurationInfo.getProjectTypeGuids().isEmpty())
            {
                /* Always use VisualStudioProjectType.STANDARD_CSHARP_PROJECT as fallback */
                m_configurationInfo.setProjectTypeGuids(Arrays.asList(VisualStudioProjectType.STANDARD_CSHARP_PROJECT));
            }
            // If information is still missing, parsing continues so that later property groups can
            // fill it in, and the check runs again at each property group end.
            if (m_configurationInfo.isAllRequiredBasicInfoPresent())
            {
                throw new InfoRetrievedException();
            }
            else
            {
                LOGGER.debug("Not all info present in first property group element. Continue processing...");
            }
            break;
        case TARGET_FRAMEWORKS:
            // TargetFrameworks is taken only when no frameworks are set yet. For example,
            // "net6.0;net48" becomes [net6.0, net48], but it is ignored after an earlier
            // TargetFramework.
            if (m_configurationInfo.getTargetFrameworks() == null)
            {
                if (currentValue != null && currentValue.length() > 0)
                {
                    m_configurationInfo.setTargetFrameworks(Arrays.asList(currentValue.split(";")));
                }
            }
            break;
        case TARGET_FRAMEWORK:
            if (currentValue != null && currentValue.length() > 0)
            {
                // Unlike TargetFrameworks, a single TargetFramework always replaces any frameworks
                // already stored, so it becomes a one-element list.
                m_configurationInfo.setTargetFrameworks(Arrays.asList(currentValue));
            }
            break;
        case TARGET_FRAMEWORK_VERSION:
            if (currentValue != null && currentValue.length() > 0)
            {
                m_configurationInfo.setTargetFrameworkVersion(currentValue);
            }
            break;
        case ASSEMBLY_NAME_ELEMENT:
            if (currentValue != null && currentValue.length() > 0)
            {
                m_configurationInfo.setAssemblyName(currentValue);
            }
            break;
        case PROJECT_TYPE_GUIDS_ELEMENT:
            final List<IVisualStudioProjectType> projectTypeGuids = new ArrayList<>();
            assert currentValue != null;
            // Each semicolon-separated entry is mapped through VisualStudioProjectType.getType in
            // document order, replacing any earlier list, including the fallback.
            for (final String guid : currentValue.split(";"))
            {
                projectTypeGuids.add(VisualStudioProjectType.getType(guid));
            }
            m_configurationInfo.setProjectTypeGuids(projectTypeGuids);
            break;
        case MINIMUM_VISUAL_STUDIO_VERSION:
            if (currentValue != null && currentValue.length() > 0)
            {
                m_configurationInfo.setMinimumVisualStudioVersion(currentValue);
            }
            break;
        case CONFIGURATION_ELEMENT:
            // The default configuration is stored only if its condition marked it as the default
            // and VisualStudioProjectFileUtility finds no variable in the value.
            if (m_isValidDefaultConfiguration && !VisualStudioProjectFileUtility.containsVariable(currentValue))
            {
                m_configurationInfo.setDefaultConfiguration(currentValue);
            }
            break;
        case PLATFORM_ELEMENT:
            // Unlike configuration, the platform value is stored without a variable check.
            if (m_isValidDefaultPlatformConfiguration)
            {
                m_configurationInfo.setDefaultPlatform(currentValue);
            }
            break;
        case PROJECT_ELEMENT:
            // In PROJECT_ONLY mode, a closing project element stops the parse for old-style files
            // at once, and for SDK-style files only when an SDK was found.
            if ((m_processingType == ProcessingType.PROJECT_ONLY))
            {
                if (m_configurationInfo.getProjectFileType() == VsProjectFileType.PRE_VS_2017)
                {
                    throw new InfoRetrievedException();
                }
                else if (m_configurationInfo.getProjectFileType() == VsProjectFileType.VS_2017
                        && m_configurationInfo.getSdk() != null)
                {
                    /* Project file type and SDK are known */
                    throw new InfoRetrievedException();
                }

            }
            break;
        default:
            /* Explicitly ignore all other elements */
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Text outside the root project element is dropped, which also avoids touching the buffer
        // before any element has opened.
        if (m_currentElementName.equals(START))
        {
            return;
        }
        m_currentValue.append(ch, start, length);
    }

    private void handleProject(Attributes attributes)
    {
        final String xmlns = XmlUtility.getAttributeValueIgnoreCase(attributes, "xmlns");
        // Any xmlns marks the old file format, even a schema other than SUPPORTED_SCHEMA, which
        // only adds a warning. A missing xmlns is what marks the SDK-style format.
        if (xmlns != null)
        {
            if (!xmlns.equals(SUPPORTED_SCHEMA))
            {
                m_result.addWarning(
                        CSharpCauses.UNSUPPORTED_VISUAL_STUDIO_VERSION,
                        "The detected schema '" + xmlns + "' does not match the supported schema '" + SUPPORTED_SCHEMA + "'");
            }
            m_configurationInfo.setProjectFileType(VsProjectFileType.PRE_VS_2017);
        }
        else
        {
            LOGGER.debug("No xml schema information detected. Assuming VisualStudio 2017 project file format (without source file references, etc.).");
            m_configurationInfo.setProjectFileType(VsProjectFileType.VS_2017);
        }
        final String toolsVersion = XmlUtility.getAttributeValueIgnoreCase(attributes, TOOLS_VERSION_ATTRIBUTE);
        if (toolsVersion != null)
        {
            m_configurationInfo.setToolsVersion(toolsVersion);
        }

        // An Sdk attribute on the project element is stored first, so later import elements do not
        // replace it.
        final String sdk = XmlUtility.getAttributeValueIgnoreCase(attributes, SDK_ATTRIBUTE);
        if (sdk != null)
        {
            m_configurationInfo.setSdk(sdk);
        }
    }
}
