/*
 * A value object that pairs an exploration view operation mode with the kind of update to perform.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOperationMode;

import java.util.Objects;

final class UpdateInfo
{
    /**
     * How much to update, from recreating every exploration view down to updating only
     * dependencies.
     */
    enum UpdateMode
    {
        RECREATE_ALL_EXPLORATION_VIEWS,
        RECREATE_ARTIFACTS_FROM_ARCHITECTURE_FILE_BASED_EXPLORATION_VIEW,
        UPDATE_DEPENDENCIES
    }

    private final ExplorationViewOperationMode m_operationMode;
    private final UpdateMode m_updateMode;

    UpdateInfo(ExplorationViewOperationMode operationMode, UpdateMode updateMode)
    {
        assert operationMode != null : "Parameter 'operationMode' of method 'UpdateInfo' must not be null";
        assert updateMode != null : "Parameter 'updateMode' of method 'UpdateInfo' must not be null";

        m_operationMode = operationMode;
        m_updateMode = updateMode;
    }

    ExplorationViewOperationMode getOperationMode()
    {
        return m_operationMode;
    }

    UpdateMode getUpdateMode()
    {
        return m_updateMode;
    }

    /**
     * Equality and the hash use only the operation mode, so two infos with the same operation mode
     * but different update modes are equal. For example, when both are added to a HashSet, the
     * second one is dropped and the first update mode is kept.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(m_operationMode);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final UpdateInfo other = (UpdateInfo) obj;

        if (m_operationMode != other.m_operationMode)
        {
            return false;
        }
        return true;
    }

    /**
     * Renders the operation mode and the update mode separated by a colon.
     */
    @Override
    public String toString()
    {
        return m_operationMode + ": " + m_updateMode;
    }
}
