/*
 * Configuration for the duplicate code analyzer, holding five integer settings. Each setting is
 * described by an enum constant that supplies its default, minimum, maximum and description. The
 * constructor and reset both store every default under the constant's standard name, and the typed
 * getters read values back under that same name and unbox them to int. CREATOR builds instances
 * for a given parent and analyzer id, and copy goes through a private constructor that delegates
 * the copying entirely to the superclass.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class DuplicateCodeAnalyzerConfiguration extends AnalyzerConfiguration
{
    /**
     * Constant arguments are, in order, default value, minimum, maximum and a description shown as
     * the presentation name.
     */
    public enum ConfigurationEntryDescriptor implements AnalyzerConfiguration.IIntegerConfigurationEntryDescriptor
    {
        MINIMAL_LINE_LENGTH(3, 1, 9999999,
                "Minimal Line Length: Lines shorter than the minimal line length are ignored during duplicate search."),

        MINIMAL_BLOCK_LENGTH(25, 1, 9999999,
                "Minimal Block Length: Duplicate blocks shorter than a given number of lines are not signalled. Ignored lines are not counted."),

        MAXIMAL_NUMBER_OF_COPIES(100, 1, 9999999,
                "Maximal Number of Copies: If a line occurs more often than this, it is ignored when looking for start lines of duplicated blocks."),

        MAXIMAL_TOLERANCE_PER_EDIT(3, 1, 9999999,
                "Maximal Tolerance per Edit: When two text blocks are compared by comparing lines from start to end, "
                        + "the comparison algorithm allows for some differences.  "
                        + "The \"Maximal Tolerance per Edit\" is the maximum allowed number of non-matching relevant lines in a sequence between identical sub-blocks. "
                        + "Relevant lines are lines that are not ignored due to any other configuration setting (like, e.g., \"Minimal Line Length\")."),

        /**
         * The only setting with an upper bound below 9999999: a percentage from 1 to 100, default
         * 35.
         */
        MAXIMAL_RELATIVE_TOLERANCE_PERCENTAGE(35, 1, 100,
                "Maximal Relative Tolerance Percentage: When comparing two blocks, the number of edited lines in relation "
                        + "to the number of matched lines may never be larger than this percentage.");

        private final int m_defaultValue;
        private final int m_minimalValue;
        private final int m_maximalValue;
        private final String m_description;

        /**
         * The Integer arguments are unboxed into int fields, so a null argument would throw a
         * NullPointerException here.
         */
        private ConfigurationEntryDescriptor(Integer defaultValue, Integer minimalValue, Integer maximalValue, String description)
        {
            assert description != null && description.length() > 0 : "Parameter 'description' of method 'ConfigurationEntryDescriptor' must not be empty";

            m_defaultValue = defaultValue;
            m_description = description;
            m_minimalValue = minimalValue;
            m_maximalValue = maximalValue;
        }

        @Override
        public Integer getDefaultValue()
        {
            return m_defaultValue;
        }

        @Override
        public int getMaxValue()
        {
            return m_maximalValue;
        }

        @Override
        public int getMinValue()
        {
            return m_minimalValue;
        }

        @Override
        public String getStandardName()
        {
            // The converted constant name serves as the key under which the value is stored and
            // read.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            // Returns the full description text rather than a short label.
            return m_description;
        }
    }

    /**
     * Package-visible factory that builds a configuration for a given parent and analyzer id.
     */
    static final IConfigurationCreator CREATOR = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(NamedElement parent, final IAnalyzerId analyzerId)
        {
            return new DuplicateCodeAnalyzerConfiguration(parent, analyzerId);
        }

        @Override
        public String getImageResourceName()
        {
            return "DuplicateCodeCheckConfiguration";
        }
    };

    public DuplicateCodeAnalyzerConfiguration(NamedElement parent, final IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);

        for (ConfigurationEntryDescriptor descriptor : ConfigurationEntryDescriptor.values())
        {
            // Each default is stored under the descriptor's standard name, the same key the
            // getters use.
            addValue(descriptor.getStandardName(), descriptor.getDefaultValue());
        }
    }

    @Override
    public void reset()
    {
        // The superclass reset runs first; the defaults are then stored again under the same keys.
        super.reset();
        for (ConfigurationEntryDescriptor descriptor : ConfigurationEntryDescriptor.values())
        {
            addValue(descriptor.getStandardName(), descriptor.getDefaultValue());
        }
    }

    private DuplicateCodeAnalyzerConfiguration(DuplicateCodeAnalyzerConfiguration configuration)
    {
        // Unlike the public constructor, this adds no defaults; all values come from the
        // superclass copy.
        super(configuration);
    }

    @Override
    public DuplicateCodeAnalyzerConfiguration copy()
    {
        return new DuplicateCodeAnalyzerConfiguration(this);
    }

    @Property
    public int getMinimalLineLength()
    {
        // The stored value is cast to Integer and unboxed to int.
        return (Integer) getValue(ConfigurationEntryDescriptor.MINIMAL_LINE_LENGTH.getStandardName());
    }

    @Property
    public int getMaximalTolerancePerEdit()
    {
        return (Integer) getValue(ConfigurationEntryDescriptor.MAXIMAL_TOLERANCE_PER_EDIT.getStandardName());
    }

    @Property
    public int getMinimalBlockLength()
    {
        return (Integer) getValue(ConfigurationEntryDescriptor.MINIMAL_BLOCK_LENGTH.getStandardName());
    }

    @Property
    public int getMaximumNumberOfCopies()
    {
        return (Integer) getValue(ConfigurationEntryDescriptor.MAXIMAL_NUMBER_OF_COPIES.getStandardName());
    }

    @Property
    public int getMaximumRelativeTolerancePercentage()
    {
        // Reads the percentage stored under the relative tolerance key, within 1 to 100 when set
        // from the descriptor range.
        return (Integer) getValue(ConfigurationEntryDescriptor.MAXIMAL_RELATIVE_TOLERANCE_PERCENTAGE.getStandardName());
    }
}
