/*
 * Models a C++ component: it records how the component was placed in a module, its short name and
 * its exclusion, issue and unbound flags, and it saves these to snapshots. Navigation calls
 * (parent, children, original, representative) and the properties, issue and model lookups all go
 * through the stored model service provider. The one-argument constructor leaves that provider
 * null, and getPropertiesManager, getIssueManager and getCurrentModel dereference it directly.
 * Names are formed from a prefix supplied by the nearest matching ancestor followed by the short
 * name. store and retrieve must handle the same fields in the same order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.AbstractComponent;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.ICppComponent;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class CppComponent extends AbstractComponent implements IRefactorable, ICppComponent
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppComponent(CppComponent element);
    }

    /**
     * setAssignmentReason records one of these values, and getDescription turns each one into a
     * text for display.
     */
    public enum AssignmentReason
    {
        UNKNOWN,
        ANCHORED, /* Component is anchored by its source file */
        EXPLICIT,
        BY_INCLUDE_FOLDER, /* Component was assigned due to a given include path */
        BY_ROOT_FOLDER, /* Component was assigned due to a given root folder */
        BY_WEAK_ROOT, /* Component was assigned due to a provisional root */
    }

    private IModelServiceProvider m_msp;
    private String m_shortName;
    private boolean m_isExcluded;
    private boolean m_ignoreIssues;
    private boolean m_isUnbound;
    /**
     * New components start as UNKNOWN, but retrieve can leave this null when it reads an old
     * snapshot or a stored null, so readers must allow for null.
     */
    private AssignmentReason m_assignmentReason = AssignmentReason.UNKNOWN;

    public CppComponent(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Unlike the one-argument constructor, this one sets the provider, the short name and the
     * unbound flag.
     */
    public CppComponent(IModelServiceProvider msp, NamedElement parent, String name, boolean isUnbound)
    {
        super(parent);
        assert msp != null : "Parameter 'msp' of method 'CppComponent' must not be null";
        m_shortName = name;
        m_msp = msp;
        m_isUnbound = isUnbound;
    }

    public AssignmentReason getAssignmentReason()
    {
        return m_assignmentReason;
    }

    public void setAssignmentReason(AssignmentReason assignmentReason)
    {
        m_assignmentReason = assignmentReason;
    }

    /**
     * Returns an empty string when the reason is null, for example after retrieving a snapshot of
     * version 25 or lower.
     */
    public String getDescription()
    {
        String reason = "";
        if (m_assignmentReason != null)
        {
            switch (m_assignmentReason)
            {
                case UNKNOWN:
                    reason = "Component could not be assigned to a module automatically";
                    break;
                case ANCHORED:
                    reason = "Component is anchored by its source file";
                    break;
                case EXPLICIT:
                    reason = "Component was explicitly assigned to this module";
                    break;
                case BY_INCLUDE_FOLDER:
                    reason = "Component was assigned due to include folder belonging to this module";
                    break;
                case BY_ROOT_FOLDER:
                    reason = "Component was assigned based on module root directories";
                    break;
                case BY_WEAK_ROOT:
                    reason = "Component was assigned due to provisional root directory";
                    break;
                default:
                    break;
            }
        }
        return reason;
    }

    @Property
    public boolean isUnbound()
    {
        return m_isUnbound;
    }

    /**
     * Once the last child is gone, the component removes itself and drops its parent link, so
     * empty components do not stay in the model.
     */
    @Override
    protected void lastChildRemoved()
    {
        remove();
        setParent(null);
    }

    @Override
    public NamedElement getParent()
    {
        return getParent(m_msp);
    }

    @Override
    public List<NamedElement> getChildren()
    {
        return getChildren(m_msp);
    }

    @Override
    public NamedElement getOriginal()
    {
        return getOriginal(m_msp);
    }

    @Override
    public NamedElement getRepresentative()
    {
        return getRepresentative(m_msp);
    }

    /**
     * Asks the base hasChildren with a true flag, limited to CppSourceFile, whereas
     * containsAtLeastOneSourceFile counts the results of getChildren(CppSourceFile.class).
     */
    public boolean hasSourceFiles()
    {
        return hasChildren(true, new Class[]
        { CppSourceFile.class });
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Prefixes "(C)" to the inherited name part, so a base part "core" becomes "(C)core".
        return "(C)" + super.getFullyQualifiedNamePart();
    }

    /**
     * Supplies the provider for components built with the one-argument constructor, which leaves
     * m_msp null.
     */
    public void setModelServiceProvider(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setModelServiceProvider' must not be null";
        m_msp = msp;
    }

    @Override
    public IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    @Override
    public IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    @Override
    public IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    public void setIsExcluded(boolean excluded)
    {
        m_isExcluded = excluded;
    }

    @Property
    @Override
    public boolean isExcluded()
    {
        return m_isExcluded;
    }

    public void setIgnoreIssues(boolean ignore)
    {
        m_ignoreIssues = ignore;
    }

    @Property
    @Override
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    /**
     * The name here is the architecture filter name, meaning the prefix plus the short name, not
     * the bare short name.
     */
    @Override
    public String getName()
    {
        return getArchitectureFilterName();
    }

    @Override
    public String getShortName()
    {
        return m_shortName;
    }

    public void setShortName(String shortName)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'setShortName' must not be empty";
        m_shortName = shortName;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Base fields come first, then the short name, the unbound flag and the reason's constant
        // name (or null); retrieve reads them back in exactly this order.
        super.store(writer);
        writer.writeString(m_shortName);
        writer.writeBoolean(m_isUnbound);
        writer.writeString(m_assignmentReason != null ? m_assignmentReason.name() : null);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_shortName = reader.readString();

        // Snapshots older than version 5 have no unbound flag stored, so the flag defaults to
        // false and nothing is read.
        if (reader.getVersion() < 5)
        {
            m_isUnbound = false;
        }
        else
        {
            m_isUnbound = reader.readBoolean();
        }
        // Snapshots up to version 25 store no reason, so it is null and getDescription yields "".
        if (reader.getVersion() <= 25)
        {
            m_assignmentReason = null;
        }
        else
        {
            final String val = reader.readString();
            if (val != null)
            {
                // valueOf throws IllegalArgumentException if the stored text matches no current
                // constant.
                m_assignmentReason = AssignmentReason.valueOf(val);
            }
            else
            {
                m_assignmentReason = null;
            }
        }
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    @Property
    public String getWorkspaceFilterName()
    {
        // External components always get an empty workspace filter name.
        if (isExternal())
        {
            return "";
        }

        // A clone takes its name from the original known to the current model; if there is no
        // provider, the component uses itself.
        final CppComponent original = m_msp != null ? m_msp.getCurrentModel().getOriginal(this) : this;
        assert original != null : "'original' of method 'getWorkspaceFilterName' must not be null";
        // The prefix comes from the original's nearest ancestor that implements the workspace
        // prefix provider, and it is joined to the original's short name.
        final IWorkspaceFilterNamePrefixProvider provider = original.getParent(IWorkspaceFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getWorkspaceFilterName' must not be null";
        return provider.getWorkspaceFilterNamePrefix() + original.getShortName();
    }

    public String getArchitectureFilterName()
    {
        // Unlike the workspace name, this walks this element's own parents and not the original's.
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getArchitectureFilterName' must not be null";
        return provider.getArchitectureFilterNamePrefix() + getShortName();
    }

    @Override
    public int getSize()
    {
        int sourceElementCount = 0;
        // Sums getSourceElementCount over all descendant programming elements and counts only
        // positive values; counts 3, 0, -1 and 5 give 8.
        final List<ProgrammingElement> childs = getChildrenRecursively(ProgrammingElement.class);
        for (final ProgrammingElement nextProgrammingElement : childs)
        {
            final int count = nextProgrammingElement.getSourceElementCount();
            if (count > 0)
            {
                sourceElementCount += count;
            }
        }
        return sourceElementCount;
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.COMPONENT;
    }

    @Override
    public boolean containsAtLeastOneSourceFile()
    {
        if (getChildren(CppSourceFile.class).size() > 0)
        {
            return true;
        }
        return false;
    }

    public List<SourceFile> getSources()
    {
        // Callers get a read-only view of the direct SourceFile children.
        return Collections.unmodifiableList(getChildren(SourceFile.class));
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the component-specific callback, and every other
        // visitor falls back to the base dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppComponent(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        // A component that is not its own original in the current model is marked with a "[Clone]
        // " prefix.
        if (m_msp != null && m_msp.getCurrentModel().getOriginal(this) != this)
        {
            final StringBuilder builder = new StringBuilder("[Clone] ");
            builder.append(super.toString());
            return builder.toString();
        }
        return super.toString();
    }
}
