/*
 * Describes a compiler as a container of named child sections, keyed by the section-name
 * constants, plus scalar data-model sizes, a description and optional fixed configuration
 * properties. validate checks the sizes, four option templates and three option lists. With
 * fullCheck it clears the element's issues and records a new issue per problem; otherwise it only
 * computes the Result. listCOptions and listCppOptions join each language's options with the
 * common ones. translateOption maps an option through the translation section, where the REMOVE
 * keyword drops the option.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InstCompilerDefinitionTemplateIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InstNonExistingIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InvalidSysIncludeIssue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class InstCompilerDefinition extends NamedElementContainer
{
    public static final String HEADER_SECTION = "Header";
    public static final String C_SECTION = "C Options";
    public static final String CPP_SECTION = "CPlusPlus Options";
    public static final String COMMON_SECTION = "Common Options";
    public static final String TRANSLATION_SECTION = "Option Translations";
    public static final String FIXED_CONFIG_SECTION = "Fixed Configuration Properties";

    //Keyword to remove an option from the list of options
    public static final String REMOVE_OPTION_KEYWORD = "REMOVE";

    private String m_compiler;
    private String m_description = "";
    /**
     * Sizes are in bytes and default to 4. validate accepts only 4 or 8 for pointer and long size;
     * wideCharSize is never checked.
     */
    private int m_pointerSize = 4;
    private int m_longSize = 4;
    private int m_wideCharSize = 4;
    /**
     * Stays null until setFixedConfigProperties is called, and the getter passes that null through
     * to callers.
     */
    private Map<String, String> m_fixedConfigProperties;

    public InstCompilerDefinition(NamedElement parent, String compiler)
    {
        super(parent);
        assert compiler != null && compiler.length() > 0;
        m_compiler = compiler;
    }

    public String getCompiler()
    {
        return m_compiler;
    }

    public void setCompiler(String compiler)
    {
        assert compiler != null : "Parameter 'compiler' of method 'setCompiler' must not be null";
        m_compiler = compiler;
    }

    /**
     * Returns its argument unchanged here; subclasses can override this to append implicit
     * options.
     */
    public String addImplicitCommonOptions(String message)
    {
        return message;
    }

    public String getDescription()
    {
        return m_description;
    }

    public int getPointerSize()
    {
        return m_pointerSize;
    }

    public int getLongSize()
    {
        return m_longSize;
    }

    public int getWideCharSize()
    {
        return m_wideCharSize;
    }

    public Map<String, String> getFixedConfigProperties()
    {
        if (m_fixedConfigProperties == null)
        {
            return null;
        }
        // A copy is returned so callers cannot change the stored map; LinkedHashMap keeps
        // insertion order.
        return new LinkedHashMap<>(m_fixedConfigProperties);
    }

    @Override
    public final String getImageResourceName()
    {
        return InstCompilerDefinition.class.getSimpleName();
    }

    public Result validate(boolean fullCheck)
    {
        assert getParent() != null : "Parent of element '" + getName() + "' must not be null!";

        if (fullCheck)
        {
            // Clearing first keeps repeated full checks from piling up duplicate issues. Without
            // fullCheck, existing issues are left untouched.
            removeIssues();
        }

        final Result result = new Result();

        // Every check runs even after a failure, so a full check records all problems. The Result
        // carries only one generic message. For example, pointerSize 2 adds the issue "Invalid
        // value for pointerSize: 2" and the error "Compiler definition 'X' has errors."
        boolean hasProblems = false;
        if (m_pointerSize != 4 && m_pointerSize != 8)
        {
            if (fullCheck)
            {
                final String message = "Invalid value for pointerSize: " + m_pointerSize;
                addIssue(new InstCompilerDefinitionTemplateIssue(this, message));
            }
            hasProblems = true;
        }

        if (m_longSize != 4 && m_longSize != 8)
        {
            if (fullCheck)
            {
                final String message = "Invalid value for longSize: " + m_longSize;
                addIssue(new InstCompilerDefinitionTemplateIssue(this, message));
            }
            hasProblems = true;
        }

        // Templates are looked up with NameFilter, while the option getters below use
        // ShortNameFilter. An absent template counts as valid because validateTemplate returns an
        // empty Result for null.
        final OptionsGroovyTemplate cplusplusOptions = getUniqueChild(new NameFilter(CPP_SECTION), OptionsGroovyTemplate.class);
        if (validateTemplate(cplusplusOptions, fullCheck).isFailure())
        {
            hasProblems = true;
        }

        final OptionsGroovyTemplate cOptions = getUniqueChild(new NameFilter(C_SECTION), OptionsGroovyTemplate.class);
        if (validateTemplate(cOptions, fullCheck).isFailure())
        {
            hasProblems = true;
        }

        final OptionsGroovyTemplate commonOptions = getUniqueChild(new NameFilter(COMMON_SECTION), OptionsGroovyTemplate.class);
        if (validateTemplate(commonOptions, fullCheck).isFailure())
        {
            hasProblems = true;
        }

        final OptionsGroovyTemplate translations = getUniqueChild(new NameFilter(TRANSLATION_SECTION), OptionsGroovyTemplate.class);
        if (validateTemplate(translations, fullCheck).isFailure())
        {
            hasProblems = true;
        }

        // validateOptions dereferences its argument, so all three CompilerOptions sections must
        // exist when validate is called.
        if (validateOptions(getCppOptions(), fullCheck).isFailure())
        {
            hasProblems = true;
        }
        if (validateOptions(getCOptions(), fullCheck).isFailure())
        {
            hasProblems = true;
        }
        if (validateOptions(getCommonOptions(), fullCheck).isFailure())
        {
            hasProblems = true;
        }

        if (hasProblems)
        {
            result.addErrorMessage("Compiler definition '" + getName() + "' has errors.");
        }

        return result;
    }

    private Result validateTemplate(OptionsGroovyTemplate template, boolean fullCheck)
    {
        final Result result = new Result();
        if (template == null)
        {
            return result;
        }

        // A non-null error message is the only failure signal read from a template; the same text
        // becomes both the issue and the Result error.
        if (template.getErrorMessage() != null)
        {
            if (fullCheck)
            {
                addIssue(new InstCompilerDefinitionTemplateIssue(this, template.getErrorMessage()));
            }
            result.addErrorMessage(template.getErrorMessage());
        }

        return result;
    }

    private Result validateOptions(CompilerOptions options, boolean fullCheck)
    {
        final Result result = new Result();

        boolean hasProblems = false;

        for (final ICompilerOption option : options.getChildren(ICompilerOption.class))
        {
            final Result optionResult = option.validate();
            if (optionResult.isFailure())
            {
                // Only IncludeOption and SysInclude failures produce issues. Other failing options
                // still mark the section as faulty, but with no issue.
                if (option instanceof IncludeOption)
                {
                    if (fullCheck)
                    {
                        // The section name prefixes the text, e.g. "C Options issue: Resulting
                        // include directory '/x' does not exist".
                        addIssue(new InstNonExistingIncludeIssue(this, options.getName() + " issue: " + optionResult.getErrorMessage()));
                    }
                }
                else if (option instanceof SysInclude)
                {
                    if (fullCheck)
                    {
                        addIssue(new InvalidSysIncludeIssue(this, options.getName() + " issue: " + optionResult.getErrorMessage()));
                    }
                }
                hasProblems = true;
            }
        }

        if (hasProblems)
        {
            result.addErrorMessage("Options " + options.getName() + " contain errors.");
        }

        return result;
    }

    public void setDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    public void setPointerSize(int pointerSize)
    {
        m_pointerSize = pointerSize;
    }

    public void setLongSize(int longSize)
    {
        m_longSize = longSize;
    }

    public void setWideCharSize(int wideCharSize)
    {
        m_wideCharSize = wideCharSize;
    }

    public CompilerOptions getCppOptions()
    {
        return getFirstChild(new ShortNameFilter(CPP_SECTION), CompilerOptions.class);
    }

    public CompilerOptions getCOptions()
    {
        return getFirstChild(new ShortNameFilter(C_SECTION), CompilerOptions.class);
    }

    public CompilerOptions getCommonOptions()
    {
        return getFirstChild(new ShortNameFilter(COMMON_SECTION), CompilerOptions.class);
    }

    public List<String> listCOptions()
    {
        // A new list is built each call: language-specific options come first, then common
        // options. A missing section is skipped, so the result may be empty.
        final List<String> result = new ArrayList<>();
        CompilerOptions options = getCOptions();
        if (options != null)
        {
            result.addAll(options.getOptions());
        }

        options = getCommonOptions();
        if (options != null)
        {
            result.addAll(options.getOptions());
        }
        return result;
    }

    public List<String> listCppOptions()
    {
        // Same order as listCOptions: C++ options first, then common options.
        final List<String> result = new ArrayList<>();
        CompilerOptions options = getCppOptions();
        if (options != null)
        {
            result.addAll(options.getOptions());
        }
        options = getCommonOptions();
        if (options != null)
        {
            result.addAll(options.getOptions());
        }
        return result;
    }

    private GroovyTemplatePropertyList getTranslationTable()
    {
        return getFirstChild(new ShortNameFilter(TRANSLATION_SECTION), GroovyTemplatePropertyList.class);
    }

    public String translateOption(String option, String defaultValue)
    {
        final GroovyTemplatePropertyList translationTable = getTranslationTable();
        return innerTranslateOption(option, defaultValue, translationTable);
    }

    private String innerTranslateOption(String option, String defaultValue, GroovyTemplatePropertyList translationTable)
    {
        // Without a translation section, defaultValue is returned as is, without the REMOVE check
        // below.
        if (translationTable == null)
        {
            return defaultValue;
        }

        final String translatedValue = translationTable.getStringProperty(option, defaultValue);
        // An option mapped to "REMOVE" translates to the empty string; for example "-O2" mapped to
        // REMOVE gives "".
        if (translatedValue.equals(REMOVE_OPTION_KEYWORD))
        {
            return "";
        }
        return translatedValue;
    }

    protected String stripOffFileExtensionFromName(String name)
    {
        // The cut is made at the last dot only: "gcc.exe" gives "gcc", "lib.tar.gz" gives
        // "lib.tar", ".cfg" gives "", and a name without a dot is returned unchanged.
        final int extensionPos = name.lastIndexOf(".");
        if (extensionPos < 0)
        {
            return name;
        }
        return name.substring(0, extensionPos);
    }

    public void setFixedConfigProperties(Map<String, String> fixedConfigProperties)
    {
        assert fixedConfigProperties != null : "Parameter 'fixedConfigProperties' of method 'setFixedConfigProperties' must not be null";
        // The input map is copied, so later changes by the caller do not affect this definition;
        // the entry order is kept.
        m_fixedConfigProperties = new LinkedHashMap<>(fixedConfigProperties);
    }
}
