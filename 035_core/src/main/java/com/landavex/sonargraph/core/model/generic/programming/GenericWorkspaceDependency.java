/*
 * Models a dependency between workspace elements that is either plain or generated. The kind is
 * written to snapshots after the base-class data and read back in the same order, so store and
 * retrieve must stay in step.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;

public class GenericWorkspaceDependency extends WorkspaceDependency
    {
    public enum GenericWorkspaceDependencyType implements IWorkspaceDependencyType
        {
        WORKSPACE_DEPENDENCY, GENERATED_WORKSPACE_DEPENDENCY;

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

    /**
     * Matches the type the one-argument constructor assigns.
     */
    public static final IWorkspaceDependencyType DEFAULT_TYPE = GenericWorkspaceDependencyType.WORKSPACE_DEPENDENCY;

    private GenericWorkspaceDependencyType m_type;

    /**
     * Only the source is set here. The type starts as a plain workspace dependency and keeps that
     * value when retrieve reads a snapshot older than version 27.
     */
    public GenericWorkspaceDependency(IWorkspaceDependencyElement from)
        {
        super(from);
        m_type = GenericWorkspaceDependencyType.WORKSPACE_DEPENDENCY;
        }

    public GenericWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to, IWorkspaceDependencyType type)
        {
        super(from, to);
        // Callers must pass a constant of GenericWorkspaceDependencyType; any other implementation
        // makes this cast throw ClassCastException.
        m_type = (GenericWorkspaceDependencyType)type;
        }

    /**
     * Reports the type held in m_type.
     */
    @Override
    public IWorkspaceDependencyType getType()
        {
        return m_type;
        }

    @Override
    public boolean isGenerated()
        {
        // Identity comparison is exact for enum constants, so only the generated kind yields true.
        if (m_type == GenericWorkspaceDependencyType.GENERATED_WORKSPACE_DEPENDENCY)
            {
            return true;
            }
        return false;
        }

    @Override
    public String getPresentationKind()
        {
        return "Workspace Dependency";
        }

    @Override
    public void store(ISnapshotWriter out) throws IOException
        {
        super.store(out);
        // The constant name is stored rather than the ordinal, so reordering the constants keeps
        // old snapshots readable.
        out.writeString(m_type.name());
        }

    @Override
    public void retrieve(ISnapshotReader in) throws ClassNotFoundException, IOException
        {
        super.retrieve(in);
        // the type is only part of snapshots from version 27 on
        if (in.getVersion() >= 27)
            {
            // valueOf throws IllegalArgumentException for a name that is no longer a constant, so
            // renaming constants breaks reading snapshots that hold the old name.
            m_type = GenericWorkspaceDependencyType.valueOf(in.readString());
            }
        }
    }
