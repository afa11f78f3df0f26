/*
 * Represents a header that lies outside the project and acts as its own component: it always
 * reports itself external, counts as a single-source component and carries per-file flags for
 * exclusion and ignored issues. It can be created fresh from a file or by taking over the state of
 * an existing CppHeader through the superclass copy constructor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IExternalContainer;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

public final class CppExternalHeaderFile extends CppHeader implements IComponent, IExternalContainer
{
    /**
     * Plain flags set by callers through setIsExcluded and setIgnoreIssues and exposed as
     * properties.
     */
    private boolean m_isExcluded;
    private boolean m_ignoreIssues;

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitCppExternalHeaderFile(CppExternalHeaderFile externalHeaderFile);
    }

    public CppExternalHeaderFile(NamedElement parent)
    {
        super(parent);
    }

    public CppExternalHeaderFile(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }

    public CppExternalHeaderFile(IModelServiceProvider msp, NamedElement parent, CppHeader header)
    {
        super(msp, parent, header);
    }

    /**
     * Fixed to true regardless of the parent, unlike CppHeaderFileComponent, which asks its
     * parent.
     */
    @Property
    @Override
    public final boolean isExternal()
    {
        return true;
    }

    /**
     * Prefix from the nearest ancestor provider plus the short name, with no trailing wildcard
     * because the filter targets one file; e.g. prefix "Ext/" and "a.h" give "Ext/a.h".
     */
    @Override
    public String getArchitectureFilterName()
    {
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getArchitectureFilterName' must not be null";
        return provider.getArchitectureFilterNamePrefix() + getShortName();
    }

    public void setIsExcluded(boolean isExcluded)
    {
        m_isExcluded = isExcluded;
    }

    @Property
    public boolean isExcluded()
    {
        return m_isExcluded;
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

    /**
     * Reports -1 instead of counting source elements.
     */
    @Override
    public int getSize()
    {
        return -1;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.COMPONENT;
    }

    /**
     * The component's only source is this header itself.
     */
    @Override
    public List<SourceFile> getSources()
    {
        return Collections.singletonList(this);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppExternalHeaderFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
