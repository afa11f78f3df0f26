package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.List;

public interface IUpwardDependencyMinimizerAdapter
{
    INode<?> getParent(INode<?> child);

    List<? extends INode<?>> getChildren(INode<?> parent);

    /**
     * Assigns the child's position within its parent's ordered children.
     */
    void setChildAtPos(INode<?> parent, INode<?> child, int position);

    /**
     * @return return a discrete value for each object category. Within one parent all nodes belonging to one object category will be assigned and consequently ordered a continuous position.
     */
    int getObjectCategory(INode<?> node);

    /**
     * The default ignores the level and only asserts that it is non-negative.
     */
    default void setLevel(INode<?> node, int level)
    {
        assert node != null : "Parameter 'node' of method 'setLevel' must not be null";
        assert level >= 0 : "Invalid level: " + level;
    }

    /**
     * The default ignores the group and only asserts it is non-empty with a non-negative index.
     */
    default void addCycleGroup(List<INode<?>> cycleGroup, int index)
    {
        assert cycleGroup != null && !cycleGroup.isEmpty() : "Parameter 'cycleGroup' of method 'addCycleGroup' must not be empty";
        assert index >= 0 : "Invalid level: " + index;
    }
}
