/*
 * Models a callable signature as an ordered parameter array plus a return type, with a throw-only
 * flag that makes it match any other function signature. Conversion between signatures is decided
 * by acceptsConversionFrom, which acceptsBuiltinConversionFrom forwards to when the source is also
 * a function. The receiver is the target and the argument is the source. The encoding lists the
 * parameter encodings in parentheses followed by the return encoding, and visitors reach the
 * signature only through the nested IVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class FunctionReturning extends SignatureType
{
    private final ISignatureType m_returnType;
    private final MethodParameter[] m_parameters;

    /**
     * Set only by the constructors; when true, matchesAnySignature and isEquivalentTo treat this
     * signature as matching every function.
     */
    private boolean m_isThrowOnly;

    public FunctionReturning(MethodParameter[] parameters, ISignatureType returnType)
    {
        assert parameters != null;
        assert returnType != null;
        this.m_parameters = parameters;
        this.m_returnType = returnType;
        this.m_isThrowOnly = false;
    }

    public FunctionReturning(MethodParameter[] parameters, ISignatureType returnType, boolean isThrowOnly)
    {
        assert parameters != null;
        assert returnType != null;
        this.m_parameters = parameters;
        this.m_returnType = returnType;
        this.m_isThrowOnly = isThrowOnly;
    }

    public boolean matchesAnySignature()
    {
        return this.m_isThrowOnly;
    }

    public MethodParameter[] getParameters()
    {
        return this.m_parameters;
    }

    public ISignatureType getReturnType()
    {
        return this.m_returnType;
    }

    /**
     * A throw-only source converts to any target. A source with more parameters than the target is
     * rejected. With fewer, only the shared prefix is compared: a target with 3 parameters against
     * a source with 2 checks positions 0 and 1 and ignores the third.
     */
    public boolean acceptsConversionFrom(IRegistry registry, FunctionReturning other)
    {
        int paramCount = this.m_parameters.length;
        if (other.m_isThrowOnly)
        {
            return true;
        }
        if (paramCount < other.m_parameters.length)
        {
            return false;
        }
        if (paramCount > other.m_parameters.length)
        {
            paramCount = other.m_parameters.length;
        }
        for (int i = 0; i < paramCount; i++)
        {
            final MethodParameter thisParam = this.m_parameters[i];
            final MethodParameter otherParam = other.m_parameters[i];
            // Parameter kinds may differ only when neither side is REF or OUT; any mismatch
            // involving REF or OUT rejects the conversion.
            if (thisParam.getKind() != otherParam.getKind())
            {
                switch (thisParam.getKind())
                {
                case REF:
                case OUT:
                    return false;
                default:
                    switch (otherParam.getKind())
                    {
                    case REF:
                    case OUT:
                        return false;
                    default:
                        break;
                    }
                    break;
                }
            }
            final ISignatureType thisType = thisParam.getType();
            final ISignatureType otherType = otherParam.getType();
            // Parameter types are checked in the opposite direction to the return type: the source
            // parameter must be equivalent to, or accept, the target parameter.
            if (!otherType.isEquivalentTo(registry, thisType) && !otherType.acceptsBuiltinConversionFrom(registry, thisType))
            {
                return false;
            }
        }
        // A void target accepts any source return type; otherwise the target return must be
        // equivalent to, or accept, the source return.
        if (this.m_returnType != BasicType.VOID
                && !this.m_returnType.isEquivalentTo(registry, other.m_returnType)
                && !this.m_returnType.acceptsBuiltinConversionFrom(registry, other.m_returnType))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
    {
        // a throw-only method matches any other function type
        if (other instanceof FunctionReturning && this.m_isThrowOnly)
        {
            return true;
        }
        return super.isEquivalentTo(registry, other);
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
        // A function signature converts only from another function signature.
        if (other instanceof FunctionReturning)
        {
            return acceptsConversionFrom(registry, (FunctionReturning) other);
        }
        return false;
    }

    /**
     * Returns the zero-based position of the first parameter with this name, or -1 when none
     * matches.
     */
    public int getParameterIndexByName(String name)
    {
        assert name != null;
        int index = 0;
        for (MethodParameter p : this.m_parameters)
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
        // Parameter encodings are concatenated with no separator, so parameters encoded A and B
        // with return R give "(AB)R".
        final StringBuilder sb = new StringBuilder();
        sb.append('(');

        for (MethodParameter mp : this.m_parameters)
        {
            sb.append(mp.getEncoding());
        }
        sb.append(')');
        sb.append(this.m_returnType.getEncoding());
        return sb.toString();
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        // Visitors that do not implement IVisitor are silently ignored.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitFunctionReturning(this);
        }
    }

    public interface IVisitor
    {
        void visitFunctionReturning(FunctionReturning functionReturning);
    }
}
