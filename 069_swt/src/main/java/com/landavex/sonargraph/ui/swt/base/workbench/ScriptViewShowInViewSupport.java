/*
 * Maps a selected default or file-based run configuration to the Groovy script that owns it, so
 * that script can be offered for showing in a view.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.script.DefaultRunConfiguration;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;

import java.util.Collections;
import java.util.List;

public final class ScriptViewShowInViewSupport extends AbstractModifiableFileShowInViewSupport<GroovyScript>
{
    public ScriptViewShowInViewSupport(String presentationName, String imageName)
    {
        // GroovyScript.class is handed to the base class as the element type this support works
        // with.
        super(presentationName, imageName, GroovyScript.class);
    }

    @Override
    protected List<Element> additionalGetElementsForShowInView(Element element)
    {
        if (element instanceof DefaultRunConfiguration || element instanceof FileBasedRunConfiguration)
        {
            // The cast to NamedElement is needed to reach getParent, so both configuration types
            // must be NamedElements; the result is an unmodifiable one-item list holding the
            // enclosing GroovyScript.
            return Collections.singletonList(((NamedElement) element).getParent(GroovyScript.class));
        }
        else
        {
            return null;
        }
    }
}
