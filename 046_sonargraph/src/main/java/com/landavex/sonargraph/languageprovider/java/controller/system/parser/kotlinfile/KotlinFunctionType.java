/*
 * Represents a Kotlin function type by its parameter types and return type, and matches it against
 * a JVM type. Both are stored, but only the number of parameters takes part in matching.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import java.util.List;

import org.objectweb.asm.Type;

public final class KotlinFunctionType implements IKotlinType
{
    private final IKotlinType[] m_parameterTypes;
    private final IKotlinType m_returnType;

    public KotlinFunctionType(List<IKotlinType> parameterTypes, IKotlinType returnType)
    {
        assert parameterTypes != null : "Parameter 'parameterTypes' of method 'KotlinFunctionType' must not be null";
        assert returnType != null : "Parameter 'returnType' of method 'KotlinFunctionType' must not be null";

        // Copies the list into a new array, so later changes to the caller's list do not change
        // the arity.
        m_parameterTypes = parameterTypes.toArray(new IKotlinType[parameterTypes.size()]);
        m_returnType = returnType;
    }

    public IKotlinType getReturnType()
    {
        return m_returnType;
    }

    @Override
    public boolean matches(Type javaType)
    {
        assert javaType != null : "Parameter 'javaType' of method 'matches' must not be null";

        final String clsName = javaType.getClassName();
        if (clsName != null)
        {
            // On the JVM a function type maps to kotlin.jvm.functions.FunctionN, N being the parameter count
            final String projectedName = "kotlin.jvm.functions.Function" + m_parameterTypes.length;
            // For example, (Int, String) -> Unit matches kotlin.jvm.functions.Function2 whatever
            // its parameter and return types are. A type whose class name is null never matches.
            return clsName.equals(projectedName);
        }
        return false;
    }
}
