/*
 * Renders each invitee of an invitation as one list row showing nickname, email, role text and
 * notification frequency. The constructor passes no list, so rows come from the adapter's own item
 * store. getView inflates invitee_list_item only when no recycled row is supplied and caches its
 * four text views in a ViewHolder, then fills them for the item at that position.
 */
package com.obleto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obleto.R;
import com.obleto.data.Garden;
import com.obleto.data.InviteContributor;

/**
 * This array adapter handles rendering the invitees of an invitation.
 */
public class InviteeListArrayAdapter extends ArrayAdapter<InviteContributor> {

    protected LayoutInflater mInflater;

    /**
     * Set as the row's tag on first inflation so recycled rows can be rebound without repeating
     * the findViewById lookups.
     */
    static class ViewHolder {
        TextView invitee_nickname;
        TextView invitee_email;
        TextView invitee_role;
        TextView invitee_digest_frequency;
    }

    public InviteeListArrayAdapter(Context context, int layout_resource_id) {
        super(context, layout_resource_id);

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        InviteeListArrayAdapter.ViewHolder holder;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.invitee_list_item, null);
            holder = new ViewHolder();
            holder.invitee_nickname = (TextView) rowView.findViewById(R.id.invitee_list_nickname);
            holder.invitee_email = (TextView) rowView.findViewById(R.id.invitee_list_email);
            holder.invitee_role = (TextView) rowView.findViewById(R.id.invitee_list_role);
            holder.invitee_digest_frequency = (TextView) rowView.findViewById(R.id.invitee_list_digest_freq);
            rowView.setTag(holder);
        } else {
            // A recycled row always carries the holder set when it was inflated, since every row
            // is built by the branch above.
            holder = (InviteeListArrayAdapter.ViewHolder) rowView.getTag();
        }

        InviteContributor invitee = getItem(position);

        String displayable_nickname = invitee.getNickname();
        // Admins get " (admin)" appended to their nickname; other roles show the nickname
        // unchanged.
        if (invitee.isAdmin()) {
            displayable_nickname += " (admin)";
        }

        holder.invitee_nickname.setText(displayable_nickname);
        holder.invitee_email.setText(invitee.getEmail());
        holder.invitee_role.setText(Garden.getRoleDisplay(invitee.getRole()));
        holder.invitee_digest_frequency.setText(invitee.getNotificationFrequencyString());

        return rowView;
    }
}
