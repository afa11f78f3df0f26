package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.landavex.sonargraph.languageprovider.csharp.persistence.system package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.landavex.sonargraph.languageprovider.csharp.persistence.system
     * 
     */
    public ObjectFactory()
    {
        //empty
    }

    /**
     * Create an instance of {@link XsdCSharpVisualStudioProjectDependency }
     */
    public XsdCSharpVisualStudioProjectDependency createXsdCSharpVisualStudioProjectDependency()
    {
        // Each factory method returns a new, empty instance. Nothing is cached or shared, so
        // callers may fill the result freely.
        return new XsdCSharpVisualStudioProjectDependency();
    }

    /**
     * Create an instance of {@link XsdCSharpVisualStudioProjectToAssemblyDependency }
     */
    public XsdCSharpVisualStudioProjectToAssemblyDependency createXsdCSharpVisualStudioProjectToAssemblyDependency()
    {
        return new XsdCSharpVisualStudioProjectToAssemblyDependency();
    }

    /**
     * Create an instance of {@link XsdCSharpModuleToAssemblyManualDependency }
     */
    public XsdCSharpModuleToAssemblyManualDependency createXsdCSharpModuleToAssemblyManualDependency()
    {
        return new XsdCSharpModuleToAssemblyManualDependency();
    }

    /**
     * Create an instance of {@link XsdCSharpModuleToModuleManualDependency }
     */
    public XsdCSharpModuleToModuleManualDependency createXsdCSharpModuleToModuleManualDependency()
    {
        return new XsdCSharpModuleToModuleManualDependency();
    }

    /**
     * Create an instance of {@link XsdCSharpManualModule }
     */
    public XsdCSharpManualModule createXsdCSharpManualModule()
    {
        return new XsdCSharpManualModule();
    }

    /**
     * Create an instance of {@link XsdCSharpProjectFileBasedModule }
     */
    public XsdCSharpProjectFileBasedModule createXsdCSharpProjectFileBasedModule()
    {
        return new XsdCSharpProjectFileBasedModule();
    }

    /**
     * Create an instance of {@link XsdCSharpProjectFile }
     */
    public XsdCSharpProjectFile createXsdCSharpProjectFile()
    {
        return new XsdCSharpProjectFile();
    }

    /**
     * Create an instance of {@link ProfileRef }
     */
    public ProfileRef createProfileRef()
    {
        // Used by the writer once per installation profile id.
        return new ProfileRef();
    }

    /**
     * Create an instance of {@link XsdAssembly }
     */
    public XsdAssembly createXsdAssembly()
    {
        return new XsdAssembly();
    }

    /**
     * Create an instance of {@link XsdAssemblies }
     */
    public XsdAssemblies createXsdAssemblies()
    {
        // The writer fills this list and attaches it only when it ends up non-empty.
        return new XsdAssemblies();
    }

    /**
     * Create an instance of {@link XsdProfile }
     */
    public XsdProfile createXsdProfile()
    {
        // XsdProfile is concrete as well as the base type. The converters always use a subtype,
        // because assemblies and targetFrameworkProfile live only in subtypes.
        return new XsdProfile();
    }

    /**
     * Create an instance of {@link XsdManualProfile }
     */
    public XsdManualProfile createXsdManualProfile()
    {
        // Also the XML form of the system profile.
        return new XsdManualProfile();
    }

    /**
     * Create an instance of {@link XsdCSharpSystemConfiguration }
     */
    public XsdCSharpSystemConfiguration createXsdCSharpSystemConfiguration()
    {
        return new XsdCSharpSystemConfiguration();
    }

    /**
     * Create an instance of {@link XsdManualModuleProfile }
     */
    public XsdManualModuleProfile createXsdManualModuleProfile()
    {
        return new XsdManualModuleProfile();
    }

    /**
     * The only profile subtype that carries a targetFrameworkProfile attribute. It has no
     * assemblies element.
     */
    public XsdProjectImportModuleProfile createXsdProjectImportModuleProfile()
    {
        return new XsdProjectImportModuleProfile();
    }
}
