/*
 * Models a C/C++ header file element that reaches its children, parent, property and issue
 * managers and current model through a model service provider. It also carries a flag that marks
 * it as an implementation file. The flag is appended to the snapshot after the inherited state and
 * read back in the same order. Outside workspace mode, the stored path is rewritten: absolute
 * locations go through the writer's root mapping, and relative ones have their ".." segments
 * replaced.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

public final class CppHeaderFile extends CppHeader
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppHeaderFile(CppHeaderFile file);
    }

    private boolean m_isImplementationFile;
    /**
     * Null after the single-argument constructor, so getChildren, getParent and the manager
     * getters throw until setModelServiceProvider supplies a provider.
     */
    private IModelServiceProvider m_msp;

    public CppHeaderFile(NamedElement parent)
    {
        super(parent);
    }

    public CppHeaderFile(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(parent, file);
        m_msp = msp;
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

    public final void setModelServiceProvider(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setMsp' must not be null";
        m_msp = msp;
    }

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
        // Must stay after super.store because retrieve reads this boolean only after
        // super.retrieve has consumed the inherited fields.
        writer.writeBoolean(m_isImplementationFile);

    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_isImplementationFile = reader.readBoolean();
    }

    @Override
    protected String getPersistentPath(ISnapshotWriter writer, String path)
    {
        // Workspace snapshots keep the path exactly as given.
        if (writer.getMode() == ISnapshotProcessor.Mode.WORKSPACE)
        {
            return path;
        }
        final TFile tf = new TFile(path);
        if (tf.isAbsolute())
        {
            final TFile dir = tf.getParentFile();
            // Only the parent directory is converted to universal form and mapped by the writer,
            // and the file name is appended after a "/". So "/usr/include/stdio.h" becomes the
            // mapped form of "/usr/include" plus "/stdio.h".
            return String.format("%s/%s", writer.mapRootPath(FileUtility.convertPathToUniversalForm(dir.getPath())), tf.getName());
        }
        else if (path.contains(".."))
        {
            // Every ".." is replaced, not just the first, so "../../inc/a.h" is stored as
            // "./up/up/inc/a.h"; relative paths without ".." fall through unchanged.
            return "./" + path.replace("..", "up");
        }

        return path;
    }

    @Override
    public FilePath getElement()
    {
        return this;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the header-file callback, and all others fall back
        // to the inherited dispatch.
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
