/*
 * Wraps any compiler option line that has no dedicated option type, keeping the trimmed text as
 * both value and short name. validate always returns a new empty Result. accept and visitChildren
 * only check the visitor argument and visit nothing.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public class GenericCompilerOption extends NamedElement implements ICompilerOption
{
    private final String m_value;

    public GenericCompilerOption(NamedElement parent, String value)
    {
        super(parent);
        // Trimming throws NullPointerException on a null value.
        m_value = value.trim();
    }

    @Override
    public String getShortName()
    {
        return getValue();
    }

    @Property
    @Override
    public String getValue()
    {
        return m_value;
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        //not needed
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }

    public void visitChildren(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visitChildren' must not be null";
    }

    @Override
    public Result validate()
    {
        return new Result();
    }
}
