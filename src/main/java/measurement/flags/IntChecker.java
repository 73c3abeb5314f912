/*
 * Callback that tests one int and answers true or false.
 */
package measurement.flags;

public interface IntChecker {
	public boolean test(int number);
}
