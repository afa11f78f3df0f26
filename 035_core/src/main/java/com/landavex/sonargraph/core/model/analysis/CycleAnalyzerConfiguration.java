/*
 * Holds the configuration for cycle analyzers: one integer setting, the critical cycle group size,
 * whose key, default and range come from one of four descriptors. Each public creator binds one
 * descriptor, for module, namespace, component or directory cycles, and builds a new configuration
 * for the given parent and analyzer id. The public constructor and reset both store the
 * descriptor's default under its standard name, and the getter and setter read and write that same
 * key. copy goes through a private constructor that keeps the descriptor, so the copy addresses
 * the same entry.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class CycleAnalyzerConfiguration extends AnalyzerConfiguration
{
    /**
     * Each constant defines an integer entry as (default, minimum, maximum, presentation text);
     * CRITICAL_COMPONENT_CYCLE_SIZE defaults to 6 within 2 to 9999999, while module cycles default
     * to 2, the minimum itself.
     */
    private enum ConfigurationEntryDescriptor implements AnalyzerConfiguration.IIntegerConfigurationEntryDescriptor
    {
        CRITICAL_COMPONENT_CYCLE_SIZE(6, 2, 9999999,
                "Critical Cycle Group Size: Component cycle groups with this number of elements or more are marked as critcal (error marker)."),
        CRITICAL_NAMESPACE_CYCLE_SIZE(6, 2, 9999999,
                "Critical Cycle Group Size: Package or namespace cycle groups with this number of elements or more are marked as critical (error marker)."),
        CRITICAL_DIRECTORY_CYCLE_SIZE(6, 2, 9999999,
                "Critical Cycle Group Size: Directory cycle groups with this number of elements or more are marked as critical (error marker)."),
        CRITICAL_MODULE_CYCLE_SIZE(2, 2, 9999999,
                "Critical Cycle Group Size: Module cycle groups with this number of elements or more are marked as critical (error marker).");

        private final int m_defaultValue;
        private final int m_minimalValue;
        private final int m_maximalValue;
        private final String m_description;

        private ConfigurationEntryDescriptor(final int defaultValue, final int minimalValue, final int maximalValue,
                final String description)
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

        /**
         * Derived from the constant name, so renaming a constant changes the key under which the
         * value is stored and read.
         */
        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        /**
         * The long description text doubles as the presentation name.
         */
        @Override
        public String getPresentationName()
        {
            return m_description;
        }
    }

    /**
     * All four creators return the same image resource name and differ only in the descriptor they
     * bind.
     */
    public static final IConfigurationCreator CREATOR_MODULE_CYCLES = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(final NamedElement parent, final IAnalyzerId analyzerId)
        {
            return new CycleAnalyzerConfiguration(parent, analyzerId, ConfigurationEntryDescriptor.CRITICAL_MODULE_CYCLE_SIZE);
        }

        @Override
        public String getImageResourceName()
        {
            return "CriticalCycleGroupSizeConfiguration";
        }
    };

    public static final IConfigurationCreator CREATOR_NAMESPACE_CYCLES = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(final NamedElement parent, final IAnalyzerId analyzerId)
        {
            return new CycleAnalyzerConfiguration(parent, analyzerId, ConfigurationEntryDescriptor.CRITICAL_NAMESPACE_CYCLE_SIZE);
        }

        @Override
        public String getImageResourceName()
        {
            return "CriticalCycleGroupSizeConfiguration";
        }
    };

    public static final IConfigurationCreator CREATOR_COMPONENT_CYCLES = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(final NamedElement parent, final IAnalyzerId analyzerId)
        {
            return new CycleAnalyzerConfiguration(parent, analyzerId, ConfigurationEntryDescriptor.CRITICAL_COMPONENT_CYCLE_SIZE);
        }

        @Override
        public String getImageResourceName()
        {
            return "CriticalCycleGroupSizeConfiguration";
        }
    };

    public static final IConfigurationCreator CREATOR_DIRECTORY_CYCLES = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(final NamedElement parent, final IAnalyzerId analyzerId)
        {
            return new CycleAnalyzerConfiguration(parent, analyzerId, ConfigurationEntryDescriptor.CRITICAL_DIRECTORY_CYCLE_SIZE);
        }

        @Override
        public String getImageResourceName()
        {
            return "CriticalCycleGroupSizeConfiguration";
        }
    };

    /**
     * Set once at construction; it selects the key used by every value access in this class.
     */
    private final ConfigurationEntryDescriptor m_entryDescriptor;

    public CycleAnalyzerConfiguration(final NamedElement parent, final IAnalyzerId analyzerId,
            final ConfigurationEntryDescriptor descriptor)
    {
        super(parent, analyzerId);
        assert descriptor != null : "Parameter 'descriptor' of method 'CycleAnalyzerConfiguration' must not be null";
        m_entryDescriptor = descriptor;
        // Seeds the entry so getCriticalCycleGroupSize finds a value right after construction.
        addValue(descriptor.getStandardName(), descriptor.getDefaultValue());
    }

    @Override
    public void reset()
    {
        // The default is added again after the superclass reset, re-seeding the entry, e.g. with 6
        // for a component cycle configuration.
        super.reset();
        addValue(m_entryDescriptor.getStandardName(), m_entryDescriptor.getDefaultValue());
    }

    private CycleAnalyzerConfiguration(final CycleAnalyzerConfiguration configuration)
    {
        super(configuration);
        assert configuration != null : "Parameter 'configuration' of method 'CycleAnalyzerConfiguration' must not be null";
        // Unlike the public constructor, this does not seed a default; only the descriptor is
        // carried over here.
        m_entryDescriptor = configuration.m_entryDescriptor;
    }

    @Override
    public AnalyzerConfiguration copy()
    {
        return new CycleAnalyzerConfiguration(this);
    }

    @Property
    public int getCriticalCycleGroupSize()
    {
        // The stored Object is cast to Integer and unboxed, so a null value from getValue would
        // throw NullPointerException.
        return (Integer) getValue(m_entryDescriptor.getStandardName());
    }

    public void setCriticalCycleGroupSize(final int criticalCycleGroupSize)
    {
        setValue(m_entryDescriptor.getStandardName(), criticalCycleGroupSize);
    }

    /**
     * Reports the descriptor default, not the current value: after setCriticalCycleGroupSize(10)
     * on a component configuration this still returns 6.
     */
    @Property
    public int getDefaultValue()
    {
        return m_entryDescriptor.getDefaultValue();
    }

    /**
     * Gives callers the entry's minimum and maximum; setCriticalCycleGroupSize passes its argument
     * straight to setValue.
     */
    public IIntegerConfigurationEntryDescriptor getDescriptor()
    {
        return m_entryDescriptor;
    }
}
