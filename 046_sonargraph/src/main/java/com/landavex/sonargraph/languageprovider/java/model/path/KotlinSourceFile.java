/*
 * Represents a Kotlin source file as a Java source file that reports its own file type and gives
 * visitors a Kotlin-specific callback, while keeping the inherited behaviour.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

public final class KotlinSourceFile extends JavaSourceFile
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitKotlinSourceFile(KotlinSourceFile kotlinSourceFile);
    }

    public KotlinSourceFile(NamedElement parent)
    {
        super(parent);
    }

    public KotlinSourceFile(NamedElement parent, TFile file, RootDirectoryPath baseDirectory)
    {
        super(parent, file, baseDirectory);
    }

    @Override
    public IFileType getFileType()
    {
        // The Kotlin type is reported here, even though everything else comes from the Java source
        // file superclass.
        return JavaFileType.KOTLIN_FILE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Only visitors that implement IVisitor get visitKotlinSourceFile; any other visitor falls
        // back to the superclass accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitKotlinSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
