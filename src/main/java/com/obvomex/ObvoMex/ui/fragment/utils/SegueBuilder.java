package com.obvomex.ObvoMex.ui.fragment.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

/**
 * Moves a screen to another fragment: {@link #segueTo()} makes a T, gives it the arguments set with
 * {@link #withArgs(Bundle)} and puts it in place of the fragment shown in the container view.
 * Built from an activity, it uses the activity's fragments; built from a fragment, the fragments
 * that fragment belongs to, so it can replace itself.
 */
public class SegueBuilder<T extends BaseFragment> {

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final Class<T> fragmentClass;
    private final int containerId;
    private Bundle args;

    public SegueBuilder(FragmentActivity activity, Class<T> fragmentClass, int containerId) {
        this.activity = activity;
        this.fragment = null;
        this.fragmentClass = fragmentClass;
        this.containerId = containerId;
    }

    public SegueBuilder(Fragment fragment, Class<T> fragmentClass, int containerId) {
        this.activity = null;
        this.fragment = fragment;
        this.fragmentClass = fragmentClass;
        this.containerId = containerId;
    }

    /** The new fragment's arguments. */
    public SegueBuilder<T> withArgs(Bundle args) {
        this.args = args;
        return this;
    }

    /** Shows a new T in the container, in place of the fragment there. */
    public void segueTo() {
        FragmentManager manager = fragment != null
                ? fragment.getParentFragmentManager() : activity.getSupportFragmentManager();
        T target = fragmentClass.cast(manager.getFragmentFactory()
                .instantiate(fragmentClass.getClassLoader(), fragmentClass.getName()));
        if (args != null) target.setArguments(args);
        manager.beginTransaction().replace(containerId, target).commit();
    }
}
