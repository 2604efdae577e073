package android.a.a;

/**
 * Stand-in for an outside popup-list library: told when the popup closes.
 */
public interface g {
    void a();
}
