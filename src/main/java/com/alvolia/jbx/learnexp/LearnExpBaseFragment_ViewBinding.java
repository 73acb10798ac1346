/*
 * Binds and releases the two views a LearnExpBaseFragment needs. The constructor looks up the
 * recycler view and the refresh layout in the given root view by id and stores them in the
 * target's fields. unbind clears those fields and the target, so a second unbind call throws.
 */
package com.alvolia.jbx.learnexp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alvolia.jbx.R;

public class LearnExpBaseFragment_ViewBinding<T extends LearnExpBaseFragment> implements Unbinder {
    protected T target;

    @UiThread
    public LearnExpBaseFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or names a view of another type, so
        // the layout must contain both views.
        target.rvContent = Utils.findRequiredViewAsType(source,
                R.id.le_recyclerview_content, "field 'rvContent'",
                RecyclerView.class);
        target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.le_bga_container, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvContent = null;
        target.bgaRefreshLayout = null;

        this.target = null;
    }
}
