/*
 * Serves as the parentless root of a parsed element tree, named "root", whose first child is taken
 * to be the source file; visitors implementing its IVisitor get their own callback, and any other
 * visitor falls back to the default child traversal.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

public class CppCompilationUnit extends CppElement
{
    public CppCompilationUnit()
    {
        super(null, "root");
    }

    @Override
    public CppSourceFileElement getSource()
    {
        // Requires at least one child, with the first being a source file element; an empty root
        // or another first child makes this get or cast throw.
        return (CppSourceFileElement) getChildren().get(0);
    }

    @Override
    public String getKey()
    {
        assert (false) : "getKey() should never be called on CppCpmpilationUnit";
        return null;
    }

    @Override
    public void accept(Visitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppCompilationUnit(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCppCompilationUnit(CppCompilationUnit element);
    }
}
