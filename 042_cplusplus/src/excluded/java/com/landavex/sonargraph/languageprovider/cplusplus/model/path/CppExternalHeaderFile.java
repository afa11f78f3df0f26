/*
 * Models a header found outside the project, as a component whose exclusion flag is kept per
 * instance. Its name is the architecture filter name, built from the nearest providing ancestor's
 * prefix plus the short name. It reports itself external and of undefined size. The converting
 * constructor lets an existing header be replaced by this external form, taking over its fragments
 * and children.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import de.schlichtherle.truezip.file.TFile;

final public class CppExternalHeaderFile extends CppHeader implements IComponent
{
    private boolean m_excluded;

    public CppExternalHeaderFile(NamedElement parent)
    {
        super(parent);
    }

    public CppExternalHeaderFile(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    /**
     * Goes to the moving constructor in CppHeader, which leaves the given header without fragments
     * or children.
     */
    public CppExternalHeaderFile(NamedElement parent, CppHeader header)
    {
        super(parent, header);
    }

    @Override
    public String getName()
    {
        // The name depends on the ancestor chain, so it follows the nearest ancestor that provides
        // an architecture prefix.
        return getArchitectureFilterName();
    }

    @Property
    @Override
    public final boolean isExternal()
    {
        return true;
    }

    @Property
    @Override
    public String getWorkspaceFilterName()
    {
        final IWorkspaceFilterNameProvider parent = getParent(IWorkspaceFilterNameProvider.class);
        assert parent != null : "'parent' of method 'getFilterName' must not be null";
        // For example, a prefix "ext/include/" and a short name "stdio.h" give
        // "ext/include/stdio.h".
        return parent.getWorkspaceFilterNamePrefix() + getShortName();
    }

    @Property
    @Override
    public String getArchitectureFilterName()
    {
        final IArchitectureFilterNameProvider parent = getParent(IArchitectureFilterNameProvider.class);
        assert parent != null : "'parent' of method 'getFilterName' must not be null";
        return parent.getArchitectureFilterNamePrefix() + getShortName();
    }

    @Override
    public void setExcluded(boolean excluded)
    {
        // Only records the flag. CppDirectoryPath.isExcluded reads it when it decides whether a
        // directory is excluded.
        m_excluded = excluded;
    }

    @Override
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
    @Override
    public int getSize()
    {
        // Matches the undefined value declared in the annotation, so the size is shown as
        // undefined rather than zero.
        return -1;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.CPP_COMPONENT;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that know external headers get the specific callback. Any other visitor falls
        // back to CppHeader's dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppExternalHeaderFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppExternalHeaderFile(CppExternalHeaderFile ehf);
    }
}
