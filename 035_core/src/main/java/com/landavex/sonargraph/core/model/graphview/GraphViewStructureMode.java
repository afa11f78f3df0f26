package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * The kind of cycle group a graph view shows. Each kind has a partition variant that shows the
 * partitions of the cycle group instead of its members.
 */
public enum GraphViewStructureMode implements IStandardEnumeration
{
    PHYSICAL_MODULE_CYCLE,
    PHYSICAL_DIRECTORY_CYCLE,
    PHYSICAL_COMPONENT_CYCLE,
    LOGICAL_TOPLEVEL_PROGRAMMING_ELEMENT_CYCLE,
    LOGICAL_NAMESPACE_CYCLE,
    PHYSICAL_MODULE_CYCLE_PARTITION,
    PHYSICAL_DIRECTORY_CYCLE_PARTITION,
    PHYSICAL_COMPONENT_CYCLE_PARTITION,
    LOGICAL_TOPLEVEL_PROGRAMMING_ELEMENT_CYCLE_PARTITION,
    LOGICAL_NAMESPACE_CYCLE_PARTITION;

    private static final String PARTITION_SUFFIX = "_PARTITION";

    public boolean isPartition()
    {
        return name().endsWith(PARTITION_SUFFIX);
    }

    /**
     * @return the mode showing the members, i.e. this mode for a mode that is no partition
     */
    public GraphViewStructureMode getBaseMode()
    {
        return isPartition() ? valueOf(name().substring(0, name().length() - PARTITION_SUFFIX.length())) : this;
    }

    /**
     * @return the partition variant of this mode, null for a mode that already is a partition
     */
    public GraphViewStructureMode getPartitionMode()
    {
        return isPartition() ? null : valueOf(name() + PARTITION_SUFFIX);
    }

    /**
     * @return true where the cycle nodes are components or top level programming elements rather than containers
     */
    public boolean isElementLevel()
    {
        final GraphViewStructureMode baseMode = getBaseMode();
        return baseMode == PHYSICAL_COMPONENT_CYCLE || baseMode == LOGICAL_TOPLEVEL_PROGRAMMING_ELEMENT_CYCLE;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
