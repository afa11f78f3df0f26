/*
 * Compares an artifact node, or a group of them, with the values an edit requests, and records
 * which aspects differ: parent, position under the parent, short name, the four dependency,
 * assignment and visibility modes, and the manual filter. All detection happens in the
 * constructors, and nothing else writes the fields, so afterwards the query methods and hasChanges
 * only read a fixed result. Each constructor logs the toString summary when debug logging is on.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.ManualFilterOperation;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class EditArtifactsChangesDetector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EditArtifactsChangesDetector.class);

    private boolean m_parentChanged;
    private boolean m_relativeParentPositionChanged;
    private boolean m_nameChanged;
    private boolean m_propertiesChanged;
    /**
     * Starts as NONE and stays NONE in the bulk constructor, which never looks at filters.
     */
    private ManualFilterOperation m_filterOperation = ManualFilterOperation.NONE;

    EditArtifactsChangesDetector(ArtifactNode artifact, AssignableTargetInfo targetInfo, String shortName, ArtifactProperties properties,
            ArtifactNodeFilter filter)
    {
        assert artifact != null : "Parameter 'artifact' of method 'EditArtifactsChangesDetector' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'EditArtifactsChangesDetector' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'EditArtifactsChangesDetector' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'EditArtifactsChangesDetector' must not be null";
        assert filter != null : "Parameter 'filter' of method 'EditArtifactsChangesDetector' must not be null";
        // The assert treats a null result from isFilterValid as a valid filter, so callers must
        // validate first.
        assert (FilterHandler.isFilterValid(filter) == null) : "Filter not valid: " + filter;

        // The parent is compared by identity, so an equal but distinct target object still counts
        // as a change; since all flags start false, these |= act as plain assignments except on
        // the properties flag.
        m_parentChanged |= artifact.getParent() != targetInfo.getTarget();
        m_relativeParentPositionChanged |= artifact.getRelativeIndex() != targetInfo.getRelativeIndex();
        m_nameChanged |= !artifact.getShortName().equals(shortName);
        // Any one of the four modes differing sets the properties flag; equals is called on the
        // artifact's values, so a null mode there would throw.
        m_propertiesChanged |= !artifact.getIncomingDependencyMode().equals(properties.getIncomingDependencyMode());
        m_propertiesChanged |= !artifact.getOutgoingDependencyMode().equals(properties.getOutgoingDependencyMode());
        m_propertiesChanged |= !artifact.getAssignmentMode().equals(properties.getAssignmentMode());
        m_propertiesChanged |= !artifact.getVisibility().equals(properties.getVisibility());

        // The cases are tried in order: a first manual filter gives ADDED, clearing a manual
        // filter from an artifact with assigned elements gives REMOVED, and otherwise any
        // difference by areEqual gives REMOVED for an empty new filter or MODIFIED. For example, a
        // manual filter with no assigned element and an empty new filter skips the second case and
        // yields REMOVED only if the filters compare unequal.
        if (!artifact.hasManualFilter() && !filter.isEmpty())
        {
            m_filterOperation = ManualFilterOperation.ADDED;
        }
        else if (artifact.hasManualFilter() && artifact.hasAssignedElement(false) && filter.isEmpty())
        {
            m_filterOperation = ManualFilterOperation.REMOVED;
        }
        else if (!ArtifactNodeFilter.areEqual(artifact.getFilter(), filter))
        {
            m_filterOperation = filter.isEmpty() ? ManualFilterOperation.REMOVED : ManualFilterOperation.MODIFIED;
        }

        // Guarded so the toString text is only built when debug output will be written.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(toString());
        }
    }

    /**
     * Bulk variant that compares only the parent and the properties, so position, name and filter
     * always report no change. The flags are or-ed across artifacts: with three artifacts where
     * only the second has another parent, parentChanged ends up true.
     */
    EditArtifactsChangesDetector(Collection<ArtifactNode> artifacts, AssignableTargetInfo targetInfo, ArtifactProperties properties)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'EditArtifactsChangesDetector' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'EditArtifactsChangesDetector' must not be null";
        assert properties != null : "Parameter 'properties' of method 'EditArtifactsChangesDetector' must not be null";

        final IAssignableTarget targetParent = targetInfo.getTarget();

        for (ArtifactNode nextArtifact : artifacts)
        {
            m_parentChanged |= nextArtifact.getParent() != targetParent;

            m_propertiesChanged |= !nextArtifact.getIncomingDependencyMode().equals(properties.getIncomingDependencyMode());
            m_propertiesChanged |= !nextArtifact.getOutgoingDependencyMode().equals(properties.getOutgoingDependencyMode());
            m_propertiesChanged |= !nextArtifact.getAssignmentMode().equals(properties.getAssignmentMode());
            m_propertiesChanged |= !nextArtifact.getVisibility().equals(properties.getVisibility());
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(toString());
        }
    }

    boolean parentChanged()
    {
        return m_parentChanged;
    }

    boolean relativeParentPositionChanged()
    {
        return m_relativeParentPositionChanged;
    }

    boolean parentOrRelativeParentPositionChanged()
    {
        if (!m_parentChanged && !m_relativeParentPositionChanged)
        {
            return false;
        }
        return true;
    }

    boolean nameChanged()
    {
        return m_nameChanged;
    }

    boolean propertiesChanged()
    {
        return m_propertiesChanged;
    }

    boolean filterChanged()
    {
        if (m_filterOperation != ManualFilterOperation.NONE)
        {
            return true;
        }
        return false;
    }

    ManualFilterOperation getFilterOperation()
    {
        return m_filterOperation;
    }

    /**
     * True when any flag is set or the filter operation is not NONE; toString uses it to choose
     * its header.
     */
    boolean hasChanges()
    {
        if (!m_parentChanged && !m_relativeParentPositionChanged && !m_nameChanged && !m_propertiesChanged && !filterChanged())
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Lists one line per detected change under the header, with the filter line using the
        // operation's presentation name.
        if (!hasChanges())
        {
            return getClass().getSimpleName() + " [No changes detected]";
        }

        final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append(" [Changes detected]");
        if (m_parentChanged)
        {
            builder.append("\n").append("-> Parent changed");
        }
        if (m_relativeParentPositionChanged)
        {
            builder.append("\n").append("-> Relative parent position changed");
        }
        if (m_nameChanged)
        {
            builder.append("\n").append("-> Name changed");
        }
        if (m_propertiesChanged)
        {
            builder.append("\n").append("-> Properties changed");
        }
        if (m_filterOperation != ManualFilterOperation.NONE)
        {
            builder.append("\n").append("-> " + m_filterOperation.getPresentationName());
        }
        return builder.toString();
    }
}
