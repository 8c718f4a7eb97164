package com.obleto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obleto.R;
import com.obleto.data.Comment;
import com.obleto.data.Garden;

import java.util.ArrayList;

/**
 * Shows one comment's text per row, read from the list handed to ArrayAdapter.
 */
public class CommentAdapter extends ArrayAdapter<Comment> {
    protected ArrayList<Comment> comments;
    protected LayoutInflater mInflater;

    protected Garden garden;

    public CommentAdapter(Context context, int resource,
                          ArrayList<Comment> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
    }

    public Garden getGarden() {
        return garden;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.moment_view_comment, null);

            // Creates a ViewHolder and store a reference to the child view
            // we want to bind data to.
            holder = new ViewHolder();
            holder.commentText = (TextView) convertView.findViewById(R.id.m_comment);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem reads the ArrayAdapter's backing list. Adds or removes made through the adapter
        // therefore show up here.
        Comment comment = getItem(position);

        // The text is set on every bind because rows are recycled.
        holder.commentText.setText(comment.getComment());

        return convertView;
    }

    static class ViewHolder {
        TextView commentText;
    }
}
