/*
 * Declares an empty class with no fields or methods.
 */
package co.com.melrevio.mobile.task;

public class RegisterUserTask {
}
