package jhss.lorrodor.finance.util.component;

/**
 * Held by BaseApplication; nothing in the app reads it.
 */
public interface AppComponent {
}
