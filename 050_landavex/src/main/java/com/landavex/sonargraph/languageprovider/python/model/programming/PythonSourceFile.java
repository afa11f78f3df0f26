/*
 * Represents a Python source file in the model, with a GenericScript as its first child. Creating
 * the file through the model-service constructor, or calling reset, adds the script, named after
 * the file without its extension. After parsing, finishModification moves every other child under
 * that script, leaving the script as the file's only child. The file also derives a module name
 * from its parent package and reports itself as its only source.
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.generic.programming.GenericScript;
import com.landavex.sonargraph.core.model.path.GenericSourceFile;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.python.model.path.PythonFileType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PythonSourceFile extends GenericSourceFile
{
    /**
     * Adds the script named after the file, so "util.py" gets a script named "util".
     */
    private static void init(final IModelServiceProvider msp, final PythonSourceFile sf)
    {
        assert msp != null : "Parameter 'msp' of method 'init' must not be null";
        assert sf != null : "Parameter 'sourceFile' of method 'init' must not be null";

        //Create Script and set the short name as script name
        final String name = FileUtility.removeExtension(sf.getShortName());
        sf.addChild(new GenericScript(msp, sf, name));
    }

    public PythonSourceFile(final NamedElement parent)
    {
        // Unlike the other constructor, this one does not call init, so no script is created here.
        super(parent);
    }

    public PythonSourceFile(final IModelServiceProvider msp, final NamedElement parent, final TFile file)
    {
        super(msp, parent, file);
        init(msp, this);
    }

    @Override
    public IFileType getFileType()
    {
        return PythonFileType.SOURCE_FILE;
    }

    public void reset(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'reset' must not be null";
        // Children are cleared before init, so the new script ends up at index 0, where
        // finishModification expects it.
        removeChildren();
        init(msp, this);
    }

    @Override
    public void finishModification()
    {
        final ArrayList<NamedElement> children = getModifiableChildrenList();
        // Precondition: the script created by init must still be the first child, and the elements
        // added during parsing come after it.
        assert children != null && !children.isEmpty() : "'children' of method 'finishModification' must not be empty";
        assert children.get(0) instanceof GenericScript : "Unexpected child on first position";

        //Move all children of the newly created (by fqn) namespaces to the script, and remove them afterwards from files
        final GenericScript script = (GenericScript) children.get(0);
        // Starts at 1 to skip the script itself; each later child is given the script as its
        // parent and then added to the script's children.
        for (int i = 1; i < children.size(); i++)
        {
            final NamedElement nextChild = children.get(i);
            assert nextChild != null && nextChild instanceof ProgrammingElement : "Unexpected class in method 'finishModification': "
                    + nextChild;

            nextChild.setParent(script);
            script.addChild(nextChild);
        }

        //Remove all from files model, leaving only the first 
        final ArrayList<NamedElement> newChildrenList = new ArrayList<>(1);
        newChildrenList.add(script);
        setModifiableChildrenList(newChildrenList);
    }

    public GenericScript getScript()
    {
        // Relies on there being exactly one GenericScript child, which finishModification keeps.
        return getUniqueExistingChild(GenericScript.class);
    }

    public String getPythonModuleName()
    {
        final StringBuilder sb = new StringBuilder();
        // Only the direct parent's name is used as a prefix, so "mod.py" inside package "pkg"
        // gives "pkg.mod", and outside a package just "mod".
        if (getParent() instanceof GenericPackage)
        {
            sb.append(getParent().getName()).append('.');
        }
        sb.append(FileUtility.removeExtension(getShortName()));
        return sb.toString();
    }

    @Override
    public List<SourceFile> getSources()
    {
        return Collections.<SourceFile> singletonList(this);
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitPythonSourceFile(PythonSourceFile f);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // This IVisitor extends INamedElementVisitor, so any visitor implementing it receives
        // visitPythonSourceFile instead of the superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitPythonSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
