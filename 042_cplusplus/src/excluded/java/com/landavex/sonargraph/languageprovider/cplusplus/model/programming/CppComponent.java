/*
 * Represents a named component in the model tree that holds programming elements. The constructor
 * stores only its short name. Its full name and filter names are built by prepending a prefix
 * taken from an enclosing provider element. Children and parent are resolved through the model
 * service provider. Because of this, m_msp must be set, either by the constructor or by
 * setModelServiceProvider, before getChildren or getParent is called. After loading through the
 * parent-only constructor it is still null. Snapshots hold only the superclass data and the name,
 * so the excluded flag and the provider are not restored by retrieve.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import java.io.IOException;
import java.util.List;

public final class CppComponent extends NamedElementContainer implements IComponent
{
    /**
     * The short name is written to and read back from snapshots.
     */
    private String m_name;
    /**
     * The flag is changed only through setExcluded and is not part of the snapshot.
     */
    private boolean m_excluded;
    /**
     * The provider supplies the current model, properties and issue managers. It is null after the
     * snapshot constructor until setModelServiceProvider is called.
     */
    private IModelServiceProvider m_msp;

    //Used for snapshot loading
    public CppComponent(NamedElement parent)
    {
        super(parent);
    }

    public CppComponent(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(parent);

        m_name = name;
        m_msp = msp;
    }

    @Override
    public final List<NamedElement> getChildren()
    {
        // Children are looked up in the provider's current model, so the result follows whichever
        // model is current at call time.
        return getChildren(m_msp.getCurrentModel());
    }

    @Override
    public NamedElement getParent()
    {
        return getParent(m_msp);
    }

    public final void setModelServiceProvider(IModelServiceProvider msp)
    {
        // The assert rejects a null provider before it replaces the old one.
        assert msp != null : "Parameter 'msp' of method 'setMsp' must not be null";
        m_msp = msp;
    }

    //------------------- IModelServiceProvider methods ------------------

    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    public final IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    public void setExcluded(boolean excluded)
    {
        m_excluded = excluded;
    }

    @Override
    @Property
    public final boolean isExcluded()
    {
        return m_excluded;
    }

    @Override
    public String getName()
    {
        // The full name is the architecture filter name. For example, prefix "P:" with short name
        // "core" gives "P:core".
        return getArchitectureFilterName();
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    //------------------- Snapshot methods ----------------------

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_name);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_name = reader.readString();
    }

    //------------------- IComponent methods ---------------------

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Property
    @Override
    public String getWorkspaceFilterName()
    {
        // This looks up an enclosing element that implements IWorkspaceFilterNameProvider and
        // prepends its prefix to the short name.
        final IWorkspaceFilterNameProvider workspaceElement = getParent(IWorkspaceFilterNameProvider.class);
        assert workspaceElement != null : "Parameter 'root' of method 'getWorkspaceFilterName' must not be null";
        return workspaceElement.getWorkspaceFilterNamePrefix() + getShortName();
    }

    @Property
    @Override
    public String getArchitectureFilterName()
    {
        // This works like the workspace variant, but takes the prefix from an enclosing
        // IArchitectureFilterNameProvider.
        final IArchitectureFilterNameProvider workspaceElement = getParent(IArchitectureFilterNameProvider.class);
        assert workspaceElement != null : "'parent' of method 'getArchitectureFilterName' must not be null";
        return workspaceElement.getArchitectureFilterNamePrefix() + getShortName();
    }

    @IntProperty(undefinedValue = -1)
    @Override
    public int getSize()
    {
        // The method sums the source element counts of all descendant programming elements.
        int sizeSum = 0;
        final List<ProgrammingElement> programmingElements = getChildrenRecursively(ProgrammingElement.class);
        for (ProgrammingElement nextProgrammingElement : programmingElements)
        {
            final int size = nextProgrammingElement.getSourceElementCount();
            // Only positive counts are added. For example, counts 10, -1 and 5 give 15. A
            // component without programming elements gives 0.
            if (size > 0)
            {
                sizeSum += size;
            }
        }
        return sizeSum;
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.CPP_COMPONENT;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement the nested IVisitor get visitCppComponent; all others take the
        // inherited traversal.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppComponent(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitCppComponent(CppComponent component);
    }
}
