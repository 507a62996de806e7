/*
 * A base RecyclerView adapter over a caller-owned list, where a row's view type is also its layout
 * resource id. getItemViewType asks the subclass for that id, and onCreateViewHolder inflates it
 * and hands the view back to the subclass for a holder. onBindViewHolder then passes the row's
 * item to that holder's onBind.
 */
package com.solvito.newer.tiku.group_book.widget.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import butterknife.ButterKnife;

/**
 * A list adapter whose view type is the row's layout id: the adapter inflates that layout and the
 * subclass makes the holder for it.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.CustomViewHolder<T>> {

    protected final Context mContext;
    /**
     * The list is kept by reference, so changes to it show only after the caller notifies the
     * adapter.
     */
    protected final List<T> mData;

    public RecyclerAdapter(Context mContext, List<T> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /** The layout id of the row at position. */
    protected abstract int getItemViewType(int position, T item);

    /**
     * Receives the inflated row together with the same layout id, so one subclass can pick a
     * holder per layout.
     */
    protected abstract CustomViewHolder<T> onCreateViewHolder(View itemView, int viewType);

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(position, mData.get(position));
    }

    @NonNull
    @Override
    public CustomViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is inflated as a layout id, so getItemViewType(int, T) must return a real
        // layout resource. attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return onCreateViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder<T> holder, int position) {
        holder.onBind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, so getItemViewType and onBindViewHolder are then never
        // reached.
        return mData == null ? 0 : mData.size();
    }

    public abstract static class CustomViewHolder<T> extends RecyclerView.ViewHolder {

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binding in the constructor means a subclass's bound views are set before its onBind
            // first runs.
            ButterKnife.bind(this, itemView);
        }

        protected abstract void onBind(T data);
    }
}
