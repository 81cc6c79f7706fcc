// Stand-in for the support library's FragmentActivity (com.android.support, not on the class path:
// its androidx successor is). The Facebook SDK, built before AndroidX, names it in its login
// classes, which Jetifier would rewrite to the androidx names; here the name stands for androidx's.
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
