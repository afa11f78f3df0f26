/*
 * Converts an architecture model into JAXB-generated XML objects and writes them to a file. save
 * builds the whole tree through createXmlObject, which records system metadata and then walks the
 * top-level artifacts; addArtifact recurses into nested artifacts and hands their interfaces and
 * connectors to exportInterface and exportConnector. Deprecated artifacts are left out, and so are
 * references to interfaces or connectors whose parent artifact is deprecated. Every step creates
 * its elements from the one shared ObjectFactory, and an IOException is reported into the
 * OperationResult instead of being thrown.
 */
package com.landavex.sonargraph.core.persistence.architecture;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.IAssignableFilter;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.system.PersistenceCause;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.foundation.utilities.XmlUtility;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.architecture.persistence.Architecture;
import com.landavex.sonargraph.integration.architecture.persistence.ArchitectureJaxbAdapter;
import com.landavex.sonargraph.integration.architecture.persistence.ObjectFactory;
import com.landavex.sonargraph.integration.architecture.persistence.XsdArtifact;
import com.landavex.sonargraph.integration.architecture.persistence.XsdConnection;
import com.landavex.sonargraph.integration.architecture.persistence.XsdConnector;
import com.landavex.sonargraph.integration.architecture.persistence.XsdDependencyRestrictions;
import com.landavex.sonargraph.integration.architecture.persistence.XsdDependencyType;
import com.landavex.sonargraph.integration.architecture.persistence.XsdInclude;
import com.landavex.sonargraph.integration.architecture.persistence.XsdInterface;
import com.landavex.sonargraph.integration.architecture.persistence.XsdStereotype;

import de.schlichtherle.truezip.file.TFile;

import lombok.SneakyThrows;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class ArchitectureXmlPersistence
{
    /**
     * Shared by all export methods; it is used here only to create new XML element objects.
     */
    private final ObjectFactory m_factory = new ObjectFactory();

    /**
     * Builds one connector element from its name, optional flag, include and exclude patterns,
     * included connectors and the interfaces it connects to, both directly and through connectors
     * that include it.
     */
    private XsdConnector exportConnector(Connector conn)
    {
        final XsdConnector xmlConnector = m_factory.createXsdConnector();

        xmlConnector.setName(conn.getName());
        xmlConnector.setIsOptional(conn.isOptional());

        for (final IAssignableFilter filter : conn.getIncludeFilters())
        {
            final XsdInclude xmlInclude = m_factory.createXsdInclude();
            // The strong flag is set only for strong filters and is otherwise left unset on the
            // include element.
            if (filter.isStrong())
            {
                xmlInclude.setIsStrong(true);
            }
            xmlInclude.setValue(filter.getOriginalPattern());
            xmlConnector.getInclude().add(xmlInclude);
        }

        for (final IAssignableFilter filter : conn.getExcludeFilters())
        {
            xmlConnector.getExclude().add(filter.getOriginalPattern());
        }

        // Connectors in deprecated artifacts are skipped, matching addArtifact, which does not
        // write deprecated artifacts at all.
        for (final Connector included : conn.getIncludedConnectors())
        {
            if (included.getParent(Artifact.class).isDeprecated())
            {
                continue;
            }
            xmlConnector.getIncludedConnector().add(included.getName());
        }

        for (final Interface iface : conn.getDirectlyConnectedInterfaces())
        {
            if (iface.getParent(Artifact.class).isDeprecated())
            {
                continue;
            }
            final XsdConnection connection = m_factory.createXsdConnection();
            // The connection is added to the list before its value is set; the list holds the same
            // object, so the value still ends up in the output.
            xmlConnector.getConnectTo().add(connection);
            connection.setValue(iface.getName());
        }

        for (final Connector parentConnector : conn.getIncludedByConnectorsRecursively())
        {
            // Both the including connector and each of its target interfaces must sit in
            // non-deprecated artifacts for an entry to be written.
            if (parentConnector.getParent(Artifact.class).isDeprecated())
            {
                continue;
            }
            for (final Interface iface : parentConnector.getDirectlyConnectedInterfaces())
            {
                if (iface.getParent(Artifact.class).isDeprecated())
                {
                    continue;
                }
                final XsdConnection connection = m_factory.createXsdConnection();
                xmlConnector.getConnectTo().add(connection);
                connection.setValue(iface.getName());
                connection.setViaParentConnector(parentConnector.getName());
            }
        }
        return xmlConnector;
    }

    /**
     * Builds one interface element from its name, optional flag, filter patterns, optional
     * dependency type restrictions and the interfaces it exports.
     */
    private XsdInterface exportInterface(Interface iface)
    {
        final XsdInterface xmlInterface = m_factory.createXsdInterface();
        xmlInterface.setName(iface.getName());
        xmlInterface.setIsOptional(iface.isOptional());

        for (final IAssignableFilter filter : iface.getIncludeFilters())
        {
            final XsdInclude xmlInclude = m_factory.createXsdInclude();
            if (filter.isStrong())
            {
                xmlInclude.setIsStrong(true);
            }
            xmlInclude.setValue(filter.getOriginalPattern());
            xmlInterface.getInclude().add(xmlInclude);
        }

        for (final IAssignableFilter filter : iface.getExcludeFilters())
        {
            xmlInterface.getExclude().add(filter.getOriginalPattern());
        }

        // The restrictions element is created only when the interface has restrictions, so an
        // unrestricted interface writes no restrictions element at all.
        if (iface.hasDependencyTypeRestrictions())
        {
            final XsdDependencyRestrictions restrictions = m_factory.createXsdDependencyRestrictions();
            xmlInterface.setDependencyRestrictions(restrictions);
            for (final CoreParserDependencyType depType : iface.getAllowedDependencyTypes())
            {
                // The model enum is mapped by its constant name, so every CoreParserDependencyType
                // name used here must also be a value of XsdDependencyType.
                restrictions.getAllowedDependencyType().add(XsdDependencyType.fromValue(depType.name()));
            }
        }

        // Exported interfaces in deprecated artifacts are dropped so that the file names only
        // elements that are written.
        for (final Interface exported : iface.getExportedInterfaces())
        {
            if (exported.getParent(Artifact.class).isDeprecated())
            {
                continue;
            }
            xmlInterface.getExport().add(exported.getName());
        }

        return xmlInterface;
    }

    /**
     * Appends the XML form of an artifact and its whole subtree to the given list; a deprecated
     * artifact returns early, so none of its children are written.
     */
    private void addArtifact(Artifact artifact, List<XsdArtifact> list)
    {
        if (artifact.isDeprecated())
        {
            return;
        }
        final XsdArtifact xmlArtifact = m_factory.createXsdArtifact();
        xmlArtifact.setName(artifact.getName());

        list.add(xmlArtifact);
        for (final Artifact.StereoType st : artifact.getStereotypesAsSet())
        {
            // Stereotypes are mapped by enum constant name, in the same way as the dependency
            // types.
            xmlArtifact.getStereotype().add(XsdStereotype.fromValue(st.name()));
        }

        for (final IAssignableFilter filter : artifact.getIncludeFilters())
        {
            final XsdInclude xmlInclude = m_factory.createXsdInclude();
            if (filter.isStrong())
            {
                xmlInclude.setIsStrong(true);
            }
            xmlInclude.setValue(filter.getOriginalPattern());
            xmlArtifact.getInclude().add(xmlInclude);
        }

        for (final IAssignableFilter filter : artifact.getExcludeFilters())
        {
            xmlArtifact.getExclude().add(filter.getOriginalPattern());
        }

        // Child artifacts go into this artifact's own nested list, so the XML keeps the model's
        // nesting.
        for (final Artifact child : artifact.getChildren(Artifact.class))
        {
            addArtifact(child, xmlArtifact.getArtifact());
        }

        // Interfaces and connectors are exported after the child artifacts, and only those
        // directly under this artifact.
        for (final Interface iface : artifact.getChildren(Interface.class))
        {
            xmlArtifact.getInterface().add(exportInterface(iface));
        }

        for (final Connector conn : artifact.getChildren(Connector.class))
        {
            xmlArtifact.getConnector().add(exportConnector(conn));
        }
    }

    /**
     * Fills the root element with metadata about the owning software system and the architecture
     * file, then adds the top-level artifacts.
     */
    private Architecture createXmlObject(ArchitectureFile architectureFile)
    {
        final SoftwareSystem softwareSystem = architectureFile.getParent(SoftwareSystem.class);
        final Architecture architecture = m_factory.createArchitecture();

        // The recorded version is the one of the installation provided through the system's
        // ISoftwareSystemProvider extension.
        final Version version = softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation().getVersion();
        architecture.setVersion(version.toString());
        // The timestamp is taken at export time, so saving the same model twice yields files that
        // differ in this value.
        architecture.setTimestamp(XmlUtility.createDateTimeObject());
        architecture.setSystemPath(softwareSystem.getUniqueExistingChild(Files.class).getSystemDirectory().getFile().getNormalizedAbsolutePath());
        architecture.setSystemId(softwareSystem.getId());
        architecture.setName(architectureFile.getShortName());
        architecture.setModel(architectureFile.getModel().getStandardName());

        // Only artifacts directly under the file are passed here; deeper ones are reached through
        // recursion in addArtifact.
        for (final Artifact artifact : architectureFile.getChildren(Artifact.class))
        {
            addArtifact(artifact, architecture.getArtifact());
        }
        return architecture;
    }

    @SneakyThrows
    public void save(ArchitectureFile architectureFile, TFile targetFilePath, OperationResult result)
    {
        // These checks run only when assertions are enabled; otherwise a null argument fails
        // later, at its first use.
        assert architectureFile != null : "Parameter 'architectureFile' of method 'save' must not be null";
        assert targetFilePath != null : "Parameter 'targetFilePath' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        // The XML tree is built in full before the file is opened, so an exception during
        // conversion leaves the target file untouched.
        final Architecture xmlArchitecture = createXmlObject(architectureFile);

        // Try-with-resources closes the stream on every path, and an IOException thrown while
        // closing also reaches the catch below.
        try (final OutputStream output = new FileOutputStream(targetFilePath))
        {
            final JaxbAdapter<Architecture> adapter = ArchitectureJaxbAdapter.create();
            adapter.save(xmlArchitecture, output);
            // Success is recorded only after the adapter has finished writing.
            result.addInfo(PersistenceCause.SAVE_OPERATION_SUCCESSFUL);
        }
        catch (IOException ex)
        {
            // Write failures are recorded as errors together with the exception's message, and the
            // method then returns normally.
            result.addError(IOMessageCause.FAILED_TO_WRITE_FILE, ex.getMessage());
        }
    }
}
