/*
 * Represents a module of Python source in the workspace model: it restricts source files to the
 * Python source type, reports the Python language, and routes visitors that implement its nested
 * interface to a Python-specific callback.
 */
package com.landavex.sonargraph.languageprovider.python.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.workspace.GenericModule;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.path.PythonFileType;

public final class PythonModule extends GenericModule
{
    public PythonModule(NamedElement parent)
    {
        super(parent);
    }

    public PythonModule(NamedElement parent, String name, String id)
    {
        super(parent, name, id);
    }

    /**
     * Each call builds a new one-element array, so a caller that changes it affects no other
     * caller.
     */
    public IFileType[] getSourceFileTypes()
    {
        return new IFileType[] { PythonFileType.SOURCE_FILE };
    }

    @Override
    public Language getLanguage()
    {
        return PythonLanguage.INSTANCE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors without the nested interface fall back to the generic module handling in the
        // superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitPythonModule(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Both constructors yield the same manual module type.
     */
    public IModuleType getType()
    {
        return PythonModuleType.PYTHON_MANUAL_MODULE;
    }

    public interface IVisitor
    {
        void visitPythonModule(PythonModule pythonModule);
    }
}
