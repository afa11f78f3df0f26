/*
 * Provides the common base of model elements: default answers for naming, state flags, refactoring
 * status and persistence hooks that subclasses override, plus static helpers that escape, unescape
 * and split descriptor strings. The icon decoration and debug text are built only from the
 * overridable getters, so a subclass changes them just by overriding flags such as isExcluded or
 * getRefactoringState. Property lookups go through the manager a subclass returns from
 * getPropertiesManager, with fallbacks when it returns null. The string helpers share the escape
 * character and the escapable characters declared as static fields.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Top class for all model elements.
 */
public abstract class Element implements IElement, ISnapshotWriter.IStorable, ISnapshotReader.IRetrievable, Cloneable, IPersistable
{
    public static final String escapeSpecialCharacters(String text)
    {
        assert text != null : "Parameter 'text' of method 'escapeSpecialCharacters' must not be null";

        if (text.isEmpty())
        {
            return text;
        }

        StringBuilder builder = null;
        for (int i = 0; i < text.length(); i++)
        {
            char nextChar = text.charAt(i);
            for (char nextCharToEscape : CHARACTERS_TO_ESCAPE)
            {
                if (nextChar == nextCharToEscape)
                {
                    if (builder == null)
                    {
                        // Twice the length suffices even if every character needs a backslash; the
                        // prefix before index i had nothing to escape and is copied in one step.
                        builder = new StringBuilder(text.length() * 2);
                        builder.append(text, 0, i);
                    }
                    builder.append(EscapeAsChar);
                }
            }

            // Once the builder exists every character is copied, escaped or not; before that,
            // characters are only scanned.
            if (builder != null)
            {
                builder.append(nextChar);
            }
        }

        return builder != null ? builder.toString() : text;
    }

    /**
     * Reverses escapeSpecialCharacters by dropping a backslash only when it directly precedes '@'
     * or ':'; any other backslash, including a trailing one, is kept. Example: "a\:b\xc" becomes
     * "a:b\xc".
     */
    public static final String unescapeSpecialCharacters(String text)
    {
        assert text != null : "Parameter 'text' of method 'unescapeSpecialCharacters' must not be null";
        if (text.isEmpty())
        {
            return text;
        }

        // No backslash means nothing to unescape, so the original instance is returned.
        int posInText = text.indexOf('\\');
        if (posInText < 0)
        {
            return text;
        }

        int textLength = text.length();
        StringBuilder builder = new StringBuilder(textLength);
        int lastPosToCopyFrom = 0;
        do
        {
            boolean removeEscapeChar = false;

            if ((posInText + 1) < textLength)
            {
                char lookAheadChar = text.charAt(posInText + 1);
                for (char nextChar : CHARACTERS_TO_ESCAPE)
                {
                    if (nextChar == lookAheadChar)
                    {
                        removeEscapeChar = true;
                        break;
                    }
                }

                // For an escape, the text before the backslash is copied and the cursor moves onto
                // the escaped character, which goes out with the next chunk; otherwise the copied
                // chunk includes the backslash itself.
                if (removeEscapeChar)
                {
                    builder.append(text, lastPosToCopyFrom, posInText);
                    posInText++;
                }
                else
                {
                    posInText++;
                    builder.append(text, lastPosToCopyFrom, posInText);
                }
                lastPosToCopyFrom = posInText;
                posInText = text.indexOf('\\', posInText);
            }
            else
            {
                // A backslash as the last character has no successor; ending the loop leaves it to
                // the final append.
                posInText = -1;
            }
        }
        while (posInText > 0);
        // Copies the remainder after the last processed backslash.
        builder.append(text, lastPosToCopyFrom, text.length());
        return builder.toString();
    }

    /**
     * Reports whether a token equals either descriptor separator constant; when this token and the
     * previous one were both separators, an empty string is added to the list as well.
     */
    private static boolean handleSeparator(String token, boolean lastTokenWasSeparator, List<String> splitDescriptor)
    {
        assert token != null : "Parameter 'token' of method 'handleSeparator' must not be null";
        assert splitDescriptor != null : "Parameter 'splitDescriptor' of method 'handleSeparator' must not be null";

        if (token.equals(DESCRIPTOR_SEPARATOR) || token.equals(DESCRIPTOR_NAME_PARTS_SEPARATOR))
        {
            if (lastTokenWasSeparator)
            {
                splitDescriptor.add("");
            }
            return true;
        }
        return false;
    }

    /**
     * Splits a descriptor at every unescaped ':' or '@', removing the backslash from escaped ones,
     * and keeps each '@' as an entry of its own. Example: "a:b@c" yields ["a", "b", "@", "c"] and
     * "x\:y" yields ["x:y"]. An empty descriptor yields an empty list.
     */
    public static final List<String> splitDescriptor(String descriptor)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'splitDescriptor' must not be null";

        final List<String> splittedDescriptor = new ArrayList<>();

        final StringBuilder descriptorPart = new StringBuilder();
        boolean previousCharWasEscape = false;
        // Starts true, as if the descriptor were preceded by a separator.
        boolean lastTokenWasSeparator = true;

        for (int i = 0; i < descriptor.length(); ++i)
        {
            final char character = descriptor.charAt(i);

            if ((character == ':' || character == '@') && !previousCharWasEscape)
            {
                // The part is added even when empty, so a leading separator or two separators in a
                // row still contribute an empty part.
                splittedDescriptor.add(descriptorPart.toString());
                lastTokenWasSeparator = handleSeparator(descriptorPart.toString(), lastTokenWasSeparator, splittedDescriptor);
                descriptorPart.setLength(0);

                if (character == '@')
                {
                    splittedDescriptor.add(String.valueOf(character));
                }
            }
            else if (character == EscapeAsChar)
            {
                // A second consecutive backslash writes one literal backslash and keeps the escape
                // flag set.
                if (previousCharWasEscape)
                {
                    descriptorPart.append(EscapeAsChar);
                }
                previousCharWasEscape = true;
            }
            else
            {
                // A backslash before an ordinary character is kept in the part, so only escapes of
                // ':' and '@' are removed; an escaped ':' or '@' reaches this branch and is
                // appended as a plain character.
                if (previousCharWasEscape && character != ':' && character != '@')
                {
                    descriptorPart.append(EscapeAsChar);
                }
                previousCharWasEscape = false;
                descriptorPart.append(character);
            }

            //Add last part to list
            if (i == descriptor.length() - 1)
            {
                // A trailing backslash is kept literally; a final part left empty by a trailing
                // separator is not added, so "a:" yields just ["a"].
                if (previousCharWasEscape)
                {
                    descriptorPart.append(EscapeAsChar);
                }
                if (descriptorPart.length() != 0)
                {
                    splittedDescriptor.add(descriptorPart.toString());
                }
            }
        }

        return splittedDescriptor;
    }

    /**
     * Supplies property values for elements; the element is passed on each call, so one manager
     * can serve many elements.
     */
    public interface IPropertiesManager
    {
        <T> T getProperty(Element element, String propertyName, Class<T> clazz);

        boolean hasProperty(Element element, String propertyName);

        Map<String, Object> getProperties(Element element);
    }

    protected Element()
    {
        // Nothing to do here
    }

    public abstract boolean isValid();

    /**
     * By default the element represents itself; a subclass returning another element here becomes
     * a proxy, as isProxy tests.
     */
    public Element getElement()
    {
        return this;
    }

    public boolean isGhost()
    {
        return false;
    }

    /**
     * Makes a field-by-field shallow copy through Object.clone; since Element implements
     * Cloneable, the catch branch returning null is not reached for it.
     */
    @Override
    public Element clone()
    {
        try
        {
            final Element result = (Element) super.clone();
            return result;
        }
        catch (final CloneNotSupportedException e)
        {
            return null;
        }
    }

    /**
     * True exactly when getElement yields another object, judged by identity rather than equals.
     */
    public final boolean isProxy()
    {
        if (getElement() != this)
        {
            return true;
        }
        return false;
    }

    /**
     * Shared by the escape, unescape and split methods; splitDescriptor compares against ':' and
     * '@' literally rather than through CHARACTERS_TO_ESCAPE.
     */
    private static final char EscapeAsChar = '\\';

    private static final char[] CHARACTERS_TO_ESCAPE = new char[] { '@', ':' };

    public abstract String getShortName();

    /**
     * Defaults to the short name, so subclasses without a longer name need only implement
     * getShortName.
     */
    @Property
    public String getName()
    {
        return getShortName();
    }

    public String getPresentationName(boolean shortName)
    {
        return shortName ? getShortName() : getName();
    }

    /**
     * Goes through getOriginal, which is this by default, so the result matches the plain name
     * getters unless a subclass supplies a different original.
     */
    public final String getOriginalShortName()
    {
        return getOriginal().getShortName();
    }

    public String getOriginalName()
    {
        return getOriginal().getName();
    }

    public final String getOriginalPresentationName(boolean shortName)
    {
        return shortName ? getOriginalShortName() : getOriginalName();
    }

    public String getRawPresentationName(boolean shortName)
    {
        return shortName ? getShortName() : getName();
    }

    @Property
    public String getDescription()
    {
        return "";
    }

    @Property
    public String getInformation()
    {
        return "";
    }

    public boolean hasUnresolvedErrorIssues()
    {
        return false;
    }

    public boolean hasUnresolvedWarningIssues()
    {
        return false;
    }

    @Property
    @Override
    public boolean isExternal()
    {
        return false;
    }

    @Property
    @Override
    public boolean isExcluded()
    {
        return false;
    }

    @Property
    public boolean ignoreIssues()
    {
        return false;
    }

    public Element getOriginal()
    {
        return this;
    }

    public Element getRepresentative()
    {
        return this;
    }

    public RefactoringState getRefactoringState()
    {
        return RefactoringState.NONE;
    }

    public boolean hasBeenDirectlyRefactored()
    {
        return false;
    }

    /**
     * Yields text such as "Indirectly " plus the state's presentation name when the element was
     * not refactored directly, the presentation name alone when it was, and an empty string for
     * NONE.
     */
    @Property
    public final String getRefactoringInfo()
    {
        final RefactoringState state = getRefactoringState();
        assert state != null : "Parameter 'state' of method 'refactoring' must not be null";

        if (state != RefactoringState.NONE)
        {
            final String directness = hasBeenDirectlyRefactored() ? "" : "Indirectly ";
            return directness + state.getPresentationName();
        }

        return "";
    }

    public final String getStandardPresentationKind()
    {
        return getClass().getSimpleName();
    }

    /**
     * Turns the simple class name into readable words via StringUtility, whereas
     * getStandardPresentationKind returns it unchanged.
     */
    public String getPresentationKind()
    {
        return StringUtility.convertMixedCaseToHumanizedString(getClass().getSimpleName());
    }

    public String getImageResourceName()
    {
        return getClass().getSimpleName();
    }

    /**
     * Returns null for an invalid element or one with nothing to mark; otherwise fills four slots:
     * error or warning marker (error wins), external marker, excluded or ignore-issues marker,
     * refactoring marker. Example: an external element with unresolved warnings and state NONE
     * gets ("WarningMarker", "ExternalMarker", null, null).
     */
    public ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        if (!isValid())
        {
            return null;
        }

        final boolean isExcluded = isExcluded();
        final boolean ignoreIssues = ignoreIssues();

        String warningOrErrorMarker = null;
        if (hasUnresolvedErrorIssues())
        {
            warningOrErrorMarker = "ErrorMarker";
        }
        else if (hasUnresolvedWarningIssues())
        {
            warningOrErrorMarker = "WarningMarker";
        }

        final boolean isExternal = isExternal();
        final RefactoringState refactoringState = getRefactoringState();

        if ((refactoringState == RefactoringState.NONE) && !isExcluded && !ignoreIssues && (warningOrErrorMarker == null) && !isExternal)
        {
            return null;
        }

        String one = null;
        String two = null;
        String three = null;
        String four = null;

        if (warningOrErrorMarker != null)
        {
            one = warningOrErrorMarker;
        }
        if (isExternal)
        {
            two = "ExternalMarker";
        }

        // Excluded and ignored issues are expected to be exclusive; if both held with assertions
        // off, only the excluded marker would be shown.
        if (isExcluded)
        {
            assert !ignoreIssues : "Not expected 'ignoreIssues' for: " + this;
            three = "ExcludedMarker";
        }
        else if (ignoreIssues)
        {
            three = "IgnoreIssuesMarker";
        }

        // For both deleted and refactored states, directness chooses between the plain marker and
        // its "Indirectly" variant.
        switch (refactoringState)
        {
            case NONE:
                break;
            case DELETED:
                if (hasBeenDirectlyRefactored())
                {
                    four = "DeletedMarker";
                }
                else
                {
                    four = "IndirectlyDeletedMarker";
                }
                break;
            case REFACTORED:
                if (hasBeenDirectlyRefactored())
                {
                    four = "RefactoredMarker";
                }
                else
                {
                    four = "IndirectlyRefactoredMarker";
                }
                break;
            default:
                assert false : "Unhandled deletion state: " + refactoringState;
        }

        return new ImageDecoratorInfo(one, two, three, four);
    }

    /**
     * Every mode is accepted by default; store and retrieve write and read nothing, leaving
     * snapshot state to subclasses.
     */
    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // nothing to do
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // nothing to do
    }

    /**
     * Returns -1 by default; subclasses with a source position override it.
     */
    @IntProperty
    public int getLineNumber()
    {
        return -1;
    }

    public abstract IPropertiesManager getPropertiesManager();

    /**
     * With no manager every lookup degrades instead of failing: null here, false from hasProperty,
     * an empty map from getProperties, so callers such as getDebugInfo need no null check.
     */
    public <T> T getProperty(String propertyName, Class<T> clazz)
    {
        final IPropertiesManager propertiesManager = getPropertiesManager();
        if (propertiesManager == null)
        {
            return null;
        }
        return propertiesManager.getProperty(this, propertyName, clazz);
    }

    public final boolean hasProperty(String propertyName)
    {
        final IPropertiesManager propertiesManager = getPropertiesManager();
        if (propertiesManager == null)
        {
            return false;
        }
        return propertiesManager.hasProperty(this, propertyName);
    }

    public final Map<String, Object> getProperties()
    {
        final IPropertiesManager propertiesManager = getPropertiesManager();
        if (propertiesManager == null)
        {
            return Collections.emptyMap();
        }
        return propertiesManager.getProperties(this);
    }

    /**
     * Each name getter is guarded so that a failure inside getName or getShortName still yields a
     * description rather than an exception from toString.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Class: ").append(getClass().getName());

        builder.append("\nName: '");

        try
        {
            builder.append(getName());
        }
        catch (final Throwable exception)
        {
            builder.append("<unable to determine>");
        }

        builder.append("'\nShort name: '");

        try
        {
            builder.append(getShortName());
        }
        catch (final Throwable exception)
        {
            builder.append("<unable to determine>");
        }

        builder.append("'");

        return builder.toString();
    }

    /**
     * Adds the identity hash in hex to tell apart elements with equal names, then all name
     * variants; description, information, ghost and proxy lines appear only when applicable,
     * followed by one line per property. Unlike toString, exceptions from the getters propagate.
     */
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder("Class: ");
        builder.append(getClass().getName()).append(" [").append(Integer.toHexString(hashCode())).append("]");
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Name: ");
        builder.append(getName());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Short name: ");
        builder.append(getShortName());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Presentation name: ");
        builder.append(getPresentationName(false));
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Presentation name (short): ");
        builder.append(getPresentationName(true));
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Raw presentation name: ");
        builder.append(getRawPresentationName(false));
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Raw presentation name (short): ");
        builder.append(getRawPresentationName(true));
        final String description = getDescription();
        if (description != null && !description.isEmpty())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Description: ");
            builder.append(description);
        }
        final String information = getInformation();
        if (information != null && !information.isEmpty())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Information: ");
            builder.append(information);
        }
        if (isGhost())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Is Ghost");
        }
        if (isProxy())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Proxy for class: ");
            builder.append(getElement().getClass().getName());
        }
        for (Map.Entry<String, Object> nextPropertyEntry : getProperties().entrySet())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Property: ");
            builder.append(nextPropertyEntry.getKey());
            builder.append(" = ");
            builder.append(nextPropertyEntry.getValue()); //NOPMD - this is not the i18n string
        }

        return builder.toString();
    }

    /**
     * Hooks for IPersistable object persistence; the base class writes and reads no attributes.
     */
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // nothing to do
    }

    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        // nothing to do
    }
}
