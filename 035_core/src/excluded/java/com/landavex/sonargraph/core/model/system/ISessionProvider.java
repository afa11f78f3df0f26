/*
 * Declares a session-handling extension contract: callers pass a Session or lists of session
 * elements and get back validators, search results, answers to queries or name proposals, while
 * reveal, collapseAll and unload return nothing. Many of the query methods return a richer type
 * than boolean, such as an IAssignableTarget, a Pair of target and artifact nodes, or a
 * DeleteElementsOperationType. No shared state or call order is defined here; both are left to
 * implementations.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.session.ArtifactNode;
import com.landavex.sonargraph.core.model.session.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.session.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.session.DeleteElementsOperationType;
import com.landavex.sonargraph.core.model.session.IAssignableTarget;
import com.landavex.sonargraph.core.model.session.Session;
import com.landavex.sonargraph.core.model.session.SessionArtifactNameValidator;
import com.landavex.sonargraph.core.model.session.SessionElement;
import com.landavex.sonargraph.core.model.session.SessionNode;
import com.landavex.sonargraph.core.model.session.SessionOperation;
import com.landavex.sonargraph.core.model.session.SessionRepresentation;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public interface ISessionProvider extends IExtension
{
    /**
     * Nested validator that adds a TFile directory to the text checks inherited from
     * ITextValidator; getTargetArchitectureFileValidator returns this type.
     */
    static interface ITargetArchitectureFileValidator extends ITextValidator
    {
        TFile getDirectory();
    }

    ITextValidator getSessionNameValidator();

    boolean isLoadable(Session session);

    boolean hasBeenLoaded(Session session);

    boolean isPatternValid(String regularExpression, EnumSet<SearchCriteria> searchCriteria);

    /**
     * Takes an IWorkerContext along with the same pattern-and-criteria pair that isPatternValid
     * accepts.
     */
    List<SessionNode> search(IWorkerContext context, Session session, String regularExpression, EnumSet<SearchCriteria> searchCriteria);

    void reveal(SessionNode sessionNode);

    void collapseAll(Session session);

    void unload(Session session);

    /**
     * Both lookups take a wildcard list, so a list of any SessionElement subtype can be passed.
     */
    Session getSession(List<? extends SessionElement> sessionElements);

    SessionRepresentation getSessionRepresentation(List<? extends SessionElement> sessionElements);

    SessionArtifactNameValidator getSessionArtifactNameValidator(IAssignableTarget assignableTarget, ArtifactNode artifactNode);

    IAssignableTarget isCreateSingleArtifactPossible(List<SessionElement> candidates);

    /**
     * The result pairs an IAssignableTarget with a set of ArtifactNode;
     * getNameProposalForCreateSingleArtifactFromElements takes the same target type and element
     * list.
     */
    Pair<IAssignableTarget, Set<ArtifactNode>> isCreateSingleArtifactFromElementsPossible(List<SessionElement> sessionElements);

    String getNameProposalForCreateSingleArtifactFromElements(IAssignableTarget assignableTarget, List<SessionElement> sessionElements);

    IAssignableTarget isCreateMultipleArtifactsForElementsPossible(List<SessionElement> candidates);

    IAssignableTarget isEditArtifactsPossible(List<ArtifactNode> candidates);

    List<SessionElement> getMovableElements(List<SessionElement> candidates);

    /**
     * Unlike the other checks on candidate lists, this one also takes an AssignableTargetInfo.
     */
    boolean isMoveElementsPossible(List<SessionElement> candidates, AssignableTargetInfo info);

    DeleteElementsOperationType isDeleteElementsPossible(List<SessionElement> candidates);

    boolean isHideElementsPossible(List<SessionElement> candidates);

    /**
     * Takes one source and one target element rather than a list, and returns an
     * ArtifactNodeConnection.
     */
    ArtifactNodeConnection isCreateAllowedArtifactConnectionPossible(SessionElement src, SessionElement tgt);

    boolean isDeleteDependencyPossible(SessionNode.SessionDependency sessionDependency);

    boolean isDeleteOperationsPossible(List<SessionOperation> candidates);

    boolean isArchitectureFileGenerationPossible(List<SessionElement> candidates);

    ITargetArchitectureFileValidator getTargetArchitectureFileValidator();

    String getTargetArchitectureFileNameProposal(Session session);
}
