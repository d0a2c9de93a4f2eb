/*
 * Keeps a vertical LinearLayout's children in step with an adapter's item count. setAdapter
 * registers a listener on the adapter, clears the layout and builds one child per item. Afterwards
 * the adapter's add and delete methods call back into this view to insert or remove one child at
 * the same index, then update their count through changeCount.
 */
package com.welrara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可用于动态添加和移除模块的控件
 */
public class DynamicAddRemoveView extends LinearLayout {
    DynamicAdapter mAdapter;

    public DynamicAddRemoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    //根据数据源增加view到指定位置
    private void addItem(int position) {
        // No recycled view is passed, so the adapter must build a fresh view; inserting at
        // position shifts later children down by one.
        View item = mAdapter.getView(position, null, this);
        addView(item, position);
    }

    //根据数据初始化view
    private void initItems() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View item = mAdapter.getView(i, null, this);
            addView(item);
        }
    }

    //删除指定的item
    public void deleteItem(int position) {
        // Positions at or past the child count are ignored, e.g. deleting 5 with 3 children does
        // nothing.
        if (getChildCount() > position) {
            removeViewAt(position);
        }
    }

    //根据索引获取view
    public View getItemViewByPosition(int position) {
        if (getChildCount() > position) {
            return getChildAt(position);
        }
        return null;
    }

    public void setAdapter(DynamicAdapter mAdapter) {
        this.mAdapter = mAdapter;
        // The listener must be set before any adapter add or delete call, since those calls use it
        // without a null check.
        this.mAdapter.setOnDataChangeListener(new OnDataChangeListener() {
            public void onAdd(int position) {
                addItem(position);
            }

            public void onDelete(int position) {
                deleteItem(position);
            }
        });
        // Clearing first stops children built for a previous adapter from staying in the rebuilt
        // list.
        removeAllViews();
        initItems();
        requestLayout();
    }

    public static abstract class DynamicAdapter {
        //item数据变化的监听器
        OnDataChangeListener mOnDataChangeListener;

        public void addItemToLast() {
            // The view asks getView for the new index before the count changes: with 3 items,
            // getView(3) runs while getCount still returns 3, so the adapter must already be able
            // to build that item.
            mOnDataChangeListener.onAdd(getCount());
            changeCount(getCount() + 1);
        }

        public void addItem(int position) {
            mOnDataChangeListener.onAdd(position);
            changeCount(getCount() + 1);
        }

        public void deleteLastItem() {
            mOnDataChangeListener.onDelete(getCount() - 1);
            changeCount(getCount() - 1);
        }

        public void deleteItem(int position) {
            mOnDataChangeListener.onDelete(position);
            changeCount(getCount() - 1);
        }

        public abstract void changeCount(int count);

        //生成item需要的view
        public abstract View getView(int position, View convertView, ViewGroup parent);

        public abstract int getCount();

        public void setOnDataChangeListener(OnDataChangeListener mOnDataChangeListener) {
            this.mOnDataChangeListener = mOnDataChangeListener;
        }
    }

    //定义添加和删除的方法
    public interface OnDataChangeListener {
        public void onAdd(int position);

        public void onDelete(int position);
    }
}
