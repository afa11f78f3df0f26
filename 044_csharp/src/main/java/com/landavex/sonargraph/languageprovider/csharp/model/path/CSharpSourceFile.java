/*
 * Models a C# source file as a node in the model tree that also serves as its own component,
 * global namespace fragment and snapshot source path. Tree navigation, properties, issues and the
 * current model are all delegated to the stored model service provider. Filter names are built
 * from prefixes supplied by ancestors found up the tree. The size is summed from descendants that
 * report source element counts. Visitors that implement the nested interface get a dedicated
 * callback, and all other visitors fall back to the base dispatch.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameContributor;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.ISourceElementCountProvider;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotRootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

public final class CSharpSourceFile extends SourceFile implements ICSharpNamespaceFragment, IComponent, IRefactorable, ISnapshotSourceFilePath
{
    /**
     * Stays null after the one-argument constructor. Only getWorkspaceFilterName and toString
     * check it for null; the other delegating methods dereference it directly.
     */
    private IModelServiceProvider m_msp;
    /**
     * This flag and the next are only stored and exposed as properties; nothing in this class acts
     * on them.
     */
    private boolean m_excluded;
    private boolean m_ignoreIssues;

    /**
     * Leaves the provider unset, so setModelServiceProvider must be called before any method that
     * reads it without a null check.
     */
    public CSharpSourceFile(NamedElement parent)
    {
        super(parent);
    }

    public CSharpSourceFile(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(parent, file);
        assert msp != null : "Parameter 'msp' of method 'CSharpSourceFile' must not be null";

        m_msp = msp;
    }

    @Override
    public boolean isExternal()
    {
        return false;
    }

    /**
     * The file is its own physical path, so no separate path object exists.
     */
    public FilePath getPhysicalFilePath()
    {
        return this;
    }

    public NamedElement getParent()
    {
        return getParent(m_msp);
    }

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

    public void setModelServiceProvider(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setModelServiceProvider' must not be null";

        m_msp = msp;
    }

    public Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    public ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    public IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    public IFileType getFileType()
    {
        return CSharpFileType.SOURCE_FILE;
    }

    /**
     * The file acts as the root of the namespace tree: it has no namespace parent, and its name is
     * the global alias.
     */
    @Override
    public boolean isGlobalNamespace()
    {
        return true;
    }

    @Override
    public ICSharpNamespaceFragment getNamespaceParent()
    {
        return null;
    }

    @Override
    public String getNamespaceName()
    {
        return ("global::");
    }

    @Property
    public String getWorkspaceFilterName()
    {
        // With a provider, the name is computed from the original element, so a clone yields the
        // same filter name as its original; without a provider, it is computed from this object.
        final CSharpSourceFile original = m_msp != null ? m_msp.getCurrentModel().getOriginal(this) : this;
        assert original != null : "'original' of method 'getWorkspaceFilterName' must not be null";
        final IWorkspaceFilterNamePrefixProvider provider = original.getParent(IWorkspaceFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getWorkspaceFilterName' must not be null";
        // The substring always drops the first two characters of the extension-stripped name,
        // which is expected to start with "./".
        return provider.getWorkspaceFilterNamePrefix() + FileUtility.removeExtension(original.getName()).substring("./".length());
    }

    public String getArchitectureFilterName()
    {
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "Parameter 'provider' of method 'getArchitectureFilterName' must not be null";

        // The contributor is optional; when no ancestor provides one, the short name without
        // extension follows the prefix directly.
        final IArchitectureFilterNameContributor contributor = getParent(IArchitectureFilterNameContributor.class);
        return provider.getArchitectureFilterNamePrefix() + (contributor != null ? contributor.getArchitectureFilterNamePart() : "") + FileUtility.removeExtension(getShortName());
    }

    public void setIsExcluded(boolean excluded)
    {
        m_excluded = excluded;
    }

    @Property
    public boolean isExcluded()
    {
        return m_excluded;
    }

    public void setIgnoreIssues(boolean ignore)
    {
        m_ignoreIssues = ignore;
    }

    @Property
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    /**
     * Sums the counts of every descendant that provides a count. A child reporting -1 is skipped,
     * so counts of 3, -1 and 5 yield 8, and a file with no such descendants yields 0.
     */
    public int getSize()
    {
        int sourceElementCount = 0;

        for (ISourceElementCountProvider next : getChildrenRecursively(ISourceElementCountProvider.class))
        {
            final int nextSec = next.getSourceElementCount();
            //-1 marks a child whose source element count is unavailable
            if (nextSec != -1)
            {
                sourceElementCount += nextSec;
            }
        }
        return sourceElementCount;
    }

    public StructureItem getStructureItem()
    {
        return StructureItem.COMPONENT;
    }

    public ISnapshotRootDirectoryPath getRootDirectoryPath()
    {
        return getParent(ISnapshotRootDirectoryPath.class);
    }

    /**
     * As a single-file component, its source list holds only itself, and that list is immutable.
     */
    public List<SourceFile> getSources()
    {
        return Collections.singletonList(this);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the C#-specific callback in place of the base
        // handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        // Uses the plain base text when there is no provider or when the current model maps this
        // object to itself as original; otherwise, the object is a clone and its text is prefixed
        // with "[Clone] ".
        if (m_msp == null || m_msp.getCurrentModel().getOriginal(this) == this)
        {
            return super.toString();
        }
        final StringBuilder builder = new StringBuilder("[Clone] ");
        builder.append(super.toString());
        return builder.toString();
    }

    /**
     * Implemented by visitors that want a dedicated callback for C# source files, which accept
     * calls instead of the generic dispatch.
     */
    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitCSharpSourceFile(CSharpSourceFile path);
    }
}
