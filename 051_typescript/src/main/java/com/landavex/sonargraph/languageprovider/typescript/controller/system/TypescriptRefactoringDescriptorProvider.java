/*
 * Supplies the TypeScript refactoring descriptors, with the constructor binding the provider to
 * the TypeScript language in the base class. Only the two physical getters return descriptors. The
 * directory descriptor treats directories as recursive elements joined by "/" and creates
 * TypescriptDirectoryFragment prototypes. The source-file descriptor treats files as assignable
 * components and creates TypescriptSourceFile prototypes, with a path built from the parent
 * directory. Both anonymous descriptors capture the msp argument, so every prototype they create
 * later is built against that same model service provider; the four logical-scope getters only
 * assert and return null.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system;

import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptDirectoryFragment;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptSourceFile;

import de.schlichtherle.truezip.file.TFile;

/**
 * Refactoring descriptor provider for TypeScript.
 */
public final class TypescriptRefactoringDescriptorProvider extends LanguageProviderRefactoringDescriptorProvider
{
    /**
     * Default constructor.
     */
    public TypescriptRefactoringDescriptorProvider()
    {
        super(TypescriptLanguage.INSTANCE);
    }

    /**
     * TypeScript has no logical-scope descriptor. With assertions enabled this call throws
     * AssertionError; otherwise it returns null, so a caller must handle a missing descriptor.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getLogicalSystemScopeRecursiveElementRefactoringDescriptor(IModelServiceProvider msp, NamedElement fallbackRoot)
    {
        assert false : "Unexpected call: getLogicalSystemScopeRecursiveElementRefactoringDescriptor";
        return null;
    }

    @Override
    public RecursiveElementRefactoringDescriptor getLogicalModuleScopeRecursiveElementRefactoringDescriptor(IModelServiceProvider msp)
    {
        assert false : "Unexpected call: getLogicalModuleScopeRecursiveElementRefactoringDescriptor";
        return null;
    }

    @Override
    public RecursiveElementRefactoringDescriptor getPhysicalRecursiveElementRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'system' of method 'getPhysicalRecursiveElementDescriptor' must not be null";

        // The anonymous descriptor captures the final msp parameter, so each directory prototype
        // created through it is tied to the provider passed here, not one looked up at creation
        // time.
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                return TypescriptLanguage.INSTANCE;
            }

            @Override
            public ElementType getType()
            {
                return ElementType.DIRECTORY;
            }

            @Override
            public String getPresentationName()
            {
                return "Directory";
            }

            @Override
            public String getImageResource()
            {
                return "DirectoryFragment";
            }

            @Override
            public String getImageResourcePart()
            {
                return "DirectoryFragmentPart";
            }

            // The "/" separator matches the "/" used when the source-file descriptor below joins a
            // directory path and a file name.
            @Override
            public String getSeparator()
            {
                return "/";
            }

            // The template argument is ignored. A fresh fragment called name is made under parent,
            // and the asserts require a non-null parent and a non-empty name.
            @Override
            public NamedElement createPrototype(final NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                return new TypescriptDirectoryFragment(msp, parent, name);
            }
        };
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor(IModelServiceProvider msp)
    {
        assert false : "Unexpected call: getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor";
        return null;
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor(IModelServiceProvider msp)
    {
        assert false : "Unexpected call: getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor";
        return null;
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalAssignableToArtifactRefactoringDescriptor' must not be null";

        // The outer provider is handed to the base descriptor. Unlike the directory descriptor
        // above, this one does not override getLanguage.
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public ElementType getType()
            {
                return ElementType.COMPONENT;
            }

            @Override
            public String getPresentationName()
            {
                return "Source File";
            }

            @Override
            public String getImageResource()
            {
                return "TypescriptSourceFile";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // The file path is derived from the parent. For a parent fragment whose relative
                // path is "src/app" and name "main.ts", the path is "src/app/main.ts". For any
                // other parent kind the name is taken relative to the current directory, giving
                // "./main.ts".
                final String path;
                if (parent instanceof TypescriptDirectoryFragment)
                {
                    path = ((TypescriptDirectoryFragment) parent).getRelativeDirectoryPath() + "/" + name;
                }
                else
                {
                    path = "./" + name;
                }
                // The composed string is wrapped in a TrueZIP TFile, which the source file is
                // built from together with the captured msp and the parent.
                return new TypescriptSourceFile(msp, parent, new TFile(path));
            }
        };
    }
}
