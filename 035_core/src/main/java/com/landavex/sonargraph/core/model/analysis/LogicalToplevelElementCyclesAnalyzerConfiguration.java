/*
 * Holds the settings of the analyzer for cycles among logical toplevel elements: an execution mode
 * that switches it between 'Inactive' and 'Active', and two critical cycle group sizes, one for
 * module level and one for system level. Each setting has a descriptor that supplies its standard
 * name, which is the key in the base class's value store, and its default. The constructor and
 * reset both seed the store from these descriptors. The typed getters and setters read and write
 * through the same keys. Validation after loading from persistence forces an unknown execution
 * mode back to 'Inactive' with a warning.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class LogicalToplevelElementCyclesAnalyzerConfiguration extends AnalyzerConfiguration
{
    /**
     * Describes the execution mode option; getDefaultValue returns the first entry of the option
     * list, so the default mode is 'Inactive'.
     */
    static final class ExecutionModeConfigurationEntryDescriptor implements IOptionConfigurationEntryDescriptor
    {
        static final String INACTIVE = "Inactive";
        static final String ACTIVE = "Active";

        /**
         * Handed out as is by getOptions, so this order is the order in which the options are
         * offered.
         */
        final String[] m_options = new String[]
        { INACTIVE, ACTIVE };

        ExecutionModeConfigurationEntryDescriptor()
        {
            //do nothing
        }

        @Override
        public String getStandardName()
        {
            // The key under which the mode is stored; validateValuesFromPersistence repeats the
            // same literal in its warning text.
            return "ExecutionMode";
        }

        @Override
        public String getPresentationName()
        {
            return "Execution Mode: Set to '" + INACTIVE + "' disables the analyzer. Set to '" + ACTIVE
                    + "' analyzes the cycles and computes metrics on module and system level.";
        }

        @Override
        public String getDefaultValue()
        {
            return m_options[0];
        }

        @Override
        public int getNumberOfOptions()
        {
            return m_options.length;
        }

        @Override
        public String[] getOptions()
        {
            return m_options;
        }
    }

    /**
     * Each constant holds a default of 6 and a permitted range of 2 to 9999999 for the element
     * count at which a cycle group counts as critical. The standard name is derived from the
     * constant's name, so renaming a constant changes its storage key.
     */
    private enum CycleGroupSizeEntryDescriptor implements IIntegerConfigurationEntryDescriptor
    {
        CRITICAL_SIZE_MODULE(6, 2, 9999999, "Critical Cycle Group Size (Module): Logical toplevel element cycle groups with this number of elements or more are marked as critcal (error marker)."),
        CRITICAL_SIZE_SYSTEM(6, 2, 9999999, "Critical Cycle Group Size (System): Logical toplevel element cycle groups with this number of elements or more are marked as critcal (error marker).");

        private final int m_defaultValue;
        private final int m_minimalValue;
        private final int m_maximalValue;
        private final String m_description;

        private CycleGroupSizeEntryDescriptor(int defaultValue,
                                              int minimalValue,
                                              int maximalValue,
                                              String description)
        {
            // Only checked when assertions are enabled; the description doubles as the
            // presentation name.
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
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_description;
        }
    }

    /**
     * Factory that builds a fresh configuration for a parent element and analyzer id; it goes
     * through the public constructor, so new instances start with default values.
     */
    public static final IConfigurationCreator CREATOR_LOGICAL_TOPLEVEL_ELEMENT_CYCLES = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId)
        {
            return new LogicalToplevelElementCyclesAnalyzerConfiguration(parent, analyzerId);
        }

        @Override
        public String getImageResourceName()
        {
            return "CriticalCycleGroupSizeConfiguration";
        }
    };

    private static final String DESCRIPTION = "Logical toplevel elements (Namespaces view) are the logical equivalents to the physical components (Navigation view). "
            + "They are the smallest assignable units used when creating logical Architecture (DSL) aspects. "
            + "Logical toplevel element cycles that share the exact same parser dependencies as Component cycles are marked as a Duplicate and do not create issues. "
            + "Logical toplevel element cycles potentially increase the Entanglement metrics."
            + "\n\n"
            + "NOTE: For a system using a language that does not support a logical model the analyzer will remain inactive!";

    /**
     * Their standard names are the keys of the three stored values; the fields are final, and a
     * copy points to the same descriptor objects.
     */
    private final ExecutionModeConfigurationEntryDescriptor m_executionMode;
    private final CycleGroupSizeEntryDescriptor m_criticalSizeModule;
    private final CycleGroupSizeEntryDescriptor m_criticalSizeSystem;

    public LogicalToplevelElementCyclesAnalyzerConfiguration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);
        m_executionMode = new ExecutionModeConfigurationEntryDescriptor();
        // Registers each value under its key with its default: the mode starts as 'Inactive' and
        // both sizes start as 6.
        addValue(m_executionMode.getStandardName(), m_executionMode.getDefaultValue());

        m_criticalSizeModule = CycleGroupSizeEntryDescriptor.CRITICAL_SIZE_MODULE;
        addValue(m_criticalSizeModule.getStandardName(), m_criticalSizeModule.getDefaultValue());

        m_criticalSizeSystem = CycleGroupSizeEntryDescriptor.CRITICAL_SIZE_SYSTEM;
        addValue(m_criticalSizeSystem.getStandardName(), m_criticalSizeSystem.getDefaultValue());
    }

    @Override
    public String getDescription()
    {
        return DESCRIPTION;
    }

    @Override
    public void reset()
    {
        // Re-adds the three defaults after the base reset, in the same order as the constructor,
        // so the typed getters find a value under each key afterwards.
        super.reset();
        addValue(m_executionMode.getStandardName(), m_executionMode.getDefaultValue());
        addValue(m_criticalSizeModule.getStandardName(), m_criticalSizeModule.getDefaultValue());
        addValue(m_criticalSizeSystem.getStandardName(), m_criticalSizeSystem.getDefaultValue());
    }

    /**
     * Used by copy(); the descriptor fields point to the same objects as the source's, and the two
     * size descriptors are enum constants anyway.
     */
    private LogicalToplevelElementCyclesAnalyzerConfiguration(LogicalToplevelElementCyclesAnalyzerConfiguration configuration)
    {
        super(configuration);
        assert configuration != null : "Parameter 'configuration' of method 'CycleAnalyzerConfiguration' must not be null";

        m_executionMode = configuration.m_executionMode;
        m_criticalSizeModule = configuration.m_criticalSizeModule;
        m_criticalSizeSystem = configuration.m_criticalSizeSystem;
    }

    @Override
    public AnalyzerConfiguration copy()
    {
        return new LogicalToplevelElementCyclesAnalyzerConfiguration(this);
    }

    @Override
    public void validateValuesFromPersistence(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'validateValuesFromPersistence' must not be null";
        // A persisted value can be of any type, so both its type and its content are checked. For
        // example, null or 'Enabled' fails: a warning names the analyzer's .xml file and the bad
        // value, and the mode is set to 'Inactive'.
        final Object mode = getValue(m_executionMode.getStandardName());
        if (!(mode instanceof String) || (!ExecutionModeConfigurationEntryDescriptor.INACTIVE.equals(mode)
                && !ExecutionModeConfigurationEntryDescriptor.ACTIVE.equals(mode)))
        {
            final String msg = "\nAnalyzer configuration: " + getAnalyzerId().getStandardName() + ".xml" + "\n" + "'" + mode + "' is not a supported value for '"
                    + "ExecutionMode" + "'" + "\n" + "Supported values are: " + ExecutionModeConfigurationEntryDescriptor.INACTIVE + ", "
                    + ExecutionModeConfigurationEntryDescriptor.ACTIVE + "\n" + "Execution mode set to: " + ExecutionModeConfigurationEntryDescriptor.INACTIVE;
            result.addWarning(AnalyzerConfigurationCause.INVALID_VALUE_IN_ANALYZER_CONFIGURATION, msg);
            setValue(m_executionMode.getStandardName(), ExecutionModeConfigurationEntryDescriptor.INACTIVE);
        }

    }

    public IOptionConfigurationEntryDescriptor getDescriptorExecutionMode()
    {
        return m_executionMode;
    }

    @Property
    public String getDefaultExecutionModeValue()
    {
        return m_executionMode.getDefaultValue();
    }

    @Property
    public String getExecutionModeValue()
    {
        // After validateValuesFromPersistence has run, the stored mode is one of the two option
        // strings, so this cast holds.
        return (String) getValue(m_executionMode.getStandardName());
    }

    public void setExecutionModeValue(String mode)
    {
        // Stores the string without checking it against the two options; any other value makes
        // isActive trip its assertion or return false.
        setValue(m_executionMode.getStandardName(), mode);
    }

    public boolean isActive()
    {
        // Switching on a String throws NullPointerException if no mode is stored. An unknown value
        // fails the assertion when assertions are on and otherwise counts as inactive.
        switch (getExecutionModeValue())
        {
            case ExecutionModeConfigurationEntryDescriptor.ACTIVE:
                return true;
            case ExecutionModeConfigurationEntryDescriptor.INACTIVE:
                return false;
            default:
                assert false : "Unhandled execution mode value: " + getExecutionModeValue();
                return false;

        }
    }

    public IIntegerConfigurationEntryDescriptor getDescriptorCriticalSizeModule()
    {
        return m_criticalSizeModule;
    }

    @Property
    public int getDefaultValueCriticalSizeModule()
    {
        return m_criticalSizeModule.getDefaultValue();
    }

    @Property
    public int getCriticalSizeModule()
    {
        // Unboxes the stored Integer; a null or non-Integer value throws at this cast. The value
        // is not checked against the 2 to 9999999 range here.
        return (int) getValue(m_criticalSizeModule.getStandardName());
    }

    public void setCriticalSizeModule(int criticalCycleGroupSize)
    {
        // Autoboxes to Integer, the type the getter's cast expects; no range check against the
        // descriptor is made.
        setValue(m_criticalSizeModule.getStandardName(), criticalCycleGroupSize);
    }

    public IIntegerConfigurationEntryDescriptor getDescriptorCriticalSizeSystem()
    {
        return m_criticalSizeSystem;
    }

    @Property
    public int getDefaultValueCriticalSizeSystem()
    {
        return m_criticalSizeSystem.getDefaultValue();
    }

    @Property
    public int getCriticalCycleSizeSystem()
    {
        // Follows the same cast rules as getCriticalSizeModule but reads the system-level key.
        return (int) getValue(m_criticalSizeSystem.getStandardName());
    }

    public void setCriticalSizeSystem(int criticalCycleGroupSize)
    {
        setValue(m_criticalSizeSystem.getStandardName(), criticalCycleGroupSize);
    }

}
