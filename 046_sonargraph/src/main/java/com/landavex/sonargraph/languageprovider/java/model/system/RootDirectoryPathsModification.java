/*
 * Records four kinds of pending change to a software system's root directory path setup: detected
 * paths assigned to a module at a position, existing paths whose assignment changed, modules moved
 * within their workspace, and existing paths left unassigned. Each recording method adds to its
 * own collection, and assertions reject a second entry for the same key. The getters expose
 * read-only views of those live collections. isEmpty reports whether anything was recorded, and
 * toString renders every entry grouped by kind.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.AssignmentInfo;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the changes of root directory path assignments and module moves.
 */
public final class RootDirectoryPathsModification
{
    private final SoftwareSystem m_softwareSystem;
    /**
     * Keyed by the moved module's parent workspace plus a position, with the module as the value;
     * a second put with an equal key replaces the earlier module.
     */
    private final Map<AssignmentInfo<Workspace>, JavaModule> m_movedModules = new HashMap<>();
    /**
     * A list keeps insertion order, which is the order toString prints them in; uniqueness is
     * checked only by the assertion in unassigned.
     */
    private final List<RootDirectoryPath> m_unassignedRootDirectoryPaths = new ArrayList<>();
    private final Map<AssignmentInfo<JavaModule>, RootDirectoryPath> m_assignmentChangedRootDirectoryPaths = new HashMap<>();
    private final Map<AssignmentInfo<JavaModule>, DetectedRootDirectoryPath> m_assignedRootDirectoryPaths = new HashMap<>();

    public RootDirectoryPathsModification(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'RootDirectoryPathsModification' must not be null";
        m_softwareSystem = softwareSystem;
    }

    public SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    public void unassigned(RootDirectoryPath existing)
    {
        assert existing != null : "Parameter 'existing' of method 'unassigned' must not be null";
        // contains is a linear scan of the list, so this check costs time proportional to the
        // number of paths already recorded whenever assertions are enabled.
        assert !m_unassignedRootDirectoryPaths.contains(existing) : "Parameter 'existing' of method 'unassigned' already added";
        m_unassignedRootDirectoryPaths.add(existing);
    }

    public List<RootDirectoryPath> getUnassignedRootDirectoryPaths()
    {
        // The view is backed by the live list, so paths recorded later through unassigned also
        // show up in a view handed out earlier.
        return Collections.unmodifiableList(m_unassignedRootDirectoryPaths);
    }

    public void assignmentChanged(RootDirectoryPath existing, JavaModule module, int pos)
    {
        assert existing != null : "Parameter 'existing' of method 'assignmentChanged' must not be null";
        // put returns whatever was already mapped to this module and position, so a non-null
        // result means the same slot was recorded twice; with assertions disabled the later path
        // simply replaces the earlier one.
        RootDirectoryPath previous = m_assignmentChangedRootDirectoryPaths.put(new AssignmentInfo<>(module, pos), existing);
        assert previous == null : "Parameter 'previous' of method 'assignmentChanged' must be null";
    }

    public Map<AssignmentInfo<JavaModule>, RootDirectoryPath> getAssignmentChangedRootDirectoryPaths()
    {
        return Collections.unmodifiableMap(m_assignmentChangedRootDirectoryPaths);
    }

    public void moved(JavaModule module, int pos)
    {
        assert module != null : "Parameter 'module' of method 'moved' must not be null";
        // The key is built from the module's Workspace parent, not the module itself; for example,
        // moving module A to position 2 stores the key (A's workspace, 2) with A as the value.
        JavaModule previous = m_movedModules.put(new AssignmentInfo<>(module.getParent(Workspace.class), pos), module);
        assert previous == null : "Parameter 'previous' of method 'moved' must be null";
    }

    public Map<AssignmentInfo<Workspace>, JavaModule> getMovedModules()
    {
        return Collections.unmodifiableMap(m_movedModules);
    }

    public void assigned(DetectedRootDirectoryPath detected, JavaModule module, int pos)
    {
        assert detected != null : "Parameter 'detected' of method 'assigned' must not be null";

        // Same module-and-position key scheme as assignmentChanged but a separate map, so the same
        // key can appear in both maps without either assertion firing.
        DetectedRootDirectoryPath previous = m_assignedRootDirectoryPaths.put(new AssignmentInfo<>(module, pos), detected);
        assert previous == null : "Parameter 'previous' of method 'assigned' must be null";
    }

    public Map<AssignmentInfo<JavaModule>, DetectedRootDirectoryPath> getAssignedRootDirectoryPaths()
    {
        return Collections.unmodifiableMap(m_assignedRootDirectoryPaths);
    }

    public boolean isEmpty()
    {
        // True only when all four collections are empty; a single entry in any of them makes the
        // modification non-empty.
        if (m_movedModules.isEmpty() && m_assignedRootDirectoryPaths.isEmpty() && m_assignmentChangedRootDirectoryPaths.isEmpty()
                && m_unassignedRootDirectoryPaths.isEmpty())
        {
            return true;
        }

        return false;
    }

    @Override
    public String toString()
    {
        // Output lists the groups in a fixed order: assigned, assignment changed, moved,
        // unassigned, one entry per line. Within the three map-backed groups the order follows
        // HashMap iteration and is not stable, while unassigned paths keep insertion order.
        StringBuilder builder = new StringBuilder("Modification: ");

        if (isEmpty())
        {
            builder.append("Empty");
        }
        else
        {
            if (!m_assignedRootDirectoryPaths.isEmpty())
            {
                for (Map.Entry<AssignmentInfo<JavaModule>, DetectedRootDirectoryPath> next : m_assignedRootDirectoryPaths.entrySet())
                {
                    builder.append(StringUtility.LINE_SEPARATOR);
                    builder.append("Assigned: ");
                    // Assigned entries print the detected directory, whereas assignment-changed
                    // and unassigned entries print the path's name.
                    builder.append(next.getValue().getDirectory());
                    builder.append(" to ");
                    builder.append(next.getKey().getNamedElement().getName());
                    builder.append(" (");
                    builder.append(next.getKey().getPos());
                    builder.append(")");
                }
            }

            if (!m_assignmentChangedRootDirectoryPaths.isEmpty())
            {
                for (Map.Entry<AssignmentInfo<JavaModule>, RootDirectoryPath> next : m_assignmentChangedRootDirectoryPaths.entrySet())
                {
                    builder.append(StringUtility.LINE_SEPARATOR);
                    builder.append("Assignment changed: ");
                    builder.append(next.getValue().getName());
                    builder.append(" to ");
                    builder.append(next.getKey().getNamedElement().getName());
                    builder.append(" (");
                    builder.append(next.getKey().getPos());
                    builder.append(")");
                }
            }

            if (!m_movedModules.isEmpty())
            {
                for (Map.Entry<AssignmentInfo<Workspace>, JavaModule> next : m_movedModules.entrySet())
                {
                    builder.append(StringUtility.LINE_SEPARATOR);
                    builder.append("Moved: ");
                    // Only the module name and target position are printed; the workspace held in
                    // the key is left out.
                    builder.append(next.getValue().getName());
                    builder.append(" (");
                    builder.append(next.getKey().getPos());
                    builder.append(")");
                }
            }

            if (!m_unassignedRootDirectoryPaths.isEmpty())
            {
                for (RootDirectoryPath next : m_unassignedRootDirectoryPaths)
                {
                    builder.append(StringUtility.LINE_SEPARATOR);
                    builder.append("Unassigned: ");
                    builder.append(next.getName());
                }
            }
        }
        return builder.toString();
    }
}
