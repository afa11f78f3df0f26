/*
 * Decides whether a value of some other signature type converts implicitly to one fixed target
 * ComplexType. The caller builds the visitor with a registry and the target, makes the source type
 * accept it, and then reads getResult. Each visit method handles one kind of source: array, method
 * set, basic type, complex type or function signature. Each writes the single m_result flag, which
 * starts false, so an early return or a source kind with no visit method reports no conversion.
 * Basic types are looked up in the registry and handled as complex types, and a complex source
 * that has a function type is re-dispatched to that function type.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

class ComplexTypeConversionVisitor extends SignatureVisitor
{
    private final IRegistry m_registry;
    private final ComplexType m_thisType;
    /**
     * Stays false unless a visit method sets it, and the early returns in visitMethodSet and
     * visitFunctionReturning depend on that; nothing resets it, so each instance answers one
     * question.
     */
    private boolean m_result = false;

    ComplexTypeConversionVisitor(IRegistry registry, ComplexType thisType)
    {
        this.m_registry = registry;
        this.m_thisType = thisType;
    }

    /**
     * Meaningful only after the source type has accepted this visitor.
     */
    boolean getResult()
    {
        return this.m_result;
    }

    // arrays only convert to System.Array or generic lists
    @Override
    public void visitArrayOf(ArrayOf otherAsArray)
    {
        // The conversion holds if the target is System.Array itself or a type that System.Array
        // derives from.
        final ILogicalType arrayType = this.m_registry.getTypeByLogicalName("System.Array", null);
        if (arrayType == this.m_thisType.getType() || arrayType.isDerivedFrom(this.m_registry, this.m_thisType, ISignatureType.EMPTY))
        {
            this.m_result = true;
        }
        else
        {
            // Otherwise the array is treated as IList`1 of its element type (an int array becomes
            // IList`1 of int), and the target's own conversion rules decide whether it accepts
            // that list.
            final ILogicalType listType = this.m_registry.getTypeByLogicalName("System.Collections.Generic.IList`1", null);
            assert listType != null;
            final ComplexType genericList = new ComplexType(listType, new ISignatureType[]
            { otherAsArray.getType() });
            this.m_result = this.m_thisType.acceptsBuiltinConversionFrom(this.m_registry, genericList);
        }
    }

    // method sets convert to any delegate with a matching signature
    @Override
    public void visitMethodSet(MethodSet methodSet)
    {
        // Non-delegate targets have no function type, so this is null and the result stays false.
        final FunctionReturning delegateType = (FunctionReturning) NormalizationVisitor.normalize(this.m_thisType.getFunctionType(this.m_registry, null));
        if (delegateType == null)
        {
            return;
        }
        // match yields the chosen method or null, so any matching overload makes the conversion
        // valid.
        this.m_result = methodSet.match(this.m_registry, delegateType) != null;
    }

    @Override
    public void visitBasicType(BasicType type)
    {
        // The null literal is accepted by every target here, with no further check.
        if (type == BasicType.NULL)
        {
            this.m_result = true;
        }
        else
        {
            // Other basic types are mapped to their system type name and compared as complex
            // types; a name the registry does not know means no conversion.
            final ILogicalType basicType = this.m_registry.getTypeByLogicalName(type.getSystemName(), null);
            if (basicType == null)
            {
                this.m_result = false;
            }
            else
            {
                visitComplexType(new ComplexType(basicType));
            }
        }
    }

    @Override
    public void visitComplexType(ComplexType otherType)
    {
        // A source with a function type is judged by that signature, for example through
        // visitFunctionReturning, and not by its declaring type.
        final ISignatureType functionType = otherType.getFunctionType(this.m_registry, null);
        if (functionType != null)
        {
            functionType.accept(this);
        }
        // return false if the other type is invalid
        else if (otherType.getType() == null)
        {
            this.m_result = false;
        }
        else if (otherType.getType() == this.m_thisType.getType())
        {
            // Both sides share one generic definition, so the type arguments are compared
            // pairwise, bounded by the target's argument count. Each pair must be equivalent or
            // convertible, and at least one must differ. With two equal arguments diffCount stays
            // 0 and the result is false, because identity is not counted as a conversion here.
            // With one equal and one convertible argument, diffCount is 1 and the result is true.
            boolean result = true;
            int diffCount = 0;
            for (int i = 0; i < this.m_thisType.getGenericParameters().length; i++)
            {
                final ISignatureType thisParam = this.m_thisType.getGenericParameterTypeAt(i);
                final ISignatureType otherParam = otherType.getGenericParameterTypeAt(i);
                if (!thisParam.isEquivalentTo(this.m_registry, otherParam))
                {
                    if (!thisParam.acceptsBuiltinConversionFrom(this.m_registry, otherParam))
                    {
                        result = false;
                        break;
                    }
                    ++diffCount;
                }
                else if (thisParam == BasicType.DYNAMIC)
                {
                    diffCount++;
                }
            }
            this.m_result = result && diffCount > 0;
        }
        else
        {
            // Different definitions: the source must derive from the target, judged with the
            // source's own generic arguments.
            this.m_result = otherType.getType().isDerivedFrom(this.m_registry, this.m_thisType, otherType.getGenericParameters());
        }
    }

    // a delegate of type "System.Linq.Expressions.Expression<T>" accepts a delegate with the same parameter profile
    // System.Delegate accepts any delegate (of type System.Delegate)
    @Override
    public void visitFunctionReturning(FunctionReturning otherSignature)
    {
        // The single type argument of the expression type decides, as if the source signature were
        // converted to that argument.
        if (this.m_thisType.isGenericExpressionType())
        {
            this.m_result = this.m_thisType.getGenericParameters()[0].acceptsBuiltinConversionFrom(this.m_registry, otherSignature);
        }
        else if (this.m_thisType.getLogicalName().equals("System.Delegate"))
        {
            this.m_result = true;
        }
        else
        {
            // Otherwise the target delegate's normalized signature must accept the source
            // signature; a target without a function type leaves the result false.
            final FunctionReturning delegateType = (FunctionReturning) NormalizationVisitor.normalize(this.m_thisType.getFunctionType(this.m_registry, null));
            if (delegateType == null)
            {
                return;
            }
            this.m_result = delegateType.acceptsConversionFrom(this.m_registry, otherSignature);
        }
    }
}
