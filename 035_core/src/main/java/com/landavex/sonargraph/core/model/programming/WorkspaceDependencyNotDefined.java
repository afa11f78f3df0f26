/*
 * Issue raised on an element for a workspace dependency whose target cannot be found, and it
 * records the target's fully qualified name next to the description. The name is persisted under
 * its own attribute key, after the superclass attributes, both when writing and when reading.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public final class WorkspaceDependencyNotDefined extends CoreIssueWithDescription
{
    /**
     * Key shared by writeAttributes and readAttributes; changing it stops stored issues from being
     * read back.
     */
    private static final String NOT_DEFINED_TO_FQN = "notDefinedToFqn";//$NON-NLS-1$

    private String m_notDefinedToFqn;

    /**
     * Leaves the target name null until readAttributes fills it.
     */
    public WorkspaceDependencyNotDefined()
    {
        //default constructor for serialization
    }

    public WorkspaceDependencyNotDefined(NamedElement element, String description, String notDefinedToFqn)
    {
        super(element, description);

        // An empty target name is rejected, so a constructed issue always names a target.
        assert notDefinedToFqn != null && notDefinedToFqn.length() > 0 : "Parameter 'notDefinedToFqn' of method 'WorkspaceDependencyNotDefined' must not be empty";
        m_notDefinedToFqn = notDefinedToFqn;
    }

    public String getNotDefinedToFqName()
    {
        return m_notDefinedToFqn;
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.WORKSPACE_DEPENDENCY_NOT_DEFINED;
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // The superclass attributes go first in both write and read, so the two sides consume the
        // stream in the same order.
        super.writeAttributes(writer);
        writer.writeString(NOT_DEFINED_TO_FQN, m_notDefinedToFqn);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_notDefinedToFqn = reader.readString(NOT_DEFINED_TO_FQN);
    }

}
