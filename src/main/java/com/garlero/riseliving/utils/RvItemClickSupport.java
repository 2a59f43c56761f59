package com.garlero.riseliving.utils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row click and long-click listeners for a RecyclerView without touching its adapter: every row
 * view that gets attached receives the handlers, which report the row's adapter position.
 * <p>
 * Plain Java so that Kotlin listeners may declare the callback parameters nullable or not.
 * One instance is kept per RecyclerView, so addTo can be called again safely.
 */
public class RvItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    private static final Map<RecyclerView, RvItemClickSupport> INSTANCES = new WeakHashMap<>();

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null && recyclerView != null) {
                int position = recyclerView.getChildAdapterPosition(v);
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClicked(recyclerView, position, v);
                }
            }
        }
    };

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null && recyclerView != null) {
                int position = recyclerView.getChildAdapterPosition(v);
                if (position != RecyclerView.NO_POSITION) {
                    return onItemLongClickListener.onItemLongClicked(recyclerView, position, v);
                }
            }
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    if (onItemClickListener != null) view.setOnClickListener(onClickListener);
                    if (onItemLongClickListener != null) view.setOnLongClickListener(onLongClickListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            };

    private RvItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            INSTANCES.put(recyclerView, this);
            recyclerView.addOnChildAttachStateChangeListener(attachListener);
            recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    INSTANCES.put(RvItemClickSupport.this.recyclerView, RvItemClickSupport.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    INSTANCES.remove(RvItemClickSupport.this.recyclerView);
                }
            });
        }
    }

    /**
     * The support of this RecyclerView, created on first use. A null view gives a detached
     * instance whose listeners never fire.
     */
    public static RvItemClickSupport addTo(RecyclerView view) {
        if (view == null) return new RvItemClickSupport(null);
        RvItemClickSupport existing = INSTANCES.get(view);
        return existing != null ? existing : new RvItemClickSupport(view);
    }

    public RvItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        attachToVisibleRows();
        return this;
    }

    public RvItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        attachToVisibleRows();
        return this;
    }

    /** Rows already on screen were attached before the listener existed. */
    private void attachToVisibleRows() {
        if (recyclerView == null) return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            attachListener.onChildViewAttachedToWindow(recyclerView.getChildAt(i));
        }
    }
}
