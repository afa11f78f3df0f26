/*
 * Builds and compares the C/C++ settings tree for either a module or a system, choosing the level
 * from the parent passed to the constructor. Callers set the source file extensions, the include
 * base path and per-definition compiler options text, then call create once; it attaches the
 * collected children to the settings element and returns it. The static helpers work on finished
 * trees: copy rebuilds an equivalent tree through a new builder, addOptionsForMissingDefinitions
 * fills in empty option sets, and areEqual compares two trees by base path, extensions and options
 * text.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.CppCompilerDefinitionRefMissing;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the model that represents the C/C++ settings of a module or a system.
 */
public final class SettingsBuilder
{
    private final NamedElement m_parent;
    private String m_cppExtensions;
    private String m_basePathForIncludes;
    /**
     * Definition name to trimmed options text; a LinkedHashMap keeps insertion order, so create
     * adds the option sets in the order they were first added, and a repeated name replaces the
     * earlier text but keeps its first position.
     */
    private final Map<String, String> m_compilerOptionsMap;
    /**
     * Created in the constructor and filled by create; placeholder options for unnamed definitions
     * are added to it directly by addCompilerOptionsText, so they come before everything create
     * adds.
     */
    private final NamedElement m_settings;

    /**
     * A Module parent yields ModuleSettings; any other parent yields CPlusPlusSystemSettings.
     * Everything else in the builder branches on this choice.
     */
    public SettingsBuilder(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'ModuleSettingsBuilder' must not be null";
        m_parent = parent;
        m_compilerOptionsMap = new LinkedHashMap<>();
        if (m_parent instanceof Module)
        {
            m_settings = new ModuleSettings(parent);
        }
        else
        {
            m_settings = new CPlusPlusSystemSettings(parent);
        }
    }

    public void setCppSourceFileExtensions(String extensions)
    {
        m_cppExtensions = extensions;
    }

    public void setBasePathForIncludes(String basePathForIncludes)
    {
        m_basePathForIncludes = basePathForIncludes;
    }

    /**
     * Records options text for one compiler definition, to be turned into an option set by create.
     */
    public void addCompilerOptionsText(String definitionName, String text)
    {
        // A null, empty or whitespace-only name cannot be stored in the map, so a module option
        // set carrying a CppCompilerDefinitionRefMissing issue is added at once instead, and the
        // text is dropped.
        if (definitionName == null || definitionName.trim().length() == 0)
        {
            ModuleCompilerOptions moduleOptions = new ModuleCompilerOptions(m_settings);
            moduleOptions.addIssue(new CppCompilerDefinitionRefMissing(moduleOptions, "No compiler definition referenced."));
            m_settings.addChild(moduleOptions);
        }
        else
        {
            String moduleOptionsText = "";
            if (text != null)
            {
                moduleOptionsText = text.trim();
            }
            // Both key and value are trimmed, so addCompilerOptionsText(" GCC ", "  -DFOO\n")
            // stores "GCC" mapped to "-DFOO"; null text is stored as "".
            m_compilerOptionsMap.put(definitionName.trim(), moduleOptionsText);
        }
    }

    /**
     * Module level is decided by the settings element's parent, matching the constructor's choice.
     * Both levels get the extensions element when extensions were set, but only the module level
     * gets a base path and a SourceFileSettings container.
     */
    public final NamedElement create()
    {
        final boolean isModuleLevel = m_settings.getParent() instanceof Module;
        if (isModuleLevel)
        {
            if (m_cppExtensions != null)
            {
                m_settings.addChild(new CppSourceFileExtensions(m_settings, new HashSet<>(StringUtility.splitAndTrim(m_cppExtensions, ","))));
            }
            // Without an explicit base path the module settings still get one, with the relative
            // path ".". This assignment also changes the builder's field, so a second create call
            // would see ".".
            if (m_basePathForIncludes == null)
            {
                m_basePathForIncludes = ".";
            }
            final BasePathForIncludes basePath;
            // Relative paths are kept as text; absolute ones are wrapped in a TFile.
            if (FileUtility.isRelativePath(m_basePathForIncludes))
            {
                basePath = new BasePathForIncludes(m_settings, m_basePathForIncludes);
            }
            else
            {
                basePath = new BasePathForIncludes(m_settings, new TFile(m_basePathForIncludes));
            }
            m_settings.addChild(basePath);
        }
        else
        {
            if (m_cppExtensions != null)
            {
                m_settings.addChild(new CppSourceFileExtensions(m_settings, new HashSet<>(StringUtility.splitAndTrim(m_cppExtensions, ","))));
            }
        }
        // Each recorded definition becomes one option set: the stored text goes into a
        // GroovyTemplateElement named "Options", and its resolved text, split into lines, becomes
        // the option list.
        for (Map.Entry<String, String> entry : m_compilerOptionsMap.entrySet())
        {
            final ModuleOrSystemCompilerOptions options;
            if (isModuleLevel)
            {
                options = new ModuleCompilerOptions(m_settings, entry.getKey());
            }
            else
            {
                options = new SystemCompilerOptions(m_settings, entry.getKey());
            }
            String optionsText = entry.getValue().trim();
            // The template must be a child of the options before getResolvedText is read on the
            // next line.
            GroovyTemplateElement template = new GroovyTemplateElement(options, "Options", optionsText);
            options.addChild(template);

            options.addOptions(StringUtility.multiLineStringToList(template.getResolvedText()));
            m_settings.addChild(options);
        }

        if (isModuleLevel)
        {
            m_settings.addChild(new SourceFileSettings(m_settings));
        }

        return m_settings;
    }

    /**
     * Copies a settings tree by reading back its base path, extensions and each option set's raw
     * template text, then running them through a new builder under the same parent. Option sets
     * without a template are copied with empty text.
     */
    public static final NamedElement copy(NamedElement original)
    {
        SettingsBuilder builder = new SettingsBuilder(original.getParent());
        BasePathForIncludes originalBaseDir = original.getUniqueChild(BasePathForIncludes.class);
        if (originalBaseDir != null)
        {
            // The stored base path name is passed on as text; create then decides again whether it
            // is relative or absolute.
            builder.setBasePathForIncludes(originalBaseDir.getName());
        }
        CppSourceFileExtensions originalSourceFileExtensions = original.getUniqueChild(CppSourceFileExtensions.class);
        if (originalSourceFileExtensions != null)
        {
            // The extensions element's toString text is handed to setCppSourceFileExtensions, and
            // create splits it at commas.
            builder.setCppSourceFileExtensions(originalSourceFileExtensions.toString());
        }
        for (ModuleOrSystemCompilerOptions originalOptions : original.getChildren(ModuleOrSystemCompilerOptions.class))
        {
            GroovyTemplateElement template = originalOptions.getUniqueChild(GroovyTemplateElement.class);
            String optionsTemplateText = "";
            if (template != null)
            {
                optionsTemplateText = template.getTemplateText();
            }
            builder.addCompilerOptionsText(originalOptions.getName(), optionsTemplateText);
        }
        final NamedElement copy = builder.create();
        return copy;
    }

    /**
     * Adds an option set named name, with an empty "Options" template, only when no option set of
     * that name exists yet; the system or module subclass follows the settings' type.
     */
    private static void addOptionsIfNotPresent(NamedElement settings, String name)
    {
        List<ModuleOrSystemCompilerOptions> optionsList = settings.getChildren(new NameFilter(name), ModuleOrSystemCompilerOptions.class);
        if (optionsList.isEmpty())
        {
            final ModuleOrSystemCompilerOptions options;
            if (settings instanceof CPlusPlusSystemSettings)
            {
                options = new SystemCompilerOptions(settings, name);
            }
            else
            {
                options = new ModuleCompilerOptions(settings, name);
            }
            settings.addChild(options);
            GroovyTemplateElement template = new GroovyTemplateElement(options, "Options", "");
            options.addChild(template);
            options.addOptions(StringUtility.multiLineStringToList(template.getResolvedText()));
        }
    }

    /**
     * Makes sure the settings have the "Any Compiler" option set plus one for each given
     * definition name. Option sets that already exist are left unchanged.
     */
    public static void addOptionsForMissingDefinitions(NamedElement settings, Collection<String> compilerDefinitionNames)
    {
        assert settings != null : "Parameter 'settings' of method 'addModuleOptionsForMissingDefinitions' must not be null";
        assert compilerDefinitionNames != null : "Parameter 'compilerDefinitionNames' of method 'addModuleOptionsForMissingDefinitions' must not be null";
        addOptionsIfNotPresent(settings, "Any Compiler");
        for (String definition : compilerDefinitionNames)
        {
            addOptionsIfNotPresent(settings, definition);
        }
    }

    /**
     * Two trees are equal when the base paths match by absolute path, the C++ and C extensions
     * match by toString text, and the options match in both directions. For each of the first
     * three checks, both missing counts as equal, and only one missing counts as different.
     */
    public static boolean areEqual(NamedElement settings1, NamedElement settings2)
    {
        assert settings1 != null : "Parameter 'original' of method 'areEqual' must not be null";
        assert settings2 != null : "Parameter 'copy' of method 'areEqual' must not be null";

        BasePathForIncludes baseDir1 = settings1.getUniqueChild(BasePathForIncludes.class);
        BasePathForIncludes baseDir2 = settings2.getUniqueChild(BasePathForIncludes.class);
        if (baseDir1 != null && baseDir2 != null)
        {
            if (!baseDir1.getAbsolutePath().equals(baseDir2.getAbsolutePath()))
            {
                return false;
            }
        }
        else
        {
            // At least one side is null here, so the reference comparison is false only when both
            // are null.
            if (baseDir1 != baseDir2)
            {
                return false;
            }
        }
        CppSourceFileExtensions cppExtensions1 = settings1.getUniqueChild(CppSourceFileExtensions.class);
        CppSourceFileExtensions cppExtensions2 = settings2.getUniqueChild(CppSourceFileExtensions.class);
        if (cppExtensions1 != null && cppExtensions2 != null)
        {
            if (!cppExtensions1.toString().equals(cppExtensions2.toString()))
            {
                return false;
            }
        }
        else
        {
            if (cppExtensions1 != cppExtensions2)
            {
                return false;
            }
        }
        CSourceFileExtensions cExtensions1 = settings1.getUniqueChild(CSourceFileExtensions.class);
        CSourceFileExtensions cExtensions2 = settings2.getUniqueChild(CSourceFileExtensions.class);
        if (cExtensions1 != null && cExtensions2 != null)
        {
            if (!cExtensions1.toString().equals(cExtensions2.toString()))
            {
                return false;
            }
        }
        else
        {
            if (cExtensions1 != cExtensions2)
            {
                return false;
            }
        }

        // optionsAreEqual only walks the first argument's option sets, so it runs twice with the
        // arguments swapped to catch option sets that exist only in the second tree.
        if (!optionsAreEqual(settings1, settings2))
        {
            return false;
        }
        if (!optionsAreEqual(settings2, settings1))
        {
            return false;
        }
        return true;
    }

    /**
     * Checks every option set of settings1 against the set with the same name in settings2 by
     * comparing trimmed template text with line breaks harmonized. An option set that is absent in
     * settings2 is ignored when its own text is blank; otherwise the result is false.
     */
    private static boolean optionsAreEqual(NamedElement settings1, NamedElement settings2)
    {
        assert settings1 != null : "Parameter 'settings1' of method 'optionsAreEqual' must not be null";
        assert settings2 != null : "Parameter 'settings2' of method 'optionsAreEqual' must not be null";

        for (ModuleOrSystemCompilerOptions options1 : settings1.getChildren(ModuleOrSystemCompilerOptions.class))
        {
            ModuleOrSystemCompilerOptions options2 = settings2.getUniqueChild(new NameFilter(options1.getName()), ModuleOrSystemCompilerOptions.class);
            // For example, settings1 may have "GCC" with the text "  " and settings2 may have no
            // "GCC". That is still a match, because a blank option set is treated like a missing
            // one.
            if (options2 == null)
            {
                GroovyTemplateElement template = options1.getUniqueChild(GroovyTemplateElement.class);
                if (template == null || template.getTemplateText() == null || template.getTemplateText().trim().length() == 0)
                {
                    continue;
                }
            }
            GroovyTemplateElement template1 = options1.getUniqueChild(GroovyTemplateElement.class);
            String templateText1 = "";
            if (template1 != null)
            {
                // Harmonizing line breaks keeps text that differs only in line separator style
                // from counting as a change.
                templateText1 = StringUtility.harmonizeNewLineBreaks(template1.getTemplateText().trim());
            }
            if (options2 == null)
            {
                if (templateText1.isEmpty())
                {
                    //This one is empty, we can ignore this option set
                    continue;
                }
                return false;
            }
            GroovyTemplateElement template2 = options2.getUniqueChild(GroovyTemplateElement.class);
            String templateText2 = "";
            if (template2 != null)
            {
                templateText2 = StringUtility.harmonizeNewLineBreaks(template2.getTemplateText().trim());
            }
            if (!templateText1.equals(templateText2))
            {
                return false;
            }
        }
        return true;
    }
}
