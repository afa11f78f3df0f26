/*
 * Represents a directory fragment in the C# model, reusing the generic directory behavior and only
 * fixing the language to the C# singleton and the structure item to DIRECTORY_FRAGMENT. Both
 * constructors, the parent-only one and the one taking a service provider and a short name, pass
 * their arguments straight to the superclass.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.GenericDirectoryFragment;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public final class CSharpDirectoryFragment extends GenericDirectoryFragment

{
    public CSharpDirectoryFragment(NamedElement parent)
    {
        super(parent);
    }

    public CSharpDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(msp, parent, shortName);
    }

    @Override
    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.DIRECTORY_FRAGMENT;
    }
}
