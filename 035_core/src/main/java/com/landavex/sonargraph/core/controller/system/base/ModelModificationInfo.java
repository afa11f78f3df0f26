/*
 * Collects pending "modified" flags for several model areas until a caller drains them. Flags are
 * set through the mutator methods, or are derived from an incoming Modification set when
 * consumeModelModifications runs. That method turns the flags into a fresh ModelModification set,
 * resets each flag it reports, and copies some of them back into the caller's Modification set.
 * Between two consume calls, repeated signals for one area collapse into a single entry.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.event.Modification;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModelModificationInfo
{
    public static enum ModelModification
    {
        ISSUES_MODIFIED,
        WORKSPACE_MODEL_MODIFIED,
        PHYSICAL_MODEL_MODIFIED,
        LOGIGAL_MODEL_MODIFIED,
        ARCHITECTURE_MODEL_MODIFIED;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ModelModificationInfo.class);

    /**
     * The logical flag is set only by logicalModelModified(). The workspace flag is set only by
     * WORKSPACE_SETUP_MODIFIED during consumption. The refactorings flag has no ModelModification
     * counterpart.
     */
    private boolean m_workspaceModelModified = false;
    private boolean m_physicalModelModified = false;
    private boolean m_logicalModelModified = false;
    private boolean m_architectureModelModified = false;
    private boolean m_refactoringsModified = false;
    private boolean m_issuesModified = false;

    public void physicalModelModified()
    {
        m_physicalModelModified = true;
    }

    public void logicalModelModified()
    {
        m_logicalModelModified = true;
    }

    public void architectureModelModified()
    {
        m_architectureModelModified = true;
    }

    public void issuesModified()
    {
        m_issuesModified = true;
    }

    /**
     * Consumes current information, result is transient information, values are reset to false.
     *
     * @param modifications add new model modifications if available
     * @return converted information, never null.
     */
    public EnumSet<ModelModification> consumeModelModifications(final EnumSet<Modification> modifications, final boolean refactoringsModified,
            final boolean isIssuesModified)
    {
        // If modifications is null, no incoming kinds are mapped and nothing is written back, but
        // the pending flags are still drained into the result.
        if (modifications != null)
        {
            LOGGER.debug("Processing incoming modifications");
            // Parser model changes, a cleared workspace and a modified workspace all mark the
            // physical model as modified.
            if (modifications.contains(Modification.PARSER_MODEL_MODIFIED) || modifications.contains(Modification.WORKSPACE_CLEARED)
                    || modifications.contains(Modification.WORKSPACE_MODIFIED))
            {
                LOGGER.debug("Set physical model modified");
                m_physicalModelModified = true;
            }
            if (modifications.contains(Modification.WORKSPACE_SETUP_MODIFIED))
            {
                LOGGER.debug("Set workspace model modified");
                m_workspaceModelModified = true;
            }
            // VIRTUAL_MODEL_MODIFIED is what marks issues as modified here.
            if (modifications.contains(Modification.VIRTUAL_MODEL_MODIFIED))
            {
                LOGGER.debug("Set issues modified");
                m_issuesModified = true;
            }
            if (modifications.contains(Modification.REFACTORINGS_MODIFIED))
            {
                LOGGER.debug("Set refactorings modified");
                m_refactoringsModified = true;
            }
            if (modifications.contains(Modification.ARCHITECTURE_MODIFIED))
            {
                LOGGER.debug("Set architecture model modified");
                m_architectureModelModified = true;
            }

        }
        EnumSet<ModelModification> modelModifications = EnumSet.noneOf(ModelModification.class);
        // The parameter alone is enough to report issues. Example: with modifications
        // {WORKSPACE_MODIFIED}, no pending flags and isIssuesModified true, the result is
        // {ISSUES_MODIFIED, PHYSICAL_MODEL_MODIFIED}, and the caller's set becomes
        // {WORKSPACE_MODIFIED, VIRTUAL_MODEL_MODIFIED}.
        if (m_issuesModified || isIssuesModified)
        {
            LOGGER.debug("Issues modified");
            if (modifications != null)
            {
                // The caller's set is mutated, so the caller sees the derived change as well.
                modifications.add(Modification.VIRTUAL_MODEL_MODIFIED);
            }
            m_issuesModified = false;
            modelModifications.add(ModelModification.ISSUES_MODIFIED);
        }
        // Refactorings add nothing to the result. They show up only in the caller's Modification
        // set, and the flag is cleared, so haveRefactoringsBeenModified returns false after this
        // point.
        if (m_refactoringsModified || refactoringsModified)
        {
            LOGGER.debug("Refactorings modified");
            if (modifications != null)
            {
                modifications.add(Modification.REFACTORINGS_MODIFIED);
            }
            m_refactoringsModified = false;
        }
        // Workspace, physical and logical changes are reported only in the returned set and are
        // not written back into modifications.
        if (m_workspaceModelModified)
        {
            LOGGER.debug("Workspace model modified");
            m_workspaceModelModified = false;
            modelModifications.add(ModelModification.WORKSPACE_MODEL_MODIFIED);
        }
        if (m_physicalModelModified)
        {
            LOGGER.debug("Physical model modified");
            m_physicalModelModified = false;
            modelModifications.add(ModelModification.PHYSICAL_MODEL_MODIFIED);
        }
        if (m_logicalModelModified)
        {
            LOGGER.debug("Logical model modified");
            m_logicalModelModified = false;
            modelModifications.add(ModelModification.LOGIGAL_MODEL_MODIFIED);
        }

        // The architecture change is both reported in the result and written back as
        // ARCHITECTURE_MODIFIED.
        if (m_architectureModelModified)
        {
            LOGGER.debug("Architecture model modified");
            if (modifications != null)
            {
                modifications.add(Modification.ARCHITECTURE_MODIFIED);
            }
            m_architectureModelModified = false;
            modelModifications.add(ModelModification.ARCHITECTURE_MODEL_MODIFIED);
        }
        return modelModifications;
    }

    /**
     * Reads the flag without clearing it, so it must be queried before consumeModelModifications
     * resets the flag.
     */
    public boolean haveRefactoringsBeenModified()
    {
        return m_refactoringsModified;
    }

    @Override
    public String toString()
    {
        // Lists each pending flag on its own line, or returns an empty string when none is set. No
        // flag is reset.
        StringBuilder builder = new StringBuilder();
        if (m_workspaceModelModified)
        {
            builder.append("Workspace model modified");
            builder.append("\n");
        }
        if (m_physicalModelModified)
        {
            builder.append("Physical model modified");
            builder.append("\n");
        }
        if (m_logicalModelModified)
        {
            builder.append("Logical model modified");
            builder.append("\n");
        }
        if (m_architectureModelModified)
        {
            builder.append("Architecture model modified");
            builder.append("\n");
        }
        if (m_refactoringsModified)
        {
            builder.append("Refactorings modified");
            builder.append("\n");
        }
        if (m_issuesModified)
        {
            builder.append("Issues modified");
            builder.append("\n");
        }
        return builder.toString();
    }
}
