/*
 * Feeds a RecyclerView with lock access events, one row per position of two parallel lists of user
 * names and timestamps. Each row shows "<user> Accessed: <lock name>" with the matching timestamp.
 * myupdates replaces the lists and the lock name but makes no notify call on the adapter.
 */
package com.sydalix.bledoorapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MyLockEventAdapter extends RecyclerView.Adapter<MyLockEventAdapter.MyViewHolder> {

    // Data member variablle declared for handling data from costructor
    String lockName;
    private Context mContext;
    /**
     * The lists are position-aligned, and eventTimeStamp needs at least as many entries as
     * eventLockUsers, because the row count comes from the user list only.
     */
    List<String> eventLockUsers,eventTimeStamp;

    // Constructor which will handle the incoming data from other activities
    public MyLockEventAdapter(Context mContext, List<String> lockEventsUser, List<String> lockEventsTime,String lockName) {
        this.mContext = mContext;
        myupdates(lockEventsUser, lockEventsTime,lockName);
    }

    /**
     * The parameter names differ from the fields: lockEvents becomes eventLockUsers and lockAccess
     * becomes eventTimeStamp.
     */
    public void myupdates(List<String> lockEvents, List<String> lockAccess,String lockName) {
        this.eventLockUsers = lockEvents;
        this.eventTimeStamp = lockAccess;
        this.lockName = lockName;
    }

    // Holds the views of one row of the event list
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView cUserName, cUserAccess;
        RelativeLayout relativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            cUserName = (TextView) itemView.findViewById(R.id.tvName);
            cUserAccess = (TextView) itemView.findViewById(R.id.tvAccess);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.swipe);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lock_event_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // For example, user "user1" on lock "Front Door" gives "user1 Accessed: Front Door".
        holder.cUserName.setText(eventLockUsers.get(position)+" Accessed: "+lockName);
        holder.cUserAccess.setText(eventTimeStamp.get(position));

    }

    @Override
    public int getItemCount() {
        // The row count comes from the user list alone.
        return eventLockUsers.size();
    }


}
