/*
 * Minimal IGenericParameter that carries nothing but the name given to its constructor; getName
 * returns it unchanged, and the remaining queries return constant answers that do not depend on
 * that name.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;

import java.util.List;

class GenericParameterImp implements IGenericParameter
{
    private final String m_name;

    GenericParameterImp(final String name)
    {
        m_name = name;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    /**
     * Fixed to INVARIANT, so no instance reports co- or contravariance.
     */
    @Override
    public Mode getMode()
    {
        return Mode.INVARIANT;
    }

    @Override
    public List<String> getConstraints()
    {
        return null;
    }

    @Override
    public IGenericParameter getGenericParameterByName(final String name)
    {
        return null;
    }

    @Override
    public IGenericParameter getGenericParameterAt(final int index)
    {
        return null;
    }
}
