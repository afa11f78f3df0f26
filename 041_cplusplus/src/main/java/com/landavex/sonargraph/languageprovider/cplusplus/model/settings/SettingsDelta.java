/*
 * Keeps an edited working tree of C/C++ settings beside the original element and reports whether
 * the two differ. Each setter changes only the working tree m_newSettings and then calls
 * notifyChange, which passes the current isModified result to the listener if one is set. Compiler
 * options are held as a GroovyTemplateElement child whose resolved text is split into lines and
 * added as options. getCompilerOptionsText returns the raw template, and
 * getResolvedCompilerOptionsText returns the parsed options. Methods that read m_newSettings fail
 * once dispose has cleared it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks changes made to a copy of the C/C++ settings and compares it with the original.
 */
public class SettingsDelta implements ISettingsDelta
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsDelta.class);

    /**
     * Serves as the comparison base for isModified and is left unchanged until dispose clears it.
     */
    private NamedElement m_originalSettings;
    private NamedElement m_newSettings;
    /**
     * May be null, in which case notifyChange does nothing.
     */
    private IChangeListener m_listener;

    public interface IChangeListener
    {
        void notifyChange(boolean modified);
    }

    public SettingsDelta(NamedElement original, IChangeListener listener)
    {
        assert original != null : "Parameter 'original' of method 'ModuleSettingsDelta' must not be null";
        m_originalSettings = original;
        // All later edits go to this tree, so the original stays available for comparison and
        // reset.
        m_newSettings = SettingsBuilder.copy(m_originalSettings);
        m_listener = listener;
    }

    @Override
    public boolean isModified()
    {
        return !SettingsBuilder.areEqual(m_originalSettings, m_newSettings);
    }

    @Override
    public void reset()
    {
        // Drops every edit without notifying the listener.
        m_newSettings = SettingsBuilder.copy(m_originalSettings);
    }

    private void removeIssuesRecursively(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'removeIssuesRecursively' must not be null";

        // Clears issues depth-first, handling each parent before its children.
        namedElement.removeIssues();
        for (NamedElement child : namedElement.getChildren())
        {
            removeIssuesRecursively(child);
        }
    }

    @Override
    public void dispose()
    {
        m_originalSettings = null;
        // Issues are cleared on the whole working tree before the reference is dropped, because
        // afterwards the tree is no longer reachable from here.
        removeIssuesRecursively(m_newSettings);
        m_newSettings.setParent(null);
        m_newSettings = null;
        m_listener = null;
    }

    public void setBasePathForIncludes(TFile input)
    {
        assert input != null : "Parameter 'input' of method 'setBasePathForIncludes' must not be null";
        LOGGER.debug("Updated baseDir for includes to " + input.getNormalizedAbsolutePath());

        final BasePathForIncludes basePathForIncludes = m_newSettings.getUniqueExistingChild(BasePathForIncludes.class);
        // Compares normalized absolute paths, so an unchanged path returns early with no edit and
        // no notification.
        if (basePathForIncludes.getAbsolutePath().equals(input.getNormalizedAbsolutePath()))
        {
            LOGGER.debug("BasePath did not change");
            return;
        }

        basePathForIncludes.setPath(input.getNormalizedAbsoluteFile());

        //update all module compiler options so that the base path is updated
        IChangeListener listener = m_listener;
        // Silences the listener so that the per-module setCompilerOptionsText calls below do not
        // each notify. The listener is restored and notified once after the loop.
        m_listener = null;

        for (ModuleCompilerOptions options : m_newSettings.getChildren(ModuleCompilerOptions.class))
        {
            // Writing each module's current template text back through setCompilerOptionsText
            // re-resolves it, so the resolved options reflect the new base path.
            final String optionsText = getCompilerOptionsText(options.getName());
            setCompilerOptionsText(options.getName(), optionsText);
        }
        m_listener = listener;
        notifyChange();
    }

    public void setCppSourceFileExtensions(String extensions)
    {
        assert extensions != null && extensions.length() > 0 : "Parameter 'extensions' of method 'setCppSourceFileExtensions' must not be empty";

        final NamedElement cppExtensions = m_newSettings.getUniqueChild(CppSourceFileExtensions.class);
        if (cppExtensions != null)
        {
            // Any existing element is removed first, so at most one remains.
            cppExtensions.remove();
        }
        // For example, " cpp, h ,cpp" becomes the set {cpp, h}, so order and duplicates are
        // ignored.
        Set<String> exts = new HashSet<>(StringUtility.splitAndTrim(extensions, ","));

        boolean addNew = true;
        // A new element is always added when one existed before, even if it matches the defaults.
        // If none existed and the set equals the defaults of a fresh CppSourceFileExtensions,
        // nothing is added and no notification is sent.
        if (cppExtensions == null)
        {
            Set<String> defaults = new CppSourceFileExtensions(null).getSourceFileExtensions();
            addNew = !defaults.equals(exts);
        }

        if (addNew)
        {
            m_newSettings.addChild(new CppSourceFileExtensions(m_newSettings, exts));
            notifyChange();
        }
    }

    public void setCompilerOptionsText(String definitionId, String optionsText)
    {
        assert definitionId != null && definitionId.length() > 0 : "Parameter 'definitionId' of method 'setCompilerOptionsText' must not be empty";
        assert optionsText != null : "Parameter 'optionsText' of method 'setCompilerOptionsText' must not be null";

        ModuleOrSystemCompilerOptions options = getCompilerOptions(definitionId);
        // Old issues, templates and options are removed before the new ones are built, so nothing
        // from earlier text remains.
        options.removeIssues();
        //Clean up existing options
        for (GroovyTemplateElement template : options.getChildren(GroovyTemplateElement.class))
        {
            options.removeChild(template);
            template.setParent(null);
        }
        for (ICompilerOption option : options.getChildren(ICompilerOption.class))
        {
            // Each ICompilerOption child must be a NamedElement, or this cast throws.
            NamedElement element = (NamedElement) option;
            options.removeChild(element);
            element.setParent(null);
        }

        // Keeps the raw text under the name "Options" so that getCompilerOptionsText can return it
        // unchanged.
        GroovyTemplateElement template = new GroovyTemplateElement(options, "Options", optionsText);
        options.addChild(template);

        // Each line of the resolved template text becomes one option.
        options.addOptions(StringUtility.multiLineStringToList(template.getResolvedText()));
        // Validation always uses the MODULE level, whether the definition belongs to a module or
        // to the system.
        options.validate(false, ConfigurationLevel.MODULE);
        notifyChange();
    }

    public String getCompilerOptionsText(String definitionId)
    {
        assert definitionId != null : "Parameter 'definitionId' of method 'getCompilerOptionsText' must not be null";

        ModuleOrSystemCompilerOptions options = getCompilerOptions(definitionId);
        GroovyTemplateElement template = options.getUniqueChild(GroovyTemplateElement.class);
        if (template == null)
        {
            // A definition without a template yields an empty string instead of null.
            return "";
        }
        return template.getTemplateText();
    }

    public NamedElement getOriginal()
    {
        return m_originalSettings;
    }

    public NamedElement getModified()
    {
        return m_newSettings;
    }

    public String getResolvedCompilerOptionsText(String definitionId)
    {
        final ModuleOrSystemCompilerOptions options = getCompilerOptions(definitionId);
        // Joins the parsed options with line separators, so template expressions appear here
        // already resolved.
        final String resolvedText = StringUtility.concat(options.getOptions(), StringUtility.LINE_SEPARATOR);
        return resolvedText;
    }

    private void notifyChange()
    {
        // The listener is null during the base-path update loop and after dispose.
        if (m_listener == null)
        {
            return;
        }
        m_listener.notifyChange(isModified());
    }

    public ModuleOrSystemCompilerOptions getCompilerOptions(String definitionId)
    {
        // Children are matched by name. When assertions are disabled, no match throws
        // IndexOutOfBoundsException and several matches return the first one.
        final List<ModuleOrSystemCompilerOptions> optionsList = m_newSettings.getChildren(new NameFilter(definitionId), ModuleOrSystemCompilerOptions.class);
        assert optionsList.size() == 1 : "Exactly one child with name '" + definitionId + "' of type '" + ModuleCompilerOptions.class.getName()
                + "' expected, but found '" + optionsList.size() + "'";
        return optionsList.get(0);
    }
}
