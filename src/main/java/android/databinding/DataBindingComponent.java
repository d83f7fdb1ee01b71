package android.databinding;

/**
 * Hand-written stand-in for the interface that the data binding annotation processor generates
 * into every app. The app declares no @BindingAdapter instance methods, so it has no members.
 */
public interface DataBindingComponent {
}
