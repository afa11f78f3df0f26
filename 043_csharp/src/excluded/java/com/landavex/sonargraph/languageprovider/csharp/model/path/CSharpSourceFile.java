/*
 * Models a C# source file as a component in the path tree that also acts as the global namespace
 * fragment, with no namespace parent. Children, parent, properties, issues and the current model
 * are all fetched through the stored model service provider, so that provider must be set before
 * any of these calls. Workspace and architecture filter names combine the nearest ancestor that
 * supplies a prefix with the file's own path. The size sums source element counts over all
 * descendants.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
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
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.ISourceElementCountProvider;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Class representing a C# source file.
 */
public final class CSharpSourceFile extends SourceFile implements IComponent, ICSharpNamespaceFragment
{
    /**
     * Changed only through setExcluded; it starts false, so a file counts as included until told
     * otherwise.
     */
    private boolean m_excluded;
    private IModelServiceProvider m_msp;

    /**
     * Leaves the model service provider null, so setModelServiceProvider must be called before
     * getChildren, getParent or the manager getters, which would otherwise throw
     * NullPointerException.
     */
    public CSharpSourceFile(final NamedElement parent_)
    {
        super(parent_);
    }

    public CSharpSourceFile(final IModelServiceProvider msp_, final NamedElement parent_, final TFile file_)
    {
        super(parent_, file_);
        m_msp = msp_;
    }

    @Override
    public final List<NamedElement> getChildren()
    {
        return getChildren(m_msp.getCurrentModel());
    }

    @Override
    public NamedElement getParent()
    {
        return getParent(m_msp);
    }

    public final void setModelServiceProvider(final IModelServiceProvider msp_)
    {
        assert msp_ != null : "Parameter 'msp' of method 'setMsp' must not be null";
        m_msp = msp_;
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    @Override
    public final IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    @Override
    public IFileType getFileType()
    {
        return CSharpFileType.SOURCE_FILE;
    }

    @Override
    public boolean isGlobalNamespace()
    {
        return true;
    }

    @Override
    public String getNamespaceName()
    {
        // Fixed name for the global namespace; together with the null namespace parent below, it
        // ends any upward chain of namespace fragments at this file.
        return "global::";
    }

    @Override
    public ICSharpNamespaceFragment getNamespaceParent()
    {
        return null;
    }

    @Override
    @Property
    public String getWorkspaceFilterName()
    {
        final IWorkspaceFilterNameProvider root = getParent(IWorkspaceFilterNameProvider.class);
        assert root != null : "Parameter 'root' of method 'getWorkspaceFilterName' must not be null";
        // substring drops the first two characters without checking them, so the file name is
        // expected to start with ./. For example, the name ./src/Foo.cs with its extension removed
        // becomes ./src/Foo, then src/Foo, and with the prefix App/ the result is App/src/Foo.
        return root.getWorkspaceFilterNamePrefix() + FileUtility.removeExtension(getName()).substring("./".length());
    }

    @Override
    @Property
    public String getArchitectureFilterName()
    {
        final IArchitectureFilterNameProvider root = getParent(IArchitectureFilterNameProvider.class);
        assert root != null : "Parameter 'root' of method 'getArchitectureFilterName' must not be null";
        return root.getArchitectureFilterNamePrefix() + FileUtility.removeExtension(getName()).substring("./".length());
    }

    @Override
    public void setExcluded(final boolean excluded_)
    {
        m_excluded = excluded_;
    }

    @Override
    @Property
    public final boolean isExcluded()
    {
        return m_excluded;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @IntProperty(undefinedValue = -1)
    public int getSize()
    {
        // Adds up getSourceElementCount over every descendant that provides one. With no such
        // descendants the size is 0, so the -1 undefined value declared in the annotation is never
        // produced here.
        int sourceElementCount = 0;
        for (final ISourceElementCountProvider next : getChildrenRecursively(ISourceElementCountProvider.class))
        {
            sourceElementCount += next.getSourceElementCount();
        }
        return sourceElementCount;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CSharpStructureItem.CSHARP_SOURCE_FILE;
    }

    @Override
    public void accept(final INamedElementVisitor visitor_)
    {
        // Visitors that handle C# source files get the specific callback; any other visitor falls
        // back to the inherited handling.
        if (visitor_ instanceof CSharpSourceFile.IVisitor)
        {
            ((IVisitor) visitor_).visitCSharpSourceFile(this);
        }
        else
        {
            super.accept(visitor_);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpSourceFile(CSharpSourceFile cSharpSourceFile_);
    }
}
