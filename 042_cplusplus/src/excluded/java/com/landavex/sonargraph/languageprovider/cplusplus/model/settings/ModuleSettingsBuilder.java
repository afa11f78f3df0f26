/*
 * Builds a ModuleSettings tree for one module in two phases. First the setters and
 * addCompilerOptionsText collect a C++ extension string, an include base path and an options text
 * for each compiler definition name. Then create attaches the child elements to the settings
 * object made in the constructor. The static copy rebuilds an equivalent tree from an existing one
 * by feeding its values back through a new builder. addModuleOptionsForMissingDefinitions adds
 * empty options for definitions a module lacks, and areEqual compares two trees on base path, both
 * extension sets and the template text of each definition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.CppCompilerDefinitionRefMissing;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ModuleSettingsBuilder
{
    private final Module m_module;

    private String m_cppExtensions;
    private String m_basePathForIncludes;
    /**
     * Maps a definition name to its trimmed options text. Because it is a LinkedHashMap, create
     * adds options children in the order the names were first added, and a repeated name replaces
     * the text but keeps its place. For example, adding gcc, clang and then gcc again yields gcc
     * followed by clang, holding the last gcc text.
     */
    private final Map<String, String> m_compilerOptionsMap;
    /**
     * Created once per builder and returned by create. An element added by addCompilerOptionsText
     * for a blank name is already in it before create adds anything.
     */
    private final ModuleSettings m_moduleSettings;

    public ModuleSettingsBuilder(Module module)
    {
        assert module != null : "Parameter 'module' of method 'ModuleSettingsBuilder' must not be null";

        m_module = module;
        m_compilerOptionsMap = new LinkedHashMap<>();
        m_moduleSettings = new ModuleSettings(m_module);
    }

    public void setCppSourceFileExtensions(String extensions)
    {
        m_cppExtensions = extensions;
    }

    public void setBasePathForIncludes(String basePathForIncludes)
    {
        m_basePathForIncludes = basePathForIncludes;
    }

    public void addCompilerOptionsText(String definitionName, String text)
    {
        // A null or blank definition name is not stored in the map. Instead an unnamed options
        // element carrying a CppCompilerDefinitionRefMissing issue is attached at once, so it
        // comes before every child that create adds.
        if (definitionName == null || definitionName.trim().length() == 0)
        {
            final ModuleCompilerOptions moduleOptions = new ModuleCompilerOptions(m_moduleSettings);
            moduleOptions.addIssue(new CppCompilerDefinitionRefMissing(moduleOptions, "No compiler definition referenced."));
            m_moduleSettings.addChild(moduleOptions);
            return;
        }

        // Null text becomes empty, and both name and text are trimmed, so ' gcc ' and 'gcc' share
        // one map entry.
        String moduleOptionsText = "";
        if (text != null)
        {
            moduleOptionsText = text.trim();
        }
        m_compilerOptionsMap.put(definitionName.trim(), moduleOptionsText);
    }

    /**
     * Appends children in a fixed order: C extensions, C++ extensions, base path, one options
     * element per map entry, then SourceFileSettings. copy and areEqual look up the first three
     * with getUniqueChild.
     */
    public final ModuleSettings create()
    {
        //create fresh module options
        m_moduleSettings.addChild(new CSourceFileExtensions(m_moduleSettings));
        if (m_cppExtensions != null)
        {
            // The extension string is split by StringUtility.split with a comma and put into a
            // HashSet, so repeated entries collapse and their order is not kept. Without a string,
            // the one-argument CppSourceFileExtensions constructor is used.
            m_moduleSettings.addChild(new CppSourceFileExtensions(m_moduleSettings, new HashSet<String>(StringUtility.split(m_cppExtensions, ","))));
        }
        else
        {
            m_moduleSettings.addChild(new CppSourceFileExtensions(m_moduleSettings));
        }
        final BasePathForIncludes basePath;
        if (m_basePathForIncludes == null)
        {
            // With no base path set, "." is used before the relative/absolute check.
            m_basePathForIncludes = ".";// the default
        }
        // Check if absolute or relative paths for base dir for includes are used
        if (FileUtility.isRelativePath(m_basePathForIncludes))
        {
            // A relative path is kept as the raw string, while an absolute one is wrapped in a
            // TFile.
            basePath = new BasePathForIncludes(m_moduleSettings, m_basePathForIncludes);
        }
        else
        {
            basePath = new BasePathForIncludes(m_moduleSettings, new TFile(m_basePathForIncludes));
        }
        m_moduleSettings.addChild(basePath);

        for (final Map.Entry<String, String> entry : m_compilerOptionsMap.entrySet())
        {
            final ModuleCompilerOptions moduleOptions = new ModuleCompilerOptions(m_moduleSettings, entry.getKey());

            //read template text, create options element and populate it
            final String moduleOptionsText = entry.getValue().trim();
            final OptionsGroovyTemplate template = new ModuleOptionsGroovyTemplate(moduleOptions, moduleOptionsText);
            moduleOptions.addChild(template);
            moduleOptions.addOptions(StringUtility.multiLineStringToList(template.getResolvedText()));
            m_moduleSettings.addChild(moduleOptions);
        }
        m_moduleSettings.addChild(new SourceFileSettings(m_moduleSettings));
        return m_moduleSettings;
    }

    /**
     * Builds a new settings tree under the same Module parent as original. It uses the original's
     * base path name, the toString form of its C++ extensions, and each options element's name and
     * template text, with empty text where an options element has no template. C source extensions
     * are not read; they come from the element create always adds.
     */
    public static final ModuleSettings copy(ModuleSettings original)
    {
        final ModuleSettingsBuilder builder = new ModuleSettingsBuilder((Module)original.getParent(Module.class));
        final BasePathForIncludes originalBaseDir = (BasePathForIncludes)original.getUniqueChild(BasePathForIncludes.class);
        assert originalBaseDir != null : "'baseDir' of method 'ModuleConfigurationDelta' must not be null";
        builder.setBasePathForIncludes(originalBaseDir.getName());

        final CppSourceFileExtensions originalSourceFileExtensions = (CppSourceFileExtensions)original
                .getUniqueChild(CppSourceFileExtensions.class);
        assert originalSourceFileExtensions != null : "'sourceFileExtensions' must not be null";
        builder.setCppSourceFileExtensions(originalSourceFileExtensions.toString());

        for (final ModuleCompilerOptions originalOptions : original.getChildren(ModuleCompilerOptions.class))
        {
            final OptionsGroovyTemplate template = (OptionsGroovyTemplate)originalOptions.getUniqueChild(OptionsGroovyTemplate.class);
            String optionsTemplateText = "";
            if (template != null)
            {
                optionsTemplateText = template.getTemplateText();
            }
            builder.addCompilerOptionsText(originalOptions.getName(), optionsTemplateText);
        }
        final ModuleSettings copy = builder.create();
        return copy;
    }

    /**
     * For each name in compilerDefinitionNames that matches no existing options child by
     * NameFilter, adds a ModuleCompilerOptions with an empty ModuleOptionsGroovyTemplate and the
     * options resolved from it. Names that already have options are left as they are.
     */
    public static void addModuleOptionsForMissingDefinitions(ModuleSettings moduleSettings, Collection<String> compilerDefinitionNames)
    {
        assert moduleSettings != null : "Parameter 'moduleSettings' of method 'addModuleOptionsForMissingDefinitions' must not be null";
        assert compilerDefinitionNames != null : "Parameter 'compilerDefinitionNames' of method 'addModuleOptionsForMissingDefinitions' must not be null";

        for (final String definition : compilerDefinitionNames)
        {
            final List<ModuleCompilerOptions> optionsList = moduleSettings.getChildren(new NameFilter(definition), ModuleCompilerOptions.class);
            // A null or an empty result both count as the definition being absent.
            if (optionsList != null && !optionsList.isEmpty())
            {
                continue;
            }

            final ModuleCompilerOptions options = new ModuleCompilerOptions(moduleSettings, definition);
            moduleSettings.addChild(options);

            final OptionsGroovyTemplate template = new ModuleOptionsGroovyTemplate(options, "");
            options.addChild(template);
            options.addOptions(StringUtility.multiLineStringToList(template.getResolvedText()));
        }
    }

    /**
     * Returns true only when the absolute base paths, the toString forms of the C++ and C
     * extensions, and the options templates all match. The options check runs both ways because
     * optionsAreEqual only walks the options of its first argument, so an extra definition on
     * either side is caught.
     */
    public static boolean areEqual(ModuleSettings settings1, ModuleSettings settings2)
    {
        assert settings1 != null : "Parameter 'original' of method 'areEqual' must not be null";
        assert settings2 != null : "Parameter 'copy' of method 'areEqual' must not be null";

        final BasePathForIncludes baseDir1 = (BasePathForIncludes)settings1.getUniqueChild(BasePathForIncludes.class);
        final BasePathForIncludes baseDir2 = (BasePathForIncludes)settings2.getUniqueChild(BasePathForIncludes.class);
        if (!baseDir1.getAbsolutePath().equals(baseDir2.getAbsolutePath()))
        {
            return false;
        }

        final CppSourceFileExtensions cppExtensions1 = (CppSourceFileExtensions)settings1.getUniqueChild(CppSourceFileExtensions.class);
        final CppSourceFileExtensions cppExtensions2 = (CppSourceFileExtensions)settings2.getUniqueChild(CppSourceFileExtensions.class);
        if (!cppExtensions1.toString().equals(cppExtensions2.toString()))
        {
            return false;
        }

        final CSourceFileExtensions cExtensions1 = (CSourceFileExtensions)settings1.getUniqueChild(CSourceFileExtensions.class);
        final CSourceFileExtensions cExtensions2 = (CSourceFileExtensions)settings2.getUniqueChild(CSourceFileExtensions.class);
        if (!cExtensions1.toString().equals(cExtensions2.toString()))
        {
            return false;
        }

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
     * Checks that every options element of settings1 has matching template text in settings2,
     * after trimming and harmonizing line breaks. An element absent from settings2 is tolerated
     * when its own template is missing or blank. For example, if settings1 has 'gcc' holding '-DX'
     * and settings2 has no 'gcc', the result is false; a blank 'gcc' would be skipped.
     */
    private static boolean optionsAreEqual(ModuleSettings settings1, ModuleSettings settings2)
    {
        assert settings1 != null : "Parameter 'settings1' of method 'optionsAreEqual' must not be null";

        for (final ModuleCompilerOptions options1 : settings1.getChildren(ModuleCompilerOptions.class))
        {
            assert settings2 != null : "Parameter 'settings2' of method 'optionsAreEqual' must not be null";
            final ModuleCompilerOptions options2 = (ModuleCompilerOptions)settings2.getUniqueChild(new NameFilter(options1.getName()),
                    ModuleCompilerOptions.class);

            if (options2 == null)
            {
                final OptionsGroovyTemplate template = (OptionsGroovyTemplate)options1.getUniqueChild(OptionsGroovyTemplate.class);
                if (template == null || template.getTemplateText() == null || template.getTemplateText().trim().length() == 0)
                { // An empty entry is not changing anything
                    continue;
                }
            }

            final OptionsGroovyTemplate template1 = (OptionsGroovyTemplate)options1.getUniqueChild(OptionsGroovyTemplate.class);
            String templateText1 = "";
            if (template1 != null)
            {
                templateText1 = StringUtility.harmonizeNewLineBreaks(template1.getTemplateText().trim());
            }

            // Reached with options2 null only after the text was found non-blank above, so a
            // definition missing from settings2 with non-empty text makes the trees differ.
            if (options2 == null)
            {
                if (templateText1.isEmpty())
                {
                    continue;
                }
                else
                {
                    return false;
                }
            }

            final OptionsGroovyTemplate template2 = (OptionsGroovyTemplate)options2.getUniqueChild(OptionsGroovyTemplate.class);
            String templateText2 = "";
            if (template2 != null)
            {
                templateText2 = StringUtility.harmonizeNewLineBreaks(template2.getTemplateText().trim());
            }

            // A missing template on either side counts as empty text, so a missing template and a
            // blank one compare equal.
            if (!templateText1.equals(templateText2))
            {
                return false;
            }
        }
        return true;
    }
}
