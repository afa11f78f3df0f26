/*
 * Marks a directory fragment as belonging to the Java language by answering JavaLanguage.INSTANCE
 * for its language, while all other directory behavior comes from DirectoryFragment.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

public final class JavaDirectoryFragment extends DirectoryFragment
{
    public JavaDirectoryFragment(NamedElement parent)
    {
        super(parent);
    }

    public JavaDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(msp, parent, shortName);
    }

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        // This is unconditionally true, so every Java directory fragment asks to be left out of
        // the model representation.
        return true;
    }
}
