/*
 * Base for the Java language provider's source files. It reports the Java file type, records
 * whether parsing succeeded, and serves its base directory as the snapshot root directory path.
 * Subclasses for other JVM languages override the file type and put their own visitor check in
 * front of this class's accept.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotRootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

public class JavaSourceFile extends JavaFile implements ISnapshotSourceFilePath
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaSourceFile(JavaSourceFile sourceFile);
    }

    /**
     * Stays false until setHasBeenParsedSuccessfully is called, so a file that never went through
     * the parser reads as not parsed.
     */
    private boolean m_parsedSuccessfully;

    public JavaSourceFile(NamedElement parent)
    {
        super(parent);
    }

    public JavaSourceFile(NamedElement parent, TFile file, RootDirectoryPath baseDirectory)
    {
        super(parent, file, baseDirectory);
    }

    @Override
    public IFileType getFileType()
    {
        return JavaFileType.JAVA_FILE;
    }

    public final void setHasBeenParsedSuccessfully(boolean success)
    {
        m_parsedSuccessfully = success;
    }

    public final boolean hasBeenParsedSuccessfully()
    {
        return m_parsedSuccessfully;
    }

    @Override
    public final ISnapshotRootDirectoryPath getRootDirectoryPath()
    {
        // This method is final, so every subclass answers the snapshot root with its JavaFile base
        // directory.
        return getBaseDirectory();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
