// Stand-in for the data binding runtime's DataBindingComponent: the generated bindings only pass
// it through their constructors, so it is an empty marker interface.
package android.databinding;

public interface DataBindingComponent {
}
