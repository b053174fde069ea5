// Stand-in for the support library's AppCompatActivity (obfuscated as b): hands on to android.app.Activity.
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.p;
import android.support.v7.widget.Toolbar;

public class b extends Activity {
    private p fragments;

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public p f() {
        if (fragments == null) {
            fragments = new p(getFragmentManager());
        }
        return fragments;
    }

    public a g() {
        return new a(getActionBar());
    }
}
