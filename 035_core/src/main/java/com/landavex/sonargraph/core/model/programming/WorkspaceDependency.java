/*
 * Base for a directed edge of weight 1 between two workspace dependency elements, with a fixed
 * source and a target that can be retargeted or read back from a snapshot. Names, short names,
 * presentation names, validity and exclusion all come from the underlying objects of both ends.
 * Properties and issues are delegated to the source's underlying object. remove() unlinks the edge
 * from both ends, and setTo moves it from the old target's incoming dependencies to the new one's.
 * Static helpers find a dependency in a collection by source or target name.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.io.IOException;
import java.util.Collection;

/**
 * Represents dependency relations inside a workspace.
 */
public abstract class WorkspaceDependency extends Dependency implements IPhysicalElement, INode.IEdge
{
    private final IWorkspaceDependencyElement m_from;
    /**
     * Not final, because setTo and retrieve() replace it; the single-argument constructor leaves
     * it null until retrieve() fills it.
     */
    private IWorkspaceDependencyElement m_to;

    public interface IWorkspaceDependencyType extends IStandardEnumeration
    {
        //Marker interface
    }

    /**
     * Mutable holder for optional extra data; the version may stay null, while the endpoint
     * language must be non-empty whenever it is set.
     */
    public static class AdditionalDependencyData
    {
        private String m_version;
        private String m_languageOfEndpoint;

        public AdditionalDependencyData()
        {
            // nothing to do
        }

        public String getVersion()
        {
            return m_version;
        }

        public void setVersion(String version)
        {
            m_version = version;
        }

        public void setLanguageOfEndpoint(String languageOfEndpoint)
        {
            assert (languageOfEndpoint != null && languageOfEndpoint.length() > 0) : "Parameter 'languageOfEndpoint' of method 'setLanguageOfEndpoint' must not be empty";
            m_languageOfEndpoint = languageOfEndpoint;
        }

        public String getLanguageOfEndpoint()
        {
            return m_languageOfEndpoint;
        }

        @Override
        public String toString()
        {
            return "AdditionalDependencyData [m_version=" + m_version + ", m_languageOfEndpoint=" + m_languageOfEndpoint + "]";
        }
    }

    /**
     * Starts as an empty instance, and setAdditionalDependencyData asserts that its replacement is
     * non-null.
     */
    private AdditionalDependencyData m_dependencyData = new AdditionalDependencyData();

    public WorkspaceDependency(IWorkspaceDependencyElement from)
    {
        assert from != null;
        m_from = from;
    }

    public WorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        assert (from != null) : "Parameter 'from' of method 'WorkspaceDependency' must not be null";
        assert (to != null) : "Parameter 'to' of method 'WorkspaceDependency' must not be null";

        m_from = from;
        m_to = to;
    }

    @Override
    public void remove()
    {
        // Issues are removed first; then the edge is unlinked from its source and, if one is set,
        // from its target.
        removeIssues();

        m_from.unlinkOutgoing(this);

        if (m_to != null)
        {
            m_to.unlinkIncoming(this);
        }
    }

    @Override
    public final RefactoringState getRefactoringState()
    {
        // The refactoring state is fixed at NONE here, and hasBeenDirectlyRefactored reports
        // false.
        return RefactoringState.NONE;
    }

    @Override
    public boolean hasBeenDirectlyRefactored()
    {
        return false;
    }

    public final AdditionalDependencyData getAdditionalDependencyData()
    {
        return m_dependencyData;
    }

    public void setAdditionalDependencyData(AdditionalDependencyData data)
    {
        assert (data != null) : "Parameter 'data' of method 'setAdditionalDependencyData' must not be null";
        m_dependencyData = data;
    }

    public final String getToId()
    {
        return m_to.getId();
    }

    public final String getToName()
    {
        return m_to.getName();
    }

    @Override
    public final String toString()
    {
        // When the target's underlying object is invalid, getTo() returns null, so the text falls
        // back to the underlying target's name, e.g. "A -> 'null' (B)".
        return m_from.getName() + " -> " + (getTo() != null ? getTo().getName() : "'null' (" + getUnderlyingTo().getName() + ")");
    }

    public abstract IWorkspaceDependencyType getType();

    @Override
    public final NamedElement getUnderlyingFrom()
    {
        return m_from.getUnderlyingObject();
    }

    @Override
    public final NamedElement getUnderlyingTo()
    {
        return m_to.getUnderlyingObject();
    }

    public final void setTo(IWorkspaceDependencyElement to)
    {
        // Preconditions: a current target must already exist, and the new one must be non-null and
        // not the source itself.
        assert (to != null && to != m_from) : "Parameter 'to' of method 'setTo' must not be null or a self reference: " + to;
        assert (m_to != null) : "'m_to' of method 'setTo' must not be null";

        // The old target is told to drop the edge while m_to still points at it, and only then is
        // the new target assigned and told to add it.
        m_to.removeIncomingWorkspaceDependency(this);
        m_to = to;
        m_to.addIncomingWorkspaceDependency(this);
    }

    @Override
    public final IWorkspaceDependencyElement getFrom()
    {
        return m_from;
    }

    public abstract boolean isGenerated();

    public boolean isForInternalUse()
    {
        return false;
    }

    @Override
    public final IWorkspaceDependencyElement getTo()
    {
        // A target whose underlying object is no longer valid is hidden by returning null, while
        // m_to itself stays set.
        return m_to.getUnderlyingObject().isValid() ? m_to : null;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Only the target is written here; the source is final and set by the constructor, so
        // retrieve() reads back just m_to.
        writer.write(m_to);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_to = reader.read(IWorkspaceDependencyElement.class);
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    /**
     * The name for the WorkspaceDependency is built from the names of the from and the to elements.
     */
    @Override
    public final String getName()
    {
        assert m_from != null : "'m_from' of method 'getName' must not be null";
        StringBuilder builder = new StringBuilder();
        builder.append(m_from.getUnderlyingObject().getName());
        builder.append(" -> ");
        // Full names of both underlying objects are joined with " -> ", e.g. "a.B -> c.D".
        builder.append(m_to.getUnderlyingObject().getName());
        return builder.toString();
    }

    /**
     * The short name for the WorkspaceDependency is built from the short names of the from and the to elements.
     */
    @Override
    public final String getShortName()
    {
        assert m_from != null : "'m_from' of method 'getName' must not be null";
        StringBuilder builder = new StringBuilder();
        builder.append(m_from.getUnderlyingObject().getShortName());
        builder.append(" -> ");
        builder.append(m_to.getUnderlyingObject().getShortName());
        return builder.toString();
    }

    /**
     * The presentation name for the WorkspaceDependency is built from the presentation names of the from and the to elements.
     *
     * @param inContext
     *            passed on to the presentation names of both elements.
     *
     * @return the constructed name.
     */
    @Override
    public final String getPresentationName(boolean inContext)
    {
        assert m_from != null : "'m_from' of method 'getPresentationName' must not be null";
        StringBuilder builder = new StringBuilder();
        builder.append(m_from.getUnderlyingObject().getPresentationName(inContext));
        builder.append(" -> ");
        builder.append(m_to.getUnderlyingObject().getPresentationName(inContext));
        return builder.toString();
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        assert m_from != null : "'m_from' of method 'getAdditionalElementInfoProvider' must not be null";
        // This method and getIssueManager both return the source's underlying object's manager;
        // the edge keeps no manager of its own.
        return m_from.getUnderlyingObject().getPropertiesManager();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        assert m_from != null : "'m_from' of method 'getAdditionalElementInfoProvider' must not be null";
        return m_from.getUnderlyingObject().getIssueManager();
    }

    @Override
    public final boolean isValid()
    {
        assert m_from != null : "'m_from' of method 'isValid' must not be null";
        // Valid only when the underlying objects of both ends are valid.
        if (m_from.getUnderlyingObject().isValid() && m_to.getUnderlyingObject().isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    @Property
    public boolean isExcluded()
    {
        // Excluded as soon as either end's underlying object is excluded; for example, A excluded
        // and B not excluded gives true.
        if (!m_from.getUnderlyingObject().isExcluded() && !m_to.getUnderlyingObject().isExcluded())
        {
            return false;
        }
        return true;
    }

    /**
     * Returns true by default; this method is not final, so subclasses can override it.
     */
    public boolean addIssueForUnresolvableTo()
    {
        return true;
    }

    @Override
    public final int getWeight()
    {
        // Every workspace dependency weighs 1, whatever its type.
        return 1;
    }

    public static boolean collectionContainsDependency(Collection<WorkspaceDependency> dependencies, String toOrFromName, boolean isOutgoing)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'collectionContainsDepencency' must not be null";
        assert (toOrFromName != null && toOrFromName.length() > 0) : "Parameter 'toOrFromName' of method 'collectionContainsDepencency' must not be empty";

        // A case-sensitive lookup through getDependency: isOutgoing true compares target names,
        // and false compares source names.
        if (getDependency(dependencies, toOrFromName, isOutgoing, false) != null)
        {
            return true;
        }
        return false;
    }

    public static WorkspaceDependency getDependency(Collection<WorkspaceDependency> dependencies, String toOrFromName, boolean isOutgoing,
            boolean equalsIgnoreCase)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'collectionContainsDepencency' must not be null";
        assert (toOrFromName != null && toOrFromName.length() > 0) : "Parameter 'toOrFromName' of method 'collectionContainsDepencency' must not be empty";

        if (dependencies.isEmpty())
        {
            return null;
        }

        // A linear scan that returns the first match in iteration order. With A -> B and A -> C,
        // the name "c" with isOutgoing true and equalsIgnoreCase true returns A -> C; with
        // equalsIgnoreCase false there is no match and null is returned.
        for (WorkspaceDependency next : dependencies)
        {
            if (isOutgoing)
            {
                if (equalsIgnoreCase)
                {
                    if (next.getToName().equalsIgnoreCase(toOrFromName))
                    {
                        return next;
                    }
                }
                else
                {
                    if (next.getToName().equals(toOrFromName))
                    {
                        return next;
                    }
                }
            }
            else
            {
                if (equalsIgnoreCase)
                {
                    if (next.getFrom().getName().equalsIgnoreCase(toOrFromName))
                    {
                        return next;
                    }
                }
                else
                {
                    if (next.getFrom().getName().equals(toOrFromName))
                    {
                        return next;
                    }
                }
            }
        }
        return null;
    }
}
