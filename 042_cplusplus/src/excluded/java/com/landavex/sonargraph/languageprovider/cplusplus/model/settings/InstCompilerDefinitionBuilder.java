/*
 * Builds, fills and compares C/C++ compiler definitions held in a shared InstCompilerDefinition,
 * and turns them back into sectioned text. Header text sets description, pointer size, long size
 * and wide-char size. Each option section becomes an OptionsGroovyTemplate child and, when the
 * template resolves cleanly, a CompilerOptions child of the same name; the translation section
 * becomes a property list split on "=>". The static copy methods rebuild a definition by feeding
 * the source's stored texts back through the same processing methods. areEqual and getDifference
 * check name, description, sizes, the three option sections and the translation table in one fixed
 * order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.SectionedData;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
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
     * Name given by createNew to a definition that has no real name yet; copy checks for it to
     * derive a file name from the compiler instead.
     */
    public static final String IDENTIFIER_FOR_NEW_DEFINITION = "IDENTIFIER_FOR_NEW_COMPILER_DEFINITION";
    private static final Logger LOGGER = LoggerFactory.getLogger(InstCompilerDefinitionBuilder.class);
    /**
     * Used both to parse and to write header and fixed-configuration lines, so output from
     * getHeaderText and getFixedConfigSection can be read back by processHeader and
     * setFixedConfigProperties.
     */
    private static final String PROPERTY_SEPARATOR = "=";

    private static final String DESCRIPTION_KEY = "Description";
    private static final String LONGSIZE_KEY = "LongSize";
    private static final String POINTERSIZE_KEY = "PointerSize";
    private static final String WCHAR_SIZE_KEY = "WideCharSize";

    /**
     * The definition that every instance method reads and replaces children on; the builder never
     * creates it itself.
     */
    private final InstCompilerDefinition m_definition;

    public InstCompilerDefinitionBuilder(InstCompilerDefinition definition)
    {
        m_definition = definition;
    }

    public static InstCompilerDefinition createNew(NamedElement parent)
    {
        final InstCompilerDefinition definition = new InstCompilerDefinitionFromFile(parent, IDENTIFIER_FOR_NEW_DEFINITION);
        return definition;
    }

    /**
     * Checks run in order and stop at the first failure: the description is always set, but an
     * invalid pointer size leaves long size, wide-char size and the header child unset. For
     * example PointerSize=8 and LongSize=4 set both; PointerSize=6 records an error and returns.
     */
    public void processHeader(String headerText, OperationResult result)
    {
        assert headerText != null : "Parameter 'headerText' of method 'processHeader' must not be null";
        assert result != null : "Parameter 'result' of method 'processHeader' must not be null";

        final GroovyTemplatePropertyList header = new GroovyTemplatePropertyList(m_definition, "Header",
                headerText.trim(), PROPERTY_SEPARATOR);

        final String description = header.getStringProperty(DESCRIPTION_KEY);
        m_definition.setDescription(description != null ? description : "");

        // The default of -1 makes a missing key fail the 4-or-8 check just like a wrong value.
        final int pointerSize = header.getIntProperty(POINTERSIZE_KEY, -1);
        if (pointerSize == 4 || pointerSize == 8)
        {
            m_definition.setPointerSize(pointerSize);
        }
        else
        {
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAS_ERRORS,
                    "Missing or invalid mandatory property '%s' in section [%s]", POINTERSIZE_KEY, "Header");
            return;
        }

        final int longSize = header.getIntProperty(LONGSIZE_KEY, -1);
        if (longSize == 4 || longSize == 8)
        {
            m_definition.setLongSize(longSize);
        }
        else
        {
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAS_ERRORS,
                    "Missing or invalid mandatory property '%s' in section [%s]", LONGSIZE_KEY, "Header");
            return;
        }
        // The default wide-char size depends on the description, so the same header without
        // WideCharSize gives 2 or 4 depending on that text alone.
        if (description != null && description.contains("Microsoft"))
        {
            m_definition.setWideCharSize(header.getIntProperty(WCHAR_SIZE_KEY, 2));
        }
        else
        {

            m_definition.setWideCharSize(header.getIntProperty(WCHAR_SIZE_KEY, 4));
        }
        // The header list is attached only after both mandatory sizes passed validation.
        m_definition.addChild(header);
    }

    /**
     * Reports an error only when all three sections are null; otherwise each section is processed,
     * and a null one becomes an empty template through the single-section overload. The common
     * section first goes through addImplicitCommonOptions, which subclasses may extend.
     */
    public void processOptions(String cSectionText, String cppSectionText, String commonSectionText, OperationResult result)
    {
        if (cSectionText == null && cppSectionText == null && commonSectionText == null)
        {
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAS_ERRORS, "Compiler definition must contain "
                    + "at least one of [%s], [%s], [%s]", "C Options",
                    "CPlusPlus Options", "Common Options");
            return;
        }

        processOptions("C Options", cSectionText);
        processOptions("CPlusPlus Options", cppSectionText);
        processOptions("Common Options", m_definition.addImplicitCommonOptions(commonSectionText));
    }

    private void processTranslation(String translationText)
    {
        // Removes every child of this type whatever its name, so exactly one property list of this
        // type remains once the new table is added.
        m_definition.removeChildren(GroovyTemplatePropertyList.class);
        if (translationText == null || translationText.trim().length() == 0)
        {
            translationText = "";
        }
        // Translation lines use "=>" rather than "=" as the separator between option and
        // translation.
        final GroovyTemplatePropertyList translationTable = new GroovyTemplatePropertyList(m_definition,
                "Option Translations", translationText.trim(), "=>");
        m_definition.addChild(translationTable);
    }

    /**
     * Replaces the template child of the given name on every call; the CompilerOptions child of
     * that name is replaced only when the new template has no issues, so after a failing template
     * any earlier CompilerOptions child stays in place. The name "Option Translations" goes to
     * processTranslation instead.
     */
    public void processOptions(String name, String rawText)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'processOptions' must not be empty";

        if (rawText == null)
        {
            LOGGER.info("No content found for section '" + name + "'.");
            rawText = "";
        }
        if (name.equals("Option Translations"))
        {
            processTranslation(rawText);
            return;
        }

        final List<OptionsGroovyTemplate> templateChildren = m_definition.getChildren(new NameFilter(name), OptionsGroovyTemplate.class);
        if (templateChildren.size() > 0)
        {
            // Section names are expected to be unique among template children, so at most one is
            // removed.
            assert templateChildren.size() == 1 : "Exactly one child '" + name + "' of type '" + OptionsGroovyTemplate.class.getName()
                    + "' expected";
            m_definition.removeChild(templateChildren.get(0));
        }
        final OptionsGroovyTemplate template = new OptionsGroovyTemplate(m_definition, name, rawText.trim());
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
            // Each line of the resolved (not the raw) template text becomes one compiler option.
            options.addOptions(StringUtility.multiLineStringToList(template.getResolvedText()));
            m_definition.addChild(options);
        }
    }

    public static InstCompilerDefinition copy(InstCompilerDefinition source, NamedElement parent)
    {
        return copy(source, parent, false);
    }

    /**
     * A bundle source gives a bundle copy with the same URL, or with isCreateFileDefinition a
     * file-backed copy with no file yet. A file source named with the placeholder identifier gets
     * its file renamed after the compiler in the same directory, e.g. compiler "gcc" in directory
     * "/defs" becomes "/defs/gcc" plus the compiler-definition extension. Any other source type
     * returns null, which the assertion catches only when assertions are enabled.
     */
    public static InstCompilerDefinition copy(InstCompilerDefinition source, NamedElement parent, boolean isCreateFileDefinition)
    {
        assert source != null : "Parameter 'source' of method 'copy' must not be null";
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";

        InstCompilerDefinition copy = null;
        if (source instanceof InstCompilerDefinitionFromBundle)
        {
            final InstCompilerDefinitionFromBundle fromBundle = (InstCompilerDefinitionFromBundle) source;
            if (!isCreateFileDefinition)
            {
                copy = new InstCompilerDefinitionFromBundle(parent, fromBundle.getUrl(), fromBundle.getCompiler());
            }
            else
            {
                copy = new InstCompilerDefinitionFromFile(parent, null, fromBundle.getCompiler());
            }
        }
        else if (source instanceof InstCompilerDefinitionFromFile)
        {
            final InstCompilerDefinitionFromFile fromFile = (InstCompilerDefinitionFromFile) source;
            if (fromFile.getName().equals(IDENTIFIER_FOR_NEW_DEFINITION) && fromFile.getFile() != null)
            {
                final InstCompilerDefinitionFromFile definition = new InstCompilerDefinitionFromFile(parent, fromFile.getCompiler());
                definition.setFile(new TFile(fromFile.getFile().getParentFile(), fromFile.getCompiler()
                        + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension()));
                copy = definition;
            }
            else
            {
                copy = new InstCompilerDefinitionFromFile(parent, fromFile.getFile(), fromFile.getCompiler());
            }
        }
        else
        {
            assert false : "Unsupported type: " + source.getClass().getName();
            return null;
        }
        // The details are filled in after the concrete copy exists, so both branches share the
        // same option and translation processing.
        copyDetails(source, copy);
        return copy;
    }

    /**
     * Options are not copied as objects but rebuilt from the source's template texts, so their
     * resolved CompilerOptions are created afresh on the copy. The fixed-configuration map is
     * handed over as returned by the source.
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

        // getTemplateText yields "" for missing sections, so this call never hits the all-null
        // error case.
        builder.processOptions(getTemplateText(source, "C Options"),
                getTemplateText(source, "CPlusPlus Options"),
                getTemplateText(source, "Common Options"), result);

        final GroovyTemplatePropertyList translationTable = source.getFirstChild(new NameFilter(
                "Option Translations"), GroovyTemplatePropertyList.class);
        // Without a translation table in the source, the copy gets none either.
        if (translationTable == null)
        {
            return;
        }
        builder.processTranslation(translationTable.getTemplateText());
    }

    /**
     * Returns the unresolved template text, or "" when the definition has no template of that
     * name.
     */
    static String getTemplateText(InstCompilerDefinition source, String templateName)
    {
        final OptionsGroovyTemplate template = source.getFirstChild(new NameFilter(templateName), OptionsGroovyTemplate.class);
        if (template == null)
        {
            return "";
        }
        return template.getTemplateText();
    }

    /**
     * Returns a message for the first difference found, in the same order as areEqual. It never
     * returns null, and equal definitions also get a message such as "same identity" or "both
     * translation tables are equal", so callers cannot test the result for null to detect
     * equality.
     */
    public static String getDifference(InstCompilerDefinition def1, InstCompilerDefinition def2)
    {
        if (def1 == null && def2 == null)
        {
            return "both null";
        }
        if (def1 == def2)
        {
            return "same identity";
        }
        if (def1 == null || def2 == null)
        {
            return "one of them is null";
        }
        if (!def1.getName().equals(def2.getName()))
        {
            return "name differs. name1: " + def1.getName() + ", name2: " + def2.getName();
        }
        if (!def1.getDescription().equals(def2.getDescription()))
        {
            return "description differs. desc1: " + def1.getDescription() + ", desc2: " + def2.getDescription();
        }
        if (def1.getPointerSize() != def2.getPointerSize())
        {
            return "pointer size differs. p1: " + def1.getPointerSize() + ", p2: " + def2.getPointerSize();
        }
        if (def1.getLongSize() != def2.getLongSize())
        {
            return "long size differs. l1: " + def1.getLongSize() + ", l2: " + def2.getLongSize();
        }
        if (!equalsSection(def1, def2, "C Options"))
        {
            return "C section differs. c1: \n" + getTemplateText(def1, "C Options") + "\nc2:\n"
                    + getTemplateText(def2, "C Options");
        }
        if (!equalsSection(def1, def2, "CPlusPlus Options"))
        {
            return "C++ section differs. cpp1: \n" + getTemplateText(def1, "CPlusPlus Options")
                    + "\ncpp2:\n" + getTemplateText(def2, "CPlusPlus Options");
        }
        if (!equalsSection(def1, def2, "Common Options"))
        {
            return "Common section differs. common1: \n" + getTemplateText(def1, "Common Options")
                    + "\ncommon2:\n" + getTemplateText(def2, "Common Options");
        }

        GroovyTemplatePropertyList table1 = def1.getFirstChild(new NameFilter("Option Translations"),
                GroovyTemplatePropertyList.class);
        GroovyTemplatePropertyList table2 = def2.getFirstChild(new NameFilter("Option Translations"),
                GroovyTemplatePropertyList.class);

        // A blank translation table is treated as absent, so a blank table and no table count as
        // the same.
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
        if (table1 == null || table2 == null)
        {
            return "one of the translation tables (" + (table1 == null ? "table1" : "table2") + ") is empty";
        }

        // Trimming and harmonizing line breaks keeps whitespace at the ends and different newline
        // styles from counting as a difference.
        final String templateText1 = StringUtility.harmonizeNewLineBreaks(table1.getTemplateText().trim());
        final String templateText2 = StringUtility.harmonizeNewLineBreaks(table2.getTemplateText().trim());
        if (templateText1.equals(templateText2))
        {
            return "both templates for translation tables are equal";
        }
        return "template text for translation table differs. t1: \n" + templateText1 + "\nt2: " + templateText2;
    }

    /**
     * Same comparison as getDifference but returning only the outcome; two null arguments count as
     * equal.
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
        if (def1 == null || def2 == null)
        {
            return false;
        }
        if (!def1.getName().equals(def2.getName()))
        {
            return false;
        }
        if (!def1.getDescription().equals(def2.getDescription()))
        {
            return false;
        }
        if (def1.getPointerSize() != def2.getPointerSize())
        {
            return false;
        }
        if (def1.getLongSize() != def2.getLongSize())
        {
            return false;
        }
        if (!equalsSection(def1, def2, "C Options"))
        {
            return false;
        }
        if (!equalsSection(def1, def2, "CPlusPlus Options"))
        {
            return false;
        }
        if (!equalsSection(def1, def2, "Common Options"))
        {
            return false;
        }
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
        if (table1 == null || table2 == null)
        {
            return false;
        }

        final String templateText1 = StringUtility.harmonizeNewLineBreaks(table1.getTemplateText().trim());
        final String templateText2 = StringUtility.harmonizeNewLineBreaks(table2.getTemplateText().trim());
        return templateText1.equals(templateText2);
    }

    private static boolean equalsSection(InstCompilerDefinition def1, InstCompilerDefinition def2, String section)
    {
        final OptionsGroovyTemplate template1 = def1.getFirstChild(new NameFilter(section), OptionsGroovyTemplate.class);
        final OptionsGroovyTemplate template2 = def2.getFirstChild(new NameFilter(section), OptionsGroovyTemplate.class);
        // Both definitions must hold a template for the section, so comparing a definition that
        // skipped processOptions trips this assertion.
        assert template1 != null && template2 != null : "Templates of section '" + section + "' must not be null";

        // Compares the raw template texts, not their resolved options, after normalizing newlines
        // and trimming.
        final String templateText1 = StringUtility.harmonizeNewLineBreaks(template1.getTemplateText()).trim();
        final String templateText2 = StringUtility.harmonizeNewLineBreaks(template2.getTemplateText()).trim();
        return templateText1.equals(templateText2);
    }

    /**
     * Returns the trimmed template text of the named property list, or "" when there is none.
     */
    public String getTemplateListText(String section)
    {
        final GroovyTemplatePropertyList sectionList = m_definition.getFirstChild(new NameFilter(section), GroovyTemplatePropertyList.class);
        if (sectionList == null)
        {
            return "";
        }
        return sectionList.getTemplateText().trim();
    }

    /**
     * Returns the trimmed raw template text of the named options section, or "" when that section
     * has no template.
     */
    public String getSectionText(String section)
    {
        assert section != null && section.length() > 0 : "Parameter 'section' of method 'getSectionText' must not be empty";

        final OptionsGroovyTemplate template = m_definition.getFirstChild(new NameFilter(section), OptionsGroovyTemplate.class);
        if (template == null)
        {
            return "";
        }
        return template.getTemplateText().trim();
    }

    /**
     * Writes only description, long size and pointer size; e.g. description "X", long 4, pointer 8
     * gives "Description=X", "LongSize=4" and "PointerSize=8" on three lines. Because WideCharSize
     * is not written, parsing this text again with processHeader falls back to the default chosen
     * from the description.
     */
    public String getHeaderText()
    {
        final StringBuilder text = new StringBuilder();
        text.append(DESCRIPTION_KEY).append(PROPERTY_SEPARATOR).append(m_definition.getDescription()).append(StringUtility.LINE_SEPARATOR);
        text.append(LONGSIZE_KEY).append(PROPERTY_SEPARATOR).append(m_definition.getLongSize()).append(StringUtility.LINE_SEPARATOR);
        text.append(POINTERSIZE_KEY).append(PROPERTY_SEPARATOR).append(m_definition.getPointerSize());
        return text.toString();
    }

    public SectionedData createSectionedData()
    {
        // LinkedHashMap keeps the section order Header, C, C++, Common, then the optional
        // sections; the keys match the section names the processing methods expect.
        final Map<String, String> dataMap = new LinkedHashMap<>();
        dataMap.put("Header", getHeaderText());
        dataMap.put("C Options", getSectionText("C Options"));
        dataMap.put("CPlusPlus Options", getSectionText("CPlusPlus Options"));
        dataMap.put("Common Options", getSectionText("Common Options"));
        final String fixeConfigProperties = getFixedConfigSection();
        // Fixed configuration and translations are emitted only when non-empty, while the three
        // option sections are always present, even as "".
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
     * Each entry becomes one key=value line ending with a line separator, with a null value
     * written as empty; e.g. {A=1, B=null} gives "A=1" and "B=" lines.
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
            text.append(entry.getKey())
                    .append(PROPERTY_SEPARATOR)
                    .append(entry.getValue() != null ? entry.getValue() : "").append(StringUtility.LINE_SEPARATOR);
        }
        return text.toString();
    }

    /**
     * Splits each line on "=": "X=1=2" gives key X, value 1 and a warning; "Y" and "Y=" both give
     * a null value, because split drops trailing empty parts. A repeated key keeps its first
     * position in the map but takes the later value.
     */
    public void setFixedConfigProperties(String fixedConfigSection)
    {
        final Map<String, String> fixedConfigProperties = new LinkedHashMap<>();
        for (String line : StringUtility.multiLineStringToList(fixedConfigSection))
        {
            final String[] parts = line.split(PROPERTY_SEPARATOR);
            if (parts.length > 2)
            {
                LOGGER.warn("Line of fixed configuration property contains more than one '='"
                        + ", anything after the second '=' will be omitted");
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
