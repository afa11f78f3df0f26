/*
 * Java flavour of a module-level logical namespace. It plugs the Java language singleton into the
 * inherited namespace logic, takes the global namespace name and the namespace separator from that
 * language, and places the namespace at the Java package metric level. The two protected overrides
 * supply language-specific strings to the superclass, so naming follows whatever the Java language
 * object defines.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

public final class JavaLogicalModuleNamespace extends LogicalModuleNamespace
{
    public JavaLogicalModuleNamespace(NamedElement parent, String shortName)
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
        return JavaMetricLevel.JAVA_PACKAGE;
    }
}
