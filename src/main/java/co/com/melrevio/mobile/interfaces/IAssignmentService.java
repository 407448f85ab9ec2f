/*
 * Callback carrying an assignment id together with its new status string.
 */
package co.com.melrevio.mobile.interfaces;

public interface IAssignmentService {
    void assignmentStatus(String assignmentId, String status);
}
