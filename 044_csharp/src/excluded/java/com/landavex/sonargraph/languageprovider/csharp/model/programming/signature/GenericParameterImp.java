/*
 * A minimal IGenericParameter that carries only a name, which serves as both its name and its
 * encoding name. It always reports invariant mode. It returns null for constraints, nested
 * parameter lookups and owner, so callers that use it must tolerate null from those methods.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;

import java.util.List;

class GenericParameterImp implements IGenericParameter
{
    private final String m_name;

    GenericParameterImp(String name)
    {
        this.m_name = name;
    }

    @Override
    public String getName()
    {
        return this.m_name;
    }

    @Override
    public String getEncodingName()
    {
        return this.m_name;
    }

    @Override
    public IGenericParameter.Mode getMode()
    {
        // Always INVARIANT, whatever the name.
        return Mode.INVARIANT;
    }

    @Override
    public List<String> getConstraints()
    {
        return null;
    }

    @Override
    public IGenericParameter getGenericParameterByName(String name)
    {
        return null;
    }

    @Override
    public IGenericParameter getGenericParameterAt(int index)
    {
        return null;
    }

    @Override
    public ProgrammingElement getOwner()
    {
        return null;
    }
}
