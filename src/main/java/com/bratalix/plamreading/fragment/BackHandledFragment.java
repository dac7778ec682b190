/*
 * Lets a fragment handle the physical back key itself. In onCreate it requires the hosting
 * activity to implement BackHandledInterface and keeps it. Each onStart reports this fragment to
 * that host as the selected one. Subclasses give their answer in onBackPressed.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 控制Fragment自己消费物理键盘回退
 */
public abstract class BackHandledFragment extends Fragment {

    protected BackHandledInterface mBackHandledInterface;

    /**
     * 处理物理按键回退
     */
    protected abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs in onCreate, so a host without the interface fails here with
        // ClassCastException rather than later, when onStart uses the field.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        // This runs on every start, including a return from the background, so the most recently
        // started fragment is the one the host holds.
        super.onStart();
        //告诉FragmentActivity，当前Fragment在栈顶
        mBackHandledInterface.setSelectedFragment(this);
    }
}
