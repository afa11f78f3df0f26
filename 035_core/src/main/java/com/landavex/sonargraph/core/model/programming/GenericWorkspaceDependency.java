/*
 * Workspace dependency that uses a single shared type. Every instance reports DEFAULT_TYPE, takes
 * its presentation kind from that type's presentation name and is never marked as generated. An
 * instance can be created from a source element alone or from both ends.
 */
package com.landavex.sonargraph.core.model.programming;

@SuppressWarnings("rawtypes")
public class GenericWorkspaceDependency extends WorkspaceDependency
{
    @Override
    public boolean isGenerated()
    {
        return false;
    }

    private static class GenericWorkspaceDependencyType implements IWorkspaceDependencyType
    {
        @Override
        public String getStandardName()
        {
            return "WorkspaceDependency";
        }

        @Override
        public String getPresentationName()
        {
            return "Workspace Dependency";
        }
    }

    /**
     * The type holds no state, so this one instance serves every generic dependency. The
     * persistence provider also hands it out for any XML dependency class.
     */
    public final static IWorkspaceDependencyType DEFAULT_TYPE = new GenericWorkspaceDependencyType();

    public GenericWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public GenericWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public IWorkspaceDependencyType getType()
    {
        return DEFAULT_TYPE;
    }

    @Override
    public String getPresentationKind()
    {
        return DEFAULT_TYPE.getPresentationName();
    }
}
