/*
 * Accumulates boolean flags for the kinds of model change seen between event processing runs.
 * Callers raise flags through the setters, or processModifications derives them from incoming
 * Modification values. processModifications then turns the raised flags into a ModelModification
 * set, writes some of them back into the incoming set, and clears every flag it reports on.
 * isModified, isUnmodified and toString read the flags without changing them.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.event.Modification;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to keep track which types of modifications happened.
 * This is used to track internally if the event processing will have
 * to propagate some events.
 */
final class ModelModificationInfo
{

    /**
     * Coarse change categories returned by processModifications; both issue flags map to
     * ISSUES_MODIFIED, and refactoring changes have no entry here.
     */
    public enum ModelModification
    {
        ISSUES_MODIFIED,
        WORKSPACE_MODEL_MODIFIED,
        PHYSICAL_MODEL_MODIFIED,
        LOGIGAL_MODEL_MODIFIED,
        ARCHITECTURE_MODEL_MODIFIED
    }

    private static final Logger logger = LoggerFactory.getLogger(ModelModificationInfo.class);

    /**
     * Each flag stays set until processModifications clears it; the setters only raise flags, and
     * clearIssuesAdded is the one method outside processModifications that lowers one.
     */
    private boolean workspaceModelModified;
    private boolean physicalModelModified;
    private boolean logicalModelModified;
    private boolean architectureModelModified;
    private boolean refactoringsModified;
    private boolean issuesAdded;
    private boolean issuesModified;

    void setRefactoringsModified()
    {
        refactoringsModified = true;
    }

    void setWorkspaceModelModified()
    {
        workspaceModelModified = true;
    }

    void setPhysicalModelModified()
    {
        physicalModelModified = true;
    }

    void setLogicalModelModified()
    {
        logicalModelModified = true;
    }

    void setArchitectureModelModified()
    {
        architectureModelModified = true;
    }

    void setIssuesAdded()
    {
        issuesAdded = true;
    }

    void setIssuesModified()
    {
        issuesModified = true;
    }

    /**
     * Collect and process all possible modification sources and reset the
     * corresponding flags.
     * @param modifications incoming modifications, may be null; if present, the collected modifications are added back to it
     */
    EnumSet<ModelModification> processModifications(final EnumSet<Modification> modifications)
    {
        // A null set skips both the translation and the write-back, but flags raised earlier
        // through the setters are still reported and cleared.
        if (modifications != null)
        {
            logger.debug("Processing incoming modifications");

            // Both a cleared and a modified workspace mark the physical model; only a setup change
            // marks the workspace model.
            if (modifications.contains(Modification.WORKSPACE_CLEARED) || modifications.contains(Modification.WORKSPACE_MODIFIED))
            {
                logger.debug("Set physical model modified");
                physicalModelModified = true;
            }
            if (modifications.contains(Modification.WORKSPACE_SETUP_MODIFIED))
            {
                logger.debug("Set workspace model modified");
                workspaceModelModified = true;
            }
            // VIRTUAL_MODEL_MODIFIED is read as an issue change; no incoming value raises
            // logicalModelModified, which comes only from its setter.
            if (modifications.contains(Modification.VIRTUAL_MODEL_MODIFIED))
            {
                logger.debug("Set issues modified");
                issuesModified = true;
            }
            if (modifications.contains(Modification.REFACTORINGS_MODIFIED))
            {
                logger.debug("Set refactorings modified");
                refactoringsModified = true;
            }
            if (modifications.contains(Modification.ARCHITECTURE_MODIFIED))
            {
                logger.debug("Set architecture model modified");
                architectureModelModified = true;
            }
        }

        // Example: an incoming set of {WORKSPACE_MODIFIED} with issuesAdded already raised yields
        // {ISSUES_MODIFIED, PHYSICAL_MODEL_MODIFIED}, adds VIRTUAL_MODEL_MODIFIED to the incoming
        // set, and leaves all flags false.
        final EnumSet<ModelModification> modelModifications = EnumSet.noneOf(ModelModification.class);

        if (issuesModified)
        {
            logger.debug("Issues modified");

            // The write-back lets the caller's set also show issue changes raised through the
            // setters; the workspace, physical and logical flags are never written back.
            if (modifications != null)
            {
                modifications.add(Modification.VIRTUAL_MODEL_MODIFIED);
            }
            issuesModified = false;
            modelModifications.add(ModelModification.ISSUES_MODIFIED);
        }
        if (issuesAdded)
        {
            logger.debug("Issues added");

            if (modifications != null)
            {
                modifications.add(Modification.VIRTUAL_MODEL_MODIFIED);
            }
            issuesAdded = false;
            modelModifications.add(ModelModification.ISSUES_MODIFIED);
        }
        // Refactoring changes are only written back to the incoming set and add nothing to the
        // returned set, though the flag is still cleared.
        if (refactoringsModified)
        {
            logger.debug("Refactorings modified");

            if (modifications != null)
            {
                modifications.add(Modification.REFACTORINGS_MODIFIED);
            }
            refactoringsModified = false;
        }
        if (workspaceModelModified)
        {
            logger.debug("Workspace model modified");
            workspaceModelModified = false;
            modelModifications.add(ModelModification.WORKSPACE_MODEL_MODIFIED);
        }
        if (physicalModelModified)
        {
            logger.debug("Physical model modified");
            physicalModelModified = false;
            modelModifications.add(ModelModification.PHYSICAL_MODEL_MODIFIED);
        }
        if (logicalModelModified)
        {
            logger.debug("Logical model modified");
            logicalModelModified = false;
            modelModifications.add(ModelModification.LOGIGAL_MODEL_MODIFIED);
        }
        // Architecture changes go both ways: they are written back to the incoming set and also
        // reported in the returned set.
        if (architectureModelModified)
        {
            logger.debug("Architecture model modified");
            if (modifications != null)
            {
                modifications.add(Modification.ARCHITECTURE_MODIFIED);
            }
            architectureModelModified = false;
            modelModifications.add(ModelModification.ARCHITECTURE_MODEL_MODIFIED);
        }
        return modelModifications;
    }

    boolean isRefactoringsModified()
    {
        return refactoringsModified;
    }

    boolean isIssuesAdded()
    {
        return issuesAdded;
    }

    /**
     * This is not the negation of isModified, because issuesAdded is left out here; with only
     * issuesAdded set, both methods return true.
     */
    boolean isUnmodified()
    {
        if (!architectureModelModified && !issuesModified && !logicalModelModified && !workspaceModelModified && !physicalModelModified
                && !refactoringsModified)
        {
            return true;
        }
        return false;
    }

    /**
     * Lowers issuesAdded without processing it, so a later processModifications reports no
     * ISSUES_MODIFIED for it unless issuesModified is also set.
     */
    void clearIssuesAdded()
    {
        issuesAdded = false;
    }

    /**
     * True as soon as any of the seven flags is set, issuesAdded included.
     */
    boolean isModified()
    {
        if (issuesModified || issuesAdded || refactoringsModified || workspaceModelModified || physicalModelModified || logicalModelModified
                || architectureModelModified)
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        // Appends one line per raised flag, each ending in a newline, and returns an empty string
        // when no flag is set.
        final StringBuilder builder = new StringBuilder();
        if (workspaceModelModified)
        {
            builder.append("Workspace model modified");
            builder.append("\n");
        }
        if (physicalModelModified)
        {
            builder.append("Physical model modified");
            builder.append("\n");
        }
        if (logicalModelModified)
        {
            builder.append("Logical model modified");
            builder.append("\n");
        }
        if (architectureModelModified)
        {
            builder.append("Architecture model modified");
            builder.append("\n");
        }
        if (refactoringsModified)
        {
            builder.append("Refactorings modified");
            builder.append("\n");
        }
        if (issuesModified)
        {
            builder.append("Issues modified");
            builder.append("\n");
        }
        if (issuesAdded)
        {
            builder.append("Issues added");
            builder.append("\n");
        }
        return builder.toString();
    }
}
