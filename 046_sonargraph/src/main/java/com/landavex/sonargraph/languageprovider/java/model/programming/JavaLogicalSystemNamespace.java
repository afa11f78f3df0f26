/*
 * Java flavour of a system-level logical namespace, built the same way as the module-level Java
 * namespace. The Java language singleton supplies the language, the global namespace name and the
 * separator, and the metric level is the Java package level.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

public final class JavaLogicalSystemNamespace extends LogicalSystemNamespace
{
    public JavaLogicalSystemNamespace(NamedElement parent, String shortName)
    {
        super(parent, shortName);
    }

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    protected String getGlobalNamespaceName()
    {
        return JavaLanguage.INSTANCE.getGlobalNamespaceName();
    }

    @Override
    protected String getNamespaceSeparator()
    {
        return JavaLanguage.INSTANCE.getNamespaceSeparator();
    }

    @Override
    public IMetricLevel getMetricLevel()
    {
        // Same level as the module-level namespace, so both kinds of namespace are measured as
        // Java packages.
        return JavaMetricLevel.JAVA_PACKAGE;
    }
}
