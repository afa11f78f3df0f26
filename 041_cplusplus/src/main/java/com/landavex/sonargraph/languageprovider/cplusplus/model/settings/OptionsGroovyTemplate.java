/*
 * Builds the variable mappings for a Groovy options template and filters its text. On the first
 * call, it reads the Cygwin install roots from the Windows registry and caches them in static
 * fields shared by all instances. Each later call then adds the cached Cygwin roots, the
 * Sonargraph user home and its "cplusplus" subdirectory as mappings. A separate method returns the
 * template text with blank and comment lines removed.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.GroovyTemplateElement;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.windows.WinRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptionsGroovyTemplate extends GroovyTemplateElement
{
    private final static Logger LOGGER = LoggerFactory.getLogger(OptionsGroovyTemplate.class);
    /**
     * This is set after the first lookup even off Windows or when nothing is found, so later calls
     * skip the registry.
     */
    private static boolean s_checkedForCygwin = false;
    private static String s_cygwinRoot = null;
    /**
     * On a 64-bit OS this holds the Wow6432Node entry, and on a 32-bit OS it holds the plain
     * Cygwin entry.
     */
    private static String s_cygwinRoot32 = null;

    public OptionsGroovyTemplate(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Without an explicit name, the template is named "Options".
     */
    public OptionsGroovyTemplate(NamedElement parent, String templateText)
    {
        super(parent, "Options", templateText, null);
    }

    public OptionsGroovyTemplate(NamedElement parent, String name, String templateText)
    {
        super(parent, name, templateText, null);
    }

    @Override
    protected final void addMappings(Map<String, Object> mappings)
    {
        assert mappings != null : "Parameter 'mappings' of method 'addMappings' must not be null";
        if (s_checkedForCygwin == false)
        {
            if (Platform.isWindows())
            {
                // -2147483646L is the registry root HKEY_LOCAL_MACHINE
                if (Platform.isOperatingSystem64Bit())
                {
                    s_cygwinRoot = WinRegistry.readString(-2147483646L, "SOFTWARE\\Cygwin\\setup", "rootdir");
                    // On 64-bit Windows, a 32-bit install is registered under Wow6432Node, and
                    // only a missing 64-bit root is logged.
                    s_cygwinRoot32 = WinRegistry.readString(-2147483646L, "SOFTWARE\\Wow6432Node\\Cygwin\\setup", "rootdir");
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

            s_checkedForCygwin = true;
        }

        // CYGWIN_ROOT follows the OS bitness: a 64-bit OS with only 32-bit Cygwin gets
        // CYGWIN_ROOT_32 but no CYGWIN_ROOT.
        if (s_cygwinRoot != null)
        {
            mappings.put("CYGWIN_ROOT_64", FileUtility.convertPathToUniversalForm(s_cygwinRoot));
            if (Platform.isOperatingSystem64Bit())
            {
                mappings.put("CYGWIN_ROOT", FileUtility.convertPathToUniversalForm(s_cygwinRoot));
            }
        }
        if (s_cygwinRoot32 != null)
        {
            mappings.put("CYGWIN_ROOT_32", FileUtility.convertPathToUniversalForm(s_cygwinRoot32));
            if (!Platform.isOperatingSystem64Bit())
            {
                mappings.put("CYGWIN_ROOT", FileUtility.convertPathToUniversalForm(s_cygwinRoot32));
            }
        }

        final TFile homeDir = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        mappings.put("SONARGRAPH_HOME", FileUtility.convertPathToUniversalForm(homeDir.getAbsolutePath()));

        final TFile cppHome = new TFile(homeDir, "cplusplus");
        // This creates the directory before templates refer to it; the result is ignored, so the
        // mapping is added even if creation fails.
        cppHome.mkdirs();
        mappings.put("SONARGRAPH_CPP_HOME", FileUtility.convertPathToUniversalForm(cppHome.getAbsolutePath()));
    }

    public final List<String> getTemplateTextLinesWithoutComments()
    {
        // Null text yields null rather than an empty list, so callers must check for it.
        if (getTemplateText() == null)
        {
            return null;
        }

        final List<String> textLines = new ArrayList<String>();
        for (String line : StringUtility.multiLineStringToList(getTemplateText()))
        {
            // The prefix checks run on the raw line, so "  # x" is kept while "", "#x" and "//x"
            // are dropped.
            if (line.length() > 0 && !line.startsWith("#") && !line.startsWith("//"))
            {
                textLines.add(line);
            }
        }
        return textLines;
    }

    @Override
    final public String getImageResourceName()
    {
        // Every options template shows the base class's image, named "GroovyTemplateElement".
        return GroovyTemplateElement.class.getSimpleName();
    }
}
