package android.a.a;

/**
 * Stand-in for an outside popup-list library: told which item of popup d was chosen.
 */
public interface f {
    void a(d popup, int position, int id);
}
