/*
 * Source file node for Go files in the path model. It reports the Go source type, and it
 * dispatches visitors to a Go-specific callback when the visitor supports it.
 */
package com.landavex.sonargraph.languageprovider.go.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.GenericSourceFile;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

public final class GoSourceFile extends GenericSourceFile implements IRefactorable
{
    /**
     * Unlike the directory fragment's visitor, this interface extends INamedElementVisitor, so a
     * single visitor object covers both cases.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        public void visitGoSourceFile(GoSourceFile object);
    }

    public GoSourceFile(NamedElement parent)
    {
        super(parent);
    }

    public GoSourceFile(IModelServiceProvider msp, NamedElement parent, TFile nioPath)
    {
        super(msp, parent, nioPath);
    }

    @Override
    public IFileType getFileType()
    {
        // The type is fixed whatever the file's actual name, so each GoSourceFile is treated as a
        // ".go" file.
        return GoFileType.SOURCE_FILE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Go-aware visitors get only the specific callback. The generic accept in the parent class
        // is not run for them.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoSourceFile(this);
        }
        else
        {
            // Other visitors see this object as a generic source file.
            super.accept(visitor);
        }
    }
}
