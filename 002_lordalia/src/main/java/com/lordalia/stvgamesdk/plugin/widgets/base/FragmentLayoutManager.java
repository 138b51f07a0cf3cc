/*
 * Keeps a stack of BaseFragmentLayout pages as children of one FrameLayout. The last child is the
 * visible top page, and the pages beneath it stay attached but are set GONE. setUp must supply the
 * root before any other call. Pages are pushed with show, or replace the whole stack with
 * switchNewPage. They are popped by finish, which removes the given top page, a fixed number of
 * pages, or everything above the topmost page of a given class. The push and pop methods call
 * onShow on the page that becomes visible and onFinish on each page they remove. Key events go
 * only to the top page.
 */
package com.lordalia.stvgamesdk.plugin.widgets.base;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class FragmentLayoutManager {

    private FrameLayout mRoot;

    public void setUp(FrameLayout root) {
        mRoot = root;
    }

    public void release() {
        if (mRoot != null) {
            // Clears the stack without calling onFinish on the pages, unlike switchNewPage.
            mRoot.removeAllViews();
        }

    }

    /**
     * 钉出一个全新的页面
     */
    public void switchNewPage(BaseFragmentLayout baseLoginLayout) {
        // Every current page gets onFinish before the root is emptied, and the new page then
        // becomes the only child.
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            View child = mRoot.getChildAt(i);
            if (child instanceof BaseFragmentLayout) {
                BaseFragmentLayout b = (BaseFragmentLayout) child;
                b.onFinish();
            }
        }
        mRoot.removeAllViews();
        show(baseLoginLayout);
    }

    public BaseFragmentLayout getCurrentLayout() {
        // The top page is the last child, and the cast means every child must be a
        // BaseFragmentLayout. Returns null on an empty stack.
        return mRoot.getChildCount() > 0 ? (BaseFragmentLayout) mRoot.getChildAt(mRoot.getChildCount() - 1) : null;
    }

    public void show(BaseFragmentLayout baseLoginLayout) {
        baseLoginLayout.setFragmentLayoutManager(this);
        baseLoginLayout.setVisibility(View.VISIBLE);

        // The old top is read before addView, because after it the new page would be the last
        // child.
        View top = getCurrentLayout();
        mRoot.addView(baseLoginLayout);

        // Focus is requested only when a page lies beneath, so the first page added to an empty
        // root does not request it here.
        if (mRoot.getChildCount() > 1) {
            baseLoginLayout.requestFocus();
        }

        if (top != null)
            top.setVisibility(View.GONE);
        baseLoginLayout.onShow();
    }

    public void finish(BaseFragmentLayout baseLoginLayout) {
        // Acts only with at least two children, so the bottom page cannot be finished this way.
        // The revealed page is the one just below the top, which assumes the layout passed in is
        // the top page.
        if (mRoot.getChildCount() > 1) {
            View topView = mRoot.getChildAt(mRoot.getChildCount() - 2);
            topView.setVisibility(View.VISIBLE);
            topView.requestFocus();

            ((BaseFragmentLayout) topView).onShow();

            mRoot.removeView(baseLoginLayout);
            baseLoginLayout.onFinish();
        }


    }

    /**
     * 清楚fragment到指定类名所在的页面
     *
     * @param aClass
     */
    public void finish(Class aClass) {
        int childCount = mRoot.getChildCount();
        if (childCount < 1) {
            return;
        }

        // When several children share a class, later indexes overwrite earlier ones, so the target
        // is the topmost page of that class. Example: classes A, B, A at indexes 0 to 2 with
        // aClass A give index 2, so nothing is removed and A only gets onShow.
        Map<Class, Integer> map = new HashMap<Class, Integer>();
        for (int i = 0; i < childCount; i++) {
            map.put(mRoot.getChildAt(i).getClass(), i);
        }

        Integer targetIndex = map.get(aClass);
        View targetView = mRoot.getChildAt(targetIndex);

        targetView.setVisibility(View.VISIBLE);
        targetView.requestFocus();

        // Children are removed from the top down, stopping at the target. Each removed page gets
        // onFinish, and the target, now on top, gets onShow.
        for (int i = childCount - 1; i >= 0; i--) {
            if (i == targetIndex) {
                break;
            }

            View child = mRoot.getChildAt(i);
            mRoot.removeView(child);
            ((BaseFragmentLayout) child).onFinish();
        }
        ((BaseFragmentLayout) targetView).onShow();

    }

    public void finish(int count) {
        // a page must remain below the removed ones
        if (mRoot.getChildCount() > count) {
            // Example: with five children and count 2, index 2 is revealed, then indexes 4 and 3
            // are removed. Each pass reads the last child, because each removal shifts the top.
            View topView = mRoot.getChildAt(mRoot.getChildCount() - count - 1);
            topView.setVisibility(View.VISIBLE);
            topView.requestFocus();

            for (int i = 0; i < count; i++) {
                View childAt = mRoot.getChildAt(mRoot.getChildCount() - 1);
                mRoot.removeView(childAt);
                ((BaseFragmentLayout) childAt).onFinish();
            }
            ((BaseFragmentLayout) topView).onShow();
        }

    }

    /**
     * Only the top page receives the event. An empty stack returns false.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchKeyEvent = false;
        if (mRoot.getChildCount() > 0) {
            View topView = mRoot.getChildAt(mRoot.getChildCount() - 1);
            dispatchKeyEvent = topView.dispatchKeyEvent(event);
        }
        return dispatchKeyEvent;
    }

}
