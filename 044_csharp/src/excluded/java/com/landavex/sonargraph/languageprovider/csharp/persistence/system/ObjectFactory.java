/*
 * Gives JAXB one no-argument factory method for each concrete persistence class of the C# system
 * configuration. A JAXBContext built for this package uses these methods to create objects while
 * unmarshalling and to find out which types belong to the package. Every method only returns a
 * new, empty instance. None of them sets defaults or registers XML element names, so callers and
 * the unmarshaller fill in all fields afterwards.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public XsdCSharpVisualStudioProjectDependency createXsdCSharpVisualStudioProjectDependency()
    {
        return new XsdCSharpVisualStudioProjectDependency();
    }

    public XsdCSharpVisualStudioProjectToAssemblyDependency createXsdCSharpVisualStudioProjectToAssemblyDependency()
    {
        return new XsdCSharpVisualStudioProjectToAssemblyDependency();
    }

    public XsdCSharpModuleToAssemblyManualDependency createXsdCSharpModuleToAssemblyManualDependency()
    {
        return new XsdCSharpModuleToAssemblyManualDependency();
    }

    public XsdCSharpModuleToModuleManualDependency createXsdCSharpModuleToModuleManualDependency()
    {
        return new XsdCSharpModuleToModuleManualDependency();
    }

    public XsdCSharpManualModule createXsdCSharpManualModule()
    {
        return new XsdCSharpManualModule();
    }

    public XsdCSharpRoslynModule createXsdCSharpRoslynModule()
    {
        return new XsdCSharpRoslynModule();
    }

    public XsdCSharpProjectFileBasedModule createXsdCSharpProjectFileBasedModule()
    {
        return new XsdCSharpProjectFileBasedModule();
    }

    public XsdCSharpProjectFile createXsdCSharpProjectFile()
    {
        return new XsdCSharpProjectFile();
    }

    /**
     * The ProfileRef returned here holds a null profileId until setProfileId is called. JAXB
     * leaves a null attribute out when marshalling.
     */
    public ProfileRef createProfileRef()
    {
        return new ProfileRef();
    }

    public XsdAssembly createXsdAssembly()
    {
        return new XsdAssembly();
    }

    public XsdAssemblies createXsdAssemblies()
    {
        return new XsdAssemblies();
    }

    public XsdProfile createXsdProfile()
    {
        return new XsdProfile();
    }

    public XsdManualProfile createXsdManualProfile()
    {
        return new XsdManualProfile();
    }

    public XsdCSharpSystemConfiguration createXsdCSharpSystemConfiguration()
    {
        return new XsdCSharpSystemConfiguration();
    }

    public XsdCSharpRoslynSystemConfiguration createXsdCSharpRoslynSystemConfiguration()
    {
        return new XsdCSharpRoslynSystemConfiguration();
    }

    public XsdManualModuleProfile createXsdManualModuleProfile()
    {
        return new XsdManualModuleProfile();
    }

    public XsdProjectImportModuleProfile createXsdProjectImportModuleProfile()
    {
        return new XsdProjectImportModuleProfile();
    }

}
