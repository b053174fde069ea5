// Stand-in for the support library's FragmentManager (obfuscated as p): hands on to android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class p {
    public interface a {
        void a();
    }

    public static class b {
        private final FragmentTransaction transaction;

        b(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public b a(int containerId, k fragment) {
            transaction.replace(containerId, fragment);
            return this;
        }

        public b a(String name) {
            transaction.addToBackStack(name);
            return this;
        }

        public int a() {
            return transaction.commit();
        }
    }

    private final FragmentManager manager;

    public p(FragmentManager manager) {
        this.manager = manager;
    }

    public boolean a(String name, int flags) {
        return manager.popBackStackImmediate(name, flags);
    }

    public k a(int id) {
        return (k) manager.findFragmentById(id);
    }

    public b a() {
        return new b(manager.beginTransaction());
    }

    public int c() {
        return manager.getBackStackEntryCount();
    }

    public void a(final a listener) {
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                listener.a();
            }
        });
    }
}
