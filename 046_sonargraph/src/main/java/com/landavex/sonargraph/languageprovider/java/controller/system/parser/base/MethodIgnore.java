package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.List;

import org.objectweb.asm.Type;

/**
 * Ignore rule for methods, matched on method flags and name and then on the defining type.
 */
public class MethodIgnore extends TypedMemberIgnore
{

    /**
     * @param typeName The fully qualified name that has to be used for matching.
     */
    public MethodIgnore(final JavaElementFlag[] ignoreWithMethodElementFlags, final String methodName, final String typeName,
            final JavaElementFlag... ignoreWithTypeElementFlags)
    {
        // Passing no type flags yields an empty array, which requires no flags and so matches
        // every defining type.
        super(ignoreWithMethodElementFlags, methodName, typeName, ignoreWithTypeElementFlags);
    }

    /**
     * @param elementFlags the flags of the method.
     * @param methodName the plain name of the method.
     * @param argumentTypes the argument types of the signature.
     * @param definedInType the type that defines the method.
     * @return <code>true</code> if the method has to be ignored.
     */
    public boolean isIgnoredMethod(final List<JavaElementFlag> elementFlags, final String methodName, final Type[] argumentTypes,
            final JavaType definedInType)
    {
        // Only an explicit IGNORED returns true; NOT_CHECKED and NOT_IGNORED both keep the method.
        final Result result = super.ignoreChain(elementFlags, methodName, definedInType);
        if (result == Result.IGNORED)
        {
            return true;
        }
        return false;
    }

}
