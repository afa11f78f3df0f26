/*
 * Holds one named text template and expands it once, in the constructor, into resolved text. The
 * variables for the expansion come from the process environment and from the Cygwin root
 * directories, which are read from the Windows registry once per JVM. They also include the
 * Sonargraph user home and its cplusplus subdirectory, and all path values are put into universal
 * form. If expansion fails, the error message is kept and also becomes the resolved text. areEqual
 * compares two templates by class, name, normalized template text and resolved text.
 * getTemplateTextLinesWithoutComments returns the template lines with comment lines removed.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.TemplateUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.windows.WinRegistry;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroovyTemplateElement extends NamedElement
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GroovyTemplateElement.class);

    /**
     * These static fields are shared by every instance. The first constructor call queries the
     * registry, and later instances reuse the roots it found.
     */
    private static boolean s_checkedForCygwin = false;
    private static String s_cygwinRoot = null;
    private static String s_cygwinRoot32 = null;

    private final String m_name;
    private final String m_templateText;
    /**
     * Starts as a copy of the environment variables, so a template can refer to them by name.
     * Entries put later, such as CYGWIN_ROOT or SONARGRAPH_HOME, replace any environment variable
     * with the same name.
     */
    private final Map<String, Object> m_mappings = new THashMap<>(System.getenv());
    private String m_resolvedText;
    private String m_errorMsg;

    public GroovyTemplateElement(NamedElement parent, String name, String templateText)
    {
        super(parent);
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'GroovyTemplate' must not be empty";
        assert templateText != null : "Parameter 'templateText' of method 'GroovyTemplate' must not be null";
        m_name = name;
        m_templateText = templateText;

        // Do it only once per JVM
        if (!s_checkedForCygwin)
        {
            if (Platform.isWindows())
            {
                try
                {
                    // -2147483646L is HKEY_LOCAL_MACHINE
                    if (Platform.isOperatingSystem64Bit())
                    {
                        // We need the 64 bit version of cygwin on a 64 bit Windows platform
                        s_cygwinRoot = WinRegistry.readString(-2147483646L, "SOFTWARE\\Cygwin\\setup", "rootdir");
                        // If we running on a 64 bit platform the 32 bit version can be stored in a different location
                        s_cygwinRoot32 = WinRegistry.readString(-2147483646L,
                                "SOFTWARE\\Wow6432Node\\Cygwin\\setup",
                                "rootdir");
                        // Only a missing 64 bit root is logged here; a missing Wow6432Node entry
                        // gives no warning.
                        if (s_cygwinRoot == null)
                        {
                            LOGGER.warn("No Cygwin root in windows registry");
                        }
                    }
                    else
                    {
                        s_cygwinRoot32 = WinRegistry.readString(-2147483646L, "SOFTWARE\\Cygwin\\setup", "rootdir");
                        if (s_cygwinRoot32 == null)
                        {
                            LOGGER.warn("No Cygwin32 root in windows registry");
                        }
                    }
                }
                catch (Throwable ex)
                {
                    // After a registry failure, the roots stay null and the flag below is still
                    // set, so the lookup is not tried again.
                    LOGGER.warn("Cannot access Windows registry", ex);
                }
            }
            // Set even on non-Windows platforms or after a failure, so each later instance skips
            // the registry lookup.
            s_checkedForCygwin = true;
        }

        // CYGWIN_ROOT takes the root that matches the OS bitness. For example, on a 64 bit OS
        // where only the Wow6432Node entry exists, CYGWIN_ROOT_32 is set but CYGWIN_ROOT is not.
        if (s_cygwinRoot != null)
        {
            m_mappings.put("CYGWIN_ROOT_64", FileUtility.convertPathToUniversalForm(s_cygwinRoot));
            if (Platform.isOperatingSystem64Bit())
            {
                // Default
                m_mappings.put("CYGWIN_ROOT", FileUtility.convertPathToUniversalForm(s_cygwinRoot));
            }
        }

        if (s_cygwinRoot32 != null)
        {
            m_mappings.put("CYGWIN_ROOT_32", FileUtility.convertPathToUniversalForm(s_cygwinRoot32));
            if (!Platform.isOperatingSystem64Bit())
            {
                // Default
                m_mappings.put("CYGWIN_ROOT", FileUtility.convertPathToUniversalForm(s_cygwinRoot32));
            }
        }
        final TFile sonargraphHome = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        m_mappings.put("SONARGRAPH_HOME", FileUtility.convertPathToUniversalForm(sonargraphHome.getAbsolutePath()));
        final TFile sonargraphCppHome = new TFile(sonargraphHome, "cplusplus");
        // Constructing any template has a side effect: it creates this directory and any missing
        // parent directories.
        sonargraphCppHome.mkdirs();
        m_mappings.put("SONARGRAPH_CPP_HOME", FileUtility.convertPathToUniversalForm(sonargraphCppHome.getAbsolutePath()));

        try
        {
            // The text is trimmed, and then every backslash is doubled before expansion, so C:\tmp
            // is passed in as C:\\tmp.
            m_resolvedText = TemplateUtility.expandTemplateText(m_templateText.trim().replace("\\", "\\\\"), m_mappings);
        }
        catch (Throwable ex)
        {
            // Only this path sets the error message. Because the resolved text holds the same
            // message, callers that read only getResolvedText still see the failure.
            m_errorMsg = "Failed to expand groovy template text for " + getName() + ": " + ex.getMessage();
            m_resolvedText = m_errorMsg;
        }
    }

    @Override
    public final String getShortName()
    {
        return m_name;
    }

    public final String getTemplateText()
    {
        return m_templateText;
    }

    public final String getResolvedText()
    {
        return m_resolvedText;
    }

    /**
     * Returns the internal map itself. The resolved text is already computed, so changing the map
     * afterwards does not change it.
     */
    public final Map<String, ? extends Object> getMappings()
    {
        return m_mappings;
    }

    public final String getErrorMessage()
    {
        return m_errorMsg;
    }

    /**
     * Always returns false, whatever the mode.
     */
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    /**
     * Two references to the same object, including two nulls, are equal, and exactly one null
     * makes them unequal. Names are compared with getName. Template texts are compared after
     * harmonizing line breaks and trimming, so CRLF against LF or extra trailing blank lines make
     * no difference, but resolved texts must match exactly.
     */
    public static boolean areEqual(GroovyTemplateElement template1, GroovyTemplateElement template2)
    {
        if (template1 == template2)
        {
            return true;
        }
        if (template1 == null || template2 == null)
        {
            return false;
        }
        if (!template1.getClass().equals(template2.getClass()))
        {
            return false;
        }
        if (!template1.getName().equals(template2.getName()))
        {
            return false;
        }
        if (!StringUtility.harmonizeNewLineBreaks(template1.getTemplateText()).trim()
                .equals(StringUtility.harmonizeNewLineBreaks(template2.getTemplateText()).trim()))
        {
            return false;
        }
        if (template1.getResolvedText() == null && template2.getResolvedText() == null)
        {
            return true;
        }
        if (template1.getResolvedText() == null && template2.getResolvedText() != null)
        {
            return false;
        }
        if (!template1.getResolvedText().equals(template2.getResolvedText()))
        {
            return false;
        }
        return true;
    }

    /**
     * A line is dropped only if it is empty or starts with # or // at its first character, so an
     * indented "  # note" is kept. Null is returned only when the template text is null, which the
     * constructor's assertion rules out when assertions are enabled.
     */
    public final List<String> getTemplateTextLinesWithoutComments()
    {
        if (getTemplateText() == null)
        {
            return null;
        }
        final List<String> lines = new ArrayList<>();
        for (String line : StringUtility.multiLineStringToList(getTemplateText()))
        {
            if (line.length() > 0 && !line.startsWith("#") && !line.startsWith("//"))
            {
                lines.add(line);
            }
        }
        return lines;
    }
}
