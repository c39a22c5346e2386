/*
 * Stand-in for the obfuscated support library's Fragment: a framework android.app.Fragment whose
 * lifecycle callbacks forward to the obfuscated names the app overrides (a(Bundle) on create,
 * a(inflater, container, state) for the view, a(Context) on attach, x() on resume, a() on pause,
 * b() on stop, c() on destroy, g() on detach), plus the short accessors it calls.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
    }

    // Fragments that override onCreateView themselves skip this forward.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    public void a(Context context) {
    }

    @Override
    public void onResume() {
        super.onResume();
        x();
    }

    public void x() {
    }

    @Override
    public void onPause() {
        super.onPause();
        a();
    }

    public void a() {
    }

    @Override
    public void onStop() {
        super.onStop();
        b();
    }

    public void b() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c();
    }

    public void c() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        g();
    }

    public void g() {
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public Bundle k() {
        return getArguments();
    }

    public Activity o() {
        return getActivity();
    }

    public Context m() {
        return getContext();
    }

    public String a(int resId) {
        return getString(resId);
    }
}
