/*
 * Root of the internal logical namespace tree for Java; it differs from its superclass only by
 * reporting the Java language singleton as its language.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

public final class JavaLogicalNamespaceRoot extends InternalLogicalNamespaceRoot
{

    public JavaLogicalNamespaceRoot(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }
}
