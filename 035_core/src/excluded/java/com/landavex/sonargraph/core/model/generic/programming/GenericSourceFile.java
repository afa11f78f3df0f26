/*
 * Models a source file of a generic language inside the model tree. Lookups of the original,
 * representative, children, parent, properties, issues and current model all go through the
 * IModelServiceProvider in m_msp. The one-argument constructor leaves m_msp null until
 * setModelServiceProvider is called, so only getWorkspaceFilterName and toString check for null
 * before using it. Filter names are built from prefix providers found among the ancestors, and the
 * size is summed over descendants that count source elements.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameContributor;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.ISourceElementCountProvider;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotRootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public abstract class GenericSourceFile extends SourceFile implements IComponent, ISnapshotSourceFilePath
{
    /**
     * Supplies the model services; it can be replaced later through setModelServiceProvider.
     */
    private IModelServiceProvider m_msp;
    /**
     * Plain flags with no side effects; they default to false and are exposed as properties.
     */
    private boolean m_excluded;
    private boolean m_ignoreIssues;

    public GenericSourceFile(NamedElement parent)
    {
        super(parent);
    }

    /**
     * This constructor requires a non-null provider, so every delegating method works right away.
     */
    public GenericSourceFile(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(parent, file);
        assert msp != null : "Parameter 'msp' of method 'GenericSourceFile' must not be null";
        m_msp = msp;
    }

    @Override
    public NamedElement getOriginal()
    {
        return super.getOriginal(m_msp);
    }

    @Override
    public NamedElement getRepresentative()
    {
        return super.getRepresentative(m_msp);
    }

    /**
     * The children are resolved through the provider and are not stored in this object.
     */
    @Override
    public List<NamedElement> getChildren()
    {
        return getChildren(m_msp);
    }

    @Override
    public NamedElement getParent()
    {
        return getParent(m_msp);
    }

    @Override
    public void setModelServiceProvider(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setModelServiceProvider' must not be null";
        m_msp = msp;
    }

    @Override
    public Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    @Override
    public ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    @Override
    public IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    @Override
    public void setIsExcluded(boolean excluded)
    {
        m_excluded = excluded;
    }

    @Override
    @Property
    public boolean isExcluded()
    {
        return m_excluded;
    }

    @Override
    public void setIgnoreIssues(boolean ignore)
    {
        m_ignoreIssues = ignore;
    }

    @Override
    @Property
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    /**
     * External files get an empty workspace filter name. The other files use the original element
     * in the current model, so a clone produces the same name as its source.
     */
    @Override
    @Property
    public String getWorkspaceFilterName()
    {
        if (isExternal())
        {
            return "";
        }

        // Without a provider there is no model to ask, so the file itself counts as the original.
        final GenericSourceFile original = m_msp != null ? m_msp.getCurrentModel().getOriginal(this) : this;
        assert original != null : "'original' of method 'getWorkspaceFilterName' must not be null";

        final IWorkspaceFilterNamePrefixProvider provider = original.getParent(IWorkspaceFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getWorkspaceFilterName' must not be null";
        // The stem loses its first two characters, which is the length of "./".
        final int extensionMarkerLength = "./".length();
        final StringBuilder builder = new StringBuilder();
        builder.append(provider.getWorkspaceFilterNamePrefix());
        // For example, if the original's name with its extension removed is "./src/a", the result
        // is the prefix followed by "src/a".
        builder.append(FileUtility.removeExtension(original.getName()).substring(extensionMarkerLength));
        return builder.toString();
    }

    /**
     * The architecture filter name is the prefix from the nearest prefix provider above this file.
     * Then comes the part from an optional contributor, or an empty string if there is none. Last
     * comes the short name with its extension removed.
     */
    @Override
    @Property
    public String getArchitectureFilterName()
    {
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "Parameter 'provider' of method 'getArchitectureFilterName' must not be null";
        final IArchitectureFilterNameContributor contributor = getParent(IArchitectureFilterNameContributor.class);
        final StringBuilder builder = new StringBuilder();
        builder.append(provider.getArchitectureFilterNamePrefix());
        builder.append(contributor != null ? contributor.getArchitectureFilterNamePart() : "");
        builder.append(FileUtility.removeExtension(this.getShortName()));
        return builder.toString();
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    /**
     * The size is the sum of getSourceElementCount over every descendant that provides a count. It
     * is 0 when no such descendant exists.
     */
    @Override
    public int getSize()
    {
        int sourceElementCount = 0;
        for (ISourceElementCountProvider next : getChildrenRecursively(ISourceElementCountProvider.class))
        {
            sourceElementCount += next.getSourceElementCount();
        }
        return sourceElementCount;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return GenericStructureItem.SOURCE_FILE;
    }

    @Override
    public final ISnapshotRootDirectoryPath getRootDirectoryPath()
    {
        return getParent(ISnapshotRootDirectoryPath.class);
    }

    /**
     * Visitors that implement IVisitor get the file-specific callback. All other visitors fall
     * back to the generic handling in the superclass.
     */
    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((GenericSourceFile.IVisitor) visitor).visitGenericSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitGenericSourceFile(GenericSourceFile jsf);
    }

    /**
     * A file that is not its own original in the current model is labelled "[Clone] ". Without a
     * provider, the plain superclass text is returned.
     */
    @Override
    public String toString()
    {
        if (m_msp != null)
        {
            if (m_msp.getCurrentModel().getOriginal(this) != this)
            {
                final StringBuilder builder = new StringBuilder();
                builder.append("[Clone] ");
                builder.append(super.toString());
                return builder.toString();
            }
        }

        return super.toString();
    }

}
