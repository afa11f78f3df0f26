/*
 * Represents a Python field, deciding privacy from its name and routing visitors that implement
 * the nested IVisitor to a Python-specific callback.
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericField;

public class PythonField extends GenericField
{
    public interface IVisitor
    {
        void visitPythonField(PythonField pyField);
    }

    public PythonField(NamedElement parent)
    {
        super(parent);
    }

    public PythonField(IModelServiceProvider msp, NamedElement parent, String shortName, boolean isStatic, int lineNr)
    {
        super(msp, parent, shortName, isStatic, lineNr);
    }

    /**
     * Only the short name's prefix is checked: "__count" is private, while "_count" and "count"
     * are not.
     */
    public boolean isPrivate()
    {
        return getShortName().startsWith("__");
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get only visitPythonField; the superclass accept runs
        // solely for other visitors.
        if (visitor instanceof IVisitor)
        {
            final IVisitor castVisitor = ((IVisitor) visitor);
            castVisitor.visitPythonField(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
