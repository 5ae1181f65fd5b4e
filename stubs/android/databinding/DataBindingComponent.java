package android.databinding;

/**
 * Stand-in for the data-binding runtime (com.android.databinding:library), which isn't served here:
 * the component a build generates to hand binding adapters to the bindings. The app declares no
 * binding adapters, so it has no members; the bindings keep the one they are given.
 */
public interface DataBindingComponent {
}
