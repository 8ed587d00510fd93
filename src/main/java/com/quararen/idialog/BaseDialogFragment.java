package com.quararen.idialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.quararen.idialog.gravity.BaseDialogGravityHandler;
import com.quararen.idialog.gravity.GravityEnum;

/**
 * Dialog fragment showing getViewLayoutId(); once its view exists, createViewModelAndObserveLiveData()
 * runs, then init(). Subclasses choose its place with applyGravityStyle and
 * whether the user may cancel it with applyCancelable, and report to a BaseDialogListener.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected BaseDialogListener mDefaultListener;
    private BaseDialogGravityHandler gravityHandler;

    protected abstract int getViewLayoutId();

    protected abstract void init();

    protected abstract void createViewModelAndObserveLiveData();

    public void applyGravityStyle(GravityEnum gravity) {
        BaseDialogGravityHandler handler = new BaseDialogGravityHandler(this);
        handler.setGravity(gravity);
        gravityHandler = handler.copyHandler();
    }

    public void applyCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public BaseDialogFragment setDefaultListener(BaseDialogListener listener) {
        mDefaultListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (gravityHandler != null) gravityHandler.onStart(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createViewModelAndObserveLiveData();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (gravityHandler != null && getDialog() != null) gravityHandler.onWindowReady(this);
    }

    /** Shows the dialog under its class name and gives it back. */
    public BaseDialogFragment show(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
        return this;
    }

    /** What a dialog reports; each dialog uses the callbacks that fit it. */
    public interface BaseDialogListener {
        default void onDialogPositiveClick(@NonNull androidx.fragment.app.DialogFragment dialog, @NonNull Object data) {
        }

        default void onDialogNegativeClick(@NonNull androidx.fragment.app.DialogFragment dialog, @NonNull Object data) {
        }

        default void onDismiss(@NonNull androidx.fragment.app.DialogFragment dialog, @NonNull Object data) {
        }

        default void onConfirm(@NonNull androidx.fragment.app.DialogFragment dialog, @NonNull Object data) {
        }

        default void onCancel(@NonNull androidx.fragment.app.DialogFragment dialog, @NonNull Object data) {
        }

        default void onResult(@NonNull androidx.fragment.app.DialogFragment dialog, @NonNull Object data) {
        }
    }
}
