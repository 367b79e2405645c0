// Stand-in for androidx.viewbinding (the Android Gradle plugin's view-binding runtime), which no
// registry reached here serves: the interface that generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
