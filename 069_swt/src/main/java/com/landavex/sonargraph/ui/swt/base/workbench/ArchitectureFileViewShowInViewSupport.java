/*
 * Works out whether one selected element can be shown in an architecture file view, and which file
 * and line each menu entry should open. supportsShowInViewFor unwraps the selection: a diff
 * element becomes its current element and an adapter becomes its single adapted element. It keeps
 * the result only if it is architecture-related or is an issue on such an element.
 * getArchitectureFileTargets then yields up to two targets: a definition or file location, plus,
 * for artifacts, a reference location classified by required/applied and restriction kind. One
 * target gives a single menu entry and two give a parent node with a child per target;
 * getArchitectureFileTarget recomputes the targets and picks one for a given FileTargetValue
 * option.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureIssueWithLineNumber;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElement;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INamedElementAdapter;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.common.IAdditionalShowInViewOption;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArchitectureFileViewShowInViewSupport extends SupportsShowInView
{
    /**
     * Both names come from the constant name through StringUtility, so renaming FILE_TARGET
     * changes what is shown and stored.
     */
    public enum FileOption implements IAdditionalShowInViewOption
    {
        FILE_TARGET;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Kind of location a menu entry opens; in a multi-target menu the presentation name labels the
     * child entry and the image resource name gives its icon, so all reference kinds share the
     * label "Reference" and differ only by icon.
     */
    public enum FileTargetValue implements IStandardEnumeration
    {
        ARCHITECTURE_FILE("Architecture File", "ArchitectureFile"),
        ARTEFACT("Definition", "Artifact"),
        ARTEFACT_REQUIRED("Reference", "ArtifactRequired"),
        ARTEFACT_APPLIED("Reference", "ArtifactApplied"),
        ARTEFACT_STRICT_REQUIRED("Reference", "ArtifactStrictRequired"),
        ARTEFACT_STRICT_APPLIED("Reference", "ArtifactStrictApplied"),
        ARTEFACT_RELAXED_REQUIRED("Reference", "ArtifactRelaxedRequired"),
        ARTEFACT_RELAXED_APPLIED("Reference", "ArtifactRelaxedApplied"),
        ARTEFACT_UNRESTRICTED_REQUIRED("Reference", "ArtifactUnrestrictedRequired"),
        ARTEFACT_UNRESTRICTED_APPLIED("Reference", "ArtifactUnrestrictedApplied");

        private final String m_presentationName;
        private final String m_imageResourceName;

        FileTargetValue(final String presentationName, final String imageResourceName)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'FileTargetValue' must not be empty";
            assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'FileTargetValue' must not be empty";
            m_presentationName = presentationName;
            m_imageResourceName = imageResourceName;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

        public String getImageResourceName()
        {
            return m_imageResourceName;
        }
    }

    /**
     * Immutable triple of target kind, architecture file and line number; the line is -1 when an
     * architecture file is targeted without an issue supplying a line.
     */
    public static final class FileTarget
    {
        private final FileTargetValue m_fileTargetValue;
        private final ArchitectureFile m_filePath;
        private final int m_lineNumber;

        FileTarget(final FileTargetValue fileTargetValue, final ArchitectureFile filePath, final int lineNumber)
        {
            assert fileTargetValue != null : "Parameter 'fileTargetValue' of method 'FileTarget' must not be null";
            assert filePath != null : "Parameter 'filePath' of method 'FileTarget' must not be null";
            m_fileTargetValue = fileTargetValue;
            m_filePath = filePath;
            m_lineNumber = lineNumber;
        }

        public FileTargetValue getFileTargetValue()
        {
            return m_fileTargetValue;
        }

        public ArchitectureFile getFilePath()
        {
            return m_filePath;
        }

        public int getLineNumber()
        {
            return m_lineNumber;
        }
    }

    public ArchitectureFileViewShowInViewSupport(final String presentationName, final String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * Always yields ARTEFACT whatever the element is; overload resolution picks this variant
     * wherever the argument's static type is not Artifact, as in both ArchitectureElement branches
     * of getArchitectureFileTargets.
     */
    private static FileTargetValue getFileTargetValue(final IArchitectureElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFileTargetValue' must not be null";
        return FileTargetValue.ARTEFACT;
    }

    /**
     * Required is checked before applied, and within each, unrestricted wins over strict, strict
     * over relaxed, with the plain variant as fallback; e.g. an artifact that is applied and
     * strict but not required gives ARTEFACT_STRICT_APPLIED.
     */
    private static FileTargetValue getFileTargetValue(final Artifact artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'getFileTargetValue' must not be null";
        if (artifact.isRequired())
        {
            if (artifact.isUnrestricted())
            {
                return FileTargetValue.ARTEFACT_UNRESTRICTED_REQUIRED;
            }
            else if (artifact.isStrict())
            {
                return FileTargetValue.ARTEFACT_STRICT_REQUIRED;
            }
            else if (artifact.isRelaxed())
            {
                return FileTargetValue.ARTEFACT_RELAXED_REQUIRED;
            }
            else
            {
                return FileTargetValue.ARTEFACT_REQUIRED;
            }
        }
        else if (artifact.isApplied())
        {
            if (artifact.isUnrestricted())
            {
                return FileTargetValue.ARTEFACT_UNRESTRICTED_APPLIED;
            }
            else if (artifact.isStrict())
            {
                return FileTargetValue.ARTEFACT_STRICT_APPLIED;
            }
            else if (artifact.isRelaxed())
            {
                return FileTargetValue.ARTEFACT_RELAXED_APPLIED;
            }
            else
            {
                return FileTargetValue.ARTEFACT_APPLIED;
            }
        }
        // Neither required nor applied: null tells the caller to add no reference target.
        return null;
    }

    /**
     * Only a list of exactly one element produces targets; any other size, including empty, gives
     * an empty list. An issue is replaced by its affected element but kept so it can supply the
     * line number. The first block adds at most one definition or file target and the artifact
     * block at most one more, so a reference target comes after any definition target, which
     * getArchitectureFileTarget relies on when it reads index 1.
     */
    public static List<FileTarget> getArchitectureFileTargets(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getArchitectureFileTargets' must not be null";
        if (elements.size() == 1)
        {
            Element element = elements.get(0);
            Issue issue = null;
            if (element instanceof Issue)
            {
                issue = (Issue) element;
                element = ((Issue) element).getAffectedElement();
            }

            // Capacity two matches the most targets the two blocks below can add.
            final List<FileTarget> targets = new ArrayList<>(2);

            if (element instanceof ArchitectureElement architectureElement)
            {
                // With an issue, the file is the enclosing ArchitectureFile parent and the line is
                // the element's context line, unless the issue carries its own line as an
                // ArchitectureIssueWithLineNumber.
                if (issue != null)
                {
                    int lineNumber = architectureElement.getContextLineNumber();
                    if (issue instanceof ArchitectureIssueWithLineNumber)
                    {
                        lineNumber = issue.getLineNumber();
                    }
                    targets.add(new FileTarget(getFileTargetValue(architectureElement),
                            architectureElement.getParent(ArchitectureFile.class),
                            lineNumber));
                }
                else
                {
                    // Without an issue, the element's defining file and its own line number are
                    // used.
                    targets.add(new FileTarget(getFileTargetValue(architectureElement),
                            (ArchitectureFile) architectureElement.getDefiningFile(),
                            element.getLineNumber()));

                }
            }
            else if (element instanceof ArchitectureFile)
            {
                // -1 stands for no specific line when the file itself is selected without an
                // issue.
                int lineNumber = -1;
                if (issue != null)
                {
                    lineNumber = issue.getLineNumber();
                }
                targets.add(new FileTarget(FileTargetValue.ARCHITECTURE_FILE, (ArchitectureFile) element, lineNumber));
            }

            // A separate if rather than else-if, so an Artifact that also passed the
            // ArchitectureElement branch gets a second, reference target at the line it is
            // referenced from.
            if (element instanceof Artifact artifact)
            {
                final FileTargetValue fileTargetValue = getFileTargetValue(artifact);
                // Artifacts that are neither required nor applied add no reference target.
                if (fileTargetValue != null)
                {
                    targets.add(new FileTarget(fileTargetValue,
                            artifact.getParent(ArchitectureFile.class),
                            artifact.getReferencedFromLineNumber()));
                }
            }
            return targets;
        }
        return Collections.emptyList();
    }

    /**
     * True for any IArchitectureElement or ArchitectureFile; issues are handled by the caller via
     * their affected element.
     */
    private boolean isArchitectureRelated(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'isArchitectureRelated' must not be null";
        if (element instanceof IArchitectureElement || element instanceof ArchitectureFile)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when the selection is not exactly one element, a diff
     * element has no current element, an adapter does not adapt to exactly one element, or the
     * unwrapped element is not architecture-related. Otherwise it returns a singleton list of the
     * unwrapped element.
     */
    private List<Element> getElementsForShowInView(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsForShowInView' must not be null";

        if (elements.size() == 1)
        {
            final Element candidate = elements.get(0);
            final Element element;

            if (candidate instanceof IDiffElement)
            {
                final Element current = ((IDiffElement) candidate).getCurrentElement();
                if (current == null)
                {
                    return null;
                }
                element = current;
            }
            else if (candidate instanceof INamedElementAdapter)
            {
                final List<NamedElement> adaptedTo = ((INamedElementAdapter) candidate).getAdaptedTo();
                if (adaptedTo.size() != 1)
                {
                    return null;
                }
                element = adaptedTo.get(0);
            }
            else
            {
                element = candidate;
            }

            // && binds tighter than ||, so an issue counts only when its affected element is
            // architecture-related.
            if (isArchitectureRelated(element)
                    || element instanceof Issue && isArchitectureRelated(((Issue) element).getAffectedElement()))
            {
                return Collections.singletonList(element);
            }
        }
        return null;
    }

    /**
     * Returns null when the view is not offered; callers must pass a null secondaryIdForReuse.
     */
    @Override
    public ShowInView supportsShowInViewFor(final List<Element> selectedElements, final List<IStandardEnumeration> options, final String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
        if (elementsForShowInView != null)
        {
            final List<FileTarget> architectureFileTargets = getArchitectureFileTargets(elementsForShowInView);
            if (!architectureFileTargets.isEmpty())
            {
                // One target: a single entry with the view's own name and icon, opening that
                // target's file by id, with the target kind as its option.
                if (architectureFileTargets.size() == 1)
                {
                    final FileTarget fileTarget = architectureFileTargets.get(0);
                    final ShowInViewNode entry = new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true, fileTarget.getFilePath()
                            .getFileId());
                    entry.addOption(fileTarget.getFileTargetValue());
                    return new ShowInView(entry);
                }

                // Several targets: a root node with no file id, holding one child per target that
                // is labelled and iconed by its kind and shares the root's elements.
                final ShowInViewNode rootMenuNode = new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true);

                for (final FileTarget nextFileTarget : architectureFileTargets)
                {
                    final ShowInViewNode definitionEntry = new ShowInViewNode(rootMenuNode.getElements(), nextFileTarget.getFileTargetValue()
                                                                                                                         .getPresentationName(),
                            nextFileTarget.getFileTargetValue().getImageResourceName(), false, nextFileTarget.getFilePath().getFileId());
                    definitionEntry.addOption(nextFileTarget.getFileTargetValue());
                    rootMenuNode.addChild(definitionEntry);
                }
                return new ShowInView(rootMenuNode);
            }
        }
        return null;
    }

    /**
     * Recomputes the targets from the elements and selects by position only: ARCHITECTURE_FILE and
     * ARTEFACT take index 0, any reference kind takes index 1 and needs two targets. E.g. a strict
     * required artifact gives [ARTEFACT, ARTEFACT_STRICT_REQUIRED], and option
     * ARTEFACT_STRICT_REQUIRED returns the second.
     */
    public static FileTarget getArchitectureFileTarget(final List<Element> elements, final List<IStandardEnumeration> options)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getArchitectureFileTarget' must not be empty";
        assert options != null && options.size() == 1 : "Parameter 'options' of method 'getArchitectureFileTarget' must contain 1 element";
        final IStandardEnumeration value = options.get(0);
        assert value != null && value instanceof FileTargetValue : "Unexpected class in method 'getArchitectureFileTarget': " + value;

        final FileTargetValue fileTargetValue = (FileTargetValue) value;
        final List<FileTarget> fileTargets = getArchitectureFileTargets(elements);
        assert fileTargets != null && !fileTargets.isEmpty() : "'fileTargets' of method 'getArchitectureFileTarget' must not be empty";

        switch (fileTargetValue)
        {
            case ARCHITECTURE_FILE:
            case ARTEFACT:
                return fileTargets.get(0);
            case ARTEFACT_REQUIRED:
            case ARTEFACT_APPLIED:
            case ARTEFACT_STRICT_REQUIRED:
            case ARTEFACT_STRICT_APPLIED:
            case ARTEFACT_RELAXED_REQUIRED:
            case ARTEFACT_RELAXED_APPLIED:
            case ARTEFACT_UNRESTRICTED_REQUIRED:
            case ARTEFACT_UNRESTRICTED_APPLIED:
                assert fileTargets.size() == 2 : "Missing file target entry: " + fileTargets;
                return fileTargets.get(1);
            // Not reached by the current constants; with assertions off it returns null.
            default:
                assert false : "Unhandled 'fileTargetValue': " + fileTargetValue;
                return null;
        }
    }
}
