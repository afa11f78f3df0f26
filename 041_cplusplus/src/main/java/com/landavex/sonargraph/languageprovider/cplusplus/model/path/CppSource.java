/*
 * Serves as the abstract base for C/C++ source elements. It holds its own model service provider
 * and routes parent, children, representative and original lookups, as well as properties, issues
 * and the current model, through that provider. setModelServiceProvider can therefore rebind the
 * element to another provider. Subclasses state whether they are include files and which sources
 * depend on them.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalContainer;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IClearable;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotRootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.List;

public abstract class CppSource extends SourceFile implements IPhysicalContainer, IClearable, ISnapshotSourceFilePath, IRefactorable
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppSource(CppSource cppSource);
    }

    /**
     * Stays null after the single-argument constructor until setModelServiceProvider is called;
     * the accessors that dereference it throw a NullPointerException before then, and toString
     * checks for null.
     */
    private IModelServiceProvider m_msp;

    protected CppSource(final NamedElement parent)
    {
        super(parent);
    }

    protected CppSource(final IModelServiceProvider msp, final NamedElement parent, final TFile file)
    {
        super(parent, file);
        assert msp != null : "Parameter 'msp' of method 'CppSource' must not be null";
        m_msp = msp;
    }

    public final void setModelServiceProvider(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setModelServiceProvider' must not be null";
        m_msp = msp;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    public abstract Collection<CppSource> getSourcesDependingOnMe();

    @Override
    public String getFullyQualifiedNamePart()
    {
        // The identifying path serves as this element's part of the fully qualified name.
        return getIdentifyingPath();
    }

    public abstract boolean isIncludeFile();

    public void discardChildren()
    {
        // Each fragment is discarded first; only then does forgetChildren(true) drop the child
        // list.
        final List<CompilationUnitFragment> fragments = getChildren(CompilationUnitFragment.class);
        for (final CompilationUnitFragment fragment : fragments)
        {
            fragment.discard();
        }
        forgetChildren(true);
    }

    public StructureItem getStructureItem()
    {
        return StructureItem.COMPONENT;
    }

    public final ISnapshotRootDirectoryPath getRootDirectoryPath()
    {
        // Returns the nearest enclosing element that implements ISnapshotRootDirectoryPath.
        return getParent(ISnapshotRootDirectoryPath.class);
    }

    @Override
    public final List<NamedElement> getChildren()
    {
        // Children, parent, representative and original below are all resolved against the stored
        // provider rather than a fixed model.
        return getChildren(m_msp);
    }

    @Override
    public NamedElement getParent()
    {
        return getParent(m_msp);
    }

    @Override
    public NamedElement getRepresentative()
    {
        return super.getRepresentative(m_msp);
    }

    protected IModelServiceProvider getMsp()
    {
        return m_msp;
    }

    @Override
    public NamedElement getOriginal()
    {
        return super.getOriginal(m_msp);
    }

    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    public final IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppSource(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        // The null check lets toString run before a provider has been set.
        if (m_msp != null)
        {
            final NamedElement original = m_msp.getCurrentModel().getOriginal(this);
            // When the current model maps this element to a different original, the text becomes
            // "[Clone] " followed by the superclass text.
            if (original != this)
            {
                final StringBuilder builder = new StringBuilder("[Clone] ");
                builder.append(super.toString());
                return builder.toString();
            }
        }
        return super.toString();
    }
}
