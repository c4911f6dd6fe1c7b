/*
 * Lists a lock's users with their access level in a RecyclerView, reading four position-aligned
 * lists: names, access, admin UIDs and guest UIDs. Tapping a row opens EditUser with the lock's
 * id, name and address plus that row's user, access and both UIDs. myupdates replaces all four
 * lists but makes no notify call on the adapter.
 */
package com.sydalix.bledoorapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MyLockUsersAdapter extends RecyclerView.Adapter<MyLockUsersAdapter.MyViewHolder> {

    int count=0;
    // Data member variablle declared for handling data from costructor
    String lockId, lockName, lockAddress;
    private Context mContext;
    /**
     * All four lists are indexed by adapter position, so each needs at least as many entries as
     * lockUsers; a shorter UID list makes a click throw IndexOutOfBoundsException.
     */
    List<String> lockUsers, lockAccess,lockAdminUID,lockGuestUID;

    // Constructor which will handle the incoming data from other activities
    public MyLockUsersAdapter(Context mContext, List<String> lockUsers, List<String> lockAccess,
                              List<String> lockAdminUID,List<String> lockGuestUID, String lockId, String lockName, String lockAddress) {
        this.mContext = mContext;
        this.lockId = lockId;
        this.lockName = lockName;
        this.lockAddress = lockAddress;
        this.lockGuestUID = lockGuestUID;
        this.lockAdminUID = lockAdminUID;
        myupdates(lockUsers, lockAccess,lockAdminUID,lockGuestUID);
    }

    public void myupdates(List<String> lockUsers, List<String> lockAccess,List<String> lockAdminUID,List<String> lockGuestUID) {
        this.lockUsers = lockUsers;
        this.lockAccess = lockAccess;
        this.lockAdminUID = lockAdminUID;
        this.lockGuestUID = lockGuestUID;
    }

    // Holds the views of one row of the user list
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
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lock_user_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The name and access text come from the same position, so the lockUsers and lockAccess
        // orders must match.
        holder.cUserName.setText(lockUsers.get(position));
        holder.cUserAccess.setText(lockAccess.get(position));
        // A new listener is set on every bind, and the final position captured here is the one
        // used when the row is clicked.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EditUser.class);
                intent.putExtra("lockIds", lockId);
                intent.putExtra("lockName", lockName);
                intent.putExtra("lockAddress", lockAddress);
                intent.putExtra("lockAccess", lockAccess.get(position));
                intent.putExtra("lockUser", lockUsers.get(position));
                // Both the guest and the admin UID at this position are sent, and EditUser
                // receives whichever of them the lists hold for this row.
                intent.putExtra("GuestUID", lockGuestUID.get(position));
                intent.putExtra("AdminUID", lockAdminUID.get(position));
                // NEW_TASK allows starting an activity from a non-activity context, and with
                // CLEAR_TASK the existing task is cleared first, so back from EditUser does not
                // return to this list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count comes from lockUsers alone.
        return lockUsers.size();
    }

}
