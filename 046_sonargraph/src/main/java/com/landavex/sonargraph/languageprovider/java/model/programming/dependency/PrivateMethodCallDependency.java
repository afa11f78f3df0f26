/*
 * Represents a call from one element to a private method as a JavaDependency whose kind is fixed
 * to PRIVATE_METHOD_CALL. No state or behaviour beyond that kind is added.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class PrivateMethodCallDependency extends JavaDependency
{
    public PrivateMethodCallDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Source, target and line number go unchanged to JavaDependency.
     */
    public PrivateMethodCallDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.PRIVATE_METHOD_CALL;
    }
}
