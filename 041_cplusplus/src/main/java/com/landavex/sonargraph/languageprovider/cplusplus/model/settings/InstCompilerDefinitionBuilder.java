/*
 * Fills an InstCompilerDefinition from the text sections of a compiler definition, writes it back
 * out as ordered sections, and also copies and compares definitions. processHeader reads the
 * description and type sizes from "key=value" lines. processOptions turns each options section
 * into a GroovyTemplateElement child and, when the template has no issues, a CompilerOptions child
 * built from its resolved lines; the "Option Translations" section becomes a
 * GroovyTemplatePropertyList with "=>" entries instead. copy creates a definition of the source's
 * kind, and copyDetails replays the source's values and section texts through a builder on that
 * copy. areEqual and getDifference run the same checks in the same order: the first returns a
 * boolean, the second a message.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.file.SectionedData;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;

import de.schlichtherle.truezip.file.TFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InstCompilerDefinitionBuilder
{
    /**
     * Passed by createNew to the new definition; copy compares a file-backed source's getName()
     * against this value and, on a match, gives the copy a file named after the compiler.
     */
    public final static String IDENTIFIER_FOR_NEW_DEFINITION = "IDENTIFIER_FOR_NEW_COMPILER_DEFINITION";

    private final static Logger LOGGER = LoggerFactory.getLogger(InstCompilerDefinitionBuilder.class);
    private final static String PROPERTY_SEPARATOR = "=";
    private final static String DESCRIPTION_KEY = "Description";
    private final static String LONGSIZE_KEY = "LongSize";
    private final static String POINTERSIZE_KEY = "PointerSize";
    private final static String WCHAR_SIZE_KEY = "WideCharSize";

    /**
     * The definition that every instance method reads and changes; the builder keeps no other
     * state, so two builders on one definition act on the same children.
     */
    private final InstCompilerDefinition m_definition;

    public InstCompilerDefinitionBuilder(InstCompilerDefinition definition)
    {
        m_definition = definition;
    }

    /**
     * The placeholder identifier is passed as the second constructor argument, and no file is set
     * here.
     */
    public static InstCompilerDefinition createNew(NamedElement parent)
    {
        final InstCompilerDefinition definition = new InstCompilerDefinitionFromFile(parent, IDENTIFIER_FOR_NEW_DEFINITION);
        return definition;
    }

    /**
     * Reads the header as "key=value" properties. PointerSize and LongSize are mandatory and must
     * each be 4 or 8. At the first one that fails, an error is added to result and the method
     * returns; by then the description is already set, but the later sizes and the header child
     * are not. WideCharSize is optional: without it, a description containing "Microsoft" gives 2
     * and any other description gives 4. For example, PointerSize=8, LongSize=4 and no
     * WideCharSize yield a wide char size of 2 for such a description.
     */
    public void processHeader(String headerText, OperationResult result)
    {
        assert headerText != null : "Parameter 'headerText' of method 'processHeader' must not be null";
        assert result != null : "Parameter 'result' of method 'processHeader' must not be null";

        final GroovyTemplatePropertyList header = new GroovyTemplatePropertyList(m_definition, "Header",
                headerText.trim(), PROPERTY_SEPARATOR);
        final String description = header.getStringProperty(DESCRIPTION_KEY);
        // A missing Description is stored as an empty string, never null.
        m_definition.setDescription(description != null ? description : "");

        // -1 is the result when PointerSize is absent, so a missing entry fails the check below
        // just like any size other than 4 or 8.
        final int pointerSize = header.getIntProperty(POINTERSIZE_KEY, -1);
        if (pointerSize != 4 && pointerSize != 8)
        {
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAS_ERRORS,
                    "Missing or invalid mandatory property '%s' in section [%s]", POINTERSIZE_KEY, "Header");
            return;
        }
        m_definition.setPointerSize(pointerSize);

        final int longSize = header.getIntProperty(LONGSIZE_KEY, -1);
        if (longSize != 4 && longSize != 8)
        {
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAS_ERRORS,
                    "Missing or invalid mandatory property '%s' in section [%s]", LONGSIZE_KEY, "Header");
            return;
        }
        m_definition.setLongSize(longSize);

        if (description != null && description.contains("Microsoft"))
        {
            m_definition.setWideCharSize(header.getIntProperty(WCHAR_SIZE_KEY, 2));
        }
        else
        {
            m_definition.setWideCharSize(header.getIntProperty(WCHAR_SIZE_KEY, 4));
        }
        // The header list is attached only after both size checks have passed.
        m_definition.addChild(header);
    }

    /**
     * Fails only when all three sections are null. Otherwise each section is processed in the
     * order C, C++, Common, and a null one becomes an empty section with an info log. The common
     * text first passes through addImplicitCommonOptions, which subclasses may extend; for
     * example, the bundle definition adds framework options on Mac.
     */
    public void processOptions(String cSectionText, String cppSectionText, String commonSectionText, OperationResult result)
    {
        if (cSectionText == null && cppSectionText == null && commonSectionText == null)
        {
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAS_ERRORS,
                    "Compiler definition must contain at least one of [%s], [%s], [%s]", "C Options",
                    "CPlusPlus Options", "Common Options");
            return;
        }
        processOptions("C Options", cSectionText);
        processOptions("CPlusPlus Options", cppSectionText);
        processOptions("Common Options", m_definition.addImplicitCommonOptions(commonSectionText));
    }

    /**
     * Replaces the translation table with one parsed from translationText, whose entries are
     * separated by "=>" instead of "=". Before that, every GroovyTemplatePropertyList child is
     * removed, whatever its name.
     */
    private void processTranslation(String translationText)
    {
        //Remove and recreate existing
        m_definition.removeChildren(GroovyTemplatePropertyList.class);

        // copyDetails calls this method directly, so null still has to be handled here; blank text
        // becomes an empty table.
        if (translationText == null || translationText.trim().length() == 0)
        {
            translationText = "";
        }

        final GroovyTemplatePropertyList translationTable = new GroovyTemplatePropertyList(m_definition, "Option Translations",
                translationText.trim(), "=>");

        m_definition.addChild(translationTable);
    }

    /**
     * Replaces the section called name: the previous GroovyTemplateElement of that name is
     * dropped, and a new one is built from the trimmed text. The CompilerOptions child of that
     * name is rebuilt only when the new template has no issues; otherwise the old CompilerOptions,
     * if there is one, stays in place. Null text is treated as an empty section.
     */
    public void processOptions(String name, String rawText)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'processOptions' must not be empty";

        if (rawText == null)
        {
            LOGGER.info("No content found for section '" + name + "'.");
            rawText = "";
        }

        // Translations are kept as a property list, not as a template with compiler options.
        if (name.equals("Option Translations"))
        {
            processTranslation(rawText);
            return;
        }

        final List<GroovyTemplateElement> templateChildren = m_definition.getChildren(new NameFilter(name), GroovyTemplateElement.class);
        if (templateChildren.size() > 0)
        {
            // With assertions off, only the first match is removed.
            assert templateChildren.size() == 1 : "Exactly one child '" + name + "' of type '" + GroovyTemplateElement.class.getName()
                    + "' expected";
            m_definition.removeChild(templateChildren.get(0));
        }

        final GroovyTemplateElement template = new GroovyTemplateElement(m_definition, name, rawText.trim());
        m_definition.addChild(template);

        if (!template.hasIssues())
        {
            final List<CompilerOptions> children = m_definition.getChildren(new NameFilter(name), CompilerOptions.class);
            if (children.size() > 0)
            {
                assert children.size() == 1 : "Exactly one child '" + name + "' of type '" + CompilerOptions.class.getName() + "' expected";
                m_definition.removeChild(children.get(0));
            }
            final CompilerOptions options = new CompilerOptions(m_definition, name);
            // Each line of the template's resolved text becomes one option.
            options.addOptions(StringUtility.multiLineStringToList(template.getResolvedText()));
            m_definition.addChild(options);
        }
    }

    /**
     * Keeps the source's kind, so a bundle definition is copied as a bundle definition.
     */
    public static InstCompilerDefinition copy(InstCompilerDefinition source, NamedElement parent)
    {
        return copy(source, parent, false);
    }

    /**
     * construct a copy of the source definition and assign the parent to the copy.
     * If isCreateFileDefinition == true and source is InstCompilerDefinitionFromBundle,
     * then,the copy is an InstCompilerDefinitionFromFile, so it can be modified.
     */
    public static InstCompilerDefinition copy(InstCompilerDefinition source, NamedElement parent,
            boolean isCreateFileDefinition)
    {
        assert source != null : "Parameter 'source' of method 'copy' must not be null";
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";

        InstCompilerDefinition copy = null;

        // A bundle source keeps its URL in the copy unless isCreateFileDefinition asks for an
        // editable file-backed copy.
        if (source instanceof InstCompilerDefinitionFromBundle)
        {
            final InstCompilerDefinitionFromBundle fromBundle = (InstCompilerDefinitionFromBundle) source;
            if (!isCreateFileDefinition)
            {
                copy = new InstCompilerDefinitionFromBundle(parent, fromBundle.getUrl(), fromBundle.getCompiler());
            }
            else
            {
                // The file-backed copy starts with a null file and the source's compiler.
                copy = new InstCompilerDefinitionFromFile(parent, null, fromBundle.getCompiler());
            }
        }
        else if (source instanceof InstCompilerDefinitionFromFile)
        {
            final InstCompilerDefinitionFromFile fromFile = (InstCompilerDefinitionFromFile) source;
            /* a new definition gets its own file, named after the compiler, in the directory of the source file */
            if (fromFile.getName().equals(IDENTIFIER_FOR_NEW_DEFINITION) && fromFile.getFile() != null)
            {
                // Example: a source whose file lies in directory D, with compiler c, gets a copy
                // whose file is c plus the compiler definition extension, in D.
                final InstCompilerDefinitionFromFile definition = new InstCompilerDefinitionFromFile(parent, fromFile.getCompiler());
                definition.setFile(new TFile(fromFile.getFile().getParentFile(), fromFile.getCompiler()
                        + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension()));
                copy = definition;
            }
            else
            {
                // Any other file-backed source shares its file and compiler with the copy.
                copy = new InstCompilerDefinitionFromFile(parent, fromFile.getFile(), fromFile.getCompiler());
            }
        }
        else
        {
            // With assertions off, an unsupported type yields null.
            assert false : "Unsupported type: " + source.getClass().getName();
            return null;
        }

        // The option and translation children of the copy are built anew here rather than shared
        // with the source.
        copyDetails(source, copy);

        return copy;
    }

    /**
     * Sizes and description are set directly, without the 4-or-8 checks of processHeader. Option
     * sections are rebuilt from the source's raw template texts, so their CompilerOptions are
     * resolved again on the copy. Because getTemplateText returns an empty string for a missing
     * section, the all-null error in processOptions cannot occur here. The translation table is
     * copied only when the source has one named Option Translations.
     */
    public static void copyDetails(InstCompilerDefinition source, InstCompilerDefinition copy)
    {
        final OperationResult result = new OperationResult("Copy compiler definition");

        final InstCompilerDefinitionBuilder builder = new InstCompilerDefinitionBuilder(copy);

        copy.setDescription(source.getDescription());
        copy.setLongSize(source.getLongSize());
        copy.setPointerSize(source.getPointerSize());
        copy.setWideCharSize(source.getWideCharSize());
        final Map<String, String> fixedConfigProperties = source.getFixedConfigProperties();
        if (fixedConfigProperties != null)
        {
            copy.setFixedConfigProperties(fixedConfigProperties);
        }
        builder.processOptions(getTemplateText(source, "C Options"),
                getTemplateText(source, "CPlusPlus Options"),
                getTemplateText(source, "Common Options"), result);

        final GroovyTemplatePropertyList translationTable = source.getFirstChild(new NameFilter("Option Translations"),
                GroovyTemplatePropertyList.class);
        // Without a source table, the copy keeps whatever translation table it already had.
        if (translationTable == null)
        {
            return;
        }
        builder.processTranslation(translationTable.getTemplateText());
    }

    /**
     * Returns the unresolved template text of the named section, or an empty string when the
     * section is absent.
     */
    static String getTemplateText(InstCompilerDefinition source, String templateName)
    {
        final GroovyTemplateElement template = source.getFirstChild(new NameFilter(templateName), GroovyTemplateElement.class);
        if (template == null)
        {
            return "";
        }
        return template.getTemplateText();
    }

    /**
     * Runs the checks of areEqual in the same order and returns a message for the first check that
     * decides the result. It never returns null. A match is reported by any of several messages
     * ("both null", "same identity", "both translation tables are empty" or the equal-templates
     * message), so areEqual is the way to get a yes or no. Wide char size and fixed configuration
     * properties are not part of either comparison.
     */
    public static String getDifference(InstCompilerDefinition def1, InstCompilerDefinition def2)
    {
        if (def1 == null && def2 == null)
        {
            return "both null";
        }

        // Both-null has been handled above, so identity here means one and the same object.
        if (def1 == def2)
        {
            return "same identity";
        }

        // at least one of them is null 
        if (def1 == null || def2 == null)
        {
            return "one of them is null";
        }

        // Names and descriptions are compared by calling equals on def1's values, so those values
        // must not be null.
        if (!def1.getName().equals(def2.getName()))
        {
            return "name differs. name1: " + def1.getName() + ", name2: " + def2.getName();
        }

        // check description
        if (!def1.getDescription().equals(def2.getDescription()))
        {
            return "description differs. desc1: " + def1.getDescription() + ", desc2: " + def2.getDescription();
        }

        // check pointer size
        if (def1.getPointerSize() != def2.getPointerSize())
        {
            return "pointer size differs. p1: " + def1.getPointerSize() + ", p2: " + def2.getPointerSize();
        }

        // check long size
        if (def1.getLongSize() != def2.getLongSize())
        {
            return "long size differs. l1: " + def1.getLongSize() + ", l2: " + def2.getLongSize();
        }

        // check templates
        // check C section
        if (!equalsSection(def1, def2, "C Options"))
        {
            return "C section differs. c1: \n" + getTemplateText(def1, "C Options") + "\nc2:\n"
                    + getTemplateText(def2, "C Options");
        }

        // check CPlusPlus section
        if (!equalsSection(def1, def2, "CPlusPlus Options"))
        {
            return "C++ section differs. cpp1: \n" + getTemplateText(def1, "CPlusPlus Options") + "\ncpp2:\n"
                    + getTemplateText(def2, "CPlusPlus Options");
        }

        // check Common section
        if (!equalsSection(def1, def2, "Common Options"))
        {
            return "Common section differs. common1: \n" + getTemplateText(def1, "Common Options")
                    + "\ncommon2:\n" + getTemplateText(def2, "Common Options");
        }

        // check translation table
        GroovyTemplatePropertyList table1 = def1.getFirstChild(new NameFilter("Option Translations"),
                GroovyTemplatePropertyList.class);
        GroovyTemplatePropertyList table2 = def2.getFirstChild(new NameFilter("Option Translations"),
                GroovyTemplatePropertyList.class);
        // A table whose text is blank counts as missing, so an empty table matches an absent one.
        if (table1 != null && table1.getTemplateText() != null && table1.getTemplateText().trim().length() == 0)
        {
            table1 = null;
        }

        if (table2 != null && table2.getTemplateText() != null && table2.getTemplateText().trim().length() == 0)
        {
            table2 = null;
        }

        if (table1 == null && table2 == null)
        {
            return "both translation tables are empty";
        }

        // at least one of the translation tables is null 
        if (table1 == null || table2 == null)
        {
            return "one of the translation tables (" + (table1 == null ? "table1" : "table2") + ") is empty";
        }

        // Here the text is trimmed before its line breaks are harmonized, the reverse of the order
        // in equalsSection.
        final String templateText1 = StringUtility.harmonizeNewLineBreaks(table1.getTemplateText().trim());
        final String templateText2 = StringUtility.harmonizeNewLineBreaks(table2.getTemplateText().trim());
        if (templateText1.equals(templateText2))
        {
            return "both templates for translation tables are equal";
        }

        return "template text for translation table differs. t1: \n" + templateText1 + "\nt2: " + templateText2;
    }

    /**
     * Two definitions are equal when name, description, pointer size, long size, the three option
     * sections and the translation table all match. References that are both null, or identical,
     * are equal at once.
     */
    public static boolean areEqual(InstCompilerDefinition def1, InstCompilerDefinition def2)
    {
        if (def1 == null && def2 == null)
        {
            return true;
        }

        if (def1 == def2)
        {
            return true;
        }

        // at least one of them is null 
        if (def1 == null || def2 == null)
        {
            return false;
        }

        if (!def1.getName().equals(def2.getName()))
        {
            return false;
        }

        // check description
        if (!def1.getDescription().equals(def2.getDescription()))
        {
            return false;
        }

        // check pointer size
        if (def1.getPointerSize() != def2.getPointerSize())
        {
            return false;
        }

        // check long size
        if (def1.getLongSize() != def2.getLongSize())
        {
            return false;
        }

        // check templates
        // check C section
        if (!equalsSection(def1, def2, "C Options"))
        {
            return false;
        }

        // check CPlusPlus section
        if (!equalsSection(def1, def2, "CPlusPlus Options"))
        {
            return false;
        }

        // check Common section
        if (!equalsSection(def1, def2, "Common Options"))
        {
            return false;
        }

        // check translation table
        GroovyTemplatePropertyList table1 = def1.getFirstChild(new NameFilter("Option Translations"),
                GroovyTemplatePropertyList.class);
        GroovyTemplatePropertyList table2 = def2.getFirstChild(new NameFilter("Option Translations"),
                GroovyTemplatePropertyList.class);
        if (table1 != null && table1.getTemplateText() != null && table1.getTemplateText().trim().length() == 0)
        {
            table1 = null;
        }

        if (table2 != null && table2.getTemplateText() != null && table2.getTemplateText().trim().length() == 0)
        {
            table2 = null;
        }

        if (table1 == null && table2 == null)
        {
            return true;
        }

        // at least one of the translation tables is null 
        if (table1 == null || table2 == null)
        {
            return false;
        }

        final String templateText1 = StringUtility.harmonizeNewLineBreaks(table1.getTemplateText().trim());
        final String templateText2 = StringUtility.harmonizeNewLineBreaks(table2.getTemplateText().trim());
        return templateText1.equals(templateText2);
    }

    /**
     * Compares the raw template text of one section after harmonizing line breaks and trimming.
     * Both definitions must have the section; with assertions off, a missing one throws a
     * NullPointerException at getTemplateText.
     */
    private static boolean equalsSection(InstCompilerDefinition def1, InstCompilerDefinition def2, String section)
    {
        final GroovyTemplateElement template1 = def1.getFirstChild(new NameFilter(section), GroovyTemplateElement.class);
        final GroovyTemplateElement template2 = def2.getFirstChild(new NameFilter(section), GroovyTemplateElement.class);
        assert template1 != null && template2 != null : "Templates of section '" + section + "' must not be null";
        final String templateText1 = StringUtility.harmonizeNewLineBreaks(template1.getTemplateText()).trim();
        final String templateText2 = StringUtility.harmonizeNewLineBreaks(template2.getTemplateText()).trim();
        return templateText1.equals(templateText2);
    }

    /**
     * @param section the container of the template
     * @return the templates text, maybe empty.
     */
    public String getTemplateListText(String section)
    {
        // Reads the first property list with that name; createSectionedData uses this for the
        // translation table.
        final GroovyTemplatePropertyList sectionList = m_definition.getFirstChild(new NameFilter(section),
                GroovyTemplatePropertyList.class);
        if (sectionList == null)
        {
            return "";
        }
        return sectionList.getTemplateText().trim();
    }

    /**
     * @param section the name of the section
     * @return the templates text, maybe empty.
     */
    public String getSectionText(String section)
    {
        assert section != null && section.length() > 0 : "Parameter 'section' of method 'getSectionText' must not be empty";
        final GroovyTemplateElement template = m_definition.getFirstChild(new NameFilter(section), GroovyTemplateElement.class);
        if (template == null)
        {
            return "";
        }
        return template.getTemplateText().trim();
    }

    /**
     * Rebuilds the header text from the definition's current values in the form processHeader
     * reads. It writes one key=value per line in the order Description, LongSize, PointerSize,
     * WideCharSize, with no separator after the last line. For example, an empty description with
     * sizes 4, 8 and 4 gives "Description=", "LongSize=4", "PointerSize=8" and "WideCharSize=4".
     */
    public String getHeaderText()
    {
        final StringBuilder text = new StringBuilder();
        text.append(DESCRIPTION_KEY).append(PROPERTY_SEPARATOR).append(m_definition.getDescription()).append(StringUtility.LINE_SEPARATOR);
        text.append(LONGSIZE_KEY).append(PROPERTY_SEPARATOR).append(m_definition.getLongSize()).append(StringUtility.LINE_SEPARATOR);
        text.append(POINTERSIZE_KEY).append(PROPERTY_SEPARATOR).append(m_definition.getPointerSize()).append(StringUtility.LINE_SEPARATOR);
        text.append(WCHAR_SIZE_KEY).append(PROPERTY_SEPARATOR).append(m_definition.getWideCharSize());
        return text.toString();
    }

    /**
     * The insertion order of the LinkedHashMap fixes the section order. Header and the three
     * option sections always appear, even when empty, while Fixed Configuration Properties and
     * Option Translations follow only when they have text. The keys are the same section names
     * that processOptions and its error messages use.
     */
    public SectionedData createSectionedData()
    {
        final Map<String, String> dataMap = new LinkedHashMap<>();

        dataMap.put("Header", getHeaderText());
        dataMap.put("C Options", getSectionText("C Options"));
        dataMap.put("CPlusPlus Options", getSectionText("CPlusPlus Options"));
        dataMap.put("Common Options", getSectionText("Common Options"));

        final String fixeConfigProperties = getFixedConfigSection();
        if (fixeConfigProperties.length() > 0)
        {
            dataMap.put("Fixed Configuration Properties", fixeConfigProperties);
        }

        final String translationText = getTemplateListText("Option Translations");
        if (translationText != null && translationText.length() > 0)
        {
            dataMap.put("Option Translations", translationText);
        }

        final SectionedData data = SectionedData.fromMap(dataMap);
        return data;
    }

    /**
     * Writes each fixed property as key=value followed by a line separator. An absent or empty map
     * yields an empty string, which createSectionedData treats as no section.
     */
    private String getFixedConfigSection()
    {
        final StringBuilder text = new StringBuilder();
        final Map<String, String> fixedConfigProperties = m_definition.getFixedConfigProperties();
        if (fixedConfigProperties == null)
        {
            return "";
        }
        for (Map.Entry<String, String> entry : fixedConfigProperties.entrySet())
        {
            // A null value is written as "key=", which setFixedConfigProperties reads back as
            // null.
            text.append(entry.getKey()).append(PROPERTY_SEPARATOR).append(entry.getValue() != null ? entry.getValue() : "")
                    .append(StringUtility.LINE_SEPARATOR);
        }
        return text.toString();
    }

    /**
     * Parses the fixed configuration section line by line and replaces the whole map on the
     * definition. Each line is split at "=" into key and value: "a=b" gives a→b, "a" gives a→null,
     * and "a=" also gives null because String.split drops trailing empty strings. With "a=b=c" the
     * value is b, c is dropped and a warning is logged. A repeated key keeps its first position in
     * the map and takes the later value.
     */
    public void setFixedConfigProperties(String fixedConfigSection)
    {
        final Map<String, String> fixedConfigProperties = new LinkedHashMap<>();
        for (String line : StringUtility.multiLineStringToList(fixedConfigSection))
        {
            final String[] parts = line.split(PROPERTY_SEPARATOR);
            if (parts.length > 2)
            {
                LOGGER.warn("Line of fixed configuration property contains more than one '" + PROPERTY_SEPARATOR
                        + "', anything after the second '" + PROPERTY_SEPARATOR + "' will be omitted");
            }
            final String key = parts[0];
            String value = null;
            if (parts.length > 1)
            {
                value = parts[1];
            }
            fixedConfigProperties.put(key, value);
        }
        m_definition.setFixedConfigProperties(fixedConfigProperties);
    }
}
