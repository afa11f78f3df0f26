/*
 * Concrete header file inside the project, adding a flag for whether the header serves as an
 * implementation file. The flag is persisted after the fields of CppHeader, so store and retrieve
 * must keep the same order; instances come from a file or by taking over another header's state.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

public class CppHeaderFile extends CppHeader
{
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitCppHeaderFile(CppHeaderFile headerFile);
    }

    /**
     * Set only by setImplementationFile; defaults to false.
     */
    private boolean m_isImplementationFile;

    public CppHeaderFile(NamedElement parent)
    {
        super(parent);
    }

    public CppHeaderFile(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }

    public CppHeaderFile(IModelServiceProvider msp, NamedElement parent, CppHeader header)
    {
        super(msp, parent, header);
    }

    public boolean isImplementationFile()
    {
        return m_isImplementationFile;
    }

    public void setImplementationFile(boolean isImplementationFile)
    {
        m_isImplementationFile = isImplementationFile;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeBoolean(m_isImplementationFile);
    }

    /**
     * Reads the flag after the superclass fields, mirroring store.
     */
    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_isImplementationFile = reader.readBoolean();
    }

    /**
     * The header file is its own file path element.
     */
    @Override
    public FilePath getElement()
    {
        return this;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppHeaderFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
