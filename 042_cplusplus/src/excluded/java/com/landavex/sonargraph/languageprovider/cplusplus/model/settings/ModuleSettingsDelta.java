/*
 * Holds an editable copy of a module's settings next to the unchanged original, so edits can be
 * made, compared and discarded. The constructor copies the original, and each setter changes only
 * the copy before calling notifyChange. notifyChange tells the listener whether the copy now
 * differs from the original. For each compiler definition, the options are a template child plus
 * option children built from the template's resolved lines, so setCompilerOptionsText rebuilds
 * both together. After dispose, the delta holds no settings and no listener.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleSettingsDelta implements ISettingsDelta
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleSettingsDelta.class);
    /**
     * The unchanged baseline that isModified and reset compare and copy from.
     */
    private ModuleSettings m_originalSettings;
    /**
     * The working copy that every setter edits; reset replaces it as a whole.
     */
    private ModuleSettings m_moduleSettings;
    /**
     * Receives dirty-state updates; when null, notifyChange does nothing.
     */
    private IChangeListener m_listener;

    public ModuleSettingsDelta(ModuleSettings original, IChangeListener listener)
    {
        assert original != null : "Parameter 'original' of method 'ModuleSettingsDelta' must not be null";
        m_originalSettings = original;
        m_moduleSettings = ModuleSettingsBuilder.copy(m_originalSettings);
        m_listener = listener;
    }

    @Override
    public boolean isModified()
    {
        // The copy counts as modified only while ModuleSettingsBuilder.areEqual rejects it, so
        // changing a value and then setting it back reports unmodified again.
        if (ModuleSettingsBuilder.areEqual(m_originalSettings, m_moduleSettings))
        {
            return false;
        }
        return true;
    }

    @Override
    public void reset()
    {
        // Discards edits by copying the original anew; no listener notification is sent here.
        m_moduleSettings = ModuleSettingsBuilder.copy(m_originalSettings);
    }

    /**
     * Depth first: clears a node's issues, then recurses into each child.
     */
    private void removeIssuesRecursively(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'removeIssuesRecursively' must not be null";
        namedElement.removeIssues();
        for (final NamedElement child : namedElement.getChildren())
        {
            removeIssuesRecursively(child);
        }
    }

    @Override
    public void dispose()
    {
        m_originalSettings = null;
        // Issues are cleared across the whole copy tree and the copy is detached from its parent
        // before the reference is dropped.
        removeIssuesRecursively(m_moduleSettings);
        m_moduleSettings.setParent(null);
        m_moduleSettings = null;
        m_listener = null;
    }

    public void setBasePathForIncludes(TFile input)
    {
        assert input != null : "Parameter 'input' of method 'setBasePathForIncludes' must not be null";
        LOGGER.debug("Updated baseDir for includes to " + input.getNormalizedAbsolutePath());

        final BasePathForIncludes basePathForIncludes = (BasePathForIncludes)m_moduleSettings.getUniqueChild(BasePathForIncludes.class);
        assert basePathForIncludes != null : "NamedElement basePathForIncludes must exist for module '" + m_moduleSettings.getParent().getName() + "'";
        // Normalized absolute paths are compared, so an equivalent path written differently
        // changes nothing and sends no notification.
        if (basePathForIncludes.getAbsolutePath().equals(input.getNormalizedAbsolutePath()))
        {
            LOGGER.debug("BasePath did not change");
            return;
        }
        basePathForIncludes.setPath(input.getNormalizedAbsoluteFile());
        // The listener is held aside while each definition is re-set, so the inner
        // setCompilerOptionsText calls fire no notifications; a single one follows at the end.
        final IChangeListener listener = m_listener;
        m_listener = null;
        for (final ModuleCompilerOptions options : m_moduleSettings.getChildren(ModuleCompilerOptions.class))
        {
            // Unnamed or blank-named options are skipped, because lookup is by name and
            // setCompilerOptionsText asserts a non-empty id.
            if (options.getName() == null || options.getName().trim().length() == 0)
            {
                continue;
            }
            // Feeding the current text back through setCompilerOptionsText rebuilds and
            // revalidates the resolved options after the path change.
            final String optionsText = getCompilerOptionsText(options.getName());
            setCompilerOptionsText(options.getName(), optionsText);
        }
        m_listener = listener;
        notifyChange();
    }

    public void setCppSourceFileExtensions(String extensions)
    {
        assert extensions != null && extensions.length() > 0 : "Parameter 'extensions' of method 'setCppSourceFileExtensions' must not be empty";
        ((CppSourceFileExtensions)m_moduleSettings.getUniqueChild(CppSourceFileExtensions.class)).remove();
        // The extensions element is replaced rather than edited; the comma-separated text goes
        // into a set, so identical entries collapse into one.
        m_moduleSettings.addChild(new CppSourceFileExtensions(m_moduleSettings, new HashSet<String>(StringUtility.split(extensions, ","))));
        notifyChange();
    }

    public void setCompilerOptionsText(String definitionId, String optionsText)
    {
        assert definitionId != null && definitionId.length() > 0 : "Parameter 'definitionId' of method 'setCompilerOptionsText' must not be empty";
        assert optionsText != null : "Parameter 'optionsText' of method 'setCompilerOptionsText' must not be null";
        final ModuleCompilerOptions options = getModuleCompilerOptions(definitionId);
        // Old issues, templates and option children are all removed first, so afterwards the
        // options hold only what the new text produces.
        options.removeIssues();

        for (final OptionsGroovyTemplate template : options.getChildren(OptionsGroovyTemplate.class))
        {
            options.removeChild(template);
            template.setParent(null);
        }
        for (final ICompilerOption option : options.getChildren(ICompilerOption.class))
        {
            final NamedElement element = (NamedElement)option;
            options.removeChild(element);
            element.setParent(null);
        }

        final OptionsGroovyTemplate template = new ModuleOptionsGroovyTemplate(options, optionsText);
        options.addChild(template);
        // Option children come from the template's resolved lines, not the raw text;
        // getResolvedCompilerOptionsText later joins these lines.
        options.addOptions(template.getResolvedTextLines());

        // Validation runs at module level on the rebuilt options before the listener is told.
        options.validate(false, ConfigurationLevel.MODULE);

        notifyChange();
    }

    public String getCompilerOptionsText(String definitionId)
    {
        assert definitionId != null : "Parameter 'definitionId' of method 'getCompilerOptionsText' must not be null";
        final ModuleCompilerOptions options = getModuleCompilerOptions(definitionId);
        final OptionsGroovyTemplate template = (OptionsGroovyTemplate)options.getUniqueChild(OptionsGroovyTemplate.class);
        // A definition with no template reports its text as the empty string.
        if (template == null)
        {
            return "";
        }
        else
        {
            return template.getTemplateText();
        }
    }

    public ModuleSettings getOriginal()
    {
        return m_originalSettings;
    }

    public ModuleSettings getModified()
    {
        return m_moduleSettings;
    }

    public String getResolvedCompilerOptionsText(String definitionId)
    {
        final ModuleCompilerOptions options = getModuleCompilerOptions(definitionId);
        // Joins the resolved option lines with the line separator, so the lines "-DA" and "-Iinc"
        // come back as two lines.
        final String resolvedText = StringUtility.concat(options.getOptions(), StringUtility.LINE_SEPARATOR);
        return resolvedText;
    }

    private void notifyChange()
    {
        if (m_listener == null)
        {
            return;
        }
        // The current isModified result is passed on, so the listener sees the dirty state as it
        // stands after this change.
        m_listener.notifyChange(isModified());
    }

    public ModuleCompilerOptions getModuleCompilerOptions(String definitionId)
    {
        final List<ModuleCompilerOptions> optionsList = m_moduleSettings.getChildren(new NameFilter(definitionId), ModuleCompilerOptions.class);
        // The id must name exactly one options child; with assertions off, an empty list makes
        // get(0) throw.
        assert optionsList.size() == 1 : "Exactly one child with name '" + definitionId + "' of type '" + ModuleCompilerOptions.class.getName()
                + "' expected, but found '" + optionsList.size() + "'";
        return optionsList.get(0);
    }

    public interface IChangeListener
    {
        void notifyChange(boolean isDirty);
    }
}
