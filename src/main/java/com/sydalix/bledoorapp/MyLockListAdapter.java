/*
 * Shows LockList's lock names and locations as rows and keeps LockList's three lists in step with
 * them. The adapter holds references to those lists, so a swipe removes the lock from LockList's
 * lists too, and a refresh by LockList shows here without a new count. An ItemTouchHelper is
 * attached while the adapter sits on a RecyclerView. A swipe hands the lock id to LockList and
 * then drops the row, and a tap opens LockSettings with that row's id, name and location.
 */
package com.sydalix.bledoorapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's locks. Tapping a row opens LockSettings for that lock; swiping it away deletes
 * the lock through LockList.onSwipeDeleteOption.
 */
public class MyLockListAdapter extends RecyclerView.Adapter<MyLockListAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<String> lockNames, lockLocations;
    /**
     * A raw list, so its items are cast to String wherever they are read.
     */
    private List lockIds;
    private ItemTouchHelper swipeHelper = new ItemTouchHelper(
            new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                      RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // The position must be read before the lists change. The id goes to LockList
                    // first, then the same index is removed from all three lists so they stay
                    // aligned; mContext must be a LockList, or the cast fails.
                    int position = viewHolder.getAdapterPosition();
                    ((LockList) mContext).onSwipeDeleteOption((String) lockIds.get(position));
                    lockNames.remove(position);
                    lockLocations.remove(position);
                    lockIds.remove(position);
                    notifyItemRemoved(position);
                }
            });

    /**
     * The lists are LockList's own, which it clears and fills again on a refresh, so the row count
     * is read from them rather than kept from count.
     */
    public MyLockListAdapter(Context mContext, ArrayList<String> lockNames, ArrayList<String> lockLocations,
                             int count, List lockIds) {
        this.mContext = mContext;
        this.lockNames = lockNames;
        this.lockLocations = lockLocations;
        this.lockIds = lockIds;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView cLockName, cLockLocation;
        RelativeLayout relativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            cLockName = (TextView) itemView.findViewById(R.id.tvName);
            cLockLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.swipe);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        swipeHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // LockList sets a new adapter for every lock it lists: only the current one swipes.
        swipeHelper.attachToRecyclerView(null);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lock_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.cLockName.setText(lockNames.get(position));
        holder.cLockLocation.setText(lockLocations.get(position));
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than taken from the bind, so a row that
                // moved after a swipe still opens its own lock.
                int row = holder.getAdapterPosition();
                Intent intent = new Intent(mContext, LockSettings.class);
                intent.putExtra("lockIds", (String) lockIds.get(row));
                intent.putExtra("lockName", lockNames.get(row));
                intent.putExtra("lockAddress", lockLocations.get(row));
                // As in MyLockUsersAdapter: LockSettings is left alone in the task, and its Back
                // opens LockList again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // lockNames sets the count, so lockLocations and lockIds must be at least as long.
        return lockNames.size();
    }
}
