/*
 * Declares the contract an architecture extension offers, since it extends IExtension. It covers
 * formatting, visiting source-file regions, looking up and listing ArchitectureFile objects,
 * validating file and directory names, checks on adding, removing and deleting elements, export to
 * XML, auto-completion, aggregated violation and deprecation info, and replacing a file's source.
 * Only signatures are declared here, so no shared state or call order comes from the interface
 * itself.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.List;

public interface IArchitectureProvider extends IExtension
{
    IFormatter getFormatter(FormatterOptions options);

    void accept(ISourceFileRegionVisitor visitor, String fileName, IFileType type);

    String getArchitectureCheckConfigurationFileName();

    ArchitectureFile getArchitectureFile(String architectureFileName);

    List<ArchitectureFile> getAvailableArchitectureFiles();

    List<ArchitectureFile> getCheckedArchitectureFiles();

    boolean isArchitectureFileDirectory(DirectoryPath directoryPath);

    boolean areDeletableArchitectureFileElements(List<? extends Element> elements);

    /**
     * Returns a collection of strings for the given elements rather than a boolean, unlike
     * areDeletableArchitectureFileElements above.
     */
    Collection<String> architectureFileElementsDeletionAffectsArchitectureCheck(List<? extends Element> elements);

    ITextValidator getArchitectureFileNameValidator(DirectoryPath parentDirectory, IPhysicalArchitectureElement existingArchitectureElement);

    ITextValidator getArchitectureDirectoryNameValidator(DirectoryPath parentDirectory);

    List<DirectoryPath> getAvailableTargetDirectories(List<? extends IPhysicalArchitectureElement> selection);

    boolean mayBeAddedToArchitectureCheck(List<Element> elements);

    boolean mayBeRemovedFromArchitectureCheck(List<Element> elements);

    List<NamedElement> getArchitectureRelatedElements(List<Element> elements);

    ElementAssignmentInfo getAssignmentInfo(Element element);

    ArchitectureElementsInfo getArchitectureElementsInfo(List<Element> elements, ArchitectureFile architectureFile);

    Artifact getParentArtifact(ArchitectureFile architectureFile, Element element, boolean extractArtifact);

    /**
     * Reports the outcome through an OperationResult; the target is a TrueZIP TFile, and the
     * worker context is passed in by the caller.
     */
    OperationResult exportArchitectureToXmlFile(IWorkerContext context, ArchitectureFile architectureFile, TFile file);

    /**
     * The source text is passed in together with a line and an offset, so proposals can be
     * computed for text that may differ from the stored file.
     */
    List<AutoCompletionProposal> getAutoCompletionProposals(ArchitectureFile architectureFile, String source, int line, int offset);

    AggregatedViolationInfo getAggregatedViolationInfo(List<NamedElement> elements);

    AggregatedDeprecationInfo getAggregatedDeprecationInfo(List<NamedElement> elements);

    /**
     * Takes an IOriginator along with the new source, so the caller identifies itself on every
     * change.
     */
    void modifyArchitectureFileSource(ArchitectureFile architectureFile, String newSource, IOriginator originator);
}
