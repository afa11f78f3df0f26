/*
 * Models a TypeScript or JavaScript source file. It extends the generic source file and reports
 * SOURCE_FILE as its type. It adds double dispatch, so a visitor implementing the nested IVisitor
 * gets a dedicated callback and any other visitor goes through the base accept.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.GenericSourceFile;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

public final class TypescriptSourceFile extends GenericSourceFile implements IRefactorable
{

    public TypescriptSourceFile(NamedElement parent)
    {
        super(parent);
    }

    public TypescriptSourceFile(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }

    @Override
    public IFileType getFileType()
    {
        return TypescriptFileType.SOURCE_FILE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor that implements IVisitor gets only visitTypeScriptSourceFile; the base accept
        // is not called for it.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypeScriptSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitTypeScriptSourceFile(TypescriptSourceFile typeScriptSourceFile);
    }
}
