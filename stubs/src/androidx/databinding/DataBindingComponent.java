package androidx.databinding;

/**
 * Stand-in for the interface that the data binding compiler writes for each app (not served: there is no binding
 * compiler in this build). It declares a getter per class of binding adapters; the app has none, so it is empty.
 */
public interface DataBindingComponent {
}
