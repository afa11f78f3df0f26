/*
 * Holds the settings of one compiler definition and checks them. The settings are the compiler
 * name, a description, the sizes used for pointers, long and wide characters, and optional fixed
 * configuration properties. Child elements supply the C, C++ and common option sets and a
 * translation table. validate clears old issues, then checks the sizes, the Groovy template
 * children and every option in the three option sets, recording issues only when asked. Option
 * lists join a language-specific set with the common set, and translateOption maps an option name
 * through the translation table.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.path.Path;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InstCompilerDefinitionTemplateIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InstNonExistingIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InvalidSysIncludeIssue;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class InstCompilerDefinition extends NamedElementContainer
{
    /**
     * Child element names. validate finds template children with NameFilter, while the getters
     * below find children with ShortNameFilter.
     */
    public static final String HEADER_SECTION = "Header";
    public static final String C_SECTION = "C Options";
    public static final String CPP_SECTION = "CPlusPlus Options";
    public static final String COMMON_SECTION = "Common Options";
    public static final String TRANSLATION_SECTION = "Option Translations";
    public static final String FIXED_CONFIG_SECTION = "Fixed Configuration Properties";

    /**
     * Translation value that means the option is dropped; innerTranslateOption turns it into an
     * empty string.
     */
    public static final String REMOVE_OPTION_KEYWORD = "REMOVE";

    private String m_compiler;
    private String m_description = "";
    /**
     * Defaults of 4; validate accepts only 4 or 8 for the pointer and long sizes.
     */
    private int m_pointerSize = 4;
    private int m_longSize = 4;
    /**
     * validate does not check this value, unlike the pointer and long sizes.
     */
    private int m_wideCharSize = 4; //in Java char == 2 bytes, but most compilers use 4 bytes.

    /**
     * Stays null until setFixedConfigProperties is called, and getFixedConfigProperties then
     * returns null rather than an empty map.
     */
    private Map<String, String> m_fixedConfigProperties;

    public InstCompilerDefinition(NamedElement parent, String compiler)
    {
        super(parent);
        assert compiler != null && compiler.length() > 0;

        m_compiler = compiler;
    }

    /**
     * Returns the compiler name.
     */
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
     * Some compilers requires to add implicit options.
     * Default implementation does not add anything.
     */
    public String addImplicitCommonOptions(String rawText)
    {
        return rawText;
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

        // Hands out a new map in insertion order, so changes by callers do not reach the stored
        // properties.
        return new LinkedHashMap<>(m_fixedConfigProperties);
    }

    public final String getImageResourceName()
    {
        // Uses the base class literal, so every subclass returns the same resource name.
        return InstCompilerDefinition.class.getSimpleName();
    }

    public boolean isAnyDefinition()
    {
        return false;
    }

    public Result validate(boolean addIssues)
    {
        final Result result = new Result();

        // A definition that reports itself as "any" skips every check and returns the fresh result
        // with no messages, leaving existing issues untouched.
        if (isAnyDefinition())
        {
            return result;
        }

        assert getParent() != null : "Parent of element '" + getName() + "' must not be null!";

        if (addIssues)
        {
            // Old issues are removed first so that validating again does not stack duplicates.
            removeIssues();
        }

        // Checks keep running after a failure, so a single pass records an issue for every
        // problem, while the result gets just one summary error message.
        boolean isFailure = false;
        // For example, a pointer size of 6 fails here and, with addIssues, yields the issue
        // "Invalid value for pointerSize: 6".
        if (m_pointerSize != 4 && m_pointerSize != 8)
        {
            if (addIssues)
            {
                final String message = "Invalid value for pointerSize: " + m_pointerSize;
                addIssue(new InstCompilerDefinitionTemplateIssue(this, message));
            }
            isFailure = true;
        }
        if (m_longSize != 4 && m_longSize != 8)
        {
            if (addIssues)
            {
                final String message = "Invalid value for longSize: " + m_longSize;
                addIssue(new InstCompilerDefinitionTemplateIssue(this, message));
            }
            isFailure = true;
        }

        // A missing template section passes, because validateTemplate returns an empty result for
        // null.
        if (validateTemplate(getUniqueChild(new NameFilter(CPP_SECTION), GroovyTemplateElement.class), addIssues).isFailure())
        {
            isFailure = true;
        }
        if (validateTemplate(getUniqueChild(new NameFilter(C_SECTION), GroovyTemplateElement.class), addIssues).isFailure())
        {
            isFailure = true;
        }
        if (validateTemplate(getUniqueChild(new NameFilter(COMMON_SECTION), GroovyTemplateElement.class), addIssues).isFailure())
        {
            isFailure = true;
        }
        if (validateTemplate(getUniqueChild(new NameFilter(TRANSLATION_SECTION), GroovyTemplateElement.class), addIssues).isFailure())
        {
            isFailure = true;
        }

        // A missing option section fails: validateOptions then reports "'<name>' not found." and
        // adds no issue.
        if (validateOptions(CPP_SECTION, getCppOptions(), addIssues).isFailure())
        {
            isFailure = true;
        }

        if (validateOptions(C_SECTION, getCOptions(), addIssues).isFailure())
        {
            isFailure = true;
        }

        if (validateOptions(COMMON_SECTION, getCommonOptions(), addIssues).isFailure())
        {
            isFailure = true;
        }

        if (isFailure)
        {
            result.addErrorMessage("Compiler definition '" + getName() + "' has errors.");
        }

        return result;
    }

    private Result validateTemplate(GroovyTemplateElement template, boolean addIssues)
    {
        final Result result = new Result();

        if (template == null)
        {
            return result;
        }

        // A non-null error message on the template counts as a failure and is copied both into an
        // issue and into the result.
        if (template.getErrorMessage() != null)
        {
            if (addIssues)
            {
                addIssue(new InstCompilerDefinitionTemplateIssue(this, template.getErrorMessage()));
            }
            result.addErrorMessage(template.getErrorMessage());
        }

        return result;
    }

    private Result validateOptions(String name, CompilerOptions options, boolean addIssues)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'validateOptions' must not be empty";

        final Result overallResult = new Result();

        if (options == null)
        {
            overallResult.addErrorMessage("'" + name + "' not found.");
            return overallResult;
        }

        boolean isFailure = false;
        // Each failing option marks the section as failed, but only IncludeOption and SysInclude
        // failures become issues; any other failing option only affects the returned result.
        for (ICompilerOption option : options.getChildren(ICompilerOption.class))
        {
            final Result result = option.validate();
            if (result.isFailure())
            {
                if (option instanceof IncludeOption)
                {
                    if (addIssues)
                    {
                        // The issue text is prefixed with the option set's name so the affected
                        // section can be identified.
                        addIssue(new InstNonExistingIncludeIssue(this, options.getName() + " issue: " + result.getErrorMessage()));
                    }
                }
                else if (option instanceof SysInclude)
                {
                    if (addIssues)
                    {
                        addIssue(new InvalidSysIncludeIssue(this, options.getName() + " issue: " + result.getErrorMessage()));
                    }
                }
                isFailure = true;
            }
        }

        if (isFailure)
        {
            overallResult.addErrorMessage("'" + name + "' contain errors.");
        }

        return overallResult;
    }

    public void setDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";

        m_description = description;
    }

    public void setPointerSize(int value)
    {
        m_pointerSize = value;
    }

    public void setLongSize(int value)
    {
        m_longSize = value;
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

    public Collection<TFile> getSystemInclueDirectories()
    {
        // A set keeps each directory once even when several sections list it; the order is not
        // kept.
        final Set<TFile> result = new THashSet<TFile>();
        getCppOptions().getChildren(SysInclude.class).forEach(si -> result.add(si.getFile()));
        getCOptions().getChildren(SysInclude.class).forEach(si -> result.add(si.getFile()));
        getCommonOptions().getChildren(SysInclude.class).forEach(si -> result.add(si.getFile()));

        return result;
    }

    /**
     * Returns a list of command line options of C sources for this compiler.
     */
    public List<String> listCOptions()
    {
        // Language-specific options come first, then the common ones. A missing section is
        // skipped, so with both absent the list is empty.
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

    /**
     * Returns a list of command line options of C++ sources for this compiler.
     */
    public List<String> listCppOptions()
    {
        // Same order as listCOptions: C++ options first, then the common options.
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
        // Without a translation table the default is returned as given, even if it equals
        // REMOVE_OPTION_KEYWORD.
        if (translationTable == null)
        {
            return defaultValue;
        }

        // The default is passed as the lookup's fallback, so the REMOVE check below applies to it
        // as well.
        final String translation = translationTable.getStringProperty(option, defaultValue);
        // An option mapped to REMOVE yields an empty string, which callers receive instead of a
        // translated option.
        if (translation.equals(REMOVE_OPTION_KEYWORD))
        {
            return "";
        }

        return translation;
    }

    protected String stripOffFileExtensionFromName(String fileName)
    {
        // Cuts at the last dot only: "main.cpp" gives "main", "lib.tar.gz" gives "lib.tar", and
        // ".profile" gives an empty string because the dot is at index 0.
        final int dotPos = fileName.lastIndexOf(".");
        if (dotPos < 0)
        {
            return fileName;
        }

        return fileName.substring(0, dotPos);
    }

    public void setFixedConfigProperties(Map<String, String> fixedConfigProperties)
    {
        assert fixedConfigProperties != null : "Parameter 'fixedConfigProperties' of method 'setFixedConfigProperties' must not be null";

        // Stores a copy in insertion order, so later changes to the caller's map have no effect
        // here.
        m_fixedConfigProperties = new LinkedHashMap<>(fixedConfigProperties);
    }

    public List<TFile> getIncludeDirectories()
    {
        // Collects Path elements at any depth below this definition and keeps only those whose
        // file is a directory when this is called; plain files and paths that do not exist are
        // left out. The order follows getChildrenRecursively.
        return getChildrenRecursively(Path.class).stream().map(p -> p.getFile()).filter(f -> f.isDirectory()).collect(Collectors.toList());
    }
}
