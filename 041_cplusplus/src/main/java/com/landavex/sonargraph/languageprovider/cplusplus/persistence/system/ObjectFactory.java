package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.landavex.sonargraph.languageprovider.
 * cplusplus.persistence.system package.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Factory method for instances of {@link XsdRootPathWithFiles}
     */
    public XsdRootPathWithFiles createXsdRootPathWithFiles() {
        // JAXB finds this class through @XmlRegistry and calls these no-argument methods when it
        // needs a new instance while reading XML. Each call returns a fresh object whose list
        // fields are still null until their getters first run.
        return new XsdRootPathWithFiles();
    }

    /**
     * Factory method for instances of {@link XsdVisualStudioProjectConfiguration}
     */
    public XsdVisualStudioProjectConfiguration createXsdVisualStudioProjectConfiguration() {
        return new XsdVisualStudioProjectConfiguration();
    }

    /**
     * Factory method for instances of {@link XsdModuleCompilerOptions}
     */
    public XsdModuleCompilerOptions createXsdModuleCompilerOptions() {
        return new XsdModuleCompilerOptions();
    }

    /**
     * Factory method for instances of {@link XsdSystemCompilerOptions}
     */
    public XsdSystemCompilerOptions createXsdSystemCompilerOptions() {
        return new XsdSystemCompilerOptions();
    }

    /**
     * Factory method for instances of {@link XsdCPlusPlusManualWorkspaceDependency}
     */
    public XsdCPlusPlusManualWorkspaceDependency createXsdCPlusPlusManualWorkspaceDependency() {
        return new XsdCPlusPlusManualWorkspaceDependency();
    }

    /**
     * Factory method for instances of {@link XsdCPlusPlusVisualStudioProjectDependency}
     */
    public XsdCPlusPlusVisualStudioProjectDependency createXsdCPlusPlusVisualStudioProjectDependency() {
        return new XsdCPlusPlusVisualStudioProjectDependency();
    }

    /**
     * Factory method for instances of {@link XsdCppManualModule}
     */
    public XsdCppManualModule createXsdCppManualModule() {
        // XsdCppModule and XsdCPlusPlusGeneratedWorkspaceDependency have no factory method because
        // they are abstract. Only their concrete subtypes, named in @XmlSeeAlso, get one here.
        return new XsdCppManualModule();
    }

    /**
     * Factory method for instances of {@link XsdCmakeJsonModule}
     */
    public XsdCmakeJsonModule createXsdCmakeJsonModule() {
        return new XsdCmakeJsonModule();
    }

    /**
     * Factory method for instances of {@link XsdCompilerOptionSet}
     */
    public XsdCompilerOptionSet createXsdCompilerOptionSet() {
        return new XsdCompilerOptionSet();
    }

    /**
     * Factory method for instances of {@link XsdVisualStudioProjectFile}
     */
    public XsdVisualStudioProjectFile createXsdVisualStudioProjectFile() {
        return new XsdVisualStudioProjectFile();
    }

    /**
     * Factory method for instances of {@link XsdCppVsProjectFileModule}
     */
    public XsdCppVsProjectFileModule createXsdCppVsProjectFileModule() {
        return new XsdCppVsProjectFileModule();
    }

    /**
     * Factory method for instances of {@link XsdCaptureFile}
     */
    public XsdCaptureFile createXsdCaptureFile() {
        return new XsdCaptureFile();
    }

    /**
     * Factory method for instances of {@link XsdCppCaptureModule}
     */
    public XsdCppCaptureModule createXsdCppCaptureModule() {
        return new XsdCppCaptureModule();
    }

    /**
     * Factory method for instances of {@link XsdCppSystemSettings}
     */
    public XsdCppSystemSettings createXsdCppSystemSettings() {
        return new XsdCppSystemSettings();
    }

    /**
     * Factory method for instances of {@link XsdCppModule.AssociatedHeader}
     */
    public XsdCppModule.AssociatedHeader createXsdCppModuleAssociatedHeader() {
        // Nested static types need their own method, named after outer and inner class, so the
        // context can build the anonymous schema types too. ExcludedDirectory and SourceFile below
        // follow the same rule.
        return new XsdCppModule.AssociatedHeader();
    }

    /**
     * Factory method for instances of {@link XsdRootPathWithFiles.SourceFile}
     */
    public XsdRootPathWithFiles.SourceFile createXsdRootPathWithFilesSourceFile() {
        return new XsdRootPathWithFiles.SourceFile();
    }

    /**
     * Factory method for instances of
     * {@link XsdRootPathWithFiles.ExcludedDirectory}
     */
    public XsdRootPathWithFiles.ExcludedDirectory createXsdRootPathWithFilesExcludedDirectory() {
        return new XsdRootPathWithFiles.ExcludedDirectory();
    }

}
