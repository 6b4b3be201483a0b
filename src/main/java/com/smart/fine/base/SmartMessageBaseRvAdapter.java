/*
 * Base RecyclerView adapter that inflates one layout per row over a list of apps and reports row
 * taps to one optional listener; subclasses bind the rows. The list is kept by reference, so the
 * item count follows its current size, and callers must notify the adapter after changing it.
 */
package com.smart.fine.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.fine.bean.SmartMessageAppBean;

import java.util.List;

/**
 * Inflates the given layout for each app of the list; subclasses fill it in onBindViewHolder.
 */
public abstract class SmartMessageBaseRvAdapter extends RecyclerView.Adapter<SmartMessageBaseRvAdapter.ViewHolder> {

    private List<SmartMessageAppBean> mList;

    private int mLayoutId;

    private OnItemClickListener mOnItemClickListener;

    public SmartMessageBaseRvAdapter(List<SmartMessageAppBean> list, int layoutId) {
        this.mList = list;
        this.mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself but still takes layout params
        // from the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener can be set after rows exist; with
                // none set, taps are ignored.
                if (mOnItemClickListener != null) {
                    // getAdapterPosition gives the row's current position, not the one it had when
                    // created, and RecyclerView.NO_POSITION (-1) while the row is being removed.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            return itemView.findViewById(id);
        }
    }
}
