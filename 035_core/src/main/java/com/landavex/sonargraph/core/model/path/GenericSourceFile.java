/*
 * Models a source file whose model queries (original, representative, children, parent, properties
 * manager, issue manager, current model) are delegated to a model service provider held in a
 * field. The three-argument constructor or setModelServiceProvider sets that provider; the
 * one-argument constructor leaves it null, so the manager and model getters, which dereference it
 * directly, need it set first. Filter names are built from prefix providers found among the
 * parents, and the size is summed from descendants. Visitors implementing the nested IVisitor
 * receive a dedicated callback.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameContributor;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

@SuppressWarnings("serial")
public abstract class GenericSourceFile extends SourceFile implements IComponent, ISnapshotSourceFilePath
{
    /**
     * Null after the one-argument constructor until setModelServiceProvider runs;
     * getWorkspaceFilterName and toString check for null before using it.
     */
    private IModelServiceProvider m_msp;
    private boolean m_excluded;
    private boolean m_ignoreIssues;

    public GenericSourceFile(NamedElement parent)
    {
        super(parent);
    }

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
    public boolean isExternal()
    {
        // External status is taken from the parent, so a parent must be present.
        return getParent().isExternal();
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
    public void setIsExcluded(boolean b)
    {
        m_excluded = b;
    }

    @Property
    @Override
    public boolean isExcluded()
    {
        return m_excluded;
    }

    @Override
    public void setIgnoreIssues(boolean b)
    {
        m_ignoreIssues = b;
    }

    @Property
    @Override
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    @Property
    @Override
    public String getWorkspaceFilterName()
    {
        // External files get an empty workspace filter name and skip the prefix lookup below.
        if (isExternal())
        {
            return "";
        }
        // A clone is resolved to its original through the current model, so both the prefix and
        // the name come from the original's parent chain; with no provider the element itself is
        // used.
        final GenericSourceFile original = (m_msp != null ? m_msp.getCurrentModel().getOriginal(this) : this);
        assert original != null : "'original' of method 'getWorkspaceFilterName' must not be null";
        final IWorkspaceFilterNamePrefixProvider provider = original.getParent(IWorkspaceFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getWorkspaceFilterName' must not be null";
        // After the extension is removed, the first two characters (the length of "./") are cut
        // unconditionally, so the name must start with "./": for example "./a/B.java" becomes
        // prefix + "a/B".
        return provider.getWorkspaceFilterNamePrefix() + FileUtility.removeExtension(original.getName()).substring("./".length());
    }

    @Property
    @Override
    public String getArchitectureFilterName()
    {
        // The prefix provider is required, while the name contributor below is optional and adds
        // an empty part when none is found among the parents.
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "Parameter 'provider' of method 'getArchitectureFilterName' must not be null";
        final IArchitectureFilterNameContributor contributor = getParent(IArchitectureFilterNameContributor.class);
        // For example, prefix "P:" with part "m." and short name "B.java" gives "P:m.B".
        return (provider.getArchitectureFilterNamePrefix() + (contributor != null ? contributor.getArchitectureFilterNamePart() : "")
                + FileUtility.removeExtension(getShortName()));
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public int getSize()
    {
        // Sums the source element counts of every descendant that provides one; a file with no
        // such descendants has size 0.
        int sourceElementCount = 0;
        for (final ISourceElementCountProvider next : getChildrenRecursively(ISourceElementCountProvider.class))
        {
            final int nextSec = next.getSourceElementCount();
            // A count of -1 is skipped rather than added, so counts 3, -1 and 4 give 7.
            if (nextSec != -1)
            {
                sourceElementCount += nextSec;
            }
        }
        return sourceElementCount;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.COMPONENT;
    }

    @Override
    public final RootDirectoryPath getRootDirectoryPath()
    {
        return getParent(RootDirectoryPath.class);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that know this type get visitGenericSourceFile; all others fall back to the
        // superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitGenericSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        if (m_msp != null)
        {
            final NamedElement original = m_msp.getCurrentModel().getOriginal(this);
            // An element that is not its own original in the current model is labelled "[Clone] "
            // ahead of the normal text.
            if (original != this)
            {
                final StringBuilder builder = new StringBuilder("[Clone] ");
                builder.append(super.toString());
                return builder.toString();
            }
        }
        return super.toString();
    }

    public interface IVisitor extends INamedElementVisitor
    {
        public void visitGenericSourceFile(GenericSourceFile sourceFile);
    }
}
