/*
 * Tracks whether a 1×1-pixel view is both attached to a window and in a window that has focus, and
 * reports this through a ViewabilityListener. Attach, detach and window-focus callbacks update the
 * two flags in ViewabilityState, whose isViewable is their AND, and then notify the listener. It
 * reports true whenever the combined state is viewable, and false when the input that just changed
 * became false. Each public and overridden method logs, checks DexBridge.isSDKEnabled, and only
 * then runs its inner method between StartTimeStats measurements.
 */
package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ViewabilityView extends View
{
    /**
     * Shared by the attach and focus paths and by isViewable; it is never replaced, so the object
     * returned by getViewabilityState reflects later changes.
     */
    @NonNull
    private ViewabilityState viewabilityState = new ViewabilityState ();

    /**
     * While null, events still update the state but notify no one.
     */
    @Nullable
    private ViewabilityListener viewabilityListener;

    @SuppressWarnings ("WeakerAccess")
    public ViewabilityView (@NonNull Context context)
    {
        this (context, logConstruction ());
        StartTimeStats.getInstance ().stopMeasure ("Lcom/my/target/gd;-><init>(Landroid/content/Context;)V");
    }

    private ViewabilityView (Context context, StartTimeStats startTimeStats)
    {
        super (context);
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled ("com.my.target|Lcom/my/target/gd;-><init>(Landroid/content/Context;)V");
    }

    // Runs before the delegated constructor so the log line comes first
    private static StartTimeStats logConstruction ()
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance ();
    }

    @VisibleForTesting
    @NonNull
    ViewabilityState getViewabilityState ()
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;->getViewabilityState()Lcom/my/target/gd$b;");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
            return viewabilityState;
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gd;->getViewabilityState()Lcom/my/target/gd$b;");
        ViewabilityState state = readViewabilityState ();
        instance.stopMeasure ("Lcom/my/target/gd;->getViewabilityState()Lcom/my/target/gd$b;");
        return state;
    }

    @SuppressWarnings ("WeakerAccess")
    protected void measureView (int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension (1, 1);
    }

    @SuppressWarnings ("WeakerAccess")
    public void windowFocusChanged (boolean hasWindowFocus)
    {
        super.onWindowFocusChanged (hasWindowFocus);

        viewabilityState.setFocused (hasWindowFocus);

        if (viewabilityState.isViewable ())
        {
            if (viewabilityListener != null)
                viewabilityListener.onViewabilityChanged (true);
        } else if (!hasWindowFocus)
        {
            if (viewabilityListener != null)
                viewabilityListener.onViewabilityChanged (false);
        }
    }

    @SuppressWarnings ("WeakerAccess")
    protected void attachedToWindow ()
    {
        super.onAttachedToWindow ();

        updateAttached (true);
    }

    @SuppressWarnings ("WeakerAccess")
    private void applyAttached (boolean attached)
    {
        viewabilityState.setAttached (attached);
        viewabilityState.setFocused (hasWindowFocus ());

        if (viewabilityState.isViewable ())
        {
            if (viewabilityListener != null)
                viewabilityListener.onViewabilityChanged (true);
        } else if (!attached)
        {
            if (viewabilityListener != null)
                viewabilityListener.onViewabilityChanged (false);
        }
    }

    @SuppressWarnings ("WeakerAccess")
    protected void detachedFromWindow ()
    {
        super.onDetachedFromWindow ();

        updateAttached (false);
    }

    @SuppressWarnings ("WeakerAccess")
    public boolean readIsViewable ()
    {
        return viewabilityState.isViewable ();
    }

    @SuppressWarnings ("WeakerAccess")
    @VisibleForTesting
    @NonNull
    ViewabilityState readViewabilityState ()
    {
        return viewabilityState;
    }

    @SuppressWarnings ("WeakerAccess")
    public void applyViewabilityListener (@Nullable ViewabilityListener viewabilityListener)
    {
        this.viewabilityListener = viewabilityListener;
    }

    private void updateAttached (boolean attached)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;->d(Z)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
            return;
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gd;->d(Z)V");
        applyAttached (attached);
        instance.stopMeasure ("Lcom/my/target/gd;->d(Z)V");
    }

    /**
     * Returns false when the SDK is disabled, even if both flags are set.
     */
    public boolean isViewable()
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;->dC()Z");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
            return false;
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gd;->dC()Z");
        boolean viewable = readIsViewable ();
        instance.stopMeasure ("Lcom/my/target/gd;->dC()Z");
        return viewable;
    }

    @Override
    protected void onAttachedToWindow()
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;->onAttachedToWindow()V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
        {
            super.onAttachedToWindow ();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gd;->onAttachedToWindow()V");
        attachedToWindow ();
        instance.stopMeasure ("Lcom/my/target/gd;->onAttachedToWindow()V");
    }

    @Override
    protected void onDetachedFromWindow()
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;->onDetachedFromWindow()V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
        {
            super.onDetachedFromWindow ();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gd;->onDetachedFromWindow()V");
        detachedFromWindow ();
        instance.stopMeasure ("Lcom/my/target/gd;->onDetachedFromWindow()V");
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
        {
            super.onMeasure (widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension (0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gd;->onMeasure(II)V");
        measureView (widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure ("Lcom/my/target/gd;->onMeasure(II)V");
    }

    @Override
    public void onWindowFocusChanged (boolean hasWindowFocus)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;->onWindowFocusChanged(Z)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
        {
            super.onWindowFocusChanged (hasWindowFocus);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gd;->onWindowFocusChanged(Z)V");
        windowFocusChanged (hasWindowFocus);
        instance.stopMeasure ("Lcom/my/target/gd;->onWindowFocusChanged(Z)V");
    }

    /**
     * When the SDK is disabled the listener is not stored, so no callbacks reach it.
     */
    public void setViewabilityListener (@Nullable ViewabilityListener viewabilityListener)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gd;->setViewabilityListener(Lcom/my/target/gd$a;)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
            return;
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gd;->setViewabilityListener(Lcom/my/target/gd$a;)V");
        applyViewabilityListener (viewabilityListener);
        instance.stopMeasure ("Lcom/my/target/gd;->setViewabilityListener(Lcom/my/target/gd$a;)V");
    }

    /**
     * Both flags start false, so isViewable stays false until an attach sets attached and either
     * that attach or a focus event sets focused.
     */
    static class ViewabilityState
    {
        private boolean attached;
        private boolean focused;

        void setAttached (boolean attached)
        {
            this.attached = attached;
        }

        void setFocused (boolean focused)
        {
            this.focused = focused;
        }

        boolean isViewable ()
        {
            return attached && focused;
        }
    }

    /**
     * Receives the value computed after each attach, detach or focus event, not only when it
     * differs from the last one.
     */
    public interface ViewabilityListener
    {
        void onViewabilityChanged (boolean isViewable);
    }
}
