/*
 * Base for C# modules: it adds a module type and an assembly name to the generic module, supplies
 * C#-specific root directory paths, presentation strings and structure item, and persists both
 * extra fields in snapshots after the base class data. Subclasses choose the type through the
 * protected constructor. The parent-only constructor leaves type and assembly name unset so that
 * retrieve can fill them.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpRootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

public abstract class CSharpModule extends Module
{
    public interface IVisitor
    {
        void visitCSharpModule(CSharpModule module);
    }

    /**
     * Written to snapshots by its standard name and restored through
     * CSharpModuleType.fromStandardName.
     */
    private CSharpModuleType m_type;
    /**
     * Starts equal to the module name in the full constructor and can later be replaced via
     * setAssemblyNameOfModule.
     */
    private String m_assemblyName;

    public CSharpModule(final NamedElement parent)
    {
        super(parent);
    }

    protected CSharpModule(final NamedElement parent, final String name, final String id, final CSharpModuleType type)
    {
        super(parent, name, id);
        m_type = type;
        m_assemblyName = name;
    }

    public String getAssemblyNameOfModule()
    {
        return m_assemblyName;
    }

    public void setAssemblyNameOfModule(String assemblyName)
    {
        assert assemblyName != null : "Parameter 'assemblyName' of method 'setAssemblyNameOfModule' must not be null";
        m_assemblyName = assemblyName;
    }

    public String getImageResourceName()
    {
        // Uses the base Module class name, so every C# module shares the image resource of plain
        // modules.
        return Module.class.getSimpleName();
    }

    public final String getPresentationKind()
    {
        return "C# Module";
    }

    @Override
    public IModuleType getType()
    {
        return m_type;
    }

    @Override
    protected boolean includeAsOutgoing(IWorkspaceDependencyElement to)
    {
        return super.includeAsOutgoing(to);
    }

    public String getRootDirectoryPathFileTypePresentationKind()
    {
        return "C# Source";
    }

    public final IStructureItem getStructureItem()
    {
        return (CSharpStructureItem.MODULE);
    }

    /**
     * Pairs with getRootDirectoryPathClass: each root directory created here is a
     * CSharpRootDirectoryPath, the class that method reports.
     */
    public final RootDirectoryPath createRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        return new CSharpRootDirectoryPath(parent, msp, file);
    }

    public final Class<? extends RootDirectoryPath> getRootDirectoryPathClass()
    {
        return CSharpRootDirectoryPath.class;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Field order here must match retrieve: base data, then type standard name, then assembly
        // name.
        super.store(writer);
        writer.writeString(m_type.getStandardName());
        writer.writeString(m_assemblyName);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_type = CSharpModuleType.fromStandardName(reader.readString());
        m_assemblyName = reader.readString();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing CSharpModule.IVisitor gets only the typed callback; the base
        // accept is not run for it.
        if (visitor instanceof CSharpModule.IVisitor)
        {
            ((CSharpModule.IVisitor) visitor).visitCSharpModule(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
