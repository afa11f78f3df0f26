/*
 * Models a directory fragment in the TypeScript part of the system model. It keeps all behavior of
 * the generic directory fragment and only reports TypescriptLanguage as its language; both
 * constructors just forward to the base class.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.path;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.GenericDirectoryFragment;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

public final class TypescriptDirectoryFragment extends GenericDirectoryFragment
{
    public TypescriptDirectoryFragment(NamedElement parent)
    {
        super(parent);
    }

    public TypescriptDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(msp, parent, shortName);
    }

    @Override
    public Language getLanguage()
    {
        return TypescriptLanguage.INSTANCE;
    }
}
