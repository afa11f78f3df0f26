/*
 * Decides whether a value of the visited type converts to one ComplexType target. The answer is
 * kept in a flag that starts false and is read through getResult after accept.
 * ComplexType.simpleAcceptsConversionFrom creates one visitor per check. Each visit method handles
 * one kind of source: array, method group, basic type, complex type or function signature. Several
 * paths recurse into acceptsBuiltinConversionFrom or dispatch through this visitor again; for
 * example, a basic type becomes its logical ComplexType and goes through visitComplexType.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

class ComplexTypeConversionVisitor extends SignatureVisitor
{
    private final IRegistry m_registry;
    private final ComplexType m_thisType;

    private boolean m_result = false;

    ComplexTypeConversionVisitor(IRegistry registry, ComplexType thisType)
    {
        m_registry = registry;
        m_thisType = thisType;
    }

    boolean getResult()
    {
        return m_result;
    }

    @Override
    public void visitArrayOf(ArrayOf otherAsArray)
    {
        ILogicalType arrayType = m_registry.getTypeByLogicalName("System.Array", null);
        // Any array converts to System.Array itself or to a target that System.Array derives from.
        if (arrayType == m_thisType.getType() || arrayType.isDerivedFrom(m_registry, m_thisType, ISignatureType.EMPTY))
            /** arrays are compatible with System.Array */
        {
            m_result = true;
            return;
        }
        /** Array types accept conversions from converting the element type,
         * checked via the generic IList of the element type.
         */
        ILogicalType listType = m_registry.getTypeByLogicalName("System.Collections.Generic.IList`1", null);
        assert listType != null;
        // Example: an int[] source is rechecked as IList<int> against the target. The code asserts
        // that the registry knows IList`1.
        ComplexType genericList = new ComplexType(listType, new ISignatureType[] { otherAsArray.getType() });
        m_result = m_thisType.acceptsBuiltinConversionFrom(m_registry, genericList);
        return;

    }

    @Override
    public void visitMethodSet(MethodSet ms)
    {
        // A method group converts to a delegate target when one of its methods matches the
        // target's normalized signature; for a non-delegate target the result stays false.
        FunctionReturning delegateType = (FunctionReturning)NormalizationVisitor.normalize(m_thisType.getFunctionType(m_registry, null));
        if (delegateType == null)
        {
            return;
        }
        m_result = ms.match(m_registry, delegateType) != null;
    }

    @Override
    public void visitBasicType(BasicType obj)
    {
        // The null literal converts to any complex target. Other basic types are looked up by
        // system name and checked as their logical type, and an unknown name gives false.
        if (obj == BasicType.NULL)
        {
            m_result = true;
        }
        else
        {
            ILogicalType basicType = m_registry.getTypeByLogicalName(obj.getSystemName(), null);
            if (basicType == null)
            {
                m_result = false;
                return;
            }
            visitComplexType(new ComplexType(basicType));
        }
    }

    @Override
    public void visitComplexType(ComplexType otherType)
    {
        // A delegate source is compared through its function type, which dispatches to
        // visitFunctionReturning.
        ISignatureType fr = otherType.getFunctionType(m_registry, null);
        if (fr != null)
        {
            fr.accept(this);
            return;
        }

        if (otherType.getType() == null)
        {
            m_result = false;
            return;
        }

        // For the same generic type, every argument must be equivalent or convertible and at least
        // one must differ. For example, target I<object> and source I<string> give true, while
        // I<string> against I<string> gives false, so identity is left to isEquivalentTo.
        if (otherType.getType() == m_thisType.getType())
        {
            /* just check generic variance now */
            boolean result = true;
            int diffCount = 0;
            for (int i = 0; i < m_thisType.getGenericParameters().length; ++i)
            {
                ISignatureType thisParam = m_thisType.getGenericParameterTypeAt(i);
                ISignatureType otherParam = otherType.getGenericParameterTypeAt(i);
                if (!thisParam.isEquivalentTo(m_registry, otherParam))
                {
                    if (!thisParam.acceptsBuiltinConversionFrom(m_registry, otherParam))
                    {
                        result = false;
                        break;
                    }
                    ++diffCount;
                }
            }
            m_result = result && diffCount > 0;
            return;
        }

        // Different logical types: the source's type must derive from the target, given the
        // source's generic arguments.
        m_result = otherType.getType().isDerivedFrom(m_registry, m_thisType, otherType.getGenericParameters());
    }

    /**
     * Treats this type as a delegate: its delegate signature is checked
     * for conversion from the other function type.
     *
     * ComplexTypes yield no function type if they are not delegates.
     */
    @Override
    public void visitFunctionReturning(FunctionReturning otherSignature)
    {
        // An Expression<T> target takes the function if T accepts it. System.Delegate accepts any
        // function. Otherwise the target's own delegate signature decides, and a non-delegate
        // target leaves false.
        if (m_thisType.isGenericExpressionType())
        {
            m_result = m_thisType.getGenericParameters()[0].acceptsBuiltinConversionFrom(m_registry, otherSignature);
            return;
        }
        if (m_thisType.getLogicalName().equals("System.Delegate"))
        {
            m_result = true;
            return;
        }

        FunctionReturning delegateType = (FunctionReturning)NormalizationVisitor.normalize(m_thisType.getFunctionType(m_registry, null));
        if (delegateType == null)
        {
            return;
        }
        m_result = delegateType.acceptsConversionFrom(m_registry, otherSignature);
    }
}
