package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;

import java.util.EnumSet;

/**
 * Image resource names and decorators for the nodes and operations of the architectural view.
 */
public final class ImageSupport
{
    public static enum Marker
    {
        HAS_WARNING,
        HAS_VIOLATION,
        NONE
    }

    private static final String PARTIAL_BY_FOCUS = "PartialByFocus";

    private ImageSupport()
    {
    }

    /**
     * RESTRICTED maps to the plain "Artifact" image, which is also the fallback for an unhandled
     * mode.
     */
    public static String getImageResourceName(final ArtifactOutgoingDependencyMode outgoingDependencyMode)
    {
        assert outgoingDependencyMode != null : "Parameter 'outgoingDependencyMode' of method 'getImageResourceName' must not be null";

        switch (outgoingDependencyMode)
        {
        case RESTRICTED:
            return "Artifact";
        case STRICT:
            return "ArtifactStrict";
        case RELAXED:
            return "ArtifactRelaxed";
        case UNRESTRICTED:
            return "ArtifactUnrestricted";
        default:
            assert false : "Unhandled type: " + outgoingDependencyMode;
        }
        return "Artifact";
    }

    /**
     * Returns null when there is nothing to decorate. The slots hold the marker, the public, hidden
     * and local markers; the background marks an artifact whose elements or dependencies are only
     * partly shown because of the focus.
     */
    public static ImageDecoratorInfo getImageResourceDecoratorInfo(final ArtifactIncomingDependencyMode incomingDependencyMode,
            final EnumSet<ArtifactVisibility> visibility, final Marker marker, final boolean hasPartialElements, final boolean hasPartialDependencies)
    {
        assert incomingDependencyMode != null : "Parameter 'incomingDependencyMode' of method 'getImageResourceDecoratorInfo' must not be null";
        assert visibility != null : "Parameter 'visibility' of method 'getImageResourceDecoratorInfo' must not be null";
        assert marker != null : "Parameter 'marker' of method 'getImageResourceDecoratorInfo' must not be null";

        final boolean isPublic = incomingDependencyMode == ArtifactIncomingDependencyMode.PUBLIC;
        final boolean isHidden = visibility.contains(ArtifactVisibility.HIDDEN);
        final boolean isLocal = visibility.contains(ArtifactVisibility.LOCAL);
        final boolean isPartial = hasPartialElements || hasPartialDependencies;

        if (marker == Marker.NONE && !isPublic && !isHidden && !isLocal && !isPartial)
        {
            return null;
        }

        final String markerResource;
        switch (marker)
        {
        case HAS_WARNING:
            markerResource = "WarningMarker";
            break;
        case HAS_VIOLATION:
            markerResource = "HasViolation";
            break;
        case NONE:
            markerResource = null;
            break;
        default:
            assert false : "Unhandled marker: " + marker;
            markerResource = null;
        }

        return new ImageDecoratorInfo(markerResource, isPublic ? "PublicMarker" : null, isHidden ? "HiddenMarker" : null, isLocal ? "LocalMarker" : null,
                isPartial ? PARTIAL_BY_FOCUS : null);
    }

    /**
     * The decorators of the node's first underlying element; a node deleted in a view that can be
     * modified gets the deleted marker, and a node only partly shown by the focus the partial
     * background.
     */
    public static ImageDecoratorInfo getImageResourceDecoratorInfo(final ArchitecturalViewNode node, final boolean isReadOnly)
    {
        assert node != null : "Parameter 'node' of method 'getImageResourceDecoratorInfo' must not be null";

        final ImageDecoratorInfo underlying = node.getFirstUnderlyingElement().getImageResourceDecoratorInfo();
        final boolean isDeleted = !isReadOnly && node.isDeleted();
        final boolean isPartial = node.hasPartialElements() || node.hasPartialDependencies();
        if (!isDeleted && !isPartial)
        {
            return underlying;
        }

        return new ImageDecoratorInfo(underlying != null ? underlying.getOne() : null, underlying != null ? underlying.getTwo() : null,
                underlying != null ? underlying.getThree() : null, isDeleted ? "DeletedMarker" : (underlying != null ? underlying.getFour() : null),
                isPartial ? PARTIAL_BY_FOCUS : (underlying != null ? underlying.getResourceNameBackground() : null));
    }
}
