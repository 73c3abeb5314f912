/*
 * Single callback that each vendor helper calls with the ID string it got, which may be empty when
 * the remote call failed.
 */
package ellelor;

public interface OaidListener {
    void onOaidObtained(String oaid);
}
