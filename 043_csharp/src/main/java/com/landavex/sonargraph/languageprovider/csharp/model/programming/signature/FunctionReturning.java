/*
 * Models a function signature as an ordered array of method parameters plus a return type, used
 * when delegates and method groups are checked for conversion. acceptsConversionFrom compares two
 * signatures parameter by parameter and then by return type. acceptsBuiltinConversionFrom offers
 * that check only for other FunctionReturning values and refuses all other types. The encoding
 * puts the parameter encodings in parentheses, followed by the return type's encoding.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class FunctionReturning extends SignatureType
{

    private final ISignatureType m_returnType;
    private final MethodParameter[] m_parameters;

    public FunctionReturning(MethodParameter[] parameters, ISignatureType returnType)
    {
        assert parameters != null;
        assert returnType != null;

        m_parameters = parameters;
        m_returnType = returnType;
    }

    public MethodParameter[] getParameters()
    {
        return m_parameters;
    }

    public ISignatureType getReturnType()
    {
        return m_returnType;
    }

    /**
     * Returns true if a function of this type accepts a conversion from
     * a function of 'other' type.
     */
    public boolean acceptsConversionFrom(IRegistry registry, FunctionReturning other)
    {
        // Here "this" is the target and "other" the source. A source with more parameters is
        // refused. If the target has more, only the source's count is compared, so the target's
        // extra trailing parameters are ignored.
        int paramCount = m_parameters.length;

        if (paramCount < other.m_parameters.length)
        {
            return false;
        }
        if (paramCount > other.m_parameters.length)
        {
            paramCount = other.m_parameters.length;
        }

        for (int i = 0; i < paramCount; ++i)
        {
            MethodParameter thisParam = m_parameters[i];
            MethodParameter otherParam = other.m_parameters[i];

            /* differing kinds are only allowed if neither is ref or out */
            if (thisParam.getKind() != otherParam.getKind())
            {
                // Only REF and OUT reject a kind mismatch; any other kind falls through both
                // switches.
                switch (thisParam.getKind())
                {
                    case REF:
                    case OUT:
                        return false;
                }
                switch (otherParam.getKind())
                {
                    case REF:
                    case OUT:
                        return false;
                }
            }

            ISignatureType thisType = thisParam.getType();
            ISignatureType otherType = otherParam.getType();

            // The check runs backwards: the source's parameter type must accept the target's.
            // Example: target (string)->object and source (object)->string pass, because object
            // accepts string as a parameter and as a return type.
            if (otherType.isEquivalentTo(registry, thisType))
            {
                continue;
            }
            else if (!otherType.acceptsBuiltinConversionFrom(registry, thisType))
            {
                return false;
            }
        }
        // A void target accepts any source return type; otherwise the target's return type must
        // equal or accept the source's.
        if (m_returnType != BasicType.VOID && !m_returnType.isEquivalentTo(registry, other.m_returnType)
                && !m_returnType.acceptsBuiltinConversionFrom(registry, other.m_returnType))
        {
            return false;
        }
        return true;
    }

    @Override
    public FunctionReturning getFunctionType(IRegistry registry, ISignatureType defaultType)
    {
        return this;
    }

    @Override
    public boolean isFunctionType()
    {
        return true;
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
    {
        if (other instanceof FunctionReturning)
        {
            return acceptsConversionFrom(registry, (FunctionReturning)other);
        }
        else
        {
            return false;
        }
    }

    public int getParameterIndexByName(String name)
    {
        // Returns the position of the first parameter whose name matches, or -1 when none does.
        assert name != null;

        int index = 0;
        for (MethodParameter p : m_parameters)
        {
            if (name.equals(p.getName()))
            {
                return index;
            }
            ++index;
        }
        return -1;
    }

    @Override
    public String getEncoding()
    {
        // Example: parameters encoded A and B with return type R give "(AB)R".
        StringBuilder sb = new StringBuilder("(");
        for (MethodParameter mp : m_parameters)
        {
            sb.append(mp.getEncoding());
        }
        sb.append(')');
        sb.append(m_returnType.getEncoding());
        return sb.toString();
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        ((IVisitor)visitor).visitFunctionReturning(this);
    }

    public static interface IVisitor
    {
        void visitFunctionReturning(FunctionReturning obj);
    }
}
