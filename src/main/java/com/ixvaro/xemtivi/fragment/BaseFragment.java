package com.ixvaro.xemtivi.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Базовый фрагмент: хранит активити-хозяина
 *
 */
public class BaseFragment extends Fragment {

    /**
     * Активити, к которой прикреплён фрагмент
     */
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach and cleared on detach, so a null value means the fragment is not attached.
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    /**
     * Фрагмент прикреплён и может показывать данные
     *
     * @return true, если фрагмент добавлен к активити
     */
    public boolean isReady() {
        // Both checks must hold before the fragment shows data.
        return activity != null && isAdded();
    }
}
